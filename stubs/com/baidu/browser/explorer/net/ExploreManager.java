// Stand-in for com.baidu.browser.explorer.net.ExploreManager (browser kit): holds the application
// context the browser kit's requests run with.
package com.baidu.browser.explorer.net;

public class ExploreManager {
    private static final ExploreManager INSTANCE = new ExploreManager();
    private android.content.Context context;

    public static ExploreManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(android.content.Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public synchronized android.content.Context getContext() {
        return context;
    }

    public synchronized void release() {
        context = null;
    }
}
