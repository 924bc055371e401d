/*
 * Shows a received chat video's thumbnail and drives its download and playback, with the video
 * located from the ChatInformation that TransactionManager holds as current. initParam picks up
 * that message and loads the thumbnail, and onCreate plays the file at once if it is already on
 * disk. Tapping the control image either plays the local file or, after storage and network
 * checks, queues a DownloadTransaction on TaskExecutor. Download progress and results arrive as
 * OnVideoEvent posts on the app's Otto bus, filtered to this message, and each result re-reads the
 * pending TransactionCluster to pick the progress, error or play-icon view. onDestroy cancels any
 * download still tracked and not in state 3.
 */
package com.baidu.hi.activities.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.PictureWallActivity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.video.otto.OnVideoEvent;
import com.baidu.hi.widget.progress.CustomProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import com.facebook.drawee.drawable.ScalingUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import chat.message.DownloadTransaction;
import chat.message.TransactionCluster;
import chat.message.TransactionManager;

import app.config10.DisplayConfig;

public class PreviewVideoDetails extends BaseActivity {

    public static final String TAG = "PreviewVideoDetails";
    /**
     * 错误文案
     */
    private TextView errorTxt;
    /**
     * 视频进度条
     */
    private CustomProgressBar customProgressBar;
    /**
     * 进度文案（%）
     */
    private TextView progressTxt;
    private Button backBtn;
    private ImageButton goPicWallBtn;
    public ChatInformation chatInfo;
    /**
     * 视频缩略图
     */
    public SimpleDraweeView displayImg;

    /**
     * 视频下载状态切换控制(播放，重新下载)
     */
    private ImageView controlImg;
    /**
     * The cluster from the latest initViewsAccordingToParams lookup; it stays set after
     * clearPending so that onDestroy can still cancel it.
     */
    private TransactionCluster transactionCluster;
    /**
     * True only between onResume and onPause, so a finished download starts the player only while
     * this screen is in the foreground.
     */
    private boolean showNotification;

    private final Handler mUIHandler = new VideoDetailsHandler(this);
    public static final String SELF = "self";
    public boolean isSelf;
    public TextView freeDataTips;

    /**
     * 根据下载状态挑选显示视图
     *
     * @param msgDbId 消息在DB中的主键
     * @param msgType 消息类型
     */
    private void initViewsAccordingToParams(long msgDbId, int msgType) {
        // A null result leaves every view as it is, and transactionCluster becomes null, so
        // onDestroy will not cancel anything.
        transactionCluster = TransactionManager.getInstance().getPending(msgDbId, msgType);
        if (transactionCluster == null) {
            return;
        }
        int state = transactionCluster.getState();
        int index = transactionCluster.getIndex();
        errorTxt.setVisibility(View.GONE);
        // State 0 hides the control image but shows the bar at 0% only for index 0 or 3; other
        // indexes hide both progress views. States 1 and 2 show the fail icon and error text, and
        // any other state, including 3, shows the play icon.
        if (state == 0) {
            controlImg.setVisibility(View.GONE);
            switch (index) {
                case 0:
                case 3:
                    customProgressBar.setVisibility(View.VISIBLE);
                    progressTxt.setVisibility(View.VISIBLE);
                    customProgressBar.setProgress(0f);
                    progressTxt.setText(0 + "%");
                    break;
                default:
                    customProgressBar.setVisibility(View.GONE);
                    progressTxt.setVisibility(View.GONE);
                    break;
            }
        } else if (state == 1 || state == 2) {
            customProgressBar.setVisibility(View.GONE);
            progressTxt.setVisibility(View.GONE);
            controlImg.setVisibility(View.VISIBLE);
            controlImg.setImageResource(R.drawable.preview_video_fail);
            errorTxt.setVisibility(View.VISIBLE);
        } else {
            customProgressBar.setVisibility(View.GONE);
            progressTxt.setVisibility(View.GONE);
            controlImg.setVisibility(View.VISIBLE);
            controlImg.setImageResource(R.drawable.preview_video_playicon);
        }

        // After a result state (1, 2 or 3) the pending entry is cleared, so a later tap queues a
        // fresh transaction.
        if (state == 2 || state == 3 || state == 1) {
            TransactionManager.getInstance().clearPending();
        }
    }

