/*
 * Exit, the pause menu's fourth item, from a fight started after a Yes to the sound prompt, ends
 * the MIDlet and closes its music player.
 */
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class PauseExitTest {

	@Test
	public void exitFromThePauseMenuEndsTheMidlet() {
		Wushu_N60 midlet = Emulator.startToMenu(Emulator.STAR);
		Emulator.startFight();
		Emulator.pauseMenu(3);//Exit
		Emulator.waitUntil("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertEquals(Player.CLOSED, midlet.player.getState());
	}
}
