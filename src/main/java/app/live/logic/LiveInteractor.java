/*
 * Holds the single live room for the process and acts as the receiver for both server multimedia
 * notifications (ResponseHandler) and voice SDK callbacks (SpilVoiceModule.LiveCallback), routing
 * each event to the Live*Logic helpers, the protocol channel or the presenter. getOrCreateLive
 * must run before events can have an effect, because it creates the room and registers the SDK
 * callback, daemon service, UI event handler and foreground listener; releaseLive clears the room
 * and undoes them. Nearly every handler reads the room once into a local and returns when it is
 * null or when the event's conference id or scene info belongs to another session. Handlers update
 * room state on the calling thread and post view updates to the main thread through
 * ThreadDispatcher.
 */
package app.live.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.baidu.hi.R;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.constant.LiveConstant;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.utils.SpilVoipConstant;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.ConfPartyInfo;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import monitor.ActivityMonitor;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.multimedia.ApplyNotify;
import app.multimedia.ConferenceInfoNotify;
import app.multimedia.ConferenceStatusNotify;
import app.multimedia.RelayResponse;
import app.multimedia.MultimediaJoinNotify;
import app.multimedia.MemberListNotify;
import app.multimedia.PassthroughResponse;
import app.multimedia.KeepAliveNotify;
import app.multimedia.ActionNotify2;
import app.multimedia.ReleaseNotify;
import app.multimedia.ManageNotify;
import app.multimedia.MultimediaManageResponse;
import app.multimedia.MultimediaMsgNotify;
import app.multimedia.SceneNotifyResponse;
import app.multimedia.MediaStatus;
import app.multimedia.ConferenceDetail;
import app.multimedia.ConferenceInfoNotify2;
import app.multimedia.GetMemberResponse;
import app.multimedia.CallEventNotify;
import app.multimedia.ResponseStatus;

import app.meeting.callback.ConferenceStateListener;
import app.meeting.callback.LiveEventListener;
import app.meeting.callback.ResponseHandler;
import app.meeting.state2.VoipNetworkStatus;

import app.flutter.rtc.FlutterTextureRenderer;

import app.live.channel.LiveProtocolChannel;

import live.model.LiveRoom;
import live.presenter.LivePresenter;

import account2.AccountManager2;

public class LiveInteractor implements ResponseHandler, SpilVoiceModule.LiveCallback {

    public static final String TAG = "LiveInteractor";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object rather than a partly initialised one.
     */
    public volatile static LiveInteractor instance;

    /**
     * The current room, or null when no session exists; set by getOrCreateLive and cleared by
     * releaseLive, and handlers copy it into a local once so a release during a handler does not
     * swap it out mid-method.
     */
    public LiveRoom live;
    /**
     * Main-looper handler created once by initHandler and kept across sessions; releaseLive only
     * unregisters it from UIEvent.
     */
    public Handler handler;

    /**
     * Used only to bind and unbind the daemon service; both callbacks are empty, so the returned
     * IBinder is never kept.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The unsynchronized first check skips the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static LiveInteractor getInstance() {
        if (instance == null) {
            synchronized (LiveInteractor.class) {
                if (instance == null) {
                    instance = new LiveInteractor();
                }
            }
        }
        return instance;
    }

    public LiveRoom getLive() {
        return live;
    }

    /**
     * Returns the presenter singleton on every call, so all view callbacks in this class reach
     * LivePresenter.
     */
    public final ConferenceStateListener getLiveView() {
        return LivePresenter.getInstance();
    }

    /**
     * Outgoing room events such as status, flag and time updates go through the protocol channel
     * singleton returned here.
     */
    public final LiveEventListener getLiveService() {
        return LiveProtocolChannel.getInstance();
    }

    /**
     * Synchronized with releaseLive so creation and teardown cannot interleave. Setup runs only
     * when no room exists; a repeated call returns the same room without registering anything
     * again. The SDK callback is registered only when LiveAbManager.canUseFlutter() returns false,
     * so in the other case SDK events do not arrive through this object.
     */
    public synchronized LiveRoom getOrCreateLive() {
        if (live == null) {
            live = new LiveRoom();
            if (!LiveAbManager.canUseFlutter()) {
                SpilVoiceModule.liveCallback = this;
            }
            bindDaemonService();
            initHandler(VoipContext.application);
            ActivityMonitor.getInstance().addForegroundCallback(sessionListener);
        }
        return live;
    }


