package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LayoutItem extends Widget {
    public int defaultMinWidth;
    public int defaultAlignment;
    private int minWidth;
    public int alignment;
    public int defaultRadius;
    private int radius;
    public int defaultSpaceAbove;
    public int defaultSpaceBelow;
    public int spaceAbove;
    private int spaceBelow;
    public int paintBottom;
    private int measuredWidth;

    /**
     * The default alignment is LEFT. alignment starts as a copy of defaultAlignment, so the default
     * matches neither HCENTER nor RIGHT and paintContent uses the offset branch.
     */
    public LayoutItem() {
        defaultMinWidth = 0;
        defaultAlignment = Graphics.LEFT;
        defaultRadius = 0;
        defaultSpaceAbove = 0;
        defaultSpaceBelow = 0;
        minWidth = defaultMinWidth;
        alignment = defaultAlignment;
        radius = defaultRadius;
    }

    /**
     * Copies the defaults into the working fields again, including alignment.
     */
    public void reset() {
        super.reset();
        minWidth = defaultMinWidth;
        alignment = defaultAlignment;
        radius = defaultRadius;
        spaceAbove = defaultSpaceAbove;
        spaceBelow = defaultSpaceBelow;
    }

    public final int getHeight() {
        if (visible) {
            return getAltFont().size + getPaddingTop() + getPaddingBottom()
                    + spaceAbove + spaceBelow;
        }
        return 0;
    }

    public final int getWidth() {
        // Text width plus 10 plus paddings and margins, but no less than minWidth. 40 px of text
        // with zero extras gives 50.
        measuredWidth = getAltFont().stringWidth(text) + 10
                + getPaddingLeft() + paddingRight + marginLeft
                + marginRight;
        if (minWidth > measuredWidth) {
            return minWidth;
        }
        return measuredWidth;
    }

    public final void setLocation(int x, int y) {
        xPos = x;
        yPos = y;
    }

    public final void paintContent(Graphics graphics, int scroll, int top,
                                   int bottom) {
        paintBottom = bottom;
        // HCENTER centres in the owner's view and RIGHT right-aligns against the right margin.
        // Otherwise xPos is shifted by marginLeft from its current value.
        if (alignment == Graphics.HCENTER) {
            xPos = owner.getContentWidth() / 2 - getWidth() / 2;
        } else if (alignment == Graphics.RIGHT) {
            xPos = owner.getContentWidth() - GekkoMIDlet.getRightMargin()
                    - getWidth();
        } else {
            xPos += marginLeft;
        }
        screenY = yPos + top + spaceAbove - scroll;
        paint(graphics, xPos, screenY, getWidth()
                        - (marginLeft + marginRight),
                getHeight()
                        - (spaceBelow + spaceAbove));
        // Anchored at the top centre, hence x at half the width.
        getAltFont().drawString(graphics, text, xPos + getWidth() / 2,
                screenY + getPaddingTop(), Graphics.HCENTER | Graphics.TOP);
    }

    public final void handleAction(int keyCode, int action) {
        if (action == -6 || action == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
            owner.onSelect();
        } else if (action == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
            owner.onKeyMove(Canvas.UP);
        } else if (action == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
            // Scrolls while the item's bottom lies beyond paintBottom and the item is visible;
            // otherwise focus moves with DOWN.
            if (screenY + getHeight() - getPaddingTop() - spaceAbove > paintBottom
                    && visible) {
                owner.scrollBy(getCurrentFont().size);
            } else {
                owner.onKeyMove(Canvas.DOWN);
            }
        }
    }

    public final void onPointerPress(int x, int y) {
        owner.onSelect();
    }

    public void paint(Graphics graphics, int x, int y, int width, int height) {
        int fillColour = getStyle().getBackgroundColor(selected);
        int borderColour = getStyle().getBorderColor(selected);
        graphics.setColor(fillColour);
        // When both colours are zero nothing is drawn, so a black fill with a black border never
        // appears.
        if (fillColour != 0 || borderColour != 0) {
            Painter.fillRoundedBox(graphics, x, y, width, height, radius, Graphics.TOP | Graphics.BOTTOM, fillColour, fillColour,
                    borderColour, 1, 0, 100, -1, 1);
        }
    }
}
