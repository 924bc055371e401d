/*
 * Snapshot of one multimedia status notification. fromNotify copies every field from a
 * MultimediaStatusNotify and marks whether the current account sent it. The predicates classify
 * the event by selfAction strings and ability values. getMemberRole derives a role from ability,
 * and applyTo writes that role onto a ConferenceMember as either mute mode or mute state.
 */
package app.multimedia;

import account2.AccountManager2;

import androidx.annotation.Nullable;

import com.baidu.hi.voice.channel.MultimediaStatusNotify;
import com.baidu.hi.voice.entities.ConferenceMember;

public class MediaStatus {
    public boolean requested;
    public long fromUid;
    public long cid;
    public int type;
    public int codecType;
    public int netStatus;
    public int lostRate;
    public int ability;
    public String selfAction;
    public String mediaStatus;
    public String shareData;
    public int statusSeq;
    public String timerId;
    public int timerSource;
    public long timestamp;
    public int meeting;
    public String confName;
    public String customizedName;

    /**
     * requested compares against the account's user id at the time of the call. Note that type is
     * filled from the notify's status field.
     */
    public static MediaStatus fromNotify(final MultimediaStatusNotify notify) {
        final MediaStatus status = new MediaStatus();
        status.setRequested(notify.fromUid == AccountManager2.getInstance().getUserIdValue());
        status.setFromUid(notify.fromUid);
        status.setCid(notify.cid);
        status.setType(notify.status);
        status.setNetStatus(notify.netStatus);
        status.setCodecType(notify.codecType);
        status.setLostRate(notify.lostRate);
        status.setAbility(notify.ability);
        status.setSelfAction(notify.selfAction);
        status.setMediaStatus(notify.mediaStatus);
        status.setShareData(notify.shareData);
        status.setStatusSeq(notify.statusSeq);
        status.setTimerId(notify.timerId);
        status.setTimerSource(notify.timerSource);
        status.setTimestamp(notify.timestamp);
        status.setCustomizedName(notify.customizedName);
        status.setMeeting(notify.meeting);
        status.setConfName(notify.confName);
        return status;
    }

    /**
     * 当前用户是否为发起方
     *
     * @return 结果
     */
    public boolean isRequested() {
        return requested;
    }

    /**
     * 来自的用户id
     *
     * @return uid
     */
    public long getFromUid() {
        return fromUid;
    }

    /**
     * 会议id
     *
     * @return cid
     */
    public long getCid() {
        return cid;
    }

    /**
     * 当前通话状态
     *
     * @return stateType
     */
    public int getType() {
        return type;
    }

    public int getCodecType() {
        return codecType;
    }

    /**
     * 网络状态
     *
     * @return 网络状态
     */
    public int getNetStatus() {
        return netStatus;
    }

    public int getLostRate() {
        return lostRate;
    }

    public int getAbility() {
        return ability;
    }

    public String getSelfAction() {
        return selfAction;
    }

    public String getMediaStatus() {
        return mediaStatus;
    }

    public String getShareData() {
        return shareData;
    }

    public int getStatusSeq() {
        return statusSeq;
    }

    public String getTimerId() {
        return timerId;
    }

