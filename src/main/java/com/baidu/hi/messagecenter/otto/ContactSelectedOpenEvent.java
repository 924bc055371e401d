package com.baidu.hi.messagecenter.otto;

import com.baidu.hi.OttoEvent;

/**
 * Carries only a show/hide flag; the field and the getter return the same value.
 */
public class ContactSelectedOpenEvent extends OttoEvent {
    public final boolean isShow;

    public ContactSelectedOpenEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
