// Stand-in for com.baidu.sofire.xclient.privacycontrol.lib.OaidHelper (privacy data SDK). There is no
// OAID provider here: the cache is empty and a request is answered through the callback's
// onError(int, Throwable, Bundle).
package com.baidu.sofire.xclient.privacycontrol.lib;

import android.os.Bundle;

import java.lang.reflect.Method;

public class OaidHelper {
    public static String requestLastCache(Object client) {
        return null;
    }

    public static void requestOid(Object client, Object callback) {
        if (callback == null) {
            return;
        }
        try {
            Method m = callback.getClass().getMethod("onError", int.class, Throwable.class, Bundle.class);
            m.setAccessible(true);
            m.invoke(callback, -1, new UnsupportedOperationException("no OAID provider"), null);
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("OaidHelper", "callback has no onError(int, Throwable, Bundle)", e);
        }
    }
}
