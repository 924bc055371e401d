/*
 * Wraps an AudioDev under the JSON key audio_dev, so a mute setting can be sent as its own small
 * config object. The constructor takes the device up front.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class MediaSDKMuteConfig extends BaseEntity {

    /** audio_dev 音频设备参数. */
    @JSONField(name = "audio_dev")
    private AudioDev audioDev;

    public MediaSDKMuteConfig(AudioDev audioDev) {
        this.audioDev = audioDev;
    }

    public AudioDev getAudioDev() {
        return audioDev;
    }

    public void setAudioDev(AudioDev audioDev) {
        this.audioDev = audioDev;
    }
}
