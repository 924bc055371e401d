/*
 * Process-wide entry point that loads bitmaps by Uri, trying a memory cache, then a disk cache,
 * then BitmapLoader. The disk cache is built with the memory cache as its fallback, so bitmaps
 * read from disk often enough move into memory. Fresh loads are stored on disk or in memory
 * according to ImageUriUtils.shouldCacheOnDisk, and results reach the caller through a
 * BitmapLoader.BitmapListener.
 */
package image2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.util.Objects;
import util.ImageUriUtils;

public class ImageManager {
    // 单例模式。
    public static ImageManager instance;

    // 内存缓存最大单位数目。
    public static final int DEFAULT_MEMORY_CACHE_SIZE = 20;

    // 磁盘缓存。
    public DiskImageCache diskCache;

    // 磁盘缓存默认最大使用次数，以及默认最大采样尺寸
    public static final int DEFAULT_MAX_USES = 1;
    /**
     * Pixel limit passed to BitmapLoader and, through the constructor, to the disk cache; field
     * initializers run before the constructor body, so the disk cache receives this value.
     */
    public int maxSize = 19656;
    /**
     * Capacity is a count of entries, not of pixels or bytes.
     */
    public MemoryImageCache memoryCache = new MemoryImageCache(DEFAULT_MEMORY_CACHE_SIZE);

    public ImageManager() {
        try {
            // Any failure while building the disk cache is swallowed and leaves diskCache null.
            String cacheDir = Environment.getExternalStorageDirectory().getPath() +
                    "/acme/.imagecache/";
            diskCache = new DiskImageCache(cacheDir, DEFAULT_MAX_USES, maxSize, memoryCache);
        }
        catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Release the ImageManager singleton.
     */
    public static void release() {
        // Recycles the in-memory bitmaps and drops the singleton; disk files are kept, and the
        // next getInstance builds a new manager.
        if (instance != null) {
            instance.memoryCache.clear();
            instance = null;
        }
    }

    public static ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }

        return instance;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // Stores into both caches of the static instance.
        instance.memoryCache.put(key, bitmap);
        instance.diskCache.put(key, bitmap);
    }

    public String getFilePath(Uri uri) {
        Objects.requireNonNull(uri, "uri");
        // Gives where the disk cache would store this Uri, whether or not the file exists yet.
        return diskCache.getFilePath(ImageUriUtils.toCacheKey(uri.toString()));
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void loadBitmap(final Context context, final Uri uri, final BitmapLoader.BitmapListener listener) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(uri, "uri");
        Objects.requireNonNull(listener, "listener");

        final String key = ImageUriUtils.toCacheKey(uri.toString());

        // memory cache first (quick)
        Bitmap bitmap = memoryCache.get(key);
        // A memory hit calls the listener synchronously on the caller's thread before loadBitmap
        // returns; the other paths call it later from onPostExecute.
        if (bitmap != null) {
            listener.onComplete(bitmap);
            return;
        }

        // disk cached uris are looked up on a background thread first
        if (ImageUriUtils.shouldCacheOnDisk(uri)) {
            // The disk lookup decodes a file, so it runs in doInBackground; onPostExecute then
            // either delivers the hit or starts a BitmapLoader for the original Uri.
            AsyncTask<String, Integer, Bitmap> loader = new AsyncTask<String, Integer, Bitmap>() {
                @Override public Bitmap doInBackground(String[] params) {
                    return diskCache.get(key);
                }

                @Override
                public void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        listener.onComplete(result);
                    } else {
                        new BitmapLoader(context, maxSize, new BitmapLoader.BitmapListener() {
                            @Override public void onComplete(Bitmap b) {
                                if (b != null) {
                                    if (ImageUriUtils.shouldCacheOnDisk(uri)) {
                                        diskCache.put(key, b);
                                    } else {
                                        memoryCache.put(key, b);
                                    }
                                }
                                listener.onComplete(b);
                            }
                        }).execute(uri);
                    }
                }
            };
            loader.execute();
            return;
        }

        BitmapLoader bitmapLoader = new BitmapLoader(context, maxSize, new BitmapLoader.BitmapListener() {
            @Override
            public void onComplete(Bitmap b) {
                // A fresh load goes to disk when eligible and to memory otherwise; a bitmap stored
                // on disk reaches memory only through the disk cache's fallback on later gets. The
                // listener is called even when b is null.
                if (b != null) {
                    if (ImageUriUtils.shouldCacheOnDisk(uri)) {
                        diskCache.put(key, b);
                    } else {
                        memoryCache.put(key, b);
                    }
                }
                listener.onComplete(b);
            }
        });
        bitmapLoader.execute(uri);
    }

    public ImageManager setDiskMaxSize(int maxSize) {
        this.maxSize = maxSize;
        // Keeps BitmapLoader's limit and the disk decode limit equal.
        diskCache.setMaxSize(maxSize);
        return this;
    }

    public ImageManager setMemoryMaxSize(int maxSize) {
        // Sets the memory cache's entry-count limit.
        memoryCache.setMaxSize(maxSize);
        return this;
    }

    public ImageManager setDiskMaxUses(int maxUses) {
        diskCache.setMaxUses(maxUses);
        return this;
    }

    public ImageManager setDirectory(String directory) {
        // Later reads and writes use the new directory, and so do getFilePath results.
        diskCache.setDirectory(directory);
        return this;
    }

    public ImageManager setEvictor(MemoryImageCache.Evictor e) {
        memoryCache.setEvictor(e);
        return this;
    }
}
