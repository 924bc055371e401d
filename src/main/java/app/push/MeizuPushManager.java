/*
 * Meizu push provider that registers, unregisters and clears notifications through the Meizu push
 * SDK, each only when the SDK reports a Meizu device. The app ID and key come from the config map
 * under appId and appKey.
 */
package app.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.Map;

public class MeizuPushManager extends PushProvider {

    public static final String tag = "MeizuPushManager";
    public static final String appIdName = "appId";
    public static final String appKeyName = "appKey";

    /**
     * No-op; notification type is not handled by this provider.
     */
    @Override
    public void setNotificationType(@NonNull Context context, int type) {
    }

    @Override
    public void clearNotification(@NonNull Context context) {
        if (MzSystemUtils.isBrandMeizu(context)) {
            PushManager.clearNotification(context);
        }
    }

    @Override
    public void init2(@NonNull Context context) {
        if (MzSystemUtils.isBrandMeizu(context)) {
            PushLog.info(tag, "initOPPOPusher context:" + context + ":" + getAppKey() + ":" + getAppKey());
             // Registration result is not checked here; this call only starts it.
             PushManager.register(context, getAppId(), getAppKey());
        }
    }

    @Override
    public void deinit(@NonNull Context context, String cachedToken) {
        if (MzSystemUtils.isBrandMeizu(context)) {
            PushManager.unRegister(context, getAppId(), getAppKey());
        }
    }

    /**
     * Returns the configured value, or an empty string when config is null or lacks the key.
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

    public MeizuPushManager(@NonNull String name, Map<String, String> config) {
        super(name, config);
    }
}
