package com.baidu.hi.messagecenter.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;

/**
 * ACTIVITY_HASH_CODE is a key name. The hash value itself travels in activityHashCode. The header
 * container is held by reference.
 */
public class ContactsSelectionSyncEvent extends OttoEvent {
    public static final String ACTIVITY_HASH_CODE = "activity_hash_code";
    public final String activityHashCode;
    public final ContactsSelectHeaderContainer contactsSelectHeaderContainer;

    public ContactsSelectionSyncEvent(String activityHashCode
            , ContactsSelectHeaderContainer contactsSelectHeaderContainer) {
        this.activityHashCode = activityHashCode;
        this.contactsSelectHeaderContainer = contactsSelectHeaderContainer;
    }
}
