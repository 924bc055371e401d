package util;

import com.baidu.hi.utils.NetworkUtil2;

/**
 * Network state for the wireless screen module.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil2.isNetworkConnected();
    }
}
