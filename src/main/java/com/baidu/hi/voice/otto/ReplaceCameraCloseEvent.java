/*
 * Event carrying one top margin value, fixed at construction and read through getTopMargin.
 */
package com.baidu.hi.voice.otto;

import com.baidu.hi.OttoEvent;

public class ReplaceCameraCloseEvent extends OttoEvent {

    private final int topMargin;

    public ReplaceCameraCloseEvent(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }
}
