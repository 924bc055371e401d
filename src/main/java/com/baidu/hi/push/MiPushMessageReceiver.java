/*
 * Handles Xiaomi push callbacks. A successful register command result yields the registration id,
 * which is logged and passed to PushLog.reportToken. A non-empty pass-through message body goes to
 * PushLog.reportWarning. Both of these handlers catch any exception and log it as a warning. The
 * notification arrived and clicked callbacks, command results and the deprecated onReceiveMessage
 * have empty bodies.
 */
package com.baidu.hi.push;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.push.PushLog;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushMessageReceiver";

    // onReceiveRegisterResult用来接收客户端向服务器发送注册命令消息后返回的响应。
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        try{
            super.onReceiveRegisterResult(context, message);
            PushLog.info(TAG, "MiPushMessageReceiver.onReceiveRegisterResult: " + context.toString() + ":" + message.toString());
            // Only a "register" command with at least one argument and result code 0 is reported,
            // and its first argument is taken as the id. Example: command "register", code 0, args
            // ["abc"] reports "abc". A nonzero code or another command reports nothing.
            if (message.getCommandArguments() != null && message.getCommandArguments().size() > 0 && "register".equals(message.getCommand())) {
                if (0 == message.getResultCode()) {
                    String name = message.getCommandArguments().get(0);
                    PushLog.info(TAG, "MiPushMessageReceiver.onReceiveRegisterResult: " + name);
                    PushLog.reportToken(name);
                }
            }
        } catch (Exception e){
            PushLog.warnWithError(TAG, "MiPushMessageReceiver.onReceiveRegisterResult", e);
        }
    }

    // 该方法用来接收服务器向客户端发送的透传消息。
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            // The content is read inside the try, so a failure while reading it is logged instead
            // of propagating.
            if (!TextUtils.isEmpty(message.getContent())) {
                PushLog.reportWarning(message.getContent());
            }
        } catch (Exception e){
            PushLog.warnWithError(TAG, "MiPushMessageReceiver.onReceivePassThroughMessage", e);
        }
    }

    // 该方法已经废弃
    @Deprecated
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    // 该方法用于当通知送达用户设备时，接收该条通知相关的消息。
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    // 当用户点击了通知栏某条推送消息时，系统会调用该方法响应对应的点击事件， 根据消息的内容执行相应的操作。
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    // 命令消息的执行结果。
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
