/*
 * Keeps a single process-wide LogCallback in a public static field that any caller may read or
 * replace, with no locking.
 */
package app.log3;

/**
 * 这个类的作用是持有日志回调的引用
 */
public class LogCallbackHolder {

    public static LogCallback logCallback;

    public static LogCallback getLogCallback() {
        return logCallback;
    }

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public interface LogCallback {

        void log(String tag, String msg);

        boolean isEnabled(String tag);
    }
}
