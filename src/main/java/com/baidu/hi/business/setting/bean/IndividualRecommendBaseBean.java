package com.baidu.hi.business.setting.bean;

/**
 * The reply of the recommendation setting service: code 200 when it succeeded, and its message.
 */
public class IndividualRecommendBaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
