// Stand-in for com.huawei.android.pushagent.PushReceiver of the old Huawei push agent (not
// served): the receiver base and its event kinds.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;

public abstract class PushReceiver extends BroadcastReceiver {
    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }
}
