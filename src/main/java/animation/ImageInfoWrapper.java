/*
 * Exposes an AnimatedDrawableBackend as AnimationInformation by forwarding each query straight to
 * the backend, with no caching or conversion, so the results change only when the backend's own
 * answers do.
 */
package animation;

import com.facebook.infer.annotation.Nullsafe;

import com.facebook.fresco.animation.backend.AnimationInformation;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableBackend;

@Nullsafe(Nullsafe.Mode.STRICT)
public class ImageInfoWrapper implements AnimationInformation {

    /**
     * Fixed at construction. If a caller later switches to another backend, for example one
     * returned by forNewBounds, this wrapper keeps reporting the old one.
     */
    public final AnimatedDrawableBackend delegate;

    public ImageInfoWrapper(AnimatedDrawableBackend imageInfo) {
        delegate = imageInfo;
    }

    @Override
    public int width() {
        return delegate.getWidth();
    }

    @Override
    public int height() {
        return delegate.getHeight();
    }

    @Override
    public int getFrameDurationMs(int frameNumber) {
        return delegate.getDurationMsForFrame(frameNumber);
    }

    @Override
    public int getLoopDurationMs() {
        return delegate.getDurationMs();
    }

    @Override
    public int getLoopCount() {
        return delegate.getLoopCount();
    }

    @Override
    public int getFrameCount() {
        return delegate.getFrameCount();
    }
}
