/*
 * Control bar for a BDCloudVideoView, with a play/pause button, elapsed time, a seek bar, a
 * duration label and a speed menu. setVideoView must be called before the user taps anything,
 * because the handlers use videoView directly. Player events come in through onPlayerStateChanged
 * and onBufferingUpdate. While playing, a Timer runs ProgressTask every 500 ms, and each run posts
 * updateToolBar back here to refresh the duration, bar and time text; pause, completion, idle and
 * error cancel that timer. Seek bar values are treated as percentages and converted to
 * milliseconds by multiplying by duration / 100, and maxPlayedTime keeps the furthest position
 * passed to setProgress.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.videorender.widget.BDCloudVideoView;

import java.util.Timer;

import com.baidu.hi.utils.LogUtil;

/**
 * 视频播放控制器widget
 *
 */
public class VideoPlayerToolBar extends LinearLayout {

    public static final String TAG = "VideoPlayerToolBar";

    /**
     * 播放器 view
     */
    public BDCloudVideoView videoView;

    /**
     * 播放暂停 按钮
     */
    public ImageView playStateIcon;

    /**
     * 播放的时间， 如00:06
     */
    public TextView playTimeText;

    /**
     * 时间轴
     */
    public SeekBar seekBar;

    /**
     * 视频长度，如 05:00
     */
    public TextView durationText;

    /**
     * 调节播放倍速的呼出按钮
     */
    public TextView speedText;

    /**
     * 进度更新定时器
     */
    public Timer progressTimer = new Timer();

    /**
     * SeekBar滑动事件监听器
     */
    public SeekBarChangeListener seekBarListener;

    /**
     * 监听器
     */
    public OnVideoPlayerListener playerListener;

    /**
     * 已经播放到的最大时长
     */
    public long maxPlayedTime = 0;

    public VideoPlayerToolBar(Context context) {
        this(context, null);
    }

