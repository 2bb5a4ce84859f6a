/*
 * Drives one MIDlet, started with No to the sound prompt, through fights: the first level's
 * settings, losing, pausing and continuing, instructions from inside a fight, and starting a new
 * game after a lost one. Every test starts from the main menu's first item and returns to state 2
 * with the cursor there. Emulator.startFight begins with FIRE on Start Game, so a test that left
 * the menu elsewhere would break the tests after it.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FightTest {

	static Wushu_N60 midlet;
	static FightCanvas fight;

	@BeforeClass
	public static void startAnsweringNo() {
		midlet = Emulator.startToMenu(Emulator.POUND);
		fight = midlet.gameCanvas;
	}

	@Test
	public void startGameLockedLevelPreviewAndFightWithItsSettings() {
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(20);
		Emulator.press(Emulator.RIGHT, Emulator.FIRE);//level 2 is locked
		Emulator.waitFor(2100);
		assertEquals("the highest unlocked level", 1, fight.level);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(7);
		Emulator.waitShown(fight);
		// Both sides start with level 1's 195 health, which the menu sets before initLevel.
		assertEquals(195, fight.playerHealth);
		assertEquals(195, fight.enemyHealth);
		assertEquals(3, fight.enemyDelay);
		assertEquals(50, fight.enemySkill);
		// The fighters start at a quarter and three quarters of the width, farther apart than
		// REACH, so the strike below misses.
		Emulator.waitUntil("the fight's ticks", () -> fight.counter > 3);
		Emulator.press(Emulator.FIRE);
		assertEquals("a strike out of reach misses", 195, fight.enemyHealth);
		assertEquals(0, fight.skillPoints);
		Emulator.pauseMenu(2);//Main Menu
		Emulator.waitFor(2);
	}

	@Test
	public void standingStillLosesToGameLoseAndResults() {
		Emulator.startFight();
		// One landed strike gives 10 skill points. The player then stands in reach while the
		// enemy, moving every third tick and landing half its strikes, wears the player down.
		Emulator.strike(1);
		Emulator.waitFor(9);//GAME LOSE
		assertTrue(fight.playerHealth <= 0);
		assertEquals("no unlock", 0, midlet.menuCanvas.maxLevel);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(910);
		// A lost fight's levelScore is skillPoints alone, with no time bonus.
		assertEquals(10, fight.skillPoints);
		assertEquals(10, fight.levelScore);
		assertEquals(10, fight.totalScore);
		Emulator.press(Emulator.STAR);//Menu
		Emulator.waitFor(2);
	}

	@Test
	public void pauseContinueInstructionsNewGameAndMainMenu() {
		Emulator.startFight();
		// Two landed strikes: 195 - 2 * 15 = 165 health left and 2 * 10 = 20 points.
		Emulator.strike(2);
		assertEquals(165, fight.enemyHealth);
		assertEquals(20, fight.skillPoints);
		Emulator.press(Emulator.POUND);
		Emulator.waitFor(100);
		int playerHealth = fight.playerHealth;
		int counter = fight.counter;
		Emulator.press(Emulator.FIRE);//Continue
		Emulator.waitShown(fight);
		assertEquals(165, fight.enemyHealth);
		// Enemy strikes may still land around the pause, so health can only stay the same or drop.
		assertTrue("the player's health kept, not reset", fight.playerHealth <= playerHealth);
		// The counter growing again shows that the fight thread runs on after Continue.
		Emulator.waitUntil("the fight going on", () -> fight.counter > counter);

		// STAR in a fight reloads the menu images and shows instructions as state 211; FIRE there
		// goes back to the fight.
		Emulator.press(Emulator.STAR);
		Emulator.waitFor(211);
		Emulator.waitShown(midlet.menuCanvas);
		Emulator.press(Emulator.FIRE);
		Emulator.waitShown(fight);

		Emulator.pauseMenu(1);//New Game
		Emulator.waitFor(20);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(2100);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(7);
		// New Game runs through level selection and the preview again, so the enemy starts with
		// full health.
		assertEquals("a new fight", 195, fight.enemyHealth);
		Emulator.pauseMenu(2);//Main Menu
		Emulator.waitFor(2);
		Emulator.waitShown(midlet.menuCanvas);
	}

	@Test
	public void instructionsFromAFightNeverPausedShowPageOneAndBackReturnsToIt() {
		Emulator.startFight();
		Emulator.strike(2);
		Emulator.press(Emulator.STAR);
		Emulator.waitFor(211);
		// The same colour MenuTest reads for the first instructions page.
		assertEquals("instructions page 1", 0x204020, Emulator.pixel(88, 100));
		int counter = fight.counter;
		Emulator.press(Emulator.FIRE);//Back
		Emulator.waitShown(fight);
		assertEquals(165, fight.enemyHealth);
		Emulator.waitUntil("the fight going on", () -> fight.counter > counter);
		Emulator.pauseMenu(2);//Main Menu
		Emulator.waitFor(2);
	}

	@Test
	public void startGameAfterAContinuedFightIsLostOpensLevelSelection() {
		Emulator.startFight();
		Emulator.pauseMenu(0);//Continue
		Emulator.waitShown(fight);
		Emulator.loseToResults(1);
		Emulator.press(Emulator.STAR);//Menu
		Emulator.waitFor(2);
		Emulator.press(Emulator.FIRE);//Start Game
		Emulator.waitFor(20);
		Emulator.pixel(0, 0);//a paint with the old fight still set would hand the display back to it
		// The empty call waits until anything that paint queued on the event thread has run before
		// the display is checked.
		Emulator.onEventThread(() -> {
		});
		assertSame("level selection shown", midlet.menuCanvas, midlet.display.getCurrent());
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(2100);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(7);
		Emulator.pauseMenu(2);//Main Menu
		Emulator.waitFor(2);
	}
}
