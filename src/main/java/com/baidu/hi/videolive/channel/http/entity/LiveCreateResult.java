/*
 * Carries the reply to creating a live broadcast, bound by fastjson from JSON whose snake_case
 * keys are mapped to fields by the annotations. It holds identifiers (conference id, live id,
 * sid), the push and live URLs, level and type codes, a start time, status and subject, with a
 * plain getter and setter per field and no logic or checks. Keys missing from the reply leave
 * numeric fields at 0 and strings at null, so callers must tell an unset value from a real zero
 * themselves.
 */
package com.baidu.hi.videolive.channel.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

/**
 * 直播
 */
public class LiveCreateResult extends BaseEntity {

    @JSONField(name = "conf_class")
    private int confClass;

    /**
     * The conf_id key is bound to a field named cid, so renaming the field needs the annotation
     * kept to stay bound.
     */
    @JSONField(name = "conf_id")
    private long cid;

    @JSONField(name = "interaction_level")
    private int interactionLevel;

    @JSONField(name = "live_id")
    private String liveId;

    @JSONField(name = "live_url")
    private String liveUrl;

    @JSONField(name = "media_type")
    private int mediaType;

    /**
     * orderLive is kept here as a raw int; LiveJoinResult carries the same key and compares it
     * with its LIVE_ORDER constant, which this class does not do.
     */
    @JSONField(name = "order_live")
    private int orderLive;

    @JSONField(name = "public_level")
    private int publicLevel;

    @JSONField(name = "push_url")
    private String pushUrl;

    @JSONField(name = "recording_level")
    private int recordingLevel;

    @JSONField(name = "sid")
    private String sid;

    /**
     * The live_start_time value lands in startTimes as a long with no conversion, so its unit is
     * whatever the server sends.
     */
    @JSONField(name = "live_start_time")
    private long startTimes;

    @JSONField(name = "live_staus")
    private int status;

    @JSONField(name = "subject")
    private String subject;

    public long getCid() {
        return cid;
    }

    public int getConfClass() {
        return confClass;
    }

    public int getInteractionLevel() {
        return interactionLevel;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getOrderLive() {
        return orderLive;
    }

    public int getPublicLevel() {
        return publicLevel;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public int getRecordingLevel() {
        return recordingLevel;
    }

    public String getSid() {
        return sid;
    }

    public long getStartTimes() {
        return startTimes;
    }

    public int getStatus() {
        return status;
    }


    public String getSubject() {
        return subject;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setConfClass(int confClass) {
        this.confClass = confClass;
    }

    public void setInteractionLevel(int interactionLevel) {
        this.interactionLevel = interactionLevel;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setOrderLive(int orderLive) {
        this.orderLive = orderLive;
    }

    public void setPublicLevel(int publicLevel) {
        this.publicLevel = publicLevel;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setRecordingLevel(int recordingLevel) {
        this.recordingLevel = recordingLevel;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStartTimes(long startTimes) {
        this.startTimes = startTimes;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public void setSubject(String subject) {
        this.subject = subject;
    }

}
