/*
 * Writes a throwable's whole stack trace at error level under the HiSapi tag.
 */
package com.baidu.hi.sapi2.forgetpwd.util;

import android.util.Log;

/**
 * 账号找回流程的日志
 */
public final class HiL {

    public static final String TAG = "HiSapi";

    private HiL() {
    }

    public static void e(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
