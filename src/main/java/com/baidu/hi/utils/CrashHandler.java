/*
 * Writes the name of the thread and the stack trace of an uncaught throwable to the crash log,
 * then passes the throwable on to the previous default handler. Call installDefaultHandler on the
 * shared instance before making it the default handler, so the previous one is remembered.
 */
package com.baidu.hi.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把崩溃堆栈写入崩溃日志，再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built object.
     */
    private static volatile CrashHandler instance;

    /**
     * The default handler in force before this one was installed.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 记下当前的默认处理器；调用方随后把本处理器设为默认
     */
    public synchronized void installDefaultHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second install would remember this handler, and uncaughtException
        // would call itself without end.
        if (current != this) {
            defaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.flush();
            LogUtil.crash("thread: " + thread.getName() + "\n" + sw);
        } catch (Throwable t) {
            LogUtil.e(TAG, "uncaughtException", t);
        }
        // Null when installDefaultHandler never ran or no default existed; then the throwable goes
        // no further.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
