package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a TiledImage. With no image it paints nothing and measures 0 by 0.
 */
public class IconItem extends LayoutElement {
	public TiledImage image;

	public IconItem(TiledImage drawable) {
		this.image = drawable;
	}

	public IconItem() {
	}

	public void paint(FormItem ancestor, Graphics g, boolean focused, int top,
			int bottom, int index, int childIndex, int parentWidth) {
		if (this.image == null) {
			return;
		}
		Painter.pushClip(g, top, index, bottom, childIndex);
		// Anchor 20 is Graphics.TOP | Graphics.LEFT.
		this.image.draw(g, top, index, 20);
		Painter.popClip(g);
	}

	public int getContentWidth() {
		return this.image != null ? this.image.getWidth2() : 0;
	}

	public final int getContentHeight() {
		return this.image != null ? this.image.getHeight3() : 0;
	}
}
