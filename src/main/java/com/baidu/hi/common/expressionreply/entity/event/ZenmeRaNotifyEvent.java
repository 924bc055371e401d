/*
 * Event carrying a chat message whose expression replies changed; each open user list page checks
 * it against its own message and expression before updating.
 */
package com.baidu.hi.common.expressionreply.entity.event;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.entity.MessageChat;

/**
 * @description 表情回应通知
 */
public class ZenmeRaNotifyEvent extends OttoEvent {
    private final MessageChat targetMsg;
    public ZenmeRaNotifyEvent(MessageChat targetMsg) {
        this.targetMsg = targetMsg;
    }

    public MessageChat getTargetMsg() {
        return targetMsg;
    }
}
