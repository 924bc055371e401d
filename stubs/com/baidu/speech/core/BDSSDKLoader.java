// Stand-in for com.baidu.speech.core.BDSSDKLoader (speech SDK: loads the native engine; this build carries none).
package com.baidu.speech.core;

public class BDSSDKLoader {
    private static String soCustomPath;

    public static void setSoCustomPath(String path) {
        soCustomPath = path;
    }

    public static void loadLibraries() {
    }
}
