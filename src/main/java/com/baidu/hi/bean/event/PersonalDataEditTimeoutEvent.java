package com.baidu.hi.bean.event;

import com.baidu.hi.OttoEvent;

/**
 *  个人资料编辑超时
 */
public class PersonalDataEditTimeoutEvent extends OttoEvent {
}
