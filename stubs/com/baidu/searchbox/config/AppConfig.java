// Stand-in for com.baidu.searchbox.config.AppConfig (performance SDK): build switches.
package com.baidu.searchbox.config;

public class AppConfig {
    private static boolean debug;
    private static boolean beta;
    private static boolean initialized;
    private static boolean grey;

    public static void init(boolean isDebug, boolean isBeta, boolean isInitialized, boolean isGrey) {
        debug = isDebug;
        beta = isBeta;
        initialized = isInitialized;
        grey = isGrey;
    }

    public static boolean isDebug() {
        return debug;
    }
}
