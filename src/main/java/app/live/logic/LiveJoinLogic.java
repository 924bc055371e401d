/*
 * Drives a user's entry into a live broadcast. joinLiveByHttp validates the request and ignores
 * fast repeat taps, then queryLive asks the server over HTTP. The reply leads to one of five
 * outcomes: the replay or ended page, a web details page, the audience path (handleJoinResponse,
 * startLiveRoom), or the streamer path (queryUserConfStatusAndJoin, a permission request,
 * requestCreateMeeting, startLiveAsStreamer). Both paths work on the single LiveRoom held by
 * LiveInteractor, which fillLiveInfo overwrites from the server result. Two delayed serial
 * messages of 5000 ms guard the joins: what 71 leads to onReconnectTimeout on the streamer path,
 * and what 76 leads to onJoinTcpTimeout on the audience path unless onAudienceJoinResponse cancels
 * it first.
 */
package app.live.logic;

import android.Manifest;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import app.permission.PermissionCallback;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.videolive.channel.http.entity.BaseResponse;
import com.baidu.hi.videolive.channel.http.entity.GuestEntity;
import com.baidu.hi.videolive.channel.http.entity.LiveJoinResult;
import com.baidu.hi.videolive.report.LiveReport;
import com.baidu.hi.videolive.view.LiveEndActivity;
import com.baidu.hi.videolive.view.LiveReplayActivity;
import com.baidu.hi.voice.booking.entity.UserAgent;
import com.baidu.hi.voice.persenter.MeetingEntranceHelper;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import account2.AccountManager2;

import app.live.LiveHttpChannel;
import app.live.channel.LiveProtocolChannel;
import app.meeting.callback.ConferenceStateListener;
import app.meeting.callback.LiveEventListener;
import com.baidu.hi.utils.LogUtil;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;
import app.multimedia.ConferenceInfoNotify;
import app.multimedia.ConferenceInfoNotify2;
import app.multimedia.ConferenceManager;
import app.multimedia.ConferenceStatusNotify;

import floatwindow.LiveFloatWindow;

import live.model.LiveRoom;
import live.presenter.LivePresenter;

import java.util.List;

import static live.model.LiveRoom.LiveState.END_LIVE;
import static live.model.LiveRoom.LiveState.INVALID;
import static live.model.LiveRoom.LiveState.JOINING_CONF;
import static live.model.LiveRoom.LiveState.WATCH;
import static live.model.LiveRoom.LiveState.isInConf;
import static live.model.LiveRoom.LiveState.isWatching;

/**
 * 加入直播流程
 */
public class LiveJoinLogic {
    public static final String TAG = "LiveJoinLogic";
    public static final String QUERY_TYPE = "query";
    public static final String CREATE_MEETING_TYPE = "createMeeting";
    /**
     * Wall-clock millis of the last accepted joinLiveByHttp call; it is read and written only
     * there, without a lock.
     */
    public static long lastJoinTime;     //控制频繁点击
    /**
     * Set while a streamer join runs between the conference check and the HTTP reply.
     * queryUserConfStatusAndJoin reads it under the class lock, and every failure branch of the
     * permission and HTTP steps resets it to false, so later joins are not blocked.
     */
    public static volatile boolean joiningMeeting = false;

    /**
     * 通过http方式进入直播
     *
     * @param isGoToReplay 是否进入回看
     */
    @UiThread
    public static void joinLiveByHttp(String liveId, final boolean isGoToReplay) {
        LogUtil.i(TAG, "join http live");
        //状态校验
        if (MeetingEntranceHelper.hasActiveCall()) {
            return;
        }
        if (!canJoinLive(liveId)) {
            return;
        }
        //频繁点击直接返回
        long curTime = System.currentTimeMillis();
        // For example, a tap at 10500 ms after one accepted at 10000 ms gives 500 < 1000 and is
        // ignored. lastJoinTime changes only for accepted taps, so a burst of fast taps does not
        // keep extending the window.
        if (curTime - lastJoinTime < 1000) {
            LogUtil.i(TAG, "频繁操作 忽略本次 join http live");
            return;
        }
        lastJoinTime = curTime;
        queryLive(liveId, isGoToReplay);
    }

