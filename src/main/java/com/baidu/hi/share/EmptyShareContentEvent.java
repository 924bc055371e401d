package com.baidu.hi.share;

import com.baidu.hi.ArHolderB;

/**
 * Event carrying the error message for empty share content. msg is stored as given.
 */
public class EmptyShareContentEvent extends ArHolderB {
    private final String errorMsg;

    public EmptyShareContentEvent(String msg) {
        this.errorMsg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
