/*
 * Runs a quick-recording screen with a two-page pager (all records, flagged records) under tabs
 * and one button that either starts a direct recording call through InCallPresenter or, once
 * recording, asks to end it. The activity registers with JaldeNiaPresenter and InCallPresenter in
 * onCreate and unregisters in onDestroy, and is the call-state UI only between onStart and onStop.
 * A tap calls startFastRecord; the answer comes back as onRecordingChange(true) or
 * onCreateFastRecordFailed, and onStateChange closes the screen when the direct call disconnects.
 * Most other JaldeNiaListener callbacks are passed straight to JaldeNiaDispatch.
 */
package com.baidu.hi.voice.ai.record.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.MeetingEntranceHelper;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import account2.AccountManager2;
import app.messaging.RepeatingTimer;
import app.messaging.VoipFacade;

import voice.report.VoiceBigDataReport;

import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速录音 Activity
 */
public class FastRecordActivity extends BaseActivity implements JaldeNiaListener, ConferenceListeners.CallChangeListener {
    /**
     * Log tag for the VoipFacade calls in this activity.
     */
    private static final String TAG = "FastRecordActivity";

    public HiActionBar naviBar;
    public SimpleDraweeView wave;
    public TabLayout mTabLayout;
    public ImageView loading;
    public ViewPager2 mViewPager;
    public RecordPagerAdapter mAdapter;
    public TextView tvDurationTime;
    public TextView btnStartRecord;
    public View tvPrepareTips;
    public RecordListFragment mRecordListFragment;
    public RecordFlagListFragment mRecordFlagListFragment;

    /**
     * Created in onCreate and started at a one-second interval by onRecordingChange.
     * releaseCallTimer stops it and sets it to null.
     */
    private RepeatingTimer callTimer;
    /**
     * Last direct-call state seen, so that onStateChange acts only on transitions. It starts as
     * null, so the first state of a direct call always counts as a change.
     */
    private Call.State lastCallState;
    /**
     * Spinner animation for the loading image, built once in onCreate and attached by
     * showOrHideLoading.
     */
    private RotateAnimation rotateAnimation;

    // 使用 ViewPager2 + FragmentStateAdapter
    public static class RecordPagerAdapter extends FragmentStateAdapter {
        /**
         * List order sets the page positions: 0 is the record list and 1 is the flag list. These
         * match the tab titles chosen in initListener.
         */
        public final List<Fragment> fragments;

