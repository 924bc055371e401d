package com.baidu.hi.voice.autotest.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "data" part of a VoipAutoTestReportBean: the call id, as text.
 */
public class ReportDataBean {

    @JSONField(name = "cid")
    private String cid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
