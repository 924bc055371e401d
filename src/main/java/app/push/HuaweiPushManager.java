/*
 * Huawei HMS push provider that reads the app ID from AppConfig2 under client/app_id and uses it
 * to fetch or delete the HCM token. init2 fetches the token on the calling thread and reports it
 * through PushLog.reportToken. deinit deletes the token, moving the call onto a new thread when it
 * is invoked from the main thread. Both steps act only when name equals the context's package
 * name, and any exception is logged rather than thrown.
 */
package app.push;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.config6.AppConfig2;

import com.huawei.hms.aaid.HmsInstanceId;

import java.util.Map;

public class HuaweiPushManager extends PushProvider {

    public static final String tag = "HWPushManager";

    @Override
    public void setNotificationType(@NonNull Context context, int type) {
    }

    @Override
    public void clearNotification(@NonNull Context context) {
    }

    @Override
    public void init2(@NonNull Context context) {
        PushLog.info(tag, "initHWPusher context:" + context);
        if (name.equals(context.getPackageName())) {
            // 申请华为PUSH消息Token
            requestToken(context);
        }
    }

    @Override
    public void deinit(@NonNull final Context context, final String cachedToken) {
        PushLog.info(tag, "deinitHWPusher context:" + context);
        if (name.equals(context.getPackageName())) {
            // 在主线程上时另起线程删除Token
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        requestTokenDeletion(context, cachedToken);
                    }
                };
                thread.start();
            } else {
                requestTokenDeletion(context, cachedToken);
            }
        }
    }

    /**
     * 申请华为Push Token
     */
    public final void requestToken(Context context) {
        try {
            PushLog.info(tag, "requestToken context:" + context.toString());
            String appId = AppConfig2.getInstance(context).getString("client/app_id");
            // The returned token is reported as it is, including null or empty values.
            String token = HmsInstanceId.getInstance(context)
                    .getToken(appId, "HCM");
            PushLog.info(tag, "getToken token:" + token);
            PushLog.reportToken(token);
        } catch (Exception e) {
            PushLog.warnWithError(tag, "requstToken", e);
        }
    }

    /**
     * cachedToken appears only in the log line; deletion is keyed by the app ID and the HCM scope.
     */
    public void requestTokenDeletion(Context context, String cachedToken) {
        try {
            PushLog.info(tag, "deRequestToken context:" + context.toString() + " token:" + cachedToken);
            String appId = AppConfig2.getInstance(context).getString("client/app_id");
            HmsInstanceId.getInstance(context).deleteToken(appId, "HCM");
        } catch (Exception e) {
            PushLog.warnWithError(tag, "deRequestToken", e);
        }
    }

    public HuaweiPushManager(@NonNull String name, Map<String, String> config) {
        super(name, config);
    }
}
