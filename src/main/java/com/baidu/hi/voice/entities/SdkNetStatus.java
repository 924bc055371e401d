/*
 * Reports the connection state of the audio, video and signalling channels as SdkInfo url/status
 * pairs under keys audio, video and signal. Each field starts out pointing at a static SdkInfo in
 * SpilVoipConstant, so a fresh instance reflects whatever those shared objects hold at
 * construction time. toString emits the object as fastjson JSON.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.voice.utils.SpilVoipConstant;

public class SdkNetStatus extends BaseEntity {
    @JSONField(name = "audio")
    private SdkInfo audioInfo = SpilVoipConstant.sdkInfoCached;
    @JSONField(name = "video")
    private SdkInfo videoInfo = SpilVoipConstant.sdkInfoFallback;
    @JSONField(name = "signal")
    private SdkInfo signalInfo = SpilVoipConstant.sdkInfoCurrent;

    public SdkNetStatus() {
    }

    public SdkInfo getAudioInfo() {
        return audioInfo;
    }

    public SdkInfo getSignalInfo() {
        return signalInfo;
    }

    public SdkInfo getVideoInfo() {
        return videoInfo;
    }

    public void setAudioInfo(SdkInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setSignalInfo(SdkInfo signalInfo) {
        this.signalInfo = signalInfo;
    }

    public void setVideoInfo(SdkInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Has only the two-argument constructor, so each instance is built with an explicit url and
     * status, either of which may be null.
     */
    public static class SdkInfo extends BaseEntity {
        @JSONField(name = "url")
        private String url;
        @JSONField(name = "status")
        private Integer status;

        public SdkInfo(String url, Integer status) {
            this.url = url;
            this.status = status;
        }

        public Integer getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
