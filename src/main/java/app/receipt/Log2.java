/*
 * Logging entry points with empty bodies, so every call does nothing, whatever ENABLED holds.
 */
package app.receipt;

public class Log2 {
    public static final boolean ENABLED = false;

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }
}
