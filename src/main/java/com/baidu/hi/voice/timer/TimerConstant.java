/*
 * Shared constants for meeting timers: state codes, the action strings sent to the server, and
 * protocol status codes. Each group has an IntDef or StringDef annotation so lint can check the
 * values passed where those annotations are used.
 */
package com.baidu.hi.voice.timer;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

/**
 * Shared constants for meeting timers. Action strings go verbatim into the "action" field that
 * RenriRelManager posts to the server.
 */
public interface TimerConstant {

    // 计时器状态
    @IntDef({STATE_IDLE, STATE_PREPARED, STATE_RUNNING, STATE_PAUSED, STATE_FINISHED})
    public @interface TimerState {
    }

    public static final int STATE_IDLE = 1;

    public static final int STATE_PREPARED = 10;

    public static final int STATE_RUNNING = 20;

    public static final int STATE_PAUSED = 30;

    public static final int STATE_FINISHED = 40;

    // 计时器动作
    @StringDef({ACTION_START, ACTION_PAUSE, ACTION_STOP})
    public @interface TimerAction {
    }

    /**
     * getActionFailMessage maps each of the three actions to its own failure text; an unlisted
     * value yields an empty message.
     */
    public static final String ACTION_START = "start";

    public static final String ACTION_PAUSE = "pause";

    public static final String ACTION_STOP = "stop";

    // 协议状态
    @IntDef({PROTOCOL_STATUS_NONE, PROTOCOL_STATUS_SYNCED, PROTOCOL_STATUS_PENDING, PROTOCOL_STATUS_FAILED, PROTOCOL_STATUS_CANCELLED, PROTOCOL_STATUS_TIMEOUT})
    public @interface ProtocolStatus {
    }

    public static final int PROTOCOL_STATUS_NONE = 0;

    public static final int PROTOCOL_STATUS_SYNCED = 1;

    public static final int PROTOCOL_STATUS_PENDING = 2;

    public static final int PROTOCOL_STATUS_FAILED = 3;

    public static final int PROTOCOL_STATUS_CANCELLED = 4;

    public static final int PROTOCOL_STATUS_TIMEOUT = 5;
}
