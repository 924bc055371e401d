/*
 * Runs on the retry thread and turns a queued message with code 0 carrying a RetryMessage into a
 * call to RetryControl.startSend. That call blocks this thread until the command succeeds or is
 * abandoned.
 */
package com.baidu.hi.logic;

import android.os.Handler;
import android.os.Message;

import com.baidu.hi.utils.LogUtil;

/**
 * 消息发送失败重试逻辑
 */
class RetryHandlerCallback implements Handler.Callback {
    final RetryControl retryControl;

    RetryHandlerCallback(RetryControl control) {
        retryControl = control;
    }

    @Override
    public boolean handleMessage(Message msg) {
        LogUtil.d("RetryControl", "=============>RetryHandler.handleMessage()");
        int what = msg.what;
        Object obj = msg.obj;
        boolean ret = false;
        if (obj instanceof RetryMessage && obj != null) {
            RetryMessage retryMessage = (RetryMessage) obj;
            switch (what) {
                case 0:
                    retryControl.startSend(retryMessage.command, retryMessage.callback);
                    break;
                default:
                    break;
            }
            // Returns true for any RetryMessage, even with an unknown code, so the Handler's own
            // handleMessage is skipped; other objects return false.
            ret = true;
        }
        return ret;
    }
}
