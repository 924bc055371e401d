/*
 * Static forwarders to a settable LogListener. While logger is null every call is silently
 * dropped.
 */
package support.util;

import ae.LogListener;

/**
 * 日志辅助类
 */
public class Logger2 {
    public static LogListener logger;

    public static void error(String tag, String msg, Exception e) {
        if (logger != null) {
            logger.logError(tag, msg, e);
        }
    }

    public static void print(String tag, String msg) {
        if (logger != null) {
            logger.printLog(tag, msg);
        }
    }
}
