/*
 * Declares a controller's attach and detach calls, the hierarchy it drives, its content
 * description, animation and touch handling; the hierarchy may be absent, so getHierarchy can
 * return null and setHierarchy accepts null.
 */
package drawee;

import android.graphics.drawable.Animatable;
import android.view.MotionEvent;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Controls a hierarchy of drawables.
 * Implementations should be thread-safe.
 */
@ThreadSafe
public interface DraweeController {

    public void onAttach();

    public void onDetach();

    public boolean isSameController(DraweeController other);

    @Nullable
    public DrawableWithBounds getHierarchy();

    public void setHierarchy(@Nullable DrawableWithBounds hierarchy);

    public String getContentDescription();

    public void setContentDescription(String description);



    public Animatable getAnimatable();

    public boolean onTouchEvent(MotionEvent event);

    public void setAnimationEnabled(boolean enabled);
}
