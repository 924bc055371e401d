package com.baidu.hi.voice.entities;

import java.util.List;

/**
 * One call from the offline conference list: the create or add-member notify the user missed
 * while offline, as QueryConfListResponse parses it.
 */
public class CallRecord {
    /** Notify kind: 1 two-party create, 2 multi create, 3 member added to a call. */
    public int type;
    public Call.CallType callType;
    public long baseMsgId;
    public long creatorUid;
    public long topicId;
    public long cid;
    public String sid;
    public int mediaType;
    public String version;
    public boolean muted;
    public boolean recording;
    public ConferenceMember host;
    public List<ConferenceMember> members;

    public void setType(int type) {
        this.type = type;
    }

    public void setState(Call.CallType callType) {
        this.callType = callType;
    }

    public Call.CallType getCallType() {
        return callType;
    }

    public void setCreateTime(long baseMsgId) {
        this.baseMsgId = baseMsgId;
    }

    public void setStartTime(long creatorUid) {
        this.creatorUid = creatorUid;
    }

    public void setDuration(long topicId) {
        this.topicId = topicId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setJoinTime(long cid) {
        this.cid = cid;
    }

    public long getCid() {
        return cid;
    }

    public void setCallId(String sid) {
        this.sid = sid;
    }

    public void setCallStatus(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isVideo() {
        return mediaType == 2;
    }

    public void setExtra(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /** The inviter; the record of a call someone else created names its creator here. */
    public void setHost(ConferenceMember host) {
        this.host = host;
    }

    public ConferenceMember getCreator() {
        return host;
    }

    public void setMembers(List<ConferenceMember> members) {
        this.members = members;
    }

    public List<ConferenceMember> getMembers() {
        return members;
    }

    /** A multi call that began as a two-party call reaches the list as an add-member notify. */
    public boolean isFromDouble() {
        return type == 3;
    }
}
