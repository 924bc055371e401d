/*
 * Event type with no fields of its own; its arrival alone is the signal.
 */
package com.baidu.hi.bean.event;

import newhome.BaseEvent;

public class ChatBottomOttoEvent extends BaseEvent {
}
