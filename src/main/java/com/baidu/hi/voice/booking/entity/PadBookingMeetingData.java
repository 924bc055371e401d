/*
 * JSON-bound booking record in which every field has an explicit key: subject, location, start and
 * end times, a pin, the pstn string list and an invitation link.
 */
package com.baidu.hi.voice.booking.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class PadBookingMeetingData extends BaseEntity {
    /**
     * encrypt is a String here, while the other booking records in this package hold it as an int,
     * so values need conversion when copied between them.
     */
    @JSONField(name = "encrypt") private String encrypt;
    /**
     * The start_time and end_time longs are stored as received; nothing here checks that end
     * follows start.
     */
    @JSONField(name = "end_time") private long endTime;
    /**
     * This key is the camelCase invitationUrl, unlike the snake_case start_time and end_time keys.
     */
    @JSONField(name = "invitationUrl") private String invitationUrl;
    @JSONField(name = "location") private String location;
    @JSONField(name = "pin") private String pin;
    /**
     * Stays null when the JSON has no pstn key, so callers must check for null before iterating.
     */
    @JSONField(name = "pstn") private List<String> pstn;
    @JSONField(name = "start_time") private long startTime;
    @JSONField(name = "subject") private String subject;

    public String getEncrypt() {
        return encrypt;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getInvitationUrl() {
        return invitationUrl;
    }

    public String getLocation() {
        return location;
    }

    public String getPin() {
        return pin;
    }

    public List<String> getPstn() {
        return pstn;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setInvitationUrl(String invitationUrl) {
        this.invitationUrl = invitationUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPstn(List<String> pstn) {
        this.pstn = pstn;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
