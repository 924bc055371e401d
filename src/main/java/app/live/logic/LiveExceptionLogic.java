/*
 * Handles events that interrupt a live session: refreshing live data after an audience member
 * reconnects, an incoming call during a live, the end of a live, and stop-live requests. State
 * changes are written to the LiveRoom, and the UI is told through LivePresenter acting as
 * ConferenceStateListener; each notification here is posted to the main thread through
 * ThreadDispatcher. Commands go out through LiveProtocolChannel. lastErrorCode records how the
 * live ended: 0 after the reconnect query reports the end, 1 for an incoming call, and 6 for
 * handleLiveEnded.
 */
package app.live.logic;

import android.text.TextUtils;

import account2.AccountManager2;
import app.live.LiveHttpChannel;
import app.live.channel.LiveProtocolChannel;
import app.meeting.callback.ConferenceStateListener;
import app.meeting.callback.LiveEventListener;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.multimedia.IncomingNotify;

import com.baidu.hi.videolive.channel.http.entity.BaseResponse;
import com.baidu.hi.videolive.channel.http.entity.LiveJoinResult;
import com.baidu.hi.voice.booking.entity.OrganizerEntity;
import com.baidu.hi.voice.view.AnotherIncomingCall;
import com.baidu.hi.voip.VoipContext;

import live.model.LiveRoom;
import live.presenter.LivePresenter;

import org.jetbrains.annotations.NotNull;

/**
 * Live stream exception handling logic
 */
public class LiveExceptionLogic {
    public static final String TAG = "LiveExceptionLogic";

    /******************** 观众侧网络重连 刷新直播数据 ***********************/

    /**
     * 观众侧网络恢复后，重新查询并刷新直播信息
     */
    public static void reconnectAudience(@NotNull final LiveRoom live) {
        VoipFacade.logCallNotice(TAG, "audienceNetReconnect refresh live info");
        //查询
        LiveHttpChannel.joinLive(live.liveId, new LiveHttpChannel.LiveCallback<BaseResponse<LiveJoinResult>>() {

            @Override
            public void onSuccess(BaseResponse<LiveJoinResult> response) {

                // The codes 403, 1001 and 1011 are tested before success(), so they never reach
                // the refresh branch. That branch also needs non-null data with a non-empty live
                // id, and a response matching no branch changes nothing.
                LiveJoinResult liveJoinResult = response.getData();
                //没有权限
                if (response.getCode() == 403 || response.getCode() == 1001) {
                    VoipFacade.logCallNotice(TAG, "audienceNetReconnect no permission");
                    //触发通知页面
                    LiveRoom watchLive = LiveInteractor.getInstance().getLive();
                    // The no-permission page is shown only if the live being watched now is this
                    // same live, compared by id.
                    if (watchLive != null && watchLive.liveId != null && watchLive.liveId.equals(live.liveId))
                        ThreadDispatcher.getInstance().postMain(() -> notifyAudienceNoPermission());
                } else if (response.getCode() == 1011) {
                    //会议已结束
                    VoipFacade.logCallNotice(TAG, "audienceNetReconnect live end");
                    //触发通知页面
                    live.setLiveState(LiveRoom.LiveState.END_LIVE);
                    // The passed live is marked ended with code 0 whether or not it is still the
                    // one being watched.
                    live.lastErrorCode = 0;
                    ThreadDispatcher.getInstance().postMain(()-> notifyLiveStateChanged(live));
                } else if (response.success() && liveJoinResult != null && !TextUtils.isEmpty(liveJoinResult.getLiveId())) {
                    //更新直播数据
                    LiveJoinLogic.fillLiveInfo(live, liveJoinResult);
                    //更新通知页面刷新
                    ThreadDispatcher.getInstance().postMain(()-> notifyWatchInfoRefresh());
                }
            }

            // On failure the live is left unchanged.
            @Override
            public void onFailure(int errorCode) {
                // 请求失败
                VoipFacade.logCallNotice(TAG, "audienceNetReconnect http query failed, code = " + errorCode);
            }

            private void notifyLiveStateChanged(LiveRoom live) {
                getLiveCallback().onLiveStateChanged(live);
            }

            //没有权限
            private void notifyAudienceNoPermission() {
                getLiveCallback().onAudienceNoPermission();
            }

            private void notifyWatchInfoRefresh() {
                getLiveCallback().onWatchInfoRefresh();
            }
        }, "query");
    }

