/*
 * Wraps a LoadCallback so each result is posted to the main looper; when the wrapped callback is
 * null, both methods do nothing.
 */
package newhome;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** Hands a load's result to the wrapped callback on the main thread. */
public class CallbackWrapper implements LoadCallback {
    private final LoadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CallbackWrapper(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted(final Bitmap bitmap) {
        if (callback != null) {
            // Always posted rather than run inline, so even a call made on the main thread reaches
            // the callback later.
            mainHandler.post(() -> callback.onCompleted(bitmap));
        }
    }

    @Override
    public void onFailure(final Exception e) {
        if (callback != null) {
            mainHandler.post(() -> callback.onFailure(e));
        }
    }
}
