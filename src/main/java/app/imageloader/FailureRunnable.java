/*
 * Posted by SubsamplingLoadCallback on a failed fetch; on the handler's thread it shows the
 * callback's resId resource in the view.
 */
package app.imageloader;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class FailureRunnable implements Runnable {
    public final SubsamplingLoadCallback callback;

    public FailureRunnable(SubsamplingLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.setImage(ImageSource.resource(callback.resId));
    }
}
