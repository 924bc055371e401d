package app.chat.overlay;

import android.app.Activity;
import android.os.Handler;

/**
 * Brief tip in the chat window telling which audio mode (speaker or earpiece) is on.
 */
public interface AudioModeController {

    void scheduleShow(Activity activity, Handler handler, long delayMs, int iconRes, int textRes, int durationMs);

    void hide();
}
