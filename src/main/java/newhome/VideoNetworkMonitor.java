package newhome;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;

/**
 * Watches how fast online video plays: each finished play of a known size and duration gives a
 * bandwidth estimate (Mbit/s, the unit the player compares its bit rate with), and a video whose
 * bit rate is above it gets the page's slow network tip, once per play.
 */
public class VideoNetworkMonitor {

    private static final String TAG = "VideoNetworkMonitor";

    private static volatile VideoNetworkMonitor instance;

    private String toastTipCn;
    private String toastTipEn;
    /** No estimate yet: every bit rate fits. */
    private int bandwidth = Integer.MAX_VALUE;
    private boolean tipShown;
    private long prepareStart;

    private final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            release();
        }
    };

    public static VideoNetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (VideoNetworkMonitor.class) {
                if (instance == null) {
                    instance = new VideoNetworkMonitor();
                }
            }
        }
        return instance;
    }

    public void setToastTipCn(String tip) {
        toastTipCn = tip;
    }

    public void setToastTipEn(String tip) {
        toastTipEn = tip;
    }

    public LifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    /**
     * A play ended; a successful one of fileSize bytes over durationMs gives the new estimate.
     */
    public void onPlayResult(boolean success, long fileSize, long durationMs) {
        if (success && fileSize > 0 && durationMs > 0) {
            bandwidth = Math.max(1, (int) (fileSize * 1.0 / 1024 / 1024 * 1000 * 8 / durationMs));
            LogUtil.d(TAG, "bandwidth estimate: " + bandwidth);
        }
    }

    public int getBandwidth() {
        return bandwidth;
    }

    public void onPrepared() {
        if (prepareStart > 0) {
            LogUtil.d(TAG, "prepared in " + (System.currentTimeMillis() - prepareStart) + " ms");
        }
        prepareStart = 0;
    }

    public void showSlowNetworkTip() {
        prepareStart = System.currentTimeMillis();
        String tip = LanguageUtil.isChinese() ? toastTipCn : toastTipEn;
        if (tipShown || TextUtils.isEmpty(tip)) {
            return;
        }
        tipShown = true;
        Toast.makeText(HiApplication.context, tip, Toast.LENGTH_LONG).show();
    }

    /** A new play (or a seek) starts over: the tip may show again. */
    public void reset() {
        tipShown = false;
        prepareStart = 0;
    }

    /** The player page is gone: its tips go with it. */
    public void release() {
        reset();
        toastTipCn = null;
        toastTipEn = null;
    }
}
