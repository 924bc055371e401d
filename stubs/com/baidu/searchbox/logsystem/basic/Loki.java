// Stand-in for com.baidu.searchbox.logsystem.basic.Loki (crash log system): Java crashes are written by
// the BaseUncaughtExceptionHandler; native crash capture needs the native library, which is not here.
package com.baidu.searchbox.logsystem.basic;

import android.content.Context;

import com.baidu.searchbox.logsystem.basic.javacrash.BaseUncaughtExceptionHandler;

import org.json.JSONObject;

import java.util.ArrayList;

public class Loki {
    public interface AppExtraCall {
        JSONObject getExtra();
    }

    private static final String SERVICE_SUFFIX = ":loki";
    private static BaseUncaughtExceptionHandler handler;
    private static LogSystemProcessor processor;
    private static AppExtraCall extraCall;
    private static boolean tracking;

    public static void init(Context context) {
        init(context, new BaseUncaughtExceptionHandler(context, new ArrayList<>(), null));
    }

    public static synchronized void init(Context context, BaseUncaughtExceptionHandler h) {
        handler = h;
        h.installAsDefault();
    }

    public static void initNative(Context context) {
    }

    /** Native capture needs the native crash library, which is not here. */
    public static void initNative(Context context, Object callback, boolean async) {
    }

    public static synchronized void startTrack() {
        tracking = true;
    }

    public static boolean isLokiService(String processName) {
        return processName != null && processName.endsWith(SERVICE_SUFFIX);
    }

    public static void initService() {
    }

    public static synchronized void initService(LogSystemProcessor p) {
        processor = p;
    }

    public static synchronized void setAppExtraCall(AppExtraCall call) {
        extraCall = call;
    }
}
