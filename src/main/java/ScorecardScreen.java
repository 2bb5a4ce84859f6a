import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The global scorecard. Each time it is shown it makes one request to the suite's Scorecard-URL:
 * mode 0 posts the player's name and total score, mode 1 only asks. Both show the list the server
 * returns, one "name score" line each, best first.
 */
public final class ScorecardScreen extends Canvas implements Runnable {

	Wushu_N60 midlet;
	int mode;//0 = submit, 1 = retrieve
	Vector lines = new Vector();//what the screen lists

	public ScorecardScreen(Wushu_N60 m) {
		midlet = m;
		setFullScreenMode(true);
	}

	protected void showNotify() {
		lines.removeAllElements();
		lines.addElement("Connecting...");
		new Thread(this).start();
	}

	public void run() {
		Vector result = new Vector();
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(midlet.getAppProperty("Scorecard-URL"));
			if (mode == 0) {
				connection.setRequestMethod(HttpConnection.POST);
				OutputStream out = connection.openOutputStream();
				out.write((midlet.gameCanvas.totalScore + "\n" + midlet.nameEntry.playerName).getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				body.write(b);
			}
			in.close();
			String text = new String(body.toByteArray(), "UTF-8");
			for (int start = 0, end; start < text.length(); start = end + 1) {
				end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				result.addElement((result.size() + 1) + ". " + text.substring(start, end));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.removeAllElements();
			result.addElement("The scorecard");
			result.addElement("can't be reached.");
		} finally {
			try {
				connection.close();
			} catch (Exception e) {
			}
		}
		lines = result;
		repaint();
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		midlet.fontRenderer.drawString(g, "Global Scorecard", getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < lines.size(); i++) {
			midlet.fontRenderer.drawString(g, (String) lines.elementAt(i), 10, 45 + i * 14, Graphics.TOP | Graphics.LEFT);
		}
		midlet.fontRenderer.drawString(g, "Back(*)", 0, getHeight() - midlet.menuCanvas.bottomMargin, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == -6 || keyCode == KEY_STAR) {
			// Back: a submitted score is then stored locally too (state 16).
			Wushu_N60.state = mode == 1 ? 2 : 16;
			midlet.menuCanvas.nextScreen = 0;
			midlet.display.setCurrent(midlet.menuCanvas);
		}
	}
}
