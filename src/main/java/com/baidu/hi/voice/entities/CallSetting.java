/*
 * Holds call-join settings: a mute level, meant to take one of the three MUTE_LEVEL_ constants and
 * defaulting to none, and the conference member total, which starts at 0.
 */
package com.baidu.hi.voice.entities;

/**
 * <p>
 * desc 呼叫设置参数
 */
public class CallSetting {

    /**
     * 入会时禁声级别
     */
    public int muteLevel = MUTE_LEVEL_NONE;

    /**
     * 会议成员总数
     */
    public int total;


    /**
     * 无禁声
     */
    public static final int MUTE_LEVEL_NONE = 0;
    /**
     * 入会开始禁声
     */
    public static final int MUTE_LEVEL_PARTIAL = 1;
    /**
     * 入会开始全部禁声
     */
    public static final int MUTE_LEVEL_ALL = 2;

    public @interface JOIN_MUTE_LEVEL {
    }
}
