// Stand-in for com.baidu.browser.download.config.WebSettingsConfig (browser kit: web settings the user chose).
package com.baidu.browser.download.config;

public class WebSettingsConfig {
    private boolean loadImagesAutomatically = true;
    private boolean pluginEnabled;

    public boolean isLoadImagesAutomatically() {
        return loadImagesAutomatically;
    }

    public void setLoadImagesAutomatically(boolean v) {
        loadImagesAutomatically = v;
    }

    public boolean isPluginEnabled() {
        return pluginEnabled;
    }

    public void setPluginEnabled(boolean v) {
        pluginEnabled = v;
    }
}
