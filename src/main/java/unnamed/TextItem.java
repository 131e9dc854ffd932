/*
 * Holds a text string laid out at full screen width, wrapping it into its parent's measured width
 * for height and drawing it through TextLayoutCache with the form item's style. Null text takes no
 * space and draws nothing.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends LayoutElement {
    public String text;

    public TextItem(String text) {
        this.text = text;
    }

    public final int getContentWidth() {
        return GekkoMIDlet.getScreenWidth();
    }

    public final void paint(FormItem formItem, Graphics graphics, boolean focused, int x, int width, int y, int height, int rowIndex) {
        if (text == null) {
            return;
        }
        // Zero or negative sizes skip drawing entirely.
        if (width > 0 && height > 0) {
            TextLayoutCache.drawText(graphics, text, x, y, width, height, formItem.getStyle(), formItem.focused);
        }
    }

    public final int getContentHeight() {
        if (text == null) {
            return 0;
        }
        // Height wraps to the measured width minus both margins; null text takes no space.
        return TextLayoutCache.measureText(text, getMeasuredSize() - marginLeft - marginRight, parent.getStyle());
    }
}
