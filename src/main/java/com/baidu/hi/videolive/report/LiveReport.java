/*
 * Builds real-time log entries of type 19 for live sessions and hands each one to ReportManager.
 * The static methods fill the header action and body from a LiveRoom and its statsCollector.
 * reportLiveEnd is the end-of-session entry point. It reports at most once per room, sends a
 * viewer or anchor trace, and then sends a media event if buffer events exist. The traces must go
 * first, because reportMediaEvent can reset the collected stats.
 */
package com.baidu.hi.videolive.report;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.voice.utils.SpilVoipConstant;

import app.messaging.ThreadDispatcher;

import app.live.logic.LiveAbManager;

import java.util.Arrays;

import live.model.LiveRoom;

import playback.PlaybackStats;

/**
 * Real-time log data reporting
 * 实时日志数据上报
 */
public class LiveReport extends LocalLog {
    /**
     * False by default. Only reportMediaEvent sets it, and it is exposed through
     * isReportImmediately.
     */
    public boolean reportImmediately;

    public LiveReport() {
        super();

        reportImmediately = false;
        setLogType(19);
    }

    /**
     * Uses the same action as the viewer trace but carries only the id and the two codes, for join
     * failures that have no room statistics.
     */
    public static void reportJoinError(String liveId, int error, int errorReason) {
        LiveReport joinReport = new LiveReport();
        joinReport.addHeader("action", "live_viewer_trace");
        joinReport.addBody("live_id", liveId);
        joinReport.addBody("joinLiveErrorCode", error);
        joinReport.addBody("joinLiveErrorCode_Reason", errorReason);
        joinReport.report();
    }

    /**
     * Watch live
     *
     * 观看直播
     *
     * @param liveRoom Live Room Instance
     *                 直播房间实例
     */
    public static void reportViewerTrace(@NonNull LiveRoom liveRoom) {
        LiveReport report = new LiveReport();
        report.addHeader("action", "live_viewer_trace");
        report.addBody("cid", liveRoom.getConfId());
        report.addBody("live_id", liveRoom.liveId);
        report.addBody("subject", liveRoom.getSubject());
        report.addBody("public_level", liveRoom.getPublicLevel());
        report.addBody("recording_level",  liveRoom.isAllowJoin() ? 1 : 0);
        report.addBody("live_url",  liveRoom.getCoverUrl());
        report.addBody("push_url", liveRoom.getPushUrl());
        report.addBody("play_url1", liveRoom.getRelayUrl());

        //开始观看时间
        report.addBody("startTime", liveRoom.statsCollector.startTimestamp);
        //退出观看时间
        report.addBody("exitTime", liveRoom.statsCollector.endTimestamp);

        //观看时长
        PlaybackStats stats = liveRoom.statsCollector;
        // A negative span is clamped to zero. For example, endTimestamp 0 with startTimestamp 5000
        // gives -5000, which is reported as 0.
        long duration = stats.endTimestamp - stats.startTimestamp;
        if (duration <= 0) {
            duration = 0;
        }

        report.addBody("liveDuration", duration);
        report.addBody("joinLiveErrorCode", liveRoom.statsCollector.errorCode);
        report.addBody("joinLiveErrorCode_Reason", liveRoom.statsCollector.resultCode);
        report.addBody("LiveStopCode",liveRoom.statsCollector.stopCode );
        report.addBody("LiveStopCode_Reason", liveRoom.statsCollector.errorCount);
        report.report();
    }

