package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class SoftKeyButton extends LayoutItem {

	public final void reset() {
		super.reset();
		this.paddingTop = this.paddingBottom = 5;
	}
	
	public final void paint(final Graphics g, final int x, final int y, final int width, final int height) {
		final int radius = GekkoMIDlet.getSpacing() / 2;
		final int widening = this.selected ? radius : 0;
		final int colour = this.selected ? 15073280 : 11382189;
		final int ownerWidth;
		// A selected button is radius wider, and boxX centres the frame within the owner's width.
		final int boxWidth = (ownerWidth = this.owner.getContentWidth()) - 2 * GekkoMIDlet.getSpacing() + widening;
		final int boxX = (ownerWidth - boxWidth) / 2;
		Painter.fillRoundedBox(g, boxX, y, boxWidth, height, radius, Graphics.TOP | Graphics.BOTTOM, colour, colour, colour, 0, 0, 100, 0, 1);
		// An unselected button whose list is open also gets its lower half filled.
		if (!((MainMenuScreen)this.owner).isCollapsed(this) && !this.selected) {
			g.fillRect(boxX, y + height / 2, boxWidth, height / 2 + 1);
		}
	}
}
