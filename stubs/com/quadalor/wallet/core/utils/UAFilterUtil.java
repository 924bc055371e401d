// Stand-in for com.quadalor.wallet.core.utils.UAFilterUtil (wallet SDK): the device's web user agent.
package com.quadalor.wallet.core.utils;

import android.content.Context;
import android.webkit.WebSettings;

public class UAFilterUtil {
    private static final UAFilterUtil INSTANCE = new UAFilterUtil();

    public static UAFilterUtil getInstance() {
        return INSTANCE;
    }

    public String getTrueUA(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return System.getProperty("http.agent");
        }
    }
}
