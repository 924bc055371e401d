package app.compat2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.layout.WindowMetrics;

/**
 * Utility methods for common work involving views.
 */
public final class ViewUtils {

    /**
     * Listener interface to pass WindowMetrics values via callback.
     */
    public interface WindowMetricsListener {
        /**
         * Called when window metrics values are computed.
         *
         * @param width       The width, in pixels, of the space which might contain the app, on screen
         *                    or off screen. https://developer.android.com/reference/android/view/WindowMetrics#getBounds()
         * @param height      The height, in pixels, of the space which might contain the app, on screen
         *                    or off screen.
         * @param density The logical density of the display
         */
        void onWindowMetrics(float width, float height, float density);
    }

    /**
     * Reports the maximum window width and height in pixels, together with the display density,
     * if an Activity can be found for the context.
     */
    public static void reportWindowMetrics(@Nullable Context context, @NonNull WindowMetricsListener target) {
        Activity activity = findActivity(context);
        if (activity != null) {
            WindowMetrics metrics = androidx.window.layout.WindowMetricsCalculator.getOrCreate().computeMaximumWindowMetrics(activity);
            float widthDp = metrics.getBounds().width();
            float heightDp = metrics.getBounds().height();
            float density = context.getResources().getDisplayMetrics().density;
            target.onWindowMetrics(widthDp, heightDp, density);
        }
    }

    /**
     * Recurse through wrapped classes in Views until Activity is found.
     *
     * @param context Current non-null View context.
     * @return {@link Activity}, if found in {@link ContextWrapper} hierarchy. Null otherwise.
     */
    @Nullable
    public static Activity findActivity(@Nullable Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Returns true if the view is an instance of any class in supportedClasses.  This
     * is a helper method for #containsViewOfType.
     */
    public static boolean isInstanceOfAny(Class<?>[] supportedClasses,
                                          View view) {
        for (int i = 0; i < supportedClasses.length; i++) {
            if (supportedClasses[i].isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Condition checked on each view by findViewMatching.
     */
    public interface ViewMatcher {

        boolean matches(@NonNull View view);
    }

    /**
     * Find a single view in the hierarchy which satisfies the given matcher condition.
     *
     * @param view Non-null {@link View}.  If null, will return false
     * @param matcher Non-null, Boolean predicate. Method should return true if condition is met for current view.
     * @return Stop at first true. True if match is found. False otherwise.
     */
    public static boolean findViewMatching(@Nullable View view, @NonNull ViewMatcher matcher) {
        if (view == null) {
            return false;
        }

        if (matcher.matches(view)) {
            return true;
        }

        if (view instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                final View child = vg.getChildAt(i);
                if (findViewMatching(child, matcher)) {
                    return true;
                }
            }
        }
        return false;

    }

    public static boolean hasFocusedView(@Nullable View view) {
        return findViewMatching(view, new ViewMatcher() {
            @Override
            public boolean matches(@NonNull View view) {
                return hasFocus(view);
            }
        });
    }

    /** Generates a new view id; the given value is not used. */
    public static int newViewId(int seedValue) {

        return View.generateViewId();
    }

    /** Helper method to determine if any views in hierarchy are of a particular class type. */
    public static boolean containsViewOfType(@Nullable View view, Class<? extends View>[] classes) {

        return findViewMatching(view, new ViewMatcher() {
            @Override
            public boolean matches(@NonNull View view) {
                return isInstanceOfAny(classes, view);
            }
        }
        );

    }

    /**
     * Determine if view has focus.
     *
     * @param view Non-null {@link View}.
     * @return True if this view or one of its descendants has focus.  False otherwise.
     * @see View#hasFocus()
     */
    public static boolean hasFocus(View view) {
        return view.hasFocus();
    }

}
