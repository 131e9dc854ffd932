package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollableItem extends Widget {
	public boolean enabled2 = false;
	public boolean highlighted = false;
	/**
	 * Snapshots taken in reset. Painting reads these, so changes to enabled2 or highlighted show
	 * only after the next reset.
	 */
	private boolean wasEnabled = enabled2;
	private boolean wasHighlighted = highlighted;

	public TiledImage content;
	public final void reset() {
		super.reset();
		this.wasEnabled = this.enabled2;
		this.wasHighlighted = this.highlighted;
	}

	public int getHeight() {
		if (this.content != null) {
			return this.content.getHeight() + this.getLeftPadding() + this.getIndent();
		}
		return 0;
	}

	public int getHeight2() {
		if (this.content != null) {
			return this.content.getWidth() + this.topPadding + this.getRightPadding();
		}
		return 0;
	}

	public final void paintContent(Graphics g2d, int x, int y) {
		this.content.draw(g2d, this.owner.getContentWidth() / 2, x, y);
	}

	public void paintContent(Graphics g2d, int baseX, int baseY, int originY) {
		this.selectedIndex = this.yPos + baseY - baseX + this.getIndent();
		if (this.content != null) {
			if (this.wasEnabled) {
				this.paintContent(g2d, this.selectedIndex, 24);
			}
			if (this.wasHighlighted) {
				this.paintContent(g2d, this.selectedIndex, 20);
			} else {
				this.paintContent(g2d, this.selectedIndex, 17);
			}
		}
	}

	public final boolean isInteractive() {
		int itemHeight;
		itemHeight = this.getStyle().getNormalSize();
		// Once enabled it stays so while visible, and hiding always disables it. A disabled item
		// above viewTop or below viewBottom scrolls the owner by the item height toward it.
		this.enabled = (this.getHeight() + itemHeight > AppCanvas.viewHeight || this.enabled) && this.visible;
		if (!this.enabled) {
			if (this.selectedIndex < this.owner.viewTop) {
				this.owner.scrollBy(0 - itemHeight);
			} else if (this.selectedIndex + this.getHeight() > this.owner.viewBottom) {
				this.owner.scrollBy(itemHeight);
			}
		}
		return this.enabled;
	}
}
