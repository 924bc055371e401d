/*
 * Holds one integer mute setting for the audio device, read and written through plain accessors.
 */
package com.baidu.hi.voice.entities;

import com.baidu.hi.BaseEntity;

public class AudioDev extends BaseEntity {

    /** mute 麦克风静音. */
    private int mute;

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getMute() {
        return mute;
    }
}