    public int getTimerSource() {
        return timerSource;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getMeeting() {
        return meeting;
    }

    public String getConfName() {
        return confName;
    }

    @Nullable
    public String getCustomizedName() {
        return customizedName;
    }

    public void setRequested(final boolean requested) {
        this.requested = requested;
    }

    public void setFromUid(final long fromUid) {
        this.fromUid = fromUid;
    }

    public void setCid(final long cid) {
        this.cid = cid;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setCodecType(final int codecType) {
        this.codecType = codecType;
    }

    public void setNetStatus(final int netStatus) {
        this.netStatus = netStatus;
    }

    public void setLostRate(final int lostRate) {
        this.lostRate = lostRate;
    }

    public void setAbility(final int ability) {
        this.ability = ability;
    }

    public void setSelfAction(final String selfAction) {
        this.selfAction = selfAction;
    }

    public void setMediaStatus(final String mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public void setShareData(final String shareData) {
        this.shareData = shareData;
    }

    public void setStatusSeq(final int statusSeq) {
        this.statusSeq = statusSeq;
    }

    public void setTimerId(final String timerId) {
        this.timerId = timerId;
    }

    public void setTimerSource(final int timerSource) {
        this.timerSource = timerSource;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMeeting(final int meeting) {
        this.meeting = meeting;
    }

    public void setConfName(final String confName) {
        this.confName = confName;
    }

    public void setCustomizedName(final String customizedName) {
        this.customizedName = customizedName;
    }

    /**
     * Despite its name, this tests netStatus, not any role value: true when netStatus is 3.
     */
    public boolean isRoleThree() {
        return netStatus == 3;
    }

    public boolean isWhiteboardAction() {
        return "start_whiteboard".equals(selfAction) || "cancel_whiteboard".equals(selfAction)
                || "update_whiteboard".equals(selfAction);
    }

    /**
     * The ability and action checks count only when statusSeq > 0, but customize_name counts
     * whatever statusSeq is. With statusSeq 0, "share_screen" gives false and "customize_name"
     * gives true.
     */
    public boolean isShareAction() {
        return (statusSeq > 0 && (isAbilityShare() || isAbilityWhiteboard() || isScreenShareAction() || isKuShareAction() || isWhiteboardAction()))
                || isCustomizeNameAction();
    }

    public boolean isTypeSeven() {
        return type == 7;
    }

    public boolean isKuShareAction() {
        return "start_ku_share".equals(selfAction) || "cancel_ku_share".equals(selfAction)
                || "update_ku_share".equals(selfAction);
    }

    /**
     * Ability values 16 and 32 (0x10 and 0x20) mark whiteboard events.
     */
    public boolean isAbilityWhiteboard() {
        return ability == 32 || ability == 16;
    }

    /**
     * Ability values 4 and 8 mark share events; any value outside 4, 8, 16 and 32 falls into the
     * non-whiteboard branch of getMemberRole and applyTo.
     */
    public boolean isAbilityShare() {
        return ability == 4 || ability == 8;
    }

    public boolean isScreenShareAction() {
        return "share_screen".equals(selfAction) || "cancel_share".equals(selfAction)
                || "pause_share".equals(selfAction) || "continue_share".equals(selfAction);
    }

    /**
     * 是否为 AI 录制相关动作
     *
     * @return 结果
     */
    public boolean isAiRecordAction() {
        // Not one of the checks in isShareAction.
        return "start_ai_record".equals(selfAction) || "stop_ai_record".equals(selfAction);
    }

    public boolean isCustomizeNameAction() {
        return "customize_name".equals(selfAction);
    }

    /**
     * For whiteboard abilities the role is written as mute mode, and for any other ability as mute
     * state. The same getMemberRole value is used in both cases.
     */
    public void applyTo(final ConferenceMember member) {
        if (isAbilityWhiteboard()) {
            member.setMuteMode(getMemberRole());
        } else {
            member.setMuteState(getMemberRole());
        }
    }

    /**
     * ability 32 gives 2 and 16 gives 0; outside the whiteboard pair, 4 gives 2 and anything else,
     * including 8 or 0, gives 0.
     */
    public int getMemberRole() {
        if (isAbilityWhiteboard()) {
            if (ability == 0x0020) {
                return 2;
            }
        } else {
            if (ability == 0x0004) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "StatusNotify: from-> " + fromUid + ", cid-> " + cid + ", status-> " + type + ", codecType-> " + codecType
                + ", netStatus-> " + netStatus + ", lostRate-> " + lostRate + ", ability-> " + ability + ", selfAction-> " + selfAction
                + ", mediaStatus-> " + mediaStatus;
    }
}