    /**
     * 主播直播
     * @param liveRoom   Live Room Instance
     */
    public static void reportAnchorTrace(@NonNull LiveRoom liveRoom) {
        LiveReport report = new LiveReport();
        report.addHeader("action", "live_anchor_trace");
        report.addBody("cid", liveRoom.getConfId());
        report.addBody("live_id", liveRoom.liveId);
        report.addBody("subject", liveRoom.getSubject());
        report.addBody("public_level", liveRoom.getPublicLevel());
        report.addBody("recording_level", liveRoom.isAllowJoin() ? 1 : 0);
        report.addBody("live_url",  liveRoom.getCoverUrl());
        report.addBody("push_url", liveRoom.getPushUrl());

        //开始直播时间
        report.addBody("startTime", liveRoom.statsCollector.startTimestamp);

        //退出直播时间
        report.addBody("exitTime", liveRoom.statsCollector.endTimestamp);

        //直播时长
        PlaybackStats stats = liveRoom.statsCollector;
        long duration = stats.endTimestamp - stats.startTimestamp;
        if (duration <= 0) {
            duration = 0;
        }
        report.addBody("liveDuration", duration);

        report.addBody("joinLiveErrorCode", liveRoom.statsCollector.errorCode);
        report.addBody("joinLiveErrorCode_Reason", liveRoom.statsCollector.resultCode);
        report.addBody("LiveStopCode", liveRoom.statsCollector.stopCode);
        report.addBody("LiveStopCode_Reason", liveRoom.statsCollector.errorCount);

        // Arrays.toString renders the state list as text such as "[a, b]". An empty list gives
        // "[]".
        report.addBody("is_background", Arrays.toString(liveRoom.statsCollector.stateChanges.toArray(new String[0])));

        report.addBody("sdk_ctl_addr", SpilVoipConstant.cachedHost);
        report.addBody("sdk_media_addr", SpilVoipConstant.cachedIp);
        report.addBody("role", liveRoom.getRoleName()); // 用户角色
        report.addBody("scene", liveRoom.statsCollector.liveStatus);
        // The Flutter switch is sent as the string "1" or "0".
        report.addBody("flutter_livecast_config", LiveAbManager.canUseFlutter() ? "1" : "0");

        report.report();
    }

    /**
     * live media event
     *
     * 直播媒体事件上报
     *
     * @param liveRoom  Live Room Instance
     *                  直播房间实例
     */
    public static void reportMediaEvent(@NonNull LiveRoom liveRoom) {
        LiveReport report = new LiveReport();
        // The flag is set before report() so that it is already true when ReportManager receives
        // the entry.
        report.reportImmediately = true;
        report.addHeader("action", "live_viewer_media_event");
        report.addBody("cid", liveRoom.getConfId());
        report.addBody("live_id", liveRoom.liveId);
        report.addBody("play_url", liveRoom.getRelayUrl());
        report.addBody("buffer", liveRoom.statsCollector.bufferEvents);
        report.addBody("Error", liveRoom.statsCollector.errorInfo);
        report.report();

        // Pending dispatcher work messages with code 81 are cancelled once the event has been
        // sent.
        ThreadDispatcher.getInstance().cancelWorkMessages(81);
        // Stats are cleared unless the live has ended, so the next media event carries only new
        // events. After END_LIVE, the data is kept.
        if(liveRoom.getLiveState() != LiveRoom.LiveState.END_LIVE) {
            liveRoom.statsCollector.reset();
        }

    }

    /**
     * Report single consumption data
     * 上报单次消费数据
     *
     * @param liveRoom Instance Room class
     *                 直播房间类实例
     */
    public static void reportLiveEnd(LiveRoom liveRoom) {
        // The reconnecting field serves as the once-only guard. It is set before any report is
        // sent, so a second call returns immediately.
        if(liveRoom == null || liveRoom.reconnecting) {
            //每个直播间只上报一次
            return;
        }
        liveRoom.reconnecting = true;
        if (liveRoom.isWatching()) {
            reportViewerTrace(liveRoom);
        } else {
            reportAnchorTrace(liveRoom);
        }
        // A media event is sent only when at least one buffer event was recorded.
        if(liveRoom.statsCollector.bufferEvents.size() > 0) {
            reportMediaEvent(liveRoom);
        }
    }

    @Override
    public boolean isReportImmediately() {
        return reportImmediately;
    }

    /**
     * Every static method above ends by calling this method once.
     */
    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
