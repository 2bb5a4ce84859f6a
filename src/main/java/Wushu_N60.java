import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class Wushu_N60 extends MIDlet implements Runnable {

	static int state;//current screen, see GameMenuCanvas.paint

	Display display;
	int screenWidth, screenHeight;//full screen size
	FontRenderer fontRenderer;
	int soundOff;//0 while sound is on
	Player player;//looping menu music
	VolumeControl volumeControl;
	int volume = 3;//0..5, the music level is volume * 20

	GameMenuCanvas menuCanvas;//every screen outside the fight
	FightCanvas gameCanvas;//the fight
	NameEntry nameEntry;
	ScorecardScreen scorecardScreen;

	private Thread menuLoop;//repaints the menu canvas while it is shown

	protected void startApp() {
		if (display != null) {
			return;//resumed: everything already runs
		}
		display = Display.getDisplay(this);
		fontRenderer = new FontRenderer();
		//the fight canvas is full screen, so its size is the screen size the menu canvas reads
		gameCanvas = new FightCanvas(this);
		screenWidth = gameCanvas.getWidth();
		screenHeight = gameCanvas.getHeight();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
			player.setLoopCount(-1);
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setLevel(volume * 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
		state = 0;
		menuCanvas = new GameMenuCanvas(this);
		menuCanvas.setFullScreenMode(true);
		nameEntry = new NameEntry(this);
		scorecardScreen = new ScorecardScreen(this);
		display.setCurrent(menuCanvas);
		menuLoop = new Thread(this);
		menuLoop.start();
	}

	public void run() {
		while (menuLoop != null) {
			if (display.getCurrent() == menuCanvas) {
				menuCanvas.repaint();
				menuCanvas.serviceRepaints();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		menuLoop = null;
		if (player != null) {
			player.close();//stops the music
		}
	}
}
