package com.baidu.hi.proxy.event;

import com.baidu.hi.ContactInfo;

/**
 * Web错误事件
 */
public class WebErrorEvent extends ContactInfo {

    /**
     * URL of the failed page, set once at construction.
     */
    private final String url;

    public WebErrorEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