        public RecordPagerAdapter(FragmentActivity fa, List<Fragment> fragments) {
            super(fa);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the instance built in initView rather than a new fragment, so the activity's
            // fields point at the pages that are shown.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    /**
     * A null context is ignored and nothing is started.
     */
    public static void startActivity(Context activity){
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FastRecordActivity.class);
        IntentUtil.startActivityWithFlags(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //区分开深色和浅色风格背景
        StatusBarUtil.setStatusBarColorAndStyle(this, ContextCompat.getColor(this, android.R.color.transparent), true);
        //禁用滑动返回功能
        setSwipeBackEnable(false);

        // On API 28 and above the window may draw into short-edge display cutouts, which pairs
        // with the transparent status bar set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        //监听智能录音事件
        JaldeNiaPresenter.getInstance().addListener(this);

        //监听通话事件
        InCallPresenter.getInstance().addCallListener(this);

        // The interval is given later in start(1000L), so the duration text refreshes about once a
        // second while recording.
        callTimer = new RepeatingTimer(this::updateCallDurationTime);
        // Pivots at 0.5 relative to the view itself, so the image spins around its own centre: one
        // full turn per 1000 ms, linear, repeating without end.
        rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void onDestroy() {
        // Removes both listeners and stops the timer, so neither presenter calls back into a
        // destroyed activity.
        super.onDestroy();
        //移除智能录音事件
        JaldeNiaPresenter.getInstance().removeListener(this);
        //移除通讯事件
        InCallPresenter.getInstance().removeCallListener(this);
        releaseCallTimer();
    }

    /**
     * The activity is the call-state UI only while it is started; onStop sets it back to null.
     */
    @Override
    public void onStart() {
        super.onStart();
        //注册通话状态更新
        InCallPresenter.getInstance().setCallStateUi(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //解注册通话状态更新
        InCallPresenter.getInstance().setCallStateUi(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fast_record;
    }

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.id.navibar_layout);
        wave = findViewById(R.id.fast_record_wave);
        mTabLayout = findViewById(R.id.smart_record_tab);
        loading = findViewById(R.id.img_fast_record_loading);
        mViewPager = findViewById(R.id.smart_record_viewpager);
        tvDurationTime = findViewById(R.id.tv_fast_record_time);
        btnStartRecord = findViewById(R.id.tv_fast_record_start);
        tvPrepareTips = findViewById(R.id.tv_fast_record_prepare_tips);
        // Both fragments are put in fast-record mode before the adapter is created.
        mRecordListFragment = new RecordListFragment();
        mRecordFlagListFragment = new RecordFlagListFragment();
        mRecordListFragment.setIsFastRecord();
        mRecordFlagListFragment.setIsFastRecord();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mRecordListFragment);
        fragmentList.add(mRecordFlagListFragment);

        // 初始化 ViewPager2 + FragmentStateAdapter
        mAdapter = new RecordPagerAdapter(this, fragmentList);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void initParam(Context context) {
        User user = AccountManager2.getInstance().getNowUser();
        // Uses "-" when no user is logged in. The formatted title is later read back from the
        // action bar and passed to startFastRecord.
        String uname = user == null ? "-" : user.getNickOrDisplay();
        naviBar.setTitle(getString(R.string.fast_record_title, uname));
    }

    @Override
    public void initListener(Context context) {
        // 使用 TabLayoutMediator 关联 TabLayout 和 ViewPager2
        new TabLayoutMediator(mTabLayout, mViewPager,
            (tab, position) -> {
                // Position 0 gets a fixed title and position 1 gets the flag count. No other
                // positions exist because the adapter holds two fragments.
                if (position == 0) {
                    tab.setText(R.string.record_all_records_titile);
                } else if (position == 1) {
                    setFlagCount(tab);
                }
            }).attach();

        // The action-bar back arrow and the system back key both go through back().
        naviBar.setBackListener(v -> back());
        // The button's mode is read from its text. Text equal to fast_start_record means idle. Any
        // other text, such as finish or the empty text shown while loading, only prompts to end
        // the call if a direct call exists.
        btnStartRecord.setOnClickListener(v -> {
            // 1. 验证按钮点击时间
            if (ThrottleGate.getOrCreate(FastRecordActivity.class, 1000L).allow()) {
                final Call call = InCallPresenter.getInstance().getCall();
                // 2. 判断是否可以启动快速录音
                if (btnStartRecord.getText().toString().equals(getString(R.string.fast_start_record))) {
                    // A recording does not start while MeetingEntranceHelper reports another
                    // active call, or while a direct call already exists.
                    if (MeetingEntranceHelper.hasActiveCall()) {
                        return;
                    }
                    if (call != null && call.isDirect) {
                        VoipFacade.logCallNotice(TAG, "There is a call with quick record!");
                        return;
                    }
                    // Loading clears the button text, so taps made before onRecordingChange
                    // arrives take the else branch and do not start a second recording.
                    showOrHideLoading(true);
                    // 3. 启动快速录音
                    InCallPresenter.getInstance().startFastRecord(naviBar.getTextView().getText().toString());
                } else {
                    if (call != null && call.isDirect) {
                        // 4. 录音中则弹出结束确认
                        showEndCallDialog();
                    }
                }
            }
        });
    }

    /**
     * 返回事件
     */
    public void back() {
        // During a direct call, leaving must be confirmed through the end dialog; with no call, or
        // a call that is not direct, the screen just closes.
        final Call call = InCallPresenter.getInstance().getCall();
        if (call != null && call.isDirect) {
            showEndCallDialog();
        } else {
            finish();
        }
    }

    /**
     * Switches the button to its finish look: blue text on an L_10 rounded rectangle with a 20 dp
     * corner radius.
     */
    private void setButtonFinishStyle() {
        btnStartRecord.setTextColor(Color.parseColor("#5993FF"));
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setColor(getResources().getColor(R.color.L_10, null));
        buttonDrawable.setCornerRadius(Utils.dpToPxInt(this, 20.0f));
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        btnStartRecord.setBackground(buttonDrawable);
    }

    private void loadWave() {
        // Passing the old controller lets Fresco reuse it instead of rebuilding it each time the
        // wave is loaded. The resource plays as an auto-started animation.
        wave.setController(Fresco.newDraweeControllerBuilder().setOldController(wave.getController())
            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.fast_record_wave).build())
            .setAutoPlayAnimations(true).build());
    }

    private void updateCallDurationTime() {
        final long elapsedMilliseconds = System.currentTimeMillis();
        // The current wall-clock time is handed to JaldeNiaLogic, which derives the elapsed
        // recording time shown here.
        String durationValue = DateUtil2.formatDuration(JaldeNiaLogic.getRelativeTime(elapsedMilliseconds));
        tvDurationTime.setText(durationValue);
    }

    /**
     * Safe to call more than once: after the first call callTimer is null and later calls do
     * nothing.
     */
    private void releaseCallTimer() {
        if (callTimer != null) {
            callTimer.stop();
            callTimer = null;
        }
    }

