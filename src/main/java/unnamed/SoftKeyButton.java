package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class SoftKeyButton extends LayoutItem {

	public final void reset() {
		super.reset();
		this.paddingTop = this.paddingBottom = 5;
	}
	
	public final void paint(final Graphics g, final int x, final int y, final int n, final int n2) {
		final int n3 = GekkoMIDlet.getSpacing() / 2;
		final int n4 = this.selected != false ? n3 : 0;
		final int n5 = this.selected != false ? 15073280 : 11382189;
		final int ownerWidth;
		// A selected button is n3 wider, and n7 centres the frame within the owner's width.
		final int n6 = (ownerWidth = this.owner.getContentWidth()) - 2 * GekkoMIDlet.getSpacing() + n4;
		final int n7 = (ownerWidth - n6) / 2;
		Painter.fillRoundedBox(g, n7, y, n6, n2, n3, 48, n5, n5, n5, 0, 0, 100, 0, 1);
		// An unselected button that the menu reports as not visible also gets its lower half
		// filled.
		if (!((MainMenuScreen)this.owner).isItemVisible(this) && !this.selected) {
			g.fillRect(n7, y + n2 / 2, n6, n2 / 2 + 1);
		}
	}
}
