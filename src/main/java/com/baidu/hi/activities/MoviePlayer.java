/*
 * Plays a cloud video full screen through the CyberPlayer SDK and keeps track of where playback
 * stopped. The intent supplies a CloudFile and, optionally, a MoviePlayRecord. When that record
 * has no path, onCreate builds one from the file's play URL and the position stored in
 * PlayRecordDao. On WIFI playback starts at once, with no network the player closes with a toast,
 * and on any other network onCreate sends UIEvent 76, which the main handler answers with a
 * confirmation dialog whose continue button posts to startPlay. The position is written back on
 * pause, error and back, and reset to zero when playback completes normally.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.cyberplayer.sdk.BCyberPlayerFactory;
import com.baidu.cyberplayer.sdk.BEngineManager;
import com.baidu.cyberplayer.sdk.BMediaController;
import com.baidu.cyberplayer.sdk.BVideoView;
import com.baidu.cyberplayer.sdk.BVideoView.OnCompletionListener;
import com.baidu.cyberplayer.sdk.BVideoView.OnErrorListener;
import com.baidu.cyberplayer.sdk.BVideoView.OnInfoListener;
import com.baidu.cyberplayer.sdk.BVideoView.OnPreparedListener;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.database.PlayRecordDao;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.entity.MoviePlayRecord;
import com.baidu.hi.logic.DialogCallback;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.DownloadCallback;
import com.baidu.hi.utils.DownloadCache;
import com.baidu.hi.utils.DownloadTask;
import com.baidu.hi.utils.FileIdUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.PlayReportInfo;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.UIEvent;

import cloud2.CloudFileManager;

/**
 * 视频播放
 */
public class MoviePlayer extends BaseActivity {

    /** 文件对象. */
    CloudFile cloudFile;
    /** 播放记录. */
    MoviePlayRecord moviePlay;
    public static int index;
    /** 播放控制. */
    BMediaController mediaController;
    /** 是否是正常播放. */
    boolean normal = true;

    /**
     * Controls overlay and save tip; playerTip is hidden at start and again just before playback
     * begins.
     */
    RelativeLayout controlLayer, playerTip;
    private Button playerTipSave;
    private ImageView backButton;

