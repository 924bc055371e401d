// Stand-in for com.baidu.browser.core.BdCore (browser kit: holds the application context).
package com.baidu.browser.core;

public class BdCore {
    private static final BdCore INSTANCE = new BdCore();
    private android.content.Context context;

    public static BdCore getInstance() {
        return INSTANCE;
    }

    public void init(android.content.Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public android.content.Context getContext() {
        return context;
    }
}
