/*
 * Crash callback: isEnabled gates installation, and onCrashed receives the matching stack trace
 * text.
 */
package crash.handler;

public interface CrashListener {
    void onCrashed(String crashErr);

    boolean isEnabled();
}
