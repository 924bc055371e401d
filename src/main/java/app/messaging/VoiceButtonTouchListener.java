/*
 * Blocks touches on a voice button when voice calling cannot start: returning true consumes the
 * event, so the view's own handling does not run.
 */
package app.messaging;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;

public class VoiceButtonTouchListener implements View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean action = false;
        // Down only checks silently; up repeats the checks and shows the reason. Each failed
        // ensureVoiceReady may post an engine restart. Other actions are never consumed.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (!VoiceUtils.isVoiceAvailable() || !VoiceUtils.ensureVoiceReady()) {
                action = true;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (!VoiceUtils.isVoiceAvailable()) {
                action = true;
                Utils.postToastResShort(R.string.error_create_voice_no_network);
            } else if (!VoiceUtils.ensureVoiceReady()) {
                action = true;
                Utils.postToastResShort(R.string.error_create_voice_no_login);
            }
        }
        return action;
    }
}
