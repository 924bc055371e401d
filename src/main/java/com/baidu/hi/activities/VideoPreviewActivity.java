/*
 * Full-screen player for chat video messages, shared files and URLs handed in by other screens.
 * Callers may stage a ChatInformation, an FShareFile or a play source JSON in static fields before
 * launching; initParam moves them into instance fields and clears the statics. onCreate starts an
 * async LOAD_DATA load that resolves the message and a signed preview URL. loadFinish then chooses
 * between a local file, the preview URL and a download. PlayerStateListener, otto video events and
 * the FileShareCallback methods all feed back into the same fields and views, and the save menu
 * reuses the download path and ends in saveToAlbum.
 */
package com.baidu.hi.activities;

import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.utils.FileUtil2;
import account2.AccountManager2;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.video.otto.OnVideoEvent;
import com.baidu.hi.widget.VideoPlayerToolBar;
import com.baidu.videorender.widget.BDCloudVideoView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.MessageLogic;
import newhome.CloudPlayerConfig;
import app.async.AsyncDataLoader;
import com.baidu.hi.utils.DataLoader;
import newhome.FShareGetVideoSignReq;
import newhome.FShareGetVideoSignResp;
import newhome.FShareGetVideoSignTask;
import app.file.presenter.FShareLogic;
import app.fileshare.db.FileShareDB;
import app.file.transfer.FileShareCallback;
import newhome.NetworkUtil;
import app.permission.PermissionDialogParam;
import app.permission.PermissionUtil;
import com.baidu.hi.utils.StatusBarUtil;
import app.chat.upload.TransactionRegistry;
import chat.message.DownloadTransaction;
import newhome.VideoNetworkMonitor;
import chat.message.TransactionCluster;
import chat.message.TransactionManager;

/**
 * 全屏视频播放页面
 */
public class VideoPreviewActivity extends BaseActivity implements DataLoader, FileShareCallback {
    private static final String TAG = "VideoPreviewActivity";

    /**
     * Handoff slots written by the static setters before launch. initParam consumes each one once,
     * so whichever instance reads it first gets the value.
     */
    private static JSONObject sPlaySourceData;
    private static FShareFile sFShareFile;
    private static ChatInformation sChatInfo;

    /**
     * Extra keys read in initParam.
     */
    public static final String INTENT_KEY_SOURCE = "intent_key_source";
    public static final String INTENT_KEY_PLAY_URL = "intent_key_play_url";
    /**
     * Parcelable fallback, used only when setFShareFile staged nothing.
     */
    public static final String INTENT_KEY_F_SHARE_FILE = "intent_key_f_share_file";
    public static final String INTENT_KEY_IS_FROM_CHAT = "intent_key_is_from_chat";
    public static final String INTENT_KEY_HIDE_WALL_MENU = "intent_key_hide_wall_menu";
    public static final String INTENT_KEY_HIDE_MORE_MENU = "intent_key_hide_more_menu";
    public static final String INTENT_KEY_CHAT_TYPE = "intent_key_chat_type";
    public static final String INTENT_KEY_CHAT_ID = "intent_key_chat_id";
    public static final String INTENT_KEY_MSG_KEY_ONE = "intent_key_msg_key_one";

    /**
     * Load id passed to AsyncDataLoader from onCreate and from the retry button, and checked in
     * loadDataCompat_2.
     */
    private static final int LOAD_DATA = 10;

    private ImageView mIvVideoWall;
    private Button mBtnBack;
    private ImageView mIvMenu;
    private ImageView mIvMuteVideoPlayer;
    /**
     * Package-visible so PlayerStateListener can use it; the same holds for the loading view,
     * toolbar, error layout and timing fields below.
     */
    BDCloudVideoView mVideoView;
    ImageView mLoadingView;
    private TextView tvDownloading;
    VideoPlayerToolBar videoPlayerToolBar;
    private LinearLayout mVideoPlayerTool;

    /**
     * Last value requested from controlFullScreen, which the tap handler toggles.
     */
    private boolean isFullScreen;
    /**
     * Mute flag for this player only. It starts from the saved preference in initView and is
     * changed by the mute button and the volume keys.
     */
    private boolean muteVideoPlayer;

    RotateAnimation rotateAnimation;

    private boolean hideMoreMenu;
    /**
     * Playback URL from the intent. It can be replaced by an existing local original file path or
     * by a signed URL from getVideoPreviewUrl.
     */
    private String previewVideoUrl;
    ChatInformation chatInfo;
    FShareFile fshareFile;
    JSONObject playSourceData;

    private long chatId;
    private int chatType;
    private long msgKeyOne;
    private LinearLayout mRlDownloading;
    private TextView mTvVideoName;
    private MessageChat messageChat;
    /**
     * Set by a recall video event; showMenu refuses to open while it is true.
     */
    private boolean isMsgRecalled;
    /**
     * Pending download cluster for a chat video, kept so the cancel button can cancel it.
     */
    private TransactionCluster transactionCluster;
    private ConstraintLayout mVideoPlayerTopBar;
    /**
     * Creation time, used for the in-player duration in the onDestroy report.
     */
    private long startTime;
    View errorLayout;
    /**
     * 维护视频播放状态
     */
    AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * 卡顿上报开始时间
     */
    long startLoadingTime;
    /**
     * File size in bytes, used by the bitrate estimate and the network monitor. It is set from the
     * play source data, the video entity or the FShareFile.
     */
    long videoFileLength;

    /**
     * UI handler for posted work and for the controls auto-hide timer; onDestroy drops all of its
     * callbacks.
     */
    final Handler handler = new Handler();

