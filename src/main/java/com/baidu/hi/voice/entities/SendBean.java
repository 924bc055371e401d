package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

/**
 * Sent-stream statistics: the local media info, mapped from "media_info"; null when that key is
 * absent.
 */
public class SendBean extends BaseEntity {

    @JSONField(name = "media_info")
    private MediaInfo mediaInfo;

    public SendBean() {
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
