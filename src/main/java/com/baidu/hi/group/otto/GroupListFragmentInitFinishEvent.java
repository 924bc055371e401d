package com.baidu.hi.group.otto;

import com.baidu.hi.OttoEvent;

/**
 * Event 消息体
 */
public class GroupListFragmentInitFinishEvent extends OttoEvent {

}
