package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one of two images depending on focus, over a grey bar.
 * 
 */
public class HighlightItem extends ScrollableItem {

  private TiledImage focusedImage;

  private TiledImage unfocusedImage;

  public HighlightItem() {
    // All four values derive from the platform spacing, so they scale together.
    this.defaultPaddingLeft = this.defaultPaddingRight = GekkoMIDlet.getSpacing() * 1;
    this.defaultPaddingTop = GekkoMIDlet.getSpacing() / 2;
    this.defaultMarginLeft = this.defaultMarginRight = GekkoMIDlet.getSpacing() / 2;
  }
  
  public final void setImages(TiledImage unfocused, TiledImage focused) {
    this.unfocusedImage = unfocused;
    this.focusedImage = focused;
    
  }
  
  public final void onActivate() {
    // The activate hook always runs with the focused image as content, whatever the focus state.
    this.content = focusedImage;
    super.onActivate();
  }

  
  public final void paintContent(Graphics g, int scroll, int top, int bottom) {
    // Pick the image for the current focus state.
    this.content = this.selected ? focusedImage : unfocusedImage;
    // The grey bar spans the screen between the side margins. Its height is the bottom parameter.
    g.setColor(0x00ADADAD);
    int w = this.owner.getContentWidth() - this.marginLeft - this.marginRight;
    // The scroll offset is subtracted so the bar scrolls with the page.
    this.screenY = this.yPos + top - scroll;
    g.fillRect(this.marginLeft, this.screenY, w, bottom);
    super.paintContent(g, scroll, top, bottom);
  }
  
}
