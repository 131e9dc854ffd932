package unnamed;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Maps keys to a resource path or raw bytes. Decoded images are held weakly and decoded again
 * after they are collected.
 */
public final class ImageCache {
    private Hashtable entries = new Hashtable();

    // Holds either a resource path or raw image bytes, with an optional target size.
    private static class CacheEntry {
        public String text;
        public int width;
        public int height;
        public WeakReference cached;
        public final byte data[];

        CacheEntry(String text, byte data[], int width, int height) {
            this.text = text;
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A target size of 0 by 0 keeps the image's natural size.
     */
    public final void putText(String s, String s1) {
        putImage(s, s1, 0, 0);
    }

    public final void putImage(String s, String s1, int i, int j) {
        entries.put(s, new CacheEntry(s1, null, i, j));
    }

    public final TiledImage getImage(String s) {
        return loadImage(s, true);
    }

    private TiledImage loadImage(String s, boolean flag) {
        TiledImage tiledimage = null;
        CacheEntry cacheentry = (CacheEntry) entries.get(s);
        if (cacheentry != null) {
            if (cacheentry.cached != null) {
                tiledimage = (TiledImage) cacheentry.cached.get();
            }
            if (tiledimage == null) {
                tiledimage = decodeImage(cacheentry, flag);
            }
        }
        return tiledimage;
    }

    private static TiledImage decodeImage(CacheEntry cacheentry, boolean flag) {
        TiledImage tiledimage = null;
        try {
            if (cacheentry.text != null) {
                tiledimage = new TiledImage(Image.createImage(cacheentry.text));
                boolean resize = false;
                // A nonzero target triggers resizing only when it is off by more than 5 px. A
                // target of 100 against 103 keeps the image; against 94 it resizes.
                if (cacheentry.width != 0
                        && Math.abs(cacheentry.width - tiledimage.getWidth2()) > 5) {
                    resize = true;
                }
                if (cacheentry.height != 0
                        && Math.abs(cacheentry.height - tiledimage.getHeight3()) > 5) {
                    resize = true;
                }
                if (resize) {
                    tiledimage = tiledimage.resize(cacheentry.width, cacheentry.height, 1);
                }
                cacheentry.cached = new WeakReference(tiledimage);
            } else if (cacheentry.data != null) {
                // Bytes are scaled only when both dimensions are set.
                if (cacheentry.width != 0 && cacheentry.height != 0) {
                    tiledimage = new TiledImage(
                            Image.createImage(cacheentry.data, 0, cacheentry.data.length),
                            cacheentry.width, cacheentry.height, 1);
                } else {
                    tiledimage = new TiledImage(
                            Image.createImage(cacheentry.data, 0, cacheentry.data.length));
                }
                cacheentry.cached = new WeakReference(tiledimage);
            }
        } catch (OutOfMemoryError outofmemoryerror) {
            outofmemoryerror.printStackTrace();
            // getImage passes true, so out-of-memory yields null instead of propagating.
            if (!flag) {
                throw outofmemoryerror;
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return tiledimage;
    }

    private void putImageData(String s, byte abyte0[], int i, int j) {
        entries.put(s, new CacheEntry(null, abyte0, i, j));
        try {
            getImage(s);
            return;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reached only when getImage throws. Out-of-memory and IO errors are caught inside and
        // leave the entry in place.
        entries.remove(s);
    }

    public final void putImageBytes(String s, byte abyte0[]) {
        putImageData(s, abyte0, 0, 0);
    }
}
