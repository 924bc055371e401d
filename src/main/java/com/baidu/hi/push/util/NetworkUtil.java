/*
 * Passes straight to ApnUtil.getApnType, so the result, including its empty-string cases, is the
 * same as ApnUtil's.
 */
package com.baidu.hi.push.util;

import android.content.Context;

/**
 * push 进程的网络工具
 */
public class NetworkUtil {

    public static String getApnType(Context context) {
        return ApnUtil.getApnType(context);
    }
}
