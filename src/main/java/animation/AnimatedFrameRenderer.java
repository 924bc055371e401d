/*
 * Draws single frames of an animated image into bitmaps supplied by the caller, by handing the
 * work to an AnimatedImageCompositor built over the current AnimatedDrawableBackend. Through the
 * callback, the compositor pulls frames already rendered from the BitmapFrameCache. When new
 * bounds produce a different backend, setBounds replaces imageInfo and the compositor together, so
 * later size queries and renders use the new pair.
 */
package animation;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.impl.AnimatedImageCompositor;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableBackend;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class AnimatedFrameRenderer implements com.facebook.fresco.animation.bitmap.BitmapFrameRenderer {

    public static final Class<?> TAG = AnimatedFrameRenderer.class;
    public final com.facebook.fresco.animation.bitmap.BitmapFrameCache frameCache;
    /**
     * Reads frameCache through the renderer on every call instead of capturing it. This matters
     * because this initializer runs before the constructor assigns frameCache. Intermediate
     * results from the compositor are discarded.
     */
    public final AnimatedImageCompositor.Callback callback =
            new AnimatedImageCompositor.Callback() {

                @Override
                public void onIntermediateResult(int frameNumber, Bitmap bitmap) {}

                @Override
                public @Nullable
                CloseableReference<Bitmap> getCachedBitmap(int frameNumber) {
                    return getFrameCache(AnimatedFrameRenderer.this).getCachedFrame(frameNumber);
                }
            };
    public AnimatedDrawableBackend imageInfo;
    public AnimatedImageCompositor compositor;
    /**
     * Passed unchanged to every compositor this renderer builds, including those rebuilt in
     * setBounds.
     */
    public final boolean allowPrefetch;

    public AnimatedFrameRenderer(
            com.facebook.fresco.animation.bitmap.BitmapFrameCache frameCache,
            AnimatedDrawableBackend imageInfo,
            boolean allowPrefetch) {
        this.frameCache = frameCache;
        this.imageInfo = imageInfo;
        this.allowPrefetch = allowPrefetch;
        this.compositor = new AnimatedImageCompositor(imageInfo, allowPrefetch, callback);
    }

    @Override
    public void setBounds(@Nullable Rect bounds) {
        final AnimatedDrawableBackend newImageInfo = imageInfo.forNewBounds(bounds);
        // 返回新对象时需要重新创建compositor
        if (newImageInfo != imageInfo) {
            imageInfo = newImageInfo;
            compositor = new AnimatedImageCompositor(imageInfo, allowPrefetch, callback);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return imageInfo.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return imageInfo.getHeight();
    }

    /**
     * Only an IllegalStateException becomes a false return with a warning; any other exception
     * from the compositor propagates to the caller.
     */
    @Override
    public boolean renderFrame(int frameNumber, Bitmap bitmap) {
        try {
            compositor.renderFrame(frameNumber, bitmap);
            return true;
        } catch (IllegalStateException e) {
            FLog.w(TAG, e, "Rendering of frame unsuccessful. Frame number: %d", frameNumber);
            return false;
        }
    }

    public static com.facebook.fresco.animation.bitmap.BitmapFrameCache getFrameCache(AnimatedFrameRenderer renderer) {
        return renderer.frameCache;
    }
}
