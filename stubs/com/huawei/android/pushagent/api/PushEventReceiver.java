// Stand-in for com.huawei.android.pushagent.api.PushEventReceiver of the old Huawei push agent
// (not served): the receiver an app extends for its token, messages and events. Without the push
// agent no broadcast arrives; onReceive hands the stand-in's own actions to the callbacks.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
    /** A token arrived: EXTRA_TOKEN, other extras passed on. */
    public static final String ACTION_TOKEN = "com.huawei.android.pushagent.stub.TOKEN";
    /** A message arrived: the bytes are EXTRA_MESSAGE. */
    public static final String ACTION_MESSAGE = "com.huawei.android.pushagent.stub.MESSAGE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            byte[] bytes = extras.getByteArray(EXTRA_MESSAGE);
            if (bytes != null) {
                onPushMsg(context, bytes, extras);
            }
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }
}
