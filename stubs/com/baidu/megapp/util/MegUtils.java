// Stand-in for com.baidu.megapp.util.MegUtils (plugin loader).
package com.baidu.megapp.util;

public class MegUtils {
    private static boolean debug;

    public static void setDebug(boolean d) { debug = d; }
    public static boolean isDebug() { return debug; }
}
