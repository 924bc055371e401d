// Stand-in for com.baidu.webkit.sdk.dumper.ZeusCrashHandler (web engine SDK): the engine's crash
// handler; crashes go to the app's own handler.
package com.baidu.webkit.sdk.dumper;

public class ZeusCrashHandler {
    private static boolean inited;

    public static synchronized void init() {
        inited = true;
    }

    public static synchronized boolean isInited() {
        return inited;
    }
}
