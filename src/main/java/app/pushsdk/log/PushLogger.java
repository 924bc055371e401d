/*
 * Defines the logging operations, plus debug and verbose switches, that PushLoggerProxy forwards
 * unchanged to whichever delegate is current.
 */
package app.pushsdk.log;

public interface PushLogger {
    void logInfo(String msg);
    void logInfoWithTag(String tag, String msg);
    void logError(String tag, String msg, Throwable exception);
    void setDebugEnabled(boolean enabled);
    boolean isDebugEnabled();
    void logWarn(String tag, String msg);
    void setVerboseEnabled(boolean enabled);
    void logDebug(String tag, String msg);
    void logVerbose(String tag, String msg);
}
