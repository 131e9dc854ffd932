package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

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
     * The default alignment is 4. alignment starts as a copy of defaultAlignment, so the default 4
     * matches neither 1 nor 8 and paintContent uses the offset branch.
     */
    public LayoutItem() {
        defaultMinWidth = 0;
        defaultAlignment = 4;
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
        // A value of 1 centres in the owner's view and 8 right-aligns against the right margin.
        // Otherwise xPos is shifted by marginLeft from its current value.
        if (alignment == 1) {
            xPos = owner.getContentWidth() / 2 - getWidth() / 2;
        } else if (alignment == 8) {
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
        // Anchor 17 is Graphics.HCENTER | TOP, hence x at half the width.
        getAltFont().drawString(graphics, text, xPos + getWidth() / 2,
                screenY + getPaddingTop(), 17);
    }

    public final void handleAction(int keyCode, int action) {
        if (action == -6 || action == 8 && keyCode != 53) {
            owner.onSelect();
        } else if (action == 1 && keyCode != 50) {
            owner.onKeyMove(1);
        } else if (action == 6 && keyCode != 56) {
            // Scrolls while the item's bottom lies beyond paintBottom and the item is visible;
            // otherwise focus moves with 6.
            if (screenY + getHeight() - getPaddingTop() - spaceAbove > paintBottom
                    && visible) {
                owner.scrollBy(getCurrentFont().size);
            } else {
                owner.onKeyMove(6);
            }
        }
    }

    public final void onPointerPress(int x, int y) {
        owner.onSelect();
    }

    public void paint(Graphics graphics, int x, int y, int width, int height) {
        int fillColour = getStyle().getSize(selected);
        int borderColour = getStyle().getEmphasisSize(selected);
        graphics.setColor(fillColour);
        // When both colours are zero nothing is drawn, so a black fill with a black border never
        // appears.
        if (fillColour != 0 || borderColour != 0) {
            Painter.fillRoundedBox(graphics, x, y, width, height, radius, 48, fillColour, fillColour,
                    borderColour, 1, 0, 100, -1, 1);
        }
    }
}
