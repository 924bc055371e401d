/*
 * Holds one report record from the audio/video check, which fastjson maps to and from JSON using
 * the @JSONField key names. Each field has a plain getter and setter with no checks. A field
 * missing from the JSON keeps its Java default: null for the strings and data, 0 for code.
 */
package com.baidu.hi.voice.autotest.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * 音视频检测
 */

public class VoipAutoTestReportBean extends ArHolderA{

    @JSONField(name = "action")
    private String action;

    @JSONField(name = "arg")
    private String arg;

    @JSONField(name = "code")
    private int code;

    @JSONField(name = "data")
    private ReportDataBean data;

    /**
     * The JSON key is "err" while the field is errMsg. Renaming the Java field keeps the wire key,
     * but editing the annotation string changes it.
     */
    @JSONField(name = "err")
    private String errMsg;

    @JSONField(name = "op")
    private String op;

    @JSONField(name = "traceid")
    private String traceid;

    public String getAction() {
        return action;
    }

    public String getArg() {
        return arg;
    }

    public int getCode() {
        return code;
    }

    public ReportDataBean getData() {
        return data;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getOp() {
        return op;
    }

    public String getTraceid() {
        return traceid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setArg(String arg) {
        this.arg = arg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ReportDataBean data) {
        this.data = data;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }
}
