/*
 * Draws a row of tabs whose labels share the width equally; selectedTab marks the highlighted one.
 * paintWith sets screenY and takes the width from the owner's content width minus margins. The
 * height is the font size plus the fixed top and bottom padding of 5. It lets paint draw the tab
 * shapes, then draws each label in its slot with one colour for the selected tab and another for
 * the rest. paint fills boxes with rounded tops for the first two slots, giving the selected one a
 * distinct fill. It underlines every slot in either the selected or the border colour.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class TabBar extends Widget {

	public String[] labels;
	public int selectedTab;

	public TabBar() {
		this.selectedTab = 0;
		final int margin;
		this.defaultMarginRight = (margin = GekkoMIDlet.getSpacing() / 4);
		this.defaultMarginLeft = margin;
	}

	public final void paintWith(final Graphics g, final int scroll, final int top, final int bottom, final Viewport viewport) {
		// screenY holds this row's y on screen.
		super.screenY = super.yPos + top - scroll;
		int x = super.marginLeft;
		final int width = super.owner.getContentWidth() - super.marginLeft - super.marginRight;
		this.paint(g, x, super.screenY, width,
				this.getCurrentFont().size + this.getPaddingTop() + this.getPaddingBottom());
		// Integer division: a width of 101 with 2 labels gives a tabWidth of 50, leaving 1 pixel
		// unused at the right.
		final int tabWidth = width / this.labels.length;
		for (int i = 0; i < this.labels.length; ++i) {
			g.setColor(this.selectedTab == i ? -16777216 : -1);
			// Label i starts at marginLeft + i*tabWidth + getPaddingLeft().
			this.getStyle().getStyle(this.selected).drawString(g, this.labels[i], x + this.getPaddingLeft(),
					super.screenY + this.getPaddingTop(), Graphics.TOP | Graphics.LEFT);
			x += tabWidth;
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

	public final void paint(final Graphics g, final int x, final int y, final int width, final int height) {
		final int radius = GekkoMIDlet.getSpacing() / 2;
		final int tabWidth = width / this.labels.length;
		final int firstColour = 0 == this.selectedTab ? 10592673 : 9539985;
		g.setColor(firstColour);
		Painter.fillRoundedBox(g, x, y, tabWidth + 1, height, radius, Graphics.TOP, firstColour, firstColour, 8486526, 1, 0, 100, 0, 1);
		g.setColor(firstColour);
		// Squares the first tab's top-right corner, leaving only its outer top-left corner
		// rounded; the border line over it is redrawn next.
		g.fillRect(x + tabWidth - radius, y, radius, radius);
		g.setColor(8486526);
		g.drawLine(x + radius, y, x + tabWidth, y);
		final int secondX = x + tabWidth;
		final int secondColour = 1 == this.selectedTab ? 10592673 : 9539985;
		Painter.fillRoundedBox(g, secondX, y, tabWidth, height, radius, Graphics.TOP, secondColour, secondColour, 8486526, 1, 0, 100, 0, 1);
		g.setColor(secondColour);
		// Squares the second tab's top-left corner; the lines below redraw its top edge there and
		// the divider between the two tabs.
		g.fillRect(secondX, y, radius, radius);
		g.setColor(8486526);
		g.drawLine(secondX, y, secondX + radius, y);
		g.drawLine(secondX, y, secondX, y + height);
		for (int i = 0; i < this.labels.length; ++i) {
			final int tabX = x + i * tabWidth;
			if (this.selectedTab == i) {
				g.setColor(10592673);
				g.drawLine(tabX + 1, y + height - 1, tabX + tabWidth - 1, y + height - 1);
			} else {
				g.setColor(8486526);
				g.drawLine(tabX + 1, y + height - 1, tabX + tabWidth - 1, y + height - 1);
			}
		}
	}

	public final int getHeight() {
		return super.getHeight();
	}
}