    /******************** 来电处理 ***********************/

    public static IncomingNotify pendingIncomingCall;

    /**
     * 拦截来电
     *
     * @return 是否拦截
     */
    public static boolean interceptIncomingCall(IncomingNotify incomingNotify) {
        LiveRoom live = LiveInteractor.getInstance().getLive();
        // With no live, the call is not intercepted.
        if (live == null) {
            return false;
        }
        // In a conference the call is held, a prompt is shown and true is returned. In any other
        // state a watched live stops playback, the live is ended with code 1, and false lets the
        // call proceed.
        if (LiveRoom.LiveState.isInConf(live.getLiveState())) {
            VoipFacade.logCallNotice(TAG, "streaming then incoming call");
            pendingIncomingCall = incomingNotify;
            AnotherIncomingCall.showAnotherIncomingCall(VoipContext.application, 1, "interceptIncomingCallWithCheckLive");
            return true;
        } else {
            if (LiveRoom.LiveState.WATCH == live.getLiveState()) {
                VoipFacade.logCallNotice(TAG, "releaseWatchLive because incoming call");
                LivePresenter.getInstance().stopLivePlayback();
            }
            // The end state is written for every state that is not a conference.
            live.setLiveState(LiveRoom.LiveState.END_LIVE);
            live.lastErrorCode = 1;
            ThreadDispatcher.getInstance().postMain(() -> notifyStreamStateChanged(live));
            return false;
        }
    }

    private static void notifyStreamStateChanged(LiveRoom live) {
        getLiveCallback().onLiveStateChanged(live);
    }

    /*********** 结束会议 *************************/

    /**
     * 处理直播结束
     */
    public static void handleLiveEnded() {
        LiveRoom live = LiveInteractor.getInstance().getLive();
        if (live == null) {
            return;
        }

        // The call is hung up only while in the conference; the end state and code 6 are set in
        // every case.
        if (LiveRoom.LiveState.isInConf(live.getLiveState())){
            LiveInteractor.getInstance().hangupCall(live);
        }
        live.setLiveState(LiveRoom.LiveState.END_LIVE);
        live.lastErrorCode = 6;
        ThreadDispatcher.getInstance().postMain(() -> notifyLiveStopped(live));
    }

    private static void notifyLiveStopped(LiveRoom live) {
        getLiveCallback().onLiveStateChanged(live);
    }

    /**
     * 停止直播：主持人结束直播时先发送停止通知，延迟1秒后再发送停止指令；其他情况直接通知成员状态变化
     */
    public static void stopLive(String liveId, long confId, String chatGroup, boolean isHost, String stopMode) {
        //关闭直播
        LiveRoom live = new LiveRoom();
        // The stop commands get a fresh LiveRoom that holds only the ids; for a host it also names
        // the current user as organizer.
        live.liveId = liveId;
        live.setConfId(confId);
        live.setChannelId(chatGroup);
        if (isHost) {
            live.organizer = new OrganizerEntity();
            live.organizer.setUid(AccountManager2.getInstance().getUserIdValue());
        }
        // 直播结束
        if (isHost && "live".equals(stopMode)) {
            // Reached only by a host with stopMode "live": stop_live goes out now and room code 3
            // after 1000 ms on the serial queue. Any other combination takes the else branch with
            // flag 1 and false.
            getLiveManager().onRoomNamed(live, "stop_live");

            ThreadDispatcher.getInstance().postSerialDelayed(()-> stopLiveDelayed(live), 1000L);
        } else {
            getLiveManager().onRoomFlagChanged(live, 1, false);
        }
    }

    private static void stopLiveDelayed(LiveRoom live) {
        getLiveManager().onRoomCode(live, 3);
    }

    public static ConferenceStateListener getLiveCallback() {
        return LivePresenter.getInstance();
    }

    public static LiveEventListener getLiveManager() {
        return LiveProtocolChannel.getInstance();
    }
}
