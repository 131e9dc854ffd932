/*
 * A hidden row that pairs a left image item with a centred text line, laid out in group 1 with
 * margins and padding taken from the spacing. The text-only form starts with a loading placeholder
 * that setImage fills in later. The icon form reuses the same layout but swaps in a fixed icon.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class HeaderRow extends FormItem implements Tickable {
    public HeaderRow(final String text) {
        this.children = new LayoutElement[] { new LoadingItem(), new TextItem(text) };
        this.layoutGroup = 1;
        this.children[1].alignment = Graphics.VCENTER | Graphics.HCENTER;
        this.children[1].setMargins(0, 0, GekkoMIDlet.getSpacing(), 0);
        this.setMargins(0, 0, GekkoMIDlet.getSpacing() / 2, 0);
        this.setPadding(0, GekkoMIDlet.getSpacing(), 0, 0);
        this.visible = false;
    }

    /**
     * this(text) sets the layout group, margins, padding and visibility first. The children are
     * then replaced, so this form holds an IconItem and no LoadingItem.
     */
    public HeaderRow(final TiledImage icon, final String text) {
        this(text);
        this.children = new LayoutElement[] { new IconItem(icon), new TextItem(text) };
        this.children[1].alignment = Graphics.VCENTER | Graphics.HCENTER;
        this.children[1].setMargins(0, 0, GekkoMIDlet.getSpacing(), 0);
    }

    /**
     * This method and the other LoadingItem methods below assume the text-only constructor, whose
     * first child is a LoadingItem.
     */
    public final void setImage(final TiledImage image) {
        ((LoadingItem)this.children[0]).image = image;
        ((LoadingItem)this.children[0]).setLoaded(true);
    }

    public final void setPlaceholderWidth(final int width) {
        ((LoadingItem)this.children[0]).placeholderWidth = width;
    }

    public final void setPlaceholderHeight(final int height) {
        ((LoadingItem)this.children[0]).placeholderHeight = height;
    }

    public final long nextUpdateTime() {
        return ((LoadingItem)this.children[0]).nextUpdateTime();
    }
}
