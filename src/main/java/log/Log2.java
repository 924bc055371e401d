/*
 * Static logging filtered by the public logLevel field: debug forwards to println at level 1 while
 * logLevel is -1, 0 or 1, info forwards at level 2 while it is -1 through 2, and log simply
 * delegates to debug.
 */
package log;

public class Log2 {

    static {
        new ThreadLocal<StringBuilder>();
    }

    public static int logLevel = -1;

    public static void println(int level, String msg) { }

    public static void debug(final String msg) {
        if (logLevel == -1 || logLevel == 0 || logLevel == 1) {
            println(1, msg);
        }
    }

    public static void info(final String msg) {
        if (logLevel == -1 || logLevel == 0 || logLevel == 1
                || logLevel == 2) {
            println(2, msg);
        }
    }

    public static void log(final String msg) {
        debug(msg);
    }

    public static void logThrowable(final Throwable tr) { }
}
