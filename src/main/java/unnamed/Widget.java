/*
 * Base for focusable screen items that sit inside a ScrollContainer. Each live property starts
 * from a matching default field, and reset copies the defaults back but leaves label and font as
 * they are. Height comes from the current font size plus padding, and painting goes through hooks
 * that subclasses override. Key actions either select through the owner, scroll the owner by one
 * line, or pass the focus move on.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    /**
     * Container that receives scroll, select and focus-move requests. handleAction and takeFocus
     * need it to be set.
     */
    public ScrollContainer owner;
    private boolean defaultEnabled = true;
    public boolean defaultVisible = true;
    public boolean defaultSelected = false;
    public boolean defaultActive = false;
    /**
     * Field initialisers run in order, so each live value copies the default declared above it.
     */
    public boolean enabled = defaultEnabled;
    public boolean visible = defaultVisible;
    public boolean active = defaultActive;
    public boolean selected = defaultSelected;
    public int marginLeft = 0;
    public int marginRight = 0;
    /**
     * Copied from the margins declared just above, so both defaults are 0.
     */
    public int defaultMarginLeft = marginLeft;
    public int defaultMarginRight = marginRight;
    public int defaultPaddingTop = 0;
    public int defaultPaddingBottom = 0;
    public int defaultPaddingLeft = 0;
    public int defaultPaddingRight = 0;
    public TextStyle font = null;
    public int paddingBottom = defaultPaddingBottom;
    public int paddingRight = defaultPaddingRight;
    public int paddingLeft = defaultPaddingLeft;
    public int paddingTop = defaultPaddingTop;
    public String defaultText = "";
    public String defaultLabel = "DEFAULT";
    public String label = defaultLabel;
    public String text = defaultText;
    public int defaultXPos = 0;
    public int defaultYPos = 0;
    public int defaultScreenY = -1;
    public int defaultLabelMode = 4;
    public int defaultLabelColumnWidth = 0;
    public int labelColumnWidth = defaultLabelColumnWidth;
    public int xPos = defaultXPos;
    /**
     * Starts at -1. handleAction compares it with the owner's view edges.
     */
    public int screenY = defaultScreenY;
    public int labelMode = defaultLabelMode;
    public int yPos = defaultYPos;

    /**
     * label, font and the default fields themselves are not restored.
     */
    public void reset() {
        enabled = defaultEnabled;
        visible = defaultVisible;
        selected = defaultSelected;
        active = defaultActive;
        labelColumnWidth = defaultLabelColumnWidth;
        marginLeft = defaultMarginLeft;
        marginRight = defaultMarginRight;
        paddingTop = defaultPaddingTop;
        paddingBottom = defaultPaddingBottom;
        paddingLeft = defaultPaddingLeft;
        paddingRight = defaultPaddingRight;
        text = defaultText;
        xPos = defaultXPos;
        yPos = defaultYPos;
        screenY = defaultScreenY;
        labelMode = defaultLabelMode;
    }

    public void setLocation(int x, int y) {
        // The left padding is added to x, so the stored xPos is already shifted.
        xPos = x + getPaddingLeft();
        yPos = y;
    }

    public int getHeight() {
        // A hidden widget takes no height. Otherwise height is line size plus top and bottom
        // padding, e.g. 12 + 2 + 3 = 17.
        return visible ? getCurrentFont().size + getPaddingTop() + getPaddingBottom() : 0;
    }

    /**
     * Returns the same value as getHeight. Because this method is final, subclasses change height
     * only by overriding getHeight.
     */
    public final int getTotalHeight() {
        return getHeight();
    }

    /**
     * An enabled, visible widget takes the focus by becoming selected. Any other widget passes the
     * direction on to its owner, which must be set.
     */
    public void takeFocus(int direction) {
        if (isInteractive()) {
            selected = true;
            return;
        }
        owner.onKeyMove(direction);
    }

    public void clearSelected() {
        selected = false;
    }

    public void onDeactivate() {
    }

    public void onActivate() {
    }

    /**
     * This switches on the action, not the key code. UP and DOWN first scroll the owner by one
     * line while the widget reaches past the view edge. They only move focus once it fits.
     */
    public void handleAction(int keyCode, int action) {
        switch (action) {
            case -6:
            case Canvas.FIRE:
                owner.onSelect();
                break;
            case Canvas.UP:
                // A top edge above the view means the widget is cut off at the top. While the
                // widget is visible, the owner scrolls up by one font line instead of moving
                // focus.
                if (screenY < owner.viewTop && visible) {
                    owner.scrollBy(-getCurrentFont().size);
                    break;
                }
                owner.onKeyMove(Canvas.UP);
                break;
            case Canvas.DOWN:
                // Uses the bottom edge less the top padding. Example: screenY 100, height 17 and
                // paddingTop 2 give 115, which is past a viewBottom of 110, so the owner scrolls
                // down one line.
                if (screenY + getHeight() - getPaddingTop() > owner.viewBottom && visible) {
                    owner.scrollBy(getCurrentFont().size);
                    break;
                }
                owner.onKeyMove(Canvas.DOWN);
                break;
            default:
                break;
        }
    }

    public void onPointerPress(int x, int y) {
    }

    public String applyLabel(String label) {
        this.label = label;
        return this.label;
    }

    public int getLabelWidth() {
        return 0;
    }

    /**
     * Disabled or hidden widgets do not take focus.
     */
    public boolean isInteractive() {
        return enabled && visible;
    }

    public void setVisible(boolean show) {
        visible = show;
    }

    public void setLabel(String text) {
        this.label = text;
    }

    public void paint(Graphics canvas, int x, int y, int width, int height) {
    }

    public void paintContent(Graphics canvas, int scroll, int top, int bottom) {
    }

    public final TextFont getCurrentFont() {
        // Picks the selected or unselected variant of the style.
        return getStyle().getStyle(selected);
    }

    public final TextFont getAltFont() {
        return getStyle().getAlternateStyle(selected);
    }

    public TextStyle getStyle() {
        // Falls back to the shared default metrics while no style is set.
        return font != null ? font : ScrollContainer.defaultMetrics;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * The viewport is not passed on; only the scroll value and the bounds reach paintContent.
     */
    public void paintWith(Graphics canvas, int scroll, int top, int bottom, Viewport viewport) {
        paintContent(canvas, scroll, top, bottom);
    }
}