    /**
     * Watches only the activity class from LiveAbManager.getLiveActivityClass(); while the room is
     * in conference, a resume records play state false and leaving for the launcher records true,
     * and in any other state both events do nothing.
     */
    public final ActivityMonitor.ForegroundCallback sessionListener = new ActivityMonitor.ForegroundCallback(Collections.singletonList(LiveAbManager.getLiveActivityClass())) {
        @Override
        public void onActivityResume(boolean isCrossTask) {
            LiveRoom live = getLive();
            if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
                return;
            }
            live.statsCollector.recordPlayState(false);
            VoipFacade.logCallNotice(TAG, "onActivityResume()");
        }

        @Override
        public void onBackToLauncher() {
            LiveRoom live = getLive();
            if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
                return;
            }
            VoipFacade.logCallNotice(TAG, "onBackToLauncher()");
            live.statsCollector.recordPlayState(true);
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. The presenter receives network
     * changes and the media manager receives Bluetooth and headset events; an exception at any
     * step is logged and the steps already done stay in effect.
     */
    public final void bindDaemonService() {
        try {
            VoipFacade.logCallNotice(TAG, "bindVoiceDaemonService");
            Intent intent = new Intent(VoipContext.application, VoiceDaemonService.class);
            VoipContext.application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            VoiceDaemonService.addNetworkStateListener(LivePresenter.getInstance());
            VoiceDaemonService.addBluetoothListener(LiveMediaManager.getInstance());
            VoiceDaemonService.addHeadsetPlugListener(LiveMediaManager.getInstance());
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "bindVoiceDaemonService", e);
        }
    }

    /**
     * Mirror of bindDaemonService, called from releaseLive. The unbind comes first, so an
     * exception from it is logged and the listener removals after it are skipped.
     */
    public final void unbindDaemonService() {
        try {
            VoipFacade.logCallNotice(TAG, "unbindVoiceDaemonService");
            VoipContext.application.unbindService(serviceConnection);

            VoiceDaemonService.removeNetworkStateListener(LivePresenter.getInstance());
            VoiceDaemonService.removeBluetoothListener(LiveMediaManager.getInstance());
            VoiceDaemonService.removeHeadsetPlugListener(LiveMediaManager.getInstance());
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "unbindVoiceDaemonService", e);
        }
    }

    /**
     * The anonymous handler is built only the first time; later calls reuse it. It is unregistered
     * and then registered with UIEvent on every call, including when it already existed.
     */
    public final void initHandler(Context context) {
        if (handler == null) {
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Messages that arrive after releaseLive cleared the room are dropped.
                    if (live == null) {
                        return;
                    }
                    switch (msg.what) {
                        case 0:// 登录成功
                            onLoginRefresh();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        UIEvent.getInstance().unregister(handler);
        UIEvent.getInstance().register(handler);
    }

    public final void unregisterUiEvent() {
        if (handler != null) {
            UIEvent.getInstance().unregister(handler);
        }
    }

    // 重新登录
    public void onLoginRefresh() {
        // When the room is in conference, room status 0 is sent again and mute status is synced;
        // when it is watching, the audience connection is rebuilt; in any other state nothing
        // happens.
        LiveRoom live = getLive();
        if (live == null) {
            return;
        }
        if (LiveRoom.LiveState.isInConf(live.getLiveState())) {
            VoipFacade.logCallNotice(TAG, "login in success, refresh in call live");
            getLiveService().onRoomStatus(live, 0);
            LiveCreateLogic.getInstance().syncMuteStatus(live);
        } else if (LiveRoom.LiveState.isWatching(live.getLiveState())) {
            VoipFacade.logCallNotice(TAG, "login in success, refresh watch live");
            LiveExceptionLogic.reconnectAudience(live);
        }
    }

    public void setRealNameStatus(@LiveConstant.REAL_NAME_STATUS int status) {
        // The status is forwarded under the fixed key "realname_auth"; no room is needed for this
        // call.
        getLiveService().onRealNameStatus("realname_auth", status);
    }

    public void quitPrepareAsStreamer(LiveRoom live) {
        // Sends the same flag change as quitAsGuest with toAudience false, but takes the room as a
        // parameter with no null check and sends no business report.
        VoipFacade.logCallNotice(TAG, "streamer quit prepare live");
        getLiveService().onRoomFlagChanged(live, 1, false);
    }

    // 挂断
    public void hangupCall(LiveRoom live) {
        // Uses the room's live type plus the fixed parameter block from buildCallParams; live must
        // not be null.
        SpilVoiceModule.sdkHangupCall(live.getLiveType(), buildCallParams());
    }

    // 停止拉流
    public void stopLiveCall(LiveRoom live) {
        // Stop is issued before cancel, each with its own freshly built parameter string.
        SpilVoiceModule.sdkStopLive(live.getLiveType(), buildCallParams());
        SpilVoiceModule.sdkCancelCall(live.getLiveType(), buildCallParams());
    }

    // 退出直播间
    public void quitAsAudience() {
        // Sends the room's liveId and conference id through onTimeUpdate; nothing happens when no
        // room exists.
        VoipFacade.logCallNotice(TAG, "audienceQuitLive");
        LiveRoom live = getLive();
        if (live == null) {
            return;
        }
        getLiveService().onTimeUpdate(live.liveId, live.getConfId());
    }

    public void quitAsGuest(boolean toAudience) {
        // The stop report is sent before the null check, so it is sent even when no room exists.
        LiveBusinessReport.reportLiveStop(toAudience);
        VoipFacade.logCallNotice(TAG, "guestQuitLive changeToAudience=" + toAudience);
        LiveRoom live = getLive();
        if (live == null) {
            return;
        }
        getLiveService().onRoomFlagChanged(live, 1, toAudience);

    }

    /**
     * The field and SDK callback are cleared first so callbacks arriving during teardown see no
     * room, and the foreground callback is removed even when no room existed. Only with a room are
     * the video view released and detached, UI events unregistered, the daemon unbound and the
     * Flutter logic reset.
     */
    public synchronized void releaseLive() {
        LiveRoom live = getLive();
        this.live = null;
        SpilVoiceModule.liveCallback = null;
        ActivityMonitor.getInstance().removeForegroundCallback(sessionListener);
        if (live == null) {
            return;
        }
        if (live.getVideoView() != null) {
            live.getVideoView().release();
            live.setVideoView(null);

        }
        unregisterUiEvent();
        unbindDaemonService();
        LiveFlutterLogic.getInstance().reset();
    }

    /**
     * Matched by comparing the notification's sender uid with the room's conference id; any
     * mismatch drops it.
     */
    @Override
    public void handleMediaStatus(@NonNull MediaStatus notify) {
        LiveRoom live = getLive();
        if (live == null || live.getConfId() != notify.getFromUid()) {
            return;
        }
        LiveStatusLogic.getInstance().onStatusNotify(live, notify);
    }

    /**
     * Code 465 while CASTING ends the live with lastErrorCode 0; code 200 with action "degrade"
     * turns the user into an audience member; every other combination ends the live. The state
     * changes on this thread, and the listener is told on the main thread.
     */
    @Override
    public void handleActionNotify(@NonNull ActionNotify2 notify) {
        LiveRoom live = getLive();
        if (live == null) {
            VoipFacade.logCallNotice(TAG, "processMultimediaLeaveResponse LIVE::NULL");
            return;
        }
        if (notify.getCode() == 465 && live.getLiveState() == LiveRoom.LiveState.CASTING) {
            live.setLiveState(LiveRoom.LiveState.END_LIVE);
            live.lastErrorCode = 0;
            ThreadDispatcher.getInstance().postMain(() -> dispatchLiveStateRefresh(live));
        } else if (notify.getCode() == 200 && "degrade".equals(notify.action)) {
            // 降级为听众
            LiveManageLogic.changeToAudience(live, true);
        } else {
            live.setLiveState(LiveRoom.LiveState.END_LIVE);
            ThreadDispatcher.getInstance().postMain(() -> dispatchLiveStateEnd(live));
        }

        // Runs after all three branches, including the switch to audience.
        hangupCall(live);
    }

    /**
     * A release sent by the current user is ignored; any other release for this conference ends
     * the live, hangs up, and refreshes the view on the main thread.
     */
    @WorkerThread
    @Override
    public void handleReleaseNotify(@NonNull ReleaseNotify notify) {
        VoipFacade.logCallNotice(TAG, "processMultimediaCancelNotify cid=" + notify.cid);
        LiveRoom live = getLive();
        if (live == null || live.getConfId() != notify.cid) {
            VoipFacade.logCallNotice(TAG, "processMultimediaCancelNotify LIVE::NULL");
            return;
        }
        if (notify.uid == AccountManager2.getInstance().getUserIdValue()) {
            VoipFacade.logCallNotice(TAG, "ignore self cancel notify");
            return;
        }

        live.setLiveState(LiveRoom.LiveState.END_LIVE);
        LiveInteractor.getInstance().hangupCall(live);
        ThreadDispatcher.getInstance().postMain(() -> dispatchLiveStateUpdate(live));
    }

    /**
     * memberType 0 carries the online list and memberType 1 the pending list; other types are
     * ignored. A missing selfMember in the online list means the user is no longer a member, so
     * they become an audience member and the call is hung up.
     */
    @WorkerThread
    @Override
    public void handleGetMemberResponse(@NonNull GetMemberResponse notify) {
        VoipFacade.logCallNotice(TAG, "processMultimediaGetMemberResponse");
        LiveRoom live = getLive();
        if (live == null || live.getConfId() != notify.cid) {
            VoipFacade.logCallNotice(TAG, "processMultimediaGetMemberResponse LIVE::NULL");
            return;
        }
        if (notify.memberType == 0) {
            if (notify.selfMember == null) {
                LiveManageLogic.changeToAudience(live, false);
                hangupCall(live);
            } else {

                // A negative value leaves the current setting unchanged; 0 disables comments and
                // any positive value enables them.
                if (notify.msgInteract >= 0) {
                    live.setCommentDisabled(notify.msgInteract == 0);
                }

                // Only 1 turns audience speaking on; 0 or any value above 1 turns it off, and
                // negatives leave it unchanged.
                if (notify.mediaInteract >= 0) {
                    live.setAudienceSpeaking(notify.mediaInteract == 1);
                }
                // Runs before the member list is stored, so the self entry already holds the local
                // mute values when the view refresh reads the list.
                processSelfMediaState(live, notify.selfMember);

                live.setOnlineMembers(notify.getMembers());
                ThreadDispatcher.getInstance().postMain(() -> refreshLiveView(live));
            }
        } else if (notify.memberType == 1) {
            live.setPendingMembers(notify.getMembers());
        }
    }

    /**
     * Called on the main thread only, after handleGetMemberResponse has stored the new settings
     * and members.
     */
    private void refreshLiveView(LiveRoom live) {
        getLiveView().onLiveStarted(live);
        getLiveView().onMeetingStarted();
        getLiveView().onInteractEnableChanged(live.isAudienceSpeaking());
        getLiveView().onChatMuteChanged(live.isCommentDisabled());
    }


    /**
     * For each of the two fields, unless ConferenceMember.isMuteOnly accepts the server value, the
     * local choice from live.muteState overwrites it: getMuteState takes the audio mute and
     * getMuteMode takes the video mute. A null member is logged and left alone.
     */
    public final void processSelfMediaState(@NonNull LiveRoom live, ConferenceMember selfMember) {
        if (selfMember == null) {
            VoipFacade.logCallNotice(TAG, "processMediaDeviceStateAfterGetMember :: self is null");
            return;
        }
        if (!ConferenceMember.isMuteOnly(selfMember.getMuteState())) {
            selfMember.setMuteState(live.muteState.getAudioMute());
        }
        if (!ConferenceMember.isMuteOnly(selfMember.getMuteMode())) {
            selfMember.setMuteMode(live.muteState.getVideoMute());
        }
    }

    /**
     * Matched on conference id only; scene info is not checked here.
     */
    @Override
    public void handleApplyNotify(@NonNull ApplyNotify notify) {
        LiveRoom live = getLive();
        if (live == null || live.getConfId() != notify.conferenceId) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "processMultimediaApplyAckNotify action=" + notify.action + ", uid=" + notify.uid);
        LiveApplyLogic.onApplyMessage(live, notify);
    }

    /**
     * No conference id check is done, so any join response that arrives while a room exists goes
     * to LiveCreateLogic.
     */
    @WorkerThread
    @Override
    public void handleConferenceDetail(@NonNull ConferenceDetail notify) {
        VoipFacade.logCallNotice(TAG, "processMultimediaJoinResponse");
        LiveRoom live = getLive();
        if (live == null) {
            VoipFacade.logCallNotice(TAG, "processMultimediaJoinResponse LIVE::NULL");
            return;
        }
        LiveCreateLogic.getInstance().onJoinResponse(notify, live);
    }

    /**
     * Three steps, in order. The total count is updated whenever the conference matches. If the
     * current user is watching this conference, the audience connection is rebuilt and the method
     * stops. Otherwise, when the room is in conference, the leaving member is found, a toast is
     * shown if they have a display name, and the view is updated.
     */
    @Override
    public void handleKeepAliveNotify(@NonNull KeepAliveNotify notify) {
        VoipFacade.logCallNotice(TAG, "processMultimediaLeaveNotify uid=" + notify.uid);
        LiveRoom live = getLive();
        if (live != null && notify.cid == live.getConfId()) {
            live.setTotalNum(notify.totalNum);
            LiveJoinLogic.postAudienceCount(live.getTotalNum());
        }
        // This check comes before the in-conference branch, so a watching user's own notice
        // triggers a reconnect instead of being ignored.
        if (live != null && notify.uid == AccountManager2.getInstance().getUserIdValue() && live.getLiveState() == LiveRoom.LiveState.WATCH && notify.cid == live.getConfId()) {
            LiveExceptionLogic.reconnectAudience(live);
            return;
        }
        if (live != null && LiveRoom.LiveState.isInConf(live.getLiveState()) && live.getConfId() == notify.cid) {
            if (notify.uid == AccountManager2.getInstance().getUserIdValue()) {
                VoipFacade.logCallNotice(TAG, "忽略自己的leave notify");
                return;
            }
            ConferenceMember member = live.getMemberById(notify.uid);
            if (member == null) {
                return;
            }
            String displayName = member.getDisplayName();
            if (!TextUtils.isEmpty(displayName) && live.myUid != member.imid) {
                Utils.postToastTextShort(VoipContext.application.getString(R.string.live_member_leave, displayName));
            }
            // With "degrade" the member is removed from the room's list; otherwise the member
            // stays with call state 6. Both paths pass the same member object to the view, which
            // was captured before any removal.
            if ("degrade".equals(notify.action)) {
                live.removeMember(notify.uid);
                ThreadDispatcher.getInstance().postMain(() -> removeMemberView(member));
            } else {
                member.setCallState(6);
                ThreadDispatcher.getInstance().postMain(() -> removeMemberView(member));
            }
        } else {
            VoipFacade.logCallNotice(TAG, "processMultimediaLeaveNotify LIVE::NULL");
        }
    }

    /**
     * Follows the same order as handleKeepAliveNotify. The count is updated first. If the current
     * user is watching this conference, the apply dialog is dismissed on the main thread and the
     * audience connection is rebuilt. In conference, another member's join sets call state 4,
     * stores the member, shows a toast and refreshes the view.
     */
    @WorkerThread
    @Override
    public void handleJoinNotify(@NonNull MultimediaJoinNotify notify) {
        VoipFacade.logCallNotice(TAG, "processMultimediaJoinNotify" + notify.member);
        LiveRoom live = getLive();
        if (live != null && notify.conferenceId == live.getConfId()) {
            live.setTotalNum(notify.totalNum);
            LiveJoinLogic.postAudienceCount(live.getTotalNum());
        }
        if (live != null && notify.uid == AccountManager2.getInstance().getUserIdValue() && live.getLiveState() == LiveRoom.LiveState.WATCH && notify.conferenceId == live.getConfId()) {
            ThreadDispatcher.getInstance().postMain(LiveApplyLogic::dismissDialog);
            LiveExceptionLogic.reconnectAudience(live);
            return;
        }
        if (live != null && LiveRoom.LiveState.isInConf(live.getLiveState()) && live.getConfId() == notify.conferenceId && notify.member != null) {
            if (notify.member.imid == AccountManager2.getInstance().getUserIdValue()) {
                VoipFacade.logCallNotice(TAG, "忽略自己的join notify");
                return;
            }
            notify.member.setCallState(4);
            live.updateMember(notify.member);
            String displayName = notify.member.getDisplayName();
            if (!TextUtils.isEmpty(displayName) && live.myUid != notify.member.imid) {
                Utils.postToastTextShort(VoipContext.application.getString(R.string.live_member_join, displayName));
            }
            ThreadDispatcher.getInstance().postMain(() -> refreshJoinMember(notify));
        } else {
            VoipFacade.logCallNotice(TAG, "processMultimediaJoinNotify LIVE::NULL");
        }
    }

    /**
     * Runs on the main thread with the same member object that updateMember stored.
     */
    private void refreshJoinMember(MultimediaJoinNotify notify) {
        getLiveView().onMemberUpdated(notify.member);
        getLiveView().onMeetingStarted();
    }

    private void addMemberView(ConferenceMember member) {
        getLiveView().onMemberJoined(member);
        getLiveView().onMeetingStarted();
    }

    /**
     * Main-thread part of handleKeepAliveNotify for both the removed and the kept member.
     */
    private void removeMemberView(ConferenceMember member) {
        getLiveView().onMemberLeft(member);
        getLiveView().onMeetingStarted();
    }

    /**
     * Chat messages whose scene info is null or differs from the room's liveId are dropped by
     * isOtherSession.
     */
    @WorkerThread
    @Override
    public void handleMsgNotify(@NonNull MultimediaMsgNotify notify) {
        LiveRoom live = getLive();
        if (live == null || isOtherSession(live, notify.sceneInfo)) {
            return;
        }
        LiveChatLogic.handleMessage(live, notify);
    }

    @WorkerThread
    @Override
    public void handleConferenceStatusNotify(@NonNull ConferenceStatusNotify notify) {
        LiveRoom live = getLive();
        if (live == null || isOtherSession(live, notify.sceneInfo)) {
            return;
        }
        LiveJoinLogic.onAudienceJoinResponse(live, notify);
    }

    /**
     * Passed on only while the room is in conference or in WATCH state; management notices in any
     * other state are dropped.
     */
    @WorkerThread
    @Override
    public void handleManageNotify(@NonNull ManageNotify notify) {
        LiveRoom live = getLive();
        if (live == null || isOtherSession(live, notify.sceneInfo)) {
            return;
        }
        if (LiveRoom.LiveState.isInConf(live.getLiveState()) || LiveRoom.LiveState.WATCH == live.getLiveState()) {
            LiveManageLogic.dispatchManageNotify(live, notify);
        }
    }

    /**
     * Role-change notices get the same session and state filter as handleManageNotify.
     */
    @Override
    public void handleConferenceInfoNotify2(@NonNull ConferenceInfoNotify2 notify) {
        LiveRoom live = getLive();
        if (live == null || isOtherSession(live, notify.sceneInfo)) {
            return;
        }
        if (LiveRoom.LiveState.WATCH == live.getLiveState() || LiveRoom.LiveState.isInConf(live.getLiveState())) {
            LiveJoinLogic.onRoleChangeNotify(live, notify);
        }
    }

    /**
     * Only the "join" action is handled; code 466 shows a toast and every other code is only
     * logged.
     */
    @Override
    public void handlePassthroughResponse(@NonNull PassthroughResponse response, String action) {
        VoipFacade.logCallNotice(TAG, "processMultimediaApplyResponse action=" + action + ", code=" + response.getCode());
        if (TextUtils.isEmpty(action)
                || !"join".equals(action)) {
            return;
        }
        if (response.getCode() == 466) {
            Utils.postToastResShort(R.string.live_apply_intercept_other_plat_ongoing);
        }
    }

    /**
     * The send result goes straight to the chat logic, with no room or session check.
     */
    @Override
    public void handleSceneNotify(@NonNull SceneNotifyResponse response) {
        LiveChatLogic.handleSendResult(response);
    }

    @WorkerThread
    @Override
    public void handleConferenceInfoNotify(@NonNull ConferenceInfoNotify notify) {
        LiveRoom live = getLive();
        if (live == null || isOtherSession(live, notify.sceneInfo)) {
            return;
        }
        if (LiveRoom.LiveState.WATCH == live.getLiveState() || LiveRoom.LiveState.isInConf(live.getLiveState())) {
            LiveJoinLogic.onJoinNotify(live, notify);
        }
    }

    /**
     * A null scene info counts as another session; for example, a liveId "abc" matches only the
     * exact scene info "abc".
     */
    public final boolean isOtherSession(@NonNull LiveRoom liveRoom, String sceneInfo) {
        return sceneInfo == null || !sceneInfo.equals(liveRoom.liveId);
    }

    /**
     * Requires a room, a matching scene info and an in-conference state; a WATCH room does not
     * receive management responses.
     */
    @Override
    public void handleManageResponse(@NonNull MultimediaManageResponse response) {
        LiveRoom live = getLive();
        if (live == null || isOtherSession(live, response.sceneInfo) || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        LiveManageLogic.handleManageResponse(live, response);
    }

    /**
     * Filtered by conference id, like handleApplyNotify, before the invite goes to LiveApplyLogic.
     */
    @Override
    public void handleMemberListNotify(@NonNull MemberListNotify notify) {
        LiveRoom live = getLive();
        if (live == null || live.getConfId() != notify.conferenceId) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "processMultimediaApplyNotify action=" + notify.action + ", uid=" + notify.uid);
        LiveApplyLogic.onInviteMessage(live, notify);
    }

    /**
     * Every status response goes to the status logic whenever a room exists; no id filter is
     * applied.
     */
    @Override
    public void handleResponseStatus(@NonNull ResponseStatus status) {
        LiveRoom live = getLive();
        if (live == null) {
            return;
        }
        LiveStatusLogic.getInstance().handleStatusResponse(live, status);
    }

    @Override
    public void handleRelayResponse(@NonNull RelayResponse response) {
    }

    /**
     * Runs on the serial worker after the delay set in onSdkPartySequenceChange. Each party's user
     * name is parsed as a long and mapped to its position in the SDK order. For example, names
     * "101", "abc" and "205" give 101 to 0 and 205 to 2; "abc" is logged and left out of the map
     * but stays in the array passed on. When a name appears twice, the later index wins.
     */
    public static void updatePartySequence() {
        VoipFacade.logCallNotice(TAG, "onSdkPartySequenceChange() real execute");
        ConfPartyInfo[] parties = SpilVoiceModule.sdkGetVideoConfPartySequence();
        Map<Long, Integer> indexMap = new HashMap<>();
        if (parties == null) {
            return;
        }
        for (int i = 0; i < parties.length; i++) {
            final ConfPartyInfo entry = parties[i];
            try {
                indexMap.put(Long.parseLong(entry.getUserName()), i);
            } catch (Exception e) {
                VoipFacade.logCallError(TAG, "onSdkPartySequenceChange() update sdk index exception", e);
            }
        }

        LiveConfStreamLogic.getInstance().updatePartyInfo(parties, indexMap);
    }

    /**
     * @param status 1 鼎上，其他为取消
     * @param uid    被鼎视频的uid
     * @param token  操作凭证
     */
    public static void handleVideoDing(int status, long uid, long token) {
        LiveConfStreamLogic.getInstance().onSdkDingChanged(status == 1, uid, token);
    }

    /**
     * 网络状况通知
     */
    private void updateNetworkStatus(int networkStatus) {
        // Only reached on the main thread, posted from onNetworkStatusChanged.
        getLiveView().onNetworkStatusChanged(networkStatus);
    }

    /**
     * 监听主讲发生变化
     *
     * @param usernameStr 由uid转成的帐号
     */
    public static void notifyMainSpeaker(String usernameStr) {
        // Called on the main thread from onMainSpeakerChanged with the SDK's user name string
        // unchanged.
        LiveConfStreamLogic.getInstance().onSdkActiveUid(usernameStr);
    }

    /**
     * 远场render发生变化
     *
     * @param render    视频render实例
     * @param username  帐号
     * @param width     视频宽度
     * @param height    视频高度
     * @param videoType 音视频类型
     */
    public static void updateRemoteRender(boolean becomeHot, FlutterTextureRenderer render, String username, int width, int height, int videoType) {
        // Called on the main thread from onRemoteRenderChange; the arguments pass through
        // unchanged.
        LiveConfStreamLogic.getInstance().onRemoteRenderChange(becomeHot, render, username, width, height, videoType);
    }

    /**
     * Results for a different live type are ignored. Record mode is switched on only when
     * resultCode is 0 and result is true, but LiveManageLogic is told of every matching result,
     * including failures.
     */
    @Override
    public void onLiveStartResult(int liveType, int resultCode, boolean result) {
        LiveRoom live = getLive();
        if (live == null || live.getLiveType() != liveType) {
            return;
        }
        if (resultCode == 0 && result) {
            SpilVoiceModule.setRecordMode(liveType, true, "");
        }
        LiveManageLogic.onStartLiveResult(liveType, resultCode, result);
    }

    /**
     * The status is stored in layoutMode on this thread before the view is updated on the main
     * thread; nothing happens outside conference.
     */
    @Override
    public void onNetworkStatusChanged(int networkStatus) {
        LiveRoom live = getLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        live.layoutMode = networkStatus;
        ThreadDispatcher.getInstance().postMain(() -> updateNetworkStatus(networkStatus));
    }

    /**
     * Samples are taken only while CASTING; the same status object becomes the current value and
     * is also appended to the history.
     */
    @Override
    public void onAudioMediaStatusChanged(int loss, float loop, float timeout) {
        LiveRoom live = getLive();
        if (live == null) {
            return;
        }
        if (live.getLiveState() != LiveRoom.LiveState.CASTING) {
            return;
        }
        final VoipNetworkStatus status = new VoipNetworkStatus(loss, loop, timeout);
        live.chatHelper.copyFrom(status);
        live.chatHelper.addHistory(status);
    }

    /**
     * Call type and status are recorded for every matching event. stateType 4 in conference ends
     * the live only for errType 3, 10, 11, 12 or 17. For example, errType 11 sets lastErrorCode 5,
     * stores 11 as errorCount, maps the stop reason, sets END_LIVE, shows a toast and notifies the
     * view. stateType 3 requests a party sequence refresh.
     */
    @Override
    public void onCallState(int state, long liveId, int stateType, int errType) {
        LiveRoom live = getLive();
        if (live == null || live.getConfId() != liveId) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "onCallState" + state + " roomId: " + liveId + " callState:" + stateType + " callStateReason: " + errType);
        live.setCallType(state);
        live.setStatus(stateType);
        if (stateType == 4 && LiveRoom.LiveState.isInConf(live.getLiveState())) {
            // 以下原因视为断网，结束直播
            if (errType == 10 || errType == 11 || errType == 12 || errType == 3 || errType == 17) {
                live.lastErrorCode = 5;
                live.statsCollector.errorCount = errType;
                live.statsCollector.mapStopReason(2, false);
                live.setLiveState(LiveRoom.LiveState.END_LIVE);
                Utils.postToastResShort(R.string.live_end_because_no_net);
                ThreadDispatcher.getInstance().postMain(() -> dispatchLiveStateChanged(live));
            }
        } else if (stateType == 3) {
            onSdkPartySequenceChange();
        }
    }

    /**
     * This and the next three dispatchers all forward to onLiveStateChanged; callers post them to
     * the main thread.
     */
    private void dispatchLiveStateChanged(LiveRoom live) {
        getLiveView().onLiveStateChanged(live);
    }

    private void dispatchLiveStateUpdate(LiveRoom live) {
        getLiveView().onLiveStateChanged(live);
    }

    private void dispatchLiveStateRefresh(LiveRoom live) {
        getLiveView().onLiveStateChanged(live);
    }

    private void dispatchLiveStateEnd(LiveRoom live) {
        getLiveView().onLiveStateChanged(live);
    }


    /**
     * Only the call type is recorded; cid and eventType are not read.
     */
    @Override
    public void onPartyState(int state, long liveId, String cid, int eventType) {
        LiveRoom live = getLive();
        if (live == null || live.getConfId() != liveId) {
            return;
        }
        live.setCallType(state);
    }

    /**
     * Coalesces bursts. When a work message with what 82 is already pending, the call returns;
     * otherwise updatePartySequence is queued on the serial worker 200 ms later. Changes at 0, 50
     * and 120 ms therefore lead to one refresh at about 200 ms, which reads the latest sequence
     * from the SDK.
     */
    @Override
    public void onSdkPartySequenceChange() {
        LiveRoom live = getLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        if (ThreadDispatcher.getInstance().hasWorkMessages(82)) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "onSdkPartySequenceChange()");
        ThreadDispatcher.getInstance().postSerialDelayedWhat(LiveInteractor::updatePartySequence, 82, 200L);
    }

    /**
     * The SDK's user name is passed unchanged to notifyMainSpeaker on the main thread.
     */
    @Override
    public void onMainSpeakerChanged(String fromId) {
        LiveRoom live = getLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "onMainSpeakerChanged() username=" + fromId);
        ThreadDispatcher.getInstance().postMain(() -> notifyMainSpeaker(fromId));
    }

    /**
     * The renderer and its size go to the main thread unchanged, and only while the room is in
     * conference.
     */
    @Override
    public void onRemoteRenderChange(boolean hasVideo, FlutterTextureRenderer render, String userId, int w, int h, @SpilVoipConstant.VideoType int videoType) {
        LiveRoom live = getLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        ThreadDispatcher.getInstance().postMain(() -> updateRemoteRender(hasVideo, render, userId, w, h, videoType));
    }

    /**
     * The token is parsed before the uid, so a bad token leaves extract at 0 and nothing is
     * posted. A bad uid after a good token leaves dingId at 0 and still posts. Tokens of 0 or
     * below are dropped. The values are copied into final locals so the lambda can capture them.
     */
    @Override
    public void onVideoAllDingEvent(int status, String uid, String token) {
        LiveRoom live = getLive();
        if (live == null || !LiveRoom.LiveState.isInConf(live.getLiveState())) {
            return;
        }
        long extract = 0;
        long dingId = 0;
        try {
            extract = Long.parseLong(token);
            dingId = Long.parseLong(uid);
        } catch (Exception e) {
            VoipFacade.logCallNotice(TAG, "parse ding member error");
        }
        if (extract > 0) {
            long finalDingId = dingId;
            long finalExtract = extract;
            ThreadDispatcher.getInstance().postMain(() -> LiveInteractor.handleVideoDing(status, finalDingId, finalExtract));
        }
    }

    /**
     * Audience members never handle these. The event must match the room's scene info, and
     * getRelatedUids must equal the user's id exactly as a decimal string; for example, uid 42
     * matches "42" but not "42,43".
     */
    @Override
    public void handleCallEventNotify(@NonNull CallEventNotify action) {
        LiveRoom live = getLive();
        if (live == null || live.isWatching()) {
            VoipFacade.logCallNotice(TAG, "ReportNotify:: Live instance is null or is audience");
            return;
        }
        final boolean resource = isOtherSession(live, action.getSceneInfo());
        final boolean auth = String.valueOf(AccountManager2.getInstance().getUserIdValue()).equals(action.getRelatedUids());
        if (resource || !auth) {
            VoipFacade.logCallNotice(TAG, "ReportNotify::report trace is not match");
            return;
        }
        LiveFeedbackManager.handlePassiveAction(live, action.getAction(), action.getTraceId());
    }

    /**
     * With uid 42 this gives "uid:42\r\nid:0\r\ntype:0\r\n": three CRLF-terminated lines where
     * only the uid varies.
     */
    public static String buildCallParams() {
        return "uid:" + AccountManager2.getInstance().getUserIdValue() + "\r\n" + "id:0" + "\r\n" + "type:0" + "\r\n";
    }
}
