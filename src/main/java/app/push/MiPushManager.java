/*
 * Xiaomi push provider driven by MiPushClient. init2 registers with the appId and appKey entries
 * of the config map and then sets the local notification type; deinit unregisters. Each SDK call
 * is wrapped so exceptions are logged through PushLog instead of reaching the caller, and no token
 * is reported here.
 */
package app.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

public class MiPushManager extends PushProvider {
    public static final String appIdName = "appId";
    public static final String appKeyName = "appKey";
    public static final String tag = "MIPushManager";

    /**
     * Only provider in this package that forwards the type to its SDK; failures are logged, not
     * thrown.
     */
    @Override
    public void setNotificationType(@NonNull Context context, int type) {
        try {
            PushLog.info(tag, "setNotificationType:" + context + " type:" + type);
            MiPushClient.setLocalNotificationType(context, type);
        } catch (Exception e) {
            PushLog.warnWithError(tag, "setNotificationType", e);
        }
    }

    @Override
    public void clearNotification(@NonNull Context context) {
        try {
            PushLog.info(tag, "clearNotification:" + context);
            MiPushClient.clearNotification(context);
        } catch (Exception e) {
            PushLog.warnWithError(tag, "clearNotification", e);
        }
    }

    @Override
    public void init2(@NonNull Context context) {
        PushLog.info(tag, "initMIPush context:" + context);
        registerPush(context, getAppId(), getAppKey());
    }

    @Override
    public void deinit(@NonNull Context context, String cachedToken) {
        PushLog.info(tag, "deinitMIPush context:" + context);
        unregisterPush(context);
    }

    /**
     * 向服务器注册当前设备
     */
    public final void registerPush(Context context, String appId, String appKey) {
        try {
            PushLog.info(tag, "registerPush:" + context.toString() + ":" + appId + ":" + appKey);
            MiPushClient.registerPush(context, appId, appKey);
            // Applied right after registration, so each init2 replaces any earlier
            // setNotificationType value with 4.
            MiPushClient.setLocalNotificationType(context, 4);
        } catch (Exception e) {
            PushLog.warnWithError(tag, "registerPush", e);
        }
    }

    /**
     * Unregisters whether or not registration succeeded; errors are only logged.
     */
    public final void unregisterPush(Context context) {
        try {
            PushLog.info(tag, "unregisterPush:" + context.toString());
            MiPushClient.unregisterPush(context);
        } catch (Exception e) {
            PushLog.warnWithError(tag, "unregisterPush", e);
        }
    }

    /**
     * Missing config or key yields an empty string, which is then passed on to registerPush.
     */
    public final String getAppId() {
        if (config != null && config.containsKey(appIdName)) {
            return config.get(appIdName);
        }
        return "";
    }

    public final String getAppKey() {
        if (config != null && config.containsKey(appKeyName)) {
            return config.get(appKeyName);
        }
        return "";
    }

    public MiPushManager(@NonNull String name, Map<String, String> config) {
        super(name, config);
    }
}
