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
    public Handler handler;

    @Override
    public void scheduleShow(Activity activity, Handler handler, long delayMs, int iconRes, int textRes,
                             long showMs) {
        this.handler = handler;
        handler.removeCallbacksAndMessages(SHOW_TOKEN);
        handler.removeCallbacksAndMessages(HIDE_TOKEN);
        handler.postAtTime(() -> show(activity, iconRes, textRes, showMs), SHOW_TOKEN,
                SystemClock.uptimeMillis() + delayMs);
    }

    public final void show(Activity activity, int iconRes, int textRes, long showMs) {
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
            close.setOnClickListener(v -> hide());
        }
        layout.setVisibility(View.VISIBLE);
        handler.postAtTime(this::hide, HIDE_TOKEN, SystemClock.uptimeMillis() + showMs);
    }

    @Override
    public void hide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(SHOW_TOKEN);
            handler.removeCallbacksAndMessages(HIDE_TOKEN);
        }
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
