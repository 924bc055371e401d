package net.jalvovia;

/**
 * Log output of the HTTP client, set through ResponseParser.setLogger.
 */
public interface Logger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg, Throwable error);
}
