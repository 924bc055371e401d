package app.multimedia;

import com.baidu.hi.voice.entities.Call.CallType;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ManageEntity;

import java.util.List;

/**
 * A manage notify as handed to the call logic: the action (mute, remove_member, start_record,
 * ...), the members and per-member results it concerns, and the conference's counters. Built by
 * CallProtocolChannel.buildConferenceNotify, which says which notify field lands in which one.
 */
public class ManageState {
    public String action;
    public List<ManageEntity> entities;
    public List<ConferenceMember> members;
    public long time;
    public long timestamp;
    public boolean applied;
    public int code;
    public String reason;
    public String message;
    /**
     * The notify's status sequence, or a member id for an admin transfer; 0 when absent.
     */
    public long retryCount;
    public int level;
    public int mode;
    public int count;
    public int index;
    public String text;
    public CallType callType;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isRemoveMemberAction() {
        return "remove_member".equals(action);
    }

    /**
     * The mute state a mute or unmute action, of the microphone or of the camera, gives the members
     * it names.
     */
    public int getActionCode() {
        return "mute".equals(action) || "mute_video".equals(action) ? ConferenceMember.MUTE_ONLY : ConferenceMember.MUTE_NONE;
    }

    public List<ManageEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<ManageEntity> entities) {
        this.entities = entities;
    }

    public List<ConferenceMember> getMembers() {
        return members;
    }

    public void setMembers(List<ConferenceMember> members) {
        this.members = members;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getRetryCount() {
        return retryCount;
    }

    public boolean hasRetryCount() {
        return retryCount > 0;
    }

    public void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }
}
