package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Host and network facts the OTA connector reports and checks certificates by.
 */
public final class CacheEntry {

    private CacheEntry() {
    }

    /**
     * A host given as an IP address (the connector reaches resolved servers by address), whose
     * certificate is checked against the domain the address was resolved for.
     */
    public static boolean isTrustedHost(String host) {
        return host != null && (host.matches("\\d{1,3}(\\.\\d{1,3}){3}") || host.indexOf(':') >= 0);
    }

    /** The active network's type, e.g. "wifi" or "mobile", or "none" without a connection. */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName().toLowerCase(Locale.US);
    }
}
