/*
 * Carries the reply to joining a live broadcast, bound by fastjson with each field filled from the
 * JSON key in its annotation. Beside the fields also found in LiveCreateResult it holds the
 * organizer, two play URLs, a details URL, a list of GuestEntity guests, an expiry time, the live
 * and create agents, a create source and an audience-speaking flag. Apart from plain accessors the
 * only logic is isUseOrderLive, which turns the order_live code into a boolean against LIVE_ORDER.
 * Absent keys leave numbers at 0, booleans false and object or list fields null.
 */
package com.baidu.hi.videolive.channel.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.voice.booking.entity.OrganizerEntity;
import com.baidu.hi.voice.booking.entity.UserAgent;

import java.util.List;

public class LiveJoinResult extends BaseEntity {

    /**
     * The order_live code that isUseOrderLive treats as true; any other value, including the
     * default 0 when the key is absent, counts as false.
     */
    public static final int LIVE_ORDER = 1;

    @JSONField(name = "conf_class")
    private int confClass;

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

    @JSONField(name = "live_start_time")
    private long startTimes;

    /**
     * fastjson matches by this exact key, so a reply that does not carry it leaves status at its
     * default 0 without any error.
     */
    @JSONField(name = "live_status")
    private int status;

    @JSONField(name = "subject")
    private String subject;

    @JSONField(name = "organizer")
    private OrganizerEntity organizer;

    @JSONField(name = "play_url1")
    private String playUrl1; // 播放地址1

    @JSONField(name = "play_url2")
    private String playUrl2; // 播放地址2

    @JSONField(name = "live_details_url")
    private String liveDetailsUrl; // 直播详情地址

    /**
     * The key is guestList in camelCase, unlike the snake_case keys around it; when the reply
     * omits it getGuestList returns null rather than an empty list, so callers must check before
     * iterating.
     */
    @JSONField(name = "guestList")
    private List<GuestEntity> guestList; // 客人

    /**
     * expire_time is stored as a raw long with no conversion or check against the start time; its
     * unit is whatever the server sends.
     */
    @JSONField(name = "expire_time")
    private long expireTime;

    /**
     * liveAgent and createAgent share the UserAgent type but come from separate keys, live_agent
     * and create_agent, and nothing here copies one into the other.
     */
    @JSONField(name = "live_agent")
    private UserAgent liveAgent;

    @JSONField(name = "create_agent")
    private UserAgent createAgent;

    @JSONField(name = "create_source")
    private int createSource;

    /**
     * Another camelCase key; when audienceSpeaking is absent the flag stays false.
     */
    @JSONField(name = "audienceSpeaking")
    private boolean audienceSpeaking;

    public long getCid() {
        return cid;
    }

    public int getConfClass() {
        return confClass;
    }

    public UserAgent getCreateAgent() {
        return createAgent;
    }

    public int getCreateSource() {
        return createSource;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<GuestEntity> getGuestList() {
        return guestList;
    }

    public int getInteractionLevel() {
        return interactionLevel;
    }

    public UserAgent getLiveAgent() {
        return liveAgent;
    }

    public String getLiveDetailsUrl() {
        return liveDetailsUrl;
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

    public OrganizerEntity getOrganizer() {
        return organizer;
    }

    public String getPlayUrl1() {
        return playUrl1;
    }

    public String getPlayUrl2() {
        return playUrl2;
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

    public boolean isAudienceSpeaking() {
        return audienceSpeaking;
    }

    /**
     * True only when orderLive equals LIVE_ORDER: for example order_live 1 gives true, while 0, 2
     * or a missing key gives false.
     */
    public boolean isUseOrderLive() {
        return orderLive == LIVE_ORDER;
    }

    public void setAudienceSpeaking(boolean audienceSpeaking) {
        this.audienceSpeaking = audienceSpeaking;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setConfClass(int confClass) {
        this.confClass = confClass;
    }

    public void setCreateAgent(UserAgent createAgent) {
        this.createAgent = createAgent;
    }

    public void setCreateSource(int createSource) {
        this.createSource = createSource;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setGuestList(List<GuestEntity> guestList) {
        this.guestList = guestList;
    }

    public void setInteractionLevel(int interactionLevel) {
        this.interactionLevel = interactionLevel;
    }

    public void setLiveAgent(UserAgent liveAgent) {
        this.liveAgent = liveAgent;
    }

    public void setLiveDetailsUrl(String liveDetailsUrl) {
        this.liveDetailsUrl = liveDetailsUrl;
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

    public void setOrganizer(OrganizerEntity organizer) {
        this.organizer = organizer;
    }

    public void setPlayUrl1(String playUrl1) {
        this.playUrl1 = playUrl1;
    }

    public void setPlayUrl2(String playUrl2) {
        this.playUrl2 = playUrl2;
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
