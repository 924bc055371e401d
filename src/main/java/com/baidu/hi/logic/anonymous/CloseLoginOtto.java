package com.baidu.hi.logic.anonymous;

import com.baidu.hi.OttoEvent;

/**
 * 关闭登录页面
 */
public class CloseLoginOtto extends OttoEvent {
}
