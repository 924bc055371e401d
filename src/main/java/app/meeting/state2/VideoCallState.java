/*
 * Tracks a video call's media type, call mode, join result and flags. Joining sets the camera mute
 * from the call mode and computes the audio mode once.
 */
package app.meeting.state2;

import android.content.Context;

import app.messaging.AudioModeProvider;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.VideoPresenter;

public class VideoCallState {

    public boolean ready;

    public int mediaType;
    public int callMode;

    public int joinResult;

    /**
     * Starts at 1 rather than 0.
     */
    public int pendingState = 1;

    public VideoCallState() {
    }

    public VideoCallState(int mediaType, int callMode) {
        this.mediaType = mediaType;
        this.callMode = callMode;
    }

    /**
     * 是否活跃模式
     *
     * @return true：活跃模式
     */
    public boolean isActiveMode() {
        // Modes 1 and 2 count as active; any other value does not.
        return callMode == 2 || callMode == 1;
    }

    public void joinCall(Context context, Call call) {
        // Runs on every call: in active mode the camera is muted.
        VideoPresenter.getInstance().setCameraMute(isActiveMode());

        // The audio mode is computed only while joinResult is 0, so the first non-zero result is
        // kept and later joins skip the computation.
        if (joinResult == 0) {
            joinResult = AudioModeProvider.getInstance().computeAudioMode(context, call);
        }
    }

}
