/*
 * Bottom sliding panel holding the audio conference settings, built on BaseSlidingUpFragment with
 * a VoipPresenter. initParams wraps the root found in initView in a VoipConfSettingDelegate, whose
 * close action animates the panel out. While the view exists the fragment listens to
 * ConfSettingLogic and refreshes the delegate on each change, removing itself in onDestroyView.
 */
package com.baidu.hi.voice.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.voice.persenter.VoipConfSettingDelegate;
import com.baidu.hi.voice.persenter.VoipPresenter;

import meeting2.ConfSettingLogic;

/**
 * 音频会议设置面板
 */
public class AudioConfSettingFragment extends BaseSlidingUpFragment<VoipPresenter, VoipPresenter.VoipView>
        implements VoipPresenter.VoipView, ConfSettingLogic.ConfSettingListener {

    public static final String TAG = "AudioConfSettingFragment";

    public View confSettingRoot;

    public VoipConfSettingDelegate confSettingHelper;

    @Override
    public int getSlidingUpPanelResId() {
        return R.id.audio_conf_setting_panel;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audio_conf_setting;
    }

    @Override
    public VoipPresenter createPresenter() {
        return new VoipPresenter();
    }

    @Override
    public VoipPresenter.VoipView getUi() {
        return this;
    }

    @Override
    public void initView(@NonNull View rootView) {
        confSettingRoot = rootView.findViewById(R.id.conf_setting_root);
    }

    @Override
    public void initParams() {
        confSettingHelper = new VoipConfSettingDelegate(getContext(), confSettingRoot, true);
        // Closing from inside the settings delegate runs the panel's closing animation.
        confSettingHelper.setCloseListener(this::closeWithAnim);
    }

    @Override
    public void initListener() {
        ConfSettingLogic.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConfSettingLogic.getInstance().removeListener(this);
    }

    @Override
    public void closeFragment() {
        // Closing is handed to the host by TAG, so the host must be an InCallActivity; it is
        // skipped when the fragment is detached.
        if (getActivity() != null) {
            ((InCallActivity) getActivity()).closeBottomFragment(TAG, true);
        }
    }

    @Override
    public void onConfSettingChanged() {
        // Changes that arrive before initParams has created the helper are ignored.
        if (confSettingHelper != null) {
            confSettingHelper.refreshState();
        }
    }
}
