package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Result of fetching the department tree of the corp: 200 when stored, 304 when unchanged, 0 when
 * the request failed.
 */
public class GetTreeDeptEvent extends BaseEvent {
    private int code;

    public GetTreeDeptEvent() {
    }

    public GetTreeDeptEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
