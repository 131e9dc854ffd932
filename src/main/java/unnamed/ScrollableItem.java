package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollableItem extends Widget {
	public boolean drawLeftOfCentre = false;
	public boolean drawRightOfCentre = false;
	/**
	 * Snapshots taken in reset. Painting reads these, so changes to drawLeftOfCentre or
	 * drawRightOfCentre show only after the next reset.
	 */
	private boolean leftOfCentre = drawLeftOfCentre;
	private boolean rightOfCentre = drawRightOfCentre;

	public TiledImage content;
	public final void reset() {
		super.reset();
		this.leftOfCentre = this.drawLeftOfCentre;
		this.rightOfCentre = this.drawRightOfCentre;
	}

	public int getHeight() {
		if (this.content != null) {
			return this.content.getHeight() + this.getPaddingBottom() + this.getPaddingTop();
		}
		return 0;
	}

	public int getWidth() {
		if (this.content != null) {
			return this.content.getWidth() + this.paddingRight + this.getPaddingLeft();
		}
		return 0;
	}

	public final void paintContent(Graphics g, int y, int anchor) {
		this.content.draw(g, this.owner.getContentWidth() / 2, y, anchor);
	}

	public void paintContent(Graphics g, int scroll, int top, int bottom) {
		this.screenY = this.yPos + top - scroll + this.getPaddingTop();
		if (this.content != null) {
			if (this.leftOfCentre) {
				this.paintContent(g, this.screenY, Graphics.TOP | Graphics.RIGHT);
			}
			if (this.rightOfCentre) {
				this.paintContent(g, this.screenY, Graphics.TOP | Graphics.LEFT);
			} else {
				this.paintContent(g, this.screenY, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	public final boolean isInteractive() {
		int step;
		step = this.getStyle().getNormalSize();
		// Once enabled it stays so while visible, and hiding always disables it. A disabled item
		// above viewTop or below viewBottom scrolls the owner by one step toward it.
		this.enabled = (this.getHeight() + step > AppCanvas.viewHeight || this.enabled) && this.visible;
		if (!this.enabled) {
			if (this.screenY < this.owner.viewTop) {
				this.owner.scrollBy(0 - step);
			} else if (this.screenY + this.getHeight() > this.owner.viewBottom) {
				this.owner.scrollBy(step);
			}
		}
		return this.enabled;
	}
}
