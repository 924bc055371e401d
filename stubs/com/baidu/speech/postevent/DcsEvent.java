// Stand-in for com.baidu.speech.postevent.DcsEvent (speech SDK: one queued event post).
package com.baidu.speech.postevent;

public class DcsEvent {
    public final String name;
    public final String params;

    public DcsEvent(String name, String params) {
        this.name = name;
        this.params = params;
    }
}
