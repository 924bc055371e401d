package app.imageloader;

import java.io.File;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class SetFallbackRunnable implements Runnable {
    public final CallbackFileLoader callback;

    public SetFallbackRunnable(CallbackFileLoader callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The disk-cache file is preferred. When it is missing, the original uri is passed to
        // ImageSource.uri.
        File file = callback.task.getImageLoader().getCachedFile(callback.uri);
        if (file != null && file.exists()) {
            callback.task.view.setImage(ImageSource.uri(file.getAbsolutePath()));
        } else {
            callback.task.view.setImage(ImageSource.uri(callback.uri));
        }
    }
}
