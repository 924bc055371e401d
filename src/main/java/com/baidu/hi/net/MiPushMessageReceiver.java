/*
 * Receives the push SDK's callbacks and routes two of them into the app. Pass-through message
 * content goes to HybridPushManager.onPushMessage. A successful register result hands its first
 * argument to HybridPushManager.onTokenReceived as the device token. Every override first calls
 * the superclass, then logs the context and message, and catches any Exception so the failure is
 * logged instead of thrown back to the SDK; a null context or message counts, since its toString
 * throws. The remaining callbacks only log.
 */
package com.baidu.hi.net;

import com.baidu.hi.pushwrapper.HybridPushManager;

import android.content.Context;

import com.baidu.hi.utils.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 *  HiChat小米手机透传消息接收类
 *
 */

public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushMessageReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            // super runs before logging and forwarding; if it or either toString call throws,
            // onPushMessage is skipped and the catch below logs the error.
            super.onReceivePassThroughMessage(context, message);
            LogUtil.i(TAG, "MiPushMessageReceiver.onReceivePassThroughMessage: "
                    + context.toString() + ":" + message.toString());
            // Only the content string is forwarded; the other message fields reach nothing but the
            // log line above.
            HybridPushManager.getInstance().onPushMessage(message.getContent());
        } catch (Exception e) {
            LogUtil.e(TAG, "MiPushMessageReceiver.onReceivePassThroughMessage", e);
        }
    }

    /**
     * 通知消息点击的回调
     *
     * @param context 上下文
     * @param message 回调信息
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A click is only logged; nothing here opens a screen or forwards the message to
        // HybridPushManager.
        try {
            super.onNotificationMessageClicked(context, message);
            LogUtil.i(TAG, "MiPushMessageReceiver.onNotificationMessageClicked: "
                    + context.toString() + ":" + message.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "MiPushMessageReceiver.onNotificationMessageClicked", e);
        }
    }

    /**
     * 通知消息到达回调
     *
     * @param context 上下文
     * @param message 回调信息
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Arrival is only logged; unlike a pass-through message, the content is not handed to
        // onPushMessage.
        try {
            super.onNotificationMessageArrived(context, message);
            LogUtil.i(TAG, "MiPushMessageReceiver.onNotificationMessageArrived: "
                    + context.toString() + ":" + message.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "MiPushMessageReceiver.onNotificationMessageArrived", e);
        }
    }

    @Override
    @Deprecated
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // Like the click and arrival callbacks, this only logs after the superclass call.
        try {
            super.onReceiveMessage(context, message);
            LogUtil.i(TAG, "MiPushMessageReceiver.onReceiveMessage: "
                    + context.toString() + ":" + message.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "MiPushMessageReceiver.onReceiveMessage", e);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandResult) {
        try {
            super.onReceiveRegisterResult(context, commandResult);
            LogUtil.i(TAG, "MiPushMessageReceiver.onReceiveRegisterResult: "
                    + context.toString() + ":" + commandResult.toString());
            // All conditions must hold: a non-null, non-empty argument list, the command
            // "register" and result code 0. The size test comes before get(0), so that call cannot
            // go out of range. For example, command "register", code 0 and arguments ["id1"]
            // forward "id1"; any nonzero code or an empty list forwards nothing.
            if (commandResult.getCommandArguments() != null && commandResult.getCommandArguments().size() > 0
                    && "register".equals(commandResult.getCommand())
                    && commandResult.getResultCode() == 0L) {
                String regid = commandResult.getCommandArguments().get(0);
                LogUtil.i(TAG, "MiPushMessageReceiver.onReceiveRegisterResult: " + regid);
                // Only the first argument is used as the token; any further arguments are ignored.
                HybridPushManager.getInstance().onTokenReceived(regid);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "MiPushMessageReceiver.onReceiveRegisterResult", e);
        }
    }

    /**
     * 操作回调信息
     *
     * @param context 上下文
     * @param commandResult 回调信息
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandResult) {
        // Command results are only logged; the token is taken solely from onReceiveRegisterResult
        // above.
        try {
            super.onCommandResult(context, commandResult);
            LogUtil.i(TAG, "MiPushMessageReceiver.onCommandResult: "
                    + context.toString() + ":" + commandResult.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "MiPushMessageReceiver.onCommandResult", e);
        }
    }

}
