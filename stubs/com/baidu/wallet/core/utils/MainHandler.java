// Stand-in for com.baidu.wallet.core.utils.MainHandler (wallet SDK: a handler on the main thread).
package com.baidu.wallet.core.utils;

public class MainHandler extends android.os.Handler {
    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(android.os.Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }
}
