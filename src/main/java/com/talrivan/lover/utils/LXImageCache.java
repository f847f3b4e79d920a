package com.talrivan.lover.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache keyed by the MD5 of the image URL. LXImageLoader.loadImageViewWithMemory
 * fills it; the cache holds at most an eighth of the heap.
 */
public class LXImageCache {
    private static LXImageCache instance = null;
    private LruCache<String, Bitmap> cache;

    private LXImageCache() {
        int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized LXImageCache getInstance() {
        if (instance == null) {
            instance = new LXImageCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
