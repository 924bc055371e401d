/*
 * Logging sink with info, debug, warning and error levels; the error level also takes a Throwable.
 */
package app.messagebus;

public interface MessageLogger {
    void logInfo(String tag, String message);
    void logDebug(String tag, String message);
    void logError(String tag, String message, Throwable error);
    void logWarning(String tag, String message);
}
