/*
 * Receives Huawei push agent callbacks, logs each one, and forwards only the token and the payload
 * of the Bundle-form onPushMsg to HybridPushManager. Each handler catches any exception and logs
 * it, so no exception leaves the callback. onEvent and the token-form onPushMsg only log before
 * calling the superclass.
 */
package com.baidu.hi.net;

import com.baidu.hi.pushwrapper.HybridPushManager;

import android.content.Context;
import android.os.Bundle;

import com.baidu.hi.utils.LogUtil;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.nio.charset.Charset;

public class HWPushReceiver extends PushEventReceiver {

    @Override
    public void onToken(final Context context, final String token, final Bundle extras) {
        try {
            // Reads "belongId" from extras only for the log line; the token is forwarded after it
            // is built.
            final String content = "HWPushReceiver.onToken:" +
                    "token=" + token + ",belongId=" + extras.getString("belongId");
            LogUtil.i("HWPushReceiver", content);

            HybridPushManager.getInstance().onTokenReceived(token);

        } catch (Exception e) {
            LogUtil.e("HWPushReceiver", "HWPushReceiver.onToken", e);
        }
    }

    @Override
    public boolean onPushMsg(final Context context, final byte[] bytes, final Bundle extras) {
        try {
            // Payload bytes are decoded as UTF-8 before forwarding.
            final String message = new String(bytes, Charset.forName("UTF-8"));
            LogUtil.i("HWPushReceiver", "HWPushReceiver.onPushMsg:" + message);

            HybridPushManager.getInstance().onPushMessage(message);

        } catch (Exception e) {
            LogUtil.e("HWPushReceiver", "HWPushReceiver.onPushMsg", e);
        }

        // Returns false whether or not forwarding succeeded.
        return false;
    }

    @Override
    public void onEvent(final Context context, final PushReceiver.Event event, final Bundle extras) {
        try {
            final String content = "onEvent:" + extras.getString("pushMsg") + " type:" + event;
            LogUtil.i("HWPushReceiver", "HWPushReceiver.onEvent:" + content);

        } catch (Exception e) {
            LogUtil.e("HWPushReceiver", "HWPushReceiver.onEvent", e);
        }

        // Outside the try, so the superclass gets each event even when logging throws.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushMsg(final Context context, final byte[] bytes, final String token) {
        try {
            final String content = "onPushMsg:" + new String(bytes, Charset.forName("UTF-8")) + ":" + token;
            LogUtil.i("HWPushReceiver", "HWPushReceiver.onPushMsg:" + content);
        } catch (Exception e) {
            LogUtil.e("HWPushReceiver", "HWPushReceiver.onPushMsg", e);
        }

        // This overload only logs; the payload is not forwarded, and super runs outside the try.
        super.onPushMsg(context, bytes, token);
    }

}
