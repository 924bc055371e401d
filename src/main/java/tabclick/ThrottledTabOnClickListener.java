package tabclick;

import android.os.SystemClock;

import app.mainnav.MainNaviView;

/**
 * A tab whose page is heavy to open: taps closer than MIN_INTERVAL_MS to the last one are dropped.
 */
public class ThrottledTabOnClickListener extends TabOnClickListener {

    public static final long MIN_INTERVAL_MS = 500L;

    private long lastClickTime;

    public ThrottledTabOnClickListener(MainNaviView navigator, String key) {
        super(navigator, key);
    }

    @Override
    public void onTabClick(boolean fromUser) {
        long now = SystemClock.elapsedRealtime();
        if (fromUser && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        super.onTabClick(fromUser);
    }
}
