/*
 * Builds a meeting from XML whose infopipeline_data element carries the meeting as JSON in its
 * json_body attribute. getInstanceFromXML wraps a string in a pull parser and hands it to
 * parseXml. parseXml scans for that element and lets fastjson fill a MeetingEntity, including
 * attendees and a nested Recurrence. The remaining members only store and return the parsed
 * fields.
 */
package com.baidu.hi.entity.json;

import android.util.Xml;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.hicalendar.HiCalendarAttendee;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MeetingEntity extends BaseEntity implements Serializable {

    private String subject;
    private int bz_type;
    private int all_day;
    private long start;
    private long end;
    private String location;
    private int reminder_enable;
    private int reminder_minutes_before;
    private List<HiCalendarAttendee> attendees;
    private String body;
    private Recurrence recurrence;

    /**
     * Returns null only when something outside parseXml's own catch throws: setInput, or a failure
     * while decoding json_body that is not one of the three types parseXml catches. In every other
     * case it returns parseXml's non-null result. xmlContent must not be null, because the
     * StringReader is built before the try.
     */
    public static MeetingEntity getInstanceFromXML(String xmlContent) {
        XmlPullParser parser = Xml.newPullParser();
        StringReader stringReader = new StringReader(xmlContent);

        try {
            parser.setInput(stringReader);
            return parseXml(parser);
        } catch (Exception e) {
            LogUtil.e("MeetingEntity", "parseXml error", e);
            return null;
        } finally {
            // The reader is closed on every path, including after a caught exception.
            StreamUtil.closeQuietly(stringReader);
        }
    }

    /**
     * Walks events from the parser's current position to END_DOCUMENT and ignores every other tag.
     * Each infopipeline_data start tag replaces the result with a fresh parse of its json_body, so
     * when several appear the last one wins.
     */
    @NonNull
    public static MeetingEntity parseXml(XmlPullParser parser) {
        MeetingEntity meetingEntity = null;
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("infopipeline_data".equals(parser.getName())) {
                            String json_body = parser.getAttributeValue(null, "json_body");
                            meetingEntity = JSON.parseObject(json_body, MeetingEntity.class);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            // These three exception types stop the walk but keep whatever was parsed before the
            // error; any other exception propagates to the caller.
            LogUtil.e("MeetingEntity", "parseXml error", e);
        }

        // Never returns null: with no matching tag, or a null result from parseObject, it returns
        // an empty MeetingEntity with default fields.
        return meetingEntity == null ? new MeetingEntity() : meetingEntity;

    }

    public int getAllDay() {
        return all_day;
    }

    public List<HiCalendarAttendee> getAttendees() {
        return attendees;
    }

    public String getBody() {
        return body;
    }

    public int getBzType() {
        return bz_type;
    }

    public long getEnd() {
        return end;
    }

    public String getLocation() {
        return location;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public int getReminderEnable() {
        return reminder_enable;
    }

    public int getReminderMinutesBefore() {
        return reminder_minutes_before;
    }

    public long getStart() {
        return start;
    }

    public String getSubject() {
        return subject;
    }

    public void setAllDay(int all_day) {
        this.all_day = all_day;
    }

    public void setAttendees(List<HiCalendarAttendee> attendees) {
        this.attendees = attendees;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBzType(int bz_type) {
        this.bz_type = bz_type;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    public void setReminderEnable(int reminder_enable) {
        this.reminder_enable = reminder_enable;
    }

    public void setReminderMinutesBefore(int reminder_minutes_before) {
        this.reminder_minutes_before = reminder_minutes_before;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Prints subject, bz_type, all_day, start, end, location, attendees and body; the reminder
     * fields and recurrence are left out.
     */
    @Override
    public String toString() {
        return "MeetingEntity{" +
                "subject='" + subject + '\'' +
                ", bz_type=" + bz_type +
                ", all_day=" + all_day +
                ", start=" + start +
                ", end=" + end +
                ", location='" + location + '\'' +
                ", attendees=" + attendees +
                ", body='" + body + '\'' +
                '}';
    }

    /**
     * Implements Serializable, so a MeetingEntity holding a Recurrence can itself go through Java
     * serialization.
     */
    public static class Recurrence implements Serializable {
        private int is_recurrence;
        private int recurrence_pattern;

        public int getIsRecurrence() {
            return is_recurrence;
        }

        public int getRecurrencePattern() {
            return recurrence_pattern;
        }

        /**
         * True only when is_recurrence is exactly 1; 0, 2 or any other value gives false.
         */
        public boolean isRecurrence() {
            return is_recurrence == 1;
        }

        public void setIsRecurrence(int is_recurrence) {
            this.is_recurrence = is_recurrence;
        }

        public void setRecurrencePattern(int recurrence_pattern) {
            this.recurrence_pattern = recurrence_pattern;
        }
    }

}
