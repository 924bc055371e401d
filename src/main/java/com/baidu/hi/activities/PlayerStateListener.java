/*
 * Receives playback callbacks from the BDCloudVideoView of a VideoPreviewActivity and turns them
 * into UI changes and telemetry reports. It reads and writes the activity's package-visible fields
 * directly. startLoadingTime is set when buffering begins and is reset to 0 after a stall or a
 * failure is reported. isLoading is cleared when the first frame is reported, so that report
 * happens once per load. Loading and state changes are posted to the activity's handler, while
 * play results and errors are handled on the calling thread. Each report is a JSON object with the
 * play path, message and file ids, source and video metrics.
 */
package com.baidu.hi.activities;

import com.baidu.hi.utils.FileUtil2;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.videorender.widget.BDCloudVideoView;
import com.baidu.videorender.widget.BDCloudVideoView.PlayerState;

import newhome.VideoNetworkMonitor;

/**
 * 播放状态变更监听
 *
 */
public class PlayerStateListener implements BDCloudVideoView.m {

    private static final String TAG = "VideoPreviewActivity";

    /**
     * Owner whose views, player and timing fields every callback reads and changes; it is held
     * strongly for as long as the listener lives.
     */
    public final VideoPreviewActivity activity;

    public PlayerStateListener(final VideoPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards the play outcome with the file length in bytes and the player's duration, so the
     * network monitor can relate size to time. videoFileLength stays 0 until the activity sets it
     * in initParam or loadFinish.
     */
    @Override
    public void d(boolean success) {
        VideoNetworkMonitor.getInstance().onPlayResult(success,
                activity.videoFileLength, activity.mVideoView.getDuration());
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        LogUtil.w(TAG, "onLoadingStateChanged: " + isLoading + ",   " + activity.mVideoView.isPlaying());
        // Posted so that view changes run on the handler's thread. The isLoading value captured by
        // the lambda picks the branch, not the player's later state.
        activity.handler.post(() -> {
            if (isLoading) {
                // Start of a stall; the matching false callback measures against this timestamp.
                activity.startLoadingTime = System.currentTimeMillis();
                activity.mLoadingView.setVisibility(View.VISIBLE);
                activity.mLoadingView.setAnimation(activity.rotateAnimation);
            } else {
                activity.mLoadingView.setVisibility(View.GONE);
                activity.mLoadingView.clearAnimation();
                if (activity.mVideoView.isPlaying()) {
                    // Hides the controls five seconds after playback resumes.
                    // controlFullScreen(false) clears and reschedules this timer when the user
                    // interacts.
                    activity.handler.postDelayed(() -> activity.controlFullScreen(true), 5000);
                }
                // A value of 0 means no start was recorded or the last stall was already handled,
                // so an end without a start produces no report.
                if (activity.startLoadingTime > 0) {
                    // Default minimum stall length in milliseconds. A config string without a
                    // caton_threshold key yields 0 through getIntValue, which makes every stall
                    // reportable.
                    int catonThreshold = 1000;
                    try {
                        String configString = FeatureGatesLogic.getInstance().getRawValue("send_video_config");
                        if (!TextUtils.isEmpty(configString)) {
                            JSONObject jsonObject = JSON.parseObject(configString);
                            catonThreshold = jsonObject.getIntValue("caton_threshold");
                        }
                    } catch (Exception e) {
                        // A malformed config string keeps the 1000 ms default.
                        LogUtil.e(TAG, "onLoadingStateChanged: ", e);
                    }
                    long stopLoadingTime = System.currentTimeMillis();
                    final long costTime = stopLoadingTime - activity.startLoadingTime;
                    // Short stalls are dropped, for example 400 ms against a 1000 ms threshold.
                    // startLoadingTime is still cleared so the next stall starts fresh.
                    if (costTime < catonThreshold) {
                        activity.startLoadingTime = 0;
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    // Only non-network locations are reported. An empty path or one starting with
                    // http becomes null, while a local file path is sent unchanged.
                    jsonObject.put("play_url", TextUtils.isEmpty(activity.mVideoView.getCurrentPlayingUrl()) ||
                            activity.mVideoView.getCurrentPlayingUrl().startsWith("http") ? null
                            : activity.mVideoView.getCurrentPlayingUrl());
                    if (activity.chatInfo != null) {
                        jsonObject.put("s_basemsg_id", String.valueOf(activity.chatInfo.msgKeyOne));
                    }
                    // The file id comes from the FShareFile when present, otherwise from fid in
                    // the play source data.
                    if (activity.fshareFile != null) {
                        jsonObject.put("file_id", activity.fshareFile.fileId);
                    } else if (activity.playSourceData != null) {
                        jsonObject.put("file_id", activity.playSourceData.getString("fid"));
                    }
                    jsonObject.put("des", "loading end");
                    jsonObject.put("in_cache", activity.mVideoView.inCache);
                    JSONObject videoInfo = new JSONObject();
                    videoInfo.put("duration", String.valueOf(activity.mVideoView.getDuration()));
                    videoInfo.put("frame_rate", String.valueOf(activity.mVideoView.getVideoOutputFramesPerSecond()));
                    videoInfo.put("bit_rate", String.valueOf(activity.mVideoView.getBitRate()));
                    videoInfo.put("height", String.valueOf(activity.mVideoView.getVideoHeight()));
                    videoInfo.put("width", String.valueOf(activity.mVideoView.getVideoWidth()));
                    if (activity.fshareFile != null) {
                        videoInfo.put("name", String.valueOf(activity.fshareFile.fileName));
                        videoInfo.put("size", FileUtil2.formatSize(activity.fshareFile.fileSize));
                    }
                    // Written after the FShareFile values, so the play source name and size
                    // replace them when both objects exist.
                    if (activity.playSourceData != null) {
                        videoInfo.put("name", activity.playSourceData.getString("name"));
                        videoInfo.put("size", activity.playSourceData.getString("fileSize"));
                    }
                    // Without play source data the source is recorded as im.
                    jsonObject.put("source", activity.playSourceData != null ? activity.playSourceData.getString("source") : "im");
                    jsonObject.put("video_info", videoInfo);
                    jsonObject.put("cost", String.valueOf(costTime));

                    // The report spans from the stall start to now, and cost repeats that
                    // difference as a string.
                    BusinessReport.report("player_loading",
                            activity.startLoadingTime,
                            stopLoadingTime, jsonObject);
                    LogUtil.d(TAG, "player_loading report");
                    // Cleared so that one stall produces exactly one report.
                    activity.startLoadingTime = 0;
                }
            }
        });
    }

    /**
     * Runs on the caller's thread without posting to the handler. It resets network monitoring and
     * sends a failure report whose code joins both error values.
     */
    @Override
    public void onPlayerError(int what, int extra) {
        VideoNetworkMonitor.getInstance().reset();
        LogUtil.w(TAG, "onPlayerError: " + what + ",   " + extra);
        long nowTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("play_url", TextUtils.isEmpty(activity.mVideoView.getCurrentPlayingUrl()) ||
                activity.mVideoView.getCurrentPlayingUrl().startsWith("http") ? null
                : activity.mVideoView.getCurrentPlayingUrl());
        if (activity.chatInfo != null) {
            jsonObject.put("s_basemsg_id", String.valueOf(activity.chatInfo.msgKeyOne));
        }
        if (activity.fshareFile != null) {
            jsonObject.put("file_id", activity.fshareFile.fileId);
        } else if (activity.playSourceData != null) {
            jsonObject.put("file_id", activity.playSourceData.getString("fid"));
        }
        // Joins the two player values with an underscore, so what 1 and extra 2 give 1_2.
        jsonObject.put("code", what + "_" + extra);
        jsonObject.put("des", "load fail");
        JSONObject videoInfo = new JSONObject();
        videoInfo.put("duration", String.valueOf(activity.mVideoView.getDuration()));
        if (activity.fshareFile != null) {
            videoInfo.put("name", activity.fshareFile.fileName);
            videoInfo.put("size", FileUtil2.formatSize(activity.fshareFile.fileSize));
        }
        if (activity.playSourceData != null) {
            videoInfo.put("name", activity.playSourceData.getString("name"));
            videoInfo.put("size", activity.playSourceData.getString("fileSize"));
        }
        jsonObject.put("source", activity.playSourceData != null ? activity.playSourceData.getString("source") : "im");
        jsonObject.put("in_cache", activity.mVideoView.inCache);
        videoInfo.put("frame_rate", String.valueOf(activity.mVideoView.getVideoOutputFramesPerSecond()));
        videoInfo.put("bit_rate", String.valueOf(activity.mVideoView.getBitRate()));
        videoInfo.put("height", String.valueOf(activity.mVideoView.getVideoHeight()));
        videoInfo.put("width", String.valueOf(activity.mVideoView.getVideoWidth()));
        jsonObject.put("video_info", videoInfo);

        // The start is startLoadingTime, which is 0 when no loading was being timed.
        BusinessReport.report("player_failed",
                activity.startLoadingTime,
                nowTime, jsonObject);

        // Clears the timer so a later loading end is not measured against the failed attempt.
        activity.startLoadingTime = 0L;
    }

    @Override
    public void onPlayerStateChanged(PlayerState playerState) {
        LogUtil.w(TAG, "onPlayerStateChanged: " + playerState);
        // The toolbar sees every state first, then state-specific handling follows.
        activity.handler.post(() -> {
            activity.videoPlayerToolBar.onPlayerStateChanged(playerState);
            if (playerState == PlayerState.STATE_PREPARING) {
                // 按文件大小和时长估算码率，超过当前带宽时提示
                if (activity.chatInfo != null && activity.chatInfo.getVideoEntity() != null &&
                        activity.chatInfo.getVideoEntity().videoDuration > 0 &&
                        (int) (activity.videoFileLength * 1.0 / 1024 / 1024 * 1000 * 8 / activity.chatInfo.getVideoEntity().videoDuration) > VideoNetworkMonitor.getInstance().getBandwidth()) {
                    // The estimate is file size in MiB times 8000 divided by videoDuration,
                    // truncated to an int. For example, 20 MiB over 10000 gives 16, and the tip is
                    // shown when the monitor's bandwidth is below 16. It only runs for chat videos
                    // with a positive duration, which also rules out division by zero.
                    VideoNetworkMonitor.getInstance().showSlowNetworkTip();
                }
            } else if (playerState == PlayerState.STATE_PREPARED) {
                // Tells the network monitor that preparation finished.
                VideoNetworkMonitor.getInstance().onPrepared();
            } else if (playerState == PlayerState.STATE_ERROR) {
                // Shows the error layout, whose retry button reruns the activity's data load.
                activity.errorLayout.setVisibility(View.VISIBLE);
                SoBigDataReport.repId("10002.6.19").putInt("name", 6).send();
            } else if (playerState == PlayerState.STATE_PLAYING) {
                // 视频首帧渲染后
                if (activity.isLoading.compareAndSet(true, false)) {
                    // compareAndSet lets only the first PLAYING state after a network load report.
                    // Local files never raise isLoading, so they never send this report.
                    long nowTime = System.currentTimeMillis();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("play_url", TextUtils.isEmpty(activity.mVideoView.getCurrentPlayingUrl())
                            || activity.mVideoView.getCurrentPlayingUrl().startsWith("http") ? null
                            : activity.mVideoView.getCurrentPlayingUrl());
                    if (activity.chatInfo != null) {
                        jsonObject.put("s_basemsg_id", String.valueOf(activity.chatInfo.msgKeyOne));
                    }
                    if (activity.fshareFile != null) {
                        jsonObject.put("file_id", activity.fshareFile.fileId);
                    } else if (activity.playSourceData != null) {
                        jsonObject.put("file_id", activity.playSourceData.getString("fid"));
                    }
                    jsonObject.put("des", "first frame");
                    jsonObject.put("in_cache", activity.mVideoView.inCache);
                    JSONObject videoInfo = new JSONObject();
                    videoInfo.put("duration", String.valueOf(activity.mVideoView.getDuration()));
                    videoInfo.put("frame_rate", String.valueOf(activity.mVideoView.getVideoOutputFramesPerSecond()));
                    videoInfo.put("bit_rate", String.valueOf(activity.mVideoView.getBitRate()));
                    videoInfo.put("height", String.valueOf(activity.mVideoView.getVideoHeight()));
                    videoInfo.put("width", String.valueOf(activity.mVideoView.getVideoWidth()));
                    if (activity.fshareFile != null) {
                        videoInfo.put("name", activity.fshareFile.fileName);
                        videoInfo.put("size", FileUtil2.formatSize(activity.fshareFile.fileSize));
                    }
                    if (activity.playSourceData != null) {
                        videoInfo.put("name", activity.playSourceData.getString("name"));
                        videoInfo.put("size", activity.playSourceData.getString("fileSize"));
                    }
                    jsonObject.put("source", activity.playSourceData != null ? activity.playSourceData.getString("source") : "im");
                    jsonObject.put("video_info", videoInfo);
                    // Time to first frame, measured from startLoadingTime.
                    jsonObject.put("cost", String.valueOf(nowTime - activity.startLoadingTime));

                    BusinessReport.report("player_first_frame", activity.startLoadingTime, nowTime, jsonObject);
                    // This extra report is sent only for playback opened with play source data.
                    if (activity.playSourceData != null) {
                        SoBigDataReport.repId("10008.1.68")
                                .putString("url", TextUtils.isEmpty(activity.mVideoView.getCurrentPlayingUrl())
                                        || activity.mVideoView.getCurrentPlayingUrl().startsWith("http") ? null
                                        : activity.mVideoView.getCurrentPlayingUrl())
                                .putString("fid", activity.playSourceData.getString("fid"))
                                .putString("name", activity.playSourceData.getString("name"))
                                .putString("fileSize", activity.playSourceData.getString("fileSize"))
                                .putString("source", activity.playSourceData.getString("source"))
                                .send();
                    }
                }
            } else {
                // States other than the four handled above hide the error layout; preparing and
                // prepared leave it as it is.
                activity.errorLayout.setVisibility(View.GONE);
            }
            // Pause or completion brings the controls back. Because isPlaying is then false,
            // controlFullScreen schedules no auto-hide.
            if (playerState == PlayerState.STATE_PAUSED || playerState == PlayerState.STATE_PLAYBACK_COMPLETED) {
                activity.controlFullScreen(false);
            }
        });
    }
}
