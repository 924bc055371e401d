/*
 * Describes one calendar entry parsed by fastjson, with the JSON keys shown in the annotations
 * mapped onto the fields. getDeleted works out from the entry's times and the current clock
 * whether the entry should be hidden, and ScheduleCache drops an entry when either it or
 * getCancelled is true. The nested AppointmentIds holds the ids that the widget puts into the
 * intent it builds when an entry is clicked.
 */
package com.baidu.hi.widget.desktop;

import com.alibaba.fastjson.annotation.JSONField;

import java.time.LocalDate;
import java.time.ZoneId;

import newhome.BaseEntity;
import newhome.TimeProvider;

public class ScheduleEntity extends BaseEntity {
    @JSONField(name = "appointmentIds")
    private AppointmentIds appointmentIds;
    @JSONField(name = "calendarId")
    private String calendarId;
    @JSONField(name = "cancelled")
    private boolean cancelled;
    /**
     * Used in ScheduleCache only to order entries that share a start time.
     */
    @JSONField(name = "createTime")
    private long createTime;
    @JSONField(name = "end")
    private long endTime;
    @JSONField(name = "eventId")
    private String eventId;
    @JSONField(name = "location")
    private String location;
    @JSONField(name = "source")
    private String source;
    /**
     * Epoch seconds: ScheduleCache and the widget read it through Instant.ofEpochSecond, and the
     * same holds for endTime.
     */
    @JSONField(name = "start")
    private long startTime;
    @JSONField(name = "subject")
    private String title;

    public AppointmentIds getAppointmentIds() {
        return this.appointmentIds;
    }

    public String getCalendarId() {
        return this.calendarId;
    }

    public boolean getCancelled() {
        return this.cancelled;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * True when the entry ended before now, or when it started before today's local midnight and
     * ends after it. Example with midnight M: start M-3600, end M+7200 and now M+3600 fail the
     * first test but pass the second, giving true. Start M+3600 with a future end gives false.
     */
    public boolean getDeleted() {
        // Divides the provider's time by 1000 so it can be compared with the second-based endTime.
        long now = TimeProvider.getInstance().getCurrentTime() / 1000;
        if (endTime < now) {
            return true;
        }
        long startToday = LocalDate.now(ZoneId.systemDefault())
                .atStartOfDay(ZoneId.systemDefault())
                .toEpochSecond();
        boolean spanstoday = startTime < startToday && endTime > startToday;
        boolean startsbeforetoday = startTime < startToday;
        return spanstoday && startsbeforetoday;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getLocation() {
        return this.location;
    }

    public String getSource() {
        return this.source;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAppointmentIds(AppointmentIds appointmentIds) {
        this.appointmentIds = appointmentIds;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * masterId and recurrenceId become the masterID and recurrenceID extras of the entry's click
     * intent; when this object is null, those extras are left out.
     */
    public static class AppointmentIds extends BaseEntity {
        @JSONField(name = "id")
        private int id;
        @JSONField(name = "masterId")
        private long masterId;
        @JSONField(name = "recurrenceId")
        private long recurrenceId;

        public int getId() {
            return this.id;
        }

        public long getMasterId() {
            return this.masterId;
        }

        public long getRecurrenceId() {
            return this.recurrenceId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMasterId(long masterId) {
            this.masterId = masterId;
        }

        public void setRecurrenceId(long recurrenceId) {
            this.recurrenceId = recurrenceId;
        }
    }
}
