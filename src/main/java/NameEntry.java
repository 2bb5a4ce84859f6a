import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The name the player's score is submitted under (state 13, Yes). OK sends the score through the
 * scorecard screen.
 */
public final class NameEntry extends TextBox implements CommandListener {

	Wushu_N60 midlet;
	String playerName;//the name last confirmed

	public NameEntry(Wushu_N60 m) {
		super("Your name", "", 12, TextField.ANY);
		midlet = m;
		addCommand(new Command("OK", Command.OK, 1));
		setCommandListener(this);
	}

	void reset() {
		playerName = "";
		setString("");
	}

	public void commandAction(Command c, Displayable d) {
		playerName = getString();
		midlet.scorecardScreen.mode = 0;//submit
		Wushu_N60.state = 12;
		midlet.menuCanvas.nextScreen = 1;
		midlet.display.setCurrent(midlet.scorecardScreen);
	}
}
