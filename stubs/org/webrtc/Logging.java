// Stand-in for org.webrtc.Logging of the vendor-modified WebRTC (the app's media engine; not
// served): log lines of the media code, written to the Android log, or to an injected logger from
// a chosen severity up.
package org.webrtc;

import android.util.Log;

public class Logging {
    public enum Severity {
        LS_VERBOSE,
        LS_DEBUG,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    /** Receives the log lines once injected. */
    public interface Loggable {
        void onLogMessage(String message, Severity severity, String tag);
    }

    private static volatile Loggable loggable;
    private static volatile Severity loggableSeverity = Severity.LS_NONE;

    /** Sends every line of at least minSeverity to the loggable instead of the Android log. */
    public static void injectLoggable(Loggable injected, Severity minSeverity) {
        loggableSeverity = minSeverity;
        loggable = injected;
    }

    public static void deleteInjectedLoggable() {
        loggable = null;
    }

    public static void log(Severity severity, String tag, String message) {
        Loggable l = loggable;
        if (l != null) {
            if (severity.ordinal() >= loggableSeverity.ordinal() && severity != Severity.LS_NONE) {
                l.onLogMessage(message, severity, tag);
            }
            return;
        }
        switch (severity) {
            case LS_VERBOSE:
                Log.v(tag, message);
                break;
            case LS_DEBUG:
                Log.d(tag, message);
                break;
            case LS_INFO:
                Log.i(tag, message);
                break;
            case LS_WARNING:
                Log.w(tag, message);
                break;
            case LS_ERROR:
                Log.e(tag, message);
                break;
            default:
                break;
        }
    }

    public static void d(String tag, String message) {
        log(Severity.LS_DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Severity.LS_WARNING, tag, message);
    }

    public static void w(String tag, String message, Throwable e) {
        log(Severity.LS_WARNING, tag, message + "\n" + Log.getStackTraceString(e));
    }

    public static void e(String tag, String message) {
        log(Severity.LS_ERROR, tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        log(Severity.LS_ERROR, tag, message + "\n" + Log.getStackTraceString(e));
    }
}
