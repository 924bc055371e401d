/*
 * Carries a numeric result code for a calendar response, with predicates that test it against
 * fixed values: isOk is true only for 200, isInvisible only for 407 and needAuth only for the
 * private -101. A new event starts with code 0, so all three return false until setCode runs.
 */
package com.baidu.hi.hicalendar.ottoevent;

import com.baidu.hi.OttoEvent;

public class CalendarRespEvent extends OttoEvent {

    public static final int EWS_FAIL = -100;

    public static final int EWS_ITEM_NOT_FOUND = 404;

    //需要认证
    private static final int EWS_PASSWORD_FAIL = -101;

    public static final int HI_FAIL = -200;

    public static final int MEETING_FAIL = -300;

    public static final int SUCCESS_CODE = 200;
    public static final int ITEM_INVISIBLE = 407;
    /**
     * 日程网络错误
     */
    public static final int LOCAL_NETWORK_ERR = -80002;

    /**
     * 第一次开始加载列表
     */
    public static final int LOCAL_START_GET_LIST = -80001;

    private int code;

    public int getCode() {
        return code;
    }

    public boolean isInvisible() {
        return code == ITEM_INVISIBLE;
    }
    public boolean isOk() {
        return code == SUCCESS_CODE;
    }

    public boolean needAuth() {
        return code == EWS_PASSWORD_FAIL;
    }
    public void setCode(int code) {
        this.code = code;
    }

}
