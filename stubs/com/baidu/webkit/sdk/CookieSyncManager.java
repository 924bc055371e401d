// Stand-in for com.baidu.webkit.sdk.CookieSyncManager (web engine SDK): a sync flushes android.webkit's
// CookieManager.
package com.baidu.webkit.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static CookieSyncManager instance;
    private boolean syncing = true;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called first");
        }
        return instance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }

    public void startSync() {
        syncing = true;
    }

    public void stopSync() {
        if (syncing) {
            sync();
        }
        syncing = false;
    }
}
