/*
 * Immutable event carrying a single appid that is fixed at construction.
 */
package com.baidu.hi.bean.event;

import com.baidu.hi.OttoEvent;

public class PostNotificationEvent extends OttoEvent {

    public final long appid;

    public PostNotificationEvent(long appid) {
        this.appid = appid;
    }
}