    /**
     * Shows the generic failure toast, then applies the retry-state handling in showJoinFailed.
     */
    public static void onJoinFailed() {
        showJoinFailed(null);
    }

    /**
     * 查询当前会议状态后加入直播
     *
     * @param liveId 直播id
     */
    public static void queryUserConfStatusAndJoin(String liveId) {
        LiveEventListener liveEventListener = getLiveJoinManager();
        // The success callback runs on a worker thread. The failure branch only shows the failure
        // and never touches joiningMeeting.
        liveEventListener.onCreateRequest(new LiveEventListener.LiveCallback() {
            @Override
            @WorkerThread
            public void onSuccess(ConferenceManager manager) {
                // The class lock makes checking and raising joiningMeeting a single step, so two
                // callbacks arriving together cannot both start a streamer join.
                synchronized (LiveJoinLogic.class) {
                    LiveRoom live = LiveInteractor.getInstance().getLive();
                    //已经在加入直播会议流程中则忽略
                    if (joiningMeeting || (live != null &&
                            (live.getLiveState() == JOINING_CONF || isInConf(live.getLiveState())))) {
                        LogUtil.i(TAG, "当前已经在加入直播会议流程中 忽略本次 queryUserConfStatusAndJoinConf");
                        return;
                    }
                    // With no host conference, the flag is raised before the permission request is
                    // posted. Otherwise LiveCreateLogic handles the existing conference, and the
                    // flag stays as it was.
                    if (manager.findHostConference() == null) {
                        joiningMeeting = true;
                        postPermissionCheck(liveId);
                    } else {
                        LiveCreateLogic.checkOtherConference(manager);
                    }
                }
            }

            @Override
            public void onFailure() {
                onJoinFailed();
            }
        });
    }

    /**
     * 加入直播之前检查权限,未申请到权限的时候不加入直播
     */
    public static void postPermissionCheck(String liveId) {
        Runnable createRunnable = () -> requestPermissionAndCreate(liveId);
        // requestPermissionAndCreate reads the top activity and requests permissions on the main
        // thread, so it is posted there instead of running on the callback's worker thread.
        ThreadDispatcher.getInstance().postMain(createRunnable);
    }

    /**
     * 请求创建直播权限
     */
    public static void requestPermissionAndCreate(String liveId) {
        BaseActivity topActivity = BaseActivity.getTopActivity();
        // Without an activity no permission callback comes, so the join flag is cleared here.
        if (topActivity == null) {
            joiningMeeting = false;
            return;
        }
        PermissionUtil.PermissionRequestImpl.of(topActivity)
                .groups(PermissionGroups.CAMERA, PermissionGroups.MICROPHONE)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int code, @NonNull List<String> grantedList, @Nullable Object[] data) {
                        // Camera and microphone must both be granted. A partial grant clears the
                        // flag without a toast, unlike the denied branch, which also reports
                        // failure.
                        if (grantedList.contains(Manifest.permission.CAMERA) &&
                                grantedList.contains(Manifest.permission.RECORD_AUDIO)) {
                            LiveJoinLogic.requestCreateMeeting(liveId);
                        } else {
                            joiningMeeting = false;
                        }
                    }

