// Stand-in for com.baidu.searchbox.aps.center.activator.RunTargetCallback (plugin centre: result of loading a plugin target; plugins never load).
package com.baidu.searchbox.aps.center.activator;

public class RunTargetCallback implements com.baidu.megapp.api.INewTargetLoadedCallBack {
    @Override
    public void onTargetLoaded(String packageName, boolean success) {
    }
}
