/*
 * Immutable event holding one URL, fixed at construction and read through getUrl.
 */
package com.baidu.hi.proxy.event;

import com.baidu.hi.OttoEvent;

/**
 * Web错误事件
 */
public class WebErrorEvent extends OttoEvent {

    private final String url;

    public WebErrorEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
