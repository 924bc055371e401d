// Stand-in for com.baidu.searchbox.plugin.api.PluginInvoker (plugin framework): calls into a plugin.
// Plugins are loaded from installed plugin packages; none can be installed here, so a call answers
// RESULT_NOT_INSTALLED.
package com.baidu.searchbox.plugin.api;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.searchbox.aps.base.callback.ProcessCallback;

public class PluginInvoker {
    public static final int RESULT_NOT_INSTALLED = 4;

    public interface LoadContextCallback {
        void loadContext(Context context);
    }

    private static ProcessCallback processCallback;

    public static void invokePlugin(Context context, String packageName, String method, String action,
                                    String params, final InvokeCallback callback, InvokeListener[] listeners) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onResult(RESULT_NOT_INSTALLED, "plugin " + packageName + " is not installed"));
        }
    }

    public static void invokePlugin(Context context, String packageName, String method, String action,
                                    String params, LoadContextCallback loadContextCallback, InvokeCallback callback,
                                    InvokeListener[] listeners, int loadPluginType, Object[] args) {
        invokePlugin(context, packageName, method, action, params, callback, listeners);
    }

    public static boolean isMainProcess() {
        Application app = ActivityThread.currentApplication();
        return app != null && app.getPackageName().equals(Application.getProcessName());
    }

    public static void setProcessCallback(ProcessCallback callback) {
        processCallback = callback;
    }

    public static ProcessCallback getProcessCallback() {
        return processCallback;
    }
}
