/*
 * Maps a PushType to a new provider instance, passing the package name as the provider name and
 * handing on the same config map. It also checks Honor push support for a context.
 */
package app.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.push.PushType;
import com.hihonor.push.sdk.HonorPushClient;

import java.util.Map;

public class PushProviderFactory {
    public static PushProvider create(PushType type, @NonNull String packageName, Map<String, String> config) {
        // A null type, or any type without a case below, yields null, so callers must check the
        // result.
        if (null == type) {
            return null;
        }

        switch (type) {
            case XIAOMI:
                return new MiPushManager(packageName, config);
            case MEIZU:
                return new MeizuPushManager(packageName, config);
            case OPPO:
                return new OppoPushManager(packageName, config);
            case HUAWEI:
                return new HuaweiPushManager(packageName, config);
            case VIVO:
                return new VivoPushManager(packageName, config);
            case Honor:
                return new HonorPushManager(packageName, config);
        }
        return null;
    }

    /**
     *
     * @return true表示支持荣耀推送
     */
    public static boolean isHonorPushSupported(Context context) {
        if (context == null) {
            return false;
        }
        // The support check uses the application context; a null context returns false without
        // touching the SDK.
        return HonorPushClient.getInstance().checkSupportHonorPush(context.getApplicationContext());
    }
}
