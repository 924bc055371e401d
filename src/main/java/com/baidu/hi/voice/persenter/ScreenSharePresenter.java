/*
 * Handles sound sharing and stopping a share for a ScreenShareView. switchSoundShare updates the
 * view at once, locks the sound button and posts applySoundShare to a serial thread. That method
 * switches screen capture through VideoPresenter, corrects the sound state against the call's mute
 * flag and unlocks the button. attachView registers the presenter for call-state events, and
 * onDetachView removes it.
 */
package com.baidu.hi.voice.persenter;

import android.media.AudioManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.view.VoiceUi;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

public class ScreenSharePresenter
        extends BasePresenter<ScreenSharePresenter.ScreenShareView>
        implements ConferenceListeners.CallChangeListener,
        AudioManager.OnAudioFocusChangeListener {
    public static final String SCREEN_SHARE_TAG = "ScreenSharePresenter";
    public interface ScreenShareView extends VoiceUi {
        void closeFragment();
        void setSoundBtnClickable(boolean clickable);
        void onSoundStatusChanged(boolean enable);
    }

    @Override
    public void attachView(ScreenShareView view) {
        super.attachView(view);
        InCallPresenter.getInstance().addCallStateListener(this);
    }

    @Override
    public void onDetachView(ScreenShareView view) {
        super.onDetachView(view);
        InCallPresenter.getInstance().removeCallStateListener(this);
    }

    /**
     * 对分享声音的后续处理
     * @param clickable
     */
    public void switchSoundShare(boolean clickable) {
        Call call = InCallPresenter.getInstance().getCall();
        ScreenShareView view = getView();
        if (null != view) {
            // Below Android 10 (API Q), the view shows sound as off whatever was requested.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                view.onSoundStatusChanged(false);
                VoipFacade.logCallNotice(SCREEN_SHARE_TAG, "system version is too low, close sound share");
            } else {
                view.onSoundStatusChanged(clickable);
            }
            // The button stays unclickable until applySoundShare enables it again, which keeps
            // switches from overlapping.
            view.setSoundBtnClickable(false);
            VoipFacade.logCallNotice(SCREEN_SHARE_TAG, "set btn clickable is false");
        }
        // view and call are read on the calling thread and captured, so the posted task uses them
        // even if the view is detached in the meantime.
        ThreadDispatcher.getInstance().postSerial(() -> applySoundShare(clickable, view, call));
    }

    public static void applySoundShare(boolean clickable, ScreenShareView view, Call call) {
        VideoPresenter.getInstance().setScreenCaptureEnabled(clickable);
        if (null != view) {
            // If the call's mute flag differs from the request, the view is set to the mute flag;
            // for example, clickable true with isMuted false shows false.
            if (null != call && clickable != call.isMuted()) {
                view.onSoundStatusChanged(call.isMuted());
            }
            view.setSoundBtnClickable(true);
        }
    }

    public void stopScreenShare() {
        Call call = InCallPresenter.getInstance().getCall();
        if (null == call) {
            VoipFacade.logCallNotice(SCREEN_SHARE_TAG, "stopShare: there is no call");
            return;
        }
        // The view is cast to Fragment to get its activity, so it must be a Fragment when this
        // runs.
        InCallPresenter.getInstance().stopScreenCapture(((Fragment) getView()).getActivity(), call);
    }

    @Override
    public void onStateChange(Call call) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
