/*
 * Coordinates the management side of a live broadcast, both for the local user's own requests and
 * for the server's notifications. Outgoing requests (start or stop live, chat mute, interaction,
 * public level, member mute) go out through getLiveService. Most of them are paired with a delayed
 * message under a numeric "what" code that shows a failure toast and rolls the UI back if no
 * answer arrives. Incoming notifications and responses arrive on worker threads through
 * dispatchManageNotify and handleManageResponse. These update the single LiveRoom held by
 * LiveInteractor, cancel the matching pending message by the same code (74, 94, 73, 92, 78, 93),
 * and post UI updates to the main thread through getController. Each post/cancel pair must keep
 * using the same code, or a success will still be followed by a failure toast.
 */
package app.live.logic;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.videolive.constant.LiveConstant;
import com.baidu.hi.videolive.view.LiveActivity;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ManageEntity;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import account2.AccountManager2;

import app.live.channel.LiveProtocolChannel;
import app.meeting.callback.ConferenceStateListener;
import app.meeting.callback.LiveEventListener;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.multimedia.ManageNotify;
import app.multimedia.MultimediaManageResponse;
import app.multimedia.Task;
import app.voice.request.CallSession;
import live.model.LiveRoom;
import live.presenter.LivePresenter;

import java.util.Collections;
import java.util.List;

/**
 * Almost everything here is static and shares state only through LiveInteractor's current room and
 * the dispatcher's pending messages; only manageMember and manageMembers need an instance.
 */
public class LiveManageLogic {
    public static final String TAG = "LiveManageLogic";

    /**
     * Timeout for chat mute, interaction and public level requests; the start and stop paths use
     * their own literal delays of 10 s and 5 s.
     */
    public static final long TIMEOUT_MS = 3 * 1000;

    /**
     * Wraps one member in an immutable singleton list so single and batch requests share one path.
     */
    public void manageMember(String action, ConferenceMember bindMember) {
        manageMembers(action, Collections.singletonList(bindMember));
    }

    /**
     * Builds a LIVE-type CallSession from the current room's conference id, channel id, the action
     * and the members. The room's live status and liveId are stored through setSponsorName and
     * setSponsorAvatar.
     */
    public void manageMembers(String action, List<ConferenceMember> bindMembers) {
        VoipFacade.logCallNotice(TAG, "manageMember action is " + action);
        LiveRoom room = LiveInteractor.getInstance().getLive();
        // With no current room the request is dropped without any toast or log beyond the line
        // above.
        if (room == null) {
            return;
        }
        final CallSession callSession = new CallSession(Call.CallType.LIVE, 0L, room.getConfId(), room.getChannelId(),
                action, bindMembers);
        callSession.setSponsorName(room.getLiveStatus());
        callSession.setSponsorAvatar(room.liveId);
        // The task is handed to the channel together with the session; when it runs is up to
        // onBatchResult. It passes getCallerName to showManageFailure, which only toasts for the
        // four mute actions.
        Task timeout = new Task() {
            @Override
            public void execute() {
                VoipFacade.logCallNotice(TAG, "manage member timeout, action = " + callSession.getCallerName());
                showManageFailure(callSession.getCallerName());
            }
        };
        // The send runs on the dispatcher's serial queue, not on the calling thread.
        ThreadDispatcher.getInstance().postSerial(() -> sendManageRequest(callSession, timeout));
    }

    /**
     * Both branches show the same toast, so any of the four mute/unmute actions gives that toast.
     * Any other action, for example "remove_guest" or "start_live", shows nothing.
     */
    public static void showManageFailure(String action) {
        if ("mute_video".equals(action) || "unmute_video".equals(action)) {
            Utils.postToastResShort(R.string.common_operation_failed);
        } else if ("mute".equals(action) || "unmute".equals(action)) {
            Utils.postToastResShort(R.string.common_operation_failed);
        }
    }

    /**
     * Checks run in order: a missing or already-closed room stops at once. No network ends the
     * meeting UI and leaves closed false, so a later retry can still start.
     */
    @UiThread
    public static void startLive() {
        VoipFacade.logCallNotice(TAG, "startLive");
        LiveRoom liveRoom = LiveInteractor.getInstance().getLive();
        if (liveRoom == null || liveRoom.closed) {
            return;
        }
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.postToastResShort(R.string.live_no_net_tips);
            VoipFacade.logCallNotice(TAG, "startLive net error");
            getController().onMeetingEnded();
            return;
        }
        // Set before the SDK call, so a second startLive returns early at the closed check instead
        // of starting a second stream.
        liveRoom.closed = true;
        SpilVoiceModule.sdkStartLiveStream(liveRoom.getLiveType(), liveRoom.getPushUrl(),
                LiveInteractor.buildCallParams());

