/*
 * Holds the data for one call session. The constructor fixes six identity fields: call type,
 * session id, timestamp, caller id, caller name and members. Reply content, summary, status,
 * record state, sponsor name and sponsor avatar are filled in later through setters. Every field
 * is public and also has a getter, so both routes read the same value.
 */
package app.voice.request;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;

/**
 * 会话数据
 */
public class CallSession {

    public static final String REPLY_ASK_REC = "reply_ask_rec";
    public static final String AUTO_AI_RECORD = "auto_ai_record";

    public final Call.CallType callType;
    public final long sessionId;
    public final long timestamp;
    public final String callerId;
    public final String callerName;
    /**
     * The constructor stores the list it is given, not a copy, and getMembers returns that same
     * list. Changes made through any of these references are seen by all of them.
     */
    public final List<ConferenceMember> members;
    public String replyContent;
    public String summary;
    /**
     * Starts at -1 and changes only through setStatus or a direct write, so -1 means no status has
     * been set yet.
     */
    public int status = -1;

    public String recordState;

    public String sponsorName;

    public String sponsorAvatar;


    /**
     * Fields not passed here start out null, and status starts at -1.
     */
    public CallSession(Call.CallType callType, long sessionId, long timestamp, String callerId, String callerName,
                       List<ConferenceMember> members) {
        this.callType = callType;
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.callerId = callerId;
        this.callerName = callerName;
        this.members = members;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSummary() {
        return summary;
    }

    public long getSessionId() {
        return sessionId;
    }

    public List<ConferenceMember> getMembers() {
        return members;
    }

    public int getStatus() {
        return status;
    }

    public String getRecordState() {
        return recordState;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public String getSponsorAvatar() {
        return sponsorAvatar;
    }

    public String getCallerId() {
        return callerId;
    }

    public Call.CallType getCallType() {
        return callType;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * The code is stored as given, with no range check.
     */
    public void setStatus(int code) {
        status = code;
    }

    public void setRecordState(String code) {
        recordState = code;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public void setSponsorAvatar(String avatar){
        this.sponsorAvatar = avatar;
    }
}
