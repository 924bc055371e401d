/*
 * Holds one timer's fields as fastjson maps them through the @JSONField names, with plain getters
 * and setters and no checks. TimerStateInfo.loadTimer reads the topic, operator, reserve time,
 * operation timestamp, status and id from it to build the displayed countdown, and TimerListBean
 * carries a list of these objects.
 */
package com.baidu.hi.voice.timer.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

public class TimerBean extends ArHolderA {
    @JSONField(name = "createTimestamp")
    private long createTimestamp;    // 时间戳

    @JSONField(name = "eventId")
    private String eventId;

    @JSONField(name = "opSource")
    private String opSource;

    /**
     * Milliseconds compared with RenriRelManager's server time in TimerStateInfo.remainingTime, so
     * it must be on that same millisecond clock.
     */
    @JSONField(name = "opTimestamp")
    private long opTimestamp;    // 毫秒

    @JSONField(name = "opUser")
    private OpUser opUser;

    /**
     * While the timer runs, loadTimer subtracts the time elapsed since opTimestamp from this
     * value; while it is paused, this value is shown directly as the remaining time.
     */
    @JSONField(name = "reserveTime")
    private long reserveTime;   // 毫秒

    /**
     * loadTimer treats 10 as running, 20 as paused with state taken from reserveTime, and 30 as
     * finished (state 5); any other value leaves the previous state in place.
     */
    @JSONField(name = "status")
    private int status;   // 状态 10:倒计时，20:暂停，30：结束

    @JSONField(name = "timerId")
    private String timerId;   // 计时器id

    @JSONField(name = "topic")
    private String topic;

    @JSONField(name = "totalTime")
    private long totalTime;

    @JSONField(name = "version")
    private long version;

    /**
     * loadTimer resolves the operator's display name from uid through RenriRelManager instead of
     * reading username.
     */
    public static class OpUser extends ArHolderA {

        @JSONField(name = "uid")
        public long uid;    // 用户id

        @JSONField(name = "username")
        public String username;   //用户昵称
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public String getEventId() {
        return eventId;
    }

    public String getOpSource() {
        return opSource;
    }

    public long getOpTimestamp() {
        return opTimestamp;
    }

    public OpUser getOpUser() {
        return opUser;
    }

    public long getReserveTime() {
        return reserveTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTimerId() {
        return timerId;
    }

    public String getTopic() {
        return topic;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getVersion() {
        return version;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setOpSource(String opSource) {
        this.opSource = opSource;
    }

    public void setOpTimestamp(long opTimestamp) {
        this.opTimestamp = opTimestamp;
    }

    public void setOpUser(OpUser opUser) {
        this.opUser = opUser;
    }

    public void setReserveTime(long reserveTime) {
        this.reserveTime = reserveTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimerId(String timerId) {
        this.timerId = timerId;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
