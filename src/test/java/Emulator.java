import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Starts the real MIDlet in a headless MicroEmulator and drives it by its keys. */
final class Emulator {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

	static Wushu_N60 midlet;

	/** Starts the MIDlet; extra arguments go to the emulator before the class name. */
	static Wushu_N60 start(String... options) {
		String[] args = new String[options.length + 3];
		args[0] = "--appclassloader";
		args[1] = "system";
		System.arraycopy(options, 0, args, 2, options.length);
		args[args.length - 1] = "Wushu_N60";
		Headless.main(args);
		waitUntil("the MIDlet's start", () -> MIDletBridge.getCurrentMIDlet() instanceof Wushu_N60
				&& ((Wushu_N60) MIDletBridge.getCurrentMIDlet()).menuCanvas != null);
		return midlet = (Wushu_N60) MIDletBridge.getCurrentMIDlet();
	}

	/** From the start to the main menu, answering the sound prompt with the given key. */
	static Wushu_N60 startToMenu(int soundAnswer) {
		start();
		waitFor(101);
		press(soundAnswer);
		waitFor(1);
		press(FIRE);
		waitFor(2);
		return midlet;
	}

	/** From the main menu's first item to the fight of the level selected after the given keys. */
	static FightCanvas startFight(int... keys) {
		press(FIRE);
		waitFor(20);
		press(keys);
		press(FIRE);
		waitFor(2100);
		press(FIRE);
		waitFor(7);
		waitShown(midlet.gameCanvas);
		return midlet.gameCanvas;
	}

	/** Walks into reach and strikes the given number of times, or until the enemy is down. */
	static void strike(int times) {
		for (int i = 0; i < 10; i++) {
			press(RIGHT);
		}
		for (int i = 0; i < times && !midlet.gameCanvas.roundOver; i++) {
			press(FIRE);
		}
	}

	/** Strikes the given number of times, loses the fight and goes on from GAME LOSE to the results. */
	static void loseToResults(int strikes) {
		strike(strikes);
		waitFor(9);
		press(FIRE);
		waitFor(910);
	}

	/** Pauses the fight and picks the pause menu's item at the given index. */
	static void pauseMenu(int item) {
		press(POUND);
		waitFor(100);
		for (int i = 0; i < item; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Presses each key in turn, as the device does, and waits until the MIDlet has handled it. */
	static void press(int... keys) {
		for (int key : keys) {
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
			onEventThread(() -> {
			});
		}
	}

	/** The colour the menu canvas shows at x, y, painted on the event thread as the device paints it. */
	static int pixel(int x, int y) {
		Image screen = Image.createImage(midlet.screenWidth, midlet.screenHeight);
		int[] rgb = new int[1];
		onEventThread(() -> {
			midlet.menuCanvas.paint(screen.getGraphics());
			screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		});
		return rgb[0] & 0xffffff;
	}

	static void onEventThread(Runnable action) {
		CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(() -> {
			action.run();
			done.countDown();
		});
		try {
			assertTrue("ran on the event thread", done.await(20, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			fail();
		}
	}

	static void waitFor(int state) {
		waitUntil("state " + state, () -> Wushu_N60.state == state);
	}

	static void waitShown(Displayable screen) {
		waitUntil(screen.getClass().getName() + " shown", () -> midlet.display.getCurrent() == screen);
	}

	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("waited for " + what + "; state is " + Wushu_N60.state);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				fail();
			}
		}
	}
}
