package app.chat.overlay;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * The audio-mode tip of the chat screen (speaker or earpiece), shown after delayMs for showMs.
 */
public interface AudioModeController {
    void scheduleShow(Activity activity, Handler handler, long delayMs, @DrawableRes int iconRes,
                      @StringRes int textRes, long showMs);

    /** Hides the tip at once and drops a pending show. */
    void hide();
}
