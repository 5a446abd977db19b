package com.jalnovio.share.util.tool;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Hands bitmaps to the share activities, which get only an int key in their extras.
 */
public class ShareBitmapCacher {
    private static final ShareBitmapCacher INSTANCE = new ShareBitmapCacher();
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private int nextKey = 0;

    public static ShareBitmapCacher getInstance() {
        return INSTANCE;
    }

    /**
     * Returns -1 for no bitmap.
     */
    public synchronized int putBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return -1;
        }
        bitmaps.put(nextKey, bitmap);
        return nextKey++;
    }

    /**
     * A bitmap is taken out once.
     */
    public synchronized Bitmap getBitmap(int key) {
        Bitmap bitmap = bitmaps.get(key);
        bitmaps.remove(key);
        return bitmap;
    }
}
