/*
 * Drives the host side of starting a live broadcast. startLive2 marks the shared LiveRoom CREATING
 * and asks the protocol channel whether the user already hosts a conference. If not, createLive
 * calls the HTTP create API, copies the reply onto the room, notifies the presenter and arms a
 * five-second timer, which onJoinResponse cancels before joining the voice SDK. Every failure path
 * ends in onLiveCreateFailed, which rolls the room's state back, reports the end and can show a
 * toast. The same LiveRoom object is mutated in place at each step, and UI notifications are
 * posted to the main thread through ThreadDispatcher.
 */
package app.live.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.channel.http.entity.BaseResponse;
import com.baidu.hi.videolive.channel.http.entity.LiveCreateResult;
import com.baidu.hi.videolive.report.LiveReport;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.multimedia.ConferenceDetail;
import app.multimedia.ConferenceManager;
import app.messaging.ConferenceDbProvider;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.meeting.callback.ConferenceStateListener;
import app.meeting.callback.LiveEventListener;
import app.live.channel.LiveProtocolChannel;
import app.live.LiveHttpChannel;
import live.model.MuteState;
import live.model.LiveRoom;
import live.presenter.LivePresenter;

public class LiveCreateLogic {

    public static final String TAG = "LiveCreateLogic";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile LiveCreateLogic instance;

