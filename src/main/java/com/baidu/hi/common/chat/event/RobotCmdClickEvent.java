/*
 * Carries a command's id and display text from a command tap to the chat page's Otto subscriber;
 * both values are fixed at construction and only read through the getters.
 */
package com.baidu.hi.common.chat.event;

import com.baidu.hi.OttoEvent;

/**
 * 点击了机器人指令：聊天页把指令插入输入框
 */
public class RobotCmdClickEvent extends OttoEvent {

    /**
     * 机器人 id
     */
    private final long cmdId;
    /**
     * 指令文字
     */
    private final String displayStr;

    public RobotCmdClickEvent(long cmdId, String displayStr) {
        this.cmdId = cmdId;
        this.displayStr = displayStr;
    }

    public long getCmdId() {
        return cmdId;
    }

    public String getDisplayStr() {
        return displayStr;
    }
}
