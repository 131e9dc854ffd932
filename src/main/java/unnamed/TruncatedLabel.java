/*
 * Single-line label that shows the full text when it fits. Otherwise it shows a copy truncated
 * with "..". While a too-wide label has focus, it is registered as tickable. Every 100 ms the
 * scroll offset is taken from an animator made of a fixed timer followed by scroller, and the
 * animator restarts each time it expires. drawText clips to the column and shifts the text left by
 * the offset.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class TruncatedLabel extends LayoutElement implements Tickable {
    public String label;
    /**
     * Pixel distance for the scroll, set by measure.
     */
    private int scrollRange = 0;
    public int scrollOffset = 0;
    /**
     * Truncated text drawn when not scrolling; it equals label when the label fits.
     */
    public String displayText;

    private EasingTimer scroller;
    private FrameTimeline animator;
    public boolean scrolling;

    public TruncatedLabel(String label) {
        this.label = label;
        // Retimed by measure from scrollRange; the timeline plays the 800 ms timer first.
        scroller = new EasingTimer(0, 1000);
        animator = new FrameTimeline(new EasingTimer[]{
                new EasingTimer(2, 800, 0, 0), scroller});
    }

    public final void onBlur() {
        super.onBlur();
        GekkoMIDlet.getCanvas().removeTickable(this);
        // Blur stops ticking and resets the offset so the truncated text is drawn from its start
        // again.
        scrollOffset = 0;
        scrolling = false;
    }

    public final void onFocus() {
        super.onFocus();
        // Only registers for ticks when the full label is wider than the measured size; scrolling
        // then makes drawText draw the whole label instead of the truncated one.
        if((this.getContentWidth() + marginLeft + marginRight) > getMeasuredSize()) {
            GekkoMIDlet.getCanvas().addTickable(this);
            animator.restart();
            scrolling = true;
        }
    }

    /**
     * Calculates the item's measurements
     */
    public final int measure(FormItem form, int maxWidth) {
        int measuredSize = super.measure(form, maxWidth);
        int contentWidth;
        // contentWidth includes both margins, matching the check in onFocus.
        if ((contentWidth = getContentWidth() + marginLeft + marginRight) > measuredSize) {
            displayText = getStyle().getStyle(true).truncate(
                    label, measuredSize - marginLeft - marginRight, "..");
            // The range overshoots by a third of the measured width. With content 200 and measured
            // 120, it is 80 + 40 = 120.
            scrollRange = contentWidth - measuredSize + measuredSize / 3;
            // Timing scales with the range; in that example the second argument is 120 * 30 =
            // 3600.
            scroller.restart(0, scrollRange * 30, 0, scrollRange);
        } else {
            displayText = label;
        }
        return measuredSize;
    }

    public final long nextUpdateTime() {
        long timeMillis = System.currentTimeMillis();
        // Restarting on expiry makes the animation repeat while focus lasts.
        if (animator.isExpired()) {
            animator.restart();
        }
        scrollOffset = animator.value();
        // The parent is repainted, not just this label, so its region is redrawn with the new
        // offset.
        parent.repaint();
        GekkoMIDlet.requestRepaint();
        return timeMillis + 100L;
    }

    /**
     * Returns the width of the full label text
     */
    public final int getContentWidth() {
        return getStyle().getStyle(true).stringWidth(label);
    }

    public final void paint(FormItem item, Graphics g, boolean focused,
                               int x, int width, int y, int height, int rowIndex) {
        drawText(g, x, width, y, getStyle().getStyle(focused));
    }

    private void drawText(Graphics g, int x, int width, int y, TextFont font) {
        if (label == null) {
            return;
        }
        int height = GekkoMIDlet.getScreenHeight();
        // The clip spans the full screen height but only the given width, hiding text shifted past
        // the column.
        Painter.pushClip(g, x, 0, width, height);
        // When scrolling, the whole label is drawn; otherwise the truncated displayText is drawn.
        if (scrolling) {
            font.drawString(g, label, x - scrollOffset, y, Graphics.TOP | Graphics.LEFT);
        } else {
            font.drawString(g, displayText, x - scrollOffset, y, Graphics.TOP | Graphics.LEFT);
        }
        Painter.popClip(g);
    }

    public final int getContentHeight() {
        // Height comes from the parent's style, not this label's, using its focused font size.
        return parent.getStyle().getStyle(true).size;
    }
}
