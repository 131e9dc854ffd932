/*
 * Paints a form item as a label plus a value area painted by BaseItem. The label goes either in a
 * column to the left (labelMode bit 4) or on its own line above the value when expanded
 * (hasSubtext). Each default* field holds the value that reset copies back into its working field.
 * getWidth and getHeight size the box from the owner's content width, margins, paddings and font
 * size. paintContent draws the background, the label, an optional placeholder and then the base
 * content under a clip, moving screenY for each step and restoring it at the end.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class LabelItem extends BaseItem {
	/**
	 * Defaults are read when the item is constructed. Changing one later affects the working field
	 * only after the next reset.
	 */
	public int defaultMaxWidth = GekkoMIDlet.getMaxTextWidth();

	public int maxWidth = defaultMaxWidth;

	/**
	 * Static, so a change applies to every instance that is constructed or reset afterwards.
	 */
	public static int defaultInset = 5;

	private int inset = defaultInset;

	public int defaultExtraHeight = 0;

	public int extraHeight = defaultExtraHeight;

	public boolean defaultExpanded = false;

	public boolean expanded = defaultExpanded;

	public int defaultLeftPad = 0;

	public int leftPad = defaultLeftPad;
	
	public int defaultTopPad = 0;

	private int topPad = defaultTopPad;

	public LabelItem() {
		reset();
	}

	public final void reset() {
		super.reset();
		paddingTop = defaultPaddingTop;
		paddingBottom = defaultPaddingBottom;
		extraHeight = defaultExtraHeight;
		expanded = defaultExpanded;
		maxWidth = defaultMaxWidth;
		inset = defaultInset;
		leftPad = defaultLeftPad;
		topPad = defaultTopPad;
	}

	public final int getHeight() {
		// Every branch uses one font line plus paddings, 1 pixel and topPad. Subtext adds a second
		// line and extraHeight, and the last two branches give the same value.
		int lineHeight = getCurrentFont().size;
		if (hasSubtext()) {
			return getCurrentFont().size * 2
					+ getPaddingTop() + getPaddingBottom()
					+ 1 + topPad + extraHeight;
		} else if (text != null && text.length() > 0) {
			return getCurrentFont().size + getPaddingTop()
					+ getPaddingBottom() + 1 + topPad;
		} else {
			return lineHeight + getPaddingTop() + getPaddingBottom() + 1
					+ topPad;
		}
	}

	public final boolean hasSubtext() {
		// Subtext needs non-empty text, labelMode other than 1, and expanded set.
		return hasLabel() && labelMode != 1 && expanded;
	}

	public final boolean hasLabel() {
		return text != null && !text.equals("");
	}

	/**
	 * Content width minus margins and paddings; with labelMode bit 4 and an inline label, also
	 * minus the label width, or owner.labelColumnWidth when that is set. Capped at maxWidth.
	 */
	public final int getWidth() {

		int w = owner.getContentWidth()
				- (GekkoMIDlet.getMargin() + GekkoMIDlet.getRightMargin()
						+ getPaddingLeft() + paddingRight + leftPad);
		if (labelMode != 1 && hasLabel() && !hasSubtext()) {
			// This 5-pixel gap matches the labelColumnWidth + 5 shift that paintContent applies
			// for an inline label.
			w -= 5;
		}
		if (!hasSubtext() && hasLabel()
				&& (labelMode &  4) == 4) {
			if (owner.labelColumnWidth > -1) {
				w -= owner.labelColumnWidth;
			} else {
				w -= getCurrentFont().stringWidth(text);
			}
		}
		
		
		// Example: content width 240 minus margins and paddings totalling 20, minus 5 for an
		// inline label, gives 215. With maxWidth 200 the result is 200.
		if(maxWidth < w) {
			return maxWidth;
		} else {
			return w;
		}
	}

	/**
	 * Every shift of screenY is undone before returning, so it ends at yPos + topPad + top - scroll.
	 */
	public final void paintContent(Graphics canvas, int scroll, int top, int bottom) {
		String value = getDisplayText(true);
		// screenY is moved for each step below, and every move is undone before the method
		// returns.
		screenY = yPos + topPad + top - scroll;
		int x = GekkoMIDlet.getMargin();
		int fontHeight = getCurrentFont().size;
		if (hasSubtext()) {
			// With subtext, the value goes one line (plus extraHeight) lower so that the label has
			// the first line.
			screenY += fontHeight + extraHeight;
		} else if ((labelMode & 4) == 4 && hasLabel()) {
			// An inline label moves the box right by the item's labelColumnWidth plus the same
			// 5-pixel gap that getWidth subtracts.
			x += labelColumnWidth + 5;
		}

		x += leftPad;

		// When expanded, the background height is reduced by the style's normal height.
		paintBackground(canvas, x, screenY + topPad, getWidth(), (expanded ? getHeight() - getStyle().getNormalHeight(): getHeight()));

		if (hasLabel()) {
			if (!hasSubtext()) {
				if ((labelMode & 4) == 4) {
					// x is moved back over the label column while the label is drawn and restored
					// afterwards.
					x -= labelColumnWidth + 5;
				}
			} else {
				screenY -= fontHeight + extraHeight;
			}
			if ((labelMode & 4) == 4) {
				// The inline label is drawn with the alternate font at margin + leftPad, left of
				// the value box.
				getAltFont().drawString(canvas, text,
						(labelMode & 4) == 4 ? GekkoMIDlet.getMargin() + leftPad
								: x + getWidth(), screenY,
						Graphics.TOP | Graphics.LEFT);
			}
			if (hasSubtext()) {
				screenY += fontHeight + extraHeight;
			} else if ((labelMode & 4) == 4) {
				x += labelColumnWidth + 5;
			}

		}

		screenY += topPad;

		// While selected, text wider than the box is shifted left so its end stays visible.
		// Example: getWidth 100 and inset 5 give 90. A text width of 120 gives diff = 120 + 10 -
		// 90 = 40.
		int diff = 0;
		if (selected) {
			int maxWidth = getWidth() - 2 * inset;
			if (getCurrentFont().stringWidth(value + pendingText) > maxWidth) {
				diff = getCurrentFont().stringWidth(
						value + pendingText)
						+ 2 * inset - maxWidth;
			}
		}
		boxX = x;
		textX = x + inset - diff + getPaddingLeft();
		// With labelMode bit 1, an empty value that is not being edited shows the label as a
		// placeholder.
		if (((labelMode & 1) == 1) && value.length() == 0 && !editing) {
			getAltFont().drawString(canvas, text, textX, screenY, Graphics.TOP | Graphics.LEFT);

		}
		// The clip covers the value box during super.paintContent and is popped right after it.
		Painter.pushClip(canvas, x, screenY + topPad, getWidth(),
				getHeight());


		// The top padding applies only while super.paintContent runs.
		screenY += getPaddingTop();
		super.paintContent(canvas, scroll, top, bottom);
		screenY -= getPaddingTop();

		Painter.popClip(canvas);

		if (hasSubtext()) {
			// Undoes the subtext shift made earlier, then the topPad shift, which leaves screenY
			// at yPos + topPad + top - scroll.
			screenY = screenY - (getCurrentFont().size + extraHeight);
		}
		screenY -= topPad;
	}

	public final int getLabelWidth() {
		if (text != null) {
			return getAltFont().stringWidth(text);
		} else {
			return 0;
		}

	}

	/**
	 * A colour of 0 means no fill or no border, so pure black cannot be used for either.
	 */
	public final void paintBackground(Graphics g, int x, int y, int w, int h) {

		// paint a background if specified
		int col = getStyle().getBackgroundColor(this.selected);
		if (col != 0)
		{
			g.setColor(col);
			g.fillRect(x, y, w, h);
		}
		// paint an outline if specified
		col = getStyle().getBorderColor(this.selected);
		if (col != 0)
		{
			g.setColor(col);
			g.drawRect(x, y, w, h);
		}
		
	}
}
