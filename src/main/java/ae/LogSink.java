/*
 * Declares varargs logging at three levels: plain, warning and error.
 */
package ae;

public interface LogSink {
    void log(Object... args);

    void logWarn(Object... args);

    void logError(Object... args);

}
