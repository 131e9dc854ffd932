/*
 * Draws a TiledImage at the top-left of its cell, clipped to the cell. Its content size is the
 * image's width and height, or 0 by 0 when there is no image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class IconItem extends LayoutElement {
	public TiledImage image;

	public IconItem(TiledImage image) {
		this.image = image;
	}

	public IconItem() {
	}

	public void paint(FormItem item, Graphics g, boolean focused, int x,
			int width, int y, int height, int rowIndex) {
		if (this.image == null) {
			return;
		}
		Painter.pushClip(g, x, y, width, height);
		this.image.draw(g, x, y, Graphics.TOP | Graphics.LEFT);
		Painter.popClip(g);
	}

	public int getContentWidth() {
		return this.image != null ? this.image.getWidth() : 0;
	}

	public final int getContentHeight() {
		return this.image != null ? this.image.getHeight() : 0;
	}
}
