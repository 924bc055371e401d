/*
 * Switches an activity's window between showing the status bar and controls and an immersive
 * fullscreen, tracking the result in controlsVisible. Orientation changes decide the state
 * (landscape hides, anything else shows) and a tap on the attached container toggles it. Every
 * show schedules an automatic hide on the main-thread handler when auto-hide is on and the screen
 * is landscape, and only one pending hide is kept, cancelled before each new change.
 */
package app.messaging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows and hides the status bar and the screen's controls of the call and live screens: hidden in
 * landscape, shown in portrait, toggled by a tap, and hidden again after a while when auto-hide is
 * on.
 */
public class FullscreenController {
    /**
     * For example a tap that shows the controls in landscape with auto-hide on hides them again
     * 5000 ms later unless another change comes first.
     */
    public static final long AUTO_HIDE_DELAY_MS = 5000L;
    /**
     * A touch that moves less than this many pixels between down and up counts as a tap.
     */
    public static final int TAP_SLOP_PX = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the posted hide so cancelHide can remove exactly it from the handler; null when
     * nothing is pending.
     */
    private Runnable pendingHide;
    public boolean controlsVisible = true;
    public boolean autoHide;
    /**
     * Starts as portrait, so no hide is scheduled until onOrientationChanged or setOrientation
     * records landscape.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;

    public void setOrientation(int orientation) {
        // Only records the value; the window changes on the next showControls.
        this.orientation = orientation;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    public void onOrientationChanged(Activity activity, Configuration newConfig) {
        orientation = newConfig.orientation;
        showControls(activity, orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        onOrientationChanged(activity, newConfig);
    }

    public void toggleControls(Activity activity) {
        showControls(activity, !controlsVisible);
    }

    public void showControls(final Activity activity, boolean show) {
        controlsVisible = show;
        // Any pending hide is dropped first, so an older timer cannot undo the state set here.
        cancelHide();
        if (show) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            scheduleHide(activity);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void setAutoHideEnabled(boolean enabled, Activity activity) {
        autoHide = enabled;
        // Enabling while the controls show schedules a hide (still only in landscape); disabling,
        // or enabling while hidden, cancels any pending one.
        if (enabled && controlsVisible) {
            scheduleHide(activity);
        } else {
            cancelHide();
        }
    }

    /**
     * A tap on container toggles the controls.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void attachTapListener(final Activity activity, View container) {
        container.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, which keeps the up event coming after the
                // down; a tap must move less than TAP_SLOP_PX on both axes, so down at (100, 100)
                // and up at (105, 103) toggles, while up at (108, 100) does not.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(event.getX() - downX) < TAP_SLOP_PX && Math.abs(event.getY() - downY) < TAP_SLOP_PX) {
                    toggleControls(activity);
                }
                return true;
            }
        });
    }

    public void removeTouchListener(View container) {
        container.setOnTouchListener(null);
        cancelHide();
    }

    private void scheduleHide(final Activity activity) {
        cancelHide();
        // In portrait, or with auto-hide off, shown controls stay until the next toggle or
        // orientation change.
        if (!autoHide || orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        pendingHide = () -> {
            // The delayed hide leaves alone an activity that is finishing by then.
            if (!activity.isFinishing()) {
                showControls(activity, false);
            }
        };
        handler.postDelayed(pendingHide, AUTO_HIDE_DELAY_MS);
    }

    private void cancelHide() {
        if (pendingHide != null) {
            handler.removeCallbacks(pendingHide);
            pendingHide = null;
        }
    }
}
