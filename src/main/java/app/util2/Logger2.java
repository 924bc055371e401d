/*
 * Routes log calls to two static hooks, a printer and a sink, that are set independently. Each
 * forwarding method checks its hook and does nothing while the hook is unset, so log calls made
 * before setup are dropped.
 */
package app.util2;

import androidx.annotation.NonNull;

public class Logger2 {

    /**
     * Null until setSink is called; only the sink-prefixed methods use it.
     */
    public static LogSink sink;
    /**
     * Null until setPrinter is called; verbose, debug2, info2 and error2 use it.
     */
    public static LogPrinter printer;

    /**
     * Both interfaces declare the same four methods, so a single class can implement both and be
     * installed as printer and sink.
     */
    public interface LogPrinter {
        void verbose(String tag, String message);

        void debug(String tag, String message);

        void error(String tag, String message, Throwable throwable);

        void info(String tag, String message);
    }

    public interface LogSink {
        void verbose(String tag, String message);

        void debug(String tag, String message);

        void error(String tag, String message, Throwable throwable);

        void info(String tag, String message);
    }

    public static void setPrinter(@NonNull LogPrinter printer) {
        Logger2.printer = printer;
    }

    public static void setSink(@NonNull LogSink sink) {
        Logger2.sink = sink;
    }

    public static void verbose(String tag, String message) {
        if (printer != null){
            printer.verbose(tag, message);
        }

    }

    public static void debug2(String tag, String message) {
        if (printer != null) {
            printer.debug(tag, message);
        }
    }

    public static void info2(String tag, String message) {
        if (printer != null) {
            printer.info(tag, message);
        }
    }

    /**
     * The throwable is passed through unchanged; ImageUtils uses this method to report save
     * failures.
     */
    public static void error2(String tag, String message, Throwable throwable) {
        if (printer != null) {
            printer.error(tag, message, throwable);
        }
    }



    public static void sinkVerbose(String tag, String message) {
        if (sink != null) {
            sink.verbose(tag, message);
        }

    }

    public static void sinkDebug(String tag, String message) {
        if (sink != null) {
            sink.debug(tag, message);
        }

    }

    public static void sinkInfo(String tag, String message) {
        if (sink != null) {
            sink.info(tag, message);
        }

    }

    public static void sinkError(String tag, String message, Throwable throwable) {
        if (sink != null) {
            sink.error(tag, message, throwable);
        }
    }
}
