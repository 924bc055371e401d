/*
 * Immutable event holding one path string, set once at construction and returned unchanged by
 * getPath.
 */
package com.baidu.hi.bean.event;

import com.baidu.hi.OttoEvent;

/**
 * 验证码图片下载事件.
 */
public class VerifyCodeImgDownloadedEvent extends OttoEvent {

    private final String path;

    public VerifyCodeImgDownloadedEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
