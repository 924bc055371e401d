package com.baidu.hi.hicalendar;

import com.baidu.hi.BaseBean;

/**
 * 日历服务返回的单个日程：code为200时data有效
 */
public class HiCalRetResult extends BaseBean {
    private int code;
    private HiCalendar data;

    public int getCode() {
        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public HiCalendar getData() {
        return data;
    }

    public void setData(final HiCalendar data) {
        this.data = data;
    }
}
