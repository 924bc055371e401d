package com.baidu.hi.beep.event;

import com.baidu.hi.OttoEvent;

/**
 * 刷新刷选后 PORTAL, 更新消息 UI
 */
public class RefreshEapp extends OttoEvent {
}
