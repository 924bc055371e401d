/*
 * Carries the fields of a booking-meeting update as a plain bean for fastjson. Four fields are
 * renamed to snake_case keys by JSONField, and the rest keep their field names. Each getter and
 * setter only reads or writes its own field, with no checks.
 */
package com.baidu.hi.voice.booking.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.hicalendar.HiCalReCurrenceRule;

public class UpdateBookingMeetingParam extends BaseEntity {

    /**
     * Only appointmentId, confType, extraInfo and userAgent carry JSONField names; renaming any
     * other field changes its JSON key.
     */
    @JSONField(name = "appointment_id")
    private long appointmentId;
    @JSONField(name = "conf_type")
    private int confType;
    /**
     * start, end and time are stored as given; nothing here checks that end follows start or
     * converts units.
     */
    private long end;
    @JSONField(name = "extra_info")
    private ExtraInfo extraInfo;
    /**
     * Reference fields such as recurrence, extraInfo, user and userAgent stay null until their
     * setters are called.
     */
    private HiCalReCurrenceRule recurrence;
    private long start;
    private long time;
    private String subject;
    private int type;
    private OrganizerEntity user;
    /**
     * Declared without an initializer, so the defaults from the UserAgent constructor apply only
     * when the caller builds one and passes it in.
     */
    @JSONField(name = "user_agent")
    private UserAgent userAgent;
    private String uuid;

    public long getAppointmentId() {
        return this.appointmentId;
    }

    public int getConfType() {
        return this.confType;
    }

    public long getEnd() {
        return this.end;
    }

    public ExtraInfo getExtraInfo() {
        return this.extraInfo;
    }

    public HiCalReCurrenceRule getRecurrence() {
        return this.recurrence;
    }

    public long getStart() {
        return this.start;
    }

    public String getSubject() {
        return this.subject;
    }

    public long getTime() {
        return this.time;
    }

    public int getType() {
        return this.type;
    }

    public OrganizerEntity getUser() {
        return this.user;
    }

    public UserAgent getUserAgent() {
        return this.userAgent;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setAppointmentId(long appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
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

    public void setUser(OrganizerEntity user) {
        this.user = user;
    }

    public void setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