    @Override
    public void onCreateFastRecordFailed(boolean isDirectCall) {
        // A failure on a direct call closes the screen. Any other failure puts the button back to
        // idle text so the next tap can start again, and it is reported with call id 0 and option
        // 0.
        if (isDirectCall) {
            finish();
            return;
        }
        showOrHideLoading(false);
        btnStartRecord.setText(getString(R.string.fast_start_record));
        VoiceBigDataReport.reportConfOption(0L, 0);
    }

    @Override
    public void onRecordingChange(boolean isEnabled, long groupId) {
        final Call call = InCallPresenter.getInstance().getCall();
        // Only the current direct call counts. isEnabled false changes nothing on this screen.
        if (call != null && call.isDirect) {
            VoipFacade.logCallInfo(TAG, "onRecordingChange::" + isEnabled);
            if (isEnabled) {
                //快速录音开始 刷新录音列表
                if (null != mRecordListFragment) {
                    mRecordListFragment.queryRecordListFromServer();
                }
                tvPrepareTips.setVisibility(View.GONE);
                btnStartRecord.setText(R.string.common_finish);
                // Starts the one-second refresh of tvDurationTime through updateCallDurationTime.
                callTimer.start(1000L);
                setButtonFinishStyle();
                loadWave();
                showOrHideLoading(false);
                // Success is reported with the real call id and option 1; onCreateFastRecordFailed
                // uses 0 and 0.
                VoiceBigDataReport.reportConfOption(call.getCallId(), 1);
            }
        }
    }

    @Override
    public void onTagListChanged(boolean isError) {
        // Tab 1 is the flag tab. getTabAt returns null before the mediator has built the tabs, and
        // then nothing is updated.
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        if (tab != null) {
            setFlagCount(tab);
        }
    }

    private void setFlagCount(@NonNull TabLayout.Tab tab) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            // The count comes from the current call's eventHub. With no call the title is
            // formatted with 0.
            tab.setText(getString(R.string.record_flag_title, call.eventHub.getAudienceCount()));
        } else {
            tab.setText(getString(R.string.record_flag_title, 0));
        }
    }

    @Override
    public void onRefreshCaptions() {
        // This method and the other JaldeNiaDispatch forwarders below hand the event, with this
        // activity, to JaldeNiaDispatch unchanged.
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onViewRecordContext(int recordValue) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, recordValue);
    }

    @Override
    public void onLoadResult(int loaderIndexValue) {
        JaldeNiaDispatch.dispatchLoadResult(this, loaderIndexValue);
    }

    @Override
    public void onStateChange(Call call) {
        // Calls that are not direct are ignored, as are null calls.
        if (call == null || !call.isDirect) {
            return;
        }
        // For example, two ACTIVE updates in a row: the first stores ACTIVE and clears the pending
        // call info, and the second is skipped.
        if (call.getState() != lastCallState) {
            lastCallState = call.getState();
            if (call.getState() == Call.State.ACTIVE) {
                InCallPresenter.getInstance().setPendingCallInfo(null);
            } else if (call.getState() == Call.State.DISCONNECTED) {
                // The timer is stopped before finish so it does not keep updating the text while
                // the activity winds down.
                releaseCallTimer();
                finish();
            }
        }
    }

    @Override
    public Handler initHandler() {
        // This screen uses no Handler.
        return null;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean isCaptionEnabled) {
        JaldeNiaDispatch.dispatchCaptionsPanel(this, isCaptionEnabled);
    }

    /**
     * The loading state hides the button text and spins the image. Leaving it hides and stops the
     * image but does not restore the text; callers set the text themselves.
     */
    private void showOrHideLoading(boolean isLoading) {
        if (isLoading) {
            btnStartRecord.setText("");
            loading.setVisibility(View.VISIBLE);
            loading.setAnimation(rotateAnimation);
        } else {
            loading.setVisibility(View.GONE);
            loading.clearAnimation();
        }
    }

    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int eventValue) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this, eventValue);
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean isVisible) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, isVisible);
    }

    @Override
    public void onAutoFillChanged(boolean isChecked) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, isChecked);
    }

    private void showEndCallDialog() {
        // The dialog has an empty title and shows only the message and the two colored buttons.
        String title = "";
        String msg = getString(R.string.fast_record_end_tips);
        int color = getResources().getColor(R.color.C_7, null);
        CharSequence left = CommonUtil.getColoredText(getString(R.string.common_cancel), color);
        CharSequence right = CommonUtil.getColoredText(getString(R.string.common_finish), color);
        // Cancel only returns true. Finish logs and ends the call with reason 1. The dialog never
        // calls finish: the screen closes when onStateChange sees DISCONNECTED.
        DialogLogic.getInstance().showTopCharDialog(title, msg, left, right, new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                VoipFacade.logCallNotice(TAG, "User hang up the fast record!");
                InCallPresenter.getInstance().endCallWithReason(1, false, false);
                return true;
            }
        }, false);
    }
}
