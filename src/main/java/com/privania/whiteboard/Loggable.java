package com.privania.whiteboard;

/**
 * Called only for messages at or above the severity given to injectLoggable.
 */
public interface Loggable {
    /**
     * 输出消息
     *
     * @param message
     * @param severity
     * @param tag
     */
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
