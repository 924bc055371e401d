/*
 * Event carrying an action string and, optionally, the conference member it applies to.
 */
package com.baidu.hi.voice.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.voice.entities.ConferenceMember;

/**
 * 视频会议管理事件
 */

public class VideoManageEvent extends OttoEvent {

    /**
     *  操作
     */
    private final String action;

    /**
     *  对应操作的会议成员
     */
    private ConferenceMember member;


    /**
     * member stays null with this constructor, so getMember returns null.
     */
    public VideoManageEvent(String action) {
        this.action = action;
    }

    public VideoManageEvent(String action, ConferenceMember member) {
        this.action = action;
        this.member = member;
    }

    public String getAction() {
        return action;
    }

    public ConferenceMember getMember() {
        return member;
    }
}
