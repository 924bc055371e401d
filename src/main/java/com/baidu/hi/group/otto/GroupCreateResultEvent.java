/*
 * Otto event reporting the result of creating a group. success and code are final and always set;
 * only the longer constructor fills arg2, gid and the Bundle, which otherwise stay 0, 0 and null.
 * Every value is read through a getter, and with no setters none can change after construction.
 */
package com.baidu.hi.group.otto;

import android.os.Bundle;

import com.baidu.hi.OttoEvent;

/**
 * 群组创建成功的Otto信息体
 */
public class GroupCreateResultEvent extends OttoEvent {
    private final boolean success;
    private final int code;

    private int arg2;
    private long gid;
    private Bundle bundle;

    public GroupCreateResultEvent(boolean success, int code) {
        this.success = success;
        this.code = code;
    }

    public GroupCreateResultEvent(boolean success, int code, int arg2, long gid, Bundle bundle) {
        this.success = success;
        this.code = code;
        this.arg2 = arg2;
        this.gid = gid;
        this.bundle = bundle;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public int getArg2() {
        return arg2;
    }

    public long getGid() {
        return gid;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
