/*
 * Event carrying the URL of the BEEP dialog to close.
 */
package com.baidu.hi.beep.event;

import com.baidu.hi.OttoEvent;

/**
 * BEEP DIALOG
 */

public class BeepCloseDialogEvent extends OttoEvent {
    private final String url;

    public BeepCloseDialogEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
