/*
 * Honor push provider. init2 initializes the Honor push client; when name matches the context's
 * package name, it also requests a push token, forwards it through PushLog.reportToken and turns
 * on the notification center. deinit deletes the token under the same package-name check. Results
 * arrive through asynchronous callbacks that only log, except the token success path.
 */
package app.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;

import java.util.Map;

public class HonorPushManager extends PushProvider {
    public static final String tag = "HonorPushManager";

    /**
     * No-op for this provider; notification type and clearing are not handled here.
     */
    @Override
    public void setNotificationType(@NonNull Context context, int type) {
    }

    @Override
    public void clearNotification(@NonNull Context context) {
    }

    @Override
    public void init2(@NonNull Context context) {
        PushLog.warn(tag, "initHonorPusher context:" + context);
        // Initialization uses the application context and runs even when the package-name check
        // below fails.
        HonorPushClient.getInstance().init(context.getApplicationContext(), true);
        if (name.equals(context.getPackageName())) {
            // The token is reported only from onSuccess; a failure is just logged, so the listener
            // hears nothing.
            HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                @Override
                public void onSuccess(String pushToken) {
                    PushLog.warn(tag, "onSuccess pushToken:" + pushToken);
                    PushLog.reportToken(pushToken);
                }

                @Override
                public void onFailure(int errCode, String errString) {
                    PushLog.warn(tag, "onFailure pushToken:" + errCode + " errorString:" + errString);
                }
            });
            // 打开荣耀推送通知中心功能
            enableNotificationCenter();
        }
    }

    @Override
    public void deinit(@NonNull Context context, String cachedToken) {
        PushLog.warn(tag, "deinitHWPusher context:" + context);
        if (name.equals(context.getPackageName())) {
            // The deletion result is only logged; cachedToken is not used.
            HonorPushClient.getInstance().deletePushToken(new HonorPushCallback<Void>() {
                @Override
                public void onFailure(int errCode, String errString) {
                    PushLog.warn(tag, "deletePushToken onFailure pushToken:" + errCode + " errorString:" + errString);
                }

                @Override
                public void onSuccess(Void aVoid) {
                    PushLog.warn(tag, "deletePushToken onSuccess");
                }
            });
        }
    }

    /**
     * Called from init2 right after the token request, without waiting for that request's
     * callback.
     */
    public final void enableNotificationCenter() {
        HonorPushClient.getInstance().turnOnNotificationCenter(new HonorPushCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                PushLog.warn(tag, "turnOnNotificationCenter :onSuccess ");
            }

            @Override
            public void onFailure(int errorCode, String errString) {
                PushLog.warn(tag, "turnOnNotificationCenter onFailure:" + errorCode + " errorString:" + errString);
            }
        });
    }

    public HonorPushManager(@NonNull String name, Map<String, String> config) {
        super(name, config);
    }
}
