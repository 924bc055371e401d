package animation;

import com.facebook.infer.annotation.Nullsafe;

import animationinfo.ImageDimensions;

import backend.AnimatedImage;

@Nullsafe(Nullsafe.Mode.STRICT)
public class ImageInfoWrapper implements ImageDimensions {

    public final AnimatedImage delegate;

    public ImageInfoWrapper(AnimatedImage imageInfo) {
        delegate = imageInfo;
    }

    @Override
    public int getWidth() {
        return delegate.getWidth();
    }

    @Override
    public int getHeight() {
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
