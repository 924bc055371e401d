package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Carries the corp management authority of the user (1: manager, 0: none) and the url of the
 * application list, which only managers have.
 */
public class GetManageAuthorityEvent extends BaseEvent {
    private int authCode;
    private String applyListUrl;

    public GetManageAuthorityEvent(int authCode, String applyListUrl) {
        this.authCode = authCode;
        this.applyListUrl = applyListUrl;
    }

    public int getAuthCode() {
        return authCode;
    }

    public String getApplyListUrl() {
        return applyListUrl;
    }

    public boolean hasAuthority() {
        return authCode == 1;
    }
}
