package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Carries the name of the corp of the user.
 */
public class GetGorpInfoEvent extends BaseEvent {
    private String corpName;

    public GetGorpInfoEvent(String corpName) {
        this.corpName = corpName;
    }

    public String getCorpName() {
        return corpName;
    }
}
