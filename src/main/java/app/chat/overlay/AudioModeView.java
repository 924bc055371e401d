package app.chat.overlay;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.R;

/**
 * Shows the audio mode tip of the chat window after a delay and hides it again after a while.
 * Without the tip layout the text is shown as a toast.
 */
public class AudioModeView implements AudioModeController {

    public View layout;
    public ImageView icon;
    public TextView text;
    public Handler handler;
    public final Runnable hideRunnable = this::hide;

    @Override
    public void scheduleShow(final Activity activity, final Handler handler, long delayMs, final int iconRes,
                             final int textRes, final int durationMs) {
        this.handler = handler;
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(() -> show(activity, iconRes, textRes, durationMs), delayMs);
    }

    public final void show(Activity activity, int iconRes, int textRes, int durationMs) {
        if (activity.isFinishing()) {
            return;
        }
        if (layout == null) {
            layout = activity.findViewById(R.id.chat_audio_mode_layout);
            icon = activity.findViewById(R.id.chat_audio_mode_icon);
            text = activity.findViewById(R.id.chat_audio_mode_text);
        }
        if (layout == null || icon == null || text == null) {
            Toast.makeText(activity, textRes, Toast.LENGTH_SHORT).show();
            return;
        }
        icon.setImageResource(iconRes);
        text.setText(textRes);
        layout.setVisibility(View.VISIBLE);
        handler.postDelayed(hideRunnable, durationMs);
    }

    @Override
    public void hide() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
