/*
 * Holds a status code with begin and end times and turns them into a one-line report string.
 * fastjson maps the fields to the keys status, begin_time and end_time, and base64ReportStr
 * encodes that JSON as Base64.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import newhome.BaseEntity;
import crypto3.Base64Util;
import com.baidu.hi.utils.LogUtil;

/**
 *  后台状态Entity
 */
public class BackgroundStatusEntity extends BaseEntity {
    @JSONField(name = "status")
    private int status;

    @JSONField(name = "begin_time")
    private Long beginTime;

    @JSONField(name = "end_time")
    private Long endTime;

    public BackgroundStatusEntity(int status, Long beginTime) {
        this.status = status;
        this.beginTime = beginTime;
    }

    public BackgroundStatusEntity(int status, Long beginTime, Long endTime) {
        this.status = status;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /**
     * Encodes the JSON bytes in the platform default charset, then strips spaces and line breaks
     * so the result is a single token. Any failure is logged and returns null, so callers must
     * check for null. With fastjson's default settings, a null endTime (as left by the
     * two-argument constructor) is left out of the JSON.
     */
    public String base64ReportStr() {
        try {
            return Base64Util.encode(JSON.toJSONString(this).getBytes()).replaceAll(" ", "").replaceAll("\n", "");
        } catch (Exception e) {
            LogUtil.e("BackgroundStatusEntity", "base64ReportStr error", e);
            return null;
        }
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
