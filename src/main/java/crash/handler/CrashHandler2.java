/*
 * Process-wide uncaught-exception hook reached through a single static instance. install records
 * the listener and, the first time an enabled one arrives, saves the current default handler and
 * puts itself in its place; uninstall restores the saved handler. On a crash it renders the stack
 * trace to text and calls the listener only when the text names one of three markers, then passes
 * the exception on to the saved handler if there is one.
 */
package crash.handler;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import cache.ErrorHandler;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler{
    public Thread.UncaughtExceptionHandler defaultHandler;
    public boolean installed = false;
    public CrashListener mL;

    public static CrashHandler2 getInstance() {
        return INSTANCE;
    }

    public static CrashHandler2 INSTANCE = new CrashHandler2();

    /**
     * Returns an empty string if printing fails, and the caller treats that as no match.
     */
    public final String stackTraceToString(Throwable throwable) {
        PrintWriter pw = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            return sw.toString();
        } catch (Throwable t) {
            return "";
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    public synchronized void install(CrashListener l) {
        // The listener is stored even when it is null or disabled and replaces any earlier one,
        // though only an enabled listener gets the handler registered.
        mL = l;
        if (l == null) {
            return;
        }

        if (!l.isEnabled()) {
            return;
        }

        // Prevents a second install from saving this instance as its own previous handler, which
        // would make the chaining call itself.
        if (installed) {
            return;
        }
        installed = true;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public synchronized void uninstall() {
        try {
            if (defaultHandler != null) {
                Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
                // Cleared so that a repeated uninstall does nothing.
                defaultHandler = null;
            }
        } catch (Throwable e) {
            ErrorHandler.handle(e);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            String st = stackTraceToString(throwable);
            if (!TextUtils.isEmpty(st)
                    && (st.contains("mshield") || st.contains("WebViewProvider") || st.contains("createWebView"))) {
                if (mL != null) {
                    mL.onCrashed(st);
                }
            }
        } catch (Throwable e) {
            // Failures while matching or notifying go to ErrorHandler, so the chaining below still
            // runs.
            ErrorHandler.handle(e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }



}
