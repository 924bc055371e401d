// Stand-in for com.baidu.ufosdk.UfoTheme (feedback SDK): the feedback UI settings.
package com.baidu.ufosdk;

public class UfoTheme {
    public static int themeColor = 0xff3b85f5;
    public static boolean floatWindowEnabled;
    public static float floatIconAlpha = 0.8f;
    public static boolean shakeEnabled;
    public static float shakeThreshold = 15f;
}
