/*
 * Carries integer audio-processing settings as a plain bean: echo cancellation, high-pass filter,
 * noise suppression and an echo stream delay. Fastjson maps the delay field to the key
 * aec_stream_delay, while the other three fields serialize under their own names.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class AudioFx extends BaseEntity {

    /** aec  回音消除. */
    private int aec;

    /** hpf  高通滤波器. */
    private int hpf;

    /** ns  降噪. */
    private int ns;

    /** aec_stream_delay  延时. */
    @JSONField(name = "aec_stream_delay")
    private int aecStreamDelay;

    public int getAec() {
        return aec;
    }

    public void setAec(int aec) {
        this.aec = aec;
    }

    public int getHpf() {
        return hpf;
    }

    public void setHpf(int hpf) {
        this.hpf = hpf;
    }

    public int getNs() {
        return ns;
    }

    public void setNs(int ns) {
        this.ns = ns;
    }

    public int getAecStreamDelay() {
        return aecStreamDelay;
    }

    public void setAecStreamDelay(int aecStreamDelay) {
        this.aecStreamDelay = aecStreamDelay;
    }
}
