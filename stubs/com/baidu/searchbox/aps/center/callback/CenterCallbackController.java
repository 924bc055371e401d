// Stand-in for com.baidu.searchbox.aps.center.callback.CenterCallbackController (plugin framework): the
// host's callbacks for the plugin centre, set by the host; the UI hooks, when none is set, are the
// class that the host's manifest names under the meta-data key aps.plugin.callback.ui.
package com.baidu.searchbox.aps.center.callback;

import android.content.Context;

import com.baidu.megapp.util.FileUtils;
import com.baidu.searchbox.aps.base.PluginManager;

public class CenterCallbackController {
    private static final CenterCallbackController INSTANCE = new CenterCallbackController();
    private UICallback uiCallback;
    private TargetActivatorCallback activatorCallback;
    private PresetCallback presetCallback;

    public static CenterCallbackController getInstance(Context context) {
        return INSTANCE;
    }

    public void setUICallback(UICallback c) { uiCallback = c; }
    public void setActivatorCallback(TargetActivatorCallback c) { activatorCallback = c; }
    public void setPresetCallback(PresetCallback c) { presetCallback = c; }
    public synchronized UICallback getUICallback() {
        if (uiCallback == null && PluginManager.getAppContext() != null) {
            uiCallback = (UICallback) FileUtils.createHostInstance(PluginManager.getAppContext(), "aps.plugin.callback.ui");
        }
        return uiCallback;
    }

    public TargetActivatorCallback getActivatorCallback() { return activatorCallback; }
    public PresetCallback getPresetCallback() { return presetCallback; }
}
