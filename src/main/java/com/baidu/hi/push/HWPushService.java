/*
 * Handles HMS push callbacks. A non-empty data payload is passed to PushLog.reportError. Each new
 * token is logged and passed to PushLog.reportToken, and any exception from that is caught and
 * logged as a warning.
 */
package com.baidu.hi.push;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import app.push.PushLog;

public class HWPushService extends HmsMessageService {
    /** 日志 tag */
    public static final String LOG_TAG = "HWPushService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 判断消息是否为空
        if (TextUtils.isEmpty(remoteMessage.getData())) {
            // An empty payload is dropped without logging anything.
            return;
        }
        PushLog.reportError(remoteMessage.getData());
    }

    @Override
    public void onNewToken(String token) {
        try {
            PushLog.info(LOG_TAG, LOG_TAG + ".onNewToken:" + token);
            PushLog.reportToken(token);
        } catch (Exception e) {
            PushLog.warnWithError(LOG_TAG, "HWPushReceiver.onPushMsg", e);
        }
    }
}
