/*
 * From launch, waits until the loading bar reaches state 101, answers No with POUND, and checks
 * that soundOff goes from 0 to 1 before the main menu shows.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {

	@Test
	public void logoLoadingBarSoundPromptAnsweredNoIntroAndMenu() {
		Wushu_N60 midlet = Emulator.start();
		Emulator.waitFor(101);//the loading bar filled
		assertEquals(0, midlet.soundOff);
		Emulator.press(Emulator.POUND);//No
		Emulator.waitFor(1);
		assertEquals(1, midlet.soundOff);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(2);
		Emulator.waitShown(midlet.menuCanvas);
	}
}
