/*
 * Static log-only bodies for drawee ControllerListener callbacks; each takes the calling listener,
 * so the log line names its concrete class beside the request id.
 */
package listener;

import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.controller.ControllerListener;

/**
 * Shared handling of the drawee callbacks an image span does not customize: they are only logged.
 */
public final class ImageListenerDefaults {
    public static final String TAG = "ImageListener";

    private ImageListenerDefaults() {
    }

    public static void onSubmit(ControllerListener<?> listener, String id, Object callerContext) {
        // Submit and release are logged at debug level only.
        LogUtil.d(TAG, listener.getClass().getSimpleName() + " onSubmit " + id);
    }

    public static void onIntermediateImageFailed(ControllerListener<?> listener, String id, Throwable throwable) {
        // A failed intermediate image is only a warning; a final failure goes through onFailure at
        // error level.
        LogUtil.w(TAG, listener.getClass().getSimpleName() + " onIntermediateImageFailed " + id + " " + throwable);
    }

    public static void onFailure(ControllerListener<?> listener, String id, Throwable throwable) {
        LogUtil.e(TAG, listener.getClass().getSimpleName() + " onFailure " + id + " " + throwable);
    }

    public static void onRelease(ControllerListener<?> listener, String id) {
        LogUtil.d(TAG, listener.getClass().getSimpleName() + " onRelease " + id);
    }
}
