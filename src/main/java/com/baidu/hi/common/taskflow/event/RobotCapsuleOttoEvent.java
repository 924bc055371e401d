/*
 * Event object that carries a chat id, one of three event type codes (open, close, open browser)
 * and a fastjson JSONObject of parameters. It extends BaseEvent, and every field can be replaced
 * after construction through its setter.
 */
package com.baidu.hi.common.taskflow.event;

import androidx.annotation.IntDef;

import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.baidu.hi.BaseEvent;

/**
 * 机器人气泡中间事件
 */
public class RobotCapsuleOttoEvent extends BaseEvent {


    //气泡打开
    public static final int EVENT_TYPE_OPEN = 0;
    //气泡关闭
    public static final int EVENT_TYPE_CLOSE = 1;
    //打开浏览器
    public static final int EVENT_TYPE_OPEN_BROWSER = 2;

    /**
     * With SOURCE retention only lint checks the value; at runtime the constructor and
     * setEventType accept any int.
     */
    @IntDef(value = {
            EVENT_TYPE_OPEN,
            EVENT_TYPE_CLOSE,
            EVENT_TYPE_OPEN_BROWSER,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
    }

    private long chatId;
    //事件类型
    @EventType
    private int eventType;
    //事件所包含的参数
    private JSONObject param;


    /**
     * param is kept by reference and getParam returns that same object, so every receiver of the
     * event shares one JSONObject, and null is accepted.
     */
    public RobotCapsuleOttoEvent(long chatId, @EventType int eventType, JSONObject param) {
        this.chatId = chatId;
        this.eventType = eventType;
        this.param = param;
    }

    public long getChatId() {
        return chatId;
    }

    public int getEventType() {
        return eventType;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setEventType(@EventType int eventType) {
        this.eventType = eventType;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }
}
