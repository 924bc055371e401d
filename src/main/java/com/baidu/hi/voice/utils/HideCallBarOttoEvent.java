package com.baidu.hi.voice.utils;

import com.baidu.hi.OttoEvent;

/**
 * 通话结束或转入悬浮窗时发出，订阅者隐藏会话列表上的通话条
 */
public class HideCallBarOttoEvent extends OttoEvent {
}
