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
 * Watches how fast online video plays: the bit rate of the last video that played through is what
 * the network is known to carry (Mbit/s, the unit the player compares with), and a video whose bit
 * rate is above it gets the page's slow network tip, once per play.
 */
public class VideoNetworkMonitor {

    private static final String TAG = "VideoNetworkMonitor";

    private static volatile VideoNetworkMonitor instance;

    private String toastTipCn;
    private String toastTipEn;
    /** No estimate yet: every bit rate fits. */
    private int bandwidth = Integer.MAX_VALUE;
    private boolean tipShown;
    private Toast tipToast;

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
     * A play ended; one that went through, of fileSize bytes over durationMs, gives the new estimate.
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

    /** The video is ready to play: a slow network tip still on screen is stale. */
    public void onPrepared() {
        cancelTip();
    }

    private void cancelTip() {
        if (tipToast != null) {
            tipToast.cancel();
            tipToast = null;
        }
    }

    public void showSlowNetworkTip() {
        String tip = LanguageUtil.isChinese() ? toastTipCn : toastTipEn;
        if (tipShown || TextUtils.isEmpty(tip)) {
            return;
        }
        tipShown = true;
        tipToast = Toast.makeText(HiApplication.context, tip, Toast.LENGTH_LONG);
        tipToast.show();
    }

    /** A new play (or a seek) starts over: the tip may show again. */
    public void reset() {
        tipShown = false;
        cancelTip();
    }

    /** The player page is gone: its tips go with it. */
    public void release() {
        reset();
        toastTipCn = null;
        toastTipEn = null;
    }
}
