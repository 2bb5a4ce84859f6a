import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's texts: white on the dark screens, in the small bold system font.
 */
public final class FontRenderer {

	private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		g.setColor(0xffffff);
		g.setFont(font);
		g.drawString(text, x, y, anchor);
	}
}
