/*
 * Handles Honor push callbacks. A message with non-empty data is logged and passed to
 * PushLog.reportError, and each new token is logged and passed to PushLog.reportToken.
 */
package com.baidu.hi.push;

import android.text.TextUtils;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

import app.push.PushLog;

public class HonorMsgService extends HonorMessageService{
    /**
     * logTag
     * */
    public static final String LOG_TAG = "HonorMsgService";
    @Override
    public void onMessageReceived(HonorPushDataMsg honorPushDataMsg) {
        // A null message and empty data are each logged as a warning and then dropped, so nothing
        // is reported for them.
        if (honorPushDataMsg == null) {
            PushLog.warn(LOG_TAG, "onMessageReceived: honorPushDataMsg is null");
            return;
        }
        if (TextUtils.isEmpty(honorPushDataMsg.getData())) {
            PushLog.warn(LOG_TAG, "onMessageReceived: data is null");
            return;
        }
        PushLog.warn(LOG_TAG, "onMessageReceived: " + honorPushDataMsg.getData());
        PushLog.reportError(honorPushDataMsg.getData());
    }

    @Override
    public void onNewToken(String token) {
        // An exception from logging or reporting the token is caught and logged, so it does not
        // propagate back into the push SDK.
        try {
            PushLog.warn(LOG_TAG, "HWPushService.onNewToken:" + token);
            PushLog.reportToken(token);
        } catch (Exception e) {
            PushLog.warnWithError(LOG_TAG, "HWPushReceiver.onPushMsg", e);
        }
    }
}
