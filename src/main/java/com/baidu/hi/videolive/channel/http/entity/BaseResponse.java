package com.baidu.hi.videolive.channel.http.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The envelope of a live service reply, parsed by fastjson: a result code (0 is success), the
 * message in Chinese and in English, and the payload.
 */
public class BaseResponse<T> {
    @JSONField(name = "code")
    private int code;
    @JSONField(name = "msg")
    private String msg;
    @JSONField(name = "msg_en")
    private String msgEn;
    @JSONField(name = "data")
    private T data;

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

    public String getMsgEn() {
        return msgEn;
    }

    public void setMsgEn(String msgEn) {
        this.msgEn = msgEn;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean success() {
        return code == 0;
    }
}
