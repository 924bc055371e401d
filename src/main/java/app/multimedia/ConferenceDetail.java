/*
 * Mutable snapshot of one conference's details: call type, scene and scene info, subject, host
 * name, member limit and counts, lock, recording and enabled flags, start time, state and meeting
 * source. Each field is public with its own getter and setter. No method validates a value or
 * derives one field from another, so the holder reports exactly what the last setter or direct
 * write stored.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;

public class ConferenceDetail

{

    public Call.CallType confType;

    public String scene;

    public String sceneInfo;

    public String subject;

    /**
     * maxMembers is stored on its own. Nothing here compares it with memberCount, so callers that
     * need the limit must check it themselves.
     */
    public int maxMembers;

    /**
     * memberCount, participantCount and aliveNum are three separate counts, each written by its
     * own setter. None of them is computed from the others.
     */
    public int memberCount;

    public boolean locked;

    public boolean recording;

    public long startTime;

    public boolean enabled;

    public int state;

    public String hostName;

    public int participantCount;

    public int aliveNum;

    /**
     * The Conference.MEETING_SOURCE annotation sits on the field only. getMeetingSource and
     * setMeetingSource take and return a plain int.
     */
    @Conference.MEETING_SOURCE
    public int meetingSource;

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSceneInfo(String sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getAliveNum() {
        return aliveNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getHostName() {
        return hostName;
    }

    public Call.CallType getConfType() {
        return confType;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public int getMeetingSource() {
        return meetingSource;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public String getScene() {
        return scene;
    }

    public String getSceneInfo() {
        return sceneInfo;
    }

    public String getSubject() {
        return subject;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setAliveNum(final int aliveNum) {
        this.aliveNum = aliveNum;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setHostName(final String hostName) {
        this.hostName = hostName;
    }

    public void setConfType(final Call.CallType confType) {
        this.confType = confType;
    }

    public void setParticipantCount(final int participantCount) {
        this.participantCount = participantCount;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMeetingSource(int meetingSource) {
        this.meetingSource = meetingSource;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }
}
