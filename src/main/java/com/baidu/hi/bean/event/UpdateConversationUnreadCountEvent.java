package com.baidu.hi.bean.event;

import com.baidu.hi.BaseEvent;

/**
 * 需要更新会话未读数目
 *
 */
public class UpdateConversationUnreadCountEvent extends BaseEvent {
}
