/*
 * Otto event pairing an AppPushMessage with an unread count.
 */
package com.baidu.hi.group.otto;

import com.baidu.hi.OttoEvent;

import push.AppPushMessage;

/**
 * App消息推送消息体
 */
public class AppMsgPushEvent extends OttoEvent {
    public int unreadCount;
    public AppPushMessage appPushMsg;
}
