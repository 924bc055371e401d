/*
 * A playback control bar that inflates its own layout and drives a BDCloudVideoView given through
 * setMediaPlayerControl. User taps and seek-bar drags become player calls, followed by
 * notifyControllerChanged for the listener. A Timer polls the playback position every half second
 * and posts to mainHandler, and changeState maps the player's current state onto the seek bar,
 * play icon and timer. Most actions do nothing until a player is set, forward and back move by the
 * step given to setStep, and release stops the polling timer.
 */
package com.baidu.hi.videolive.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.videorender.widget.BDCloudVideoView;

import app.messaging.VoipFacade;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 回放播放控制
 */
public class MediaControllerBar extends ConstraintLayout {
    
    public static final String TAG = "MediaControllerBar";

    /**
     * Period of the position Timer in milliseconds, so the position is read about twice a second
     * while playing.
     */
    public static final int POSITION_UPDATE_INTERVAL = 500;

    /**
     * Message codes handled by mainHandler; a RELOAD message carries a Bundle with a long
     * "startPosition" and a String "url".
     */
    public static final int START_PLAY = 1;

    public static final int RELOAD = 2;

    public SeekBar seekBar;

    public ImageView playButton;

    public TextView playedTimeText;

    public TextView durationText;

    public ImageView backButton;
    
    public ImageView forwardButton;

    public TextView speedText;

    public ImageView fullScreenButton;

    public BDCloudVideoView mediaPlayer = null;

    public ControllerOperateListener controllerListener;

    public Timer positionTimer;

    /**
     * Bound to the main looper, so work posted from the timer thread or from cache callbacks runs
     * on the UI thread where views may be touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case START_PLAY: {
                    // Goes through onPlayPauseClick, so this toggles: a player that is already
                    // playing gets paused rather than started.
                    playButton.performClick();
                    break;
                }

                case RELOAD : {
                    Bundle data = msg.getData();
                    if (data != null){
                        // Missing keys read as 0 and null; a null url is then rejected by the
                        // empty check in handleReload.
                        long startPlayPosition = data.getLong("startPosition");
                        String newUrl = data.getString("url");
                        handleReload(startPlayPosition, newUrl);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Latches once setMax gets a positive value, so later polls skip resizing the bar; changeState
     * clears it so the next poll sets the max again.
     */
    public boolean maxInitialized = false;

    /**
     * Set only through setDurationTime and used as the upper clamp in seekToPosition; while it is
     * 0 every seek clamps to 0.
     */
    public int durationMs = 0;

    /**
     * True while the user's finger is on the seek bar; onPositionUpdate then leaves
     * playbackPosition and the progress alone so the thumb does not jump back.
     */
    public boolean dragging = false;

    /**
     * Milliseconds moved by forward and back; while it is 0 those buttons seek to the current
     * position, which seekToPosition ignores.
     */
    public int seekStep = 0;

    /**
     * Last known position in milliseconds, updated by the timer and by seeks, and compared against
     * to skip redundant seeks.
     */
    public int playbackPosition = 0;

    public MediaControllerBar(Context context) {
        super(context);
        // initViews must run first because bindListeners attaches to the views it looks up.
        initViews();
        bindListeners();
    }

