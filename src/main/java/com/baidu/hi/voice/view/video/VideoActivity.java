/*
 * Runs the full-screen video call screen and the panels layered over it. onCreate builds every
 * fragment up front and ends the activity if InCallPresenter has no call; otherwise it adds the
 * speaker or gallery view plus the button bar, registers for call, signalling, network and pattern
 * events, and observes whiteboard state. Panels open through openBottomFragment and close through
 * closeBottomFragment, which share the addedFragmentTag list; back presses close the first visible
 * panel before leaving. Screen sharing runs requestCaptureScreen, onActivityResult,
 * initScreenCapture and getScreenCapture in order, and stopCaptureScreen undoes it under the same
 * lock. onStop and onDestroy may show a floating call window or ask for overlay permission while
 * the call is still in progress.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.FloatingPermissionDialog;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.voice.ai.record.view.JaldeNiaFragment;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.gallery.view.MeetingPatternChooseFragment;
import com.baidu.hi.voice.gallery.view.VideoGalleryFragment;
import com.baidu.hi.voice.meetingim.view.MeetingChatExpressFragment;
import com.baidu.hi.voice.meetingim.view.MeetingChatFragment;
import com.baidu.hi.voice.otto.CloseConfPreviewActivityEvent;
import com.baidu.hi.voice.persenter.CallViewEventHandlers;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.timer.view.TorbeLixTimerFragment;
import com.baidu.hi.voice.view.ScreenShareFragment;
import com.baidu.hi.voice.whiteboard.ui.WhiteBoardControlFragment;
import com.baidu.hi.voice.whiteboard.viewmodel.WhiteBoardStateViewModel;
import com.baidu.hi.voip.VoipContext;

import meeting2.InterviewLogic;

import app.messaging.AudioModeProvider;
import app.messaging.FullscreenController;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import app.gallery.GalleryViewPresenter;
import app.util3.OttoBusUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import account2.AccountManager2;

import whiteboard2.WhiteBoardAnnotateState;

import app.multimedia.MediaStatus;

import app.meeting.state2.VideoCallState;

import galrator.JaldeNiaListener;
import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaPresenter;

/**
 * Registered with InCallPresenter for all four ConferenceListeners interfaces in onCreate and
 * unregistered in onDestroy; the JaldeNiaListener callbacks below are forwarded to
 * JaldeNiaDispatch with this activity.
 */
