/*
 * Holds the state of one call or conference as public fields with matching getters and setters, so
 * callers can fill it either way: ids, call type, direction, host and self member, online and
 * pending member lists, counts, and lock and recording flags. hasActiveMember is the only method
 * with logic, and it reads hostMember and onlineMembers. onlineCount and maxMembers are stored
 * apart from the lists, and nothing here keeps onlineCount equal to onlineMembers.size().
 */
package app.multimedia;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;

public class CallInfo {
    public long conferenceId;
    public int level;
    public Call.CallType callType;
    public boolean outgoing;
    /**
     * May be null; hasActiveMember then looks only at onlineMembers.
     */
    public ConferenceMember hostMember;
    public ConferenceMember selfMember;
    public int mode;
    public int sceneType;
    /**
     * May be null; hasActiveMember treats a null list as having no online members.
     */
    public List<ConferenceMember> onlineMembers;
    public List<ConferenceMember> pendingMembers;
    public String tag;
    public int corpId;
    public int maxMembers;
    public int onlineCount;
    public String conferenceName;
    public int status;
    public boolean locked;
    public boolean recording;

    /**
     * Returns true as soon as the host or any online member passes isCisco(). The host is checked
     * first, so a matching host gives true even when onlineMembers is null. A null list gives
     * false, and null entries are skipped, so a list [null, m] where m passes gives true.
     */
    public boolean hasActiveMember() {
        if (hostMember != null && hostMember.isCisco()) {
            return true;
        }

        if (onlineMembers == null) {
            return false;
        }

        for (ConferenceMember member : onlineMembers) {
            if (member == null) {
                continue;
            }

            if (member.isCisco()) {
                return true;
            }
        }

        return false;
    }

    public long getConferenceId() {
        return conferenceId;
    }

    public int getLevel() {
        return level;
    }

    public Call.CallType getCallType() {
        return callType;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public ConferenceMember getHostMember() {
        return hostMember;
    }

    public ConferenceMember getSelfMember() {
        return selfMember;
    }

    public void setConferenceId(long conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCallType(Call.CallType callType) {
        this.callType = callType;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public void setHostMember(ConferenceMember hostMember) {
        this.hostMember = hostMember;
    }

    public void setSelfMember(ConferenceMember selfMember) {
        this.selfMember = selfMember;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show through this object.
     */
    public List<ConferenceMember> getOnlineMembers() {
        return onlineMembers;
    }

    public List<ConferenceMember> getPendingMembers() {
        return pendingMembers;
    }

    public void setOnlineMembers(List<ConferenceMember> onlineMembers) {
        this.onlineMembers = onlineMembers;
    }

    public void setPendingMembers(List<ConferenceMember> pendingMembers) {
        this.pendingMembers = pendingMembers;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCorpId() {
        return corpId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getConferenceName() {
        return conferenceName;
    }

    public void setConferenceName(String conferenceName) {
        this.conferenceName = conferenceName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
}
