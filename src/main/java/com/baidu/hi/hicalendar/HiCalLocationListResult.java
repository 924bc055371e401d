package com.baidu.hi.hicalendar;

import com.baidu.hi.BaseBean;

/**
 * 日历服务返回的会议室占用列表：code为200时data有效
 */
public class HiCalLocationListResult extends BaseBean {
    private int code;
    private HiCalLocationResult data;

    public int getCode() {
        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public HiCalLocationResult getData() {
        return data;
    }

    public void setData(final HiCalLocationResult data) {
        this.data = data;
    }
}
