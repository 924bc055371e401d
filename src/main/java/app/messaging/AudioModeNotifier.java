package app.messaging;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a finished audio mode switch on to a listener's onAudioModeChanged, on the main thread.
 */
public final class AudioModeNotifier {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AudioModeNotifier() {
    }

    public static void notifyAudioMode(final AudioModeProvider.AudioModeListener listener, final int mode) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onAudioModeChanged(mode);
        } else {
            MAIN.post(() -> listener.onAudioModeChanged(mode));
        }
    }
}
