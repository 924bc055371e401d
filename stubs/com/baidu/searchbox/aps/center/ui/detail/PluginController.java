// Stand-in for com.baidu.searchbox.aps.center.ui.detail.PluginController (plugin centre: drives the plugin detail page).
package com.baidu.searchbox.aps.center.ui.detail;

public class PluginController {
    private final android.content.Context context;
    private final String packageName;

    public PluginController(android.content.Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public android.view.View getView() {
        return new android.view.View(context);
    }

    public void release(android.content.Context context) {
    }

    public void updateIcon() {
    }

    public com.baidu.searchbox.aps.center.install.api.PluginInstallCallback getInstallCallback() {
        return null;
    }

    public void onViewAttached() {
    }

    public void onViewDetached() {
    }
}
