// Stand-in for com.baidu.webkit.internal.utils.NetWorkUtils (web engine SDK): remembers the last network.
package com.baidu.webkit.internal.utils;

import android.content.Context;
import android.net.NetworkInfo;

public class NetWorkUtils {
    private static volatile int networkType = -1;
    private static volatile boolean connected;

    public static void onNetWorkChanged(Context context, NetworkInfo info) {
        connected = info != null && info.isConnected();
        networkType = info == null ? -1 : info.getType();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static int getNetworkType() {
        return networkType;
    }
}
