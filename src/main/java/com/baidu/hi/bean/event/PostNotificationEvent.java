package com.baidu.hi.bean.event;

import com.baidu.hi.ArHolderB;

public class PostNotificationEvent extends ArHolderB {

    /**
     * Set once at construction; this event carries only this id.
     */
    public final long appid;

    public PostNotificationEvent(long appid) {
        this.appid = appid;
    }
}
