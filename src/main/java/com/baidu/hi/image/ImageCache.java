package com.baidu.hi.image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import image2.MemoryImageCache;

/**
 * The in-memory store of decoded pictures (avatars, group heads, previews), keyed by the request
 * key of the picture, e.g. "size@md5". Bitmaps evicted from it are recycled.
 */
public final class ImageCache {
    public static final int MAX_ENTRIES = 64;
    public static final MemoryImageCache CACHE = new MemoryImageCache(MAX_ENTRIES);

    private ImageCache() {
    }

    /**
     * Keeps bitmap under key; a key already held keeps its first bitmap.
     */
    public static void put(Bitmap bitmap, String key) {
        if (bitmap == null || key == null || bitmap.isRecycled()) {
            return;
        }
        CACHE.put(key, bitmap);
    }

    public static void putBitmap(Bitmap bitmap, String key) {
        put(bitmap, key);
    }

    @Nullable
    public static Bitmap get(String key) {
        Bitmap bitmap = key == null ? null : CACHE.get(key);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }
}
