/*
 * Gathers the configuration handed to the media SDK: a user id, an audio format number and a media
 * timeout as scalars, plus nested Network, AudioFx and DynamicCfg objects. Fastjson maps each
 * annotated field to a snake_case key, and network keeps its own name, so the tree serializes to
 * one nested JSON object with network, audio_fx and dynamic_cfg sections. Each nested object stays
 * null until its setter is called, and the setters store the given objects themselves.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class MediaSDKConfig extends BaseEntity {

    /** user_id 用户id. */
    @JSONField(name = "user_id")
    private long userId;

    /** audio_type  格式编号. */
    @JSONField(name = "audio_type")
    private int audioType;

    /** media_timeout  超时时间. */
    @JSONField(name = "media_timeout")
    private int mediaTimeout;

    /** network  网络参数. */
    private Network network;

    /** audio_fx  音频特效参数. */
    @JSONField(name = "audio_fx")
    private AudioFx audioFx;

    /** dynamic_cfg 动态的配置字段. */
    @JSONField(name = "dynamic_cfg")
    private DynamicCfg dynamicCfg;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getMediaTimeout() {
        return mediaTimeout;
    }

    public void setMediaTimeout(int mediaTimeout) {
        this.mediaTimeout = mediaTimeout;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public AudioFx getAudioFx() {
        return audioFx;
    }

    public void setAudioFx(AudioFx audioFx) {
        this.audioFx = audioFx;
    }

    public DynamicCfg getDynamicCfg() {
        return dynamicCfg;
    }

    public void setDynamicCfg(DynamicCfg dynamicCfg) {
        this.dynamicCfg = dynamicCfg;
    }
}
