package com.baidu.hi.logic.anonymous;

/**
 * The common part of the anonymous-join server's JSON replies: a code (200 on success) and a
 * message to show otherwise.
 */
public class AnonymousBaseResponse {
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
