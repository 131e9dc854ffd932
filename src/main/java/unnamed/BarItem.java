package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Bar background with side lines, painted in the style's selected or unselected colours; collapsed
 * changes how the bottom edge is drawn.
 */
public class BarItem extends ScrollableItem {
    public boolean collapsed = false;

    public BarItem() {
        defaultOffsetX = defaultOffsetY = GekkoMIDlet.getSpacing() / 4;
        defaultTopPadding = defaultRightPadding = GekkoMIDlet.getSpacing() / 4;
        defaultIndent = GekkoMIDlet.getSpacing() / 2;
    }

    public final void paintWith(Graphics g, int y, int scroll, int width, Viewport viewport) {
        // The bar is painted at yPos + scroll - y; screenY keeps that plus the indent. With
        // yPos 100, scroll 20, y 0 and indent 8, screenY is 128 and the bar is drawn at 120.
        this.screenY = this.yPos + scroll - y + this.getIndent();
        paint(g, GekkoMIDlet.getSpacing() / 2, this.screenY - this.getIndent(), this.owner.getContentWidth(), this.getHeight());
        super.paintWith(g, y, scroll, width, viewport);
    }

    public final void paint(Graphics g, int x, int y, int width, int height) {
        int backgroundColour = this.getStyle().getSize(this.selected);
        int lineWidth = GekkoMIDlet.getSpacing();
        int lineColour = this.getStyle().getEmphasisSize(this.selected);
        // A colour of 0 skips the panel, and 0 at the line check below skips the side lines.
        if (backgroundColour != 0) {
            g.setColor(backgroundColour);
            Painter.fillRoundedBox(g, this.offsetX, y, width - this.offsetX - this.offsetY - 1, height, lineWidth - 4, 48, backgroundColour, backgroundColour, lineColour, 1, 0, 100, 0, 1);
            if (!collapsed) {
                g.setColor(backgroundColour);
                // Fills a strip lineWidth high along the bottom, the same width as the panel.
                g.fillRect(this.offsetX, (y + height) - lineWidth, width - this.offsetX - this.offsetY - 1, lineWidth);
            }
        }
        if (lineColour != 0) {
            g.setColor(lineColour);
            // When collapsed the side lines stop lineWidth above the bottom edge.
            g.drawLine(this.offsetX, y + lineWidth, this.offsetX, (y + height) - (collapsed ? lineWidth : 0));
            g.drawLine((width - this.offsetY) - 2, y + lineWidth, (width - this.offsetY) - 2, (y + height) - (collapsed ? lineWidth : 0));
        }
    }
}
