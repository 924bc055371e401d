// Stand-in for com.baidu.webkit.internal.ApisInteractWithMario (web engine SDK): its start-up hook.
package com.baidu.webkit.internal;

public class ApisInteractWithMario {
    private static boolean initialized;

    public static synchronized void initialize() {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
