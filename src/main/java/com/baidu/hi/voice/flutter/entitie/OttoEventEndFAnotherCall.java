/*
 * An event carrying the call id of a second Flutter call to end.
 */
package com.baidu.hi.voice.flutter.entitie;

import com.baidu.hi.BaseEvent;

/**
 * 结束 Flutter 上另一路通话的事件
 */
public class OttoEventEndFAnotherCall extends BaseEvent {

    public OttoEventEndFAnotherCall(long cid) {
        this.cid = cid;
    }

    /**
     * Public and not final, so handlers can read it, and change it, directly.
     */
    public long cid;
}
