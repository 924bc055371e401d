/*
 * Holds three integer A/B-test values for the offline web package, read from the JSON keys
 * internal, eapp and common; each is 0 when its key is absent.
 */
package com.baidu.hi.webapp.core.webview.zensalio;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonModel;

/**
 * 离线包ABTest
 */
public class ABWebCache extends BaseJsonModel{
    /**
     * Each JSONField name matches its Java field, so the JSON key stays fixed even if a field is
     * renamed.
     */
    @JSONField(name = "internal")
    private int internal;

    @JSONField(name = "eapp")
    private int eapp;

    @JSONField(name = "common")
    private int common;


    public int getInternal() {
        return internal;
    }

    public int getEapp() {
        return eapp;
    }

    public int getCommon() {
        return common;
    }

    public void setInternal(final int internal) {
        this.internal = internal;
    }

    public void setEapp(final int eapp) {
        this.eapp = eapp;
    }

    public void setCommon(final int common) {
        this.common = common;
    }


}
