/*
 * Event posted on the application's Otto bus to report that the staff notification was shown or
 * dismissed; it carries only that fixed state.
 */
package com.baidu.hi.common.chat.viewstub;

import com.baidu.hi.OttoEvent;

public class StaffNotificationStateChangedEvent extends OttoEvent {

    public enum NotificationState {
        DISMISS,
        SHOWN
    }

    private final NotificationState state;

    public StaffNotificationStateChangedEvent(NotificationState state) {
        this.state = state;
    }

    public NotificationState getState() {
        return state;
    }
}
