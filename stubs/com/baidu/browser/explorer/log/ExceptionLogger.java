// Stand-in for com.baidu.browser.explorer.log.ExceptionLogger (browser kit: logs exceptions).
package com.baidu.browser.explorer.log;

public class ExceptionLogger {
    public static void log(Throwable t) {
        android.util.Log.w("ExceptionLogger", t);
    }
}