    public MediaControllerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindListeners();
    }

    public final void bindListeners(){

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for both drags and programmatic setProgress calls, so the played-time text
                // follows the timer as well as the finger.
                updatePlayedTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging is cleared before the seek so polling resumes; the player only seeks on
                // release, not on every drag step.
                dragging = false;
                seekToPosition(seekBar.getProgress());
                notifyControllerChanged();
            }
        });

        playButton.setOnClickListener(this::onPlayPauseClick);

        forwardButton.setOnClickListener(this::onForwardClick);

        backButton.setOnClickListener((this::onBackClick));

        speedText.setOnClickListener(this::onSpeedClick);

        fullScreenButton.setOnClickListener(this::onFullScreenClick);
    }

    public final void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this
        // ConstraintLayout.
        View rootView = inflater.inflate(R.layout.layout_media_controller_bar, this);
        seekBar = rootView.findViewById(R.ViewIds.skbar_media_controller_progress);
        playButton = rootView.findViewById(R.ViewIds.iv_media_controller_play);
        playedTimeText = rootView.findViewById(R.ViewIds.tv_media_controller_time_played);
        durationText = rootView.findViewById(R.ViewIds.tv_media_controller_time_duration);
        backButton = rootView.findViewById(R.ViewIds.iv_media_controller_back);
        forwardButton = rootView.findViewById(R.ViewIds.iv_media_controller_forward);
        speedText = rootView.findViewById(R.ViewIds.tv_media_controller_time_speed);
        fullScreenButton = rootView.findViewById(R.ViewIds.img_full_screen);

        seekBar.setProgress(0);
        // Starts disabled; the seek bar is turned on by later player states and the play button by
        // updatePlayButton.
        enableControllerBar(false);
    }

    public void setMediaPlayerControl(BDCloudVideoView mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setControllerOperateListener(ControllerOperateListener listener){
        controllerListener = listener;
    }

    /**
     * Runs on the main thread through changeState; playing starts polling, while idle, error,
     * completed and paused stop it.
     */
    private void updatePlayerState(BDCloudVideoView.PlayerState newState){
        if ((newState == BDCloudVideoView.PlayerState.STATE_IDLE) || (newState == BDCloudVideoView.PlayerState.STATE_ERROR)){
            // 空闲或播放错误
            stopPositionTimer();
            seekBar.setEnabled(false);
            updatePlayedTime(mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
            updatePlayButton(true);
        } else if (newState == BDCloudVideoView.PlayerState.STATE_PREPARING){
            // 播放发起准备
            enableControllerBar(false);
        } else if (newState == BDCloudVideoView.PlayerState.STATE_PREPARED){
            // 播放已准备
            seekBar.setEnabled(true);
            // The bar's max is set straight from the player's duration in milliseconds here,
            // independent of the maxInitialized latch.
            seekBar.setMax(mediaPlayer.getDuration());
            updatePlayedTime(mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
            updatePlayButton(true);
        } else if (newState == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED){
            // 播放完成
            stopPositionTimer();
            seekBar.setEnabled(true);
            // A completed video shows the bar full.
            seekBar.setProgress(seekBar.getMax());
            updatePlayButton(true);
        } else if (newState == BDCloudVideoView.PlayerState.STATE_PLAYING){
            // 正在播放
            startPositionTimer();
            seekBar.setEnabled(true);
            updatePlayButton(false);
        } else if (newState == BDCloudVideoView.PlayerState.STATE_PAUSED){
            // 暂停
            stopPositionTimer();
            updatePlayButton(true);
        }
    }

    public void enableControllerBar(boolean enable){
        seekBar.setEnabled(enable);
        playButton.setEnabled(enable);
    }

    /**
     * Nothing happens until a player is set. After completion a tap seeks to 0, which takes the
     * restart branch of seekToPosition.
     */
    private void onPlayPauseClick(View view){
        if (mediaPlayer == null){
            return;
        }

        if (isPlayerCompleted()){
            seekToPosition(0);
        } else if (mediaPlayer.isPlaying()){
            // The icon is switched before the player call, so the button reflects the tap at once.
            updatePlayButton(true);
            mediaPlayer.pause();
        } else {
            updatePlayButton(false);
            mediaPlayer.start();
        }
        notifyControllerChanged();
    }

    private void onForwardClick(View view){
        // Forward is ignored after completion, while back still works and restarts playback
        // through seekToPosition.
        if (isPlayerCompleted()){
            return;
        }

        seekToPosition(playbackPosition + seekStep);
        notifyControllerChanged();
    }

    private void onBackClick(View view){
        // For example, at 5000 ms with a 15000 ms step the target is -10000, which seekToPosition
        // clamps to 0.
        seekToPosition(playbackPosition - seekStep);
        notifyControllerChanged();
    }

    private void onSpeedClick(View view){
        showSpeedDialog();
    }

    private void onFullScreenClick(View view){
        if (controllerListener != null){
            controllerListener.onFullScreen();
        }
    }

    /**
     * The parameters follow an item-click callback with the label array prepended; the label's
     * last character is dropped and the rest parsed as a float, so a label such as "1.5x" sets
     * speed 1.5.
     */
    private void onSpeedSelected(String[] items, AdapterView adapterView, View view, int i, long l){
        if (mediaPlayer == null){
            return;
        }

        String speed = items[i].substring(0, items[i].length() - 1);
        mediaPlayer.setSpeed(Float.parseFloat(speed));
        speedText.setText(items[i]);

        notifyControllerChanged();
    }

    public void notifyControllerChanged(){
        if (controllerListener != null){
            controllerListener.onControllerChanged();
        }
    }

    public final void showSpeedDialog(){

        if (getContext() == null){
            return;
        }

        Resources res =  getContext().getResources();
        String[] speeds = res.getStringArray(R.array.live_replay_speed);

        // The selected index refers to the same speeds array, which is passed on so the label can
        // be read back.
        DialogLogic.getInstance().showListDialogFlag(getContext(), "", speeds, (parent,view,position,id) -> {
            onSpeedSelected(speeds, parent,view,position,id);
        }, true);
    }

    /**
     * Any earlier timer is cancelled first so only one poller runs; TimerTask runs on the Timer's
     * own thread, hence the post to mainHandler, with the first tick at once and then every 500
     * ms.
     */
    public final void startPositionTimer(){
        if (positionTimer != null){
            positionTimer.cancel();
            positionTimer = null;
        }

        positionTimer = new Timer();
        positionTimer.schedule(new TimerTask() {

            private void updatePosition(){
                onPositionUpdate();
            }

            @Override
            public void run() {
                mainHandler.post(this::updatePosition);
            }
        }, 0, POSITION_UPDATE_INTERVAL);
    }

    public final void stopPositionTimer(){
        if (positionTimer != null){
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    /**
     * True shows the start icon for a halted player and false the pause icon; either way the
     * button is enabled again.
     */
    public final void updatePlayButton(boolean haltToPlay){
        if (playButton == null){
            return;
        }

        playButton.setEnabled(true);
        playButton.setImageResource(haltToPlay ? R.drawable.icon_media_controller_toggle_start : R.drawable.icon_media_controller_toggle_pause);
    }

    /**
     * Clamps to 0..durationMs, so with durationMs 60000 a request for 75000 becomes 60000. After
     * completion a restart is used and playbackPosition is reset to 0 for the timer to refill;
     * setProgress also refreshes the played-time text through the seek bar listener.
     */
    public void seekToPosition(int position){

        if (position >= durationMs){
            position = durationMs;
        } else if (position < 0){
            position = 0;
        }

        if ((mediaPlayer != null) && (position != playbackPosition)){
            if (isPlayerCompleted() && (position < durationMs)){
                playbackPosition = 0;
                mediaPlayer.reStart(position);
            } else {
                mediaPlayer.seekTo(position);
                playbackPosition = position;
            }

            setProgress(position);
        }
    }

    /**
     * Reads the state on the calling thread, clears maxInitialized so the next poll sets max and
     * duration again, and applies the state on the main thread.
     */
    public void changeState(){
        if (mediaPlayer == null){
            return;
        }

        BDCloudVideoView.PlayerState newState = mediaPlayer.getCurrentPlayerState();
        maxInitialized = false;
        LogUtil.w(TAG, "player state changed newState = " + newState);
        mainHandler.post(()->updatePlayerState(newState));
    }

    public boolean isPlayerCompleted(){
        return (mediaPlayer != null) && (mediaPlayer.getCurrentPlayerState() == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED);
    }

    public void setDurationTime(int endTime) {
        if (null == durationText){
            return;
        }
        durationMs = endTime;
        // Milliseconds are cut to whole seconds, so 125000 ms shows as "02:05".
        String totalTime = DateUtils.formatElapsedTime(endTime / 1000);
        durationText.setText(totalTime);
    }

    public void setCache(int cache) {
        if (seekBar == null){
            return;
        }

        // Secondary progress shows the buffered amount in the same units as the bar's max, and is
        // only written when it changes.
        if (cache != seekBar.getSecondaryProgress()){
            seekBar.setSecondaryProgress(cache);
        }
    }

    /**
     * A zero max is still applied but does not latch, so the next poll tries again with the
     * player's duration.
     */
    public void setMax(int max){

        if (maxInitialized){
            return;
        }

        if (seekBar != null){
            seekBar.setMax(max);
        }

        setDurationTime(max);

        if (max > 0){
            maxInitialized = true;
        }
    }

    public void setProgress(int progress){
        if (seekBar != null){
            seekBar.setProgress(progress);
        }
    }

    public int getProgress(){
        return seekBar != null ? seekBar.getProgress() : 0;
    }

    /**
     * 设置播放时间
     * @param currentTime 当前播放时间
     */
    public void updatePlayedTime(int currentTime) {
        if (null == playedTimeText){
            return;
        }
        String curTime = DateUtils.formatElapsedTime(currentTime / 1000);
        // 65400 ms becomes 65 s and shows "01:05/", with the slash placed before the separate
        // duration text.
        playedTimeText.setText(String.format("%s/", curTime));
    }

    public void setFullScreenIconVisibility(boolean visibility){
        fullScreenButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the main thread from the timer. A zero reading never overwrites playbackPosition,
     * and the position is kept current even while the bar is hidden, so forward and back still
     * step from the right place.
     */
    public void onPositionUpdate(){
        if (mediaPlayer == null){
            return;
        }

        int newValue = mediaPlayer.getCurrentPosition();
        int oldValue = playbackPosition;

        if (newValue > 0 && isNotDragging()){
            playbackPosition = newValue;
        }

        // 不可见时不更新进度显示
        if (getVisibility() != View.VISIBLE){
            return;
        }

        if (isNotDragging()){
            int duration = mediaPlayer.getDuration();
            if (duration > 0){
                setMax(duration);
                // Progress is only pushed when the position moved since the last poll.
                if (oldValue != newValue){
                    setProgress(newValue);
                }
            }
        }
    }

    /**
     * May be called from another thread, so the seek bar update is posted to the main thread.
     */
    public void onTotalCacheUpdate(long totalCache) {
        mainHandler.post(() -> applyCache(totalCache));
    }

    private void applyCache(long totalCache){
        // The long total is narrowed to int for the seek bar.
        setCache((int) totalCache);
    }

    /**
     * Replaces the stream: an empty url shows a toast and stops; otherwise playback is stopped,
     * the renderer reset and the start position set before the new path is loaded and started.
     */
    public void handleReload(long startPlayPosition, String newUrl){
        VoipFacade.logCallNotice(TAG, "handleReload::" + startPlayPosition + "," + newUrl);

        if (TextUtils.isEmpty(newUrl)){
            VoipFacade.logCallNotice(TAG, "url is empty");
            Utils.postToastTextShort(getContext().getResources().getString(R.string.live_playback_link_empty));
            return;
        }

        if (mediaPlayer != null) {

            mediaPlayer.stopPlayback();
            mediaPlayer.reSetRender();
            mediaPlayer.setInitPlayPosition(startPlayPosition);
            mediaPlayer.setVideoPath(newUrl);
            mediaPlayer.start();
        }
    }

    public void release(){
        // Only the polling timer is stopped; the player itself is left as it is.
        stopPositionTimer();
    }

    public boolean isNotDragging()
    {
        return !dragging;
    }

    public Handler getMainThreadHandler(){
        return mainHandler;
    }

    public String getDescriptionOfResolution(String resolution){

        // Parses text like "1280x720,30": the first comma field is split on x or X and its second
        // part read as the height. Any parse failure, including a null argument, is caught and the
        // "未知" default returned.
        String description = "未知";
        try {
            String[] args = resolution.trim().split(",");
            if (args[0].length() == 0){
                return description;
            }

            String[] rez = args[0].trim().split("[xX]");
            if (rez.length != 2){
                return description;
            }

            int height = Integer.parseInt(rez[1]);
            if (height <= 0){
                return description;
            }

            if (height <= 120){
                description = "120P";
            } else if (height <= 240){
                description = "240P";
            } else if (height <= 360){
                description = "360P";
            } else if (height <= 480){
                description = "480P";
            } else if (height <= 800){
                // Heights up to 800 count as 720P, so a 720 height maps here and anything above
                // 800 maps to 1080P.
                description = "720P";
            } else {
                description = "1080P";
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "getDescriptionOfResolution exception:" + e.getMessage());
        }

        return description;
    }

    public void setStep(int seekStep){
        this.seekStep = seekStep;
    }

    /**
     * onControllerChanged follows user actions (seek release, play or pause, skip, speed choice),
     * and onFullScreen follows a tap on the full-screen button.
     */
    public interface ControllerOperateListener{
        void onControllerChanged();

        void onFullScreen();
    }
}
