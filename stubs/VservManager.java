import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad service's VservManager, used only by GameCanvas: it shows no ad, and
 * showAtEnd() ends the MIDlet as the service does once its closing ad is done.
 */
public class VservManager {

	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
