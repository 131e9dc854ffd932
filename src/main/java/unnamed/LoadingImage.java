/*
 * Placeholder item that fills its area with a solid colour and blinks "Loading image" until
 * setImageLoaded(true) is called. After that, the superclass paints the content. While the item is
 * visible, it is registered as tickable. Each tick flips the blink and asks for a repaint, then
 * schedules the next tick 750 ms later. Until the image loads, its size comes from baseWidth and
 * baseHeight plus padding.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LoadingImage extends ScrollableItem implements Tickable {
    /**
     * volatile so a write from any thread is seen by the painting code.
     */
    private volatile boolean imageLoaded = false;
    public int baseWidth;
    public int baseHeight;
    /**
     * Its parity picks the blink text: even values show a blank and odd values show the message.
     */
    private int frameCounter = 0;

    public LoadingImage() {
        defaultPaddingLeft = defaultPaddingRight = GekkoMIDlet.getSpacing() / 2;
        defaultPaddingTop = GekkoMIDlet.getSpacing() / 2;
        defaultMarginLeft = defaultMarginRight = GekkoMIDlet.getSpacing() / 2;
    }

    public final int getHeight() {
        // Before loading, with baseHeight 40 and padding of 4 at top and bottom, the height is 48.
        return imageLoaded ? super.getHeight() : (baseHeight + getPaddingBottom() + getPaddingTop());
    }

    public final int getWidth() {
        return imageLoaded ? super.getWidth() : (baseWidth + getPaddingLeft() + paddingRight);
    }

    /**
     * Tick registration follows visibility, so a hidden placeholder stops requesting repaints.
     */
    public final void setVisible(boolean visible) {
        if (visible) {
            GekkoMIDlet.getCanvas().addTickable(this);
        } else {
            GekkoMIDlet.getCanvas().removeTickable(this);
        }
        super.setVisible(visible);
    }

    public final void paintContent(Graphics g, int scroll, int top, int bottom) {
        this.screenY = this.yPos + top - scroll;
        try {
            int w = this.owner.getContentWidth() - this.marginLeft - this.marginRight;
            this.paint(g, this.marginLeft, this.screenY, w, this.getHeight());
            if (!this.imageLoaded) {
                // blinking placeholder text while the image is loading
                String message = frameCounter % 2 == 0 ? " " : "Loading image";
                Font font = g.getFont();
                g.setColor(-16777216);
                int textWidth = font.stringWidth(message);
                // The text is centred on the whole screen width, not on the item's content width.
                g.drawString(message, (GekkoMIDlet.getScreenWidth() - textWidth) / 2,
                        this.screenY + this.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            } else {
                super.paintContent(g, scroll, top, bottom);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public final void paint(Graphics g, int x, int y, int width, int height) {
        g.setColor(11382189);
        g.fillRect(x, y, width, height);
    }

    public final long nextUpdateTime() {
        // Advancing the counter here is what makes the text blink, once per 750 ms tick.
        frameCounter++;
        this.owner.repaintRegion(this.yPos, this.getHeight());
        GekkoMIDlet.requestRepaint();
        return System.currentTimeMillis() + 750L;
    }

    public final void setImageLoaded(boolean imageLoaded) {
        // Only loading stops ticking; setting false again does not register the item.
        if (imageLoaded) {
            GekkoMIDlet.getCanvas().removeTickable(this);
        }
        this.imageLoaded = imageLoaded;
    }

}
