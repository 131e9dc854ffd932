/*
 * Base for an element placed inside a FormItem. Subclasses report their content size and paint
 * themselves. layout stores the outer box, removes the margins, aligns the content within what is
 * left according to the alignment bits, and then calls paint with the resulting box. measure gives
 * the horizontal size, bounded by minSize and maxSize, and then either dropped or shrunk to fit
 * the target width depending on wrap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A layout element with margins and alignment inside a form item.
 */
public abstract class LayoutElement {
	public FormItem parent;

	public int alignment = Graphics.TOP | Graphics.LEFT;

	public int marginTop;
	public int marginBottom;
	public int marginLeft;
	public int marginRight;

	/** Negative: dropped when wider than the available width; otherwise shrunk to fit */
	public int wrap;

	/** -1 if none */
	public int maxSize = -1;
	public int minSize;

	/** Set during layout */
	public int posX;
	/**
	 * posX, posY, endX and endY describe the outer box, margins included, that the last layout
	 * call received.
	 */
	public int posY;
	public int endX;
	public int endY;

	/**
	 * Cached by measure and returned by getMeasuredSize.
	 */
	private int measuredSize;

	public final TextStyle getStyle() {
		return parent.getStyle();
	}

	public final void layout(FormItem item, Graphics g, boolean focused,
			int x, int w, int y, int h, int rowIndex) {
		posX = x;
		posY = y;
		endX = x + w;
		endY = y + h;

		x += marginLeft;
		w -= marginLeft + marginRight;
		y += marginTop;
		h -= marginBottom + marginTop;

		// Example: h 40 and content height 10. Bottom alignment gives y += 30 and h = 10. VCENTER
		// gives y += 15 and h = 25, so the box keeps the space below the content. Other alignments
		// leave y and h as they are.
		if (h > getContentHeight()) {
			if ((alignment & Graphics.BOTTOM) == Graphics.BOTTOM) {
				y = y + h - getContentHeight();
				h = h - (h - getContentHeight());
			} else if ((alignment & Graphics.VCENTER) == Graphics.VCENTER) {
				y = y + (h - getContentHeight()) / 2;
				h = h - (h - getContentHeight()) / 2;
			}
		}

		// Works the same way horizontally: RIGHT moves x to w - contentWidth and sets w to the
		// content width, while HCENTER shifts x by half of the spare width.
		if (w > getContentWidth()) {
			if ((alignment & Graphics.RIGHT) == Graphics.RIGHT) {
				x = x + w - getContentWidth();
				w = w - (w - getContentWidth());
			} else if ((alignment & Graphics.HCENTER) == Graphics.HCENTER) {
				x = x + (w - getContentWidth()) / 2;
				w = w - (w - getContentWidth()) / 2;
			}
		}

		paint(item, g, focused, x, w, y, h, rowIndex);

	}

	public abstract void paint(FormItem item, Graphics g,
			boolean focused, int x, int w, int y, int h, int rowIndex);

	public int measure(FormItem item, int targetWidth) {
		// Example: content 50 and margins 4 + 4 give 58. minSize 60 raises it to 60, then maxSize
		// 55 lowers it to 55, so maxSize wins. With targetWidth 40, a negative wrap gives 0 and
		// any other wrap gives 40.
		measuredSize = getContentWidth() + marginLeft + marginRight;
		measuredSize = Math.max(measuredSize, minSize);
		if (maxSize != -1) {
			measuredSize = Math.min(measuredSize, maxSize);
		}

		if (wrap < 0) {
			if (measuredSize > targetWidth) {
				measuredSize = 0;
			}
		} else {
			measuredSize = Math.min(measuredSize, targetWidth);
		}
		return measuredSize;
	}

	public int getMeasuredSize() {
		return measuredSize;
	}

	public abstract int getContentWidth();

	public abstract int getContentHeight();

	/** Content height plus top and bottom margins */
	public int getPaddedHeight() {
		return getContentHeight() + marginBottom + marginTop;
	}

	public final void setMargins(int top, int bottom, int left, int right) {
		marginTop = top;
		marginBottom = bottom;
		marginLeft = left;
		marginRight = right;

	}

	public void onBlur() {
		
	}

	public void onFocus() {
		
	}

}
