/*
 * Hosts the screen for an ongoing voice call or conference. It attaches and toggles fragments for
 * the call card, buttons, answer panel, members, screen share, whiteboard and bottom panels, based
 * on the call held by the InCallPresenter singleton and on VideoPresenter.shareState. onCreate
 * runs initializeInCall, which creates the fragments and attaches them through initFragment; this
 * needs a current call. onStart then registers the activity with the presenter and lays out the
 * containers through updateUiLayout. Listeners registered in onCreate are removed in onDestroy.
 * mIsFinish and mIsBackToLauner decide in onStop whether to offer the floating call window, and
 * JaldeNia callbacks are forwarded to JaldeNiaDispatch.
 */
package com.baidu.hi.voice.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.util3.OttoBusUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.FloatingPermissionDialog;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.ai.record.view.JaldeNiaFragment;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.otto.CloseConfPreviewActivityEvent;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voice.view.video.SharedScreenBtnFragment;
import com.baidu.hi.voice.view.video.VideoFragment;
import com.baidu.hi.voice.whiteboard.WhiteBoardManager;
import com.baidu.hi.voice.whiteboard.ui.WhiteBoardControlFragment;
import com.baidu.hi.voice.whiteboard.viewmodel.WhiteBoardStateViewModel;

import app.multimedia.MediaStatus;

import meeting2.InterviewLogic;

import app.messaging.FullscreenController;
import app.messaging.VoipFacade;

import app.permission.PermissionUtil;

import whiteboard2.WhiteBoardAnnotateState;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;

/**
 * Title: InCallActivity
 * Description： 语音通话主页面
 */
