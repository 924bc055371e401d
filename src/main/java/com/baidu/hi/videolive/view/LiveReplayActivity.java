/*
 * Plays back the recording of a live session in a video view, with a title bar and a media
 * controller bar drawn over it. When the activity is created it queries the session's status, then
 * the result decides the screen: a "generating" animation, playback through initVideoRender, or an
 * expiry toast. The overlays slide off screen 10 s after being shown, using main-thread message 75
 * that each toggle cancels and re-arms. Orientation switches between a manual lock (the back and
 * full-screen buttons) and the sensor, using the orientation listener, the auto-rotate setting
 * observer and a delayed unlock on message 97. The fields fullScreen, currentTime, videoInfo and
 * mLive carry state between the player callbacks, the reload button and the share dialog.
 */
package com.baidu.hi.videolive.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.CookieLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.channel.http.entity.LiveStatQueryResult;
import com.baidu.hi.videolive.utils.LiveAIOMessageUtil;
import com.baidu.hi.videolive.utils.LiveOrientationListener;
import com.baidu.hi.videolive.utils.RotationObserver;
import com.baidu.hi.videolive.widget.MediaControllerBar;
import com.baidu.hi.voice.booking.entity.OrganizerEntity;
import com.baidu.videorender.bean.VideoInfo;
import com.baidu.videorender.widget.BDCloudVideoView;

import app.live.LiveHttpChannel;
import app.live.logic.LiveStatusQueryHelper;
import live.model.LiveRoom;
import app.messaging.FullscreenController;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import theme.PlayerCallbacks;

/**
 * 直播录制回放
 *
 */

