package app.chat.overlay;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;

/**
 * Shows the audio-mode layout (icon and text) of the activity, then hides it again; the close
 * button hides it at once. The views are looked up on each show, so nothing is held across
 * activities.
 */
public class AudioModeView implements AudioModeController {
    /**
     * Handler tokens, so removeCallbacksAndMessages drops only this tip's pending show or hide.
     */
    public static final String SHOW_TOKEN = "audioModeShow";
    public static final String HIDE_TOKEN = "audioModeHide";

    public View layout;

    @Override
    public void scheduleShow(Activity activity, Handler handler, long delayMs, int iconRes, int textRes,
                             long showMs) {
        handler.removeCallbacksAndMessages(SHOW_TOKEN);
        handler.removeCallbacksAndMessages(HIDE_TOKEN);
        handler.postAtTime(() -> show(activity, handler, iconRes, textRes, showMs), SHOW_TOKEN,
                SystemClock.uptimeMillis() + delayMs);
    }

    public final void show(Activity activity, Handler handler, int iconRes, int textRes, long showMs) {
        layout = activity.findViewById(R.id.chat_audio_mode_layout);
        if (layout == null || activity.isFinishing()) {
            return;
        }
        ImageView icon = activity.findViewById(R.id.chat_audio_mode_icon);
        if (icon != null) {
            icon.setImageResource(iconRes);
        }
        TextView text = activity.findViewById(R.id.chat_audio_mode_text);
        if (text != null) {
            text.setText(textRes);
        }
        View close = activity.findViewById(R.id.chat_audio_mode_close);
        if (close != null) {
            close.setOnClickListener(v -> hide(handler));
        }
        layout.setVisibility(View.VISIBLE);
        handler.postAtTime(() -> hide(handler), HIDE_TOKEN, SystemClock.uptimeMillis() + showMs);
    }

    public final void hide(Handler handler) {
        handler.removeCallbacksAndMessages(HIDE_TOKEN);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
