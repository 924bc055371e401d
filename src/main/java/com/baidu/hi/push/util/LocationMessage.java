package com.baidu.hi.push.util;

/**
 * 字符串比较工具
 */
public class LocationMessage {

    /**
     * 两个字符串是否相等，两者都为null时也视为相等
     *
     * @param a 字符串a
     * @param b 字符串b
     * @return 相等返回true
     */
    public static boolean isEqual(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}
