/*
 * Starts the MIDlet with a JAD whose Scorecard-URL points at a scorecard server on this machine.
 * The server runs as its own java process, started before each test and destroyed after it, so
 * each test starts with an empty list. The tests submit a named score from the results, read the
 * global list, and check the message shown when nothing answers.
 */
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class ScorecardTest {

	static Wushu_N60 midlet;
	static int port;
	Process server;

	@BeforeClass
	public static void startWithTheScorecardOnThisMachine() throws IOException {
		// Port 0 lets the system pick a free port. The socket is closed at once so that the server
		// process can bind that port, which the JAD needs before the MIDlet starts.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		File jad = File.createTempFile("wushu", ".jad");
		jad.deleteOnExit();
		Files.write(jad.toPath(), ("MIDlet-1: Wushu,,Wushu_N60\nMIDlet-Name: Wushu\nMIDlet-Vendor: Pufferplay\n"
				+ "MIDlet-Version: 1.0.0\nScorecard-URL: http://127.0.0.1:" + port + "/\n").getBytes(StandardCharsets.UTF_8));
		// The emulator reads the app properties, Scorecard-URL among them, from this JAD.
		Emulator.start("--propertiesjad", jad.getPath());
		midlet = Emulator.midlet;
		Emulator.waitFor(101);
		Emulator.press(Emulator.POUND);
		Emulator.waitFor(1);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(2);
	}

	@Before
	public void startServer() throws IOException {
		server = new ProcessBuilder("java", "stubs/ScorecardServer.java", "" + port).inheritIO().start();
		// Polls until a TCP connection succeeds, so the MIDlet's first request finds the server
		// listening.
		Emulator.waitUntil("the scorecard server", () -> {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	@After
	public void stopServer() throws InterruptedException {
		server.destroy();
		server.waitFor();
	}

	@Test
	public void submitScoreNamedSentListedAndStoredLocally() {
		Emulator.startFight();
		// Two landed strikes make a total score of 20.
		Emulator.loseToResults(2);
		Emulator.press(Emulator.POUND);//Next
		Emulator.waitFor(13);
		Emulator.press(Emulator.STAR);//Yes
		Emulator.waitShown(midlet.nameEntry);
		Emulator.onEventThread(() -> midlet.nameEntry.setString("Ann"));
		// Sending OK through the emulator's display access runs commandAction as on the device,
		// posting the score in mode 0.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(new Command("OK", Command.OK, 1), midlet.nameEntry);
		Emulator.waitShown(midlet.scorecardScreen);
		// ScorecardScreen numbers each line of the server's reply.
		Emulator.waitUntil("the returned list", () -> midlet.scorecardScreen.lines.contains("1. Ann 20"));
		Emulator.press(Emulator.STAR);//Back
		Emulator.waitFor(2);
		// Back from a submission goes to state 16, which stores the score and name locally as
		// well.
		assertEquals(20, midlet.menuCanvas.scores[0]);
		assertEquals("Ann", midlet.menuCanvas.slotNames[0]);
		assertEquals("the name entry is reset", "", midlet.nameEntry.getString());
	}

	@Test
	public void globalScorecardListsTheServersScoresOrSaysItCantBeReached() throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		post.setDoOutput(true);
		// Seeds the server with a score in its two-line body format, score then name, before the
		// MIDlet retrieves the list.
		post.getOutputStream().write("300\nBob".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, post.getResponseCode());
		openGlobalScorecard();
		Emulator.waitUntil("the returned list", () -> midlet.scorecardScreen.lines.contains("1. Bob 300"));
		closeGlobalScorecard();

		stopServer();
		// With nothing listening the request fails, and run's catch replaces the list with the
		// message.
		openGlobalScorecard();
		Emulator.waitUntil("the message", () -> midlet.scorecardScreen.lines.contains("can't be reached."));
		closeGlobalScorecard();
	}

	static void openGlobalScorecard() {
		// Four DOWN presses from Start Game reach the global scorecard item.
		for (int i = 0; i < 4; i++) {
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(24);
		Emulator.press(Emulator.STAR);//Continue
		Emulator.waitFor(12);
		Emulator.waitShown(midlet.scorecardScreen);
	}

	static void closeGlobalScorecard() {
		// Back returns to state 2 only in retrieve mode, so this wait also shows that the screen
		// ran in mode 1.
		Emulator.press(Emulator.STAR);//Back
		Emulator.waitFor(2);
		Emulator.waitShown(midlet.menuCanvas);
		for (int i = 0; i < 4; i++) {
			Emulator.press(Emulator.UP);//back to Start Game
		}
	}
}
