/*
 * Shows a sliding-up panel for choosing between speaker and grid meeting layouts with two
 * checkboxes that are kept mutually exclusive. A tap first passes isSwitchBlocked, then checks its
 * own box. Only when the other box was checked does it clear that box, store the state on the
 * Call, ask VideoActivity to switch, report the change and close the panel. initParams refreshes
 * both boxes shortly after setup from the call's round count.
 */
package com.baidu.hi.voice.gallery.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.BaseSlidingUpFragment;
import com.baidu.hi.voice.view.video.VideoActivity;

import app.gallery.MeetingPatternPresenter;

import app.messaging.VoiceReportHelper;

/**
 * @Description: MeetingPatternChooseFragment
 */
public class MeetingPatternChooseFragment extends BaseSlidingUpFragment<MeetingPatternPresenter, MeetingPatternPresenter.MeetingPatternView>
        implements MeetingPatternPresenter.MeetingPatternView  {

    public static final String TAG = "MeetingPatternChooseFragment";

    //关闭当前Fragment的按钮
    public ImageView closeButton;

    //演讲者模式
    public CheckBox speakerPatternBox;

    //宫格模式
    public CheckBox gridPatternBox;

    /**
     * 展示演讲者布局
     */
    private void onSpeakerPatternClick(View view) {
        Call call = InCallPresenter.getInstance().getCall();

        //1.判断是否需要拦截当前布局的切换动作
        if (isSwitchBlocked(call)) {
            return;
        }

        //2.选中演讲者布局,并取消宫格布局的选中态
        speakerPatternBox.setChecked(true);
        // Tapping the pattern already in use switches nothing and leaves the panel open.
        if (gridPatternBox.isChecked()) {
            gridPatternBox.setChecked(false);

            //3.通知Activity进行布局切换:演讲者布局
            FragmentActivity activity = getActivity();
            // Outside VideoActivity no switch happens, but the panel still closes.
            if (activity instanceof VideoActivity) {
                // Speaker is 0 and grid is 1, both in setInitialState and in switchMeetingPattern.
                call.setInitialState(0);
                ((VideoActivity)activity).switchMeetingPattern(0);
                VoiceReportHelper.reportCallShown();
            }

            //4.关闭当前的面板
            closeWithAnim();
        }
    }

    /**
     * 展示宫格布局
     */
    private void onGridPatternClick(View view) {
        Call call = InCallPresenter.getInstance().getCall();

        //1.判断是否需要拦截当前布局的切换
        if (isSwitchBlocked(call)) {
            return;
        }

        //2.选中宫格布局,并取消演讲者布局态
        gridPatternBox.setChecked(true);
        if (speakerPatternBox.isChecked()) {
            speakerPatternBox.setChecked(false);

            //3.通知Activity进行布局切换:宫格布局
            FragmentActivity activity = getActivity();
            if (activity instanceof VideoActivity) {
                call.setInitialState(1);
                ((VideoActivity)activity).switchMeetingPattern(1);
                VoiceReportHelper.reportCallBannerShown();
            }

            //4.关闭当前的面板
            closeWithAnim();
        }
    }

    /**
     * For PSTN calls and for calls where isSecure is true, it puts the boxes back to speaker
     * checked and grid unchecked, shows the same toast, and returns true. This undoes the toggle
     * the tap already made. All other calls pass.
     */
    public final boolean isSwitchBlocked(Call call) {
        //pstn 通话不允许切换布局
        if (call.isPstnCall()) {
            speakerPatternBox.setChecked(true);
            gridPatternBox.setChecked(false);
            Utils.postTopShortToastRes(R.string.video_not_allow_switch_tip_sharing_screen);
            return true;
        }

        //1.判断是否正在屏幕共享, 做一层逻辑拦截
        if (call.isSecure()) {
            speakerPatternBox.setChecked(true);
            gridPatternBox.setChecked(false);

            //2.弹tip
            Utils.postTopShortToastRes(R.string.video_not_allow_switch_tip_sharing_screen);
            return true;
        }

        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_meeting_pattern_choose;
    }

    @Override
    public int getSlidingUpPanelResId() {
        return R.id.meeting_pattern_choose_panel;
    }

    @Override
    public void closeFragment() {
        // Asks the host activity to close the panel, and skips this when the fragment is detached.
        if (getActivity() != null) {
            ((VideoActivity)getActivity()).openOrClosePatternChooseFragment(false);
        }
    }

    @Override
    public void initListener() {
        //关闭按钮
        closeButton.setOnClickListener(this::onCloseClick);

        //演讲者布局
        speakerPatternBox.setOnClickListener(this::onSpeakerPatternClick);

        //宫格布局
        gridPatternBox.setOnClickListener(this::onGridPatternClick);
    }

    @Override
    public void initParams() {
        updateWidthWhenOrientationChanged = true;
        // The check states are set 100 ms later through the box's message queue rather than at
        // once.
        if (speakerPatternBox != null) {
            //延迟刷新两种布局的选中态
            speakerPatternBox.postDelayed(() -> refreshPatternChecks(), 100);
        }
    }

    private void refreshPatternChecks() {
        // A round count of exactly 1 selects grid; any other count selects speaker.
        if (1 == InCallPresenter.getInstance().getCall().getRoundCount()) {
            speakerPatternBox.setChecked(false);
            gridPatternBox.setChecked(true);
        } else {
            speakerPatternBox.setChecked(true);
            gridPatternBox.setChecked(false);
        }
    }

    @Override
    public void initView(@NonNull View view) {
        closeButton = view.findViewById(R.id.img_meeting_pattern_choose_close);
        speakerPatternBox = view.findViewById(R.id.cb_meeting_speaker_pattern);
        gridPatternBox = view.findViewById(R.id.cb_meeting_grid_pattern);
    }

    @Override
    public MeetingPatternPresenter createPresenter() {
        return new MeetingPatternPresenter();
    }

    @Override
    public MeetingPatternPresenter.MeetingPatternView getUi() {
        return this;
    }

    private void onCloseClick(View v) {
        closeWithAnim();
    }


}
