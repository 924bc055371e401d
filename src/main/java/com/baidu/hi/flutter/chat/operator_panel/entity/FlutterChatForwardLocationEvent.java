/*
 * Event that wraps one ChatInformation given to its constructor. The value can be read or replaced
 * later, and the event adds no other state to BaseEvent.
 */
package com.baidu.hi.flutter.chat.operator_panel.entity;

import com.baidu.hi.entity.ChatInformation;

import newhome.BaseEvent;

public class FlutterChatForwardLocationEvent extends BaseEvent {

    private ChatInformation information;

    public FlutterChatForwardLocationEvent(ChatInformation information) {
        this.information = information;
    }

    public ChatInformation getInformation() {
        return information;
    }

    public void setInformation(ChatInformation information) {
        this.information = information;
    }
}
