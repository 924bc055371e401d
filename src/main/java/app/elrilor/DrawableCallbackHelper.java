/*
 * Static pass-throughs that send each of the three Drawable.Callback operations to the
 * DrawableCallbackView that a DrawableHost returns from getCallbackDelegate, so the host's default
 * methods can forward without each implementer repeating the code.
 */
package app.elrilor;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class DrawableCallbackHelper {

    // see Drawable.Callback

    public static void invalidate(DrawableHost host, @NonNull Drawable drawable) {
        // The delegate is fetched again on every call, so each callback reaches whatever view the
        // host returns at that moment.
        host.getCallbackDelegate().invalidateDrawable(drawable);
    }

    public static void schedule(DrawableHost host, @NonNull Drawable drawable,
                          @NonNull Runnable runnable, long when) {
        host.getCallbackDelegate().scheduleDrawable(drawable, runnable, when);
    }

    public static void unschedule(DrawableHost host, @NonNull Drawable drawable,
                           @NonNull Runnable runnable) {
        host.getCallbackDelegate().unscheduleDrawable(drawable, runnable);
    }
}
