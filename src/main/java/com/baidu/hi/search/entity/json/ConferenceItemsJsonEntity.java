/*
 * Holds one conference search hit as a plain data bean. ConferenceSearchJsonEntity.setList builds
 * a list of these through JSON.parseArray, which fills each instance through its setters, and
 * callers read the values back through the getters. No setter checks or converts its input, so a
 * key missing from the JSON leaves a String field null and a numeric field 0.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

public class ConferenceItemsJsonEntity extends BaseJsonEntity {
    public String getCalendarId() {
        return calendarId;
    }

    public int getDocCount() {
        return docCount;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEventId() {
        return eventId;
    }

    public String getLocation() {
        return location;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public String getParticipants() {
        return participants;
    }

    public String getParticipantsHit() {
        return participantsHit;
    }

    public String getRecord() {
        return record;
    }

    public int getRecordExists() {
        return recordExists;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getSummaryUrl() {
        return summaryUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setDocCount(int docCount) {
        this.docCount = docCount;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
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

    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    public void setOrganizerName(String organizerName) {
        this.organizerName = organizerName;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }

    public void setParticipantsHit(String participantsHit) {
        this.participantsHit = participantsHit;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setRecordExists(int recordExists) {
        this.recordExists = recordExists;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSummaryUrl(String summaryUrl) {
        this.summaryUrl = summaryUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    private int meetingType;

    /**
     * participants and participantsHit are kept as raw strings, and nothing here splits them or
     * relates one to the other.
     */
    private String participants;

    private String participantsHit;

    private String summary;

    /**
     * startTime and endTime are stored exactly as received; nothing here checks their unit or that
     * endTime is not before startTime.
     */
    private long startTime;

    private long endTime;

    private String location;

    private String calendarId;

    private String eventId;

    private String organizerName;

    /**
     * recordExists, like meetingType, is a plain int with no range enforced, so any value the JSON
     * carries, negatives included, is accepted as is.
     */
    private int recordExists;

    private String summaryUrl;

    private String record;

    private String docTitle;

    /**
     * docCount is independent of docTitle: setting one never updates the other, so a count of 0
     * can sit beside a non-null title.
     */
    private int docCount;
}
