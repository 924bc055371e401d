/*
 * vivo push provider using PushClient with the application context. init2 returns early on
 * unsupported devices, then initializes the client and turns push on. When the state callback
 * reports 0, it reads the registration ID and reports it through PushLog.reportToken. deinit turns
 * push off under the same support check and only logs the resulting state.
 */
package app.push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

import java.util.Map;

public class VivoPushManager extends PushProvider {

    public static final String tag = "VivoPushManager";

    @Override
    public void setNotificationType(@NonNull Context context, int type) {
    }

    @Override
    public void clearNotification(@NonNull Context context) {
    }

    @Override
    public void init2(@NonNull final Context context) {
        if (!PushClient.getInstance(context.getApplicationContext()).isSupport()) {
            return;
        }
        try {
            // A VivoPushException here is logged, and turnOnPush is still attempted afterwards.
            PushClient.getInstance(context.getApplicationContext()).initialize();
        } catch (VivoPushException e) {
            PushLog.warnWithError(tag, "", e);
        }
        PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
            public void onStateChanged(int state) {
                PushLog.info(tag, "turnOnPush state:" + state);
                // Any nonzero state is only logged above; no token or error is reported for it.
                if (state != 0) {
                } else {
                    String regId = PushClient.getInstance(context.getApplicationContext()).getRegId();
                    PushLog.info(tag, "getRegId:" + regId);
                    PushLog.reportToken(regId);
                }
            }
        });
    }

    @Override
    public void deinit(@NonNull Context context, String cachedToken) {
        if (!PushClient.getInstance(context.getApplicationContext()).isSupport()) {
            return;
        }
        // cachedToken is unused; the off request is asynchronous and its state is only logged.
        PushClient.getInstance(context.getApplicationContext()).turnOffPush(new IPushActionListener() {
            public void onStateChanged(int state) {
                PushLog.info(tag, "turnOffPush state:" + state);
            }
        });
    }

    public VivoPushManager(@NonNull String name, Map<String, String> config) {
        super(name, config);
    }
}
