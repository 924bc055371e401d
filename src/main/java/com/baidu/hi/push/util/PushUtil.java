package com.baidu.hi.push.util;

/**
 * push 进程的通用工具
 */
public class PushUtil {

    /**
     * Null-safe: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equalsString(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
