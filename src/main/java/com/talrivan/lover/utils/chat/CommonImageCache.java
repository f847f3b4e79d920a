package com.talrivan.lover.utils.chat;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps of the chat pictures, keyed by the MD5 of the file path. Holds up to an eighth of the
 * app's memory and drops the least recently used bitmaps beyond that.
 */
public class CommonImageCache {

    private static CommonImageCache instance;
    private final LruCache<String, Bitmap> cache;

    private CommonImageCache() {
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized CommonImageCache getInstance() {
        if (instance == null) {
            instance = new CommonImageCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
