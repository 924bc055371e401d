/*
 * Static entry points that pass image load failures on to a listener taken from the image
 * manager's options.
 */
package ralrarel;

import app.image.ImageManager;

public class ImageSdkFailReporter {
    public static final String TAG = "ImageSdkSAUtilsTAG";

    /**
     * This is read once, when the class initializes, and the field is final; if the options object
     * is null at that moment, every later report is silently dropped.
     */
    public static final FailEventListener listener = ImageManager.getInstance().getOptions();

    public static void reportGlideFail(String from, String url) {
        if (listener != null) {
            listener.onGlideFailEvent(from, url);
        }
    }

    public static void reportFrescoFail(String from, String url) {
        if (listener != null) {
            listener.onFrescoFailEvent(from, url);
        }
    }

}
