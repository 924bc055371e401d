/*
 * Declares how callers change what a drawable hierarchy shows: image with progress, progress
 * alone, failure, retry, placeholder and reset, on top of a drawable with bounds.
 */
package drawee;

import android.graphics.drawable.Drawable;

import javax.annotation.concurrent.ThreadSafe;

/**
 * An interface to manipulate a hierarchy of drawables.
 */
@ThreadSafe
public interface DrawableHierarchy extends DrawableWithBounds {

    public void setImage(Drawable drawable, float progress, boolean immediate);

    public void setProgress(float progress, boolean immediate);

    public void setFailure(Throwable throwable);

    public void setRetry(Throwable throwable);

    public void setPlaceholder(Drawable drawable);

    public void reset();
}
