package com.baidu.hi.bean.event;

import com.baidu.hi.ArHolderB;

/**
 *  个人资料编辑超时
 */
public class PersonalDataEditTimeoutEvent extends ArHolderB {
}
