/*
 * Implements the host side of the plugin framework's process callback by writing a marker line to
 * the log for each call and doing nothing else. The conversion hooks return null, and the three
 * checks answer false for every object or interface they are given. The lifecycle, exception,
 * restart and compatibility hooks ignore their arguments and only log. The class keeps no state,
 * so it places no order on the calls.
 */
package com.baidu.hi.plugin.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;

import com.baidu.hi.utils.LogUtil;
import com.baidu.searchbox.aps.base.callback.ProcessCallback;

/**
 * 进程内外插件交互，这里只打日志，不做处理
 */
public class PluginProcessCallbackImpl extends ProcessCallback {
    /**
     * Log tag shared by every override, so all calls from this class can be filtered together.
     */
    private static final String TAG = "PluginProcessCallbackImpl";

    @Override
    protected Object deserializeIBinderInHost(IInterface iInterface) {
        LogUtil.APSD(TAG, "--- deserializeIBinderInHost ---");
        // Returns no object for any interface, whatever it is.
        return null;
    }

    @Override
    protected Object serializeObjectInHost(Object o) {
        LogUtil.APSD(TAG, "--- serializeObjectInHost ---");
        // Produces no serialized form. This matches isSerializableInHost, which answers false for
        // every object.
        return null;
    }

    @Override
    protected Object deserializeNotIBinderInHost(Object o) {
        LogUtil.APSD(TAG, "--- deserializeNotIBinderInHost ---");
        // Returns no object for any input, as the deserialize-IBinder hook does.
        return null;
    }

    @Override
    public boolean isSerializableInHost(Object o) {
        LogUtil.APSD(TAG, "--- isSerializableInHost ---");
        // All three capability checks return false unconditionally, so each one disowns every
        // input the host hands it.
        return false;
    }

    @Override
    public boolean isIBinderDeserializableInHost(IInterface iInterface) {
        LogUtil.APSD(TAG, "--- isIBinderDeserializableInHost ---");
        return false;
    }

    @Override
    public boolean isNotIBinderDeserializableInHost(Object o) {
        LogUtil.APSD(TAG, "--- isNotIBinderDeserializableInHost ---");
        return false;
    }

    @Override
    public void onStartHandleExceptionInOtherProcess() {
        // Only logs. The host takes no part when an exception is handled in another process.
        LogUtil.APSD(TAG, "--- onStartHandleExceptionInOtherProcess ---");
    }

    /**
     * Each activity lifecycle hook below logs only its own name. The activity, the bundle and the
     * injectLifeCycle flag are neither read nor logged.
     */
    @Override
    public void onPluginActivityCreated(Activity activity, Bundle bundle,
                                        boolean injectLifeCycle) {
        LogUtil.APSD(TAG, "--- onPluginActivityCreated ---");
    }

    @Override
    public void onPluginActivityStarted(Activity activity,
                                        boolean injectLifeCycle) {
        LogUtil.APSD(TAG, "--- onPluginActivityStarted ---");
    }

    @Override
    public void onPluginActivityResumed(Activity activity,
                                        boolean injectLifeCycle) {
        LogUtil.APSD(TAG, "--- onPluginActivityResumed ---");
    }

    @Override
    public void onPluginActivityPaused(Activity activity,
                                       boolean injectLifeCycle) {
        LogUtil.APSD(TAG, "--- onPluginActivityPaused ---");
    }

    @Override
    public void onPluginActivityStopped(Activity activity,
                                        boolean injectLifeCycle) {
        LogUtil.APSD(TAG, "--- onPluginActivityStopped ---");
    }

    @Override
    public void onPluginActivitySaveInstanceState(Activity activity,
                                                  Bundle outState, boolean injectLifeCycle) {
        LogUtil.APSD(TAG, "--- onPluginActivitySaveInstanceState ---");
    }

    @Override
    public void onPluginActivityDestroyed(Activity activity,
                                          boolean injectLifeCycle) {
        LogUtil.APSD(TAG, "--- onPluginActivityDestroyed ---");
    }

    @Override
    public void onRestartAppBefore(String variantPackage) {
        // The variant package is not logged, so restarts of different variants leave identical log
        // lines.
        LogUtil.APSD(TAG, "--- onRestartAppBefore ---");
    }

    @Override
    protected Intent getRestartAppIntentInHost(String variantPackage) {
        LogUtil.APSD(TAG, "--- getRestartAppIntentInHost ---");
        // Supplies no restart intent for any variant package.
        return null;
    }

    @Override
    public void onHandleCompatibleInHost(int hostVersionCode,
                                         String variantPackageName, Class<?>[] argTypes, Object[] args,
                                         String methodName) {
        // The version code, method name and argument arrays are ignored. Only the hook name is
        // recorded.
        LogUtil.APSD(TAG, "--- onHandleCompatibleInHost ---");
    }
}
