/*
 * Shows a Wi-Fi scan result as its SSID followed by the security type in parentheses, and offers
 * one button. Pressing it looks up the system WifiManager through the application context; if none
 * is available it logs and stops, otherwise it restarts the capture activity's preview with no
 * delay.
 */
package scan.result.action;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.qr.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

/**
 * 二维码解析为wifi链接:用来展示
 */
public final class WifiResultAction extends ResultActionHandler {
    public static final String TAG = "n";

    /**
     * Kept alongside the base activity so the button handler can restart its preview.
     */
    public final CaptureActivity captureActivity;

    public WifiResultAction(CaptureActivity activity, ParsedResult result) {
        super(activity.getActivity(), result);
        this.captureActivity = activity;
    }

    @Override
    public int getDisplayTitleResId() {
        return 0;
    }

    @Override
    public CharSequence getDisplayContents() {
        WifiParsedResult wifiResult = (WifiParsedResult) getResult();
        // Example: SSID home with security WPA gives "home (WPA)"; 50 is only the initial
        // capacity.
        StringBuilder sb = new StringBuilder(50);
        sb.append(wifiResult.getSsid()).append(" (").append(wifiResult.getSecurityType()).append(')');
        return sb.toString();
    }

    @Override
    public int getButtonCount() {
        return 1;
    }

    @Override
    public int getButtonText(final int index) {
        return 0;
    }

    @Override
    public void handleButtonPress(final int which) {
        switch (which) {
            case 0:
                Activity activity = getActivity();
                // The system service is requested from the application context rather than from
                // the activity.
                WifiManager wifiManager = (WifiManager) activity.getApplication().getApplicationContext().
                        getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    LogUtil.e(TAG, "No WifiManager available from device");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // A delay of 0 restarts the preview at once; this step is skipped when no
                // WifiManager was found.
                captureActivity.restartPreviewAfterDelay(0L);
                break;
            default:
                break;
        }
    }

}
