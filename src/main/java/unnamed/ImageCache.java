/*
 * Maps string keys to image sources and decodes them lazily into TiledImage objects on request.
 * Each key holds one CacheEntry with either a resource path or raw bytes plus an optional target
 * size; the decoded image is held only through a weak reference, so the garbage collector may
 * reclaim it and the next getImage decodes it again. Byte-backed images are decoded once when
 * stored, and the entry is dropped if that decode throws.
 */
package unnamed;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    /**
     * Keyed by caller-chosen strings. A second put with the same key replaces the earlier entry,
     * and a key never put makes getImage return null.
     */
    private Hashtable entries = new Hashtable();

    // Holds either a resource path or raw image bytes, with an optional target size.
    private static class CacheEntry {
        public String path;
        public int width;
        public int height;
        /**
         * Weak so the cache never keeps a decoded image alive. It is null until the first
         * successful decode.
         */
        public WeakReference cached;
        /**
         * Kept strongly for the entry's lifetime so a reclaimed image can be decoded again from
         * the same bytes.
         */
        public final byte data[];

        CacheEntry(String path, byte data[], int width, int height) {
            this.path = path;
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    public final void putImage(String key, String path) {
        putImage(key, path, 0, 0);
    }

    public final void putImage(String key, String path, int width, int height) {
        entries.put(key, new CacheEntry(path, null, width, height));
    }

    public final TiledImage getImage(String key) {
        return loadImage(key, true);
    }

    /**
     * Returns the live cached image if the weak reference still holds one, otherwise decodes
     * afresh. getImage always passes true, so an out-of-memory decode yields null there instead of
     * propagating.
     */
    private TiledImage loadImage(String key, boolean nullOnOutOfMemory) {
        TiledImage image = null;
        CacheEntry entry = (CacheEntry) entries.get(key);
        if (entry != null) {
            if (entry.cached != null) {
                image = (TiledImage) entry.cached.get();
            }
            if (image == null) {
                image = decodeImage(entry, nullOnOutOfMemory);
            }
        }
        return image;
    }

    private static TiledImage decodeImage(CacheEntry entry, boolean nullOnOutOfMemory) {
        TiledImage image = null;
        try {
            if (entry.path != null) {
                image = new TiledImage(Image.createImage(entry.path));
                boolean resize = false;
                // A side is resized only when its target is non-zero and differs by more than 5
                // pixels. With target 100, a 97-pixel image is kept and a 90-pixel image is
                // resized.
                if (entry.width != 0
                        && Math.abs(entry.width - image.getWidth()) > 5) {
                    resize = true;
                }
                if (entry.height != 0
                        && Math.abs(entry.height - image.getHeight()) > 5) {
                    resize = true;
                }
                if (resize) {
                    image = image.resize(entry.width, entry.height, 1);
                }
                entry.cached = new WeakReference(image);
            } else if (entry.data != null) {
                if (entry.width != 0 && entry.height != 0) {
                    image = new TiledImage(
                            Image.createImage(entry.data, 0, entry.data.length),
                            entry.width, entry.height, 1);
                } else {
                    image = new TiledImage(
                            Image.createImage(entry.data, 0, entry.data.length));
                }
                entry.cached = new WeakReference(image);
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            if (!nullOnOutOfMemory) {
                throw oom;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Stores the entry, then primes the cache through getImage. Errors that decodeImage does not
     * catch, such as undecodable bytes, reach the catch here and remove the entry again.
     */
    private void putImageData(String key, byte data[], int width, int height) {
        entries.put(key, new CacheEntry(null, data, width, height));
        try {
            getImage(key);
            return;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        entries.remove(key);
    }

    public final void putImageBytes(String key, byte data[]) {
        putImageData(key, data, 0, 0);
    }
}
