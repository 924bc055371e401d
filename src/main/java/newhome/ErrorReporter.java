package newhome;

import com.baidu.hi.utils.LogUtil;

/**
 * Records the wallet image loader's failures (the image URL and what went wrong) in the app log.
 */
public final class ErrorReporter {
    private static final String TAG = "ImageLoadError";

    private ErrorReporter() {
    }

    public static void report(String url, String reason) {
        LogUtil.e(TAG, reason + " url=" + url);
    }

    /**
     * Failures that stop the loader itself, not just one image.
     */
    public static void reportError(String url, String reason) {
        LogUtil.e(TAG, "loader error: " + reason + " url=" + url);
    }
}
