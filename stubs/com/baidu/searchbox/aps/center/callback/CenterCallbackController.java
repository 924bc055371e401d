// Stand-in for com.baidu.searchbox.aps.center.callback.CenterCallbackController (plugin framework): the
// host's callbacks for the plugin centre, set by the host.
package com.baidu.searchbox.aps.center.callback;

import android.content.Context;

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
    public UICallback getUICallback() { return uiCallback; }
    public TargetActivatorCallback getActivatorCallback() { return activatorCallback; }
    public PresetCallback getPresetCallback() { return presetCallback; }
}
