/*
 * Stands in for Image.getRGB on devices whose alpha readback is unreliable, a choice made once at
 * class load from a platform-name list or a one-pixel probe. On such devices pixels are rebuilt by
 * drawing the region over black and over white, optionally through a static window cache that
 * allocateCache enables and clearCache disables. Callers route reads through getRGB, and all cache
 * state is static and shared by every caller.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TransparentImages {

  /**
   * Flag to determine if we should draw the image in another way.
   */
  private static boolean useFallbackRgb = isBuggyDevice() ? true : !supportsAlpha();

  /**
   * Holds cacheWidth by cacheHeight pixels of one image region, rows packed back to back, with the
   * top-left at cacheX, cacheY.
   */
  private static int[] cache = null;

  /**
   * 9999 places the window past any y below 9999, so the first cached read refills it.
   */
  private static int cacheY = 9999;

  private static int cacheHeight = -1;

  private static int cacheX = 9999;

  private static int cacheWidth = -1;

  
  /**
   * Leaves cacheX and cacheY untouched; after clearCache they are 9999, so the next read refills
   * the window.
   */
  public static void allocateCache(int cacheWidth, int cacheHeight) {
	cache = new int[cacheWidth * cacheHeight];
    TransparentImages.cacheHeight = cacheHeight;
    TransparentImages.cacheWidth = cacheWidth;
  }
  
  public static void clearCache() {
	cache = null;
    cacheY = 9999;
    cacheHeight = -1;
    cacheX = 9999;
    cacheWidth = -1;
  }

  public static void getRGB(int[] rgbData, Image img, int offset, int scanlength,
      int x, int y, int width, int height) {
    // The fallback ignores scanlength and writes rows of width entries back to back from offset.
    if (useFallbackRgb) {
      getRGBCached(rgbData, img, offset, scanlength, x, y, width, height);
    } else {
      img.getRGB(rgbData, offset, scanlength, x, y, width, height);
    }
  }


  /**
   * Checks the platform name against known devices with broken alpha.
   */
  public static boolean isBuggyDevice() {
    // The maker name is matched case-insensitively, the model numbers only as written.
    if (GekkoMIDlet.getPlatform().toUpperCase().indexOf("NOKIA") > -1 && 
        (
        		GekkoMIDlet.getPlatform().indexOf("3230") > -1 || 
        		GekkoMIDlet.getPlatform().indexOf("6670") > -1 || 
        		GekkoMIDlet.getPlatform().indexOf("7610") > -1 ||
        		GekkoMIDlet.getPlatform().indexOf("6620") > -1 || 
        		GekkoMIDlet.getPlatform().indexOf("6260") > -1 || 
        		GekkoMIDlet.getPlatform().indexOf("6600") > -1 ||
        		GekkoMIDlet.getPlatform().indexOf("7710") > -1
         )
        ) {
      return true;
    }
    if (GekkoMIDlet.getPlatform().toUpperCase().indexOf("PANASONIC") > -1 && 
        (
        		GekkoMIDlet.getPlatform().indexOf("X700") > -1 || 
        		GekkoMIDlet.getPlatform().indexOf("X800") > -1
        )
        ) {
      return true;
    }
    if (GekkoMIDlet.getPlatform().toUpperCase().indexOf("SAMSUNG") > -1 && 
        GekkoMIDlet.getPlatform().indexOf("SDH-D720") > -1) {
      return true;
    }
    return false;

  }

  /**
   * Reads back a fully transparent 1x1 image and checks that its alpha is zero.
   */
  public static boolean supportsAlpha() {
    // 1 pixel, red, fully transparent
    byte[] dataPNG = { (byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a, 0x00, 0x00,
        0x00, 0x0d, 0x49, 0x48, 0x44, 0x52, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x01, 0x03, 0x00, 0x00,
        0x00, 0x25, (byte) 0xdb, 0x56, (byte) 0xca, 0x00, 0x00, 0x00, 0x03, 0x50, 0x4c, 0x54, 0x45, (byte) 0xff, 0x00,
        0x00, 0x19, (byte) 0xe2, 0x09, 0x37, 0x00, 0x00, 0x00, 0x01, 0x74, 0x52, 0x4e, 0x53, 0x00, 0x40,
        (byte) 0xe6, (byte) 0xd8, 0x66, 0x00, 0x00, 0x00,
        0x0a, 0x49, 0x44, 0x41, 0x54, 0x08, (byte) 0x99, 0x63, 0x60, 0x00, 0x00, 0x00, 0x02, 0x00, 0x01, (byte) 0xf4,
        0x71, 0x64, (byte) 0xa6, 0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4e, 0x44, (byte) 0xae, 0x42, 0x60, (byte) 0x82 };

    int[] res = new int[1];
    Image red = Image.createImage(dataPNG, 0, dataPNG.length);
    red.getRGB(res, 0, 1, 0, 0, 1, 1);
    // Only the alpha byte is checked; zero alpha means the platform kept the transparency.
    if ((res[0] & 0xff000000) == 0x00000000) {
      return true;
    }
    return false;
  }

  /**
   * Performance improving wrapper.
   */
  private static void getRGBCached(int[] rgbData, Image img, int off,
      int scanlength, int x, int y, int width, int height) throws OutOfMemoryError {
    // Regions taller than the window bypass it and are rebuilt directly into rgbData.
    if (cache == null || height > cacheHeight) {
      getRGBWithAlpha(rgbData, img, off, x, y, width, height);
      return;
    }
    // Try to detect image change, among them is scroll up/down.
    if (y < cacheY || y + height > cacheY + cacheHeight || cacheX > x
        || cacheX + cacheWidth < x + width) {
      // Refill the cache
      cacheY = y;
      cacheX = x;
      // With a 240 by 100 window at 0,0, a read of rows 30 to 49 is served from the cache; a read
      // at y 90 with height 20 ends past row 99, so the window is refilled starting at row 90.
      getRGBWithAlpha(cache, img, 0, cacheX, cacheY, cacheWidth, cacheHeight);
    }
    int startRow = y - cacheY;
    int c = off;
    for (int l = startRow; l < startRow + height; l++) {
      // lOff is the cache index of the region's first column in row l; with the window at x 0 and
      // width 240, a request at x 10 on row 30 gives 30*240+10 = 7210.
      int lOff = l * cacheWidth + x - cacheX;
      for (int cc = 0; cc < width; cc++) {
        rgbData[c++] = cache[lOff + cc];
      }
    }
    return;
  }

  /**
   * Recovers transparency by drawing the region over black and over white;
   * pixels that stay black and white respectively are transparent.
   */
  private static void getRGBWithAlpha(int[] rgbData, Image img, int off, int x, int y,
      int width, int height) throws OutOfMemoryError{
    // Needs two int arrays of width*height plus a temporary image, hence the declared
    // OutOfMemoryError.
    int size = width * height;
    int[] pixelsBlack = new int[size];
    int[] pixelsWhite = new int[size];
    Image temp = Image.createImage(width, height);
    Graphics g = temp.getGraphics();
    // black
    g.setColor(0x000000);
    g.fillRect(0, 0, width, height);
    g.drawRegion(img, x, y, width, height, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
    temp.getRGB(pixelsBlack, 0, width, 0, 0, width, height);
    // white
    g.setColor(0xffffff);
    g.fillRect(0, 0, width, height);
    g.drawRegion(img, x, y, width, height, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
    temp.getRGB(pixelsWhite, 0, width, 0, 0, width, height);
    for (int i = 0; i < size; i++) {
      // A fully transparent pixel shows each background unchanged, black over black and white over
      // white, so it becomes 0x00000000.
      if ((pixelsBlack[i] & 0x00ffffff) == 0x00000000
          && (pixelsWhite[i] & 0x00ffffff) == 0x00ffffff) {
        rgbData[off + i] = 0x00000000;
      } else {
        // Any other pixel keeps its colour over black, so an opaque black pixel stays black and
        // partly transparent ones come out blended with black.
        rgbData[off + i] = pixelsBlack[i];
      }
    }
  }
}
