package com.baidu.hi.video.otto;

import com.baidu.hi.BaseEvent;

/**
 * video事件
 *
 */
public class OnVideoEvent extends BaseEvent {
    /**
     * Values for eventCode.
     */
    public final static int EVENT_CODE_STATE_CHANGE = 0; // 状态改变
    public final static int EVENT_CODE_PROGRESS_CHANGE = 1; // 进度改变
    public final static int EVENT_CODE_EXPIRATOIN = 2; // 过期
    public final static int EVENT_CODE_PREVIEW_CLOSE = 3; // 关闭预览
    public final long chatId;
    public final long msgId;
    public final int msgType;
    public String eventMsg;
    public final int eventCode;
    public float progress; // 进度
    public String videoPath;
    public long videoSize;
    /** Where the video belongs: 0 for a chat message, which the preview screen follows. */
    public int type;

    /**
     * 事件相关信息.
     *
     * @param id   会话ID
     * @param msgId 消息ID
     * @param msgType 消息type
     * @param eventCode 事件
     * @param progress 进度
     */
    public OnVideoEvent(final long id, final long msgId, final int msgType, final int eventCode, final float progress) {
        this.chatId = id;
        this.msgId = msgId;
        this.msgType = msgType;
        this.eventCode = eventCode;
        this.progress = progress;
    }

    /**
     * 事件相关信息.
     *
     * @param id   会话ID
     * @param msgId 消息ID
     * @param msgType 消息type
     * @param eventCode 事件
     * @param msg 消息
     */
    public OnVideoEvent(final long id, final long msgId, final int msgType, final int eventCode, final String msg) {
        this.chatId = id;
        this.msgId = msgId;
        this.msgType = msgType;
        this.eventCode = eventCode;
        this.eventMsg = msg;
    }
}
