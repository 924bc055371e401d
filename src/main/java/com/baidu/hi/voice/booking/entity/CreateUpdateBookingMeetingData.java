/*
 * The data part of the server reply to creating or updating a booked meeting, filled by fastjson
 * from JSON. Annotated fields read snake_case keys, and some differ from the field name:
 * link_encrypt feeds encrypt, and invitation_pstn feeds invitationPstns.
 * CreateUpdateBookingMeetingResponse carries it through getData. Keys absent from the reply leave
 * Java defaults: 0 for numbers, null for strings, the list and source.
 */
package com.baidu.hi.voice.booking.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.List;

public class CreateUpdateBookingMeetingData extends ArHolderA{

    @JSONField(name = "booking_create_time")
    private long bookingCreateTime;
    @JSONField(name = "booking_expire_time")
    private long bookingExpireTime;
    @JSONField(name = "booking_start_time")
    private long bookingStartTime;
    @JSONField(name = "conf_class")
    private int confClass;
    /**
     * confId arrives as a String, while the separate id field is a long.
     */
    @JSONField(name = "conf_id")
    private String confId;
    @JSONField(name = "conf_type")
    private int confType;
    /**
     * The wire key is link_encrypt, so the field, getter and JSON key have different names. Keep
     * the annotation string when renaming.
     */
    @JSONField(name = "link_encrypt")
    private int encrypt;
    /**
     * flag, id, pin, status and uuid carry no annotation, so fastjson matches them by their plain
     * names.
     */
    private int flag;
    private long id;
    /**
     * Each entry is one string of PSTN join information. The list is null when the reply has no
     * invitation_pstn key.
     */
    @JSONField(name = "invitation_pstn")
    private List<String> invitationPstns;
    @JSONField(name = "invitation_url")
    private String invitationUrl;
    private String pin;
    @JSONField(name = "recording")
    private int recording;
    /**
     * A boxed Integer, so an absent key stays null and can be told apart from an explicit 0. Check
     * for null before unboxing.
     */
    @JSONField(name = "source")
    private Integer source;
    private int status;
    @JSONField(name = "uri_sign")
    private String uriSign;
    private String uuid;

    public long getBookingCreateTime() {
        return bookingCreateTime;
    }

    public long getBookingExpireTime() {
        return bookingExpireTime;
    }

    public long getBookingStartTime() {
        return bookingStartTime;
    }

    /**
     * 会议类型
     */
    public int getConfClass() {
        return confClass;
    }

    public String getConfId() {
        return confId;
    }

    /**
     * 会议类型
     */
    public int getConfType() {
        return confType;
    }

    /**
     * 安全开关
     */
    public int getEncrypt() {
        return encrypt;
    }

    public int getFlag() {
        return flag;
    }

    public long getId() {
        return id;
    }

    /**
     * 获取pstn入会信息
     */
    public List<String> getInvitationPstns() {
        return invitationPstns;
    }

    public String getInvitationUrl() {
        return invitationUrl;
    }

    public String getPin() {
        return pin;
    }

    /**
     * 会议录制
     */
    public int getRecording() {
        return recording;
    }

    /**
     * 预定会议的来源
     */
    public Integer getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 全局会议id
     */
    public String getUriSign() {
        return uriSign;
    }

    /**
     * 日历事件id
     */
    public String getUuid() {
        return uuid;
    }

    public void setBookingCreateTime(long bookingCreateTime) {
        this.bookingCreateTime = bookingCreateTime;
    }

    public void setBookingExpireTime(long bookingExpireTime) {
        this.bookingExpireTime = bookingExpireTime;
    }

    public void setBookingStartTime(long bookingStartTime) {
        this.bookingStartTime = bookingStartTime;
    }

    public void setConfClass(int confClass) {
        this.confClass = confClass;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvitationPstns(List<String> invitationPstns) {
        this.invitationPstns = invitationPstns;
    }

    public void setInvitationUrl(String invitationUrl) {
        this.invitationUrl = invitationUrl;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setRecording(int recording) {
        this.recording = recording;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUriSign(String uriSign) {
        this.uriSign = uriSign;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    
}
