package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Tells whether the phone holds contacts that can be shown.
 */
public class GetHiPhoneContactEvent extends BaseEvent {
    private boolean hasHiPhoneContacts;

    public GetHiPhoneContactEvent(boolean hasHiPhoneContacts) {
        this.hasHiPhoneContacts = hasHiPhoneContacts;
    }

    public boolean isHasHiPhoneContacts() {
        return hasHiPhoneContacts;
    }
}
