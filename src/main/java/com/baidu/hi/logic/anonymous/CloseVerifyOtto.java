package com.baidu.hi.logic.anonymous;

import com.baidu.hi.OttoEvent;

/**
 * 关闭验证页面
 */
public class CloseVerifyOtto extends OttoEvent {
}