public class VideoActivity extends BaseActivity implements ConferenceListeners.CallChangeListener,
        JaldeNiaListener, ConferenceListeners.SdkCallStateListener, ConferenceListeners.NetworkStatusListener,
        ConferenceListeners.PatternSwitchListener {

    private static final String TAG = "VideoActivity";
    /**
     * requestCaptureScreen passes the literal 1000, so the two must stay equal for
     * onActivityResult to start the capture.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1000;
    public VideoButtonFragment videoButtonFragment;
    public VideoFragment videoFragment;
    // 宫格视频页面
    public VideoGalleryFragment videoGalleryFragment;
    public FragmentManager fragmentManager;
    public VideoMemberFragment videoMemberFragment;

    public VideoMoreMenuFragment videoMoreMenuFragment;
    public FrameLayout moreMenuContainer;
    public MeetingChatFragment meetingChatFragment;

    public TorbeLixTimerFragment torbeLixTimerFragment;

    public MeetingChatExpressFragment expressFragment;

    // ----------------------- 会议分模式 -----
    public MeetingPatternChooseFragment meetingPatternChooseFragment;
    /**
     * Starts as IDLE so the first real state passed to onStateChange is always handled; repeats of
     * the same state are skipped.
     */
    public Call.State lastState = Call.State.IDLE;
    public JaldeNiaFragment jaldeNiaFragment;
    /**
     * Touch-down position kept by dispatchTouchEvent and compared on touch-up to tell a tap from a
     * drag.
     */
    public float downX;
    public float downY;
    public FrameLayout buttonContainer;
    public FrameLayout mContainer;
    public TextView tipsView;
    /**
     * When false, the next checkOverlayPermission call with permission granted skips the floating
     * window once and sets this back to true.
     */
    public boolean willShowFloatingWindow = true;
    public FrameLayout flWhiteBoardRoot;
    /**
     * Tags added by openBottomFragment; only a whole-fragment close in closeBottomFragment takes a
     * tag out again, so a hidden panel still counts as present.
     */
    public List<String> addedFragmentTag = new ArrayList<>();
    private final FullscreenController screenOrientationDelegate = new FullscreenController();
    /**
     * Set after finish() so onStop can tell a finishing activity from one sent to the background.
     */
    private final AtomicBoolean mIsFinish = new AtomicBoolean(false);
    /**
     * Cleared in onResume and set by compareAndSet in onStop, so the background overlay check runs
     * at most once per resume.
     */
    private final AtomicBoolean mIsBackToLauner = new AtomicBoolean(false);
    /**
     * -1 until initFragment stores the starting pattern; afterwards 1 means gallery and other
     * values mean speaker view, as switchMeetingPattern reads it.
     */
    private int lastMeetingPattern = -1;
    /**
     * Created from the first captured frame and reused for every later frame, so its size never
     * follows a change in frame size.
     */
    private Bitmap mBitmap;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private WhiteBoardControlFragment mWhiteBoardControlFragment;
    private ScreenShareFragment mScreenShareFragment;

    /**
     * Variant that may open the permission dialog, used from onStop; onDestroy passes false
     * instead.
     */
    private void checkOverlayPermission() {
        checkOverlayPermission(true);
    }

    private void checkRecordLocate() {
        // A negative pendingState means no location is waiting to be opened.
        if (JaldeNiaPresenter.getInstance().pendingState < 0) {
            return;
        }
        // Reuses the fragment's existing arguments so keys set earlier survive alongside the new
        // location.
        Bundle args = jaldeNiaFragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("location", JaldeNiaPresenter.getInstance().pendingState);
        openBottomFragment("JaldeNiaFragment", args, jaldeNiaFragment, R.id.smart_record_container);
        // Reset after opening so the same pending location is not opened again on the next resume.
        JaldeNiaPresenter.getInstance().pendingState = -1;
    }

    /**
     * Returns true when a visible timer panel was found and asked to close, which tells
     * onBackPressed the key was consumed.
     */
    private boolean closeTorbeLixTimerFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TorbeLixTimerFragment");
        if (fragment == null || fragment.isHidden()) {
            return false;
        }
        TorbeLixTimerFragment templateTimerFragment = (TorbeLixTimerFragment) fragment;
        templateTimerFragment.closeWithAnim();
        return true;
    }

    private void initFragment(Call call) {
        if (call == null) {
            return;
        }
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The value returned here becomes the starting pattern: 1 adds the gallery fragment, any
        // other value adds the speaker fragment.
        lastMeetingPattern = GalleryViewPresenter.getInstance().toggleVideoPattern();
        if (lastMeetingPattern == 1) {
            // These tags must match the lookups in switchMeetingPattern, which decides between
            // show and add by finding them.
            transaction.add(R.id.video_container, videoGalleryFragment, "VideoGalleryFragment");
        } else {
            transaction.add(R.id.video_container, videoFragment, "VideoFragment");
        }
        // The button bar is added without a tag, so tag lookups such as those in
        // dispatchTouchEvent never find it.
        transaction.add(R.id.button_container, videoButtonFragment);
        transaction.commit();
    }

    @SuppressLint("WrongConstant")
    private void initScreenCapture(Intent intent) {
        // Frames come in at the default screen size as RGBA_8888, and the reader holds at most 2
        // images, so each acquired image must be closed before more can arrive.
        mImageReader = ImageReader.newInstance(Utils.getScreenWidthDefault(),
                Utils.getScreenHeightDefault(), PixelFormat.RGBA_8888, 2);

        // RESULT_OK is passed without checking because onActivityResult only calls this after it
        // has already confirmed RESULT_OK and non-null data.
        mMediaProjection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE))
                .getMediaProjection(Activity.RESULT_OK, intent);

        // The virtual display mirrors the screen into the reader's surface with density 1 and the
        // public flag, and no callback or handler.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-public",
                Utils.getScreenWidthDefault(), Utils.getScreenHeightDefault(),
                1, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                mImageReader.getSurface(), null, null);
        // Posts getScreenCapture to the worker under tag 58, the same tag stopCaptureScreen
        // cancels, so pending captures are dropped when sharing stops.
        ThreadDispatcher.getInstance().postWorkDelayedTagged(this::getScreenCapture, 58, 0, 500);
    }

    /**
     * hide bottom fragment
     *
     * @param removeWholeFragment 是否需要回收整个Fragment
     */
    public void closeBottomFragment(String fragmentTag, boolean removeWholeFragment) {
        // Errors are logged, not thrown, and commits allow state loss, so a close after the
        // activity state is saved does not crash the call screen.
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment == null) {
                return;
            }
            // Removing also drops the tag so the next open adds a fresh instance; hiding keeps the
            // tag so the next open only shows it again.
            if(removeWholeFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                addedFragmentTag.remove(fragmentTag);
            } else {
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "closeBottomFragment error", e);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a short tap in the middle band of the screen, with no panel open, toggles the
        // toolbar and status bar through the orientation controller.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            // Example at 3 px per dp with a 2000 px tall screen and an 80 px status bar: a lift
            // below y=1460 or above y=281 is ignored.
            case MotionEvent.ACTION_UP:
                // 避免点击顶部状态栏和底部按钮时误触，处于顶部和底部区域的手指抬起不会触发直播的隐藏
                if (ev.getY() > Utils.getRealScreenHeight(this) - Utils.dpToPx(180)
                        || ev.getY() < StatusBarUtil.getStatusBarHeight(this) + Utils.dpToPx(67)) {
                    break;
                }
                // 弹窗显示中，不隐藏按钮及状态栏
                if (videoButtonFragment != null && videoButtonFragment.isCaptionsShow()) {
                    break;
                }
                // 底部弹窗存在时，不进行隐藏;
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("JaldeNiaFragment");
                // Each open panel below blocks the toggle, so a tap that dismisses or uses a panel
                // does not also hide the controls.
                if (fragment != null && !fragment.isHidden()) {
                    break;
                }
                //底部弹窗存在时，不进行隐藏;
                fragment = getSupportFragmentManager().findFragmentByTag("VideoMoreMenuFragment");
                if (fragment != null && !fragment.isHidden()) {
                    break;
                }

                // 聊天面板未隐藏时，不进行隐藏
                if (meetingChatFragment != null && !meetingChatFragment.isHidden()) {
                    break;
                }

                if (expressFragment != null && !expressFragment.isHidden()) {
                    break;
                }

                // 底部弹窗存在时，不进行隐藏;
                fragment = getSupportFragmentManager().findFragmentByTag("VideoMemberFragment");
                if (fragment != null && !fragment.isHidden()) {
                    break;
                }
                float curX = ev.getX();
                float curY = ev.getY();
                // Moves under 8 px on both axes count as a tap: down (100,100) and up (105,107)
                // toggles, while up (110,100) does not.
                if (Math.abs(curX - downX) < 8 && Math.abs(curY - downY) < 8) {
                    screenOrientationDelegate.toggleControls(this);
                }
                break;
            default:
                break;
        }
        // Every event still goes to the default dispatch, so child views receive it whether or not
        // the controls were toggled.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after the base finish so a following onStop takes the finishing branch.
        mIsFinish.set(true);
    }

    /**
     * bitmap获取屏幕照片数据并返回
     *
     * @return boolean
     */
    public synchronized boolean getScreenCapture() {
        // A run already handed to the executor may come after stopCaptureScreen closed and
        // cleared the reader; the shared lock keeps the two apart.
        if (mImageReader == null) {
            // Returns false after stopCaptureScreen, because the reader is null by then.
            return false;
        }
        // Gives the newest frame available and drops older ones, or null when no frame is ready
        // yet.
        Image image = mImageReader.acquireLatestImage();
        if (image != null) {
            int w = image.getWidth();
            int h = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows can be wider than the image: with width 1080, pixel stride 4 and row stride
            // 4352, padding is 32 bytes, so the bitmap is made 1088 pixels wide.
            int rowPadding = rowStride - pixelStride * w;

            if (null == mBitmap) {
                // The padded width lets copyPixelsFromBuffer take whole rows, padding included,
                // straight from the plane buffer.
                mBitmap = Bitmap.createBitmap(w + rowPadding / pixelStride, h, Bitmap.Config.ARGB_8888);
            }
            mBitmap.copyPixelsFromBuffer(buffer);
            VoipFacade.logCallDebug(TAG, "yjsyjs" + buffer.toString());
            // Closing returns the image to the reader, which holds only two at a time.
            image.close();
            // True only when a frame was actually copied into mBitmap.
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public void initParam(Context baseContext) {

    }

    @Override
    public void initView(Context baseContext) {
        // Seeds the controller with the starting orientation before onConfigurationChanged reports
        // changes.
        screenOrientationDelegate.setOrientation(getResources().getConfiguration().orientation);
        mContainer = findViewById(R.id.root);
        tipsView = findViewById(R.id.tips);
        StatusBarUtil.setStatusBarColorAndStyle(this, ContextCompat.getColor(this, android.R.color.transparent),
                true);
        // 露出内容区域
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Called by hand so the tip margin and controller match the first orientation; tipsView
        // must be found above or this would fail.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void initListener(Context baseContext) {

    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled projection request or a missing result intent ends here with no capture set
        // up.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION:
                // VideoPresenter is told sharing has started for the current user before the
                // capture pipeline is created.
                VideoPresenter.getInstance().onShareScreenStart(AccountManager2.getInstance().getUserIdValue(), 0, 0);
                initScreenCapture(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes visible panels in a fixed order: members, JaldeNia, more menu, chat,
        // express, timer and pattern chooser; each close is animated and consumes the key.
        Fragment memberFragment = getSupportFragmentManager().findFragmentByTag("VideoMemberFragment");
        if (memberFragment != null && !memberFragment.isHidden()) {
            final VideoMemberFragment videoMemberFragment = (VideoMemberFragment) memberFragment;
            videoMemberFragment.closeWithAnim();
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("JaldeNiaFragment");
        if (fragment != null && !fragment.isHidden()) {
            final JaldeNiaFragment recordFragment = (JaldeNiaFragment) fragment;
            recordFragment.closeWithAnim();
            return;
        }

        fragment = getSupportFragmentManager().findFragmentByTag("VideoMoreMenuFragment");
        if (fragment != null && !fragment.isHidden()) {
            final VideoMoreMenuFragment recordFragment = (VideoMoreMenuFragment) fragment;
            recordFragment.closeWithAnim();
            return;
        }
        fragment = getSupportFragmentManager().findFragmentByTag("MeetingChatFragment");
        if (fragment != null && !fragment.isHidden()) {
            final MeetingChatFragment recordFragment = (MeetingChatFragment) fragment;
            recordFragment.closeWithAnim();
            return;
        }
        fragment = getSupportFragmentManager().findFragmentByTag("MeetingChatExpressFragment");
        if (fragment != null && !fragment.isHidden()) {
            final MeetingChatExpressFragment recordFragment = (MeetingChatExpressFragment) fragment;
            recordFragment.closeWithAnim();
            return;
        }

        //  返回键关闭计时器
        if (this.closeTorbeLixTimerFragment()) {
            return;
        }

        fragment = getSupportFragmentManager().findFragmentByTag("MeetingPatternChooseFragment");
        if (fragment != null && !fragment.isHidden()) {
            final MeetingPatternChooseFragment recordFragment = (MeetingPatternChooseFragment) fragment;
            recordFragment.closeWithAnim();
            return;
        }
        // With no panel open the default back handling runs, then the floating window is allowed
        // again for the coming onStop.
        super.onBackPressed();
        setWillShowFloatingWindow(true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        needUpdateOrientation = false;
        // After the base handling the tip's top margin becomes 60 dp in landscape and 100 dp
        // otherwise, and the controller is told the new orientation.
        super.onConfigurationChanged(newConfig);
        ((FrameLayout.LayoutParams) tipsView.getLayoutParams()).setMargins(0,
                Utils.dpToPx(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 60 : 100), 0, 0);
        screenOrientationDelegate.onOrientationChanged(this, newConfig);
        VoipFacade.logCallNotice(TAG, newConfig.orientation + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Follows the device sensor, so rotation reaches onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        VoipFacade.logCallNotice(TAG, "onCreate  call == null?" + (InCallPresenter.getInstance().getCall() == null));
        // Posted asynchronously on the Otto bus as this screen opens.
        OttoBusUtil.postAsync(new CloseConfPreviewActivityEvent());
        // Lets the call screen turn the display on, show over the lock screen and keep the screen
        // on, and ignores cheek presses.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);
        // The cutout mode field only exists from API 28, so older devices keep the default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        fragmentManager = getSupportFragmentManager();
        // Every fragment is built before the call check, so these fields are not null even when
        // the activity finishes right away below.
        videoButtonFragment = new VideoButtonFragment();
        mWhiteBoardControlFragment = new WhiteBoardControlFragment();
        videoFragment = new VideoFragment();
        videoGalleryFragment = new VideoGalleryFragment();
        videoMemberFragment = new VideoMemberFragment();
        jaldeNiaFragment = new JaldeNiaFragment();

        videoMoreMenuFragment = new VideoMoreMenuFragment();
        meetingChatFragment = new MeetingChatFragment();
        expressFragment = new MeetingChatExpressFragment();

        meetingPatternChooseFragment = new MeetingPatternChooseFragment();
        mScreenShareFragment = new ScreenShareFragment();

        buttonContainer = findViewById(R.id.button_container);
        moreMenuContainer = findViewById(R.id.video_more_menu_container);
        flWhiteBoardRoot = findViewById(R.id.fl_white_board_root);
        // With no call the activity finishes before any listener is registered; onDestroy still
        // calls the remove methods.
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            finish();
            return;
        }
        initFragment(call);
        InCallPresenter.getInstance().addCallChangeListener(this);
        InCallPresenter.getInstance().addSdkCallStateListener(this);
        InCallPresenter.getInstance().addNetworkStatusListener(this);
        InCallPresenter.getInstance().addPatternSwitchListener(this);
        // Applies the current call state once at start, since only later changes arrive through
        // the listener.
        onStateChange(InCallPresenter.getInstance().getCall());
        WhiteBoardStateViewModel whiteBoardStateViewModel = new ViewModelProvider(this).get(WhiteBoardStateViewModel.class);
        // While annotation is visible the whiteboard control is shown and the button bar hidden;
        // otherwise the reverse.
        whiteBoardStateViewModel.getWhiteBoardStateAnnotate().observe(this, (WhiteBoardAnnotateState whiteBoardState) -> {
            boolean whiteBoardVisible = whiteBoardState.isAnnotateVisible();
            showOrHideWhiteboardButtonFragment(whiteBoardVisible);
            if (whiteBoardVisible) {
                getSupportFragmentManager().beginTransaction().hide(videoButtonFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().show(videoButtonFragment).commit();
            }
        });

        // A separate signal that shows or hides the whiteboard control without touching the button
        // bar.
        whiteBoardStateViewModel.getWhiteBoardStateShowControl().observe(this, (Boolean show) -> {
            showOrHideWhiteboardButtonFragment(show);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoipFacade.logCallNotice(TAG, "onDestroy");
        // Detaches from InCallPresenter and unregisters all listeners before the capture is torn
        // down.
        InCallPresenter.getInstance().setActivity(null);
        InCallPresenter.getInstance().removeCallChangeListener(this);
        InCallPresenter.getInstance().removeSdkCallStateListener(this);
        InCallPresenter.getInstance().removeNetworkStatusListener(this);
        InCallPresenter.getInstance().removePatternSwitchListener(this);
        stopCaptureScreen();
        // Passing false lets the floating window appear but never opens the permission dialog from
        // a dying activity.
        checkOverlayPermission(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores in FloatingCallLogic whether overlay permission is held at the moment the screen
        // pauses.
        FloatingCallLogic.getInstance().viewAdded = PermissionUtil.hasOverlayPermission(this);
    }

    /**
     * 录屏字幕更多面板开关事件通知
     */
    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int location) {
        // Nothing opens while InterviewLogic reports a page jump is needed.
        if (InterviewLogic.needInterviewJumpPage()) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "open JaldeNiaFrag, refer = " + location);
        jaldeNiaFragment.setDefaultLoadPageFlag(location);
        openJaldeNiaFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets the next onStop run the background overlay check again; the
        // floating window is hidden because the full screen is back.
        mIsBackToLauner.set(false);
        FloatingCallLogic.getInstance().hide();
        checkRecordLocate();
    }

    @Override
    public void onSdkNoStateCallbackLongTime() {
        // The tip is shown only for an active call that is not sharing its screen.
        Call currentCall = InCallPresenter.getInstance().getCall();
        //激活状态下，并且辅流不是激活状态下显示
        if (currentCall != null && currentCall.getState() == Call.State.ACTIVE
                && !currentCall.isScreenCaptureActive()) {
            tipsView.setText(R.string.self_udp_block);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelfNetworkStatusChanged() {
        // Hides the tip only while the call's timer has not timed out, so a timeout tip stays
        // visible.
        Call currentCall = InCallPresenter.getInstance().getCall();
        // 长时间未建立连接的提示优先级最高
        if (currentCall != null && currentCall.getState() == Call.State.ACTIVE
                && !currentCall.timerHelper.isTimeout()) {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start; onDestroy clears it.
        InCallPresenter.getInstance().setActivity(this);
    }

    @Override
    public void onStateChange(Call call) {
        if(call == null){
            return;
        }
        Call.State newState = call.getState();
        // Duplicate notifications of the current state are ignored, so the toast and tap listener
        // run once per state change.
        if (newState == lastState) {
            return;
        }
        if (newState == Call.State.ACTIVE) {
            VideoCallState dialPlan = call.dialPlan;
            // The toast appears only when the dial plan exists but is not ready, the call is in
            // special mode, and both camera and microphone are muted.
            if (dialPlan != null && !dialPlan.ready) {
                if (call.isSpecialMode() && VideoPresenter.getInstance().isCameraMuted()
                        && AudioModeProvider.getInstance().isMuted()) {
                    Utils.postTopToastRes(R.string.camera_mic_mute_state);
                }
            }
            // The tap listener is attached each time the call enters ACTIVE.
            screenOrientationDelegate.attachTapListener(this, mContainer);
        }
        lastState = newState;
    }


    public void onStatusNotify(MediaStatus statu) {
        VoipFacade.logCallDebug("VideoActivity", "onStatusNotify->status: " + statu);
        InCallPresenter.getInstance().getCall();
    }

    @Override
    public void onStop() {
        super.onStop();
        Call currentCall = InCallPresenter.getInstance().getCall();
        // Nothing happens once the call is gone or disconnected; otherwise a finishing activity
        // always checks, and a backgrounded one checks once per resume.
        if (currentCall != null && currentCall.getState() != Call.State.DISCONNECTED) {
            VoipFacade.logCallNotice(TAG, "onStop");
            if (mIsFinish.get()) {
                VoipFacade.logCallNotice(TAG, "onStop mIsFinish = true");
                checkOverlayPermission();
            } else if (mIsBackToLauner.compareAndSet(false, true)) {
                VoipFacade.logCallNotice(TAG, "onStop mIsBackToLauner");
                checkOverlayPermission();
            }
        }
    }

    public void openBottomFragment(String fragmentTag, Bundle args, Fragment fragment, int container) {
        // A panel counts as present if its tag is found, the fragment is added, or its tag is in
        // addedFragmentTag; a present panel is shown, any other is added under its tag.
        boolean isExist = getSupportFragmentManager().findFragmentByTag(fragmentTag) != null ? true : false;
        isExist = isExist || fragment.isAdded();
        isExist = isExist || addedFragmentTag.contains(fragmentTag);
        // Null args leave the fragment's current arguments in place.
        if (args != null) {
            fragment.setArguments(args);
        }
        try {
            if (isExist) {
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().add(container,
                        fragment,
                        fragmentTag).commitAllowingStateLoss();
                // The tag is recorded only after the add was committed without an exception.
                addedFragmentTag.add(fragmentTag);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "openBottomFragment error", e);
        }
    }

    /**
     * 会议倒计时弹窗
     */
    @Deprecated
    public void openTorbeLixFragment(String timeId) {
        // Only logs while the field is null.
        if (torbeLixTimerFragment == null) {
            VoipFacade.logCallNotice(TAG, "torbeLixTimerFragment is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("timerId", timeId);
        openBottomFragment("TorbeLixTimerFragment", bundle, torbeLixTimerFragment,
                R.id.video_more_menu_container);
        // The timer's callback closes it by removing the whole fragment and its tag.
        torbeLixTimerFragment.setTorbeLixUiCallback(() -> closeBottomFragment(
                "TorbeLixTimerFragment", true));
    }

    public void openMemberList(boolean useAnchor) {
        // Keeps existing arguments and only sets use_anchor.
        Bundle bundle = videoMemberFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("use_anchor", useAnchor);
        openBottomFragment("VideoMemberFragment", bundle, videoMemberFragment, R.id.button_container);
    }

    public void openOrCloseExpressFragment(boolean open) {
        Fragment meetingChatFragment = getSupportFragmentManager().findFragmentByTag(
                "MeetingChatExpressFragment");
        if (open) {
            openBottomFragment("MeetingChatExpressFragment",
                    null, expressFragment, R.id.video_meeting_chat_express_container);
        } else {
            closeBottomFragment("MeetingChatExpressFragment", true);
        }
    }

    public void openOrCloseMeetingChatFragment(boolean open) {
        if (open) {
            openBottomFragment("MeetingChatFragment",
                    null, meetingChatFragment, R.id.video_meeting_chat_container);
        } else {
            closeBottomFragment("MeetingChatFragment", true);
        }
    }

    /**
     * 会议流模式切换逻辑 对应"切换"按钮菜单
     */
    public void openOrClosePatternChooseFragment(boolean open) {
        Fragment meetingPatternChooseFragment = getSupportFragmentManager().findFragmentByTag(
                "MeetingPatternChooseFragment");
        if (open) {
            openBottomFragment("MeetingPatternChooseFragment",
                    null, this.meetingPatternChooseFragment, R.id.meeting_pattern_choose);
        } else {
            closeBottomFragment("MeetingPatternChooseFragment", true);
        }
    }

    /**
     * 申请屏幕分享
     */
    public void requestCaptureScreen() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) VoipContext.getApplication()
                .getSystemService(MEDIA_PROJECTION_SERVICE);
        // Uses the application's projection service; the result returns to onActivityResult with
        // request code 1000.
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1000);
    }

    @Override
    public void onMeetingPatternSwitch(int meetingModel) {
        // Pattern events from InCallPresenter go straight to switchMeetingPattern.
        switchMeetingPattern(meetingModel);
    }

    @Override
    public void onMemberNetworkStatusChanged() {
        // Hands this activity to CallViewEventHandlers.onViewAttached on each member network
        // change.
        CallViewEventHandlers.onViewAttached(VideoActivity.this);
    }

    /**
     * 录音状态监听回调
     *
     * @param recordState 录音开关状态
     * @param ts_sec      时间戳
     */
    @Override
    public void onRecordingChange(boolean recordState, long ts_sec) {
        JaldeNiaDispatch.dispatchRecordingChange(this, recordState, ts_sec);
    }

    /**
     * 信令状态回调
     */
    @Override
    public void onSdkCallStateChange(long callState, int reserve) {
        // Any signalling state change hides the tip, whatever the state value.
        tipsView.setVisibility(View.GONE);
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean isShow) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, isShow);
    }

    @Override
    public void onTagListChanged(boolean notEmpty) {
        JaldeNiaDispatch.dispatchTagListChanged(this, notEmpty);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onViewRecordContext(int index) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, index);
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean isOpen) {
        JaldeNiaDispatch.dispatchCaptionsPanel(this, isOpen);
    }

    /**
     * 展示录屏字幕fragment
     */
    public void openJaldeNiaFragment() {
        openBottomFragment("JaldeNiaFragment", null, jaldeNiaFragment, R.id.smart_record_container);
    }

    @Override
    public void onCreateFastRecordFailed(boolean isInvokeChimeFlag) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, isInvokeChimeFlag);
    }

    /**
     * 字幕newCaptions视图加载之后相关事件回调
     */
    @Override
    public void onRefreshCaptions() {
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onAutoFillChanged(boolean isAutoFillFlag) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, isAutoFillFlag);
    }

    @Override
    public void onLoadResult(int result) {
        JaldeNiaDispatch.dispatchLoadResult(this, result);
    }

    public void closeMemberList() {
        closeBottomFragment("VideoMemberFragment", true);
    }

    public void closeJaldeNiaFragment() {
        closeBottomFragment("JaldeNiaFragment", true);
    }

    public void setCanShowAndHideToolbar(boolean can) {
        // Turns automatic hiding of the controls on or off in the orientation controller.
        screenOrientationDelegate.setAutoHideEnabled(can, this);
    }

    public void setWillShowFloatingWindow(boolean win) {
        this.willShowFloatingWindow = win;
    }

    public void showOrHideMoreMenu(boolean show) {
        if (show) {
            openBottomFragment("VideoMoreMenuFragment", null, videoMoreMenuFragment,
                    R.id.video_more_menu_container);
        } else {
            closeBottomFragment("VideoMoreMenuFragment", true);
        }
    }

    public void showOrHideWhiteboardButtonFragment(boolean show) {
        if (show) {
            openBottomFragment("WhiteBoardControlFragment", null, mWhiteBoardControlFragment,
                    R.id.white_board_control);
        } else {
            closeBottomFragment("WhiteBoardControlFragment", true);
        }
    }

    /**
     *   显示屏幕共享fragment
     */
    public void showScreenShareFragment(boolean show) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(ScreenShareFragment.TAG);
        if (show) {
            openBottomFragment(ScreenShareFragment.TAG, null, mScreenShareFragment, R.id.screen_share_fragment);
        } else {
            closeBottomFragment(ScreenShareFragment.TAG, true);
        }
    }

    /***
     * 释放屏幕录播资源，移除定时器
     */
    public synchronized void stopCaptureScreen() {
        // Releases the display, stops the projection, cancels queued captures, then closes the
        // reader last; synchronized with getScreenCapture so a running capture never sees a closed
        // reader.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        ThreadDispatcher.getInstance().cancelWorkMessages(58);
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    /**
     * 切换宫格发言者模式方法
     *
     * @param targetPattern target pattern, 0- 演讲者， 1-宫格
     */
    public void switchMeetingPattern(int targetPattern) {
        // Repeating the current pattern does nothing; a new value is stored before the
        // transactions, even if they then fail.
        if (lastMeetingPattern == targetPattern) {
            VoipFacade.logCallNotice(TAG, "switchMeetingPattern target same");
            return;
        }

        lastMeetingPattern = targetPattern;
        boolean removeCurrent = false;
        // currentFragment always means the speaker view and targetFragment the gallery view,
        // whatever the direction; the flags say whether each is already attached.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(
                "VideoFragment");
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(
                "VideoGalleryFragment");
        if (currentFragment == null) {
            removeCurrent = false;
            currentFragment = videoFragment;
        } else {
            removeCurrent = true;
        }

        boolean hasTarget = false;
        if (targetFragment == null) {
            hasTarget = false;
            targetFragment = videoGalleryFragment;
        } else {
            hasTarget = true;
        }
        try {
            // Example from speaker to gallery: VideoFragment is found, so removeCurrent is true;
            // the gallery is not, so it is added, and then VideoFragment is removed. Values other
            // than 0 and 1 only change lastMeetingPattern.
            if (0 == targetPattern) {
                if (removeCurrent) {
                    getSupportFragmentManager().beginTransaction().show(currentFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.video_container,
                            currentFragment, "VideoFragment").commit();
                }
                VoipFacade.logCallNotice(TAG, "演讲者模式 show VideoFragment");
                // Entering speaker view copies VideoPresenter's main speaker into InCallPresenter.
                InCallPresenter.getInstance().setMainSpeaker(VideoPresenter.getInstance().getMainSpeaker());
                if (hasTarget) {
                    VoipFacade.logCallNotice(TAG, "演讲者模式 remove galleryFragment");
                    getSupportFragmentManager().beginTransaction().remove(targetFragment).commitAllowingStateLoss();
                }
            } else if (1 == targetPattern) {

                if (hasTarget) {
                    getSupportFragmentManager().beginTransaction().show(targetFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.video_container,
                            targetFragment, "VideoGalleryFragment").commit();
                }
                VoipFacade.logCallNotice(TAG, "宫格模式 show VideoGalleryFragment");
                if (removeCurrent) {
                    VoipFacade.logCallNotice(TAG, "宫格模式 remove VideoFragment");
                    getSupportFragmentManager().beginTransaction().remove(currentFragment)
                            .commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "switchMeetingPattern error", e);
        }

    }

    public boolean showStatusBar() {
        // Reports whether the controller currently shows the controls.
        return screenOrientationDelegate.isControlsVisible();
    }

    public void triggerShowHideToolbar() {
        screenOrientationDelegate.toggleControls(this);
    }

    private void checkOverlayPermission(boolean needDialog) {
        Call call = InCallPresenter.getInstance().getCall();
        // Runs only for an existing call whose state counts as in progress.
        if (call == null || !Call.State.isInProgress(call.getState())) {
            return;
        }
        if (PermissionUtil.hasOverlayPermission(this)) {
            try {
                // Consumes a one-time request to skip the floating window.
                if (!willShowFloatingWindow) {
                    willShowFloatingWindow = true;
                    return;
                }
                // The floating video is shown only when the video surface is not ready and video
                // is not paused.
                if (!VideoPresenter.getInstance().isSurfaceReady() && !VideoPresenter.getInstance().isPaused()) {
                    // 展示会议浮窗
                    FloatingCallLogic.getInstance().showVideo(VideoPresenter.getInstance().getBigBean());
                }
            } catch (RuntimeException e) {
                VoipFacade.logCallError(TAG, "checkOverlayPermission error", e);
            }
        } else {
            // Without permission the dialog opens only when allowed and when the dialog is not
            // already the top activity, so it is never stacked twice.
            if (!needDialog || BaseActivity.getTopActivity() instanceof FloatingPermissionDialog) {
                return;
            }
            Intent intent = new Intent(this, FloatingPermissionDialog.class);
            startActivity(intent);
        }
    }
}
