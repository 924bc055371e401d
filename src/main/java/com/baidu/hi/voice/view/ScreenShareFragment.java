/*
 * Shows an overlay during screen sharing in a video call, with a button to stop sharing and a
 * toggle for shared sound. ScreenSharePresenter receives the stop and sound requests and calls
 * back through closeFragment, onSoundStatusChanged and setSoundBtnClickable. The sound icon is
 * read from the current InCallPresenter call when the view is created and again whenever the
 * fragment is shown or hidden. The cancel button's top margin is a fraction of the screen height
 * that depends on orientation.
 */
package com.baidu.hi.voice.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.ScreenSharePresenter;
import com.baidu.hi.voice.view.video.VideoActivity;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

public class ScreenShareFragment extends BaseFragment<ScreenSharePresenter, ScreenSharePresenter.ScreenShareView> implements ScreenSharePresenter.ScreenShareView {
    public static final String TAG = ScreenShareFragment.class.getSimpleName();

    public ConstraintLayout rootView;
    public Button cancelButton;
    public ImageView soundSwitchView;

    /**
     * Flips on every onSoundStatusChanged callback; the icon itself follows that callback's
     * argument, not this field.
     */
    public boolean soundOn = false;

    @Override
    public void closeFragment() {
        if (getActivity() != null) {
            ((VideoActivity) getActivity()).showScreenShareFragment(false);
        }
    }

    public void setOrientation() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the margin on rotation, because the ratio differs between portrait and
        // landscape.
        adjustTopMargin(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (ConstraintLayout) inflater.inflate(R.layout.screen_share_audio_fragment, container, false);
        return rootView;
    }

    @Override
    public void setSoundBtnClickable(boolean aClickable) {
        // Callers may be off the main thread, so the view change is posted to the main thread.
        ThreadDispatcher.getInstance().postMain(() -> setSoundClickable(aClickable));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reads the call again on each show or hide, so the icon matches the call's mute flag at
        // that moment.
        Call call =  InCallPresenter.getInstance().getCall();
        if (call != null){
            soundSwitchView.setBackgroundResource(getSoundIcon(call.isMuted()));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = rootView.findViewById(R.id.btn_cancel_screen_share);
        soundSwitchView = rootView.findViewById(R.id.iv_sound_switch);
        Call call = InCallPresenter.getInstance().getCall();
        // The lambda captures the call found here, so later taps act on that call object; if there
        // was no call at this point, taps do nothing.
        soundSwitchView.setOnClickListener(v -> onSoundSwitchClick(call, v));
        if (call != null){
            soundSwitchView.setBackgroundResource(getSoundIcon(call.isMuted()));
        }
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        Context context = HiApplication.getInstance().getApplicationContext();
        // Judges the starting orientation from the screen size and treats a square screen as
        // portrait.
        adjustTopMargin(Utils.getScreenHeight(context) >= Utils.getScreenWidth(context));
    }

    @Override
    public void onSoundStatusChanged(boolean isEnable) {
       soundOn = !soundOn;
        soundSwitchView.setBackgroundResource(getSoundIcon(isEnable));
    }


    /**
     * 设置View的topMargin属性
     */
    public final void setViewTopMargin(View view, float rate) {
        FragmentActivity activity = getActivity();
        // Logs and skips when the fragment is detached or the view was not found.
        if (activity == null || view == null) {
            VoipFacade.logCallNotice(TAG, "activity or view is null ");
            return;
        }
        int height = Utils.getScreenHeight(activity);
        // The cast requires the view to sit directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // The margin is the screen height times rate, truncated to an int; a 2000 px tall screen
        // at 0.08 gives 160 px.
        lp.topMargin = (int)(height * rate);
        view.setLayoutParams(lp);
    }

    /**
     * Portrait uses 8% of the screen height and landscape 11%; a 1080 px tall landscape screen
     * gives 118 px.
     */
    public final void adjustTopMargin(boolean isPortrait) {
        if (isPortrait) {
            setViewTopMargin(cancelButton, 0.08f);
        } else {
            setViewTopMargin(cancelButton, 0.11f);
        }
    }

    @Override
    public ScreenSharePresenter createPresenter() {
        return new ScreenSharePresenter();
    }

    private void onSoundSwitchClick(Call call, View view) {
        if (call != null) {
            // Asks the presenter for the opposite of the call's current mute flag; the icon
            // changes only when onSoundStatusChanged comes back.
            getPresenter().switchSoundShare(!call.isMuted());
        }
    }

    private void onCancelClick(View view) {
        // Stopping is left to the presenter; this method does not hide the fragment.
        getPresenter().stopScreenShare();
    }

    private void setSoundClickable(boolean aClickable) {
        soundSwitchView.setClickable(aClickable);
    }

    @Override
    public ScreenSharePresenter.ScreenShareView getUi() {
        return this;
    }

    public final int getSoundIcon(boolean isSoundOn) {
        // True selects the open-sound icon and false the closed one.
        return isSoundOn ? R.drawable.icon_sound_open : R.drawable.icon_sound_closed;
    }


}
