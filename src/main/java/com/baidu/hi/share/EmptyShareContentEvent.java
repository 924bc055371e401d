/*
 * Event object posted as an OttoEvent, carrying one final error message string.
 */
package com.baidu.hi.share;

import com.baidu.hi.OttoEvent;

public class EmptyShareContentEvent extends OttoEvent {
    private final String errorMsg;

    public EmptyShareContentEvent(String msg) {
        this.errorMsg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
