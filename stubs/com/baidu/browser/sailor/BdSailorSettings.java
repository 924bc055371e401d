// Stand-in for the browser kit's global settings (com.baidu.browser.sailor, from BdSailor.getSailorSettings()).
package com.baidu.browser.sailor;

public class BdSailorSettings {
    private boolean javaScriptEnabledOnFileScheme;

    public void setJavaScriptEnabledOnFileScheme(boolean enabled) {
        javaScriptEnabledOnFileScheme = enabled;
    }

    public boolean isJavaScriptEnabledOnFileScheme() {
        return javaScriptEnabledOnFileScheme;
    }
}
