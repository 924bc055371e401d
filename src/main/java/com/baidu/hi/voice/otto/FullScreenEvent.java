/*
 * Event carrying a full-screen flag and a distance value, both fixed at construction.
 */
package com.baidu.hi.voice.otto;

import com.baidu.hi.OttoEvent;

public class FullScreenEvent extends OttoEvent {
    public final int distance;
    public final boolean isFullScreen;

    public FullScreenEvent(boolean full, int distance) {
        this.distance = distance;
        this.isFullScreen = full;
    }

}
