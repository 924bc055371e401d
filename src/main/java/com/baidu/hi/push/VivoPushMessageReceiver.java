/*
 * Handles vivo push callbacks. Each registration id is logged and passed to PushLog.reportToken,
 * and a notification click is only logged.
 */
package com.baidu.hi.push;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import app.push.PushLog;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    public static final String TAG = "VivoPushMessageReceiver";

    /**
     * 用于获取push的regid
     * @param context 上下文
     * @param regid 注册id
     */
    @Override
    public void onReceiveRegId(Context context, String regid) {
        PushLog.info(TAG, "onReceiveRegId:" + regid);
        // The id is reported as received, with no empty check and no exception handling.
        PushLog.reportToken(regid);
    }

    /**
     * 点击通知回调事件
     * @param context 上下文
     * @param msg vivo通知消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        PushLog.info(TAG, "onNotificationMessageClicked");
    }
}
