package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public abstract class AbstractWidget extends FormItem {

	public String text;
	public int index2;
	public int selectedIndex;

	public AbstractWidget() {
		this.selectedIndex = 0;
		final int n;
		this.marginLeft = (n = GekkoMIDlet.getSpacing());
		this.marginRight = n;
	}

	public final void computeOrder() {
		final int n;
		final int n2 = (n = GekkoMIDlet.getSpacing()) / 2;
		this.setPadding(3, 3, n2, n2);
	}

	public final void paintBackground(final Graphics g, final int n, final int n2, final int n3, final int n4) {
		int n5;
		if (this.focused) {
			n5 = 15073280;
		} else {
			n5 = 11382189;
		}
		final int n6 = GekkoMIDlet.getSpacing() / 2;
		g.setColor(n5);
		Painter.popClip(g);
		if (this.focused) {
			// The focus frame is n6 wider and starts n6/2 left of the margin, so it overhangs both
			// sides equally.
			Painter.fillRoundedBox(g, this.marginLeft - n6 / 2, n2, n3 + n6, n4, n6, 48, n5, n5, n5, 0, 0, 100, 0, 1);
		} else if (this.selectedIndex == this.index2
				&& !this.form.owner.getClass().isAssignableFrom(MainMenuScreen.class)) {
			// Skipped on screens whose class is MainMenuScreen or one of its supertypes, because
			// that is what isAssignableFrom matches.
			Painter.fillRoundedBox(g, this.marginLeft, n2, n3, n4, n6, 48, n5, n5, n5, 0, 0, 100, 0, 1);
			// Fills the bottom n6 rows over the frame.
			g.fillRect(this.marginLeft, n2 + n4 - n6, n3, n6);
		} else if (this.form.getItem(this.form.size() - 1) == this) {
			Painter.fillRoundedBox(g, this.marginLeft, n2, n3, n4, n6, 48, n5, n5, n5, 0, 0, 100, 0, 1);
			// The last form item fills its top half over the frame instead.
			g.fillRect(this.marginLeft, n2, n3, n4 / 2);
		} else {
			g.fillRect(this.marginLeft, n2, n3, n4);
		}
		Painter.pushClip(g, this.marginLeft, n2, n3, n4);
	}
}