public class LiveReplayActivity extends BaseActivity implements BDCloudVideoView.PlayerEventListener,
        LiveOrientationListener.OrientationChangeListener,
        MediaControllerBar.ControllerOperateListener, RotationObserver.Listener {
    private static final String TAG = "LiveReplayActivity";

    private ImageView imgLoading;
    private TextView tvReload;

    private TextView tvTitle;
    private TextView tvWatchNum;
    private BDCloudVideoView mVideoRender;
    private MediaControllerBar mMediaControllerBar;
    private ImageView pauseImg;
    private LinearLayout playbackGenLayout;
    private LottieAnimationView playbackGenLottie;

    private View networkErrorLayout;

    private RotateAnimation rotateAnimation;
    private View topGroup;

    private String liveId;
    private String liveUrl;
    private String subject = "";
    private VideoInfo videoInfo;
    private ImageView backButton;
    private long currentTime = 0;
    private LiveRoom mLive;

    private LiveOrientationListener mOrientationListener;
    private RotationObserver mRotationObserver;

    /**
     * Receives every configuration change in onConfigurationChanged before this class adjusts its
     * own layout.
     */
    private final FullscreenController screenOrientationDelegate = new FullscreenController();

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_replay;
    }

    public void applyThemeMode(boolean isNightMode) {
        PlayerCallbacks.setThemeMode(this, isNightMode);
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    public static void startLiveReplayActivity(Context context, String liveId, String liveUrl, String subject) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LiveReplayActivity.class);
        intent.putExtra("liveId", liveId);
        intent.putExtra("liveUrl", liveUrl);
        intent.putExtra("subject", subject);
        IntentUtil.startActivityWithFlags(context, intent);
    }

    /**
     * Reads the system auto-rotate setting; only the value 1 counts as enabled, so a missing
     * setting or a read error yields false and keeps any manual orientation lock in place.
     */
    private boolean canActivityOrientation() {
        try {
            int settingsValue = Settings.System.getInt(this.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            if (settingsValue == 1) {
                return true;
            }
        } catch (Exception e) {
            VoipFacade.logCallNotice(TAG, "canActivityOrientation error");
            return false;
        }
        return false;
    }

    /**
     * True while the overlays are meant to be hidden (video "full screen"), false while the title
     * bar and controller bar are shown.
     */
    private boolean fullScreen = false;

    /**
     * Hides the overlays when true and shows them when false; a call that repeats the current
     * state returns at once, so repeated triggers cost nothing.
     */
    private void controlFullScreen(final boolean fullScreen) {
        if (this.fullScreen == fullScreen) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "controlFullScreen::" + fullScreen);
        // Drops any pending auto-hide first, so an older 10 s timer cannot hide overlays that were
        // just shown again.
        ThreadDispatcher.getInstance().cancelMainMessages(75);
        if (fullScreen) {
            if (mVideoRender != null && mVideoRender.isPlaying()) {
                // Slides the top bar up by its own height plus the status bar, e.g. a 120 px bar
                // under a 60 px status bar moves to -180, and slides the controller bar down by
                // its height; overlays only slide away while a video is playing.
                topGroup.animate().translationY(
                        -topGroup.getMeasuredHeight() - StatusBarUtil.getStatusBarHeight(this));
                mMediaControllerBar.animate().translationY(mMediaControllerBar.getMeasuredHeight());
            }
        } else {
            topGroup.animate().translationY(0);
            mMediaControllerBar.animate().translationY(0);
            // Showing the overlays re-arms the auto-hide under message id 75, which is what
            // cancelMainMessages(75) removes.
            ThreadDispatcher.getInstance().postMainDelayedWhat(() -> controlFullScreen(true),
                    75, 10000);
        }
        this.fullScreen = fullScreen;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void initListener(Context context) {
        mMediaControllerBar.setControllerOperateListener(this);
        backButton.setOnClickListener(v -> {
            // In landscape the back arrow locks portrait instead of leaving, and then watches the
            // sensor so gravity control can come back; in portrait it closes the activity.
            if (isLandscape()) {
                VoipFacade.logCallNotice(TAG, "User change to portrait manual");
                //用户手动横屏变竖屏，需要过500ms（系统很迟钝），再判断重力感应是否可以横竖切换
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                //直播回放物理图标直接区分横竖屏 横屏->点击竖屏
                LiveBusinessReport.reportLiveButtonId(2, liveId);
                startListenerScreenOrientation();
            } else {
                finish();
            }
        });
        //用户单击“暂停/开始”按钮,
        //直接发开始/暂停消息，不需要返回状态
        pauseImg.setOnClickListener(v -> {
            // The bar's handler may be absent, so the message is only sent when both the bar and
            // its handler exist.
            if (mMediaControllerBar != null && mMediaControllerBar.getMainThreadHandler() != null) {
                mMediaControllerBar
                        .getMainThreadHandler()
                        .sendEmptyMessage(1);
            }
        });
        //用户点击视频区域
        mVideoRender.setOnClickListener(v -> controlFullScreen(!fullScreen));

        //用户点击重新加载按钮
        tvReload.setOnClickListener(v -> {
            // Reload needs a connection and a completed status query; it asks the controller bar
            // (message 2) to reopen the stream from currentTime, the position saved by
            // playerError.
            if (mMediaControllerBar != null && mMediaControllerBar.getMainThreadHandler() != null
                    && NetworkUtil2.isNetworkConnected() && videoInfo != null) {
                Message msg = mMediaControllerBar.getMainThreadHandler().obtainMessage();
                msg.what = 2;
                Bundle data = new Bundle();
                data.putLong("startPosition", currentTime);
                data.putString("url", videoInfo.getTitle());
                msg.setData(data);
                mMediaControllerBar.getMainThreadHandler().sendMessage(msg);
            }
        });
    }

    @Override
    public void initParam(Context context) {
        if (getIntent() != null) {
            liveId = getIntent().getStringExtra("liveId");
            liveUrl = getIntent().getStringExtra("liveUrl");
            subject = getIntent().getStringExtra("subject");
        }
        // Shows the intent's subject with zero viewers until the status query fills in the real
        // values.
        setTitleAndViewers(subject, 0);
        //设置百度云平台AppId
        BDCloudVideoView.setAppId("YOUR_BDCLOUD_APP_ID");
        //设置百度云平台AK
        BDCloudVideoView.setAK(LiveHttpChannel.liveInfoId);
        mMediaControllerBar.setMediaPlayerControl(mVideoRender);
        mMediaControllerBar.setStep(15000);

        // A full turn about the view's centre, every 1000 ms, repeated forever at constant speed;
        // it spins the loading indicator in onLoadingStateChanged.
        rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        //设置多次数,-1循环
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void initView(Context context) {
        mVideoRender = findViewById(R.id.live_replay_video_render);
        mMediaControllerBar = findViewById(R.id.mcb_video_render_controller);
        imgLoading = findViewById(R.id.img_live_replay_loading);
        backButton = findViewById(R.id.img_live_replay_back);
        pauseImg = findViewById(R.id.img_live_replay_pause);
        tvWatchNum = findViewById(R.id.tv_live_replay_watch_num);
        tvTitle = findViewById(R.id.tv_live_replay_title);
        topGroup = findViewById(R.id.live_replay_group_top);

        networkErrorLayout = findViewById(R.id.live_exception_layout);
        networkErrorLayout.setBackgroundColor(
                getResources().getColor(R.color.D_4, null));
        tvReload = findViewById(R.id.tv_live_exception_reload);

        //回放生成中
        playbackGenLayout = findViewById(R.id.live_generating_layout);
        playbackGenLottie = findViewById(R.id.lottie_playback_generating);

        // The share dialog uses mLive, which stays null until the status query succeeds.
        findViewById(R.id.img_live_replay_share).setOnClickListener(v -> showShareDialog(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts unlocked so the system picks the orientation from the sensor and the user
        // setting.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setSwipeBackEnable(false);
        StatusBarUtil.setStatusBarColorAndStyle(this, ContextCompat.getColor(this, android.R.color.transparent),
                true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lays content out behind the status bar; the top bar's margin is then set per orientation
        // in onConfigurationChanged.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // From API 28, the window may also extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // The system only calls onConfigurationChanged on later changes, so it is called here once
        // to apply the layout for the starting orientation.
        onConfigurationChanged(getResources().getConfiguration());
        // liveId and liveUrl must already hold the intent extras read in initParam, or the query
        // and the report receive null.
        queryLiveInfo(liveId, liveUrl);
        LiveBusinessReport.reportLiveIdOnly(liveId);

        //以下为sensor传感器方向监听
        mOrientationListener = new LiveOrientationListener(this, 3);
        mOrientationListener.setListener(this);

        // Watches the auto-rotate setting and calls the no-argument onOrientationChanged when the
        // user switches it.
        mRotationObserver = new RotationObserver(HiApplication.getInstance().getHandler(), getContentResolver());
        mRotationObserver.setListener(this);
        mRotationObserver.register();
    }

    /**
     * Sensor callback, active only after a manual switch; the value is compared with
     * Configuration.orientation, so both must use the same constants.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        VoipFacade.logCallNotice(TAG, " SensorsDataScreenOrientationDetector callback onOrientationChanged::"
                + orientation);
        //sensor改变屏幕方向，与当前方向同时才决策是否重力感应改变横竖屏
        if (orientation != getResources().getConfiguration().orientation || !canActivityOrientation()) {
            return;
        }
        // After 500 ms (message 97) the lock is dropped back to UNSPECIFIED, so turning the device
        // now rotates the screen again.
        ThreadDispatcher.getInstance().postMainDelayedWhat(() -> {
            VoipFacade.logCallInfo(TAG, "恢复默认模式");
            //点击物理图标回退，即可实现横屏->竖屏->可重力感应竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }, 97, 500);
        //关闭sensor传感器监听
        mOrientationListener.disable();
    }

    /**
     * Resumes sensor watching after a manual lock, but only when auto-rotate is enabled; otherwise
     * the lock stays until the user taps again.
     */
    private void startListenerScreenOrientation() {
        // Cancels a pending unlock first, so a release scheduled before this manual change cannot
        // undo it.
        ThreadDispatcher.getInstance().cancelMainMessages(97);
        if (!canActivityOrientation()) {
            return;
        }

        //用户手动改变屏幕方向后，开启系统sensor监听传感器开关
        ThreadDispatcher.getInstance().postMainDelayed(
                () -> {
                    //重置状态，启动监听
                    if (mOrientationListener == null) {
                        return;
                    }
                    // Clears the remembered orientation so the next reading counts as new and
                    // reaches onOrientationChanged.
                    mOrientationListener.resetLastOrientation();
                    mOrientationListener.enable();
                }, 500);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mVideoRender != null) {
            mVideoRender.enterForeground();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the player the activity left the foreground; onRestart reverses this.
        if (mVideoRender != null) {
            mVideoRender.enterBackground();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop and release the player, then the controller bar, the sensor
        // listener and the settings observer.
        super.onDestroy();
        if (mVideoRender != null) {
            mVideoRender.stopPlayback();
            mVideoRender.release();
        }
        mVideoRender = null;
        if (mMediaControllerBar != null) {
            mMediaControllerBar.release();
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        if (mRotationObserver != null) {
            mRotationObserver.unregister();
        }
    }

    @Override
    public void onCompletion() {
        // At the end of playback the request headers are loaded again and the overlays are shown,
        // so the user can replay or seek.
        if (mVideoRender != null && videoInfo != null) {
            mVideoRender.setHeaders(CookieLogic.getRequestHeaders());
            controlFullScreen(false);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        needUpdateOrientation = false;
        super.onConfigurationChanged(newConfig);
        screenOrientationDelegate.onOrientationChanged(this, newConfig);
        if (isLandscape()) {
            StatusBarUtil.setViewTopMargin(topGroup, 0);
            mMediaControllerBar.setFullScreenIconVisibility(false);
            controlFullScreen(true);
        } else {
            StatusBarUtil.applyStatusBarTopMargin(topGroup, 0);
            mMediaControllerBar.setFullScreenIconVisibility(true);
        }

        //根据横竖屏调整视频缩放方式
        videoSizeChanged();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mMediaControllerBar != null && mVideoRender != null) {
            // Turns the buffered percentage into a position on the same scale as the duration,
            // e.g. 40 percent of a 600000 duration gives 240000; the long cast keeps the product
            // from overflowing int.
            mMediaControllerBar.onTotalCacheUpdate((long) percent * mVideoRender.getDuration() / 100L);
        }
    }

    @Override
    public void onPlayerError(int what, int extra) {
        VoipFacade.logCallNotice(TAG, "player error, msg = "
                + BDCloudVideoView.getPlayerErrorMsg(what, extra) + ", code = " + what
                + ", extra = " + extra);
    }

    @Override
    public void onPlayerStateChanged(final BDCloudVideoView.PlayerState nowState) {
        // Player callbacks change views, so the work is posted to the main thread.
        ThreadDispatcher.getInstance().postMain(() -> {
            if (mMediaControllerBar != null) {
                VoipFacade.logCallNotice(TAG, "onPlayerStateChanged, nowState = " + nowState);
                mMediaControllerBar.changeState();
            }

            handlePlayerState(nowState);

        });
    }

    /**
     * Preparing and prepared states leave the pause icon and error layout unchanged; an error
     * shows the error path, a size change only rescales, and every other state hides the network
     * error layout.
     */
    private void handlePlayerState(BDCloudVideoView.PlayerState nowState) {
        //准备中不处理
        if (nowState == BDCloudVideoView.PlayerState.STATE_PREPARING
                || nowState == BDCloudVideoView.PlayerState.STATE_PREPARED) {
            return;
        }
        // 暂停状态显示暂停图标，其他状态隐藏
        if (nowState == BDCloudVideoView.PlayerState.STATE_PAUSED) {
            pauseImg.setVisibility(View.VISIBLE);
        } else {
            pauseImg.setVisibility(View.INVISIBLE);
        }
        if (nowState == BDCloudVideoView.PlayerState.STATE_ERROR) {
            playerError();
            return;
        } else if (nowState == BDCloudVideoView.PlayerState.STATE_VIDEOSIZE_CHANGED) {
            videoSizeChanged();
            return;
        }
        //正常状态，隐藏网络异常布局
        networkErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        // rotateAnimation exists only after initParam, so an earlier callback is ignored.
        ThreadDispatcher.getInstance().postMain(() -> {
            if (rotateAnimation == null) {
                return;
            }
            if (isLoading) {
                imgLoading.setVisibility(View.VISIBLE);
                imgLoading.setAnimation(rotateAnimation);
            } else {
                imgLoading.setVisibility(View.INVISIBLE);
                imgLoading.clearAnimation();
            }
        });
    }

    /**
     * Mode 2 is used only in portrait with a portrait or square video (width <= height); all other
     * cases use mode 1, e.g. 720x1280 in portrait gives 2 and 1280x720 in portrait gives 1.
     */
    private void videoSizeChanged() {
        if (mVideoRender == null) {
            return;
        }
        if (!isLandscape() && mVideoRender.getVideoWidth() <= mVideoRender.getVideoHeight()) {
            mVideoRender.setVideoScalingMode(2);
        } else {
            mVideoRender.setVideoScalingMode(1);
        }
    }

    /**
     * 用户单击横屏按钮
     */
    @Override
    public void onFullScreen() {
        // Locks landscape immediately, then re-enables the sensor so gravity can take control
        // again once the device matches the lock.
        VoipFacade.logCallNotice(TAG, "User change to landscape manual");
        //用户手动竖屏变横屏，必须立即从传感器监听，从横屏模式回复自动模式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //直播回放物理图标区分 直接区分横竖屏 竖屏->点击横屏
        LiveBusinessReport.reportLiveButtonId(1, liveId);

        //开启sensor监听，竖屏->横屏，现在用户或重力都可以重新在用户与重力状态切换，横屏->竖屏，须点击回退
        startListenerScreenOrientation();
    }

    @Override
    public void onMediaInfoChanged(Message msg) {
    }

    /**
     * Any interaction with the controller bar shows the overlays and restarts the 10 s auto-hide.
     */
    @Override
    public void onControllerChanged() {
        controlFullScreen(false);
    }

    /**
     * Settings-observer callback: re-evaluates after auto-rotate is toggled, cancelling a pending
     * unlock and, if rotation is now enabled, re-enabling the sensor.
     */
    @Override
    public void onOrientationChanged() {
        VoipFacade.logCallNotice(TAG, "System screen Rotation setting changed, "
                + "canActivityOrientation = " + canActivityOrientation());
        startListenerScreenOrientation();
    }

    private void playerError() {
        controlFullScreen(false);
        // Saves the playback position before anything else so the reload button resumes from it;
        // with no controller bar it restarts from 0.
        currentTime = mMediaControllerBar == null ? 0 : mMediaControllerBar.getProgress();
        VoipFacade.logCallNotice(TAG, "PlayerState.STATE_ERROR, currentTime = " + currentTime);

        // The error layout with the reload button only appears when there is no network
        // connection; other player errors are only logged.
        if (!NetworkUtil2.isNetworkConnected()) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 横屏界面
     *
     * @return 是否横屏
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void queryLiveInfo(String liveId, String liveUrl) {
        // Runs asynchronously; a null result or an error code is only logged, so the screen keeps
        // the intent's title and zero viewers.
        LiveStatusQueryHelper.queryLiveStat(liveId, liveUrl, new LiveStatusQueryHelper.QueryCallback<LiveStatQueryResult>() {
            @Override
            public void onSuccess(LiveStatQueryResult result) {
                if (result == null) {
                    LogUtil.voipWarning(TAG, "queryLiveInfo failed, response is null");
                    return;
                }
                processQueryLiveInfoSuccess(result);
            }

            @Override
            public void onError(int errorCode) {
                LogUtil.voipWarning(TAG, "queryLiveInfo failed, code = " + errorCode);
            }
        });
    }

    /**
     * Turns a status result into the playback state and the share data; it can be called again,
     * and each call replaces videoInfo and mLive.
     */
    public void processQueryLiveInfoSuccess(LiveStatQueryResult result) {
        if (result == null) {
            return;
        }

        videoInfo = new VideoInfo(result.getSubject(), result.getPlayBackUrl());
        // 分享链接使用
        mLive = new LiveRoom();
        OrganizerEntity organizer = result.getOrganizer();
        if (organizer != null) {
            mLive.deviceId = organizer.getName();
        }
        mLive.setSubject(result.getSubject());
        mLive.setCoverUrl(liveUrl);

        setTitleAndViewers(result.getSubject(), result.getTotalViewers());

        //获取到直播状态信息
        if (result.getPlayBackStatus() == 0 || TextUtils.isEmpty(result.getPlayBackUrl())) {
            //回放生成中
            playbackGenLayout.setVisibility(View.VISIBLE);
            playbackGenLottie.playAnimation();
            if (TextUtils.isEmpty(result.getPlayBackUrl())) {
                VoipFacade.logCallNotice(TAG, "processQueryLiveInfoSuccess:: playback url is empty");
            }
        } else if (result.getPlayBackStatus() == 1) {
            initVideoRender();
            ThreadDispatcher.getInstance().postMainDelayedWhat(() -> controlFullScreen(true),
                    75,
                    10000);
        } else {
            //回放已过期
            if (result.getPlayBackExpireTime() <= System.currentTimeMillis()) {
                Utils.postToastTextShort(getString(R.string.live_expired));
            }
        }
    }

    private void initVideoRender() {
        // Registers this activity for player state events before the URL check, so the listener is
        // set even if playback never starts.
        if (mVideoRender == null) {
            return;
        }
        //监听视频播放状态
        mVideoRender.setOnPlayerStateListener(this);
        if (TextUtils.isEmpty(videoInfo.getTitle())) {
            VoipFacade.logCallNotice(TAG, "initVideoRender:: url is empty");
            Utils.postToastTextShort(getString(R.string.live_playback_link_empty));
            return;
        }
        //设置填充方式
        mVideoRender.setVideoScalingMode(1);
        //获取鉴权参数
        mVideoRender.setHeaders(CookieLogic.getRequestHeaders());
        //设置视频地址
        LogUtil.voipWarning(TAG, "play url = " + videoInfo.getTitle());
        mVideoRender.setVideoPath(videoInfo.getTitle());
        //开始播放
        mVideoRender.start();
    }


    private void setTitleAndViewers(String title, int viewers) {
        tvTitle.setText(title);
        // Fills the viewer count into a formatted string resource, so the resource must take an
        // integer argument.
        tvWatchNum.setText(getString(R.string.live_replay_watch_num, viewers));
    }

    /**
     * Offers copy link, share to chat and cancel; cancel has no branch of its own, and both share
     * actions report under liveId, or "0" when it is null.
     */
    public void showShareDialog(final Context context) {
        final String[] items = {context.getString(R.string.live_copy_link),
                context.getString(R.string.live_share_to_chat),
                context.getString(R.string.common_cancel)};

        DialogLogic.getInstance().showNoFlagListDialog(context, getString(R.string.share_btn),
                items, (parent, view, position, id) -> {
                        if (position == 0) {
                            LiveAIOMessageUtil.copyLiveLinkToClipboard(context, mLive);

                            String reportId = liveId != null ? liveId : "0";
                            LiveBusinessReport.reportLiveListSource(2, reportId);
                        } else if (position == 1) {
                            LiveAIOMessageUtil.shareLiveMessage(context, mLive);

                            String reportId = liveId != null ? liveId : "0";
                            LiveBusinessReport.reportLiveListSource(1, reportId);
                        }
                }).setCancelable(true);
    }
}
