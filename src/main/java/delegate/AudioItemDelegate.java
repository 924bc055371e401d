package delegate;

import face.FacePluginInvoker;

/**
 * Reports the face screens' outcome to the face plugin's caller.
 */
public final class AudioItemDelegate {

    private AudioItemDelegate() {
    }

    public static void notifyError(int code, String message) {
        FacePluginInvoker.onResult(code, message);
    }
}
