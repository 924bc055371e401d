/*
 * Passes an array of photos to the preview screen through a static sparse array keyed by int. It
 * holds at most one entry, and taking that entry removes it.
 */
package com.baidu.hi.activities.album;

import android.util.SparseArray;

import com.baidu.hi.imageloader.entity.Photo;

/**
 * 大图预览页面的图片缓存
 */
public class PreviewPhotoCache {

    public static final SparseArray<Photo[]> photosByKey = new SparseArray<>();


    public static void cachePhotos(int key, Photo[] photos) {
        // Clearing first means a new cache call drops any entry that was never taken, whatever its
        // key.
        clearAll(); //清除之前的缓存
        photosByKey.put(key, photos);
    }

    /**
     * A one-time read: a second call with the same key returns null, because SparseArray.get
     * yields null for a missing key.
     */
    public static Photo[] takePhotos(int key) {
        Photo[] photos = photosByKey.get(key);
        photosByKey.remove(key);
        return photos;
    }

    public static void clearAll() {
        photosByKey.clear();
    }

}
