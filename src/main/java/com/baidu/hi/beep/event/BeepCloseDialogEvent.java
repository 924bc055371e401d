package com.baidu.hi.beep.event;

import com.baidu.hi.ArHolderB;

/**
 * BEEP DIALOG
 */

public class BeepCloseDialogEvent extends ArHolderB {
    private final String url;

    public BeepCloseDialogEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
