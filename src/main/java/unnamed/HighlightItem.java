package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one of two images depending on focus, over a grey bar.
 * 
 */
public class HighlightItem extends ScrollableItem {

  private TiledImage focusedItem;

  private TiledImage unfocusedItem;

  public HighlightItem() {
    // All four values derive from the platform spacing, so they scale together.
    this.defaultPaddingLeft = this.defaultPaddingRight = GekkoMIDlet.getSpacing() * 1;
    this.defaultPaddingTop = GekkoMIDlet.getSpacing() / 2;
    this.defaultMarginLeft = this.defaultMarginRight = GekkoMIDlet.getSpacing() / 2;
  }
  
  public final void setItems(TiledImage unfocused, TiledImage focused) {
    this.unfocusedItem = unfocused;
    this.focusedItem = focused;
    
  }
  
  public final void onActivate() {
    // The activate hook always runs with the focused image as content, whatever the focus state.
    this.content = focusedItem;
    super.onActivate();
  }

  
  public final void paintContent(Graphics g, int scroll, int top, int bottom) {
    // Pick the image for the current focus state.
    this.content = this.selected ? focusedItem : unfocusedItem;
    // The grey bar spans the screen between the side margins. Its height is the bottom parameter.
    g.setColor(0x00ADADAD);
    int w = this.owner.getContentWidth() - this.marginLeft - this.marginRight;
    // The scroll offset is subtracted so the bar scrolls with the page.
    this.screenY = this.yPos + top - scroll;
    g.fillRect(this.marginLeft, this.screenY, w, bottom);
    super.paintContent(g, scroll, top, bottom);
  }
  
}
