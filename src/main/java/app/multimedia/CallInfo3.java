package app.multimedia;

import com.baidu.hi.voice.entities.Call.CallType;

/**
 * A member left a call or conference (built from the leave notify by
 * CallProtocolChannel.buildCallDetail).
 */
public class CallInfo3 {
    public CallType callType;
    /**
     * The leaver is this user, on this device (selfCurrentClient) or on another client
     * (selfOtherClient).
     */
    public boolean selfCurrentClient;
    public boolean selfOtherClient;
    /**
     * The leaver was redirected to a phone line.
     */
    public boolean switched;
    public String leaveInfo;
    public String leaveDesc;
    public long id;
    public long cid;
    public long leaveUid;
    public int aliveNum;
    public int allUserNum;
    public int reason;
    public boolean holdOn;
    public String sid;
    public int meeting;
    public int statusSeq;
    public String scene;
    public int mediaType;

    public CallType getConfType() {
        return callType;
    }

    public void setConfType(CallType callType) {
        this.callType = callType;
    }

    /**
     * The call type's value: 1 for a two-party call, 0 for a multi-party one.
     */
    public int getCallType() {
        return callType == null ? CallType.MULTI.value : callType.value;
    }

    public void setSelfCurrentClient(boolean selfCurrentClient) {
        this.selfCurrentClient = selfCurrentClient;
    }

    public void setSelfOtherClient(boolean selfOtherClient) {
        this.selfOtherClient = selfOtherClient;
    }

    public boolean isSelfOtherClient() {
        return selfOtherClient;
    }

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }

    public boolean isSwitched() {
        return switched;
    }

    public void setLeaveInfo(String leaveInfo) {
        this.leaveInfo = leaveInfo;
    }

    public String getLeaveInfo() {
        return leaveInfo;
    }

    public void setLeaveDesc(String leaveDesc) {
        this.leaveDesc = leaveDesc;
    }

    public String getLeaveDesc() {
        return leaveDesc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getCid() {
        return cid;
    }

    public void setLeaveUid(long leaveUid) {
        this.leaveUid = leaveUid;
    }

    public long getLeaveUid() {
        return leaveUid;
    }

    public void setAliveNum(int aliveNum) {
        this.aliveNum = aliveNum;
    }

    /**
     * Members still in the conference.
     */
    public int getAliveNum() {
        return aliveNum;
    }

    public void setAllUserNum(int allUserNum) {
        this.allUserNum = allUserNum;
    }

    /**
     * Members of the conference in all.
     */
    public int getAllUserNum() {
        return allUserNum;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    public int getLeaveCode() {
        return reason;
    }

    public void setHoldOn(boolean holdOn) {
        this.holdOn = holdOn;
    }

    /**
     * The leave keeps the member's place (keepalive).
     */
    public boolean isHoldOn() {
        return holdOn;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public void setMeeting(int meeting) {
        this.meeting = meeting;
    }

    public int getStatusSeq() {
        return statusSeq;
    }

    public void setStatusSeq(int statusSeq) {
        this.statusSeq = statusSeq;
    }

    /**
     * A notify with a status sequence must be checked against the member list's order.
     */
    public boolean needsCheck() {
        return statusSeq > 0;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
