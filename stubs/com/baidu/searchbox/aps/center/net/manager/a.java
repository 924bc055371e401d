// Stand-in for com.baidu.searchbox.aps.center.net.manager.a (plugin centre, shortened name): receives the
// plugin list (with no plugin server, none), hands it to the net manager, ends the update and tells
// the manager's listeners.
package com.baidu.searchbox.aps.center.net.manager;

public class a implements com.baidu.searchbox.aps.net.d.Callback {
    private final PluginNetManager manager;

    public a(PluginNetManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(int code, com.baidu.searchbox.aps.net.PluginList list) {
        manager.handlePluginListNetResponse(code, null, list);
        synchronized (manager) {
            manager.mUpdating = false;
        }
        manager.notifyUpdated();
    }
}
