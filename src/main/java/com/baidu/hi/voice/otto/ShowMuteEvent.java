/*
 * Event carrying the conference member whose mute state should be shown, fixed at construction.
 */
package com.baidu.hi.voice.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.voice.entities.ConferenceMember;

/**
 * 显示成员静音事件
 */

public class ShowMuteEvent extends OttoEvent {

    public final ConferenceMember member;

    public ShowMuteEvent(ConferenceMember member) {
        this.member = member;
    }
}
