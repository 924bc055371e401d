/*
 * A memory cache for bitmaps held in static maps, so every instance shares the same entries. A
 * hard cache keeps up to 15 bitmaps in least-recently-used order, and overflow moves into a map of
 * soft references that the garbage collector may clear. A lookup checks the hard cache first, then
 * the soft map, and promotes a soft hit back to the hard cache. `resetPurgeTimer` schedules
 * `clearCache` on a background thread 10 seconds after the latest call. That purge moves every
 * hard entry into the soft map and drops references that have been cleared.
 */
package com.baidu.apollon.imagemanager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ImageMemoryCache {

    private static final String LOG_TAG = "ImageMemoryCache";
    private static final boolean DEBUG = false;
    // Hard cache, with a fixed maximum capacity and a life duration
    private static final int HARD_CACHE_CAPACITY = 15;
    /**
     * Concurrent map, so it is read and written without the `sHardBitmapCache` lock.
     */
    private static ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(HARD_CACHE_CAPACITY / 2);
    private static final float LOAD_FACTOR = 0.75f;
    /**
     * The `true` flag makes the map access-ordered, so even `get` reorders entries; that is why
     * every access takes the lock.
     */
    private static HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY / 2, LOAD_FACTOR, true) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            // Putting a 16th entry moves the least recently used bitmap into the soft map instead
            // of dropping it.
            if (size() > HARD_CACHE_CAPACITY) {
                sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            } else {
                return false;
            }
        }
    };
    private static final int DELAY_BEFORE_PURGE = 10 * 1000;
    private static Handler mPurgeHandler;
    private static HandlerThread mPurgeHandlerThread;
    private static Runnable mPurger = new Runnable() {
        @Override
        public void run() {
            clearCache();
        }
    };

    public ImageMemoryCache() {
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (sHardBitmapCache) {
                sHardBitmapCache.put(url, bitmap);
            }
        }
    }

    /**
     * A soft hit is re-added to the hard cache, which can push another entry out to the soft map.
     * A reference that has been cleared is removed, and the lookup returns null.
     */
    public Bitmap getBitmapFromCache(String url) {
        synchronized (sHardBitmapCache) {
            Bitmap bitmap = sHardBitmapCache.get(url);
            if (bitmap != null) {
                return bitmap;
            }
        }
        SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
        if (bitmapReference != null) {
            final Bitmap bitmap = bitmapReference.get();
            if (bitmap != null) {
                addBitmapToCache(url, bitmap);
                return bitmap;
            } else {
                sSoftBitmapCache.remove(url);
                return null;
            }
        }
        return null;
    }

    private static void clearCache() {

        // Move hard-cached bitmaps into the soft cache, then drop collected entries
        synchronized (sHardBitmapCache) {
            for (Map.Entry<String, Bitmap> sBitmap : sHardBitmapCache.entrySet()) {
                sSoftBitmapCache.put(sBitmap.getKey(), new SoftReference<Bitmap>(sBitmap.getValue()));
            }
            sHardBitmapCache.clear();
        }
        LinkedList<String> toRemove = new LinkedList<String>();
        // Keys of cleared references are collected first and removed in a second loop.
        for (Map.Entry<String, SoftReference<Bitmap>> bitmapReferenceInfo : sSoftBitmapCache.entrySet()) {
            SoftReference<Bitmap> bitmapSoftReference = bitmapReferenceInfo.getValue();
            if (bitmapSoftReference == null || bitmapSoftReference.get() == null) {
                toRemove.add(bitmapReferenceInfo.getKey());
            }
        }
        for (String key : toRemove) {
            sSoftBitmapCache.remove(key);
        }
    }

    /**
     * On first use, `new Lock()` runs Lock's static initializer, which creates the purge thread
     * and handler. That initializer runs only once. Removing the pending callback before posting
     * pushes the purge back to 10 seconds after the latest call.
     */
    public void resetPurgeTimer() {
        if (mPurgeHandler == null) {
            new Lock();
        }
        if (mPurgeHandler != null) {
            mPurgeHandler.removeCallbacks(mPurger);
            mPurgeHandler.postDelayed(mPurger, DELAY_BEFORE_PURGE);
        }
    }

    public static class Lock {

        static {
            mPurgeHandlerThread = new HandlerThread("sb_imagecache_loop", Process.THREAD_PRIORITY_BACKGROUND);
            mPurgeHandlerThread.start();
            mPurgeHandler = new Handler(mPurgeHandlerThread.getLooper());
        }

        private Lock() {

        }
    }
}
