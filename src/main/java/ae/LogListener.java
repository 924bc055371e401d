/*
 * Declares logging a message under a method name, and logging errors together with an Exception.
 */
package ae;

/**
 *log的 listener
 *
 */
public interface LogListener {

    public void printLog(String method, String msg);

    public void logError(String method, String msg, Exception exception);
}
