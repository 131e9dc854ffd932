/*
 * Draws text from a font resource whose glyph bitmaps are rendered on first use and cached per
 * glyph index. Glyph advances are fixed-point values, each in 1/2048ths of textWidth. Characters
 * without a mapped glyph are drawn from images supplied by loader, and the Unicode space
 * characters U+2000 to U+200D use fixed fractions of textWidth. Once setDelegate is called,
 * drawing and measuring go to the delegate and the tables are released. On running out of memory,
 * the code asks loader to release font data and then either carries on or rethrows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer extends TextFont {
	private int[] glyphAdvances;
	private int[] charMap;
	private int letterSpacing;
	private int scale;
	private int textWidth;
	private int leftInset;
	public FontManager loader;
	private int rightInset;
	private ResourceFile fontData;
	private TextFont delegate;
	private Image[] glyphImages;

	public TextRenderer(FontManager loader, final ResourceFile fontData, 
			int size, int color, int face) {
		super(size, color, face);
		this.fontData = fontData;
		this.loader = loader;
		setTables(fontData.advances, fontData.charCodes);

		// Example: size 20 gives insets of 2 and 2 and textWidth 16. Size 10 gives insets of 1 and
		// 2 and textWidth 7.
		leftInset = Math.max(size / 10, 1);
		rightInset = Math.max(size / 10, 2);
		textWidth = size - leftInset - rightInset;
	
		 // One cache slot for each font entry. glyphCount reads this length, so it fails once
		 // setDelegate has set the array to null.
		 this.glyphImages = new Image[this.fontData.entries.length];
		
		try {
			 scale = fontData.verticalShift;
		} catch (OutOfMemoryError e) {
			this.loader.releaseFontData();
			throw e;
		}
	}

	private void setTables(int[] glyphAdvances, int[] charMap) {
		this.letterSpacing = 1;
		this.glyphAdvances = glyphAdvances;
		this.charMap = charMap;
	}

	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		if (delegate != null) {
			delegate.drawString(g, s, x, y, anchor);
			return;
		}
		char[] c = s.toCharArray();
		int offX = alignX(x, anchor, stringWidth(s));
		int offY = alignY(y, anchor);
		int yPostPad = -(( scale * textWidth) >> 11);
		// Passed as drawChar's offY argument and subtracted from y only for cached glyph images.
		// drawChar's parameters are ordered y, x, offY, so offY from here arrives as y.
		int yPos = yPostPad - rightInset;
		int xPos = offX; 
		int i = 0;
		try {
			for (i = 0; i < c.length; i++) {
				// drawChar returns the x position after the character and its letter spacing.
				xPos = drawChar(g, offY, xPos, yPos, c[i]);
			}
		} catch (OutOfMemoryError oomerror) {
			loader.releaseFontData();
			// xPos is already aligned, so the rest is drawn left-anchored from there.
			drawString(g, s.substring(i), xPos, y, (anchor & ~(Graphics.RIGHT | Graphics.HCENTER)) | Graphics.LEFT);
		}

	}

	private int drawChar(Graphics g, int y, int x, int offY, int ch) throws OutOfMemoryError {
		if (isWhitespaceChar(ch)) {
			x += spacingFor(ch, textWidth);
		} else {
			
			//set glyph index
			int glyphI = mapChar(ch);

				
			// Rendering stops once fontData is null, which happens after loadAllGlyphs or
			// setDelegate.
			if (glyphI!=-1 && glyphImages[glyphI] == null && fontData != null) {
				glyphImages[glyphI] = fontData.entries[glyphI].render(color, textWidth);
			}
			if (glyphI!=-1 && glyphImages[glyphI] != null) {
				g.drawImage(glyphImages[glyphI], x, y-offY, Graphics.TOP | Graphics.LEFT);
				// Example: advance 1024 with textWidth 16 moves 8 pixels, and letterSpacing then
				// adds 1.
				x += (getAdvance(glyphI) * textWidth) >> 11;
			} else {
					// Used when mapChar gives -1 or no cached image exists. The loader image is
					// drawn at y without the glyph offset and advances by its own width.
					Image glyph = loader.getGlyphImage(size, color, face, ch);
					g.drawImage(glyph, x, y, Graphics.TOP | Graphics.LEFT);
					x += glyph.getWidth();
			}
		}
		x += letterSpacing;
		return x;
	}

	private int getAdvance(int i) {
		return glyphAdvances[i];
	}

	public final int stringWidth(String s) {
		if (delegate != null) {
			return delegate.stringWidth(s);
		}
		int width = 0;
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			char ch = c[i];
			if (isWhitespaceChar(ch)) {
				width += spacingFor(ch, textWidth) + letterSpacing;
				continue;
			}
			int glyphIndex = mapChar(ch);

			// Out-of-range or negative indexes are measured with glyph 0's advance.
			if (glyphIndex >= glyphCount()) {
				glyphIndex = 0;
			}
			if (glyphIndex < 0) {
				glyphIndex = 0;
			}

			width += ((getAdvance(glyphIndex) * textWidth) >> 11) + letterSpacing;
		}
		return width;
	}

	private int glyphCount() {
		return glyphImages.length;
	}

	private int mapChar(int ch) {
		return IntArrays.binarySearch(charMap, ch);
	}

	private int alignY(int y, int anchor) {
		if ((Graphics.VCENTER & anchor) == Graphics.VCENTER) {
			y -= size / 2;
		} else if ((Graphics.BOTTOM & anchor) == Graphics.BOTTOM) {
			y -= size;
		}
		return y;
	}

	private static int alignX(int x, int anchor, int width) {
		if ((Graphics.RIGHT & anchor) == Graphics.RIGHT) {
			x -= width;
		} else if ((Graphics.HCENTER & anchor) == Graphics.HCENTER) {
			x -= width >> 1;
		}
		return x;
	}

	private static boolean isWhitespaceChar(int ch) {
		// Only U+2000 to U+200D count here. The ordinary space 0x20 goes through mapChar like any
		// other character.
		return ch >= 0x2000 && ch <= 0x200d;
	}

	/**
	 * Widths are fractions of emSize: en 1/2, em 1, three-per-em 1/3, four-per-em 1/4, six-per-em 1/6,
	 * hair 1/8, zero-width 0. Every code in the whitespace range has a case, so -1 is never
	 * returned for it.
	 */
	private static int spacingFor(int ch, int emSize) {
		int spacing = -1;
		switch (ch) {
		case 0x2000:
		case 0x2002:
		case 0x2007:
			spacing = emSize >> 1;
			break;
		case 0x2001:
		case 0x2003:
			spacing = emSize;
			break;
		case 0x2004:
			spacing = emSize / 3;
			break;
		case 0x2005:
		case 0x2008:
			spacing = emSize >> 2;
			break;
		case 0x2006:
		case 0x2009:
			spacing = emSize / 6;
			break;
		case 0x200a:
			spacing = emSize >> 3;
			break;
		case 0x200b:
		case 0x200c:
		case 0x200d:
			spacing = 0;
			break;
		}
		return spacing;
	}

	/**
	 * From this point, drawString and stringWidth forward to font. The glyph cache and tables are
	 * dropped.
	 */
	public final void setDelegate(final TextFont font) {
		this.delegate = font;
		glyphImages = null;
		releaseTables();
	}

	private void releaseTables() {
		this.fontData = null;
		this.charMap = null;
		this.glyphAdvances = null;
	}

	/**
	 * Renders every glyph not yet cached and then clears fontData, so drawChar afterwards uses
	 * only the cache or the loader images.
	 */
	public final void loadAllGlyphs() {
		if (fontData == null) {
			return;
		}
		for (int i = 0; i < glyphImages.length; i++) {
			if (glyphImages[i] == null) {
				glyphImages[i] = fontData.entries[i].render(color, textWidth);
			}
		}
		fontData = null;
	}
}
