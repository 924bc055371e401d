package ae;

import android.view.View;

/**
 * 双击处理
 */

public abstract class DoubleClickListener implements View.OnClickListener {

    /**
     * Kept per instance, so a click on one view never pairs with a click on another.
     */
    public long lastClickTime;
    public static final long DOUBLE_CLICK_INTERVAL = 1000;

    @Override
    public void onClick(final View v) {
        long currentTime = System.currentTimeMillis();
        // A second click less than 1000 ms after the last one fires a double click. For example,
        // clicks at 0 ms and 800 ms fire; clicks at 0 ms and 1000 ms do not.
        if (currentTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            onDoubleClick(v);
        }
        // Updated on every click, so clicks at 0, 500 and 900 ms fire twice.
        lastClickTime = currentTime;
    }
    public abstract void onDoubleClick(final View v);

}
