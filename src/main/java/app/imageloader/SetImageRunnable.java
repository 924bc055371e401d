/*
 * Runs on SubsamplingLoadCallback's handler. It shows the main disk cache file for the callback's
 * uri, and does nothing if getCachedFile finds no existing file.
 */
package app.imageloader;

import java.io.File;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class SetImageRunnable implements Runnable {
    public final SubsamplingLoadCallback callback;

    public SetImageRunnable(SubsamplingLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = callback.imageLoader.getCachedFile(callback.uri);
        if (file != null && file.exists()) {
            callback.view.setImage(ImageSource.uri(file.getAbsolutePath()));
        }
    }
}
