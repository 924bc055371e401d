// Stand-in for com.baidu.browser.sailor.BdSailorWebSettings (browser kit): the web engine settings
// (handed on to android.webkit) plus the kit's own.
package com.baidu.browser.sailor;

import com.baidu.webkit.sdk.WebSettings;

public class BdSailorWebSettings extends WebSettings {
    private boolean backForwardGesture;

    public BdSailorWebSettings(android.webkit.WebSettings delegate) {
        super(delegate);
    }

    public void setBackForwardGesture(boolean enabled) {
        backForwardGesture = enabled;
    }

    public boolean isBackForwardGesture() {
        return backForwardGesture;
    }
}
