package com.baidu.hi.proxy.event;

import com.baidu.hi.ContactInfo;

/**
 * WebView重新加载事件
 */
public class WebRefreshEvent extends ContactInfo {

    /**
     * Single flag carried by the event, fixed at construction.
     */
    private final boolean authed;

    public WebRefreshEvent(boolean authed) {
        this.authed = authed;
    }

    public boolean isAuthed() {
        return authed;
    }
}
