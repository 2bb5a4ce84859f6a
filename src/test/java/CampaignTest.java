/*
 * Plays the four levels in one run after answering No to the sound prompt. Each level's enemy
 * settings, score and unlock are checked, and the test walks from each win through the next
 * level's preview into its fight. The same FightCanvas serves every level, so the loop relies on
 * playerStrikes raising fight.level after each win.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CampaignTest {

	@Test
	public void eachWinUnlocksTheNextLevelAndTheLastShowsGameWin() {
		Wushu_N60 midlet = Emulator.startToMenu(Emulator.POUND);
		FightCanvas fight = Emulator.startFight(Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT);//level 4's box is locked: level 1 starts
		int[] skills = { 50, 55, 60, 55 };
		for (int level = 1; level <= 4; level++) {
			assertEquals(level, fight.level);
			assertEquals(skills[level - 1], fight.enemySkill);
			assertEquals(level == 4 ? 2 : 3, fight.enemyDelay);
			// MAX_VALUE means keep striking until roundOver; strike stops on its own once the
			// enemy is down.
			Emulator.strike(Integer.MAX_VALUE);
			assertTrue("a quick win earns a time bonus", fight.timeBonus > 0);
			assertEquals(fight.skillPoints + fight.timeBonus, fight.levelScore);
			// playerStrikes caps maxLevel at 3, so the level 4 win leaves it at 3.
			assertEquals(Math.min(level, 3), midlet.menuCanvas.maxLevel);
			if (level < 4) {
				Emulator.waitFor(210);//the next level offered
				Emulator.pixel(0, 0);//painted with that level's box and fighter
				Emulator.press(Emulator.FIRE);
				Emulator.waitFor(2100);
				Emulator.press(Emulator.FIRE);
				Emulator.waitFor(7);
				Emulator.waitShown(fight);
			}
		}
		Emulator.waitFor(10);//GAME WIN
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(910);
		assertEquals(fight.levelScore, fight.totalScore);
	}
}
