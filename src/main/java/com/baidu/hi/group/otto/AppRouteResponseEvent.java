package com.baidu.hi.group.otto;

import com.baidu.hi.ContactInfo;

/**
 * App路由Event消息体
 */
public class AppRouteResponseEvent extends ContactInfo {
    /**
     * Seq and data default to 0 and null until assigned.
     */
    public int seq;
    public String data;
}
