// Stand-in for com.baidu.searchbox.aps.net.d (plugin framework, shortened name): the plugin list
// request. The plugin server is not here: sending it (c) hands the callback no list.
package com.baidu.searchbox.aps.net;

import android.content.Context;

import java.util.Map;

public class d {
    public interface Callback {
        void onResult(int code, PluginList list);
    }

    private final Context context;
    private Map<String, ?> versions;
    private Callback callback;

    public d(Context context) {
        this.context = context;
    }

    public void a(Map<String, ?> versionMap) { versions = versionMap; }
    public void a(Callback cb) { callback = cb; }

    public void c() {
        if (callback != null) {
            callback.onResult(-1, null);
        }
    }
}
