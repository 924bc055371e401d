/*
 * Reply data for joining a booked meeting through its URL, filled by fastjson from JSON. It
 * carries the conference id, class, type, status, members, organizer, meeting info and creation
 * and expiry times. Getters and setters pass values through unchanged. Some types differ from
 * CreateUpdateBookingMeetingData: pin is a long and uri_sign an int here.
 */
package com.baidu.hi.voice.booking.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.List;

/**
 * 进会通过url返回的封装
 */
public class JoinBookingMeetingByUrlData extends ArHolderA {

    /**
     * Starts at 1, so a reply without conf_class yields 1 rather than the int default 0.
     */
    @JSONField(name = "conf_class")
    private int confClass = 1;

    @JSONField(name = "conf_flag")
    private int confFlag;

    /** 会议号 */
    @JSONField(name = "conf_id")
    private String confId;

    /**
     * Members reuse BookingMeetingMembers. The list stays null when the conf_members key is
     * missing.
     */
    @JSONField(name = "conf_members")
    private List<BookingMeetingMembers> confMembers;

    @JSONField(name = "conf_status")
    private int confStatus;

    @JSONField(name = "conf_type")
    private int confType;

    @JSONField(name = "create_time")
    private long createTime;

    @JSONField(name = "expire_time")
    private long expireTime;

    /**
     * flag, id, pin, status and uuid have no annotation and match JSON keys by their plain names.
     * Here id is a String.
     */
    private int flag;

    private String id;

    @JSONField(name = "meeting_info")
    private MeetingInfo meetingInfo;

    private OrganizerEntity organizer;

    /**
     * pin is a long here, unlike the String pin in CreateUpdateBookingMeetingData, and it stays 0
     * when absent.
     */
    private long pin;

    private int status;

    /**
     * uri_sign is read as an int here, while CreateUpdateBookingMeetingData keeps it as a String.
     */
    @JSONField(name = "uri_sign")
    private int uriSign;

    private String uuid;

    public int getConfClass() {
        return confClass;
    }

    public int getConfFlag() {
        return confFlag;
    }

    public String getConfId() {
        return confId;
    }

    public List<BookingMeetingMembers> getConfMembers() {
        return confMembers;
    }

    public int getConfStatus() {
        return confStatus;
    }

    public int getConfType() {
        return confType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public OrganizerEntity getOrganizer() {
        return organizer;
    }

    public long getPin() {
        return pin;
    }

    public int getStatus() {
        return status;
    }

    public int getUriSign() {
        return uriSign;
    }

    public String getUuid() {
        return uuid;
    }

    public void setConfClass(int confClass) {
        this.confClass = confClass;
    }

    public void setConfFlag(int confFlag) {
        this.confFlag = confFlag;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfMembers(List<BookingMeetingMembers> confMembers) {
        this.confMembers = confMembers;
    }

    public void setConfStatus(int confStatus) {
        this.confStatus = confStatus;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        this.meetingInfo = meetingInfo;
    }

    public void setOrganizer(OrganizerEntity organizer) {
        this.organizer = organizer;
    }

    public void setPin(long pin) {
        this.pin = pin;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUriSign(int uriSign) {
        this.uriSign = uriSign;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
