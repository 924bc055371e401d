/*
 * Looks up the office network among the device's saved Wi-Fi networks and enables it. A missing
 * Wi-Fi service or a SecurityException goes to the callback's onError, and every other outcome
 * goes to onResult. The callback may be null, and then the outcome is dropped.
 */
package newhome;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.baidu.hi.HiApplication;

import java.util.List;

/**
 * Connects to the office Wi-Fi through the network the system has saved for it; the outcome goes to
 * the connect manager's callback.
 */
public final class WifiConnector {

    private WifiConnector() {
    }

    public static void startConnect() {
        ConnectCallback callback = WifiConnectManager.INSTANCE.getCallback();
        WifiManager manager = (WifiManager) HiApplication.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            if (callback != null) {
                callback.onError(WifiManager.WIFI_STATE_UNKNOWN, "no Wi-Fi service");
            }
            return;
        }
        try {
            List<WifiConfiguration> saved = manager.getConfiguredNetworks();
            if (saved != null) {
                for (WifiConfiguration config : saved) {
                    // Saved SSIDs carry surrounding quotes, so the target name is quoted before
                    // comparing.
                    if (("\"" + WifiConstants.TARGET_SSID + "\"").equals(config.SSID)) {
                        // The first match wins, and enableNetwork's return value is passed on as
                        // the result.
                        boolean ok = manager.enableNetwork(config.networkId, true);
                        if (callback != null) {
                            callback.onResult(ok);
                        }
                        return;
                    }
                }
            }
            // Having no saved entry for the office network counts as a failed connect, not an
            // error.
            if (callback != null) {
                callback.onResult(false);
            }
        } catch (SecurityException e) {
            // The current Wi-Fi state is sent along with the exception message.
            if (callback != null) {
                callback.onError(manager.getWifiState(), e.getMessage());
            }
        }
    }
}
