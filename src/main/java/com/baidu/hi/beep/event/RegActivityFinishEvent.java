/*
 * Event carrying only a request sequence number, fixed at construction and read through
 * getRequestSeq.
 */
package com.baidu.hi.beep.event;

import newhome.BaseEvent;

public class RegActivityFinishEvent extends BaseEvent {
    private final long requestSeq;

    public RegActivityFinishEvent(long requestSeq) {
        this.requestSeq = requestSeq;
    }

    public long getRequestSeq() {
        return requestSeq;
    }
}
