package audio;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps a web panel's input above the soft keyboard: the activity's content view is resized to the
 * window's visible height whenever the keyboard opens or closes (adjustResize alone does not do it
 * for a full-screen window).
 */
public final class AudioItemDelegate {

    private final View content;
    private final ViewGroup.LayoutParams params;
    private int lastBottom;

    private AudioItemDelegate(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        params = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    public static void attach(Activity activity) {
        new AudioItemDelegate(activity);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        if (visible.bottom != lastBottom) {
            int full = content.getRootView().getHeight();
            int[] location = new int[2];
            content.getLocationOnScreen(location);
            // A gap of more than a quarter of the screen is the keyboard; otherwise fill the window.
            params.height = full - visible.bottom > full / 4
                    ? visible.bottom - location[1] : ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            lastBottom = visible.bottom;
        }
    }
}
