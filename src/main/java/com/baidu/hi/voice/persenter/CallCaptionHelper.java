/*
 * Static holder for caption enable and disable methods on a share view; both method bodies are
 * empty.
 */
package com.baidu.hi.voice.persenter;

public final class CallCaptionHelper {

    public static void enableCaptions(final ShareScreenPresenter.ShareView view) {
    }

    public static void disableCaptions(final ShareScreenPresenter.ShareView view) {
    }

}
