/*
 * Otto event carrying an int seq and a string data payload.
 */
package com.baidu.hi.group.otto;

import com.baidu.hi.OttoEvent;

/**
 * App路由Event消息体
 */
public class AppRouteResponseEvent extends OttoEvent {
    public int seq;
    public String data;
}
