/*
 * Otto event carrying a contacts unread count, zero by default.
 */
package com.baidu.hi.group.otto;

import com.baidu.hi.OttoEvent;

/**
 * App消息列表消息体
 */
public class AppContactsEvent extends OttoEvent {
    public int contactsUnreadCount = 0;
}
