/*
 * Wraps a generic ServerResponse as a media status notification. The constructor first copies the
 * response's service, addressing, request id, code, status, message, params and body into the
 * superclass, then reads each known parameter into a field exactly once. All fields but fromUid
 * are final and fixed at construction; fromUid stays mutable because it is reassigned when its
 * first lookup reads 0. The source-retention annotations tag the ability and timerSource fields
 * and are discarded at compile time.
 */
package com.baidu.hi.voice.channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.multimedia.ServerResponse;

/**
 * <li> 服务端返回的状态通知
 */
public class MultimediaStatusNotify extends ServerResponse {
    public static final String TAG = "MultimediaStatusNotify";
    public long fromUid;
    public final long cid;
    public final int status;
    public final int codecType;
    public final int netStatus;
    public final int lostRate;
    public final String selfAction;
    public final String shareData;
    public final String mediaStatus;
    @CAMERA_STATE
    public final int ability;
    public final String customizedName;
    public final int statusSeq;
    public final String timerId;
    @TimerOpSource
    public final int timerSource;
    public final long timestamp;
    public final int meeting;
    public final String confName;

    /**
     * Each flag is one bit: 1, 2, 4, 8, 16 and 32, so flags combine with | and are tested with &.
     * For example, STATUS_SHARING | STATUS_RECORDING is 5, and 5 & STATUS_PAUSED is 0. STATUS_NONE
     * (0) has no bit set.
     */
    public static final int STATUS_NONE = 0;
    /**
     * 是否在共享
     */
    public static final int STATUS_SHARING = 1;
    /**
     * 共享是否暂停
     */
    public static final int STATUS_PAUSED = STATUS_SHARING << 1;
    /**
     * 是否在录制
     */
    public static final int STATUS_RECORDING = STATUS_SHARING << 2;
    /**
     * 是否在画板状态
     */
    public static final int STATUS_WHITEBOARD = STATUS_SHARING << 3;
    /**
     * 是否在标注中
     */
    public static final int STATUS_ANNOTATION = STATUS_SHARING << 4;
    /**
     * 计时器
     */
    public static final int STATUS_TIMER = STATUS_SHARING << 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SELF_ACTION {
    }

    /**
     * 屏幕共享
     */
    public static final String SHARE_SCREEN = "share_screen";
    /**
     * 取消屏幕共享
     */
    public static final String CANCEL_SHARE = "cancel_share";
    /**
     * 屏幕共享对端暂停
     */
    public static final String PAUSE_SHARE = "pause_share";
    /**
     * 屏幕共享对端继续
     */
    public static final String CONTINUE_SHARE = "continue_share";
    /**
     * 屏幕共享对端录制申请
     */
    public static final String ASK_RECORD = "ask_record";
    /**
     * 屏幕共享对端拒绝录制申请
     */
    public static final String REFUSE_RECORD = "refuse_record";
    /**
     * 开始共享
     */
    public static final String START_KU_SHARE = "start_ku_share";
    /**
     * 取消共享
     */
    public static final String CANCEL_KU_SHARE = "cancel_ku_share";
    /**
     * 更新共享
     */
    public static final String UPDATE_KU_SHARE = "update_ku_share";
    /**
     * 开始画板
     */
    public static final String START_WHITEBOARD = "start_whiteboard";
    /**
     * 取消画板
     */
    public static final String CANCEL_WHITEBOARD = "cancel_whiteboard";
    /**
     * 更新画板
     */
    public static final String UPDATE_WHITEBOARD = "update_whiteboard";
    /**
     * 标注请求
     */
    public static final String ASK_ANNOTATION = "ask_annotation";
    /**
     * 计时器操作
     */
    public static final String UPDATE_TIMER = "update_timer";
    /**
     * 开始暂离
     */
    public static final String START_LEAVE_TEMPORARY = "start_leave_temporary";
    /**
     * 结束暂离
     */
    public static final String STOP_LEAVE_TEMPORARY = "stop_leave_temporary";

    /**
     * 个性化群昵称
     */
    public static final String CUSTOMIZE_NAME = "customize_name";

    // ai记录开关
    public static final String START_AI_RECORD = "start_ai_record";
    public static final String STOP_AI_RECORD = "stop_ai_record";

    /**
     * 相机状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CAMERA_STATE {

    }


    public MultimediaStatusNotify(ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(), response.getCode(), response.getStatus(), response.getMessage(),
                response.getParams(), response.getBody());
        // The sender id is read from "from" first. If that reads 0, "uid" is tried, so a
        // notification carrying only "uid" still gets a sender.
        this.fromUid = getLongParam("from");
        if (fromUid == 0) {
            fromUid = getLongParam("uid");
        }
        this.cid = getLongParam("cid");
        this.status = getIntParam("status");

        // These numeric fields pass -1 as the fallback, which keeps a missing value apart from a
        // real 0. cid, status, statusSeq and timestamp use the plain getters instead.
        this.codecType = getIntParamOr("codec_type", -1);
        this.netStatus = getIntParamOr("net_status", -1);
        this.lostRate = getIntParamOr("lost_rate", -1);
        this.ability = getIntParamOr("ability", -1);
        // selfAction and shareData fall back to an empty string. mediaStatus, customizedName,
        // timerId and confName use the plain getter with no fallback given.
        this.selfAction = getStringParamOr("self_action", "");
        this.shareData = getStringParamOr("share_data", "");
        this.mediaStatus = getStringParam("media_status");
        this.customizedName = getStringParam("customized_name");
        this.statusSeq = getIntParam("status_seq");
        this.timerId = getStringParam("timer_id");
        this.timerSource = getIntParamOr("timer_source", -1);
        this.timestamp = getLongParam("timestamp");
        this.meeting = getIntParamOr("meeting", -1);
        this.confName = getStringParam("conf_name");
    }

    /**
     * Prints only the sender, cid, status, codec, network status, loss rate, self action and media
     * status. Share data, the timer fields, the meeting fields and the name are left out.
     */
    @Override public String toString() {
        return "MultimediaStatusNotify{" +
                "from=" + fromUid +
                ", cid=" + cid +
                ", status=" + status +
                ", codecType=" + codecType +
                ", netStatus=" + netStatus +
                ", lostRate=" + lostRate +
                ", selfAction=" + selfAction + "mediaStatus" + mediaStatus +
                '}';
    }

    /**
     * Source-only marker for timerSource, whose values are TIMER_SOURCE_NONE (0) and
     * TIMER_SOURCE_USER (1). The constructor's -1 fallback matches neither value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimerOpSource {
    }

    /**
     * 未知
     */
    public static final int TIMER_SOURCE_NONE = 0;

    /**
     * 主动操作计时器
     */
    public static final int TIMER_SOURCE_USER = 1;
}
