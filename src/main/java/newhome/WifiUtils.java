package newhome;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Reads and drops the device's current Wi-Fi connection. */
public final class WifiUtils {

    private WifiUtils() {
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The connected network's name without the quotes the system puts round it; "" when none. */
    public static String getCurrentSsid(Context context) {
        WifiManager manager = wifi(context);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Disconnects only when the device is on that network. */
    public static void disconnect(Context context, String ssid) {
        if (ssid != null && ssid.equals(getCurrentSsid(context))) {
            WifiManager manager = wifi(context);
            if (manager != null) {
                manager.disconnect();
            }
        }
    }
}
