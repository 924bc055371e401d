// Stand-in for com.baidu.wallet.core.imagemanager.ImageLoader (wallet SDK: picture loader; hands on to the base SDK's loader (memory, disk, then plain HTTP)).
package com.baidu.wallet.core.imagemanager;

public class ImageLoader {
    private static ImageLoader instance;
    private final com.baidu.apollon.imagemanager.ImageLoader base;

    private ImageLoader(android.content.Context context) {
        base = com.baidu.apollon.imagemanager.ImageLoader.getInstance(context);
    }

    public static synchronized ImageLoader getInstance(android.content.Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public android.graphics.Bitmap getCachedBitmap(String url, Object tag, int densityDpi) {
        return base.getBitmapFromMemCacheOrDeskSynch(url, tag, densityDpi);
    }

    public void loadBitmap(String url, com.baidu.apollon.imagemanager.ImageLoader.OnGetBitmapListener listener, Object tag, int densityDpi) {
        base.getBitmap(url, listener, tag, densityDpi);
    }
}
