// Stand-in for com.shizhefei.view.largeimage.BlockImageLoader of the LargeImageView library (not
// served; the tree names it a_2): decodes a large image from a RegionImageSource as a small whole
// preview plus the visible region at the sample size the current zoom needs, off the UI thread
// through the library's task queue c_2.
package com.shizhefei.view.largeimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import graphics.region.RegionImageSource;

public class BlockImageLoader {
    /** Told the image size once known, each time a block finished decoding, or that loading failed. */
    public interface OnImageLoadListener {
        void onLoadImageSize(int imageWidth, int imageHeight);

        void onBlockImageLoadFinished();

        void onLoadFail(Exception e);
    }

    /** Asks the view to redraw after a decode. */
    public interface OnLoadListener {
        void onLoaded();
    }

    private final c_2 queue = new c_2();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OnLoadListener onLoadListener;
    private OnImageLoadListener onImageLoadListener;
    private volatile BitmapRegionDecoder decoder;
    private volatile int imageWidth;
    private volatile int imageHeight;
    private volatile Bitmap preview;
    private volatile Bitmap block;
    private volatile Rect blockRect;
    private volatile int blockSample;
    private c_2.a_2 pending;
    private int generation;

    public BlockImageLoader(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnImageLoadListener(OnImageLoadListener listener) {
        onImageLoadListener = listener;
    }

    public OnImageLoadListener getOnImageLoadListener() {
        return onImageLoadListener;
    }

    public boolean hasLoad() {
        return decoder != null;
    }

    public int getWidth() {
        return imageWidth;
    }

    public int getHeight() {
        return imageHeight;
    }

    public Bitmap getPreview() {
        return preview;
    }

    public Bitmap getBlock() {
        return block;
    }

    public Rect getBlockRect() {
        return blockRect;
    }

    /** Opens the source; previewSide is the longest side the whole-image preview may have. */
    public void load(final RegionImageSource source, final int previewSide) {
        stop();
        final int gen = ++generation;
        pending = new c_2.a_2() {
            private BitmapRegionDecoder opened;
            private Bitmap thumb;
            private Exception error;

            @Override
            public void b() {
                try {
                    opened = source.newRegionDecoder();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleFor(Math.max(opened.getWidth(), opened.getHeight()), previewSide);
                    thumb = opened.decodeRegion(new Rect(0, 0, opened.getWidth(), opened.getHeight()), options);
                } catch (Exception e) {
                    error = e;
                }
            }

            @Override
            public void d() {
                if (gen != generation) {
                    return;
                }
                if (error != null || opened == null) {
                    if (onImageLoadListener != null) {
                        onImageLoadListener.onLoadFail(error);
                    }
                    return;
                }
                decoder = opened;
                imageWidth = opened.getWidth();
                imageHeight = opened.getHeight();
                preview = thumb;
                if (onImageLoadListener != null) {
                    onImageLoadListener.onLoadImageSize(imageWidth, imageHeight);
                }
                onLoadListener.onLoaded();
            }
        };
        queue.a(pending);
    }

    /** Decodes the image region (in image pixels) shown at the given zoom (view px per image px). */
    public void loadRegion(Rect region, float zoom) {
        final BitmapRegionDecoder d = decoder;
        if (d == null || region.isEmpty()) {
            return;
        }
        final int sample = sampleFor(1f / zoom);
        if (blockRect != null && blockRect.contains(region) && blockSample == sample) {
            return;
        }
        // decode a margin of half a screen around the visible part, so small pans need no decode
        final Rect wanted = new Rect(region);
        wanted.inset(-region.width() / 2, -region.height() / 2);
        if (!wanted.intersect(0, 0, imageWidth, imageHeight)) {
            return;
        }
        queue.b(pending);
        final int gen = generation;
        pending = new c_2.a_2() {
            private Bitmap bitmap;

            @Override
            public void b() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                try {
                    bitmap = d.decodeRegion(wanted, options);
                } catch (RuntimeException e) {
                    bitmap = null;
                }
            }

            @Override
            public void d() {
                if (gen != generation || bitmap == null) {
                    return;
                }
                block = bitmap;
                blockRect = wanted;
                blockSample = sample;
                if (onImageLoadListener != null) {
                    onImageLoadListener.onBlockImageLoadFinished();
                }
                onLoadListener.onLoaded();
            }
        };
        queue.a(pending);
    }

    public void stop() {
        generation++;
        queue.b(pending);
        pending = null;
        final BitmapRegionDecoder d = decoder;
        decoder = null;
        preview = null;
        block = null;
        blockRect = null;
        imageWidth = 0;
        imageHeight = 0;
        if (d != null) {
            main.post(d::recycle);
        }
    }

    private static int sampleFor(int side, int maxSide) {
        return sampleFor(maxSide <= 0 ? 1f : side / (float) maxSide);
    }

    /** The largest power of two not above ratio (at least 1). */
    private static int sampleFor(float ratio) {
        int sample = 1;
        while (sample * 2 <= ratio) {
            sample *= 2;
        }
        return sample;
    }
}
