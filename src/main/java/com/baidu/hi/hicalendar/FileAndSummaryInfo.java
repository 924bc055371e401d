/*
 * Holds a calendar event's attachment and meeting-summary data as parsed by fastjson, with each
 * field bound to the JSON key named in its annotation. Files and interview details stay as raw
 * fastjson JSONArray and JSONObject trees, so callers must read their contents themselves. Apart
 * from getters and setters, only toString adds logic.
 */
package com.baidu.hi.hicalendar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;

public class FileAndSummaryInfo extends BaseBean {

    @JSONField(name = "hasMeetingSummary")
    private boolean hasMeetingSummary;
    @JSONField(name = "fileCount")
    private int fileCount;
    /**
     * Raw array whose element shape is left to the reader; it stays null when the key is absent.
     */
    @JSONField(name = "files")
    private JSONArray files;
    @JSONField(name = "eventId")
    private String eventId;
    /**
     * id, masterId and recurrenceId are primitive longs, so a missing key leaves them at 0 rather
     * than null.
     */
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "masterId")
    private long masterId;
    /**
     * Kept as an untyped JSONObject, and toString leaves it out.
     */
    @JSONField(name = "interviewDetail")
    private JSONObject interviewDetail;

    @JSONField(name = "recurrenceId")
    private long recurrenceId;

    public String getEventId() {
        return eventId;
    }

    public int getFileCount() {
        return fileCount;
    }

    public JSONArray getFiles() {
        return files;
    }

    public long getId() {
        return id;
    }

    public JSONObject getInterviewDetail() {
        return interviewDetail;
    }

    public long getMasterId() {
        return masterId;
    }

    public long getRecurrenceId() {
        return recurrenceId;
    }

    /**
     * Returns false when the key was missing, which is the boolean default.
     */
    public boolean isHasMeetingSummary() {
        return hasMeetingSummary;
    }

    public void setEventId(final String eventId) {
        this.eventId = eventId;
    }

    public void setFileCount(final int fileCount) {
        this.fileCount = fileCount;
    }

    public void setFiles(final JSONArray files) {
        this.files = files;
    }

    public void setHasMeetingSummary(final boolean hasMeetingSummary) {
        this.hasMeetingSummary = hasMeetingSummary;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setInterviewDetail(final JSONObject interviewDetail) {
        this.interviewDetail = interviewDetail;
    }

    public void setMasterId(final long masterId) {
        this.masterId = masterId;
    }

    public void setRecurrenceId(final long recurrenceId) {
        this.recurrenceId = recurrenceId;
    }

    @Override
    public String toString() {
        // Builds a debug string of every field except interviewDetail; files prints through the
        // array's own toString, and eventId is quoted, so a null shows as 'null'.
        final StringBuilder sb = new StringBuilder("FileAndSummaryInfo{");
        sb.append("id=").append(id);
        sb.append(", masterId=").append(masterId);
        sb.append(", recurrenceId=").append(recurrenceId);
        sb.append(", hasMeetingSummary=").append(hasMeetingSummary);
        sb.append(", fileCount=").append(fileCount);
        sb.append(", files=").append(files);
        sb.append(", eventId='").append(eventId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
