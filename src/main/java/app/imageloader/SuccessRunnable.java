/*
 * Runs on LocalSuccessCallback's handler. It passes the main disk cache file's absolute path to
 * listener.onSuccess, and makes no call when no existing file is found.
 */
package app.imageloader;

import java.io.File;

public class SuccessRunnable implements Runnable {
    public final LocalSuccessCallback callback;

    public SuccessRunnable(LocalSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = callback.imageLoader.getCachedFile(callback.uri);
        if (file != null && file.exists()) {
            callback.listener.onSuccess(file.getAbsolutePath());
        }
    }
}
