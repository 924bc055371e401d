// Stand-in for com.baidu.searchbox.aps.center.activator.RunTargetCallbackNoArgs (plugin centre: result of loading a plugin by package name; plugins never load).
package com.baidu.searchbox.aps.center.activator;

public class RunTargetCallbackNoArgs implements com.baidu.megapp.api.INewTargetLoadedCallBack {
    @Override
    public void onTargetLoaded(String packageName, boolean success) {
    }
}
