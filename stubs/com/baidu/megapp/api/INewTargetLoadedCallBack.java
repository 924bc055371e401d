// Stand-in for com.baidu.megapp.api.INewTargetLoadedCallBack (plugin loader): the plugin load outcome.
package com.baidu.megapp.api;

public interface INewTargetLoadedCallBack {
    void onTargetLoaded(String packageName, boolean success);
}
