/*
 * Caches laid-out text blocks for up to 15 combinations of text, style and width, so repeated
 * draws and measurements reuse one RichTextBlock. A lookup scans the fixed array for an equal key.
 * On a miss a new block is built and linked into the key, and the key goes into the first empty
 * slot or, once the array is full, over the entry with the oldest lastPaintTime.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLayoutCache {
    public static int cacheSize;
    public static TextLayoutKey[] cache;

    /**
     * Linear scan that returns the block held by the matching key, or null on a miss.
     */
    private static RichTextBlock findEntry(final TextLayoutKey key) {
        for (int i = 0; i < cache.length; ++i) {
            if (cache[i] != null && cache[i].equals(key)) {
                return cache[i].data;
            }
        }
        return null;
    }

    private static void insertEntry(TextLayoutKey key) {
        int i = 0;
        while (i < cache.length && cache[i] != null) {
            ++i;
        }
        if (i < cache.length) {
            cache[i] = key;
            return;
        }
        cache[findEvictIndex()] = key;
    }

    /**
     * Only called when every slot is full, so no entry is null. Example: paint times 40, 12 and 30
     * pick index 1.
     */
    private static int findEvictIndex() {
        int n = 0;
        for (int i = 1; i < cache.length; ++i) {
            if (cache[n].data.lastPaintTime > cache[i].data.lastPaintTime) {
                n = i;
            }
        }
        return n;
    }

    private static RichTextBlock getOrCreate(final TextLayoutKey key) {
        final RichTextBlock entry;
        if ((entry = findEntry(key)) != null) {
            return entry;
        }
        final RichTextBlock richTextBlock = new RichTextBlock(key);
        // The key must carry its block before insertion, because lookups return key.data.
        key.data = richTextBlock;
        insertEntry(key);
        return richTextBlock;
    }

    public static int drawText(final Graphics graphics, final String text, final int x, final int y, final int width, int height, final TextStyle textStyle, final boolean selected) {
        // A zero or negative width draws nothing and returns 0; measureText does the same.
        if (width <= 0) {
            return 0;
        }
        // A height of 0 means measure first. The value returned is the block's content height, not
        // the height that was passed in.
        if (height == 0) {
            height = measureText(text, width, textStyle);
        }
        final RichTextBlock block = getOrCreate(new TextLayoutKey(text, textStyle, width));
        block.paint(graphics, x, y, height, selected);
        return block.getContentHeight();
    }

    public static int measureText(final String text, final int width, final TextStyle textStyle) {
        if (width <= 0) {
            return 0;
        }
        final RichTextBlock block = getOrCreate(new TextLayoutKey(text, textStyle, width));
        return block.getContentHeight();
    }

    static {
        TextLayoutCache.cacheSize = 15;
        TextLayoutCache.cache = new TextLayoutKey[TextLayoutCache.cacheSize];
    }
}
