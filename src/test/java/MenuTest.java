/*
 * Checks the main menu after a Yes to the sound prompt: wrapping in both directions, the sound and
 * volume switches, the two instructions pages and the About pages. One MIDlet serves all three
 * tests, so each test leaves the cursor on Start Game, where the next one's key counts begin.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MenuTest {

	static Wushu_N60 midlet;

	@BeforeClass
	public static void startAnsweringYes() {
		midlet = Emulator.startToMenu(Emulator.STAR);
	}

	@Test
	public void soundPromptAnsweredYesKeepsTheMusicOn() {
		assertEquals(0, midlet.soundOff);
		Emulator.waitShown(midlet.menuCanvas);
	}

	@Test
	public void menuWrapsBothWaysAndSwitchesSoundAndVolume() {
		Emulator.press(Emulator.DOWN, Emulator.DOWN);//Sound On
		// From volume 3 the first two presses reach 5 and the third is held there.
		Emulator.press(Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT);
		assertEquals("volume stops at 5", 5, midlet.volume);
		// Six presses from 5 reach 0 on the fifth; the sixth is held there.
		for (int i = 0; i < 6; i++) {
			Emulator.press(Emulator.LEFT);
		}
		assertEquals("volume stops at 0", 0, midlet.volume);
		Emulator.press(Emulator.RIGHT);
		// Seven presses come back to the same item, so the menu wraps around seven items.
		for (int i = 0; i < 7; i++) {
			Emulator.press(Emulator.DOWN);//round past Exit back to Sound
		}
		Emulator.press(Emulator.FIRE);
		assertEquals("Sound Off", 1, midlet.soundOff);
		Emulator.press(Emulator.RIGHT);
		// Volume stays at the 1 set just before Sound Off.
		assertEquals("no volume while sound is off", 1, midlet.volume);
		for (int i = 0; i < 7; i++) {
			Emulator.press(Emulator.UP);//round past Start Game back to Sound
		}
		Emulator.press(Emulator.FIRE);
		assertEquals("Sound On", 0, midlet.soundOff);
		Emulator.press(Emulator.UP, Emulator.UP);//back to Start Game
	}

	@Test
	public void instructionsTurnTwoPagesAndAboutPagesItsText() {
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor(21);
		assertEquals("page 1", 0x204020, Emulator.pixel(88, 100));
		Emulator.press(Emulator.DOWN, Emulator.DOWN);
		// Two DOWN presses on a two-page text stop at page 2.
		assertEquals("page 2, the last", 0x402020, Emulator.pixel(88, 100));
		Emulator.press(Emulator.UP);
		assertEquals(0x204020, Emulator.pixel(88, 100));
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(2);
		for (int i = 0; i < 4; i++) {
			Emulator.press(Emulator.DOWN);//About
		}
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(25);
		// A yellow mark at this height on page 1 and a little higher on page 2 tells the pages
		// apart.
		assertEquals("page 1 points down", 0xffff00, Emulator.pixel(88, 216));
		Emulator.press(Emulator.DOWN);
		assertEquals("page 2 points up", 0xffff00, Emulator.pixel(88, 208));
		assertEquals(0x302010, Emulator.pixel(88, 216));
		Emulator.press(Emulator.STAR);
		Emulator.waitFor(2);
		for (int i = 0; i < 5; i++) {
			Emulator.press(Emulator.UP);//back to Start Game
		}
	}
}
