/*
 * Groups meetings under one room or terminal, holding its name, location, device code and room id,
 * plus an earliest start time that only ever moves earlier. Callers build it with either
 * constructor, append meetings with addMeeting and fold each meeting's start into updateStartTime;
 * the String getters turn null into an empty string.
 */
package com.baidu.hi.hitvlink.entity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class RoomMeetingEntity {
    @JSONField(name = "room_id")
    public long roomId;

    @JSONField(name = "name")
    public final String name;

    @JSONField(name = "location")
    public String location;

    @JSONField(name = "device_code")
    public String deviceCode;

    /**
     * Starts at Long.MAX_VALUE so the first updateStartTime call always wins the min comparison;
     * it stays MAX_VALUE if no start time is ever given.
     */
    @JSONField(name = "start_time")
    public long startTime = Long.MAX_VALUE;

    public String summary;

    /**
     * 一个终端会有多个会议
     */
    public final List<SearchMeetingResult.Data.Meeting> meetings;

    public RoomMeetingEntity(final String name, final String location) {
        super();
        this.name = name;
        this.location = location;
        meetings = new ArrayList<>();
    }

    public RoomMeetingEntity(final String name, final String location, final String deviceCode, final long roomId) {
        this(name, location);
        this.deviceCode = deviceCode;
        this.roomId = roomId;
    }

    public String getDeviceCode() {
        return deviceCode == null ? "" : deviceCode;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    /**
     * Returns the backing list itself, so changes made through it show up in this entity.
     */
    @NonNull
    public List<SearchMeetingResult.Data.Meeting> getMeetings() {
        return meetings;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Keeps the smaller of the given and stored times, e.g. calls with 1000, 900, 1200 leave 900.
     */
    public void updateStartTime(long startTime) {
        this.startTime = Math.min(startTime, this.startTime);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void addMeeting(SearchMeetingResult.Data.Meeting meeting) {
        meetings.add(meeting);
    }
}
