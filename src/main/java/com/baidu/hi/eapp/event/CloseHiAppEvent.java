package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Asks the web app page showing appUrl to close.
 */
public class CloseHiAppEvent extends BaseEvent {
    private String appUrl;

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
