/*
 * A call-log record that fastjson fills from the map Flutter sends, with each field bound to a
 * JSON key through @JSONField. Its getters derive display values: the formatted duration, the
 * client status mapped through FConfClientStatus, and incoming or outgoing read from that status.
 */
package com.baidu.hi.voice.flutter.entitie;

import android.text.format.DateUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class FCallLogMessage extends BaseEntity {

    @JSONField(name = "callDuration")
    private long callDuration;
    @JSONField(name = "clientStatus")
    private int clientStatus;
    @JSONField(name = "from")
    private long from;
    @JSONField(name = "isAddMemberNotify")
    private boolean isAddMemberNotify;
    @JSONField(name = "to")
    private long to;
    @JSONField(name = "createSuccess")
    private boolean createSuccess;
    @JSONField(name = "disconnectCause")
    private int disconnectCause;
    @JSONField(name = "disconnectReason")
    private int disconnectReason;
    /**
     * Bound to the JSON key "double", which cannot be a Java field name because it is a keyword.
     */
    @JSONField(name = "double")
    private boolean doubleCall;
    @JSONField(name = "isVideoCall")
    private boolean isVideoCall;
    @JSONField(name = "oppsiteUid")
    private long oppsiteUid;
    @JSONField(name = "sBaseMsgId")
    private long sBaseMsgId;

    /**
     * Divides by 1000 before formatting, with integer division dropping any remainder. For
     * example, 125000 becomes 125 seconds and "02:05", and 3723000 becomes "1:02:03".
     */
    public String getCallDuration() {
        //此处更改通话记录中显示通话时间的格式
        return DateUtils.formatElapsedTime(this.callDuration/1000);
    }

    /**
     * Unknown codes come back as IDLE through fromInt.
     */
    public FConfClientStatus getClientStatus() {
       return FConfClientStatus.fromInt(clientStatus);
    }

    public int getDisconnectCause() {
        return disconnectCause;
    }

    public int getDisconnectReason() {
        return disconnectReason;
    }

    public long getFrom() {
        return from;
    }

    public long getOppsiteUid() {
        return oppsiteUid;
    }

    public long getTo() {
        return to;
    }

    public long getsBaseMsgId() {
        return sBaseMsgId;
    }

    public boolean isAddMemberNotify() {
        return isAddMemberNotify;
    }

    public boolean isCreateSuccess() {
        return createSuccess;
    }

    public boolean isDoubleCall() {
        return doubleCall;
    }

    /**
     * An unknown status code maps to IDLE, so it counts as neither incoming nor outgoing.
     */
    public boolean isInComing() {
        return getClientStatus() == FConfClientStatus.INCOMING;
    }

    /**
     * Zero or a negative duration hides the duration.
     */
    public boolean isNeedShowCallDuration() {
        return callDuration > 0;
    }

    /**
     * Outgoing means the status code maps to CONNECTING (2).
     */
    public boolean isOutGoing() {
       return getClientStatus() == FConfClientStatus.CONNECTING;
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    public void setAddMemberNotify(boolean addMemberNotify) {
        isAddMemberNotify = addMemberNotify;
    }

    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }

    public void setClientStatus(int clientStatus) {
        this.clientStatus = clientStatus;
    }

    public void setCreateSuccess(boolean createSuccess) {
        this.createSuccess = createSuccess;
    }

    public void setDisconnectCause(int disconnectCause) {
        this.disconnectCause = disconnectCause;
    }

    public void setDisconnectReason(int disconnectReason) {
        this.disconnectReason = disconnectReason;
    }

    public void setDoubleCall(boolean doubleCall) {
        this.doubleCall = doubleCall;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setOppsiteUid(long oppsiteUid) {
        this.oppsiteUid = oppsiteUid;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public void setVideoCall(boolean videoCall) {
        isVideoCall = videoCall;
    }

    public void setsBaseMsgId(long sBaseMsgId) {
        this.sBaseMsgId = sBaseMsgId;
    }

    /**
     * The codes are not contiguous: 7 and 9 to 11 have no constant, so fromInt turns them into
     * IDLE.
     */
    public enum FConfClientStatus {
        /// 空闲状态
        IDLE(1),
        /// 主叫呼叫中
        CONNECTING(2),
        /// 呼叫接通并未入会
        CONNECTED(3),
        /// 被叫呼叫中
        INCOMING(4),
        /// 加入会议中
        JOINING(5),
        /// 已加入会议
        ONGOING(6),
        /// 呼叫终止
        ENDED(8),
        WAITINGMASTERJOIN(12),
        REDIRECTINGPSTN(13);

        private final int value;
        FConfClientStatus(int i) {
            this.value = i;
        }

        /**
         * Scans every constant in turn and falls back to IDLE when none matches, so it never
         * returns null.
         */
        public static FConfClientStatus fromInt(int i) {
            for (FConfClientStatus status : FConfClientStatus.values()) {
                if (status.getValue() == i) {
                    return status;
                }
            }
            return IDLE;
        }

        public int getValue() {
            return value;
        }
    }

}
