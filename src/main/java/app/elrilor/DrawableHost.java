/*
 * Makes any class a Drawable.Callback once it supplies getCallbackDelegate: each default callback
 * method routes through DrawableCallbackHelper, which forwards the call to that delegate view.
 */
package app.elrilor;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import widget.DrawableCallbackView;

public interface DrawableHost extends Drawable.Callback {
    // see DrawableCallbackView
    DrawableCallbackView getCallbackDelegate();

    /**
     * An implementer that overrides one of these defaults stops forwarding for that callback only.
     */
    @Override
    default void invalidateDrawable(@NonNull Drawable who) {
        DrawableCallbackHelper.invalidate(this, who);
    }

    @Override
    default void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        DrawableCallbackHelper.schedule(this, who, what, when);
    }

    @Override
    default void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        DrawableCallbackHelper.unschedule(this, who, what);
    }
}
