/*
 * Wraps an LCDUI Font as a TextFont whose size and baseline offset come from measuring rendered
 * pixels rather than from the font's metrics. The public constructor measures once; withColor
 * builds a copy that reuses those measurements with a different colour. drawString turns bottom
 * and vertical-centre anchors into top anchors against the measured box and shifts y by the
 * baseline offset.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CustomFont extends TextFont {
	private Font font;
	private int baselineOffset;

	public CustomFont(Font font, int size, int color, int face) {
		super(size, color, face);
		this.font = font;
		this.measure();
	}

	/**
	 * Copies size, face, font and baselineOffset without measuring again; only the colour changes.
	 */
	private CustomFont(CustomFont customFont, int color) {
		super(customFont.size, color, customFont.face);
		this.font = customFont.font;
		this.baselineOffset = customFont.baselineOffset;
	}

	public final void drawString(Graphics g2d, String str, int x, int y, int anchor) {
		g2d.setFont(this.font);
		// BOTTOM and VCENTER both become TOP by moving y up by the measured size or half of it,
		// so the measured box is used rather than the font's metrics.
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y -= this.size;
			anchor -= Graphics.BOTTOM;
			anchor += Graphics.TOP;
		}
		if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y -= this.size / 2;
			anchor -= Graphics.VCENTER;
			anchor += Graphics.TOP;
		}
		g2d.setColor(this.color);
		// Shifting y by baselineOffset places the measured top edge, not the font cell's top, at
		// y.
		g2d.drawString(str, x, y - this.baselineOffset, anchor);
	}

	// Renders sample glyphs off-screen to find the first and last inked rows,
	// which give the baseline offset and the line height.
	private void measure() {
		String str = "@p\u00c3\u0192\u00ef\u00bf\u00bd";
		int background;
		Image image;
		Graphics g2d;
		// The image is three font heights tall and the text is drawn one height down, so ink above
		// or below the cell still falls inside it.
		image = Image.createImage(this.font.stringWidth(str), this.font.getHeight() * 3);
		g2d = image.getGraphics();
		int[] pixels = new int[image.getWidth()];
		g2d.setFont(this.font);
		g2d.setColor(0xFFFFFF);
		g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), 1);
		// The fill colour is read back from the image rather than assumed, and any pixel that
		// differs from it counts as ink.
		background = pixels[0];
		g2d.setColor(0);
		g2d.drawString(str, 0, this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
		boolean foundInk = false;
		int ascent = 0;
		while (!foundInk && ascent < image.getHeight()) {
			image.getRGB(pixels, 0, image.getWidth(), 0, ascent, image.getWidth(), 1);
			for (int i = 0; i < pixels.length; ++i) {
				if (pixels[i] != background) {
					foundInk = true;
					break;
				}
			}
			// Ends one past the first inked row: with height 12 and ink first at row 14, ascent is
			// 15 and baselineOffset is 3.
			ascent = ascent + 1;
		}
		this.baselineOffset = ascent - this.font.getHeight();
		int baselineDistance;
		foundInk = false;
		int startOffset;
		for (startOffset = 0; !foundInk && startOffset < image.getHeight(); ++startOffset) {
			image.getRGB(pixels, 0, image.getWidth(), 0, image.getHeight() - (startOffset + 1), image.getWidth(), 1);
			for (int i = 0; i < pixels.length; ++i) {
				if (pixels[i] != background) {
					foundInk = true;
					break;
				}
			}
		}
		// Converts the scan from the bottom into a position relative to the text origin: with
		// height 12 and last ink at row 33 of 36, startOffset 3 becomes 21.
		startOffset = 2 * this.font.getHeight() - startOffset;
		baselineDistance = startOffset - this.baselineOffset;
		// Adds a tenth of the ink height as margin, at least 1 below and 2 above: offset 3 and
		// bottom 21 give 22, 1 and size 21.
		int bottom = startOffset + Math.max(baselineDistance / 10, 1);
		this.baselineOffset -= Math.max(baselineDistance / 10, 2);
		this.size = bottom - this.baselineOffset;
	}

	public final int stringWidth(String str) {
		return this.font.stringWidth(str);
	}

	public final CustomFont withColor(int color) {
		return new CustomFont(this, color);
	}
}
