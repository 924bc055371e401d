package com.baidu.hi.push;

/**
 * Constant names are case-sensitive for valueOf and name(); Honor is not upper-case like the
 * others.
 */
public enum PushType {
    HUAWEI,//华为
    XIAOMI,//小米
    OPPO,
    MEIZU,//魅族
    VIVO,
    Honor
}
