// Stand-in for com.baidu.searchbox.aps.invoker.process.PluginServiceBinder (plugin process service binder).
package com.baidu.searchbox.aps.invoker.process;

public class PluginServiceBinder extends IPluginService.PluginServiceStub {
    public PluginServiceBinder(android.app.Service service) {
    }

    @Override
    public void clearActivities() {
    }

    /** No plugin activity runs: plugins never load. */
    @Override
    public int getLiveActivityNum() {
        return 0;
    }
}