    /**
     * 静态内部类，解决handler导致的leak问题
     */
    final Handler myHandler = new ActivityMessageHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_preview;
    }

    @Override
    public void onMessage(int what, int arg) {
    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    /**
     * Closes the player when the message on screen is recalled, but only while recallFinishEnabled
     * is on. A match against any one of msgKeyOne from the intent, the loaded messageChat or
     * chatInfo is enough.
     */
    public void handleMessage(Message message) {
        switch (message.what) {
            case 65617:
                if (!FeatureGatesLogic.recallFinishEnabled) {
                    return;
                }
                // This message form carries a list of recalled ids, and each id is compared with
                // all three keys.
                List<Long> recalledIds = (List<Long>) message.obj;
                if (recalledIds != null) {
                    for (Long id : recalledIds) {
                        if (id.equals(msgKeyOne) || ((messageChat != null && id.equals(messageChat.getMsgKeyOne()))
                                || (chatInfo != null && id.equals(chatInfo.getMsgKeyOne())))) {
                            Utils.showToast(R.string.picture_wall_msg_recall_current);
                            cleanFinish();
                        }
                    }
                }
                break;
            case 589825:
                if (!FeatureGatesLogic.recallFinishEnabled) {
                    return;
                }
                // This form carries the id in a Bundle under base_msg_id.
                Bundle data = message.getData();
                if (data != null) {
                    long msgId1 = data.getLong("base_msg_id");
                    data.getLong("msg_id_2");
                    if (msgId1 == msgKeyOne || (messageChat != null && msgId1 == messageChat.getMsgKeyOne()) || (chatInfo != null && msgId1 == chatInfo.getMsgKeyOne())) {
                        Utils.showToast(R.string.picture_wall_msg_recall_current);
                        cleanFinish();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads the launch data. It uses mVideoView, mIvVideoWall and mIvMenu and the muteVideoPlayer
     * flag directly, so initView must have assigned them before this runs.
     */
    @Override
    public void initParam(Context context) {

        // Player credentials are set on the class before any playback starts.
        BDCloudVideoView.setAppId("YOUR_APP_ID");
        BDCloudVideoView.setAK(CloudPlayerConfig.ACCESS_KEY);
        // Applies the mute state to the player: volume 0 when muted, 1 otherwise.
        mVideoView.setVolume(muteVideoPlayer ? 0.0f : 1.0f, muteVideoPlayer ? 0.0f : 1.0f);
        Intent intent = getIntent();

        chatId = intent.getLongExtra(INTENT_KEY_CHAT_ID, 0L);
        chatType = intent.getIntExtra(INTENT_KEY_CHAT_TYPE, 0);
        msgKeyOne = intent.getLongExtra(INTENT_KEY_MSG_KEY_ONE, 0L);
        // Static staging takes priority over the intent extra. Each static is nulled after use so
        // a later launch cannot pick up stale data.
        if (sFShareFile != null) {
            fshareFile = sFShareFile;
            sFShareFile = null;
        } else {
            fshareFile = intent.getParcelableExtra(INTENT_KEY_F_SHARE_FILE);
        }

        if (sChatInfo != null) {
            chatInfo = sChatInfo;
            sChatInfo = null;
        }
        if (sPlaySourceData != null) {
            playSourceData = sPlaySourceData;
            // Play source data also supplies the slow-network tip texts and the file size used for
            // the bitrate estimate.
            VideoNetworkMonitor.getInstance().setToastTipCn(playSourceData.getString("toast_tip_cn"));
            VideoNetworkMonitor.getInstance().setToastTipEn(playSourceData.getString("toast_tip_en"));
            videoFileLength = playSourceData.getLongValue("fileSize");
            sPlaySourceData = null;
        }

        previewVideoUrl = intent.getStringExtra(INTENT_KEY_PLAY_URL);
        boolean isFromChat = intent.getBooleanExtra(INTENT_KEY_IS_FROM_CHAT, false);
        mIvVideoWall.setVisibility(isFromChat ? View.VISIBLE : View.GONE);
        // Sets the title only when chatInfo was staged; otherwise loadDataCompat_2 sets it after
        // loading the message.
        initTopBarTitle();

        boolean hideWallMenu = intent.getBooleanExtra(INTENT_KEY_HIDE_WALL_MENU, false);
        // The wall button shows only for chat launches that do not ask to hide it.
        mIvVideoWall.setVisibility(isFromChat && !hideWallMenu ? View.VISIBLE : View.GONE);
        hideMoreMenu = intent.getBooleanExtra(INTENT_KEY_HIDE_MORE_MENU, false);
        mIvMenu.setVisibility(hideMoreMenu ? View.GONE : View.VISIBLE);
        // Binds the network monitor to this activity's lifecycle.
        getLifecycle().addObserver(VideoNetworkMonitor.getInstance().getLifecycleObserver());
    }

    @Override
    public void initView(Context context) {
        mVideoView = findViewById(R.id.bd_cloud_video_view);
        videoPlayerToolBar = findViewById(R.id.video_player_tool_bar);
        mIvVideoWall = findViewById(R.id.iv_video_wall);
        mIvMenu = findViewById(R.id.iv_menu);
        muteVideoPlayer = PreferenceUtil.isVideoPlayerMute();
        mIvMuteVideoPlayer = findViewById(R.id.iv_video_mute);
        mIvMuteVideoPlayer.setImageResource(muteVideoPlayer ? R.drawable.selector_video_player_mute : R.drawable.selector_video_player_not_mute);
        mLoadingView = findViewById(R.id.loading_view);
        errorLayout = findViewById(R.id.live_exception_layout);
        tvDownloading = findViewById(R.id.tv_downloading);
        mRlDownloading = findViewById(R.id.ll_downloading);
        mVideoPlayerTool = findViewById(R.id.ll_video_player_tool);
        mVideoPlayerTopBar = findViewById(R.id.cl_video_player_top_bar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mVideoPlayerTopBar.getLayoutParams();
        // The top bar's height is the status bar height plus 64 dp, so its content sits below the
        // status bar.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this) + Utils.dip2px(64);
        mVideoPlayerTopBar.setLayoutParams(layoutParams);

        videoPlayerToolBar.setSeekBarChangeListener(new VideoPlayerToolBar.SeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A finished seek restarts network monitoring.
                VideoNetworkMonitor.getInstance().reset();
                LogUtil.d(TAG, "onStopTrackingTouch: ");
            }
        });

        mBtnBack = findViewById(R.id.back_btn);
        mTvVideoName = findViewById(R.id.tv_video_name);

        // Player callbacks go to PlayerStateListener, which updates this activity's fields.
        mVideoView.setOnPlayerStateListener(new PlayerStateListener(this));
        videoPlayerToolBar.setVideoView(mVideoView);
        // Spinner animation: one full turn per second around the view centre, repeating forever.
        // It is attached whenever loading is shown.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    @Override
    public void initListener(Context context) {
        mBtnBack.setOnClickListener(view -> finish());
        mIvVideoWall.setOnClickListener(view -> {
            Intent intent = new Intent(VideoPreviewActivity.this, PictureWallActivity.class);
            intent.putExtra("chat_id", chatId);
            intent.putExtra("chat_type", chatType);
            intent.putExtra("CURRENT_PICTURE_ITEM", msgKeyOne);
            startActivity(intent);
        });
        mIvMenu.setOnClickListener(this::showMenu);

        mIvMuteVideoPlayer.setOnClickListener(v -> {
            if (PreferenceUtil.shouldShowMuteFirstTip()) {
                ToastUtils.showToast(this, getString(R.string.mute_video_player_mute_first_tip));
                PreferenceUtil.setShouldShowMuteFirstTip(false);
            }
            muteVideoPlayer = !muteVideoPlayer;
            mIvMuteVideoPlayer.setImageResource(muteVideoPlayer ? R.drawable.selector_video_player_mute : R.drawable.selector_video_player_not_mute);
            mVideoView.setVolume(muteVideoPlayer ? 0.0f : 1.0f, muteVideoPlayer ? 0.0f : 1.0f);
        });

        View view = findViewById(R.id.video_player_view_cover);
        if (!hideMoreMenu) {
            // Long press opens the menu only when the more menu is allowed. The listener returns
            // false, so the long press is not consumed.
            view.setOnLongClickListener(v -> {
                showMenu(v);
                return false;
            });
        }
        // A tap toggles the bars, and a toolbar play or pause action always shows them.
        view.setOnClickListener(v -> controlFullScreen(!isFullScreen));
        videoPlayerToolBar.setListener(isPause -> controlFullScreen(false));
        // Retry reruns the whole LOAD_DATA load and the loadFinish decision.
        findViewById(R.id.btn_retry).setOnClickListener(v -> {
            // 重试
            AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_DATA, this);
            SoBigDataReport.repId("10002.6.17").putInt("name", 4).send();
        });
        // Cancel hides the download overlay and drops any pending chat video download from both
        // the cluster and the manager.
        findViewById(R.id.iv_cancel).setOnClickListener(v -> {
            mRlDownloading.setVisibility(View.GONE);
            if (transactionCluster != null) {
                transactionCluster.cancel();
                transactionCluster = null;
                if (chatInfo != null) {
                    TransactionManager.getInstance().removePending(chatInfo);
                }
            }
            // Video messages are cancelled only through the transaction above; other files go
            // through FShareLogic.
            if (chatInfo.isVideoMsg() || fshareFile == null) {
                return;
            }
            // Shared-file downloads are cancelled asynchronously through FShareLogic.
            FShareLogic.getInstance().cancelTransactionAsync(fshareFile, null);
        });
    }

    /**
     * Needs both chatInfo and the title view. An entity without a VideoEntity shows an empty
     * title.
     */
    private void initTopBarTitle() {
        if (chatInfo != null && mTvVideoName != null) {
            VideoEntity videoEntity = chatInfo.getVideoEntity();
            String videoName = videoEntity == null ? "" : videoEntity.getFullFileName();
            mTvVideoName.setText(videoName);
        }
    }

    /**
     * Load step for LOAD_DATA. It resolves chatInfo from the message store when it was not staged,
     * refreshes or builds the FShareFile, and fetches a signed preview URL. It returns null; its
     * results stay in fields that loadFinish reads.
     */
    @Override
    @Nullable
    public Object loadDataCompat_2(int loadId, @Nullable Object[] args) {
        if (loadId == LOAD_DATA) {
            if (chatInfo == null) {
                messageChat = MessageLogic.getInstance().findMessage(msgKeyOne, chatType, chatId);
                if (messageChat != null) {
                    chatInfo = ChatLogic.getInstance().toChatInformation(messageChat, false, false);

                    // Title and bar changes go through runOnUiThread.
                    runOnUiThread(() -> {
                        initTopBarTitle();
                        setTopBarBackground();
                    });
                }
            }

            if (fshareFile != null) {
                // Local path, status and transaction id are refreshed from the file share
                // database, so an earlier finished download can be played from disk.
                FShareFile bean = FileShareDB.getInstance().findByFileId(fshareFile.fileId);
                if (bean != null) {
                    fshareFile.localPath = bean.localPath;
                    fshareFile.status = bean.status;
                    fshareFile.transactionId = bean.transactionId;
                }
                getVideoPreviewUrl(fshareFile);
            } else if (chatInfo != null) {
                VideoEntity videoEntity = chatInfo.getVideoEntity();
                if (videoEntity != null) {
                    // A chat video without a staged FShareFile gets one built from its
                    // VideoEntity, so the same signed URL request works for it.
                    fshareFile = new FShareFile();
                    fshareFile.fileSize = videoEntity.videoSize;
                    fshareFile.targetId = chatInfo.getChatId();
                    fshareFile.targetType = chatInfo.getMsgType();
                    fshareFile.fileId = videoEntity.fid;
                    // An existing original file takes over previewVideoUrl, but a successful
                    // getVideoPreviewUrl below replaces it again with the signed URL.
                    if (!TextUtils.isEmpty(videoEntity.originalVideoUrl) && new File(videoEntity.originalVideoUrl).exists()) {
                        previewVideoUrl = videoEntity.originalVideoUrl;
                    }
                    // The name is built as name.type, so clip and mp4 give clip.mp4.
                    fshareFile.fileName = videoEntity.videoName + "." + videoEntity.videoType;
                    getVideoPreviewUrl(fshareFile);
                }
            }
        }
        return null;
    }

    /**
     * Chooses a playback source once loading is done. Without a network connection it shows the
     * error layout and starts nothing, even when a local file exists.
     */
    @Override
    public void loadFinish(int loadId, @Nullable Object result) {
        if (!NetworkUtil.isConnected(this)) {
            errorLayout.setVisibility(View.VISIBLE);
            LogUtil.w(TAG, "network not connected");
            return;
        }
        // Loading is timed from here; the first-frame and stall reports measure against this
        // value.
        startLoadingTime = System.currentTimeMillis();
        if (chatInfo != null && chatInfo.isVideoMsg()) {
            VideoEntity videoEntity = chatInfo.getVideoEntity();
            String localPath = videoEntity.originalVideoUrl;
            videoFileLength = videoEntity.videoSize;
            // A local file outside VIDEO_CACHE_PATH is accepted as it is. Inside the cache, its
            // length must equal videoSize, so a 3 MB partial file of an expected 10 MB streams
            // instead.
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()
                    && (!localPath.startsWith(Constant.VIDEO_CACHE_PATH) || videoEntity.videoSize == new File(localPath).length())) {
                mVideoView.setVideoScalingMode(1);
                // Local files play through a file URI and leave isLoading false, so they send no
                // first-frame report.
                final Uri uri = Uri.parse("file:///" + localPath);
                mVideoView.setVideoURI(uri);
                mVideoView.start();
                LogUtil.w(TAG, "VideoEntity : " + localPath);
            } else {
                if (!TextUtils.isEmpty(previewVideoUrl)) {
                    mVideoView.setVideoScalingMode(1);
                    final Uri uri = Uri.parse(previewVideoUrl);
                    // Network playback raises isLoading so the first PLAYING state sends the
                    // first-frame report. The second argument turns on pre-download when the
                    // feature gate is enabled.
                    mVideoView.setVideoPath(previewVideoUrl, FeatureGatesLogic.getInstance().isFeatureEnabled("video_play_support_pre_download"));
                    mVideoView.start();
                    LogUtil.w(TAG, "VideoEntity : " + previewVideoUrl);
                    isLoading.set(true);
                } else {
                    LogUtil.w(TAG, "VideoEntity : " + chatInfo.getVideoEntity().fid);
                    // With neither a usable file nor a URL, a download transaction is queued and
                    // the spinner is shown. The ready event in onVideoEvent later starts playback.
                    TransactionManager.getInstance().addPending(new DownloadTransaction(chatInfo, chatInfo.msgInOut), chatInfo);
                    transactionCluster = TransactionManager.getInstance().getPending(chatInfo.getMsgDbId(), chatInfo.getMsgType());
                    if (transactionCluster != null) {
                        transactionCluster.setCallback(TaskExecutor.getInstance());
                        TaskExecutor.getInstance().submit(transactionCluster);
                    }
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.setAnimation(rotateAnimation);
                }
            }
        } else {
            if (fshareFile != null) {
                // Registers for onProgress and onResult; onDestroy removes the callback.
                FShareLogic.getInstance().addCallback(this);
                videoFileLength = fshareFile.fileSize;
                // A shared file plays from disk only when it exists and its status is FINISHED.
                if (!TextUtils.isEmpty(fshareFile.localPath) && new File(fshareFile.localPath).exists()
                        && fshareFile.status == FileStatus.FINISHED) {
                    mVideoView.setVideoScalingMode(1);
                    final Uri uri = Uri.parse("file:///" + fshareFile.localPath);
                    mVideoView.setVideoURI(uri);
                    mVideoView.start();
                    LogUtil.w(TAG, "fshareFile : " + fshareFile.localPath);
                } else {
                    if (!TextUtils.isEmpty(previewVideoUrl)) {
                        mVideoView.setVideoScalingMode(1);
                        final Uri uri = Uri.parse(previewVideoUrl);
                        mVideoView.setVideoPath(previewVideoUrl, FeatureGatesLogic.getInstance().isFeatureEnabled("video_play_support_pre_download"));
                        mVideoView.start();
                        LogUtil.w(TAG, "fshareFile : " + previewVideoUrl);
                        isLoading.set(true);
                    } else {
                        LogUtil.w(TAG, "fshareFile : download:" + fshareFile.fileId);
                        // The download starts only when chatInfo is known, and onResult then plays
                        // the file.
                        FShareLogic.getInstance().addCallback(this);
                        if (chatInfo != null) {
                            FShareLogic.getInstance().startDownloadTask(fshareFile, chatInfo, false);
                        }
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.setAnimation(rotateAnimation);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(previewVideoUrl)) {
                    mVideoView.setVideoScalingMode(1);
                    final Uri uri = Uri.parse(previewVideoUrl);
                    mVideoView.setVideoPath(previewVideoUrl, FeatureGatesLogic.getInstance().isFeatureEnabled("video_play_support_pre_download"));
                    // URL-only launches start playing only when is_auto_play is 1. Otherwise the
                    // path is set and isLoading is raised without starting playback.
                    if (playSourceData != null && playSourceData.getIntValue("is_auto_play") == 1) {
                        mVideoView.start();
                    }
                    LogUtil.w(TAG, "previewVideoUrl : " + previewVideoUrl);
                    isLoading.set(true);
                } else {
                    LogUtil.w(TAG, "previewVideoUrl is null");
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Cleared before the base class handles the configuration change.
        needUpdateOrientation = false;
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG, "onConfigurationChanged");
        // Landscape gives the bars 64 dp of side padding and a gradient top bar; portrait uses 20
        // dp and solid black bars.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏配置
            mVideoView.setVideoScalingMode(1);
            mVideoPlayerTool.setPadding(Utils.dip2px(64), 0, Utils.dip2px(64), 0);
            mVideoPlayerTool.setBackgroundResource(R.drawable.ic_video_tool_bar_bg);
            mVideoPlayerTopBar.setPadding(Utils.dip2px(64), 0, Utils.dip2px(64), 0);
            setTopBarBackground();
        } else {
            mVideoView.setVideoScalingMode(1);
            mVideoPlayerTool.setPadding(Utils.dip2px(20), 0, Utils.dip2px(20), 0);
            mVideoPlayerTool.setBackgroundColor(Color.BLACK);

            mVideoPlayerTopBar.setPadding(Utils.dip2px(20), Utils.dip2px(10), Utils.dip2px(20), 0);
            mVideoPlayerTopBar.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        setSwipeBackEnable(false);
        // Orientation follows the sensor, so rotations arrive through onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // Starts LOAD_DATA; loadDataCompat_2 and then loadFinish work with the fields that
        // initParam filled.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, LOAD_DATA, this);
        // Lets onVideoEvent receive otto events; onDestroy undoes this.
        HiApplication.getInstance().ottoEventRegister(this);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        FShareLogic.getInstance().removeCallback(this);
        // Drops pending posts, including the auto-hide timer, so none of them runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        VideoNetworkMonitor.getInstance().release();
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Reports the played time from the toolbar and how long the screen was open, measured from
        // startTime in onCreate to now.
        long nowTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("stage", "player_played_duration");
        jsonObject.put("play_url", TextUtils.isEmpty(mVideoView.getCurrentPlayingUrl()) || mVideoView.getCurrentPlayingUrl().startsWith("http") ? null : mVideoView.getCurrentPlayingUrl());
        if (fshareFile != null) {
            jsonObject.put("file_id", fshareFile.fileId);
        } else if (playSourceData != null) {
            jsonObject.put("file_id", playSourceData.getString("fid"));
        }
        jsonObject.put("source", playSourceData != null ? playSourceData.getString("source") : "im");
        jsonObject.put("playedDuration", String.valueOf(videoPlayerToolBar.getPlayedTime()));
        jsonObject.put("in_player_duration", String.valueOf(nowTime - startTime));
        jsonObject.put("in_cache", mVideoView.inCache);
        JSONObject videoInfo = new JSONObject();
        videoInfo.put("duration", String.valueOf(mVideoView.getDuration()));
        videoInfo.put("frame_rate", String.valueOf(mVideoView.getVideoOutputFramesPerSecond()));
        videoInfo.put("bit_rate", String.valueOf(mVideoView.getBitRate()));
        videoInfo.put("height", String.valueOf(mVideoView.getVideoHeight()));
        videoInfo.put("width", String.valueOf(mVideoView.getVideoWidth()));
        if (fshareFile != null) {
            videoInfo.put("name", fshareFile.fileName);
            videoInfo.put("size", FileUtil2.formatSize(fshareFile.fileSize));
        }
        if (playSourceData != null) {
            videoInfo.put("name", playSourceData.getString("name"));
            videoInfo.put("size", playSourceData.getString("fileSize"));
        }
        jsonObject.put("video_info", videoInfo);
        BusinessReport.report("player_played_duration", startTime, nowTime, jsonObject);
        if (mVideoView != null) {
            // The player is stopped and released only after its metrics were read for the report.
            mVideoView.stopPlayback();
            mVideoView.release();
        }
        chatInfo = null;
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Predicts the stream volume after the key press to update the mute icon, and the base
        // class then makes the actual change. Up gives min(current + 1, max) and mutes only if
        // that is 0. Down gives max(current - 1, 0), so 1 becomes 0 and mutes the player, while 5
        // becomes 4 and unmutes it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                muteVideoPlayer = (currentVolume + 1 < maxVolume ? currentVolume + 1 : maxVolume) == 0;
                mIvMuteVideoPlayer.setImageResource(muteVideoPlayer ? R.drawable.selector_video_player_mute : R.drawable.selector_video_player_not_mute);
                mVideoView.setVolume(muteVideoPlayer ? 0.0f : 1.0f, muteVideoPlayer ? 0.0f : 1.0f);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                muteVideoPlayer = (currentVolume > 0 ? currentVolume - 1 : 0) == 0;
                mIvMuteVideoPlayer.setImageResource(muteVideoPlayer ? R.drawable.selector_video_player_mute : R.drawable.selector_video_player_not_mute);
                mVideoView.setVolume(muteVideoPlayer ? 0.0f : 1.0f, muteVideoPlayer ? 0.0f : 1.0f);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
    }

    /**
     * Download progress for this chat message's file, matched by diff key and posted to the UI
     * handler.
     */
    @Override
    public void onProgress(String diffKey, final int progress) {
        if (chatInfo != null && chatInfo.getDiffKey().equals(diffKey)) {
            handler.post(() -> {
                tvDownloading.setText(getString(R.string.downloading) + progress + "%");
            });
        }
    }

    /**
     * Returns the player to the foreground, paired with enterBackground in onStop.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.d(TAG, "onRestart");
        if (mVideoView != null) {
            mVideoView.enterForeground();
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d(TAG, "onRestoreInstanceState:");
    }

    /**
     * Result of a shared-file download. Calls with a missing chat or file are logged and ignored.
     * On FINISHED the path is stored on this.chatInfo's file, not on the argument's. If the
     * download overlay is visible, the download came from the save menu and the file goes to the
     * album; otherwise it plays.
     */
    @Override
    public void onResult(ChatInformation chatInfo, FShareFile fShareFile) {
        LogUtil.d(TAG, "onResult: msgId=" + chatInfo);
        if (chatInfo == null || fShareFile == null) {
            LogUtil.w(TAG, "onResult: msgId or fShareFile is null");
            return;
        }

        handler.post(() -> {
            if (fShareFile.status == FileStatus.FINISHED) {
                LogUtil.w(TAG, "onResult: filePath=" + fShareFile.localPath);
                this.chatInfo.getFile().localPath = fShareFile.localPath;
                if (mRlDownloading.getVisibility() == View.VISIBLE) {
                    saveToAlbum(fShareFile.localPath);
                    mRlDownloading.setVisibility(View.GONE);
                } else {
                    mVideoView.setVideoScalingMode(1);
                    final Uri uri = Uri.parse("file:///" + fShareFile.localPath);
                    mVideoView.setVideoURI(uri);
                    mVideoView.start();
                }
            } else if (fShareFile.status == FileStatus.FAILED || fShareFile.status == FileStatus.NOT_EXISTED) {
                // Failure or a missing file shows the save-failed toast and hides the overlay.
                ToastUtils.showIconToast(this, R.string.video_file_save_fail, R.drawable.ic_video_save_fail);
                mRlDownloading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d(TAG, "onSaveInstanceState:");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
        if (mVideoView != null) {
            mVideoView.enterBackground();
        }
    }

    /**
     * true hides the bars by sliding them off-screen, unless the download overlay is visible; in
     * that case the bars are shown instead. false slides them back and, while playing, restarts
     * the five-second auto-hide. isFullScreen ends as the requested value even in the overlay
     * case.
     */
    final void controlFullScreen(boolean isFullScreen) {
        LogUtil.d(TAG, "controlFullScreen: " + isFullScreen);
        if (isFullScreen) {
            if (mRlDownloading.getVisibility() == View.GONE) {
                mVideoPlayerTool.animate().translationY(mVideoPlayerTool.getMeasuredHeight());
                // The top bar moves up by its height plus the status bar height, so it leaves the
                // screen completely.
                mVideoPlayerTopBar.animate().translationY(-(mVideoPlayerTopBar.getMeasuredHeight() + StatusBarUtil.getStatusBarHeight(this)));
            } else {
                controlFullScreen(false);
            }
        } else {
            mVideoPlayerTool.animate().translationY(0);
            mVideoPlayerTopBar.animate().translationY(0);
            if (mVideoView.isPlaying()) {
                // Clears every pending post on this handler, not only an earlier auto-hide, before
                // scheduling a new one.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> controlFullScreen(true), 5000);
            }
        }
        this.isFullScreen = isFullScreen;
    }

    /**
     * Handles otto video events only when they match this message's db id and type and carry type
     * 0.
     */
    @Subscribe
    @SuppressLint("SetTextI18n")
    public void onVideoEvent(OnVideoEvent onVideoEvent) {
        if (this.chatInfo == null || onVideoEvent.msgId != this.chatInfo.msgDbId ||
                onVideoEvent.msgType != this.chatInfo.msgType || onVideoEvent.type != 0) {
            return;
        }
        switch (onVideoEvent.eventCode) {
            case 0:
                // INFO VideoEntity ready to play
                VideoEntity videoEntity = this.chatInfo.getVideoEntity();
                // A ready event counts only when the file exists and its length equals videoSize.
                // The path then becomes originalVideoUrl, so later saves reuse it.
                if (!TextUtils.isEmpty(onVideoEvent.videoPath) && new File(onVideoEvent.videoPath).exists()
                        && new File(onVideoEvent.videoPath).length() == videoEntity.videoSize) {
                    videoEntity.originalVideoUrl = onVideoEvent.videoPath;
                    // A visible overlay means the download was started for saving.
                    if (mRlDownloading.getVisibility() == View.VISIBLE) {
                        saveToAlbum(videoEntity.originalVideoUrl);
                        mRlDownloading.setVisibility(View.GONE);
                    } else {
                        mVideoView.setVideoScalingMode(1);
                        final Uri uri = Uri.parse("file:///" + onVideoEvent.videoPath);
                        mVideoView.setVideoURI(uri);
                        mVideoView.start();
                    }
                }
                break;
            case 1:
                // INFO: 视频正在下载
                if (chatInfo.getMsgDbId() == onVideoEvent.msgId && chatInfo.getMsgType() == onVideoEvent.msgType) {
                    mRlDownloading.setVisibility(View.VISIBLE);
                    // Progress is truncated to an int, so 42.7 shows as 42%.
                    tvDownloading.setText(getString(R.string.downloading) + (int) onVideoEvent.progress + "%");
                }
                break;
            case 2:
                // INFO: 视频下载失败
                if (mRlDownloading.getVisibility() == View.VISIBLE) {
                    ToastUtils.showIconToast(this, R.string.video_file_save_fail, R.drawable.ic_video_save_fail);
                }
                mRlDownloading.setVisibility(View.GONE);
                SoBigDataReport.repId("10002.6.19").putInt("name", 5).send();
                break;
            case 3:
                // Marks the message as recalled, so the menu refuses actions from now on.
                isMsgRecalled = true;
                mRlDownloading.setVisibility(View.GONE);
                break;
            default:
        }
    }

    /**
     * 保存文件到相册
     *
     * @param filePath 本地视频文件路径
     */
    public void saveToAlbum(String filePath) {
        // Storage permission is requested on the top activity, and SaveToAlbumPermissionCallback
        // copies the file once permission is granted.
        if (new File(filePath).exists()) {
            Context context = HiApplication.context;
            PermissionUtil.PermissionRequestImpl.of(BaseActivity.getTopActivity()).storage()
                    .setCallback(new SaveToAlbumPermissionCallback(this, filePath))
                    .setDialogParam(PermissionDialogParam.forStorage(context, context.getString(R.string.custom_dialog_function_save)))
                    .setMainThread(true)
                    .request(false);

        } else {
            // A missing file shows a long toast on the top activity.
            HiApplication.getInstance().runOnUIThread(() -> {
                Toast.makeText(BaseActivity.getTopActivity(), R.string.video_file_not_downloaded, Toast.LENGTH_LONG).show();
            });
        }
    }

    @UiThread
    private void setTopBarBackground() {
        // Vertical gradient from translucent black at the top to transparent, sized to the bar
        // plus the status bar height.
        GradientDrawable topBarDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0x5b000000, 0 });
        topBarDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        topBarDrawable.setBounds(0, 0, mVideoPlayerTopBar.getWidth(), (mVideoPlayerTopBar.getHeight() + StatusBarUtil.getStatusBarHeight(this)));
        mVideoPlayerTopBar.setBackground(topBarDrawable);
    }

    /**
     * A recalled message gets a tip instead of the menu.
     */
    private void showMenu(View v) {
        if (isMsgRecalled) {
            ToastUtils.showToast(this, getString(R.string.video_preview_recalled_action_tips));
            return;
        }

        String forward = getString(R.string.chat_preview_image_menu_items_forward);
        String save = getString(R.string.chat_preview_image_menu_items_save);
        String tileCtrl = getString(R.string.picture_wall_location_chat_message);
        List<String> items = new ArrayList<>();
        items.add(forward);
        items.add(save);
        items.add(tileCtrl);
        // which indexes the items above: 0 forward, 1 save, 2 locate in chat. Every choice needs
        // chatInfo.
        DialogHelper.getInstance().showListDialog(this, null, items.toArray(new String[0]), (dialog, v1, which, id) -> {
            if (chatInfo == null) {
                return;
            }
            if (which == 0) {
                // 转发
                List<ChatInformation> list = new ArrayList<>();
                list.add(chatInfo);
                ChatLogic.getInstance().forwardMessages(this, list, true, true, false);
                SoBigDataReport.repId("10002.6.17").putInt("name", 6).send();
            } else if (which == 1) {
                // 保存
                if (chatInfo.isRecallMsg()) {
                    ToastUtils.showToast(VideoPreviewActivity.this, VideoPreviewActivity.this.getString(R.string.location_backward_message_recall));
                    return;
                }
                // Chat videos save directly from a complete original file, meaning its length
                // equals videoSize. Otherwise downloadVideo fetches the file and onVideoEvent
                // saves it.
                if (chatInfo.isVideoMsg()) {
                    VideoEntity videoEntity = chatInfo.getVideoEntity();
                    if (!TextUtils.isEmpty(videoEntity.originalVideoUrl) && new File(videoEntity.originalVideoUrl).exists()
                            && videoEntity.videoSize == new File(videoEntity.originalVideoUrl).length()) {
                        saveToAlbum(videoEntity.originalVideoUrl);
                    } else {
                        downloadVideo();
                    }
                } else if (fshareFile != null) {
                    // A download already in progress is left to finish.
                    if (fshareFile.status == FileStatus.PROCESSING) {
                        return;
                    }
                    if (!TextUtils.isEmpty(fshareFile.localPath) && new File(fshareFile.localPath).exists()
                            && fshareFile.status == FileStatus.FINISHED) {
                        saveToAlbum(fshareFile.localPath);
                    } else if (TransactionRegistry.getInstance().getTransaction(fshareFile.transactionId) == null || fshareFile.transactionId == 0){
                        fshareFile.loadType = FileLoadType.DOWNLOAD;
                        FShareLogic.getInstance().downloadWithNetworkCheck(this, fshareFile, chatInfo, false);
                        tvDownloading.setText(getString(R.string.downloading) + "0%");
                        mRlDownloading.setVisibility(View.VISIBLE);
                    }
                }
                SoBigDataReport.repId("10002.6.17").putInt("name", 7).send();
            } else if (which == 2) { // 定位到聊天消息
                ChatLogic.getInstance().openChatAtMessage(this, chatInfo.getTargetId(), chatInfo.getMsgType(), chatInfo.getMsgid2(), chatInfo.getMsgKeyOne());
                SoBigDataReport.repId("10002.6.17").putInt("name", 5).send();
            }
        });
    }

    /**
     * Does nothing while a cluster for this message is pending with state 0. Otherwise it checks
     * storage and network before queueing a DownloadTransaction.
     */
    private void downloadVideo() {
        transactionCluster = TransactionManager.getInstance().getPending(chatInfo.getMsgDbId(), chatInfo.getMsgType());
        if (transactionCluster == null || transactionCluster.state != 0) {
            long storageAvailable = FileCopyUtil.getAvailableStorage();
            // Requires room for the video and also a fixed floor of 104857600 bytes, so 50 MB of
            // free space blocks even a 10 MB video.
            if (chatInfo.getVideoEntity().videoSize > storageAvailable || 104857600L > storageAvailable) {
                HiApplication.getInstance().runOnUIThread(() -> {
                    DialogHelper.getInstance().showTipDialog(VideoPreviewActivity.this, getResources().getString(R.string.video_storage_not_enough_title), getResources().getString(R.string.video_storage_not_enough_content));
                });
                LogUtil.e("vid_plm_ei", "storage not enough: " + "storage_available->" + FileCopyUtil.getAvailableStorage() + "video_size->" + chatInfo.getVideoEntity().videoSize);
                return;
            }
            int networkType = VideoEntity.getNetworkType();
            // Type 2 shows the network-unavailable toast. Type 0, or isFree() being true,
            // downloads at once. Any other type asks for confirmation first.
            if (networkType == 2) {
                Toast.makeText(this, R.string.video_network_not_available, Toast.LENGTH_LONG).show();
            } else if (networkType == 0 || HolyCardLogic.getInstance().isFree()) {
                TransactionManager.getInstance().addPending(new DownloadTransaction(chatInfo, chatInfo.msgInOut), chatInfo);
                transactionCluster = TransactionManager.getInstance().getPending(chatInfo.getMsgDbId(), chatInfo.getMsgType());
                if (transactionCluster != null) {
                    transactionCluster.setCallback(TaskExecutor.getInstance());
                    TaskExecutor.getInstance().submit(transactionCluster);
                    tvDownloading.setText(getString(R.string.downloading) + 0 + "%");
                    mRlDownloading.setVisibility(View.VISIBLE);
                }
            } else {
                DialogHelper.getInstance().showConfirmDialog(this, HiApplication.context.getString(R.string.video_not_wifi_title),
                        HiApplication.context.getString(R.string.video_not_wifi_download_content),
                        HiApplication.context.getString(R.string.video_not_wifi_cancel_text),
                        HiApplication.context.getString(R.string.video_not_wifi_confirm_text), new DialogHelper.ButtonCallback() {

                    @Override
                    public boolean leftLogic() {
                        // Cancel only closes the dialog.
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        TransactionManager.getInstance().addPending(new DownloadTransaction(chatInfo, chatInfo.msgInOut), chatInfo);
                        transactionCluster = TransactionManager.getInstance().getPending(chatInfo.getMsgDbId(), chatInfo.getMsgType());
                        if (transactionCluster != null) {
                            transactionCluster.setCallback(TaskExecutor.getInstance());
                            TaskExecutor.getInstance().submit(transactionCluster);
                            tvDownloading.setText(getString(R.string.downloading) + 0 + "%");
                            mRlDownloading.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Requests a signed playback URL for the file and blocks on execute() until the response
     * arrives. On OK it replaces previewVideoUrl; any other code keeps the old value. Unless the
     * response is null, an fshare report with the request time follows, with zeroed video metrics.
     */
    private void getVideoPreviewUrl(FShareFile fShareFile) {
        // No request is made without a file id.
        if (fShareFile == null || TextUtils.isEmpty(fShareFile.fileId)) {
            LogUtil.w(TAG, "getVideoDownloadSign: fileId is null");
            return;
        }
        long start = System.currentTimeMillis();
        FShareGetVideoSignReq req = new FShareGetVideoSignReq(fShareFile.targetType, fShareFile.targetId, fShareFile.fileId, AccountManager2.getInstance().getUserIdValue(), null, null, 5);
        FShareGetVideoSignResp resp = new FShareGetVideoSignTask(req).execute();
        // A null response ends here without any report.
        if (resp == null) {
            LogUtil.w(TAG, "getVideoPreviewUrl: response is null");
            return;
        }

        long end = System.currentTimeMillis();
        if (resp.code == FShareRespCode.OK) {
            previewVideoUrl = resp.url;
            LogUtil.w(TAG, "getVideoPreviewUrl: previewVideoUrl = " + previewVideoUrl);
        } else {
            LogUtil.w(TAG, "getVideoDownloadSign: get response server error. " + resp.code);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("play_url", TextUtils.isEmpty(mVideoView.getCurrentPlayingUrl()) || mVideoView.getCurrentPlayingUrl().startsWith("http") ? null : mVideoView.getCurrentPlayingUrl());
        if (chatInfo != null) {
            jsonObject.put("s_basemsg_id", String.valueOf(chatInfo.msgKeyOne));
        }
        if (this.fshareFile != null) {
            jsonObject.put("file_id", this.fshareFile.fileId);
        } else if (playSourceData != null) {
            jsonObject.put("file_id", playSourceData.getString("fid"));
        }
        if (playSourceData != null) {
            jsonObject.put("name", playSourceData.getString("name"));
            jsonObject.put("size", playSourceData.getString("fileSize"));
        }
        jsonObject.put("source", playSourceData != null ? playSourceData.getString("source") : "im");
        jsonObject.put("code", resp.code.getCode());
        jsonObject.put("des", resp.code == FShareRespCode.OK ? "success" : "fail");
        jsonObject.put("in_cache", mVideoView.inCache);
        JSONObject videoInfo = new JSONObject();
        videoInfo.put("duration", String.valueOf(0));
        videoInfo.put("frame_rate", String.valueOf(0));
        videoInfo.put("bit_rate", String.valueOf(0));
        videoInfo.put("height", String.valueOf(0));
        videoInfo.put("width", String.valueOf(0));
        // Name and size come from the argument.
        if (fshareFile != null) {
            videoInfo.put("name", fShareFile.fileName);
            videoInfo.put("size", String.valueOf(fShareFile.fileSize));
        }
        jsonObject.put("video_info", videoInfo);
        jsonObject.put("cost", String.valueOf(end - start));
        BusinessReport.report("fshare", start, end, jsonObject);
    }

    /**
     * Takes effect only when called before the next instance runs initParam, which consumes and
     * clears the value; the same holds for the two setters below.
     */
    public static void setsPlaySourceData(JSONObject sPlaySourceData) {
        VideoPreviewActivity.sPlaySourceData = sPlaySourceData;
    }

    public static void setFShareFile(FShareFile fShareFile) {
        sFShareFile = fShareFile;
    }

    public static void setChatInfo(ChatInformation chatInfo) {
        sChatInfo = chatInfo;
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a destroyed activity alive.
     * Messages that arrive after it is collected are dropped.
     */
    public static class ActivityMessageHandler extends Handler {
        public final WeakReference<VideoPreviewActivity> activityRef;

        public ActivityMessageHandler(VideoPreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPreviewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            activity.handleMessage(msg);
        }
    }
}
