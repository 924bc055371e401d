/*
 * OPPO push provider built on HeytapPushManager. If the device supports push, init2 initializes
 * the SDK and registers with appKey and appSecret from the config map. OppoPushCallback receives
 * the result and reports the registration ID. deinit unregisters under the same support check, and
 * exceptions from either path are caught and logged.
 */
package app.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.heytap.msp.push.HeytapPushManager;

import java.util.Map;

public class OppoPushManager extends PushProvider {
    public static final String appKeyName = "appKey";
    public static final String appSecretName = "appSecret";
    public static final String tag = "OPPOPushManager";


    @Override
    public void setNotificationType(@NonNull Context context, int type) {
    }

    @Override
    public void clearNotification(@NonNull Context context) {
    }

    @Override
    public void init2(@NonNull Context context) {
        try {
            // init runs before isSupportPush, so the support check queries an already initialized
            // SDK.
            HeytapPushManager.init(context, false);
            if (HeytapPushManager.isSupportPush(context)) {
                PushLog.info(tag, "initOPPOPusher context:" + context + ":" + getAppKey());
                // Registration uses the application context; getAppKey and getAppSecret fall back
                // to empty strings when config is null or lacks the key.
                HeytapPushManager.register(context.getApplicationContext(), getAppKey(), getAppSecret(), new OppoPushCallback());
            }
        } catch (Exception e) {
            PushLog.warnWithError(tag, "initOPPOPusher error", e);
        }
    }

    @Override
    public void deinit(@NonNull Context context, String cachedToken) {
        try {
            if (HeytapPushManager.isSupportPush(context)) {
                PushLog.info(tag, "deinitOPPOPusher context:" + context);
                HeytapPushManager.unRegister();
            }
        } catch (Exception e) {
            PushLog.warnWithError(tag, "deinitOPPOPusher error", e);
        }
    }


    public final String getAppKey() {
        if (config != null && config.containsKey(appKeyName)) {
            return config.get(appKeyName);
        }
        return "";
    }

    public final String getAppSecret() {
        if (config != null && config.containsKey(appSecretName)) {
            return config.get(appSecretName);
        }
        return "";
    }

    public OppoPushManager(@NonNull String name, Map<String, String> config) {
        super(name, config);
    }
}
