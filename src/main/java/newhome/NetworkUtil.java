package newhome;

import android.content.Context;

import com.baidu.hi.utils.NetworkUtil2;

/**
 * NetworkUtil2's network state under the names the video preview and web event code use.
 */
public class NetworkUtil extends NetworkUtil2 {

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable() {
        return checkNetworkAvailable();
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }

    public static boolean isMobile() {
        return isMobileDataAvailable();
    }

    /**
     * The connection's type code (see NetworkUtil2.getNetworkTypeCode).
     */
    public static int getNetworkType() {
        return getNetworkTypeCode();
    }
}
