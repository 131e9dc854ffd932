/*
 * Keeps a paint area's left, top, width and bottom clip edge, and tests rectangles against it.
 */
package unnamed;

/**
 * The area of the screen being painted.
 */
public final class Viewport {
	private final int x;
	private final int y;
	private final int width;
	public int clipBottom;

	public Viewport(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.clipBottom = y + height;
	}

	public final boolean intersects(int x, int y, int width, int height) {
		// Comparisons are strict, so a rectangle that only touches an edge does not overlap.
		return x < this.x + this.width && x + width > this.x && y < clipBottom && y + height > this.y;
	}
}
