/*
 * Keeps three pools of CustomFont, one for each height class code (-1, -2, -3), and hands out
 * fonts by height, colour and face. The constructor creates one font per class to record its pixel
 * size, which also seeds each pool. getFont maps a pixel height to the nearest class, then reuses
 * a pooled font through findFont or builds one with createFont. findFont can derive a recoloured
 * copy from a font of the same face, and both paths add new fonts to the pool. chooseHeightClass
 * picks a class from screen dimensions using the recorded sizes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class FontCatalog extends FontBase {
	/** Fonts per height class: -1 small, -2 medium, -3 large */
	private Vector smallFonts = new Vector();
	private Vector mediumFonts = new Vector();
	private Vector largeFonts = new Vector();

	/**
	 * Pixel heights measured from the fonts the constructor creates. getSizeFor and getFont read
	 * them.
	 */
	private int smallSize;
	private int mediumSize;
	private int largeSize;
	public FontCatalog() { 
		super(null);
		// Each call also adds a colour 0, face 0 font to its pool, so face 0 always has a font
		// that findFont can copy.
		smallSize = createFont(-1, 0, 0).size;
		mediumSize = createFont(-2, 0, 0).size;
		largeSize = createFont(-3, 0, 0).size;
	}

	/**
	 * Widths under 135 always give the small class, whatever the height says.
	 */
	public final  int chooseHeightClass(final int width, final int height) {
		// Example with smallSize 15 and mediumSize 18: height 240 starts at -1. 240/15 = 16 > 12
		// moves it to -2, and 240/18 = 13 > 12 with 240 < 300 moves it to -3. Height 320 stays -2
		// because of the 300 limit.
		int heightClass = -2;
		
		if (height <= 250) {
			heightClass = -1;
		}
		if ((height / getSizeFor(heightClass) > 12)) {
			heightClass = -2;
			if((height / getSizeFor(heightClass) > 12)  && height < 300) {
				heightClass = -3;
			}
			
		}


		if (width < 135) {
			heightClass = -1;
		}
		
		return heightClass;
	}

	public final  TextFont getFont(final int height, int color,
			int face) {
		int h;
		// Example with smallSize 12 and mediumSize 16: height 14 gives 2 > 2, which is false, so
		// -1. Height 15 gives 3 > 1, so -2. A height exactly between two sizes gets the smaller
		// class.
		if (height >= 0) {
			if (height <= smallSize) {
				h = -1;
			} else if (height <= mediumSize) {
				if ((height - smallSize) > mediumSize - height) {
					h = -2;
				} else {
					h = -1;
				}
			} else {
				// Heights at or above largeSize, or nearer to it than to mediumSize, give -3. A
				// tie stays -2.
				if (height >= largeSize || (height - mediumSize) > largeSize
						- height) {
					h = -3;
				} else {
					h = -2;
				}
			}
		} else {
			// Negative heights are used as class codes directly. Any code other than -1, -2 or -3
			// makes both findFont and createFont print an error and return null, so getFont
			// returns null.
			h = height;
		}

		CustomFont f = findFont(h, color, face);
		if (f == null) {
			f = createFont(h, color, face);
		}
		return f;
	}

	private CustomFont createFont(final int height, int color, int face) {
		Vector list;
		int fontSize;
		// The default case returns before list is used, so list is assigned on every path that
		// reaches addElement.
		switch (height) {
		default:
			System.err.println("Incorrect height!: " + height);
			return null;
		case -1:
			fontSize = Font.SIZE_SMALL;
			list = smallFonts;
			break;
		case -2:
			fontSize = Font.SIZE_MEDIUM;
			list = mediumFonts;
			break;
		case -3:
			fontSize = Font.SIZE_MEDIUM;
			list = largeFonts;
		}
		Font base = Font.getFont(Font.FACE_PROPORTIONAL, face, fontSize);
		CustomFont f = new CustomFont(base, height, color, face);
		// The font joins its pool, so later findFont calls with the same colour and face return
		// it.
		list.addElement(f);
		return f;
	}

	private CustomFont findFont(final int height, int color, int face) {
		Vector list;

		switch (height) {
		default:
			System.err.println("Incorrect height!: " + height);
			DebugLog.trace();
			return null;
		case -1:
			list = smallFonts;
			break;
		case -2:
			list = mediumFonts;
			break;
		case -3:
			list = largeFonts;
			break;
		}

		// An exact colour and face match wins; otherwise the last font of the same face is copied
		// with withColor(color) and added to the pool. Null if no face matches.
		CustomFont faceMatch = null;
		for (int i = 0; i < list.size(); i++) {
			CustomFont f = (CustomFont) list.elementAt(i);
			if (matchesColor(color, f)
					&& f.face == face) {
				return f;
			}
			if (f.face == face) {
				faceMatch = f;
			}
		}
		if (faceMatch != null) {
			CustomFont f = faceMatch.withColor(color);
			list.addElement(f);
			return f;
		}
		return null;
	}

	/**
	 * Values other than the three class codes come back unchanged, as if they were already pixel
	 * sizes.
	 */
	public final int getSizeFor(int type) {
		switch (type) {
		default:
			return type;
		case -1:
			return smallSize;
		case -2:
			return mediumSize;
		case -3:
		return largeSize;
		}
	}
}
