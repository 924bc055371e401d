package com.baidu.hi.beep.event;

import com.baidu.hi.ArHolderB;

public class EmailRefreshEvent extends ArHolderB {
    private final int requestCode;

    public EmailRefreshEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
