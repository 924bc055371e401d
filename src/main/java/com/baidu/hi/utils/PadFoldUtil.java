/*
 * Process-wide holder for an enabled flag plus a check of whether a URL points at one fixed host.
 * The nested holder class creates the single instance the first time getInstance is called.
 */
package com.baidu.hi.utils;

import com.baidu.jallevan.utils.Logger2;

import java.net.URL;

public class PadFoldUtil {

    public static final String TAG = "PadFoldUtil";

    public boolean enabled;

    /**
     * Host comparison is exact and case-sensitive, so subdomains do not match. Malformed, null or
     * non-URL input is caught, logged, and reported as false.
     */
    public boolean isKuUrl(String url) {
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            return "docs.intranet.example".equals(host);
        } catch (Throwable e) {
            Logger2.warn(TAG, "isOpenKuUrl: url error");
            return false;
        }
    }

    public static PadFoldUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static final class SingletonHolder {
        public static final PadFoldUtil INSTANCE = new PadFoldUtil();
    }
}
