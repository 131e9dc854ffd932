/*
 * Paints the background of padded list rows; the constructor sets both side margins to the shared
 * spacing. paintBackground picks a shape from the row's position. A focused row gets a wider
 * rounded frame. The first row (firstIndex equals itemIndex) outside a MainMenuScreen owner keeps
 * only its top corners rounded, and the form's last item keeps only its bottom corners rounded.
 * Any other row is a plain rectangle. It pops a clip before drawing and then pushes one for this
 * row's box.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public abstract class AbstractWidget extends FormItem {

	public String action;
	public int itemIndex;
	public int firstIndex;

	public AbstractWidget() {
		this.firstIndex = 0;
		final int spacing;
		this.marginLeft = (spacing = GekkoMIDlet.getSpacing());
		this.marginRight = spacing;
	}

	public final void setDefaultPadding() {
		final int half = GekkoMIDlet.getSpacing() / 2;
		this.setPadding(3, 3, half, half);
	}

	public final void paintBackground(final Graphics g, final int x, final int y, final int width, final int height) {
		int colour;
		if (this.focused) {
			colour = 15073280;
		} else {
			colour = 11382189;
		}
		final int radius = GekkoMIDlet.getSpacing() / 2;
		g.setColor(colour);
		Painter.popClip(g);
		if (this.focused) {
			// The focus frame is radius wider and starts radius/2 left of the margin, so it
			// overhangs both sides equally.
			Painter.fillRoundedBox(g, this.marginLeft - radius / 2, y, width + radius, height, radius, Graphics.TOP | Graphics.BOTTOM, colour, colour, colour, 0, 0, 100, 0, 1);
		} else if (this.firstIndex == this.itemIndex
				&& !this.form.owner.getClass().isAssignableFrom(MainMenuScreen.class)) {
			Painter.fillRoundedBox(g, this.marginLeft, y, width, height, radius, Graphics.TOP | Graphics.BOTTOM, colour, colour, colour, 0, 0, 100, 0, 1);
			// Fills the bottom radius rows over the frame.
			g.fillRect(this.marginLeft, y + height - radius, width, radius);
		} else if (this.form.getItem(this.form.size() - 1) == this) {
			Painter.fillRoundedBox(g, this.marginLeft, y, width, height, radius, Graphics.TOP | Graphics.BOTTOM, colour, colour, colour, 0, 0, 100, 0, 1);
			// Squares off the top half, so only the bottom corners stay rounded.
			g.fillRect(this.marginLeft, y, width, height / 2);
		} else {
			g.fillRect(this.marginLeft, y, width, height);
		}
		Painter.pushClip(g, this.marginLeft, y, width, height);
	}
}
