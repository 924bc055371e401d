/*
 * Lazily starts one background-priority HandlerThread and hands out a Handler on its looper.
 * getHandler does the startup under the class lock, and any Throwable goes to ErrorHandler before
 * the handler field is returned as it stands.
 */
package cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class BackgroundThread extends HandlerThread {

    public static volatile BackgroundThread instance;

    public static Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static void ensureStarted() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();

            // getLooper waits until the started thread has prepared its looper, so start must run
            // first.
            handler = new Handler(instance.getLooper());
        }
    }

    public static Handler getHandler() {
        try {
            synchronized (BackgroundThread.class) {
                ensureStarted();
                return handler;
            }
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
        return handler;
    }
}
