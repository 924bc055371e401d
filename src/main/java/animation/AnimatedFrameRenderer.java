package animation;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.impl.AnimatedImageCompositor;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

import backend.AnimatedImage;
import logging.Logger;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class AnimatedFrameRenderer implements com.facebook.fresco.animation.bitmap.b_2 {

    public static final Class<?> TAG = AnimatedFrameRenderer.class;
    public final com.facebook.fresco.animation.bitmap.a_2 frameCache;
    public final AnimatedImageCompositor.b_2 callback =
            new AnimatedImageCompositor.b_2() {

                @Override
                public void a(int frameNumber, Bitmap bitmap) {}

                @Override
                public @Nullable
                CloseableReference<Bitmap> b(int frameNumber) {
                    return getFrameCache(AnimatedFrameRenderer.this).k(frameNumber);
                }
            };
    public AnimatedImage imageInfo;
    public AnimatedImageCompositor compositor;
    public final boolean allowPrefetch;

    public AnimatedFrameRenderer(
            com.facebook.fresco.animation.bitmap.a_2 frameCache,
            AnimatedImage imageInfo,
            boolean allowPrefetch) {
        this.frameCache = frameCache;
        this.imageInfo = imageInfo;
        this.allowPrefetch = allowPrefetch;
        this.compositor = new AnimatedImageCompositor(imageInfo, allowPrefetch, callback);
    }

    @Override
    public void g(@Nullable Rect bounds) {
        final AnimatedImage newImageInfo = imageInfo.forNewBounds(bounds);
        // 返回新对象时需要重新创建compositor
        if (newImageInfo != imageInfo) {
            imageInfo = newImageInfo;
            compositor = new AnimatedImageCompositor(imageInfo, allowPrefetch, callback);
        }
    }

    @Override
    public int d() {
        return imageInfo.getWidth();
    }

    @Override
    public int f() {
        return imageInfo.getHeight();
    }

    @Override
    public boolean h(int frameNumber, Bitmap bitmap) {
        try {
            compositor.h(frameNumber, bitmap);
            return true;
        } catch (IllegalStateException e) {
            Logger.warn(TAG, e, "Rendering of frame unsuccessful. Frame number: %d", frameNumber);
            return false;
        }
    }

    public static com.facebook.fresco.animation.bitmap.a_2 getFrameCache(AnimatedFrameRenderer renderer) {
        return renderer.frameCache;
    }
}
