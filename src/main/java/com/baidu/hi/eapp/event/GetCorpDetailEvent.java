package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Carries the result code of the corp detail request (200 when it succeeded).
 */
public class GetCorpDetailEvent extends BaseEvent {
    public int code;

    public GetCorpDetailEvent(int code) {
        this.code = code;
    }
}
