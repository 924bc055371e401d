// Stand-in for com.baidu.searchbox.aps.center.net.manager.a (plugin centre (shortened name): receives the plugin list; with no plugin server the list is empty).
package com.baidu.searchbox.aps.center.net.manager;

public class a implements com.baidu.searchbox.aps.net.d.Callback {
    private final Object manager;

    public a(Object manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(int code, com.baidu.searchbox.aps.net.PluginList list) {
    }
}
