/*
 * The request body for creating a booked meeting, serialized by fastjson. Fields annotated with
 * @JSONField go out under the snake_case keys shown. Unannotated fields use fastjson's default key
 * taken from the getter name. The nested ExtraInfo, OrganizerEntity, HiCalReCurrenceRule and
 * UserAgent objects become sub-objects. The class does no validation, so callers must set every
 * value the request needs.
 */
package com.baidu.hi.voice.booking.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.hicalendar.HiCalReCurrenceRule;

/**
 * 发起预定会议的请求参数
 */

public class CreateBookingMeetingParam extends ArHolderA{

    @JSONField(name = "conf_class")
    private int confClass;
    @JSONField(name = "conf_type")
    private int confType;
    /**
     * encrypt, end, start, time and type are primitives. If never set they stay 0, and that 0 is
     * serialized like any other value.
     */
    private int encrypt;
    private long end;
    @JSONField(name = "extra_info")
    private ExtraInfo extraInfo;
    private OrganizerEntity organizer;
    /**
     * Holds the repeat rule as a HiCalReCurrenceRule. It stays null for a meeting with no
     * recurrence set.
     */
    private HiCalReCurrenceRule recurrence;
    private long start;
    private String subject;
    private long time;
    private int type;
    @JSONField(name = "user_agent")
    private UserAgent userAgent;

    /**
     * 会议类型
     */
    public int getConfClass() {
        return confClass;
    }

    public int getConfType() {
        return confType;
    }

    /**
     * 安全开关
     */
    public int getEncrypt() {
        return encrypt;
    }

    public long getEnd() {
        return end;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public OrganizerEntity getOrganizer() {
        return organizer;
    }

    public HiCalReCurrenceRule getRecurrence() {
        return recurrence;
    }

    public long getStart() {
        return start;
    }

    public String getSubject() {
        return subject;
    }

    public long getTime() {
        return time;
    }

    /**
     * 操作类型
     */
    public int getType() {
        return type;
    }

    public UserAgent getUserAgent() {
        return userAgent;
    }

    public void setConfClass(int confClass) {
        this.confClass = confClass;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOrganizer(OrganizerEntity organizer) {
        this.organizer = organizer;
    }

    public void setRecurrence(HiCalReCurrenceRule recurrence) {
        this.recurrence = recurrence;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
    }


}