                    @Override
                    public void onPermissionDenied(int code, List<String> deniedList,
                                                   Object[] data, boolean[] never) {
                        joiningMeeting = false;
                        onJoinFailed();
                    }
                }).setMainThread(true).request(false);
    }

    public static void requestCreateMeeting(String liveId) {
        // Set here as well so that direct callers are covered; both callbacks clear it as their
        // first step.
        joiningMeeting = true;
        LiveHttpChannel.joinLive(liveId, new LiveHttpChannel.LiveCallback<BaseResponse<LiveJoinResult>>() {
            @Override
            public void onSuccess(BaseResponse<LiveJoinResult> liveJoinResultBaseResponse) {
                joiningMeeting = false;
                final LiveJoinResult result = liveJoinResultBaseResponse.getData();
                // A missing body counts as a failure even when the code reports success.
                if (result == null) {
                    onJoinFailed();
                    LogUtil.i(TAG, "streamerConfirmJoin, " + liveJoinResultBaseResponse.getMsg());
                    return;
                }
                // A non-success code 1014 is let through like a success, so it reaches the
                // streamer check below. Among the other failure codes, 1011 or a status of -1
                // shows the ended page. Anything else shows the server message in the user's
                // language, and showJoinFailed falls back to the default toast if that message is
                // null or empty.
                if (!liveJoinResultBaseResponse.success()
                        && liveJoinResultBaseResponse.getCode() != 1014) {
                    if (liveJoinResultBaseResponse.getCode() == 1011
                            || result.getStatus() == -1) {
                        showLiveEnded(liveJoinResultBaseResponse, result, liveId);
                    } else {
                        LogUtil.i(TAG, "streamerRealJoin not success, " + liveJoinResultBaseResponse.getCode() + "msg:" + liveJoinResultBaseResponse.getMsg());
                        showJoinFailed(VoipContext.isChineseLocale() ? liveJoinResultBaseResponse.getMsg() : liveJoinResultBaseResponse.getMsgEn());
                    }
                    return;
                }
                // Only the organizer on this platform, or a guest matching isGuestJoinedElsewhere,
                // may start as streamer; anyone else sees the generic failure.
                boolean isAnchor = isSelfInLive(result);
                if (isAnchor) {
                    // 当前用户收到发起者身份, 进入创建逻辑
                    releaseCurrentWatchLive(liveId);
                    startLiveAsStreamer(result);
                } else {
                    onJoinFailed();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                joiningMeeting = false;
                LiveReport.reportJoinError(liveId, 12, statusCode);
                onJoinFailed();
            }
        }, CREATE_MEETING_TYPE);
    }

    /**
     * 以发起者身份加入直播
     */
    @WorkerThread
    public static void startLiveAsStreamer(@NonNull LiveJoinResult result) {
        LiveRoom live = LiveInteractor.getInstance().getOrCreateLive();
        // Both mute states are set to 2 only for a room still in INVALID state, so a room coming
        // from another state keeps its mute settings.
        if (live.getLiveState() == INVALID) {
            live.muteState.setAudioMute(2);
            live.muteState.setVideoMute(2);
        }
        fillLiveInfo(live, result);
        // queryUserConfStatusAndJoin checks JOINING_CONF to ignore a repeated join while this one
        // is in progress.
        live.setLiveState(JOINING_CONF);
        live.setSourceType(result.getStatus());
        ThreadDispatcher.getInstance().postMain(() -> refreshStreamerStatus());
        // Arms the 5000 ms timeout under what 71. If nothing cancels it, onReconnectTimeout
        // records error 11 and hands the room to LiveCreateLogic.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onReconnectTimeout(live), 71, 5000L);
        LiveEventListener liveListener = getLiveJoinManager();
        // Hands the filled room to the protocol channel through its onRoomClosed callback.
        liveListener.onRoomClosed(live);
    }

    // 加入超时检测
    public static void onReconnectTimeout(LiveRoom live) {
        // Error 11 goes into the room's stats before LiveCreateLogic handles the timeout.
        live.statsCollector.errorCode = 11;
        LogUtil.i(TAG, "live reconnect timeout");
        LiveCreateLogic.getInstance().onLiveCreateTimeout(live);
    }

    /**
     * 释放掉当前观看会议
     *
     * @param liveId 要发起的会议id
     */
    public static void releaseCurrentWatchLive(String liveId) {
        LiveRoom live = LiveInteractor.getInstance().getLive();
        // Only a room in WATCH state is released; a room being joined as streamer or already in a
        // conference is left alone.
        if (live == null || live.getLiveState() != WATCH) {
            return;
        }
        // A room with a non-zero retryCount that already holds the requested liveId is kept rather
        // than torn down. An empty room id never matches.
        if (live.retryCount != 0 && !TextUtils.isEmpty(live.liveId) && live.liveId.equals(liveId)) {
            LogUtil.i(TAG, "ignore release current watch live");
            return;
        }
        LogUtil.i(TAG, "streamerConfirmJoin live, release current watch live");
        //如果已是观众，退出当前的观看状态；
        LiveInteractor.getInstance().quitAsAudience();
        LiveInteractor.getInstance().releaseLive();
        // The float window is closed later on the main thread, after the room has already been
        // released here.
        ThreadDispatcher.getInstance().postMain(() -> LiveJoinLogic.stopLiveSession());
    }

    /**
     * 显示直播已结束页面并上报
     */
    public static void showLiveEnded(BaseResponse<LiveJoinResult> liveJoinResultBaseResponse, LiveJoinResult joinContext, String liveId) {
        //直播结束
        LiveEndActivity.startLiveEndActivity(VoipContext.application, joinContext.getLiveId(), joinContext.getLiveUrl(), joinContext.getSubject(), 4);
        // Error 153 is reported with the server response code, keyed by the liveId the user asked
        // for.
        LiveReport.reportJoinError(liveId, 153, liveJoinResultBaseResponse.getCode());
    }

    /**
     * 常规启动哪一场 liveId 直播间流程
     * tcp 加入直播
     */
    public static void startLiveRoom(@NonNull LiveJoinResult result) {
        // Releases any watched room first (subject to the retry rule in releaseCurrentWatchLive),
        // then reuses or creates the shared room and overwrites it with the new result.
        releaseCurrentWatchLive(result.getLiveId());
        final LiveRoom live = LiveInteractor.getInstance().getOrCreateLive();
        fillLiveInfo(live, result);
        // Marks that the TCP join reply has not arrived yet.
        live.tcpJoinPending = true;
        // Arms the 5000 ms audience timeout under what 76. onAudienceJoinResponse cancels it
        // whenever a reply arrives; otherwise onJoinTcpTimeout fails the join and releases the
        // room.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onJoinTcpTimeout(live), 76, 5000L);
        LiveEventListener liveListener = getLiveJoinManager();
        // Passes the room id and conference id to the protocol channel's onDurationUpdate.
        liveListener.onDurationUpdate(live.liveId, live.getConfId());
    }

    // 加入超时检测
    public static void onJoinTcpTimeout(LiveRoom live) {
        LogUtil.i(TAG, "live join tcp timeout");
        // Error 151 is set before reporting so the end report carries it. The room is released
        // last, after showJoinFailed has already inspected it for retry handling.
        live.statsCollector.errorCode = 151;
        LiveReport.reportLiveEnd(live);
        onJoinFailed();
        LiveInteractor.getInstance().releaseLive();
    }

    public static void stopLiveSession() {
        // Closes the floating live window; releaseCurrentWatchLive posts this to the main thread.
        LiveFloatWindow.getInstance().close();
    }

    /**
     * 启动观看流程
     */
    public static void startWatchLive(LiveJoinResult result) {
        // Posted to the main thread because the permission request reads the top activity.
        final Runnable watchRunnable = () -> startWatchAfterPermission(result);
        ThreadDispatcher.getInstance().postMain(watchRunnable);
    }

    public static void handleJoinResponse(@NonNull BaseResponse<LiveJoinResult> liveJoinResultBaseResponse) {
        final LiveJoinResult result = liveJoinResultBaseResponse.getData();
        // Code 1014 opens the web details page with the language tag added after '&', so the URL
        // is expected to carry a query already. With no URL, the 'not begun' message is shown. Any
        // other code goes to the TCP audience join.
        if (liveJoinResultBaseResponse.getCode() == 1014) {
            String liveDetailsUrl = result.getLiveDetailsUrl();
            if (!TextUtils.isEmpty(liveDetailsUrl)) {
                liveDetailsUrl = liveDetailsUrl + "&lang=" + VoiceUtils.getLanguageTag();
                HiAppActivity.launchHiAppActivity(VoipContext.application, liveDetailsUrl, true);
            } else {
                LogUtil.i(TAG, "join live failed, data error liveDetailsUrl 为空");
                showJoinFailed(VoipContext.application.getString(R.string.live_join_not_begin));
            }
        } else {
            startLiveRoom(result);
        }
    }

    /**
     * 点击直播成功之后验证权限
     */
    public static void startWatchAfterPermission(LiveJoinResult result) {
        // A partial grant changes nothing and shows no toast; only a denial reports failure.
        PermissionUtil.PermissionRequestImpl.of(BaseActivity.getTopActivity())
                .groups(PermissionGroups.CAMERA, PermissionGroups.MICROPHONE)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int code, @NonNull List<String> grantedList, @Nullable Object[] data) {
                        if (grantedList.contains(Manifest.permission.CAMERA) &&
                                grantedList.contains(Manifest.permission.RECORD_AUDIO)) {
                            final LiveRoom live = LiveInteractor.getInstance().getOrCreateLive();
                            // The room enters PREPARE with both mute states at 2 before the result
                            // fields are copied in, and the presenter refresh is posted
                            // afterwards.
                            live.setLiveState(LiveRoom.LiveState.PREPARE);
                            live.setSourceType(result.getStatus());
                            live.muteState.setAudioMute(2);
                            live.muteState.setVideoMute(2);
                            fillLiveInfo(live, result);
                            ThreadDispatcher.getInstance().postMain(() -> refreshStreamerStatus());
                        }
                    }

                    @Override
                    public void onPermissionDenied(int code, List<String> deniedList,
                                                   Object[] data, boolean[] never) {
                        onJoinFailed();
                    }
                }).setMainThread(true).request(false);
    }

    public static void queryLive(final String liveId, final boolean isGoToReplay) {
        LiveHttpChannel.joinLive(liveId, new LiveHttpChannel.LiveCallback<BaseResponse<LiveJoinResult>>() {
            @Override
            public void onSuccess(@NonNull BaseResponse<LiveJoinResult> liveJoinResultBaseResponse) {
                final LiveJoinResult result = liveJoinResultBaseResponse.getData();
                // Success, 1014 and 1011 all carry data to act on. Any other code reports error
                // 153 and shows the server message in the user's language.
                if (liveJoinResultBaseResponse.success()
                        || liveJoinResultBaseResponse.getCode() == 1014
                        || liveJoinResultBaseResponse.getCode() == 1011) {
                    // Missing data is reported as error 153 with the response code before the
                    // failure is shown.
                    if (result == null) {
                        LogUtil.i(TAG, "join live failed, data error");
                        LiveReport.reportJoinError(liveId, 153, liveJoinResultBaseResponse.getCode());
                        onJoinFailed();
                        return;
                    }
                    // A broadcast that has ended (code 1011 or status -1) opens replay when
                    // requested, and the ended page otherwise. A successful response whose status
                    // is -1 still counts as ended.
                    if (liveJoinResultBaseResponse.getCode() == 1011 || result.getStatus() == -1) {
                        if (isGoToReplay) {
                            //回看
                            LiveReplayActivity.startLiveReplayActivity(VoipContext.application,
                                    liveId,
                                    result.getLiveUrl(),
                                    result.getSubject());
                        } else {
                            showLiveEnded(liveJoinResultBaseResponse, result, liveId);
                        }
                        return;
                    }
                    boolean isAnchor = isSelfInLive(result);
                    if (isAnchor) {
                        // If isGuestJoinedElsewhere holds and the status is 1, the user first
                        // enters as a viewer. Every other self case goes through the conference
                        // check toward streaming.
                        if (isGuestJoinedElsewhere(result)
                            && result.getStatus() == 1) { //在其他端join过
                            releaseCurrentWatchLive(liveId);
                            startWatchLive(result);
                        } else {
                            queryUserConfStatusAndJoin(liveId);
                        }
                    } else {
                        // Viewers join only when the status is 1. Otherwise a non-guest with a
                        // details URL sees the details page, and everyone else gets the 'not
                        // begun' toast.
                        if (result.getStatus() == 1) {
                            handleJoinResponse(liveJoinResultBaseResponse);
                        } else if (!TextUtils.isEmpty(result.getLiveDetailsUrl()) && !isCurrentUserGuest(result)) {
                            LogUtil.i(TAG, "进入FE预约直播详情页");
                            String loadUrl = result.getLiveDetailsUrl() + "&lang=" + VoiceUtils.getLanguageTag();
                            HiAppActivity.launchHiAppActivity(VoipContext.application, loadUrl, true);
                        } else {
                            LogUtil.i(TAG, "其他端直播准备间，本端观看未开始");
                            Utils.postToastResShort(R.string.live_join_not_begin);
                        }
                    }
                } else {
                    LogUtil.i(TAG, "join live failed, " + liveJoinResultBaseResponse.getMsg());
                    LiveReport.reportJoinError(liveId, 153, liveJoinResultBaseResponse.getCode());
                    showJoinFailed(VoipContext.isChineseLocale() ? liveJoinResultBaseResponse.getMsg() : liveJoinResultBaseResponse.getMsgEn());
                }
            }

            @Override
            public void onFailure(int statusCode) {
                // A transport-level failure is reported as error 12 with the callback's status
                // code.
                LiveReport.reportJoinError(liveId, 12, statusCode);
                onJoinFailed();
            }
        }, QUERY_TYPE);
    }

    public static boolean isSelfInLive(@NonNull LiveJoinResult result) {
        // A missing organizer gives uid -1, which matches only if the account id is also -1.
        long organizerUid = result.getOrganizer() == null ? -1 : result.getOrganizer().getUid();
        UserAgent anchorAgent = result.getLiveAgent();
        return isCurrentUserAgent(organizerUid, anchorAgent) || isGuestJoinedElsewhere(result);
    }

    public static boolean isCurrentUserAgent(long uid, UserAgent uidAgent) {
        // True when the uid is the signed-in user and the agent is absent or reports plat
        // "android". For example, the organizer on another platform gives false.
        return uid == AccountManager2.getInstance().getUserIdValue()
                && (uidAgent == null || "android".equals(uidAgent.getPlat()));
    }

    public static boolean isCurrentUserGuest(LiveJoinResult result) {
        // Scans the guest list for the signed-in uid, skipping null entries. A null or empty list
        // means the user is not a guest.
        List<GuestEntity> guestList = result.getGuestList();
        if (guestList == null || guestList.isEmpty()) {
            return false;
        }
        long uid = AccountManager2.getInstance().getUserIdValue();
        for (GuestEntity entity : guestList) {
            if (entity != null && entity.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGuestJoinedElsewhere(LiveJoinResult result) {
        List<GuestEntity> guestList = result.getGuestList();
        if (guestList == null || guestList.isEmpty()) {
            return false;
        }
        long uid = AccountManager2.getInstance().getUserIdValue();
        // The first entry with the user's uid decides, and later duplicates are not looked at. It
        // gives true when that entry's join flag is false or its plat is "android", so a guest
        // already joined on another platform gives false.
        for (GuestEntity entity : guestList) {
            if (entity != null && entity.getUid() == uid) {
                //未加入过，或在android端加入过
                return !entity.isJoinFlag() || "android".equals(entity.getPlat());
            }
        }
        return false;
    }

    public static void fillLiveInfo(@NonNull LiveRoom live, @NonNull LiveJoinResult result) {
        // Overwrites the shared room's fields from the server result. Each field is assigned
        // whatever its getter returns, including null or zero.
        live.liveId = result.getLiveId();
        live.setCoverUrl(result.getLiveUrl());
        live.setConfId(result.getCid());
        live.setChannelId(result.getSid());
        live.setSubject(result.getSubject());
        live.joinTime = result.getStartTimes();
        live.setPublicLevel(result.getPublicLevel());
        // 根据 有无评论权限
        live.setCommentDisabled((result.getInteractionLevel() & 1) == 0);
        // Joining is allowed only when the recording level is exactly 1.
        live.setAllowJoin(result.getRecordingLevel() == 1);
        live.setVideoMode(result.getCreateSource());
        // The first play URL is used unless it is null or empty, in which case the second is used
        // as it is.
        live.setRelayUrl(TextUtils.isEmpty(result.getPlayUrl1()) ? result.getPlayUrl2() : result.getPlayUrl1());
        live.organizer = result.getOrganizer();
        // With no organizer, deviceId, myUid and staffFlag are not assigned and keep the room's
        // earlier values.
        if (live.organizer != null) {
            live.deviceId = live.organizer.getName();
            live.myUid = live.organizer.getUid();
            live.staffFlag = live.organizer.getCorpId();
        }
        live.setGuestMembers(result.getGuestList());
        live.setPushUrl(result.getPushUrl());
        live.maxViewers = result.getOrderLive();
        live.peakViewers = result.getMediaType();
        live.pauseTime = result.getExpireTime();

        live.setAudienceSpeaking(result.isAudienceSpeaking());
    }

    public static boolean canJoinLive(String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            LogUtil.i(TAG, "join live failed, live id is empty");
            return false;
        }
        LiveRoom live = LiveInteractor.getInstance().getLive();
        // Tapping the broadcast that is already being watched or streamed reopens it from the
        // float window and returns false instead of joining again.
        if (live != null && liveId != null && liveId.equals(live.liveId)
                && (live.getLiveState() == WATCH || isInConf(live.getLiveState()))) {
            LogUtil.i(TAG, "join live, restore current live");
            LiveFloatWindow.getInstance().onFloatClick();
            return false;
        }
        // Any other room in a conference blocks the join with a toast. A room that is only
        // watching another broadcast does not block it; the join paths release it later.
        if (live != null && isInConf(live.getLiveState())) {
            // 正在直播中，不能加入直播
            Utils.postToastResShort(R.string.cannot_join_living);
            LogUtil.i(TAG, "join live return, living");
            return false;
        }

        return true;
    }

    //-----------------------------------callback-----------------------------------
    public static void showJoinFailed(String msgTip) {
        // A null or empty message falls back to the generic failure string.
        if (TextUtils.isEmpty(msgTip)) {
            Utils.postToastResShort(R.string.live_join_failed);
        } else {
            Utils.postToastTextShort(msgTip);
        }
        // After the toast, a failed retry on a watched room is settled. With retryCount 1, the
        // room ends and listeners are told on the main thread; with retryCount 2, only the counter
        // is reset and the room stays as it is.
        LiveRoom liveRoom = LiveInteractor.getInstance().getLive();
        if (liveRoom == null) {
            return;
        }
        // 是切观众
        if (liveRoom.isWatching() && liveRoom.retryCount == 1) {
            LogUtil.i(TAG, "切换观众失败");
            liveRoom.setLiveState(END_LIVE);
            ThreadDispatcher.getInstance().postMain(() -> notifyLiveStateChanged(liveRoom));
        }
        // 切换嘉宾
        else if (liveRoom.isWatching() && liveRoom.retryCount == 2) {
            LogUtil.i(TAG, "切换嘉宾失败");
            liveRoom.retryCount = 0;
        }
    }

    @WorkerThread
    public static void onAudienceJoinResponse(@NonNull LiveRoom live, ConferenceStatusNotify notify) {
        // 清除 tcp 加入超时检测
        ThreadDispatcher.getInstance().cancelWorkMessages(76);
        // Any status other than 200 records error 151 and the raw status, reports them, shows the
        // failure and releases the room, in the same order as onJoinTcpTimeout.
        if (notify.getStatus() != 200) {
            LogUtil.i(TAG, "live join tcp error");
            live.statsCollector.errorCode = 151;
            live.statsCollector.resultCode = notify.getStatus();

            LiveReport.reportLiveEnd(live);
            onJoinFailed();
            LiveInteractor.getInstance().releaseLive();
            return;
        } else {
            LogUtil.i(TAG, "onAudienceJoinLiveResponse");
        }
        // The start time is stored in seconds, not milliseconds.
        live.statsCollector.startTimestamp = System.currentTimeMillis() / 1000L;
        live.setTotalNum(notify.totalNum);
        live.setLiveState(WATCH);
        // A retry join (retryCount 1) resets the counter and only refreshes the presenter; any
        // other join calls LiveAbManager.openLive.
        if (live.retryCount == 1) {
            live.retryCount = 0;
            ThreadDispatcher.getInstance().postMain(() -> notifyLiveRefreshed(live));
        } else {
            LiveAbManager.openLive(null);
        }
    }

    @WorkerThread
    public static void onJoinNotify(@NonNull LiveRoom live, ConferenceInfoNotify notify) {
        // The count is updated on every notify. Guest bookkeeping happens only while watching, and
        // only for the roles live_admin and guest.
        live.setTotalNum(notify.totalNum);
        postAudienceCount(live.getTotalNum());
        if (isWatching(live.getLiveState()) && ("live_admin".equals(notify.role) || "guest".equals(notify.role))) {
            live.addGuest(notify.uid, notify.role, notify.lid);
            ThreadDispatcher.getInstance().postMain(() -> refreshWatchView());
        }
    }

    @WorkerThread
    public static void onRoleChangeNotify(@NonNull LiveRoom live, ConferenceInfoNotify2 notify) {
        // Counterpart of onJoinNotify: the count is always updated, and while watching, a
        // live_admin or guest notify removes that uid from the room's guests.
        live.setTotalNum(notify.totalNum);
        postAudienceCount(live.getTotalNum());
        if (isWatching(live.getLiveState()) && ("live_admin".equals(notify.role) || "guest".equals(notify.role))) {
            live.removeGuest(notify.uid);
            ThreadDispatcher.getInstance().postMain(() -> refreshLiveStatusAfterJoin());
        }
    }

    public static ConferenceStateListener getLiveListener() {
        // The presenter singleton serves as the state listener for the notify helpers below.
        return LivePresenter.getInstance();
    }

    public static LiveEventListener getLiveJoinManager() {
        // The protocol channel singleton receives the create, room and duration requests made by
        // the join paths.
        return LiveProtocolChannel.getInstance();
    }

    public static void postAudienceCount(int totalNum) {
        // Posted so that the listener runs on the main thread, whichever thread delivered the
        // notify.
        ThreadDispatcher.getInstance().postMain(() -> dispatchAudienceCount(totalNum));
    }

    public static void dispatchAudienceCount(int totalNum) {
        getLiveListener().onAudienceCountChanged(totalNum);
    }

    public static void notifyLiveRefreshed(LiveRoom live) {
        // Refreshes the watch info before announcing the state change, both on the presenter.
        getLiveListener().onWatchInfoRefresh();
        getLiveListener().onLiveStateChanged(live);
    }

    public static void notifyLiveStateChanged(LiveRoom live) {
        getLiveListener().onLiveStateChanged(live);
    }

    public static void refreshWatchView() {
        LivePresenter.getInstance().onWatchInfoRefresh();
    }

    public static void refreshStreamerStatus() {
        // Posted after the streamer and watch setups; it calls cancelLiveCreation on the
        // presenter.
        LivePresenter.getInstance().cancelLiveCreation();
    }

    public static void refreshLiveStatusAfterJoin() {
        // Same presenter call as refreshWatchView; posted after a guest is removed.
        LivePresenter.getInstance().onWatchInfoRefresh();
    }
}
