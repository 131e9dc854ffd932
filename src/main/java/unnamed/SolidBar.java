/*
 * Paints a rounded box in the unselected background colour, then fills a strip of lineWidth across
 * its top.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class SolidBar extends TextBoxField {
    public SolidBar() {
        defaultPaddingLeft = defaultPaddingRight = GekkoMIDlet.getSpacing() / 2;
        defaultPaddingTop = defaultPaddingBottom = GekkoMIDlet.getSpacing() / 2;
        defaultMarginLeft = defaultMarginRight = GekkoMIDlet.getSpacing() / 2;
    }

    public final void paint(Graphics g, int x, int y, int width, int height) {
        int lineWidth = GekkoMIDlet.getSpacing() / 2;
        int colour = getStyle().getBackgroundColor(false);
        Painter.fillRoundedBox(g, x, y, getAvailableWidth(), height, lineWidth, Graphics.TOP | Graphics.BOTTOM, colour, colour, colour, 0, 0, 100, 0, 1);
        // This strip uses the colour left on g by fillRoundedBox and spans getAvailableWidth, not
        // the width passed in.
        g.fillRect(x, y, getAvailableWidth(), lineWidth);
    }
}
