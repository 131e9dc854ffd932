/*
 * An icon item that, until setLoaded(true), sizes itself from placeholderWidth and
 * placeholderHeight plus margins and paints a blinking "Loading…" label. As a Tickable, each
 * nextUpdateTime call advances animFrame, requests a repaint and schedules the next tick 750 ms
 * later. setLoaded(true) removes the item from the canvas's tickables, and after that size and
 * paint go to IconItem.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class LoadingItem extends IconItem implements Tickable {
	private volatile boolean loaded = false;
	public int placeholderWidth;
	public int placeholderHeight;
	private int animFrame = 0;

	public final void setLoaded(boolean loaded) {
		if (loaded) {
			GekkoMIDlet.getCanvas().removeTickable(this);
		}
		this.loaded = loaded;
	}

	public final int getContentWidth() {
		// While not loaded, the width is getMeasuredSize, which already includes the horizontal
		// margins.
		return this.loaded ? super.getContentWidth() : this.getMeasuredSize();
	}

	public final int getPaddedHeight() {
		if (this.loaded) {
			return super.getPaddedHeight();
		}
		return this.placeholderHeight + this.marginBottom + this.marginTop;
	}

	public final int getMeasuredSize() {
		if (this.loaded) {
			return super.getMeasuredSize();
		}
		return this.placeholderWidth + this.marginLeft + this.marginRight;
	}

	public final void paint(FormItem item, Graphics g, boolean focused, int x, int width, int y, int height, int rowIndex) {
		try {
			if (loaded) {
				super.paint(item, g, focused, x, width, y, height, rowIndex);
			} else {
				// Even frames draw a blank, so the label blinks with the 750 ms tick.
				String text = animFrame % 2 == 0 ? " ": "Loading\u2026";
				g.setColor(0xADACAD);
				g.drawString(
					text,
					x,
					y + (this.getPaddedHeight() / 2),
					Graphics.TOP | Graphics.LEFT
				);
			}
		} catch (Throwable t) {
			// Any failure while painting is printed and swallowed, so one bad item does not stop
			// the rest from painting.
			t.printStackTrace();
		}
	}

	public final long nextUpdateTime() {
		this.animFrame++;
		GekkoMIDlet.requestRepaint();
		return System.currentTimeMillis() + 750L;
	}
}
