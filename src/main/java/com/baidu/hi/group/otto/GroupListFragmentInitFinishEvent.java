package com.baidu.hi.group.otto;

import com.baidu.hi.ContactInfo;

/**
 * Event 消息体
 */
public class GroupListFragmentInitFinishEvent extends ContactInfo {

}
