package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class TabBar extends Widget {

	public String[] labels;
	public int selectedTab;

	public TabBar() {
		this.selectedTab = 0;
		final int defaultOffsetX;
		this.defaultMarginRight = (defaultOffsetX = GekkoMIDlet.getSpacing() / 4);
		this.defaultMarginLeft = defaultOffsetX;
	}

	public final void paintWith(final Graphics g, final int n, final int n2, final int n3, final Viewport viewport) {
		// screenY holds this row's y on screen.
		super.screenY = super.yPos + n2 - n;
		int x = super.marginLeft;
		final int n6 = super.owner.getContentWidth() - super.marginLeft - super.marginRight;
		this.paint(g, x, super.screenY, n6,
				this.getCurrentFont().size + this.getPaddingTop() + this.getPaddingBottom());
		// labels must not be empty, because a zero length makes this division throw
		// ArithmeticException.
		final int n7 = n6 / this.labels.length;
		for (int i = 0; i < this.labels.length; ++i) {
			g.setColor(this.selectedTab == i ? -16777216 : -1);
			// Label i starts at marginLeft + i*n7 + getPaddingLeft().
			this.getStyle().getStyle(this.selected).drawString(g, this.labels[i], x + this.getPaddingLeft(),
					super.screenY + this.getPaddingTop(), 20);
			x += n7;
		}
	}

	public final int getPaddingLeft() {
		return GekkoMIDlet.getSpacing() / 2;
	}

	public final int getPaddingBottom() {
		return 5;
	}

	public final int getPaddingTop() {
		return 5;
	}

	public final void paint(final Graphics g, final int n, final int n2, final int n3, final int n4) {
		final int n5 = GekkoMIDlet.getSpacing() / 2;
		final int n6 = n3 / this.labels.length;
		final int n7 = 0 == this.selectedTab ? 10592673 : 9539985;
		g.setColor(n7);
		// Only tabs 0 and 1 get frames and fills, while the underline loop covers every label.
		Painter.fillRoundedBox(g, n, n2, n6 + 1, n4, n5, 16, n7, n7, 8486526, 1, 0, 100, 0, 1);
		g.setColor(n7);
		g.fillRect(n + n6 - n5, n2, n5, n5);
		g.setColor(8486526);
		g.drawLine(n + n5, n2, n + n6, n2);
		final int n8 = n + n6;
		final int n9 = 1 == this.selectedTab ? 10592673 : 9539985;
		Painter.fillRoundedBox(g, n8, n2, n6, n4, n5, 16, n9, n9, 8486526, 1, 0, 100, 0, 1);
		g.setColor(n9);
		g.fillRect(n8, n2, n5, n5);
		g.setColor(8486526);
		g.drawLine(n8, n2, n8 + n5, n2);
		g.drawLine(n8, n2, n8, n2 + n4);
		for (int i = 0; i < this.labels.length; ++i) {
			final int n10 = n + i * n6;
			if (this.selectedTab == i) {
				g.setColor(10592673);
				// The selected tab's bottom edge is drawn in the selected fill colour, and the
				// others in the border colour.
				g.drawLine(n10 + 1, n2 + n4 - 1, n10 + n6 - 1, n2 + n4 - 1);
			} else {
				g.setColor(8486526);
				g.drawLine(n10 + 1, n2 + n4 - 1, n10 + n6 - 1, n2 + n4 - 1);
			}
		}
	}

	public final int getHeight() {
		return super.getHeight();
	}
}
