package com.baidu.hi.common.chat.event;

import com.baidu.hi.OttoEvent;

/**
 * 聊天页顶部横幅（置顶消息、标签栏）的显示变化后发出，聊天页据此重新计算列表高度
 */
public class ChatFragmentHeightResetEvent extends OttoEvent {
}