    /**
     * 展示视频缩略图
     */
    private void showVideoThumbnail(@NonNull ChatInformation chatInfo, SimpleDraweeView iv) {
        // The view and the Fresco decode are both sized to the full screen, and FIT_CENTER then
        // letterboxes the frame inside it.
        final int width = DisplayConfig.getInstance().getScreenWidth();
        final int height = DisplayConfig.getInstance().getScreenHeight();
        final ResizeOptions resizeOptions = new ResizeOptions(width, height);
        final ViewGroup.LayoutParams llLayoutParams = new RelativeLayout.LayoutParams(width, height);
        // 获取视频文件
        final VideoEntity videoEntity = chatInfo.getVideoEntity();
        if (iv != null) {
            iv.setLayoutParams(llLayoutParams); //根据屏幕尺寸设置加载图片大小
        }
        // The thumbnail file name is thumbMD5 plus ".jpg", or null when there is no entity or no
        // MD5. Message types 2 and 6 pass getOppositeOwner as the owner id, and all others pass
        // getOppositeUid.
        FrescoImageLoader.getInstance().loadVideoThumb((videoEntity != null && !TextUtils.isEmpty(videoEntity.thumbMD5)) ? videoEntity.thumbMD5 + ".jpg" : null, (chatInfo.getMsgType() == 2 || chatInfo.getMsgType() == 6) ? chatInfo.getOppositeOwner() : chatInfo.getOppositeUid(), resizeOptions, iv, true);
        if (iv != null) {
            iv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.preview_video_detail;
    }

    @Override
    public void checkFling(int direction) {

    }

    @Override
    public void initListener(Context context) {
        goPicWallBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(PreviewVideoDetails.this, PictureWallActivity.class);
                // Chat id and type come from ChatLogic's current chat rather than from chatInfo,
                // while the message key selects the starting picture.
                long chatId = ChatLogic.getInstance().getCurrentChatId();
                int chatType = ChatLogic.getInstance().getCurrentChatType();
                intent.putExtra("chat_id", chatId);
                intent.putExtra("chat_type", chatType);
                intent.putExtra("CURRENT_PICTURE_ITEM", chatInfo.getMsgKeyOne());

                startActivity(intent);
            }
        });
        controlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoEntity videoEntity = chatInfo.getVideoEntity();
                if (videoEntity == null) {
                    LogUtil.e(TAG, "getMsgBody:" + chatInfo.getMsgBody());
                    Utils.showErrorToastRes(R.string.invalid_parameter);
                } else if (!TextUtils.isEmpty(videoEntity.originalVideoUrl) && new File(videoEntity.originalVideoUrl).exists()) {
                    SystemIntentUtil.startPlayMedia(PreviewVideoDetails.this, videoEntity.originalVideoUrl, "video/mp4");
                } else {
                    long storageAvailable = FileCopyUtil.getAvailableStorage();
                    // Download needs room for the video and also a fixed floor of 104857600 bytes
                    // (100 MiB). For example, a 50 MiB video with 80 MiB free still gets the
                    // storage dialog, because 80 MiB is below the floor.
                    if (chatInfo.getVideoEntity().videoSize > storageAvailable
                            || 104857600L > storageAvailable) {
                        HiApplication.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogLogic.getInstance().showConfirmDialog(PreviewVideoDetails.this, getResources().getString(R.string.video_storage_not_enough_title),
                                        getResources().getString(R.string.video_storage_not_enough_content));
                            }
                        });
                        LogUtil.e("vid_plm_ei", "storage not enough: storage_available->" + FileCopyUtil.getAvailableStorage() + "video_size->" +
                                chatInfo.getVideoEntity().videoSize);
                    } else {
                        // netType 2 only shows a toast. Any other non-zero type needs confirmation
                        // unless HolyCardLogic reports free data, and type 0 downloads straight
                        // away.
                        int netType = VideoEntity.getNetworkType();
                        if (netType == 2) {
                            Toast.makeText(PreviewVideoDetails.this, R.string.video_network_not_available, Toast.LENGTH_LONG).show();
                        } else if (netType != 0 && !HolyCardLogic.getInstance().isFree()) {
                            HiApplication.getInstance().runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogLogic.getInstance().showSimpleDialog(BaseActivity.getTopActivity(), HiApplication.context.getString(R.string.video_not_wifi_title), HiApplication.context.getString(R.string.video_not_wifi_download_content),
                                            HiApplication.context.getString(R.string.video_not_wifi_cancel_text), HiApplication.context.getString(R.string.video_not_wifi_confirm_text), new DialogLogic.DialogListener() {

                                                @Override
                                                public boolean rightLogic() {
                                                    // Same steps as the unconfirmed branch below: queue
                                                    // the transaction, fetch the cluster back by message
                                                    // id and type, and submit it with TaskExecutor as
                                                    // its callback.
                                                    TransactionManager.getInstance().addPending(new DownloadTransaction(chatInfo, isSelf), chatInfo);
                                                    TransactionCluster trans = TransactionManager.getInstance().getPending(chatInfo.getMsgDbId(), chatInfo.getMsgType());
                                                    if (trans != null) {
                                                        trans.setCallback(TaskExecutor.getInstance());
                                                        TaskExecutor.getInstance().submit(trans);
                                                    }
                                                    // Re-reading the pending cluster points
                                                    // transactionCluster at the new download and
                                                    // switches the screen to the progress view.
                                                    initViewsAccordingToParams(chatInfo.getMsgDbId(), chatInfo.getMsgType());
                                                    return true;
                                                }

                                                @Override
                                                public boolean leftLogic() {

                                                    return true;
                                                }
                                            });
                                }
                            });
                        } else {
                            TransactionManager.getInstance().addPending(new DownloadTransaction(chatInfo, isSelf), chatInfo);
                            TransactionCluster trans = TransactionManager.getInstance().getPending(chatInfo.getMsgDbId(), chatInfo.getMsgType());
                            if (trans != null) {
                                trans.setCallback(TaskExecutor.getInstance());
                                TaskExecutor.getInstance().submit(trans);
                            }
                            initViewsAccordingToParams(chatInfo.getMsgDbId(), chatInfo.getMsgType());
                        }
                    }
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewVideoDetails.this.finish();
            }
        });
    }

    @Override
    public void initParam(Context context) {
        // The message to preview is handed over through TransactionManager, not the Intent;
        // without it the activity closes.
        chatInfo = TransactionManager.getInstance().getCurrentInformation();
        if (chatInfo == null) {
            finish();
            return;
        }
        // Passed unchanged into each DownloadTransaction created here.
        isSelf = getIntent().getBooleanExtra(SELF, false);
        showVideoThumbnail(chatInfo, displayImg);
    }

    @Override
    public void initView(Context context) {
        freeDataTips = findViewById(R.id.free_data_tips_in_video_preview);
        displayImg = findViewById(R.id.display_img);
        customProgressBar = findViewById(R.id.video_progressbar);
        progressTxt = findViewById(R.id.progress_txt);
        controlImg = findViewById(R.id.control_img);
        errorTxt = findViewById(R.id.error_txt);
        backBtn = findViewById(R.id.back_btn);
        freeDataTips.setVisibility(HolyCardLogic.getInstance().isFree() ? View.VISIBLE : View.GONE);
        goPicWallBtn = findViewById(R.id.btn_go_pic_wall);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Registration comes before the null check, so onDestroy's unregister always has a
        // registration to match.
        HiApplication.getInstance().ottoEventRegister(this);
        if (chatInfo == null) {
            return;
        }
        VideoEntity videoEntity = chatInfo.getVideoEntity();
        if (videoEntity == null) {
            finish();
            return;
        } else if (!TextUtils.isEmpty(videoEntity.originalVideoUrl)
                && new File(videoEntity.originalVideoUrl).exists()) {
            // An already downloaded video opens in the system player as soon as the screen is
            // created.
            SystemIntentUtil.startPlayMedia(PreviewVideoDetails.this, videoEntity.originalVideoUrl, "video/mp4");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        showNotification = false;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeColor(0, R.bool.statubar_is_light);
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        showNotification = true;
    }

    /**
     * Events for any other message id or type are ignored. Code 1 updates the bar and the
     * truncated percent text, so 42.7 shows "42%". Code 0 handles completion, code 2 toasts and
     * refreshes the views, and code 3 closes the screen.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe
    public void onVideoEvent(OnVideoEvent event) {
        if (chatInfo == null) {
            return;
        }
        if (event.msgId != chatInfo.msgDbId || event.msgType != chatInfo.msgType) {
            return;
        }
        int eventCode = event.eventCode;
        if (eventCode == 1) {
            if (chatInfo.getMsgDbId() == event.msgId && chatInfo.getMsgType() == event.msgType) {
                customProgressBar.setProgress(event.progress);
                progressTxt.setText((int) event.progress + "%");
            }
        } else if (eventCode == 0) {
            VideoEntity videoEntity = chatInfo.getVideoEntity();
            // The downloaded path is stored on the entity, so a later tap plays it instead of
            // downloading again.
            if (!TextUtils.isEmpty(event.videoPath) && new File(event.videoPath).exists()) {
                if (videoEntity != null) {
                    videoEntity.originalVideoUrl = event.videoPath;
                }
                if (showNotification) {
                    SystemIntentUtil.startPlayMedia(PreviewVideoDetails.this, event.videoPath, "video/mp4");
                }
            }
            // A size of 0 in the event leaves the stored videoSize unchanged.
            if (event.videoSize != 0 && videoEntity != null) {
                videoEntity.videoSize = event.videoSize;
            }
            initViewsAccordingToParams(chatInfo.msgDbId, chatInfo.msgType);
        } else if (eventCode == 2) {
            Toast.makeText(PreviewVideoDetails.this, R.string.video_expiration, Toast.LENGTH_LONG).show();
            initViewsAccordingToParams(chatInfo.msgDbId, chatInfo.msgType);
        } else if (eventCode == 3) {
            PreviewVideoDetails.this.finish();
        }
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        // 取消未完成的下载
        if (transactionCluster != null && transactionCluster.getState() != 3) {
            transactionCluster.cancel();
        }
        super.onDestroy();
    }

    @Override
    public Handler initHandler() {
        return mUIHandler;
    }

    /**
     * Holds the activity weakly so that queued messages do not keep a destroyed screen alive. Only
     * what code 131128 is handled, with msg.obj read as a Boolean that shows or hides the
     * free-data tip.
     */
    public static class VideoDetailsHandler extends Handler {
        public final WeakReference<PreviewVideoDetails> detailsRef;

        public VideoDetailsHandler(PreviewVideoDetails context) {
            detailsRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            PreviewVideoDetails context = detailsRef.get();
            if (null == context) {
                return;
            }
            if (msg.what == 131128) {
                context.freeDataTips.setVisibility((Boolean) msg.obj ? View.VISIBLE : View.GONE);
            }
        }
    }
}