        // Ten-second watchdog under code 93; onStartLiveResult cancels it as soon as the SDK
        // reports back, whatever the result.
        ThreadDispatcher.getInstance().postMainDelayedWhat(LiveManageLogic::onStartLiveTimeout, 93,
                10000L);
    }

    /**
     * Runs only if code 93 was not cancelled within 10 s. It ends the meeting UI and toasts.
     */
    public static void onStartLiveTimeout() {
        getController().onMeetingEnded();
        VoipFacade.logCallNotice(TAG, "sdk start live timeout");
        Utils.postToastResShort(R.string.live_start_error);
    }

    /**
     * Schedules the failure toast before sending stop_live, so even an immediate reply finds the
     * message queued and stopLiveNotify can cancel code 78.
     */
    @UiThread
    public static void stopLive() {
        VoipFacade.logCallNotice(TAG, "stopLive");
        LiveRoom liveRoom = LiveInteractor.getInstance().getLive();
        if (liveRoom == null) {
            return;
        }
        // Posted on the serial (work) queue, which is why stopLiveNotify cancels it with
        // cancelWorkMessages, not cancelMainMessages.
        ThreadDispatcher.getInstance().postSerialDelayedWhat(LiveManageLogic::showLiveEndFailed, 78,
                5000L);
        getLiveService().onRoomNamed(liveRoom, "stop_live");
    }

    public static void showLiveEndFailed() {
        Utils.postToastResShort(R.string.live_end_failed);
    }

    /**
     * Sends mute_msg or unmute_msg and arms a 3 s timeout under code 74. handleChatMuteNotify
     * cancels it when the server echoes the change.
     */
    @UiThread
    public static void setChatMute(boolean mute) {
        VoipFacade.logCallNotice(TAG, "setChatMuteState:" + mute);
        LiveRoom liveRoom = LiveInteractor.getInstance().getLive();
        if (liveRoom == null) {
            return;
        }
        getLiveService().onRoomNamed(liveRoom, mute ? "mute_msg" : "unmute_msg");
        ThreadDispatcher.getInstance().postMainDelayedWhat(() -> onChatMuteTimeout(liveRoom), 74,
                TIMEOUT_MS);
    }

    /**
     * Pushes the room's still-unchanged isCommentDisabled value back to the UI, so the control
     * shows the state the room actually holds.
     */
    public static void onChatMuteTimeout(LiveRoom liveRoom) {
        Utils.postToastResShort(R.string.live_setting_failed);
        getController().onChatMuteChanged(liveRoom.isCommentDisabled());
    }

    /**
     * Sends start_interact or stop_interact with a 3 s timeout under code 94, cancelled by
     * handleInteractNotify.
     */
    @UiThread
    public static void setInteractEnable(boolean enable) {
        VoipFacade.logCallNotice(TAG, "setInteractEnable:" + enable);
        LiveRoom liveRoom = LiveInteractor.getInstance().getLive();
        if (liveRoom == null) {
            return;
        }
        getLiveService().onRoomNamed(liveRoom, enable ? "start_interact" : "stop_interact");
        ThreadDispatcher.getInstance().postMainDelayedWhat(() -> onInteractEnableTimeout(liveRoom), 94,
                TIMEOUT_MS);
    }

    /**
     * Restores the UI from isAudienceSpeaking, which only handleInteractNotify changes.
     */
    public static void onInteractEnableTimeout(LiveRoom liveRoom) {
        VoipFacade.logCallNotice(TAG, "setInteractEnable timeout");
        Utils.postToastResShort(R.string.live_setting_failed);
        getController().onInteractEnableChanged(liveRoom.isAudienceSpeaking());
    }

    /**
     * Unlike the other settings it goes out through onRoomJoined with the level as an extra
     * argument. Its 3 s timeout uses code 73, cancelled by handlePublicLevelNotify.
     */
    @UiThread
    public static void setPublicLevel(int level) {
        VoipFacade.logCallNotice(TAG, "setPublicLevel:" + level);
        LiveRoom liveRoom = LiveInteractor.getInstance().getLive();
        if (liveRoom == null) {
            return;
        }
        getLiveService().onRoomJoined(liveRoom, "set_public_level", level);
        ThreadDispatcher.getInstance().postMainDelayedWhat(() -> onPublicLevelTimeout(liveRoom), 73,
                TIMEOUT_MS);
    }

    /**
     * Reports the room's previous public level through onVolumeChanged, the same callback
     * onPermissionChanged uses for a successful change.
     */
    public static void onPublicLevelTimeout(LiveRoom liveRoom) {
        Utils.postToastResShort(R.string.live_permission_set_failed);
        getController().onVolumeChanged(liveRoom.getPublicLevel());
    }

    /**
     * Arms the 5 s timeout (code 92) before sending start_live. handleManageResponse cancels it on
     * a 200 start_live response.
     */
    public static void requestStartLive(@NonNull LiveRoom liveRoom) {
        ThreadDispatcher.getInstance().postMainDelayedWhat(() -> onTcpStartLiveTimeout(liveRoom),
                92, 5000L);
        getLiveService().onRoomNamed(liveRoom, "start_live");
    }

    /**
     * The SDK stream was already started by startLive, so it is stopped here before the meeting UI
     * is ended.
     */
    public static void onTcpStartLiveTimeout(LiveRoom liveRoom) {
        SpilVoiceModule.sdkStopLive(liveRoom.getLiveType(), LiveInteractor.buildCallParams());
        getController().onMeetingEnded();
        VoipFacade.logCallNotice(TAG, "tcpStartLive timeout");
        Utils.postToastResShort(R.string.live_start_error);
    }

    /**
     * Only two states act. From IN_CONF the room goes to END_LIVE with lastErrorCode 7 and only
     * the UI is told. From CASTING it drops to WATCH, its members are cleared, the user is told,
     * creation is cancelled and the live is queried again by liveId. Any other state does nothing.
     */
    @WorkerThread
    public static void changeToAudience(@NonNull LiveRoom liveRoom, boolean byMe) {
        if (liveRoom.getLiveState() == LiveRoom.LiveState.IN_CONF) {
            liveRoom.setLiveState(LiveRoom.LiveState.END_LIVE);
            liveRoom.lastErrorCode = 7;
            ThreadDispatcher.getInstance().postMain(() -> notifyLiveStateStopped(liveRoom));
            return;
        }
        if (liveRoom.getLiveState() == LiveRoom.LiveState.CASTING) {
            // retryCount is reset to 1 on this downgrade path.
            liveRoom.retryCount = 1;
            liveRoom.setLiveState(LiveRoom.LiveState.WATCH);
            liveRoom.clearMembers();
            // byMe picks the message: a self-downgrade gets a rejoin toast. A downgrade by the
            // streamer gets a dialog if the live screen is in front, otherwise a toast.
            if (byMe) {
                VoipFacade.logCallNotice(TAG, "self changeToAudience");
                Utils.postToastResShort(R.string.live_rejoin_as_audience);
            } else {
                if (BaseActivity.getTopActivity() instanceof LiveActivity) {
                    ThreadDispatcher.getInstance().postMain(LiveManageLogic::showDegradeDialog);
                } else {
                    Utils.postToastResShort(R.string.live_degrade_by_streamer);
                }
            }
            ThreadDispatcher.getInstance().postMain(() -> notifyDegradedState(liveRoom));
            LivePresenter.getInstance().cancelLiveCreation();
            LiveJoinLogic.queryLive(liveRoom.liveId, false);
        }
    }

    /**
     * A single-message dialog; both listener callbacks do nothing beyond returning true.
     */
    public static void showDegradeDialog() {
        DialogLogic.getInstance().showNullableTopDialog(null, VoipContext.application
                .getString(R.string.live_degrade_by_streamer), VoipContext.application.getString(R.string.common_sure),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }
                });
    }

    /**
     * Posted from changeToAudience so the controller sees the WATCH state.
     */
    public static void notifyDegradedState(LiveRoom liveRoom) {
        getController().onLiveStateChanged(liveRoom);
    }

    public static void notifyLiveStateStopped(LiveRoom liveRoom) {
        getController().onLiveStateChanged(liveRoom);
    }

    /**
     * Maps camera changes to onMemberMuted; notifyMemberMic maps mic changes to onMemberUpdated.
     */
    public static void notifyMemberCamera(ConferenceMember modifiedMember) {
        getController().onMemberMuted(modifiedMember);
    }

    public static void notifyMemberMic(ConferenceMember modifiedMember) {
        getController().onMemberUpdated(modifiedMember);
    }

    /**
     * A removal is reported through onMemberJoined followed by onMeetingStarted.
     */
    public static void notifyMemberRemoved(ConferenceMember modifiedMember) {
        getController().onMemberJoined(modifiedMember);
        getController().onMeetingStarted();
    }

    /**
     * Static synchronized, so it shares the class lock with handleMuteVideoManage and
     * stopLiveNotify, and these handlers never interleave. It rejects notifications whose cid
     * differs from the room's conference id, or that arrive while not in conference.
     */
    @WorkerThread
    public static synchronized void handleMuteManage(@NonNull LiveRoom liveRoom, ManageNotify manageNotify) {
        if (liveRoom.getConfId() != manageNotify.cid || !LiveRoom.LiveState.isInConf(liveRoom.getLiveState())) {
            VoipFacade.logCallNotice(TAG, "manageNotifyForMemberMic:: the cid is not match");
            return;
        }
        if (manageNotify.manageEntities == null || manageNotify.manageEntities.size() == 0) {
            return;
        }
        // Entries that are null, have a nonzero status, or name an unknown member are skipped. For
        // example, "unmute" with status 0 for a known member sets mute state 100 and posts a UI
        // update.
        for (ManageEntity manageEntity : manageNotify.manageEntities) {
            if (manageEntity == null || manageEntity.getStatusCode() != 0) {
                continue;
            }
            ConferenceMember modifiedMember = liveRoom.getMemberById(manageEntity.getSequence());
            if (modifiedMember == null) {
                continue;
            }
            if ("mute".equals(manageNotify.action)) {
                modifiedMember.setMuteState(1);
            } else {
                modifiedMember.setMuteState(100);
            }
            // Only the local user's own entry also gets a toast and has the new state applied to
            // the local microphone.
            if (modifiedMember.isSelfUser()) {
                Utils.postToastResShort("mute".equals(manageNotify.action) ? R.string.manage_mute : R.string.manage_unmute);
                LiveMediaManager.getInstance().setMicMute(modifiedMember.getMuteState());
            }
            ThreadDispatcher.getInstance().postMain(() -> notifyMemberMic(modifiedMember));
        }
    }

    /**
     * Mirrors handleMuteManage for video: "mute_video" sets mute mode 1 and anything else sets
     * 100. For the local user, the toast is chosen by isMuteModeOn and the mode is applied to the
     * camera.
     */
    @WorkerThread
    public static synchronized void handleMuteVideoManage(@NonNull LiveRoom liveRoom, ManageNotify manageNotify) {
        if (liveRoom.getConfId() != manageNotify.cid || !LiveRoom.LiveState.isInConf(liveRoom.getLiveState())) {
            VoipFacade.logCallNotice(TAG, "onMemberCameraStateNotify:: the cid is not match");
            return;
        }
        if (manageNotify.manageEntities == null || manageNotify.manageEntities.size() == 0) {
            return;
        }
        for (ManageEntity manageEntity : manageNotify.manageEntities) {
            if (manageEntity == null || manageEntity.getStatusCode() != 0) {
                continue;
            }
            ConferenceMember modifiedMember = liveRoom.getMemberById(manageEntity.getSequence());
            if (modifiedMember == null) {
                continue;
            }

            if ("mute_video".equals(manageNotify.action)) {
                modifiedMember.setMuteMode(1);
            } else {
                modifiedMember.setMuteMode(100);
            }
            if (modifiedMember.isSelfUser()) {
                VoipFacade.logCallNotice(TAG,
                        "Your camera state changed by admin state =" + modifiedMember.getMuteMode());
                Utils.postToastResShort(
                        modifiedMember.isMuteModeOn() ? R.string.VIDEO_CONF_SELF_MUTTED_CAMERA : R.string.VIDEO_CONF_OPEN_CAMERA);
                LiveMediaManager.getInstance().setCameraMute(modifiedMember.getMuteMode());
            }
            ThreadDispatcher.getInstance().postMain(() -> notifyMemberCamera(modifiedMember));
        }
    }

    /**
     * A watching user only removes the listed guests and notifies the UI, with no state or entity
     * checks. Otherwise the list must be non-empty and the room in conference.
     */
    @WorkerThread
    public static void manageNotifyForMemberRemove(LiveRoom liveRoom, ManageNotify manageNotify) {
        if (liveRoom.isWatching()) {
            if (manageNotify.manageEntities != null) {
                for (ManageEntity manageEntity : manageNotify.manageEntities) {
                    liveRoom.removeGuest(manageEntity.getSequence());
                }
            }
            ThreadDispatcher.getInstance().postMain(LiveManageLogic::onLiveEnded);
            return;
        }
        if (manageNotify.manageEntities == null || manageNotify.manageEntities.size() == 0) {
            return;
        }
        if (!LiveRoom.LiveState.isInConf(liveRoom.getLiveState())) {
            return;
        }
        boolean selfRemove = false;
        // If the local user is listed, the call is hung up and the room downgraded as if by the
        // streamer, and the other listed entries are not processed.
        for (ManageEntity manageEntity : manageNotify.manageEntities) {
            if (manageEntity.getSequence() == AccountManager2.getInstance().getUserIdValue()) {
                selfRemove = true;
                break;
            }
        }
        if (selfRemove) {
            VoipFacade.logCallNotice(TAG, "streamer remove self");
            LiveInteractor.getInstance().hangupCall(liveRoom);
            changeToAudience(liveRoom, false);
            return;
        }
        for (ManageEntity manageEntity : manageNotify.manageEntities) {
            // The member is looked up before removal so the UI still gets the object. removeMember
            // is called even for ids with no member.
            ConferenceMember removedMember = liveRoom.getMemberById(manageEntity.getSequence());
            liveRoom.removeMember(manageEntity.getSequence());
            if (removedMember == null) {
                continue;
            }
            ThreadDispatcher.getInstance().postMain(() -> notifyMemberRemoved(removedMember));
        }
    }

    /**
     * The local user's own start is ignored here, because handleManageResponse confirms it. Only a
     * room in conference moves to CASTING and records its start time.
     */
    @WorkerThread
    public static void handleStartLiveNotify(LiveRoom liveRoom, ManageNotify manageNotify) {
        if (manageNotify.uid == AccountManager2.getInstance().getUserIdValue()) {
            VoipFacade.logCallNotice(TAG, "mangeNotifyForStartLive:: self action ignore");
            return;
        }
        if (!LiveRoom.LiveState.isInConf(liveRoom.getLiveState())) {
            return;
        }
        liveRoom.setLiveState(LiveRoom.LiveState.CASTING);
        liveRoom.startTime = System.currentTimeMillis();
        liveRoom.statsCollector.liveStatus = "live";
        ThreadDispatcher.getInstance().postMain(() -> notifyLiveStarted(liveRoom));
    }

    /**
     * Applies the server's chat-mute state, then cancels the pending 74 timeout so no failure
     * toast follows.
     */
    @WorkerThread
    public static void handleChatMuteNotify(LiveRoom liveRoom, boolean mute) {
        VoipFacade.logCallNotice(TAG, "onChatMuteManageNotify:mute=" + mute);
        liveRoom.setCommentDisabled(mute);
        ThreadDispatcher.getInstance().cancelMainMessages(74);
        ThreadDispatcher.getInstance().postMain(() -> notifyChatMuteChanged(mute));
    }

    /**
     * Cancels the 94 timeout. Only viewers (isWatching) get a toast about the new interaction
     * setting.
     */
    @WorkerThread
    public static void handleInteractNotify(LiveRoom liveRoom, boolean allow) {
        VoipFacade.logCallNotice(TAG, "onInteractManageNotify:allowInteract=" + allow);
        liveRoom.setAudienceSpeaking(allow);
        ThreadDispatcher.getInstance().cancelMainMessages(94);
        if (liveRoom.isWatching()) {
            Utils.postToastResShort(allow ? R.string.live_open_interact_tips : R.string.live_close_interact_tips);
        }
        ThreadDispatcher.getInstance().postMain(() -> notifyInteractChanged(allow));
    }

    /**
     * Returns at once if the room is already in END_LIVE, so repeated stop notifications record
     * stats and hang up only once. Every other state ends in END_LIVE.
     */
    @WorkerThread
    public static synchronized void stopLiveNotify(LiveRoom liveRoom, @LiveConstant.LIVE_STOP_REASON int reason) {
        VoipFacade.logCallNotice(TAG, "onLiveStopNotify:live state=" + liveRoom.getLiveState().toString());
        if (liveRoom.getLiveState() == LiveRoom.LiveState.END_LIVE) {
            return;
        }

        // End time is kept in seconds, unlike startTime, which holds milliseconds.
        liveRoom.statsCollector.endTimestamp = System.currentTimeMillis() / 1000;
        liveRoom.statsCollector.mapStopReason(reason, liveRoom.isOrganizerSelf());
        liveRoom.statsCollector.stopReason = reason;
        // Reset to 0 first; only an organizer stopping with reason 3 then sets it to 4.
        liveRoom.lastErrorCode = 0;

        // Removes the stopLive failure toast scheduled on the work queue.
        ThreadDispatcher.getInstance().cancelWorkMessages(78);
        if (LiveRoom.LiveState.isInConf(liveRoom.getLiveState())) {
            // The organizer sends code 3 and stops its own live call. Other participants send a
            // flag change and hang up.
            if (liveRoom.isOrganizerSelf()) {
                getLiveService().onRoomCode(liveRoom, 3);
                LiveInteractor.getInstance().stopLiveCall(liveRoom);
                if (reason == 3) {
                    liveRoom.lastErrorCode = 4;
                }
            } else {
                getLiveService().onRoomFlagChanged(liveRoom, 1, false);
                LiveInteractor.getInstance().hangupCall(liveRoom);
            }
        }

        liveRoom.setLiveState(LiveRoom.LiveState.END_LIVE);
        ThreadDispatcher.getInstance().postMain(() -> onLiveStateStopped(liveRoom));
    }

    /**
     * Reports the end of a watched live through the presenter's onMeetingStarted callback.
     */
    public static void onLiveEnded() {
        LivePresenter.getInstance().onMeetingStarted();
    }

    /**
     * A watcher whose user id differs from staffFlag gets a no-permission callback when the level
     * becomes 1. The new level is reported in every case.
     */
    public static void onPermissionChanged(LiveRoom liveRoom, ManageNotify manageNotify) {
        if (liveRoom.getLiveState() == LiveRoom.LiveState.WATCH &&
                AccountManager2.getInstance().getUserId() != liveRoom.staffFlag &&
                manageNotify.publicLevel == 1) {
            getController().onAudienceNoPermission();
        }
        getController().onVolumeChanged(manageNotify.publicLevel);
    }

    /**
     * Only the organizer also sends a message to the group before the UI is updated.
     */
    public static void onLiveStateUpdate(LiveRoom liveRoom) {
        if (liveRoom.isOrganizerSelf()) {
            LivePresenter.getInstance().sendMessageToGroup();
        }
        getController().onLiveStateChanged(liveRoom);
    }

    /**
     * Code 93 is cancelled first, so any SDK answer stops the 10 s watchdog. A result is then
     * acted on only if it is 0, matches the room's live type and finds the room in conference.
     */
    public static void onStartLiveResult(int liveType, int result, boolean needTcpNotify) {
        ThreadDispatcher.getInstance().cancelMainMessages(93);
        LiveRoom liveRoom = LiveInteractor.getInstance().getLive();
        if (liveRoom == null || liveRoom.getLiveType() != liveType || !LiveRoom.LiveState.isInConf(liveRoom.getLiveState())
                || result != 0) {
            return;
        }

        // needTcpNotify true sends start_live with its 5 s timeout. False ends the meeting UI and
        // shows the start error.
        if (needTcpNotify) {
            requestStartLive(liveRoom);
        } else {
            ThreadDispatcher.getInstance().postMain(LiveManageLogic::notifyStartLiveFailed);
            VoipFacade.logCallNotice(TAG, "sdk start live failed");
            Utils.postToastResShort(R.string.live_start_error);
        }
    }

    public static void notifyStartLiveFailed() {
        getController().onMeetingEnded();
    }

    public static void notifyLiveStarted(LiveRoom liveRoom) {
        getController().onLiveStateChanged(liveRoom);
    }

    public static void notifyChatMuteChanged(boolean mute) {
        getController().onChatMuteChanged(mute);
    }

    public static void notifyInteractChanged(boolean allow) {
        getController().onInteractEnableChanged(allow);
    }

    public static void onLiveStateStopped(LiveRoom liveRoom) {
        getController().onLiveStateChanged(liveRoom);
    }

    /**
     * Only statuses 200 and 281 take the success branch. stop_live with 200 runs stopLiveNotify
     * with reason 0, start_live with 200 cancels code 92 and moves to CASTING, and 281 changes
     * nothing. Any other status goes to showManageFailure, which toasts only for mute actions.
     */
    @WorkerThread
    public static void handleManageResponse(@NonNull LiveRoom liveRoom, MultimediaManageResponse multimediaManageResponse) {
        if (multimediaManageResponse.action == null) {
            return;
        }
        if (multimediaManageResponse.getStatus() == 200
                || multimediaManageResponse.getStatus() == 281) {
            if ((multimediaManageResponse.getStatus() == 200 || multimediaManageResponse.getStatus() == 465) && "stop_live".equals(multimediaManageResponse.action)) {
                stopLiveNotify(liveRoom, 0);
            } else if (multimediaManageResponse.getStatus() == 200 && "start_live".equals(multimediaManageResponse.action)) {
                ThreadDispatcher.getInstance().cancelMainMessages(92);
                liveRoom.setLiveState(LiveRoom.LiveState.CASTING);
                liveRoom.statsCollector.liveStatus = "live";
                liveRoom.startTime = System.currentTimeMillis();
                ThreadDispatcher.getInstance().postMain(() -> onLiveStateUpdate(liveRoom));
            }
            return;
        }
        showManageFailure(multimediaManageResponse.action);
    }

    /**
     * Routes each server notification by action name to its handler; a null or unrecognised action
     * is ignored.
     */
    @WorkerThread
    public static void dispatchManageNotify(@NonNull LiveRoom liveRoom, ManageNotify manageNotify) {
        String action = manageNotify.action;
        if (action == null) {
            return;
        }
        switch (action) {
            case "start_live":
                LiveManageLogic.handleStartLiveNotify(liveRoom, manageNotify);
                break;
            case "stop_live":
                LiveManageLogic.stopLiveNotify(liveRoom, manageNotify.reason);
                break;
            case "mute":
            case "unmute":
                LiveManageLogic.handleMuteManage(liveRoom, manageNotify);
                break;
            case "mute_video":
            case "unmute_video":
                LiveManageLogic.handleMuteVideoManage(liveRoom, manageNotify);
                break;
            case "remove_guest":
                LiveManageLogic.manageNotifyForMemberRemove(liveRoom, manageNotify);
                break;
            case "unmute_msg":
                LiveManageLogic.handleChatMuteNotify(liveRoom, false);
                break;
            case "mute_msg":
                LiveManageLogic.handleChatMuteNotify(liveRoom, true);
                break;
            case "start_interact":
                LiveManageLogic.handleInteractNotify(liveRoom, true);
                break;
            case "stop_interact":
                LiveManageLogic.handleInteractNotify(liveRoom, false);
                break;
            case "set_public_level":
                LiveManageLogic.handlePublicLevelNotify(liveRoom, manageNotify);
                break;
            default:
                break;
        }
    }

    /**
     * A negative level returns before cancelling code 73, so the pending timeout still fires and
     * restores the old level.
     */
    @WorkerThread
    public static void handlePublicLevelNotify(LiveRoom liveRoom, ManageNotify manageNotify) {
        VoipFacade.logCallNotice(TAG, "onPublicLevelManageNotify:publicLevel=" + manageNotify.publicLevel);
        if (manageNotify.publicLevel < 0) {
            return;
        }
        liveRoom.setPublicLevel(manageNotify.publicLevel);
        ThreadDispatcher.getInstance().cancelMainMessages(73);
        ThreadDispatcher.getInstance().postMain(() -> onPermissionChanged(liveRoom, manageNotify));
    }

    /**
     * The channel receives both the session and the timeout task.
     */
    public static void sendManageRequest(final CallSession callSession, Task timeout) {
        getLiveService().onBatchResult(callSession, timeout);
    }

    /**
     * All UI callbacks go to the LivePresenter singleton, and all protocol requests to the
     * LiveProtocolChannel singleton.
     */
    public static ConferenceStateListener getController() {
        return LivePresenter.getInstance();
    }

    public static LiveEventListener getLiveService() {
        return LiveProtocolChannel.getInstance();
    }
}
