package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Static drawing helpers: a stack of clip rectangles, rounded boxes and gradients.
 */
public final class Painter {
	private static final Vector clips = new Vector();
	private static int graphicsLevel = -1;

	/** Saves the clip, then narrows it to the rectangle. */
	public static void pushClip(Graphics g, int x, int y, int width, int height) {
		clips.addElement(new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
		g.clipRect(x, y, width, height);
	}

	/** Restores the clip saved by the matching pushClip. */
	public static void popClip(Graphics g) {
		if (!clips.isEmpty()) {
			int[] c = (int[]) clips.lastElement();
			clips.removeElementAt(clips.size() - 1);
			g.setClip(c[0], c[1], c[2], c[3]);
		}
	}

	/**
	 * A box with a vertical gradient from topColor to bottomColor between from and to percent of
	 * its height, corners of the radius at the top (Graphics.TOP) and the bottom
	 * (Graphics.BOTTOM), and a border when borderWidth is set.
	 */
	public static void fillRoundedBox(Graphics g, int x, int y, int width, int height, int radius,
			int corners, int topColor, int bottomColor, int borderColor, int borderWidth, int from,
			int to, int unused, int unused2) {
		radius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
		int start = height * from / 100;
		int end = Math.max(start + 1, height * to / 100);
		for (int row = 0; row < height; row++) {
			int inset = 0;
			if ((corners & Graphics.TOP) != 0 && row < radius) {
				inset = cornerInset(radius, radius - row);
			} else if ((corners & Graphics.BOTTOM) != 0 && row >= height - radius) {
				inset = cornerInset(radius, row - (height - radius - 1));
			}
			int pos = Math.max(0, Math.min(row - start, end - start));
			g.setColor(blend(topColor, bottomColor, pos, end - start));
			g.drawLine(x + inset, y + row, x + width - 1 - inset, y + row);
			if (borderWidth > 0) {
				g.setColor(borderColor);
				g.drawLine(x + inset, y + row, x + inset + borderWidth - 1, y + row);
				g.drawLine(x + width - inset - borderWidth, y + row, x + width - 1 - inset, y + row);
				if (row < borderWidth || row >= height - borderWidth) {
					g.drawLine(x + inset, y + row, x + width - 1 - inset, y + row);
				}
			}
		}
	}

	private static int cornerInset(int radius, int dy) {
		int dx = 0;
		while (dx * dx + dy * dy < radius * radius) {
			dx++;
		}
		return radius - dx;
	}

	private static int blend(int from, int to, int pos, int length) {
		int color = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int a = (from >> shift) & 0xff;
			int b = (to >> shift) & 0xff;
			color |= (a + (b - a) * pos / length) << shift;
		}
		return color;
	}

	public static void fillGradient(Graphics g, int x, int y, int width, int height, int fromColor, int toColor) {
		for (int row = 0; row < height; row++) {
			g.setColor(blend(fromColor, toColor, row, height));
			g.drawLine(x, y + row, x + width - 1, y + row);
		}
	}

	/** A filled box with a border; the flags are not used. */
	public static void drawBox(Graphics g, int x, int y, int width, int height, int fillColor, int borderColor,
			boolean unused, boolean unused2) {
		g.setColor(fillColor);
		g.fillRect(x, y, width, height);
		g.setColor(borderColor);
		g.drawRect(x, y, width - 1, height - 1);
	}

	/** 4 where the device draws RGB images with alpha (MIDP 2), else 1. */
	public static int getGraphicsLevel() {
		if (graphicsLevel < 0) {
			String profiles = System.getProperty("microedition.profiles");
			graphicsLevel = profiles != null && profiles.indexOf("MIDP-2") >= 0 && TransparentImages.supportsAlpha() ? 4 : 1;
		}
		return graphicsLevel;
	}
}
