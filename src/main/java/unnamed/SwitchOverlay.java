/*
 * Outside touch mode, on devices that support alpha and are not flagged as buggy, sweeps a shadow
 * image across the focused item, or across the selected row of a focused ItemList. As a Tickable,
 * nextUpdateTime moves shadowX right by 15 every 50 ms, and past the right limit it resets to -9
 * and pauses 1500 ms. paint draws the image at shadowX. A key press resets the sweep and makes
 * paint look the image up again for the possibly new height. hide unregisters the tickable.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class SwitchOverlay extends ScrollContainer implements Tickable {
   /**
	 * Cache that holds the shadow image.
	 */
	public ImageCache imageCache;
	
	/**
	 * Current X coordinate for scroll shadow.
	 */
	public int shadowX = -9;	

	private TiledImage shadowImage;
	
	private boolean shadowLoaded;
	
	public SwitchOverlay(ImageCache imageCache) {
		this.imageCache = imageCache;
	}
	
	public final void paint(Graphics g, int top, int bottom, Viewport viewport) {		
		super.paint(g, top, bottom, viewport);
		try {
			if(GekkoMIDlet.isTouchMode()) {
				return;
			}
			if(!TransparentImages.isBuggyDevice() && TransparentImages.supportsAlpha()){
				if(TextBoxField.class.isAssignableFrom(focusedItem.getClass()))
					return;
				if(TabBar.class.isAssignableFrom(focusedItem.getClass()))
					return;
				int shadowHeight = focusedItem.getHeight();
				int yCoord = focusedItem.screenY;
				// For an ItemList the shadow covers only the selected row. Its y is summed from
				// the rows above it: rows 20 and 30 high above focusIndex 2 put it 50 below the
				// list's screenY.
				if(ItemList.class.isAssignableFrom(focusedItem.getClass())) {
					ItemList itemList = (ItemList) focusedItem;
					shadowHeight = itemList.getSelectedItem().getTotalHeight();
					for(int k = 0; k < itemList.focusIndex; k++)
						yCoord += itemList.getItem(k).getTotalHeight();
				}
				// The image is looked up once and keyed by "s" plus the height, so a height of 24
				// gives "s24". The flag stays set until onKeyPress clears it.
				if(!shadowLoaded) {
					shadowImage = imageCache.getImage(new StringBuffer().append("s").append(shadowHeight).toString()); //$NON-NLS-1$
					if(shadowImage == null) {
						imageCache.putImage(new StringBuffer().append("s").append(shadowHeight).toString(), "/swisch.png", 0, shadowHeight);  //$NON-NLS-1$//$NON-NLS-2$
						shadowImage = imageCache.getImage(new StringBuffer().append("s").append(shadowHeight).toString());  //$NON-NLS-1$
					}
					shadowLoaded = true;
				}
				// A negative shadowX hides the shadow between sweeps.
				if(shadowX >= 0) {
					shadowImage.draw(g, shadowX + focusedItem.getPaddingLeft(), yCoord, Graphics.TOP | Graphics.LEFT);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public final void hide() {
		super.hide();
		GekkoMIDlet.getCanvas().removeTickable(this);
	}
	
	public final void onKeyPress(int keyCode, int action) {
		super.onKeyPress(keyCode, action);
		shadowX = -9;
		shadowLoaded = false;
	}

	public final long nextUpdateTime() {
		if(shadowImage == null) {
			return 50;
		}
		int wait = 50;
		shadowX += 15;
		// Limit check: with content width 240, image width 30 and scrollbar 6 the limit is 204.
		// shadowX runs -9, 6, 21 and so on up to 201, then 216 exceeds 204 and resets it.
		if(shadowX > getContentWidth() - shadowImage.getWidth() - GekkoMIDlet.getScrollbarWidth()) {
			shadowX = -9;
			wait = 1500;
		}
		// The repaint covers the area down to the bottom of the focused item, where the shadow is
		// drawn.
		repaintRegion(0, focusedItem.screenY + focusedItem.getHeight());
		GekkoMIDlet.requestRepaint();
		return System.currentTimeMillis() + wait;
	}
}
