/*
 * Groups every topic timer of a meeting with the id of the active timer, the topic order and a
 * version, all mapped by fastjson; it only stores values. Some field names differ from their JSON
 * keys (activeTimerId reads "activityTimer"), so only the annotation names have to match the
 * payload.
 */
package com.baidu.hi.voice.timer.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.List;

/**
 * 剩余时间多个计时器
 *
 */
public class TimerListBean extends ArHolderA {

    /**
     * 当前计时器id
     */
    @JSONField(name = "activityTimer")
    private String activeTimerId;

    @JSONField(name = "costTime")
    private long costTime;

    @JSONField(name = "responseTimestamp")
    private long responseTimestamp;

    /**
     * Each entry is a full TimerBean with its own status and version.
     */
    @JSONField(name = "timerList")
    private List<TimerBean> timerList;   // 会议所有主题计时器对象

    /**
     * Read from the JSON key "topicOrder" even though the field is called timerOrder.
     */
    @JSONField(name = "topicOrder")
    private List<String> timerOrder;    // 会议的顺序

    /**
     * List-level version, separate from the version inside each TimerBean.
     */
    @JSONField(name = "version")
    private long version;


    public String getActiveTimerId() {
        return activeTimerId;
    }

    public long getCostTime() {
        return costTime;
    }

    public long getResponseTimestamp() {
        return responseTimestamp;
    }

    public List<TimerBean> getTimerList() {
        return timerList;
    }

    public List<String> getTimerOrder() {
        return timerOrder;
    }

    public long getVersion() {
        return version;
    }

    public void setActiveTimerId(String activeTimerId) {
        this.activeTimerId = activeTimerId;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setResponseTimestamp(long responseTimestamp) {
        this.responseTimestamp = responseTimestamp;
    }

    public void setTimerList(List<TimerBean> timerList) {
        this.timerList = timerList;
    }

    public void setTimerOrder(List<String> timerOrder) {
        this.timerOrder = timerOrder;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
