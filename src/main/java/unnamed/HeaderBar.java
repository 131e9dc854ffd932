/*
 * A header strip whose paddings and margins come from the app spacing; its paint fills a red
 * rounded box.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class HeaderBar extends TextBoxField {
	public HeaderBar() {
		// Paddings are half the spacing and margins a quarter, so spacing 8 gives 4 and 2.
		this.defaultPaddingLeft = this.defaultPaddingRight = GekkoMIDlet.getSpacing() / 2;
		this.defaultPaddingTop = this.defaultPaddingBottom = GekkoMIDlet.getSpacing() / 2;
		this.defaultMarginLeft = this.defaultMarginRight = GekkoMIDlet.getSpacing() / 4;
	}

	public final void setLabel(String text) {
		super.setLabel(text);
	}

	public final void paint(Graphics g, int x, int y, int width, int height) {
		int radius = GekkoMIDlet.getSpacing() / 2;
		g.setColor(0xe60000);
		int color;
		color = 0xe60000;
		// Uses getAvailableWidth instead of the width argument and passes the same colour for all
		// three colour parameters.
		Painter.fillRoundedBox(g, x, y, this.getAvailableWidth(), height, radius, Graphics.TOP | Graphics.BOTTOM, color, color, color, 0, 0, 100, 0, 1);
	}
}
