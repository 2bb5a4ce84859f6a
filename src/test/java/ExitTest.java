/*
 * Picks Exit from the main menu, one UP wrapping from Start Game, and checks that the MIDlet ends
 * with its music player closed.
 */
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class ExitTest {

	@Test
	public void exitFromTheMainMenuEndsTheMidletAndItsMusic() {
		Wushu_N60 midlet = Emulator.startToMenu(Emulator.STAR);
		Emulator.press(Emulator.UP, Emulator.FIRE);//round to Exit
		Emulator.waitUntil("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertEquals(Player.CLOSED, midlet.player.getState());
	}
}
