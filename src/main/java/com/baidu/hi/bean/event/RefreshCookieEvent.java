package com.baidu.hi.bean.event;

import com.baidu.hi.OttoEvent;

/**
 * 刷新cookie
 */
public class RefreshCookieEvent extends OttoEvent {
}
