// Stand-in for com.vivo.push.sdk.OpenClientPushMessageReceiver of the vivo push SDK (not served):
// the receiver an app extends for its registration id and notification clicks. Without the vivo
// push service no broadcast arrives; onReceive hands the stand-in's own action to the callback.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    /** A registration id arrived; it is in EXTRA_REG_ID. */
    public static final String ACTION_REG_ID = "com.vivo.push.stub.REG_ID";
    public static final String EXTRA_REG_ID = "reg_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_REG_ID.equals(intent.getAction())) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        }
    }

    public abstract void onReceiveRegId(Context context, String regId);

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);
}
