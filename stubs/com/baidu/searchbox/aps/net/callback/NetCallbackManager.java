// Stand-in for com.baidu.searchbox.aps.net.callback.NetCallbackManager (plugin framework): the host's
// hook for supplying the plugin list itself; by default the host supplies none.
package com.baidu.searchbox.aps.net.callback;

import android.content.Context;

public class NetCallbackManager {
    public interface NetDataCallback {
        boolean getNetDataListInHost(Object callback);
    }

    private static final NetCallbackManager INSTANCE = new NetCallbackManager();
    private NetDataCallback netDataCallback = callback -> false;

    public static NetCallbackManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setNetDataCallback(NetDataCallback c) {
        netDataCallback = c == null ? (cb -> false) : c;
    }

    public NetDataCallback getNetDataCallback() {
        return netDataCallback;
    }
}
