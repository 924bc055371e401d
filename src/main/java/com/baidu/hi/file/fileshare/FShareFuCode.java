/*
 * Two-valued flag with FALSE for 0 and TRUE for 1. parse maps an int back to its constant and
 * returns FALSE for any other value, such as 2 or -1.
 */
package com.baidu.hi.file.fileshare;

public enum FShareFuCode {
    FALSE(0),

    TRUE(1);

    private final int code;
    FShareFuCode(int code) {
        this.code = code;
    }

    private int getCode() {
        return code;
    }

    public static FShareFuCode parse(int code) {
        for (FShareFuCode visitFCode : FShareFuCode.values()) {
            if (visitFCode.getCode() == code) {
                return visitFCode;
            }
        }
        return FALSE;
    }
}