public class InCallActivity extends BaseActivity
        implements VoiceCallbacks.ScreenOffListener, JaldeNiaListener,
        ConferenceListeners.SdkCallStateListener,
        ConferenceListeners.DoubleToMultiListener,
        ConferenceListeners.NetworkStatusListener {
    /**
     * Log tag passed to every VoipFacade logging call in this class.
     */
    private static final String TAG = "InCallActivity";
    
    /**
     * 用于处理访问弱引用
     */
    public static class WeakHandler extends Handler {

        /**
         * Holds the activity only weakly, so a delayed message such as the 10-second tip hide does
         * not keep a finished activity reachable. Messages that arrive after the reference is
         * cleared are dropped.
         */
        public final WeakReference<InCallActivity> activityRef;

        public WeakHandler(InCallActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // get() returns null once the activity has been collected, and the message is then
            // ignored.
            InCallActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            // HIDE_FREE_DATA_TIPS is the only message handled; it hides the tip that
            // onFreeDataStatusChanged showed.
            if (msg.what == HIDE_FREE_DATA_TIPS) {
                activity.mFreeDataTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * hasPendingErrorDialog treats any non-null value as a pending error dialog, which can hold
     * back finish(). dismissPendingDialogs dismisses it and sets it back to null.
     */
    private AlertDialog mDialog;

    /**
     * Drives the tap-to-toggle controls and orientation handling during screen share. It receives
     * configuration changes from onConfigurationChanged and the tap listener from
     * switchSharedScreenFragForAudio.
     */
    private final FullscreenController screenOrientationDelegate =
            new FullscreenController();

    /**
     * Posts the delayed HIDE_FREE_DATA_TIPS message from onFreeDataStatusChanged and cancels it
     * there.
     */
    public final WeakHandler mHandler = new WeakHandler(this);

    /**
     * Each fragment instance is created once in initializeInCall. The null checks there keep these
     * instances if the method runs again.
     */
    private AnswerFragment mAnswerFragment;
    private AudioConfSettingFragment audioConfSettingFragment;
    private AudioMoreMenuFragment audioMoreMenuFragment;

    private WhiteBoardControlFragment mWhiteBoardControlFragment;
    private SharedScreenBtnFragment mContentBtnFragment;
    private CallRecordCaptionsFragment mCallRecordingFragment;
    private JaldeNiaFragment mJaldeNiaFragment;

    private CallCardCorpFragment mCallCardCorpFragment;
    private ConferenceFragment mConferenceFragment;
    private CallButtonFragment mCallButtonFragment;
    private VideoFragment mContentFragment;
    private ScreenShareFragment mScreenShareFragment;

    /**
     * Looked up in initFragment. A non-null callButtonContainer is also the marker that
     * initFragment has already run.
     */
    private FrameLayout callCardContainer;
    private FrameLayout callButtonContainer;
    private FrameLayout answerContainer;
    private FrameLayout conferenceMemberContainer;
    private FrameLayout sharedScreenContainer;
    /**
     * Receives the 1x1 views passed to addTextureViewToContent.
     */
    private FrameLayout textureContainer;

    /**
     * 显示状态 TextView
     */
    public TextView mStatusTv;
    /**
     * 显示免流量提示 TextView
     */
    public TextView mFreeDataTips;
    /**
     * 向 主界面退出或者用户主动退出掉语音Activity
     */
    private final AtomicBoolean mIsFinish = new AtomicBoolean(false);
    /**
     * 是否退出到后台了
     */
    private final AtomicBoolean mIsBackToLauner = new AtomicBoolean(false);
    /**
     * 限制显示所有通话人的姓名，最多长度
     */
    private static final int MOST_NAME_NUM = 20;

    /**
     * Message code handled by WeakHandler to hide mFreeDataTips.
     */
    private static final int HIDE_FREE_DATA_TIPS = 1;

    /**
     * Acts only while the presenter's call is in progress. With overlay permission it shows the
     * floating call window. Without it, it opens FloatingPermissionDialog.
     */
    private void checkOverlayPermission() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || !Call.State.isInProgress(call.getState())) {
            return;
        }
        if (PermissionUtil.hasOverlayPermission(this)) {
            FloatingCallLogic.getInstance().show();
        } else {
            // Skips the launch when FloatingPermissionDialog is already the top activity, so
            // repeated stops do not stack several copies of it.
            if (!(BaseActivity.getTopActivity() instanceof FloatingPermissionDialog)) {
                // 未开启悬浮窗权限开启悬浮窗需要先打开Dialog引导用户到设置开启权限
                Intent intent = new Intent(this, FloatingPermissionDialog.class);
                startActivity(intent);
            }
        }
    }

    /**
     * A negative pendingState means nothing is pending. Otherwise the value is passed as the
     * "location" argument, the JaldeNia fragment is opened, and pendingState is reset to -1 so the
     * next onResume does not reopen it. Example: pendingState 2 gives location=2, the fragment
     * opens, and the field becomes -1. Relies on initializeInCall having created
     * mJaldeNiaFragment.
     */
    private void checkRecordLocate() {
        if (JaldeNiaPresenter.getInstance().pendingState < 0) {
            return;
        }
        // Reuses the fragment's existing arguments so that keys set elsewhere are kept alongside
        // "location".
        Bundle bundle = mJaldeNiaFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("location", JaldeNiaPresenter.getInstance().pendingState);
        openBottomFragment("JaldeNiaFragment", bundle, mJaldeNiaFragment,
                R.id.smart_record_container);
        JaldeNiaPresenter.getInstance().pendingState = -1;
    }

    /**
     * Creates any missing fragment, attaches them through initFragment, then observes the
     * whiteboard view model. The observers are bound to this activity's lifecycle and stop with
     * it.
     */
    private void initializeInCall() {

        if (mCallCardCorpFragment == null) {
            mCallCardCorpFragment = new CallCardCorpFragment();
        }
        if (mConferenceFragment == null) {
            mConferenceFragment = new ConferenceFragment();
        }
        if (mCallButtonFragment == null) {
            mCallButtonFragment = new CallButtonFragment();
        }
        if (mAnswerFragment == null) {
            mAnswerFragment = new AnswerFragment();
        }

        if (mWhiteBoardControlFragment == null) {
            mWhiteBoardControlFragment = new WhiteBoardControlFragment();
        }
        if (mContentFragment == null) {
            mContentFragment = new VideoFragment();
        }
        if (mContentBtnFragment == null) {
            mContentBtnFragment = new SharedScreenBtnFragment();
        }
        if (mCallRecordingFragment == null) {
            mCallRecordingFragment = new CallRecordCaptionsFragment();
        }
        if (mJaldeNiaFragment == null) {
            mJaldeNiaFragment = new JaldeNiaFragment();
        }
        if (audioConfSettingFragment == null) {
            audioConfSettingFragment = new AudioConfSettingFragment();
        }
        if (audioMoreMenuFragment == null) {
            audioMoreMenuFragment = new AudioMoreMenuFragment();
        }
        if (mScreenShareFragment == null) {
            mScreenShareFragment = new ScreenShareFragment();
        }
        // initFragment does nothing when there is no call yet. In that case the attach is retried
        // by updateUiLayout from onStart.
        initFragment(InCallPresenter.getInstance().getCall());

        WhiteBoardStateViewModel whiteBoardStateViewModel =
                new ViewModelProvider(this).get(WhiteBoardStateViewModel.class);
        // Annotation visible: show the whiteboard control and hide the share button. Annotation
        // hidden: show the share button again only when shareState is 1.
        whiteBoardStateViewModel.getWhiteBoardStateAnnotate().observe(this, (WhiteBoardAnnotateState model) -> {
            boolean visible = model.isAnnotateVisible();
            showOrHideWhiteboardButtonFragment(visible);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (visible) {
                transaction.hide(mContentBtnFragment).commit();
            } else {
                if (VideoPresenter.getInstance().shareState == 1) {
                    getSupportFragmentManager().beginTransaction().show(mContentBtnFragment).commit();
                }
            }
        });
        // The show-control flag toggles the whiteboard control fragment directly, without touching
        // the share button.
        whiteBoardStateViewModel.getWhiteBoardStateShowControl()
                .observe(this, this::showOrHideWhiteboardButtonFragment);

    }

    /**
     * True only for a non-null double-type call whose current member belongs to the current corp;
     * a null call gives false.
     */
    private boolean isSameCorpDoubleCall(Call call) {
        return call != null && call.isDoubleType()
                && CorpLogic.getInstance().isCurrentCorp(call.getCurrentMember().corpId);
    }

    /**
     * Runs at most once per activity, guarded by callButtonContainer. Each fragment is added only
     * when the FragmentManager has no fragment with that tag, so fragments restored by the system
     * are not added twice. All adds and the initial hides for the share state go into one
     * transaction.
     */
    private void initFragment(Call call) {
        if (call == null) {
            return;
        }
        if (callButtonContainer != null) {
            return; // 已经初始化了
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The containers must be looked up here, before updateUiLayout changes their visibility.
        callCardContainer = findViewById(R.id.call_card_container);
        callButtonContainer = findViewById(R.id.call_button_container);
        answerContainer = findViewById(R.id.answer_container);
        conferenceMemberContainer = findViewById(R.id.conference_member_container);
        sharedScreenContainer = findViewById(R.id.shared_screen_container);

        if (fragmentManager.findFragmentByTag("CallCardCorpFragment") == null) {
            transaction.add(R.id.call_card_container, mCallCardCorpFragment, "CallCardCorpFragment");
        }
        if (fragmentManager.findFragmentByTag("AnswerFragment") == null) {
            transaction.add(R.id.answer_container, mAnswerFragment, "AnswerFragment");
        }
        if (fragmentManager.findFragmentByTag("CallButtonFragment") == null) {
            transaction.add(R.id.call_button_container, mCallButtonFragment, "CallButtonFragment");
        }
        if (fragmentManager.findFragmentByTag("ConferenceFragment") == null) {
            transaction.add(R.id.conference_member_container, mConferenceFragment, "ConferenceFragment");
        }
        if (fragmentManager.findFragmentByTag("VideoFragment") == null) {
            // VideoFragment shares call_card_container with CallCardCorpFragment. Which one the
            // user sees is switched later with hide and show.
            transaction.add(R.id.call_card_container, mContentFragment, "VideoFragment");
        }
        if (fragmentManager.findFragmentByTag("SharedScreenBtnFragment") == null) {
            transaction.add(R.id.shared_screen_container, mContentBtnFragment, "SharedScreenBtnFragment");
        }
        if (fragmentManager.findFragmentByTag(CallRecordCaptionsFragment.TAG) == null) {
            transaction.add(R.id.recording_captions_container, mCallRecordingFragment,
                    CallRecordCaptionsFragment.TAG);
        }
        // Also checks isAdded, because this instance may already be attached under a lookup that
        // the tag check does not catch.
        if (fragmentManager.findFragmentByTag(ScreenShareFragment.TAG) == null
                && !mScreenShareFragment.isAdded()) {
            transaction.add(R.id.screen_share_container, mScreenShareFragment,
                    ScreenShareFragment.TAG);
        }
        //共享屏幕默认状态
        switch (VideoPresenter.getInstance().shareState) {
            // Share state 0 hides every share-related fragment and leaves the normal call
            // fragments showing.
            case 0:
                transaction.hide(mContentFragment).hide(mContentBtnFragment).hide(mScreenShareFragment);
                break;
            // Share state 1 hides the normal call fragments. The host keeps ScreenShareFragment
            // and hides VideoFragment, and other members do the reverse. After 1000 ms it switches
            // to the share layout with its animation and orientation setup.
            case 1:
                transaction.hide(mCallCardCorpFragment)
                        .hide(mConferenceFragment).hide(mCallButtonFragment);
                if (call.isHost()) {
                    transaction.hide(mContentFragment);
                } else {
                    transaction.hide(mScreenShareFragment);
                }
                // 延迟切换到共享屏幕界面
                sharedScreenContainer.postDelayed(
                        () -> switchSharedScreenFragForAudio(true), 1000);
                break;
            // Share state 2 starts hidden like state 0, but still schedules the switch to the
            // share layout after 1000 ms.
            case 2:
                transaction.hide(mContentFragment).hide(mContentBtnFragment).hide(mScreenShareFragment);
                sharedScreenContainer.postDelayed(() -> switchSharedScreenFragForAudio(true),
                        1000);
                break;
            default:
        }

        // Commits every add and hide above at once, so the fragments first appear in their final
        // state.
        transaction.commit();
    }


    /**
     * Applies a transparent status bar. It then passes the current configuration through
     * onConfigurationChanged so that the FullscreenController sees the starting orientation.
     */
    @Override
    public void initView(Context context) {
        StatusBarUtil.setStatusBarColorAndStyle(this, ContextCompat.getColor(
                this, android.R.color.transparent), true);
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.voice_incall_screen;
    }

    @Override
    public void initListener(Context context) {

    }

    /**
     * No handler is given to BaseActivity; the free-data tip timer uses mHandler instead.
     */
    @Override
    public Handler initHandler() {
        return null;
    }


    /**
     * An incoming call consumes the back press. Otherwise open bottom panels are closed one per
     * press, in the order JaldeNia, settings, more menu. Only then is a probing call marked
     * disconnected, a disconnected call released, and the default back handling run.
     */
    @Override
    public void onBackPressed() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null && call.getState() == Call.State.INCOMING) {
            VoipFacade.logCallInfo(TAG, "Consume Back press for an inconing call");
            return;
        }
        final JaldeNiaFragment jaldeNiaFragment = (JaldeNiaFragment) getSupportFragmentManager()
                .findFragmentByTag("JaldeNiaFragment");
        //用户在智能铭牌打开下点击返回按钮时候，需要关闭智能铭牌
        if (jaldeNiaFragment != null
                && !jaldeNiaFragment.isHidden()) {
            jaldeNiaFragment.closeWithAnim();
            return;
        }
        final AudioConfSettingFragment audioConfSettingFragment =
                (AudioConfSettingFragment) getSupportFragmentManager()
                        .findFragmentByTag("AudioConfSettingFragment");
        if (audioConfSettingFragment != null
                && !audioConfSettingFragment.isHidden()) {
            audioConfSettingFragment.closeWithAnim();
            return;
        }
        final AudioMoreMenuFragment audioMoreMenuFragment =
                (AudioMoreMenuFragment)
                        getSupportFragmentManager().findFragmentByTag("AudioMoreMenuFragment");
        if (audioMoreMenuFragment != null && !audioMoreMenuFragment.isHidden()) {
            audioMoreMenuFragment.closeWithAnim();
            return;
        }
        // Moving a probing call to DISCONNECTED lets the next check release it in the same press.
        if (call != null && call.getState() == Call.State.NETWORK_PROBING) {
            call.setState(Call.State.DISCONNECTED);
        }
        if (call != null && call.getState() == Call.State.DISCONNECTED) {
            InCallPresenter.getInstance().releaseCall();
        }

        super.onBackPressed();
    }

    /**
     * mIsFinish is set even when the finish is then skipped, so onStop will still offer the
     * floating window.
     */
    @Override
    public void finish() {
        VoipFacade.logCallInfo(TAG, "finish");
        mIsFinish.set(true);
        final Call call = InCallPresenter.getInstance().getCall();
        final boolean hasPendingErrorDialog = hasPendingErrorDialog();
        VoipFacade.logCallInfo(TAG, "hasPendingErrorDialog: " + hasPendingErrorDialog);
        if (call == null) {
            VoipFacade.logCallInfo(TAG, "call is null");
        } else {
            VoipFacade.logCallInfo(TAG, "call state: " + call.getState());
        }
        // Finishing is held back while the call exists and is not disconnected and a dialog may
        // still be open. This covers an error dialog, a missing AnswerFragment, or
        // AnswerFragment's own dialogs. Example: an ACTIVE call with mDialog set returns early and
        // the activity stays. A null call always finishes.
        if ((hasPendingErrorDialog || mAnswerFragment == null || mAnswerFragment.hasPendingDialogs())
                && (call != null && call.getState() != Call.State.DISCONNECTED)) {
            return;
        }
        VoipFacade.logCallInfo(TAG, "super finish");
        super.finish();
    }


    @Override
    public void onCreate(Bundle state) {
        // 关闭可能打开的语音视频会议预览界面
        OttoBusUtil.postAsync(new CloseConfPreviewActivityEvent());

        Call call = InCallPresenter.getInstance().getCall();
        VoipFacade.logCallNotice(TAG, "onCreate  call == null?" + (call == null));
        // The branch is taken exactly when there is no current call. The screen then clears the
        // call notification, opens MainActivity and closes itself.
        if (((call == null || call.getState() != Call.State.INCOMING))
                && call == null) {
            // super.onCreate still runs on this path before finish, which keeps the activity
            // lifecycle valid.
            super.onCreate(state);
            StatusBarNotifier.clearNotification();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        // A hang-up requested from the notification is handled here on first launch and in
        // onNewIntent when the instance is reused.
        if (getIntent().getBooleanExtra("notification_hangup", false)) {
            InCallPresenter.getInstance().handleNotificationHangup(this);
        }

        // 保持屏幕常亮，保证触摸屏幕可以点亮屏幕
        Window window = getWindow();
        // These flags wake the screen, show over the lock screen, keep the screen on, ignore cheek
        // presses and dismiss the keyguard. onScreenOff later clears three of them, and
        // dismissKeyguard toggles the last one.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        super.onCreate(state);

        setSwipeBackEnable(false);
        // From Android P, lets the layout extend into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Runs after super.onCreate because initFragment looks up views in the layout, which must
        // be set by then.
        initializeInCall();
        // 要让音量控制键正常工作在电话应用程序中，必须调用此方法activity在响应键事件时。
        // 否则，当用户按音量控制键时，他们的音量的影响将取决于哪个应用程序可以访问最有状态的音频流。
        // 当活动运行时，音量控制一个特定的流的快捷方式由音频管理器使用。
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // Looked up after the fragments are attached and brought to the front, so the status and
        // tip texts sit above the fragment containers.
        mStatusTv = findViewById(R.id.voic_incall_screen_status_tv);
        mFreeDataTips = findViewById(R.id.free_data_tips_in_voip);
        mStatusTv.bringToFront();
        mFreeDataTips.bringToFront();

        textureContainer = findViewById(R.id.texture_content);

        // Each registration here is paired with a removal in onDestroy.
        VoiceDaemonService.addScreenOffListener(this);
        InCallPresenter.getInstance().addSdkCallStateListener(this);
        InCallPresenter.getInstance().addDoubleToMultiListener(this);
        InCallPresenter.getInstance().addNetworkStatusListener(this);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new extras.
        setIntent(intent); // 指定用这个新的组件的Intent
        if (intent.getBooleanExtra("notification_hangup", false)) {
            InCallPresenter.getInstance().handleNotificationHangup(this);
        }
    }

    @Override
    public void onDestroy() {
        VoipFacade.logCallNotice(TAG, "onDestroy");
        VoiceDaemonService.removeScreenOffListener(this);
        InCallPresenter.getInstance().removeSdkCallStateListener(this);
        InCallPresenter.getInstance().removeDoubleToMultiListener(this);
        InCallPresenter.getInstance().removeNetworkStatusListener(this);
        // The presenter's activity reference is cleared unless both the top and second activities
        // are InCallActivity instances. This covers the case where another in-call screen has
        // already taken over.
        if (BaseActivity.getSecondActivity() == null || !(BaseActivity.getSecondActivity() instanceof InCallActivity)
                || !(BaseActivity.getTopActivity() instanceof InCallActivity)) {
            InCallPresenter.getInstance().setActivity(null);
        }
        // Resets the shared permission-request flag when the screen goes away.
        PermissionUtil.requesting.set(false);
        super.onDestroy();
    }

    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int refer) {
        // Returns without opening anything when InterviewLogic says an interview page jump is
        // needed.
        if (InterviewLogic.needInterviewJumpPage()) {
            return;
        }
        // 添加智能铭牌Fragment
        VoipFacade.logCallNotice(TAG, "open JaldeNiaFrag, refer = " + refer);
        // Stores refer as the default page before the fragment is opened or shown.
        mJaldeNiaFragment.setDefaultLoadPageFlag(refer);
        openJaldeNiaFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the floating call window while the full screen is visible.
        FloatingCallLogic.getInstance().hide();
        InCallPresenter.getInstance().setInCallVisible(true);
        // Clearing this flag lets the next onStop offer the floating window again.
        mIsBackToLauner.set(false);

        checkRecordLocate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records whether overlay permission is held at the moment the screen leaves the
        // foreground.
        FloatingCallLogic.getInstance().viewAdded = PermissionUtil.hasOverlayPermission(this);

        InCallPresenter.getInstance().setInCallVisible(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this activity with the presenter and redraws the layout with justConnected
        // false, so the "connected" toast is not shown again.
        InCallPresenter.getInstance().setActivity(this);
        updateUiLayout(InCallPresenter.getInstance().getCall(), false);


    }

    @Override
    public void onStop() {
        super.onStop();
        // A finishing activity always checks. Otherwise only the first stop since the last resume
        // checks, because compareAndSet flips the flag from false to true once. Example: resume
        // then stop shows the window, and a second stop without a resume does nothing.
        if (mIsFinish.get()) {
            checkOverlayPermission();
        } else if (mIsBackToLauner.compareAndSet(false, true)) {
            checkOverlayPermission();
        }
    }

    /**
     * 屏幕已经关闭
     */
    @Override
    public void onScreenOff() {
        // FLAG_KEEP_SCREEN_ON and FLAG_IGNORE_CHEEK_PRESSES stay set; only the wake and
        // lock-screen flags are cleared.
        VoipFacade.logCallDebug(TAG, "onScreenOff");
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * 获取呼叫控制界面
     */
    public CallButtonFragment getCallButtonFragment() {
        return mCallButtonFragment;
    }

    /**
     * 如果有未关闭的错误对话框返回true
     */
    private boolean hasPendingErrorDialog() {
        return mDialog != null;
    }

    /**
     * 关闭敏感提示消息对话框
     */
    public void dismissPendingDialogs() {
        // Also dismisses the answer panel's dialogs, so it needs mAnswerFragment to have been
        // created.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mAnswerFragment.dismissPendingDialogues();
    }

    /**
     * SDK 通话状态变化
     */
    @Override
    public void onSdkCallStateChange(long callHandle, int state) {
        // Hides the status text on SDK state 3, or whenever the text currently shows the self UDP
        // block message. Other states leave it unchanged.
        if (state == 3
                || TextUtils.equals(getString(R.string.self_udp_block), mStatusTv.getText())) {
            mStatusTv.setVisibility(View.GONE);
        }
    }

    /**
     * 已经长时间未收到过SDK的通话状态回调
     */
    @Override
    public void onSdkNoStateCallbackLongTime() {
        // Shows the self UDP block message only for an ACTIVE call whose network is not connected.
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        boolean isNetworkConnected = call.isNetworkConnected();
        if (call.getState() == Call.State.ACTIVE && !isNetworkConnected) {
            mStatusTv.setText(R.string.self_udp_block);
            mStatusTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自己的网络状态有变化
     */
    @Override
    public void onSelfNetworkStatusChanged() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (call.getState() != Call.State.ACTIVE) {
            return;
        }
        // Hides only when the text is visible, the call timer is not running and the text is the
        // self UDP block message, so any other status message is left alone.
        if (mStatusTv.getVisibility() != View.GONE && !call.timerHelper.isRunning()) {
            if (TextUtils.equals(getString(R.string.self_udp_block), mStatusTv.getText())) {
                mStatusTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 对端的网络状态有变化
     */
    @Override
    public void onMemberNetworkStatusChanged() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (call.getState() != Call.State.ACTIVE) {
            return;
        }
        // Only calls where canInvite is true react. A current member whose phone number length is
        // 3 shows the other-side block message; otherwise that message is hidden if it is the one
        // showing.
        if (call.canInvite()) {
            ConferenceMember member = call.getCurrentMember();
            if (null == member) {
                return;
            }
            if (member.getPhoneNumberLength() == 3) {
                mStatusTv.setText(R.string.other_udp_block);
                mStatusTv.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.equals(getString(R.string.other_udp_block), mStatusTv.getText())) {
                    mStatusTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 更新整个界面的布局
     */
    public void updateUiLayout(Call call, boolean justConnected) {
        // Ensures the fragments are attached, sets all five containers to INVISIBLE, then reveals
        // them by state. INCOMING shows card and answer. CONNECTED, when the group call is not
        // active or the role is single, shows card, members and buttons. ACTIVE shows card,
        // buttons and share, plus members under the same condition. Any other state, including
        // CONNECTED with an active group call and no single role, shows card and buttons.
        VoipFacade.logCallInfo(TAG, "updateUiLayout");
        if (call == null) {
            return;
        }
        // The call is non-null here, so after this line the containers used below are set.
        initFragment(call);
        callCardContainer.setVisibility(View.INVISIBLE);
        callButtonContainer.setVisibility(View.INVISIBLE);
        answerContainer.setVisibility(View.INVISIBLE);
        conferenceMemberContainer.setVisibility(View.INVISIBLE);
        sharedScreenContainer.setVisibility(View.INVISIBLE);
        Call.State callState = call.getState();
        if (callState == Call.State.INCOMING) {
            callCardContainer.setVisibility(View.VISIBLE);
            answerContainer.setVisibility(View.VISIBLE);
            callButtonContainer.setVisibility(View.INVISIBLE);
        } else if (callState == Call.State.CONNECTED
                && (!call.isGroupCallActive() || call.isSingleRole())) {
            callCardContainer.setVisibility(View.VISIBLE);
            conferenceMemberContainer.setVisibility(View.VISIBLE);
            callButtonContainer.setVisibility(View.VISIBLE);
        } else if (callState == Call.State.ACTIVE) {

            callCardContainer.setVisibility(View.VISIBLE);
            if (call.isSingleRole() || !call.isGroupCallActive()) {
                conferenceMemberContainer.setVisibility(View.VISIBLE);
            }
            callButtonContainer.setVisibility(View.VISIBLE);
            // The "connected" toast appears only for double-type calls and only when the caller
            // passes justConnected.
            if (call.isDoubleType() && justConnected) {
                Utils.showToastById(R.string.voice_outgoing_call_connected);
            }
            sharedScreenContainer.setVisibility(View.VISIBLE);
        } else {
            callCardContainer.setVisibility(View.VISIBLE);
            callButtonContainer.setVisibility(View.VISIBLE);
        }
        // The server flag is cleared before the callback so the tip is shown only once. Passing
        // boolSipUuid as true selects the card-related tip text.
        if (HolyCardLogic.getInstance().freeFromServer && mFreeDataTips != null) {
            HolyCardLogic.getInstance().freeFromServer = false;
            onFreeDataStatusChanged(false, false, true);
        }

    }

    /**
     * 免流量状态变化
     *
     * @param status 是否已免流量
     */
    public void onFreeDataStatusChanged(boolean status, boolean sipDomain, boolean boolSipUuid) {
        VoipFacade.logCallDebug(TAG, "onFreeDataStatusChanged->status: " + status);
        // Posted to the view's queue so it can be called from any thread. If status is true, the
        // tip is hidden and any pending auto-hide is cancelled. If status is false, boolSipUuid
        // takes precedence over sipDomain. Either one shows its text for 10000 ms before
        // WeakHandler hides it, and neither hides the tip at once.
        mFreeDataTips.post(() -> {
            if (status) {
                mFreeDataTips.setVisibility(View.GONE);
                if (mHandler.hasMessages(HIDE_FREE_DATA_TIPS)) {
                    mHandler.removeMessages(HIDE_FREE_DATA_TIPS);
                }
            } else {
                if (boolSipUuid) {
                    mFreeDataTips.setText(R.string.free_data_not_holy_card_tips);
                    mFreeDataTips.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(HIDE_FREE_DATA_TIPS, 10000);
                } else if (sipDomain) {
                    mFreeDataTips.setText(R.string.free_data_not_mainland_ip_tips);
                    mFreeDataTips.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(HIDE_FREE_DATA_TIPS, 10000);
                } else {
                    mFreeDataTips.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 收到状态通知的回调
     */
    public void onStatusNotify(MediaStatus mediaStatus) {
        VoipFacade.logCallDebug(TAG, "onStatusNotify->status: " + mediaStatus);
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // Media counts as ready only when the status is requested and the call timer also reports
        // media ready.
        boolean isMediaReady = mediaStatus.isRequested()
                && call.timerHelper.isMediaReady();
        // For a call that is not disconnected, with media not ready and a non-zero net status, the
        // free-data tip is hidden. In every other case the status text is hidden instead.
        if ((call.getState() != Call.State.DISCONNECTED)
                && !isMediaReady && mediaStatus.getNetStatus() != 0) {
            mFreeDataTips.setVisibility(View.GONE);
        } else {
            mStatusTv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示群通话过程中用户的状态展现(其中有一个版本不对，有一个呼叫失败) 显示所有异常通话人的名称
     */
    public void showCalleeState(List<ConferenceMember> members) {
        // An empty list returns at once. Members are grouped by role 6, 5 and 8, and other roles
        // are ignored. Names are joined with "、", which leaves a trailing separator that the
        // single-member branches strip. Roles 5 and 8 fall back to phoneKey when the display name
        // is empty. Role 6 still counts such a member but adds no name.
        if (members.size() < 1) {
            return;
        }
        StringBuilder failedNames = new StringBuilder();
        StringBuilder lowVersionFailedNames = new StringBuilder();
        StringBuilder opposingBlackNum = new StringBuilder();

        int failedNum = 0;
        int lowVersionFailedNum = 0;
        int opposingBlackNumNum = 0;
        for (ConferenceMember member : members) {
            if (member.getRole() == 6) {
                lowVersionFailedNum++;
                String name = member.getDisplayName();
                if (!TextUtils.isEmpty(name)) {
                    lowVersionFailedNames.append(name);
                    lowVersionFailedNames.append("、");
                }
            } else if (member.getRole() == 5) {
                failedNum++;
                String name = member.getDisplayName();
                if (TextUtils.isEmpty(name)) {
                    name = member.phoneKey;
                }
                failedNames.append(name).append("、");
            } else if (member.getRole() == 8) {
                opposingBlackNumNum++;
                String name = member.getDisplayName();
                // 显示手机号码
                if (TextUtils.isEmpty(name)) {
                    name = member.phoneKey;
                }
                opposingBlackNum.append(name).append("、");
            }
        }
        // 区分单人异常和多人异常的提示文案
        if (failedNum == 1) {
            // One failure gives name + one-failed text + internal-phone text. Example: a single
            // role-5 member "A" builds "A、", which becomes "A" before the two strings are
            // appended.
            Utils.showToast(failedNames.deleteCharAt(
                    failedNames.length() - 1) + getString(R.string.error_one_failed) +
                    getString(R.string.error_internal_phone));
        } else if (failedNum > 1) {
            // Several failures use the formatted error_all_failed text with the shortened name
            // list from splitName, the count, and the internal-phone suffix.
            Utils.showToast(getString(R.string.error_all_failed, splitName(failedNames),
                    failedNum, getString(R.string.error_internal_phone)));
        }
        // Requires at least one collected name, because role-6 members with empty names add
        // nothing to the builder.
        if (lowVersionFailedNum == 1 && lowVersionFailedNames.length() > 0) {
            Utils.showToast(lowVersionFailedNames.deleteCharAt(lowVersionFailedNames.length() - 1) +
                    getString(R.string.error_one_failed) +
                    getString(R.string.voice_outgoing_low_version_callees_state_num));
        } else if (lowVersionFailedNames.length() > 1) {
            // Uses the same formatted text as the role-5 case, with the low-version suffix in
            // place of the internal-phone one.
            Utils.showToast(getString(
                    R.string.error_all_failed, splitName(lowVersionFailedNames),
                    lowVersionFailedNum, getString(R.string.voice_outgoing_low_version_callees_state_num)));
        }
        // All blocked members are listed in one toast with the trailing separator removed and no
        // count.
        if (opposingBlackNumNum >= 1) {
            Utils.showToast(getString(R.string.multi_in_opposite_black_list,
                    opposingBlackNum.deleteCharAt(opposingBlackNum.length() - 1)));
        }
    }

    /**
     * 用于把太长的name分割
     */
    private StringBuilder splitName(StringBuilder names) {
        // Names are appended until the result is longer than MOST_NAME_NUM (20) characters. The
        // length is checked before each append, so the last name can push it past 20, and the
        // trailing separator is kept. Example: with 8-character names the lengths are 9, 18, 27,
        // then the loop stops, so three names are kept.
        String[] splitNames = names.toString().split("、");
        StringBuilder res = new StringBuilder();
        for (String str : splitNames) {
            if (res.length() > MOST_NAME_NUM) {
                break;
            } else {
                res.append(str).append("、");
            }
        }
        return res;
    }

    /**
     * 打开智能铭牌
     */

    public void openJaldeNiaFragment() {
        // Passes no arguments, so any arguments already on the fragment, such as "location", stay
        // as they are.
        openBottomFragment("JaldeNiaFragment", null, mJaldeNiaFragment, R.id.smart_record_container);
    }

    public void openAudioConfSettingFragment() {
        // Uses the same bottom container as the JaldeNia and more-menu panels.
        openBottomFragment("AudioConfSettingFragment", null, audioConfSettingFragment, R.id.smart_record_container);
    }

    /** The more menu's dial item opens or closes the call card's dial keyboard. */
    public void showOrHideDialKeyboard() {
        // Null check because the card fragment only exists once initializeInCall has run.
        if (mCallCardCorpFragment != null) {
            mCallCardCorpFragment.showOrHideDialKeyboard();
        }
    }

    public void openTorbeLixFragment(String url) {
    }

    /**
     * 在底部打开 fragment
     */
    public void openBottomFragment(String tag, Bundle arguments, Fragment fragment, int container) {
        // The fragment counts as added if this instance is attached or any fragment already holds
        // the tag. In that case the given instance is shown; otherwise it is added under the tag.
        // commitAllowingStateLoss lets this run even after the activity state has been saved.
        Fragment addedFragment = getSupportFragmentManager().findFragmentByTag(tag);
        boolean added = addedFragment != null;
        if (!fragment.isAdded() && !added) {
            added = false;
        } else {
            added = true;
        }
        // Arguments are set before the transaction, so the fragment sees them when it is added.
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        if (added) {
            getSupportFragmentManager().beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(container, fragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    public void closeBottomFragment(String tag, boolean removeFragment) {
        // Does nothing when no fragment holds the tag. removeFragment chooses between removing it
        // and only hiding it. Any exception is logged instead of thrown.
        try {
            Fragment addedFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (addedFragment == null) {
                return;
            }
            if (removeFragment) {
                getSupportFragmentManager().beginTransaction().remove(addedFragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().hide(addedFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "closeBottomFragment error", e);
        }
    }

    public void closeJaldeNiaFragment() {
        // Removes rather than hides, so the next open adds the fragment again.
        closeBottomFragment("JaldeNiaFragment", true);
    }

    public void addTextureViewToContent(View view) {
        // Each view is added at 1x1 pixel size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        view.setLayoutParams(params);
        textureContainer.addView(view);
    }

    /**
     * 是否解除锁屏
     */
    public void dismissKeyguard(boolean dismiss) {
        // true adds FLAG_DISMISS_KEYGUARD and false clears it.
        if (dismiss) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    public void displayConferencePanel(boolean show) {
        // Only shows the panel; false leaves it as it is.
        if (show) {
            mConferenceFragment.setVisible(true);
        }
    }

    public void triggerShowHideToolbar() {
        // Shows or hides the fullscreen controls through the FullscreenController.
        screenOrientationDelegate.toggleControls(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 拨号键
        return keyCode == KeyEvent.KEYCODE_CALL || super.onKeyUp(keyCode,
                event);
    }


    @SuppressLint("SourceLockedOrientationActivity")
    public void switchSharedScreenFragForAudio(boolean show) {
        // Switches between the share layout and the normal call layout. On show, the host sees
        // ScreenShareFragment, while others or a missing call see VideoFragment, and the normal
        // call fragments are hidden. On hide, the call fragments return and all share and
        // whiteboard fragments are hidden. Orientation is then unlocked for a non-PSTN show and
        // otherwise reset.
        VoipFacade.logCallDebug("SUB_TAG_SHARE", "InCallActivity :: switchScreenFrag " + show);
        if (show) {
            if (mCallCardCorpFragment != null) {
                mCallCardCorpFragment.closeMoreMenuGuideTips();
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Call call = InCallPresenter.getInstance().getCall();

        if (show) {
            // 显示共享屏幕的 fragment
            transaction.setCustomAnimations(R.anim.act_start_in_from_right, R.anim.act_start_out_to_left, 0, 0);
            // The share button stays hidden while whiteboard annotation is visible, so the two
            // controls never show together.
            if (!WhiteBoardManager.getInstance().getAnnotateState().isAnnotateVisible()) {
                transaction.show(mContentBtnFragment);
            } else {
                transaction.hide(mContentBtnFragment);
            }
            if (null != call && call.isHost()) {
                transaction.show(mScreenShareFragment)
                        .hide(mContentFragment);
            } else {
                transaction.show(mContentFragment)
                        .hide(mScreenShareFragment);
            }
            transaction.hide(mConferenceFragment)
                    .hide(mCallButtonFragment)
                    .hide(mCallCardCorpFragment);
        } else {
            // 隐藏共享屏幕的 fragment
            transaction.setCustomAnimations(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right, 0, 0);
            transaction.show(mConferenceFragment);
            transaction.show(mCallCardCorpFragment)
                    .show(mCallButtonFragment)
                    .hide(mContentFragment)
                    .hide(mContentBtnFragment)
                    .hide(mWhiteBoardControlFragment)
                    .hide(mScreenShareFragment);
        }
        transaction.commitAllowingStateLoss();

        // isPstn is false when there is no call, so a show without a call still unlocks the
        // orientation.
        boolean isPstn = call != null && call.isPstnCall();
        if (call != null) {
            call.isHostRole();
        }

        if (show && !isPstn) {
            // Rotation follows the sensor, a tap on the call card toggles the controls, and the
            // controls auto-hide. The presenter is told portrait is no longer locked.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            screenOrientationDelegate.attachTapListener(this, callCardContainer);
            screenOrientationDelegate.setAutoHideEnabled(true, this);
            InCallPresenter.getInstance().setPortraitLocked(false);
        } else {
            // Returns to the default orientation, shows the controls, removes the tap listener and
            // locks portrait again in the presenter.
            setRequestedOrientation(Utils.getDefaultOrientation(this));
            screenOrientationDelegate.showControls(this, false);
            screenOrientationDelegate.removeTouchListener(callCardContainer);
            InCallPresenter.getInstance().setPortraitLocked(true);
        }
    }

    public void showOrHideMoreMenu(boolean show) {
        if (show) {
            openBottomFragment("AudioMoreMenuFragment", null, audioMoreMenuFragment,
                    R.id.smart_record_container);
        } else {
            // The more menu is removed on close, so each open adds it again.
            closeBottomFragment("AudioMoreMenuFragment", true);
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the controller's layout in step with rotation during screen share.
        screenOrientationDelegate.onOrientationChanged(this, newConfig);
    }

    public void showOrHideWhiteboardButtonFragment(boolean show) {
        if (show) {
            openBottomFragment(
                    "WhiteBoardControlFragment",
                    null,
                    mWhiteBoardControlFragment,
                    R.id.white_board_control
            );
        } else {
            // The whiteboard control is hidden, not removed, so the same instance is shown again
            // later.
            closeBottomFragment("WhiteBoardControlFragment", false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_UP, passes the raw screen coordinates to the card and conference
        // fragments so they can close their network detail panels. Both fragments are created
        // together in initializeInCall. The event always continues to super.
        if (mCallCardCorpFragment != null && ev.getAction() == MotionEvent.ACTION_UP) {
            mCallCardCorpFragment.processNetworkDetailPanelClose(ev.getRawX(), ev.getRawY());
            mConferenceFragment.processNetworkDetailPanelClose(ev.getRawX(), ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRefreshCaptions() {
        // Each JaldeNia callback from here on is forwarded unchanged to JaldeNiaDispatch, together
        // with this activity.
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onCreateFastRecordFailed(boolean isFastRecord) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, isFastRecord);
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean visible) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, visible);
    }

    @Override
    public void onAutoFillChanged(boolean autoFill) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, autoFill);
    }

    @Override
    public void onRecordingChange(boolean record, long recordId) {
        JaldeNiaDispatch.dispatchRecordingChange(this, record, recordId);
    }

    @Override
    public void onViewRecordContext(int cid) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, cid);
    }

    @Override
    public void onLoadResult(int cid) {
        JaldeNiaDispatch.dispatchLoadResult(this, cid);
    }

    @Override
    public void onTagListChanged(boolean fetch) {
        JaldeNiaDispatch.dispatchTagListChanged(this, fetch);
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean show) {
        JaldeNiaDispatch.dispatchCaptionsPanel(this, show);
    }

    @Override
    public void onDoubleChangeToMulti(Call call) {
        // When a two-person call becomes a multi-person one, any status message is hidden.
        mStatusTv.setVisibility(View.GONE);
    }


}
