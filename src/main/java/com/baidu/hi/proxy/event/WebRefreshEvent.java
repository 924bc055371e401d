/*
 * Immutable event with one boolean, set at construction and read by subscribers through isAuthed.
 */
package com.baidu.hi.proxy.event;

import com.baidu.hi.OttoEvent;

/**
 * WebView重新加载事件
 */
public class WebRefreshEvent extends OttoEvent {

    private final boolean authed;

    public WebRefreshEvent(boolean authed) {
        this.authed = authed;
    }

    public boolean isAuthed() {
        return authed;
    }
}