    /**
     * The unlocked first check keeps later calls cheap, and the second check inside the lock makes
     * two threads racing on first use still create only one instance.
     */
    public static LiveCreateLogic getInstance() {
        if (instance == null) {
            synchronized (LiveCreateLogic.class) {
                if (instance == null) {
                    instance = new LiveCreateLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 检测用户状态 other conf
     */
    public static void checkOtherConference(ConferenceManager manager) {
        // Runs when the pre-create query found a conference this user hosts; a null manager or no
        // host conference leaves nothing to resolve. For a live or prepare_live conference whose
        // self display name is "android", the user is offered re-entry, and every other case shows
        // a notice dialog instead.
        if (manager == null) return;
        Conference hostConference = manager.findHostConference();
        if (hostConference == null) return;
        // The member id is read here on the calling thread, so the posted lambda only compares it
        // with the conference's consultant field.
        long imid = ConferenceDbProvider.getInstance().getCurrentMember().imid;
        VoipFacade.logCallNotice(TAG, "there are other going conf! cid = " + hostConference.confId);
        if ("live".equals(hostConference.confType)
                || "prepare_live".equals(hostConference.confType)) {
            String invitorPlatform = manager.getSelfDisplayName(hostConference);
            if ("android".equals(invitorPlatform)) {
                // Posted to the main thread because the dialog is shown through the presenter;
                // returning here skips the notice below.
                ThreadDispatcher.getInstance().postMain(() -> enterConference(hostConference, imid));
                return;
            }
        }
        String confirmText;
        // Live-type conferences that reach this point get a separate message string from ordinary
        // conferences.
        if ("live".equals(hostConference.confType)
                || "prepare_live".equals(hostConference.confType)) {
            confirmText = VoipContext.application.getString(R.string.live_start_error_otherplat_conf_going);
        } else {
            confirmText = VoipContext.application.getString(R.string.live_start_error_other_conf_going);
        }
        String left_btn_conf = VoipContext.application.getString(R.string.common_sure);
        final String tempConfirmText = confirmText;
        DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
            // Confirming ends the room being created: it is marked END_LIVE with lastErrorCode 2
            // and pushed to the presenter. Both buttons return true, which the dialog logic
            // receives as the handler result.
            @Override
            public boolean leftLogic() {
                LiveRoom currentLive = LivePresenter.getInstance().getCurrentLive();
                if (currentLive == null) return true;
                currentLive.setLiveState(LiveRoom.LiveState.END_LIVE);
                currentLive.lastErrorCode = 2;
                getLiveManager().onLiveStateChanged(currentLive);
                return true;
            }

            @Override
            public boolean rightLogic() {
                return true;
            }
        };

        ThreadDispatcher.getInstance().postMain(() -> showConfirmDialog(tempConfirmText, left_btn_conf, listener));
    }

    /**
     * create live
     */
    public void createLive(LiveRoom currentLive) {
        // The HTTP callbacks may run off the main thread. A transport failure, a server error and
        // a reply without a liveId each reach onLiveCreateFailed by a different route, and only a
        // complete reply moves on to the join step.
        VoipFacade.logCallNotice(TAG, "create http live");
        LiveHttpChannel.createLive(currentLive, new LiveHttpChannel.LiveCallback<BaseResponse<LiveCreateResult>>() {
            @Override
            public void onFailure(int errCode) {
                // Transport failure records errorCode 12 and the raw code, then takes the timeout
                // path, which rolls the room back and shows the default toast.
                currentLive.statsCollector.errorCode = 12;
                currentLive.statsCollector.resultCode = errCode;
                onLiveCreateTimeout(currentLive);
            }

            @Override
            @WorkerThread
            public void onSuccess(@NonNull BaseResponse<LiveCreateResult> createResultBaseResponse) {
                // The server rejected the request: its code is mapped into the stats, and the
                // localized server message becomes the toast text, with the resource string used
                // when that message is empty.
                if (!createResultBaseResponse.success()) {
                    currentLive.statsCollector.mapErrorCode(createResultBaseResponse.getCode());
                    currentLive.statsCollector.resultCode = createResultBaseResponse.getCode();
                    String msg = VoipContext.isChineseLocale() ?
                            createResultBaseResponse.getMsg() : createResultBaseResponse.getMsgEn();
                    onLiveCreateFailed(currentLive, true, msg);
                    return;
                }
                LiveCreateResult ccResult = createResultBaseResponse.getData();
                // A success reply with no data or no liveId is handled as a transport failure with
                // code 0 by reusing onFailure.
                if (ccResult == null || TextUtils.isEmpty(ccResult.getLiveId())) {
                    currentLive.statsCollector.errorCode = 12;
                    onFailure(0);
                    return;
                }
                LiveBusinessReport.reportLiveClickId(ccResult.getLiveId());
                // Server-assigned ids and settings are copied onto the shared room before anyone
                // is notified, so listeners see the filled-in room. The live URL serves as both
                // the cover URL and the relay URL.
                currentLive.organizer = LiveHttpChannel.buildOrganizer();
                currentLive.setConfId(ccResult.getCid());
                currentLive.setChannelId(ccResult.getSid());
                currentLive.liveId = ccResult.getLiveId();
                currentLive.setCoverUrl(ccResult.getLiveUrl());
                currentLive.setRelayUrl(ccResult.getLiveUrl());
                currentLive.setPushUrl(ccResult.getPushUrl());
                currentLive.setSubject(ccResult.getSubject());
                currentLive.setPublicLevel(ccResult.getPublicLevel());
                // allowJoin is true only when recordingLevel is exactly 1.
                currentLive.setAllowJoin(ccResult.getRecordingLevel() == 1);
                currentLive.joinTime = System.currentTimeMillis();

                // Only bit 0 of interactionLevel matters here: level 3 (binary 11) keeps comments
                // on, level 2 (binary 10) disables them.
                int sign = ccResult.getInteractionLevel();
                currentLive.setCommentDisabled((sign & 1) == 0);

                currentLive.maxViewers = ccResult.getOrderLive();
                currentLive.peakViewers = ccResult.getMediaType();
                // The presenter is told on the main thread. Then a delayed message with id 71 is
                // queued on the serial worker, and unless onJoinResponse cancels id 71 within 5000
                // ms, onCreateTimeout fails the creation.
                notifyLiveCreated(currentLive);
                //启动超时timer
                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onCreateTimeout(currentLive)
                        , 71, 5000L);
                // The populated room is handed to the protocol channel through onRoomClosed after
                // the timer is already armed.
                getConferenceService().onRoomClosed(currentLive);
            }

            // Reached only when the id 71 message was not cancelled; it records errorCode 11,
            // unlike the transport failure's 12.
            private void onCreateTimeout(LiveRoom liveRoom) {
                liveRoom.statsCollector.errorCode = 11;
                VoipFacade.logCallNotice(TAG, "live create timeout");
                onLiveCreateTimeout(liveRoom);
            }
        });
    }

    /**
     * Rolls back by the room's current state. A room in JOINING_CONF is ended (END_LIVE,
     * lastErrorCode 2, end report) and gets the join-failed text. A room in CREATING is reported
     * and reset to INIT with reconnecting cleared, so startLive2 can run again. Rooms in any other
     * state keep their state, and a null room is ignored.
     */
    public void onLiveCreateFailed(LiveRoom currentLive, boolean showToast, String failReason) {
        if (currentLive == null) return;
        int toastTxt = R.string.live_create_failed;
        if (currentLive.getLiveState() == LiveRoom.LiveState.JOINING_CONF) {
            currentLive.setLiveState(LiveRoom.LiveState.END_LIVE);
            toastTxt = R.string.live_join_failed;
            currentLive.lastErrorCode = 2;
            LiveReport.reportLiveEnd(currentLive);
        } else if (currentLive.getLiveState() == LiveRoom.LiveState.CREATING) {
            LiveReport.reportLiveEnd(currentLive);
            currentLive.reconnecting = false;
            currentLive.setLiveState(LiveRoom.LiveState.INIT);
        }
        // The presenter is notified for every non-null room, even when no state changed.
        ThreadDispatcher.getInstance().postMain(() -> notifyLiveStateChanged(currentLive));
        // With showToast, a non-empty reason beats the resource text. Example: onLiveError(room,
        // false) shows nothing, while onLiveCreateTimeout shows live_create_failed, or
        // live_join_failed for a joining room.
        if (showToast && !TextUtils.isEmpty(failReason)) {
            Utils.postToastTextShort(failReason);
        } else if (showToast) {
            Utils.postToastResShort(toastTxt);
        }
    }

    @WorkerThread
    public void onJoinResponse(@NonNull ConferenceDetail detail, @NonNull LiveRoom currentLive) {
        // Cancelling id 71 first stops the create timeout once any join response arrives, whether
        // or not the conference is enabled.
        ThreadDispatcher.getInstance().cancelWorkMessages(71);
        if (detail.isEnabled()) {
            // The start timestamp is kept in seconds, not milliseconds.
            currentLive.statsCollector.startTimestamp = System.currentTimeMillis() / 1000;
            currentLive.statsCollector.liveStatus = detail.getScene();
            // A member count of zero or below leaves the previous total unchanged.
            if (detail.getMemberCount() > 0) {
                currentLive.setTotalNum(detail.getMemberCount());
            }
            // Joins the voice SDK with the room's conference id. A negative result counts as
            // failure: room flag 18 is reported false to the protocol channel before the room is
            // rolled back.
            int result = SpilVoiceModule.sdkJoinConf(currentLive.getConfId(), LiveInteractor.buildCallParams(),
                    3, new byte[0], true, false, 0, 0,
                    "");
            if (result < 0) {
                currentLive.statsCollector.errorCode = 182;
                currentLive.statsCollector.resultCode = result;
                VoipFacade.logCallNotice(TAG, "onJoinResponse::sdkJoinConf failed result = " + result);
                getConferenceService().onRoomFlagChanged(currentLive, 18, false);
                onLiveCreateTimeout(currentLive);
            } else {
                VoipFacade.logCallNotice(TAG, "onJoinResponse::sdkJoinConf success");
                // A prepare_live scene only enters the conference (IN_CONF); any other scene goes
                // straight to CASTING.
                if ("prepare_live".equals(detail.getScene())) {
                    currentLive.setLiveState(LiveRoom.LiveState.IN_CONF);
                } else {
                    currentLive.setLiveState(LiveRoom.LiveState.CASTING);
                }
                // The room's stored mic and camera mute values reach the SDK before room status 0
                // and then 1 are reported and the presenter is notified.
                syncMuteStatus(currentLive);
                getConferenceService().onRoomStatus(currentLive, 0);
                getConferenceService().onRoomStatus(currentLive, 1);
                ThreadDispatcher.getInstance().postMain(() -> notifyLiveState(currentLive));
            }
        } else {
            // A disabled conference is handled like a timeout, with errorCode 11 and the detail's
            // state as the result code.
            currentLive.statsCollector.errorCode = 11;
            currentLive.statsCollector.resultCode = detail.getState();
            onLiveCreateTimeout(currentLive);
        }
    }

    /**
     * Re-applies the stored mute state. Each value goes to the media manager, which mutes or
     * unmutes the SDK and writes the same field back, and LiveStatusLogic is sent its boolean form
     * from ConferenceMember.isMuteOrOnly. muteState must be non-null.
     */
    public void syncMuteStatus(@NonNull LiveRoom currentLive) {
        MuteState muteState = currentLive.muteState;
        int audioMute = muteState.getAudioMute();
        LiveMediaManager.getInstance().setMicMute(audioMute);
        LiveStatusLogic.getInstance().sendMicMute(ConferenceMember.isMuteOrOnly(audioMute));

        int videoMute = currentLive.muteState.getVideoMute();
        LiveMediaManager.getInstance().setCameraMute(videoMute);
        LiveStatusLogic.getInstance().sendCameraMute(ConferenceMember.isMuteOrOnly(videoMute));
    }

    @UiThread
    public void startLive2(String liveName) {
        // UI entry point. It returns early when there is no room or a create is already in flight,
        // so repeated taps send one request. CREATING is set before the async query, and
        // onLiveCreateFailed resets it on failure.
        VoipFacade.logCallNotice(TAG, "startLive()");
        final LiveRoom currentLive = LiveInteractor.getInstance().getLive();
        if (currentLive == null) return;
        if (currentLive.getLiveState() == LiveRoom.LiveState.CREATING) return;
        currentLive.setSubject(liveName);
        currentLive.setLiveState(LiveRoom.LiveState.CREATING);
        getConferenceService().onCreateRequest(new LiveEventListener.LiveCallback() {
            @Override
            @WorkerThread
            public void onSuccess(ConferenceManager manager) {
                // With no hosted conference the create goes ahead. Otherwise the room is rolled
                // back without a toast, because checkOtherConference shows its own dialog.
                if (manager.findHostConference() == null) {
                    VoipFacade.logCallNotice(TAG, "queryUsrConf success");
                    createLive(currentLive);
                } else {
                    onLiveError(currentLive, false);
                    checkOtherConference(manager);
                }
            }

            @Override
            public void onFailure() {
                // A failed query is recorded as errorCode 11 and handled like a timeout.
                currentLive.statsCollector.errorCode = 11;
                onLiveCreateTimeout(currentLive);
            }
        });
    }

    /**
     * The presenter acts as the ConferenceStateListener used by notifyLiveStateChanged and
     * notifyLiveUpdate.
     */
    public static ConferenceStateListener getLiveManager() {
        return LivePresenter.getInstance();
    }

    public static void notifyLiveStateChanged(LiveRoom live) {
        getLiveManager().onLiveStateChanged(live);
    }

    /**
     * Forwards the room to the listener's onLiveEnded; notifyLiveCreated posts this call to the
     * main thread.
     */
    public static void notifyLiveUpdate(LiveRoom currentLive) {
        getLiveManager().onLiveEnded(currentLive);
    }

    public static void notifyLiveState(LiveRoom currentLive) {
        LivePresenter.getInstance().onLiveStateChanged(currentLive);
    }

    /**
     * All protocol calls in this class go to the LiveProtocolChannel singleton.
     */
    public LiveEventListener getConferenceService() {
        return LiveProtocolChannel.getInstance();
    }

    /**
     * Timeouts and generic errors share one path with no server reason, so any toast uses the
     * resource text.
     */
    public void onLiveCreateTimeout(LiveRoom currentLive) {
        onLiveError(currentLive, true);
    }

    public void onLiveError(LiveRoom currentLive, boolean showToast) {
        onLiveCreateFailed(currentLive, showToast, null);
    }

    public static void enterConference(Conference hostConference, long imid) {
        // The user counts as consultant when the conference's consultant id equals their imid;
        // that flag and the conference fields feed the presenter's existing-live dialog.
        boolean isConsultor = hostConference.consultant == imid;
        LivePresenter.getInstance()
                .showExistLiveDialogWhenReady(hostConference.subject, hostConference.confId
                        , hostConference.liveId, hostConference.confType, isConsultor);
    }

    public static void showConfirmDialog(String confirmText, String left_btn_conf, DialogLogic.DialogListener listener) {
        LivePresenter.getInstance().showLiveDialog(confirmText, left_btn_conf, listener);
    }

    /**
     * Posted because createLive's success callback runs on a worker thread.
     */
    public void notifyLiveCreated(LiveRoom currentLive) {
        ThreadDispatcher.getInstance().postMain(() -> notifyLiveUpdate(currentLive));
    }
}
