/*
 * Draws a text field as a filled box with rounded bottom corners; the top corners are rounded only
 * when roundedTop is set. The constructor sets quarter-spacing side margins and uneven default
 * padding. paintContent works out screenY, calls paint for the box, then draws the label inside
 * it, offset by the left padding and margin.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class ShadedTextField extends TextBoxField {

	public boolean roundedTop;

	public ShadedTextField() {
		this.roundedTop = false;
		final int margin;
		// With a spacing of 8, the margins are 2 each, padding left 2, right 12, bottom 8 and top
		// 4.
		super.defaultMarginRight = (margin = GekkoMIDlet.getSpacing() / 4);
		super.defaultMarginLeft = margin;
		super.defaultPaddingLeft = GekkoMIDlet.getSpacing() / 4;
		super.defaultPaddingRight = GekkoMIDlet.getSpacing() * 3 / 2;
		super.defaultPaddingBottom = GekkoMIDlet.getSpacing();
		super.defaultPaddingTop = GekkoMIDlet.getSpacing() / 2;
	}

	public final void reset() {
		super.reset();
		// TextBoxField's constructor calls reset before this constructor runs, so roundedTop is
		// cleared there as well.
		this.roundedTop = false;
	}

	public final void paintContent(final Graphics g, final int scroll, final int top, final int bottom) {
		// screenY is where the text starts: the row's y plus the top padding, moved up by the
		// scroll offset. paint gets the box top back by subtracting the padding again.
		super.screenY = super.yPos + top + this.getPaddingTop() - scroll;
		this.paint(g, super.marginLeft, super.screenY - this.getPaddingTop(), this.getAvailableWidth(), this.getHeight());
		TextLayoutCache.drawText(g, super.label, this.getPaddingLeft() + super.marginLeft, super.screenY, this.getAvailableWidth() - this.getPaddingLeft() - super.paddingRight, 0, this.getStyle(), super.selected);
	}

	public final void paint(final Graphics g, final int x, final int y, final int width, final int height) {
		final int fillColour = this.getStyle().getBackgroundColor(this.selected);
		final int spacing = GekkoMIDlet.getSpacing();
		final int borderColour = this.getStyle().getBorderColor(this.selected);
		if (fillColour != 0) {
			g.setColor(fillColour);
			final int topCorners = this.roundedTop ? Graphics.TOP : 0;
			// The corner radius is spacing - 4, and the border colour is passed for the outline.
			Painter.fillRoundedBox(g, x, y, this.getAvailableWidth(), this.getHeight(), spacing - 4, Graphics.BOTTOM | topCorners, fillColour, fillColour, borderColour, 1, 0, 100, 0, 1);
			// Fields with a square top get a line along the top edge, inset 1 pixel on the left.
			if (!this.roundedTop) {
				g.setColor(fillColour);
				final int inset = 1;
				g.drawLine(x + inset, y, super.marginLeft + this.getAvailableWidth() - inset * 2, y);
			}
		}
	}
}
