/*
 * Event carrying the request code whose email view should refresh.
 */
package com.baidu.hi.beep.event;

import com.baidu.hi.OttoEvent;

public class EmailRefreshEvent extends OttoEvent {
    private final int requestCode;

    public EmailRefreshEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
