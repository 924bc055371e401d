/*
 * Extra details sent with a booking request: reminder settings, attendees, body, body type and
 * location. body and location start as empty strings and their setters ignore null, so those two
 * never become null. attendees is a final list filled by converting calendar attendees into
 * BookingMeetingMembers.
 */
package com.baidu.hi.voice.booking.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.hicalendar.HiCalendarAttendee;

import java.util.ArrayList;
import java.util.List;

/**
 * 预定会议的附加信息
 */

public class ExtraInfo extends ArHolderA {

    /**
     * The JSON key is exactly the annotated string. Renaming the field or getter does not change
     * it, but editing the annotation does.
     */
    @JSONField(name = "reminder_minutes_befor_start")
    private int reminderMinutesBeforStart;

    @JSONField(name = "reminder_set")
    private int reminderSet;

    /**
     * Created once and never reassigned. The getter returns this same instance, so changes a
     * caller makes to it show up here.
     */
    private final List<BookingMeetingMembers> attendees = new ArrayList<>();
    private String body = "";

    /**
     * Unlike body and location, bodyType has no default, and its setter stores null as given.
     */
    @JSONField(name = "body_type")
    private String bodyType;

    private String location = "";

    /**
     * Appends rather than replaces: two calls with three attendees each give six members,
     * duplicates included. Each member takes getImid as uid, plus name and email, and its phone
     * stays "". A null argument makes the loop throw NullPointerException.
     */
    public void setAttendees(List<HiCalendarAttendee> attendeeList) {
        for (HiCalendarAttendee item : attendeeList) {
            BookingMeetingMembers member = new BookingMeetingMembers();
            member.setUid(item.getImid());
            member.setName(item.getName());
            member.setEmail(item.getEmail());
            attendees.add(member);
        }
    }

    public List<BookingMeetingMembers> getAttendees() {
        return attendees;
    }

    public String getBody() {
        return body;
    }
    public String getBodyType() {
        return bodyType;
    }

    public String getLocation() {
        return location;
    }
    public int getReminderMinutesBeforStart() {
        return reminderMinutesBeforStart;
    }

    public int getReminderSet() {
        return reminderSet;
    }

    // null被忽略,保留默认的空串
    public void setBody(String body) {
        if (body != null) {
            this.body = body;
        }
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public void setLocation(String location) {
        if (location != null) {
            this.location = location;
        }
    }

    public void setReminderMinutesBeforStart(int reminderMinutesBeforStart) {
        this.reminderMinutesBeforStart = reminderMinutesBeforStart;
    }

    public void setReminderSet(int reminderSet) {
        this.reminderSet = reminderSet;
    }
}
