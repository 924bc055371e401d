// Stand-in for com.baidu.apollon.imagemanager.ImageLoader (wallet base SDK): bitmaps by URL from the
// SDK's memory cache (ImageMemoryCache) and disk cache (FileStorage), else downloaded in the
// background; listeners hear back on the main thread.
package com.baidu.apollon.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    public interface OnGetBitmapListener {
        boolean needCancel(String url, Object tag);

        void onError(String url, Object tag);

        void onGetBitmap(String url, Object tag, Bitmap bitmap);
    }

    private static ImageLoader instance;
    private final ImageMemoryCache memory = new ImageMemoryCache();
    private final FileStorage disk;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    private ImageLoader(Context context) {
        disk = new FileStorage(context, "image_cache", parent -> new ArrayList<File>());
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** From memory or disk only; null when the picture has not been fetched yet. */
    public Bitmap getBitmapFromMemCacheOrDeskSynch(String url, Object tag, int densityDpi) {
        Bitmap b = memory.getBitmapFromCache(url);
        if (b != null) {
            return b;
        }
        File f = disk.getFromFileCache(url);
        if (f != null && f.isFile()) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inDensity = densityDpi;
            b = BitmapFactory.decodeFile(f.getPath(), o);
            if (b != null) {
                memory.addBitmapToCache(url, b);
            }
        }
        return b;
    }

    public void getBitmap(String url, OnGetBitmapListener listener, Object tag, int densityDpi) {
        getBitmap(url, listener);
    }

    public void getBitmap(final String url, final OnGetBitmapListener listener) {
        Bitmap cached = getBitmapFromMemCacheOrDeskSynch(url, null, 0);
        if (cached != null) {
            listener.onGetBitmap(url, null, cached);
            return;
        }
        pool.execute(() -> {
            if (listener.needCancel(url, null)) {
                return;
            }
            Bitmap b = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = c.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    byte[] data = out.toByteArray();
                    b = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (b != null) {
                        disk.addToFileCache(url, data);
                        memory.addBitmapToCache(url, b);
                    }
                } finally {
                    c.disconnect();
                }
            } catch (Exception e) {
                b = null;
            }
            final Bitmap result = b;
            main.post(() -> {
                if (result != null) {
                    listener.onGetBitmap(url, null, result);
                } else {
                    listener.onError(url, null);
                }
            });
        });
    }
}
