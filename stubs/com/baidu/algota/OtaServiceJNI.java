// Stand-in for com.baidu.algota.OtaServiceJNI (algorithm model update SDK, native). The native library
// is not here: settings are kept, no download starts, and status answers report "not started".
package com.baidu.algota;

import java.util.HashMap;
import java.util.Map;

public class OtaServiceJNI {
    private static final Map<String, Object> SETTINGS = new HashMap<>();
    private static boolean started;

    private static synchronized void put(String k, Object v) { SETTINGS.put(k, v); }

    /** 0 when the path was taken. */
    public static int nativeSetPath(String path) { put("path", path); return path == null ? -1 : 0; }
    public static void nativeSetPid(int pid) { put("pid", pid); }
    public static void nativeSetPlat(String plat) { put("plat", plat); }
    public static void nativeSetUrl(String url) { put("url", url); }
    public static void nativeSetModule(String module) { put("module", module); }
    public static void nativeSetCuid(String cuid) { put("cuid", cuid); }
    public static void nativeSetErrorCode(int code) { put("errorCode", code); }
    public static void setExternal(String json) { put("external", json); }
    public static void setLogLevel(int level) { put("logLevel", level); }
    public static void setCollectionTrigger(boolean on) { put("collection", on); }
    public static int setAlgType(String value, String type) { put("alg." + type, value); return 0; }
    public static void nativeInitNetwork() { put("network", true); }
    public static void nativeCheckLocalOtaStatus() { }
    public static synchronized void nativeStart() { started = true; }

    /** 0 once cancelled. */
    public static synchronized int nativeCancelDownloader() { started = false; return 0; }

    /** Whether the model pool holds its models; with no native engine nothing is ever downloaded. */
    public static synchronized boolean nativeGetModelPoolStatus() {
        return false;
    }
}
