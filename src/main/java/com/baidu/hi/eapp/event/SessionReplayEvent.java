/*
 * Event carrying one boolean flag, isOpen, taken from its constructor and left public and mutable.
 */
package com.baidu.hi.eapp.event;

import newhome.BaseEvent;

public class SessionReplayEvent extends BaseEvent{
    public boolean isOpen;

    public SessionReplayEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
