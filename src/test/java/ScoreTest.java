import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class ScoreTest {

	@Test
	public void topScoreListsTheFinishedGamesBestFirst() {
		Wushu_N60 midlet = Emulator.startToMenu(Emulator.POUND);
		playLosingGame(3);
		playLosingGame(5);
		Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor(23);
		assertArrayEquals(new int[] { 50, 30, 0, 0, 0 }, java.util.Arrays.copyOf(midlet.menuCanvas.scores, 5));
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(2);
	}

	/** A game of the given number of landed strikes, lost, its score kept from the results' Menu. */
	static void playLosingGame(int strikes) {
		Emulator.startFight();
		Emulator.loseToResults(strikes);
		Emulator.press(Emulator.STAR);//Menu
		Emulator.waitFor(2);
	}
}
