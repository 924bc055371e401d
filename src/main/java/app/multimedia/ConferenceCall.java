/*
 * Carries the state of a conference call taken from an incoming notify: local and remote members,
 * the member list, creator and master, flags for waiting, ringing, recording, rejoin and offline,
 * and several numeric type and state codes. Most members are plain field accessors. setLocalMember
 * also writes the inherited member field, and the passcode accessors are redirected to
 * confPasscode. isSingleMemberCall decides from the type, media type, conference id and member
 * list whether the call counts as a single-member call.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;

/**
 * Incoming notify carrying conference call state. The passcode is kept in confPasscode, apart
 * from IncomingNotify's passcode field.
 */
public class ConferenceCall extends IncomingNotify {
    public String confPasscode;
    /**
     * Starts true, so a new call stays enabled until setEnabled(false) is called.
     */
    public boolean enabled = true;
    public ConferenceMember localMember;
    public ConferenceMember remoteMember;
    /**
     * May be null; isSingleMemberCall then falls back to the DOUBLE type check alone.
     */
    public List<ConferenceMember> members;
    public String roomTag;
    public boolean waiting;
    public boolean ringing;
    public boolean selfCreateNotify;
    public boolean recording;
    public long startTime;
    public ConferenceMember creator;
    public ConferenceMember master;
    public boolean ring;
    public boolean offline;
    public String confType;
    public boolean rejoin;
    public int recordType;
    public int lockState;
    public int bizType;
    public int appType;
    /** Whether a chat message is written for the call once it is set up. */
    public boolean sendMsg = true;
    public int recordingMode;

    public ConferenceMember getCreator() {
        return creator;
    }

    public void setCreator(ConferenceMember creator) {
        this.creator = creator;
    }

    public ConferenceMember getMaster() {
        return master;
    }

    public void setMaster(ConferenceMember master) {
        this.master = master;
    }

    public void setRing(boolean ring) {
        this.ring = ring;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    public void setRejoin(boolean rejoin) {
        this.rejoin = rejoin;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public boolean needSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(boolean sendMsg) {
        this.sendMsg = sendMsg;
    }

    public void setRecordingMode(int recordingMode) {
        this.recordingMode = recordingMode;
    }

    /**
     * Because && binds tighter than ||, this is true for any DOUBLE call. It is also true for a
     * call with media type 2, confId 0 and a non-null member list of exactly one entry. Example: a
     * MULTI call with media type 2, confId 0 and one member gives true, and the same call with
     * confId 5 gives false.
     */
    public boolean isSingleMemberCall() {
        return getType() == Call.CallType.DOUBLE ||
                getMediaType() == 2 && confId == 0 &&
                        members != null && members.size() == 1;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public boolean isRinging() {
        return ringing;
    }

    public boolean isSelfCreateNotify() {
        return selfCreateNotify;
    }

    /**
     * Also stores the member in the inherited member field, so code that reads IncomingNotify's
     * member sees the local member; assigning localMember directly skips that step.
     */
    public void setLocalMember(ConferenceMember localMember) {
        member = localMember;
        this.localMember = localMember;
    }

    public ConferenceMember getLocalMember() {
        return localMember;
    }

    public void setRemoteMember(ConferenceMember remoteMember) {
        this.remoteMember = remoteMember;
    }

    public ConferenceMember getRemoteMember() {
        return remoteMember;
    }

    public void setMembers(List<ConferenceMember> members) {
        this.members = members;
    }

    public List<ConferenceMember> getMembers() {
        return members;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public void setRinging(boolean ringing) {
        this.ringing = ringing;
    }

    public void setSelfCreateNotify(boolean selfCreateNotify) {
        this.selfCreateNotify = selfCreateNotify;
    }

    /**
     * Reads and writes confPasscode, not IncomingNotify's passcode field.
     */
    @Override
    public void setPasscode(String passcode) {
        confPasscode = passcode;
    }

    @Override
    public String getPasscode() {
        return confPasscode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    /**
     * Prints only confId and cid; all other state is left out.
     */
    @Override
    public String toString() {
        return "id: " + confId + " cid: " + cid;
    }
}
