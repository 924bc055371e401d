package com.baidu.hi.group.otto;

import com.baidu.hi.OttoEvent;

/**
 * 未读消息数改变的Event消息体
 */
public class AppUnreadChangeEvent extends OttoEvent {

}