    /**
     * Main handler returned from initHandler. Its only case, 76, is the code onCreate sends
     * through UIEvent on a non-WIFI network, and it answers with a continue-or-leave dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 76:
                    // 非WIFI网络下提示用户确认是否继续播放
                    final DownloadTask downloadTask = new DownloadTask();
                    // Registers the file as a download task in DownloadCache before asking the
                    // user, under the same generated id used as the play record's id.
                    downloadTask.id = FileIdUtil.generate(cloudFile.fileId);
                    downloadTask.cloudFile = cloudFile;
                    downloadTask.source = "cloud";
                    DownloadCache.put(
                            downloadTask.id, downloadTask);
                    // The message shows name plus type, size and the current network type; a null
                    // fileSize is shown as a size of 0.
                    DialogLogic.getInstance().showResTwoButtonDialog(MoviePlayer.this
                            .getResources().getString(R.string.video_not_available),
                            cloudFile.fileName + cloudFile.fileType + "\n"
                                    + MoviePlayer.this.getResources().getString(R.string.file_tip_title)
                                    + "："
                                    + FileUtil2.formatFileSize(cloudFile.fileSize == null ? 0 : Long.parseLong(cloudFile.fileSize))
                                    + "\n"
                                    + MoviePlayer.this.getResources().getString(R.string.file_tip_info1)
                                    + com.baidu.hi.utils.NetworkUtil2.getNetworkTypeString()
                                    + MoviePlayer.this.getResources().getString(R.string.file_tip_info2), MoviePlayer.this
                                    .getResources().getString(R.string.button_goon),
                            MoviePlayer.this.getResources().getString(R.string.button_cancel), new DialogCallback() {

                                @Override
                                public boolean leftLogic() {
                                	// Continuing hands off to startPlay, which loads the path and
                                	// seeks to the saved position.
                                	startPlay.sendMessage(new Message());
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    // Cancelling closes the player without starting playback.
                                    finish();
                                    return true;
                                }
                            }).setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(
                                DialogInterface dialog,
                                int keyCode, KeyEvent event) {
                            // Back on the dialog acts like cancel; returning false still lets the
                            // dialog process the key itself.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                finish();
                            }
                            return false;
                        }
                    });
                    break;
            }
        }
	};
    /**
     * Starts playback: loads the record's path, starts it and seeks to the saved position, then
     * sends UIEvent 73 with the file to announce playback. It is reached directly from onCreate on
     * WIFI, or from the dialog's continue button.
     */
    final Handler startPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            playerTip.setVisibility(LinearLayout.GONE);
            videoView.setVideoPath(moviePlay.path);
            videoView.start();
            // seekTo follows start, so a record with a stored position of, say, 125000 continues
            // from that point instead of from the start.
            videoView.seekTo(moviePlay.position);
            DownloadCache.getAll();
            final PlayReportInfo playReportInfo = new PlayReportInfo();
            playReportInfo.cloudFile = cloudFile;
            playReportInfo.id = FileIdUtil.generate(cloudFile.fileId);
            playReportInfo.source = "cloud";
            playReportInfo.type = "movie";
            // 通知播放事件
            UIEvent.getInstance().sendEvent(
                    73,
                    0,
                    0,
                    cloudFile,
                    null
            );
        }
    };
    /**
     * Auto-hides the overlay and the media controller; every message scheduled 3000 ms after the
     * controls appear ends up here.
     */
    Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            controlLayer.setVisibility(LinearLayout.GONE);
            mediaController.hide();
        }
    };
    /**
     * The error listener posts to these handlers, so the toasts run on the thread that created
     * them, which is the thread that built the activity.
     */
    Handler noFileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	Utils.show(R.string.no_movie_tip);
        }
    };
    Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Utils.show(R.string.video_open_failed);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the base class setup throws, the activity closes instead of running the rest with
        // unbound views.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
            return;
        }
        // Swipe-back is off and the screen stays on while the player is open.
        setSwipeBackEnable(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playerTip.setVisibility(LinearLayout.GONE);
        // Controls start visible and are hidden after 3 s unless a tap reschedules the hide.
        controlLayer.setVisibility(LinearLayout.VISIBLE);
        controlHandler.sendMessageDelayed(new Message(), 3000);

        videoView.setMediaController(mediaController);
        mediaController.hide();
        playerTip.setVisibility(LinearLayout.GONE);
        // A record that arrives with a path, as MoviePreview sends it, is used as-is. Otherwise
        // one is built from cloudFile, which must then be non-null.
        if (moviePlay == null || moviePlay.path == null) {
            // 根据云端文件构建播放记录
            moviePlay = new MoviePlayRecord();
            moviePlay.sourceType = 1;
            moviePlay.path = cloudFile.playUrl;
            moviePlay.recordId = FileIdUtil.generate(cloudFile.fileId);
            // 读取播放位置
            MoviePlayRecord moviePlayRecord = PlayRecordDao.getInstance().findById(
                    FileIdUtil.generate(cloudFile.fileId));
            if (moviePlayRecord != null) {
                moviePlay.position = moviePlayRecord.position;
            }
        }
        // WIFI plays at once; no network shows an error and closes; any other connected network
        // sends UIEvent 76 so the user confirms before streaming.
        if ("WIFI".equals(com.baidu.hi.utils.NetworkUtil2.getNetworkTypeString())) {
        	startPlay.sendMessage(new Message());
        } else if (!com.baidu.hi.utils.NetworkUtil2.isNetworkAvailable()) {
            Utils.show(R.string.network_error);
            finish();
        } else {
        	UIEvent.getInstance().sendEvent(
                    76,
                    0,
                    0,
                    null,
                    null
            );
        }
    }

    @Override
    protected void checkFling(int direction) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        // Initialises the CyberPlayer engine with the app's key pair before the layout is chosen.
        // When the factory returns no engine manager, 0 is returned instead of the movie_player
        // layout.
        BEngineManager engineManager = BCyberPlayerFactory
                .createEngineManager();
        if (engineManager != null) {
            engineManager.initCyberPlayerEngine(
                    "YOUR_CYBERPLAYER_AK",
                    "YOUR_CYBERPLAYER_SK");
            return R.layout.movie_player;
        }
        // 播放引擎不可用时不加载布局
        return 0;
    }

    @Override
    protected void initView(Context context) {
        // The casts require the movie_player layout to hold these view types at these ids;
        // onCreate and the listeners use the fields without null checks.
        videoView = (BVideoView) findViewById(R.id.movie);
        mediaController = (BMediaController) findViewById(R.id.mediaController);
        controlLayer = (RelativeLayout) findViewById(R.id.controlLayer);
        backButton = (ImageView) findViewById(R.id.playBack);
        playerTip = (RelativeLayout) findViewById(R.id.playerTip);
        playerTipSave = (Button) findViewById(R.id.playerTipSave);
    }

    @Override
    protected void initParam(Context context) {

        // Reads the optional play record and the cloud file under the same extra keys MoviePreview
        // uses when it starts this activity.
        Activity activity = this;
        moviePlay = (MoviePlayRecord) activity.getIntent().getSerializableExtra("movie_play");
        cloudFile = (CloudFile) activity.getIntent().getSerializableExtra("cloud_file");
    }

    @Override
    protected Handler initHandler() {
        return handler;
    }

    BVideoView videoView;

    @Override
    protected void initListener(Context context) {
        videoView.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared() {
            }
        });

        // set on completion listener
        videoView.setOnCompletionListener(new OnCompletionListener() {

            // normal turns false once the user leaves by back, so only a real end of playback
            // resets the position to 0 and closes the player.
            public void onCompletion() {
                if (normal) {
                    initPosition();
                    finish();
                }
            }
        });

        // set on error listener
        videoView.setOnErrorListener(new OnErrorListener() {
            public boolean onError(int what, int extra) {
                // Error code 302 gets the missing-file message and every other code the generic
                // open failure. The position is saved in both cases so a later open can resume.
                if (what == 302) {
                    noFileHandler.sendMessage(new Message());
                } else {
                    errorHandler.sendMessage(new Message());
                }
                savePosition();
                return false;
            }
        });

        // set on info listener
        videoView.setOnInfoListener(new OnInfoListener() {

            public boolean onInfo(int what, int extra) {
                return false;
            }
        });

        videoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping toggles the controls. Each time they are shown, any pending automatic
                // hide is dropped and a new one is scheduled 3 s later.
                if (controlLayer.getVisibility() == LinearLayout.VISIBLE) {
                    controlLayer.setVisibility(LinearLayout.GONE);
                    mediaController.hide();
                } else {
                    controlLayer.setVisibility(LinearLayout.VISIBLE);
                    mediaController.show();
                    controlHandler.removeCallbacksAndMessages(null);
                    controlHandler.sendMessageDelayed(new Message(), 3000);
                }
            }
        });
        // Same exit path as the back key: mark the exit as user-initiated, store the position,
        // then close.
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                normal = false;
                savePosition();
                finish();
            }
        });
        // Turns a save status into a toast on the main thread; statuses other than the three
        // checked here show nothing.
        final Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String result = (String)msg.obj;
                if("failed".equals(result)){
                    Utils.show(R.string.cloudfile_save_fail);
                } else if("removed".equals(result)) {
                    Utils.show(R.string.delete_movie_tip);
                } else if("neterror".equals(result)) {
                    Utils.show(R.string.network_error);
                }
            }
        };

        playerTipSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks CloudFileManager to save cloudFile; each update is a status array whose
                // second element names the outcome.
                CloudFileManager.getInstance().saveFile(new DownloadCallback() {

                    @Override
                    public void onUpdate(String[] parms) {
                        // A finish status goes to the main handler as a message with what 0 and
                        // obj "finish"; failure statuses go to resultHandler instead.
                        if(parms != null && parms.length >= 2 && parms[1]!=null && "finish".equals(parms[1])) {
                            Message mess = new Message();
                            mess.obj = "finish";
                            handler.sendMessage(mess);
                        }
                        // Each status counts only if the array is non-null, has at least two
                        // elements and has a non-null second element; other shapes are ignored.
                        if(parms != null && parms.length >= 2 && parms[1]!=null && "failed".equals(parms[1])) {
                            Message mess = new Message();
                            mess.obj = "failed";
                            resultHandler.sendMessage(mess);
                        } else if(parms != null && parms.length >= 2 && parms[1]!=null && "removed".equals(parms[1])) {
                            Message mess = new Message();
                            mess.obj = "removed";
                            resultHandler.sendMessage(mess);
                        } else if(parms != null && parms.length >= 2 && parms[1]!=null && "neterror".equals(parms[1])) {
                            Message mess = new Message();
                            mess.obj = "neterror";
                            resultHandler.sendMessage(mess);
                        }
                    }
                }, cloudFile);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is taken. Repeats from a held key (repeat count above 0)
        // fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            normal = false;
            savePosition();
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the position only while playback is under way and not at its end: duration and
     * position must be non-zero and position below duration. For example, 125000 of 600000 is
     * saved, while 0 or 600000 leaves the stored record unchanged.
     */
    void savePosition() {
        if (videoView.getDuration() != 0
                && videoView.getCurrentPosition() != 0
                && videoView.getDuration() > videoView.getCurrentPosition()
                && moviePlay != null) {
            moviePlay.position = videoView.getCurrentPosition();
            PlayRecordDao.getInstance().save(moviePlay);
        }
    }

    @Override
    public void onPause() {
        if (videoView.getCurrentPosition() == 0) {
        }
        // The position is read and saved before the video is paused and before super.onPause.
        savePosition();
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the video paused in onPause before the base class resumes.
        videoView.resume();
        super.onResume();
    }

    /**
     * Runs when playback completes: clears DownloadCache and stores position 0, so the next open
     * of this file starts from the beginning.
     */
    void initPosition() {
        DownloadCache.clear();
        if (moviePlay != null) {
            moviePlay.position = 0;
            PlayRecordDao.getInstance().save(moviePlay);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
