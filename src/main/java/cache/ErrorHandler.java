package cache;

import android.util.Log;

/**
 * Last stop for errors that a background helper catches and cannot pass on: they are logged
 * with their stack trace instead of killing the thread.
 */
public final class ErrorHandler {
    public static final String TAG = "ErrorHandler";

    private ErrorHandler() {
    }

    public static void handle(Throwable t) {
        Log.e(TAG, "unhandled error", t);
    }
}
