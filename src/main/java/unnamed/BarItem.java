/*
 * Paints a rounded bar behind a scrollable item, with vertical lines down both sides. paintWith
 * works out the item's screen position, draws the bar with paint, then lets the superclass paint
 * the content. The collapsed flag changes how the bottom edge is drawn.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class BarItem extends ScrollableItem {
    /**
     * When true, the bottom strip is not filled and both side lines stop one line width above the
     * bottom.
     */
    public boolean collapsed = false;

    public BarItem() {
        defaultMarginLeft = defaultMarginRight = GekkoMIDlet.getSpacing() / 4;
        defaultPaddingRight = defaultPaddingLeft = GekkoMIDlet.getSpacing() / 4;
        defaultPaddingTop = GekkoMIDlet.getSpacing() / 2;
    }

    public final void paintWith(Graphics g, int scroll, int top, int bottom, Viewport viewport) {
        // The bar is painted at yPos + top - scroll; screenY keeps that plus the top padding. With
        // yPos 100, top 20, scroll 0 and top padding 8, screenY is 128 and the bar is drawn at 120.
        this.screenY = this.yPos + top - scroll + this.getPaddingTop();
        paint(g, GekkoMIDlet.getSpacing() / 2, this.screenY - this.getPaddingTop(), this.owner.getContentWidth(), this.getHeight());
        super.paintWith(g, scroll, top, bottom, viewport);
    }

    public final void paint(Graphics g, int x, int y, int width, int height) {
        int backgroundColour = this.getStyle().getBackgroundColor(this.selected);
        int lineWidth = GekkoMIDlet.getSpacing();
        int lineColour = this.getStyle().getBorderColor(this.selected);
        // A colour of 0 means no background is drawn, and that check also skips the bottom strip.
        if (backgroundColour != 0) {
            g.setColor(backgroundColour);
            Painter.fillRoundedBox(g, this.marginLeft, y, width - this.marginLeft - this.marginRight - 1, height, lineWidth - 4, Graphics.TOP | Graphics.BOTTOM, backgroundColour, backgroundColour, lineColour, 1, 0, 100, 0, 1);
            if (!collapsed) {
                g.setColor(backgroundColour);
                // When not collapsed, covers the bottom lineWidth rows with a plain rectangle in
                // the background colour.
                g.fillRect(this.marginLeft, (y + height) - lineWidth, width - this.marginLeft - this.marginRight - 1, lineWidth);
            }
        }
        if (lineColour != 0) {
            g.setColor(lineColour);
            // Side lines start one lineWidth below the top of the bar.
            g.drawLine(this.marginLeft, y + lineWidth, this.marginLeft, (y + height) - (collapsed ? lineWidth : 0));
            g.drawLine((width - this.marginRight) - 2, y + lineWidth, (width - this.marginRight) - 2, (y + height) - (collapsed ? lineWidth : 0));
        }
    }
}
