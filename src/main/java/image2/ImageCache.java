/*
 * String-keyed bitmap store contract, implemented by both the memory cache and the disk cache.
 */
package image2;

import android.graphics.Bitmap;

public interface ImageCache {
    boolean exists(String key);
    Bitmap get(String key);
    void put(String key, Bitmap bitmap);
    void remove(String key);
    void clear();
}
