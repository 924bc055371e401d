/*
 * Holds a meeting's note identifiers, filled from a FileAndSummaryInfo by applyInfo, and builds
 * the notes H5 address from them. hasInfo is the gate: until applyInfo runs, buildNotesUrl returns
 * null and getKey returns an empty string.
 */
package app.meeting.state2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.hicalendar.FileAndSummaryInfo;

import app.dns.ServerUrls;

/**
 * 会议笔记信息业务
 */
public class MeetingNotesInfo {

    public long conferenceId;
    /**
     * 笔记ID
     */
    public long id;
    /**
     * 重复会议主ID
     */
    public long masterId;
    /**
     * 重复日程ID
     */
    public String recurrenceId;
    /**
     * 会议关联日程ID
     */
    public String eventId;
    public boolean hasInfo;

    /**
     * 笔记H5使用
     */
    public long cid = 0;

    public String notesUrl;

    public String note;

    public String title;

    public int sortIndex = -1;

    public JSONObject interviewDetail;

    public MeetingNotesInfo() {
    }

    /**
     * 生成会议笔记H5地址，没有笔记信息时返回null
     */
    public String buildNotesUrl(long cid){
        // Returns null rather than an empty string, so callers must null-check.
        if (!hasInfo){
            return null;
        }

        String baseH5 = ServerUrls.getInstance().infoflowPrefixUrl
                + "workflow/mobile/meeting/notes";

        // The cid parameter is used, not the field of the same name. For id=12, masterId=0,
        // recurrenceId "5" and cid=9, this gives
        // "?id=12&masterId=0&recurrenceId=5&sourceType=3&cid=9". A null recurrenceId prints as
        // "null".
        String params = String.format("?id=%s&masterId=%s&recurrenceId=%s&sourceType=%s&cid=%s",
                id, masterId, recurrenceId, 3, cid);
        // eventId is appended as is, and only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(eventId)){
            params = params.concat("&eventId="+eventId);
        }
        return baseH5.concat(params);
    }

    public void applyInfo(@NonNull FileAndSummaryInfo summaryInfo){
        this.id = summaryInfo.getId();
        this.masterId = summaryInfo.getMasterId();
        // Stored as text through String.valueOf so buildNotesUrl can print it directly.
        this.recurrenceId = String.valueOf(summaryInfo.getRecurrenceId());
        this.eventId = summaryInfo.getEventId();
        // Setting hasInfo here is what enables buildNotesUrl and getKey. interviewDetail is then
        // taken from the same summary.
        this.hasInfo = true;
        this.interviewDetail = summaryInfo.getInterviewDetail();
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * The note's id as a key; empty until applyInfo has run.
     */
    public String getKey() {
        // For id 42 after applyInfo, this returns "42". Before applyInfo, it returns "" even
        // though id defaults to 0.
        return hasInfo ? String.valueOf(id) : "";
    }
}