    public VideoPlayerToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.video_player_tool_bar, this);

        playStateIcon = findViewById(R.id.iv_play_state);
        playTimeText = findViewById(R.id.tv_play_time);
        seekBar = findViewById(R.id.sb_play_progress);
        durationText = findViewById(R.id.tv_video_duration);
        speedText = findViewById(R.id.tv_player_speed);

        speedText.setOnClickListener(v -> showSpeedMenu());

        // A finished video restarts from 0 rather than resuming; in any other state the button
        // toggles between pause and start.
        playStateIcon.setOnClickListener(v -> {
            if (isPlayerCompleted()) {
                videoView.reStart(0);
            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }

            // 大数据上报
            SoBigDataReport.repId("10002.6.17").addParam("name", 1).report();
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.i(TAG, "onProgressChanged: " + progress);
                // Ignores fromUser, so the time text follows both drags and timer updates.
                // Example: progress 25 on a 200000 ms video gives 50000 ms, shown as 00:50.
                int seekBarPosition = (int) (progress * 0.01F * getVideoView(VideoPlayerToolBar.this).getDuration());
                setPlayTime(seekBarPosition);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The external listener hears about the release first, then the seek happens here;
                // a completed player is restarted at that position instead of being seeked.
                if (getSeekBarListener(VideoPlayerToolBar.this) != null) {
                    getSeekBarListener(VideoPlayerToolBar.this).onStopTrackingTouch(seekBar);
                }

                int seekToPos = (int) (seekBar.getProgress() * 0.01F * getVideoView(VideoPlayerToolBar.this).getDuration());
                if (isPlayerCompleted()) {
                    getVideoView(VideoPlayerToolBar.this).reStart(seekToPos);
                } else {
                    getVideoView(VideoPlayerToolBar.this).seekTo(seekToPos);
                }
            }
        });
    }

    public final void showSpeedMenu() {
        Context context = getContext();
        if (context == null) return;

        String[] speedArray = context.getResources().getStringArray(R.array.live_replay_speed);
        DialogHelper.getInstance().showItemsDialog(context, "", speedArray, (dialog, view, position, id) -> {
            // 去掉最后一个字符
            String speedStr = (speedArray[position]);
            // Drops the entry's last character; what remains must parse as a float, or parseFloat
            // throws NumberFormatException. When the value is 1.0, the label goes back to the
            // default speed string instead of showing the entry.
            String valueStr = speedStr.substring(0, speedStr.length() - 1);

            videoView.setSpeed(Float.parseFloat(valueStr));
            speedText.setText("1.0".equals(valueStr) ?
                    getContext().getString(R.string.video_player_speed) : speedArray[position]);

            // 复用响应全屏切换的回调
            if (playerListener != null) {
                playerListener.onPlayerFullScreenChanged(false);
            }
        }, true);
    }

    /**
     * 获取已经到达的最大播放时长
     */
    public long getPlayedTime() {
        return this.maxPlayedTime;
    }

    public static SeekBarChangeListener getSeekBarListener(VideoPlayerToolBar toolBar) {
        return toolBar.seekBarListener;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public static BDCloudVideoView getVideoView(VideoPlayerToolBar toolBar) {
        return toolBar.videoView;
    }

    public void setVideoView(BDCloudVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * 当前播放器状态是否为播放完成状态
     */
    public boolean isPlayerCompleted() {
        return videoView != null
                && videoView.getCurrentPlayerState() == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED;
    }

    public void onBufferingUpdate(int bufferProgress) {
        seekBar.setSecondaryProgress(bufferProgress);
    }

    /**
     * 处理播放器状态变化的回调事件，进行UI播放状态更新
     */
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState playerState) {
        // Only PLAYING starts the refresh timer; IDLE, ERROR, PAUSED and COMPLETED stop it through
        // setPlaying(false), while PREPARING and PREPARED leave it untouched. Any other state
        // changes nothing.
        if ((playerState == BDCloudVideoView.PlayerState.STATE_IDLE)
                || (playerState == BDCloudVideoView.PlayerState.STATE_ERROR)) {
            // 空闲或发生错误
            seekBar.setEnabled(false);
            setPlaying(false);
        } else if (playerState == BDCloudVideoView.PlayerState.STATE_PLAYING) {
            // 正在播放
            setPlaying(true);
            updateToolBar();
        } else if (playerState == BDCloudVideoView.PlayerState.STATE_PAUSED) {
            // 暂停播放
            setPlaying(false);
            updateToolBar();
        } else if (playerState == BDCloudVideoView.PlayerState.STATE_PREPARING) {
            // 正在准备
            seekBar.setEnabled(false);
            this.playStateIcon.setEnabled(false);
        } else if (playerState == BDCloudVideoView.PlayerState.STATE_PREPARED) {
            // 准备完毕
            seekBar.setEnabled(true);
            this.playStateIcon.setEnabled(true);
            updateToolBar();
        } else if (playerState == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED) {
            // 播放结束
            seekBar.setEnabled(true);
            // Pins the bar at its max so it shows the end, whatever the last timer tick set.
            seekBar.setProgress(seekBar.getMax());
            setPlaying(false);
        }
    }

    public void setDuration(long duration) {
        // The duration is in milliseconds, but formatElapsedTime takes seconds: 305000 ms becomes
        // 305 s, shown as 05:05.
        durationText.setText(DateUtils.formatElapsedTime(duration / 1000));
    }

    public void setListener(OnVideoPlayerListener listener) {
        this.playerListener = listener;
    }

    public void setPlayTime(long secondPosition) {
        playTimeText.setText(String.format("%s", DateUtils.formatElapsedTime(secondPosition / 1000)));
    }

    /**
     * 更新play or pause 图标
     */
    public void setPlaying(boolean isPlaying) {
        // Any running timer is cancelled before a new one is scheduled, so repeated PLAYING events
        // never leave two timers running; a cancelled Timer cannot accept new tasks, hence the new
        // instance.
        if (isPlaying) {
            playStateIcon.setEnabled(true);
            playStateIcon.setImageResource(R.drawable.ic_video_player_play);
            if (progressTimer != null) {
                progressTimer.cancel();
            }

            progressTimer = new Timer();
            progressTimer.schedule(new ProgressTask(this) ,0,500); // 500毫秒更新一次进度
        } else {
            if (progressTimer != null) {
                progressTimer.cancel();
                // Set to null so later calls skip a timer that has already been cancelled.
                progressTimer = null;
            }
            playStateIcon.setImageResource(R.drawable.ic_video_player_pause);
        }
    }

    /**
     * setProgress
     * @param curMilliSecond current time
     * @param duration all time
     */
    public void setProgress(long curMilliSecond, long duration) {
        LogUtil.d(TAG, "setProgress: curMilliSecond:" + curMilliSecond + ", duration:" + duration);
        // The result is an integer percentage: 45000 ms of 200000 gives 4500000 / 200000 = 22.5,
        // truncated to 22. duration must be non-zero, which updateToolBar ensures by requiring it
        // to be positive.
        seekBar.setProgress((int) (curMilliSecond * 100 / duration));
        // maxPlayedTime only ever grows, so seeking backwards does not lower it.
        if (curMilliSecond > maxPlayedTime) {
            maxPlayedTime = curMilliSecond;
        }
    }

    public void updateToolBar() {
        // Skips the refresh until a video is attached and reports a positive duration, which also
        // keeps setProgress from dividing by zero.
        if (videoView != null && videoView.getDuration() > 0) {
            setDuration(videoView.getDuration());
            setProgress(videoView.getCurrentPosition(), videoView.getDuration());
            setPlayTime(videoView.getCurrentPosition());
        } else {
            LogUtil.w(TAG, "updateToolBar: mVideoView is null or duration <= 0");
        }
    }


    /**
     * 播放器事件监听
     */
    public interface OnVideoPlayerListener {

        /**
         * 全屏切换回调函数
         */
        void onPlayerFullScreenChanged(boolean isFullScreen);

    }

    /**
     * Only onStopTrackingTouch is left abstract, and it is the only method the toolbar calls on
     * this listener, from its own seek bar handler.
     */
    public static abstract class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

    }

}
