// Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver of the Xiaomi push SDK (not served): the
// receiver an app extends for messages and command results. Without the Mi push service no
// broadcast arrives; onReceive hands the stand-in's own actions to the callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** A pass-through message; the MiPushMessage is the Serializable extra EXTRA_MESSAGE. */
    public static final String ACTION_MESSAGE = "com.xiaomi.mipush.stub.MESSAGE";
    /** A command result; the MiPushCommandMessage is the Serializable extra EXTRA_COMMAND. */
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.stub.COMMAND_RESULT";
    public static final String EXTRA_MESSAGE = "key_message";
    public static final String EXTRA_COMMAND = "key_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
            if (message != null) {
                onReceivePassThroughMessage(context, message);
            }
        } else if (ACTION_COMMAND_RESULT.equals(action)) {
            MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
            if (command != null) {
                if ("register".equals(command.getCommand())) {
                    onReceiveRegisterResult(context, command);
                }
                onCommandResult(context, command);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    @Deprecated
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
