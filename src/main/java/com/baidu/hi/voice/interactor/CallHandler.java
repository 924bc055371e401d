/*
 * Coordinates voice and video calls between the engine and interactor callbacks, the
 * CallInteractor that performs call operations, and the UI listeners. Public entry points such as
 * startDoubleConf, accept or hangup check voice availability and the current call, return a
 * numeric status at once, and queue the real work on the scheduler's worker side as a call into
 * CallInteractor. Results come back through the interface callbacks, which are re-posted with
 * runOnUi or ThreadDispatcher.postMain, where the notify helpers pass them to callListener or to
 * the listener sets. currentCall is the state most paths share: initCall and onCallUpdated set it
 * and doStop clears it, while doInit and doStop bracket one session (presenter, audio provider,
 * daemon service) guarded by the initialized flag. init(context) must run before any method that
 * touches callInteractor, callSender, context or groupHandler.
 */
package com.baidu.hi.voice.interactor;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioDeviceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ConfNetTraceReport;
import com.baidu.hi.voice.booking.entity.JoinBookingMeetingData;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.CallRecord;
import com.baidu.hi.voice.entities.CallReport;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.CallMessageSender;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voice.persenter.VoiceController;
import com.baidu.hi.voice.record.notification.BarEntityUpdateInfo;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.HiApplication;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import meeting2.ConfSettingLogic;
import meeting2.FlutterAbTestLogic;
import meeting2.VoipFeedbackLogic;

import app.messaging.AudioModeNames;
import app.messaging.AudioModeProvider;
import app.messaging.CallbackList;
import app.messaging.ConferenceDbProvider;
import app.messaging.ContactsAsyncHelper;
import app.messaging.MediaPermissionChecker;
import app.messaging.NetworkStatusHelper;
import app.messaging.ThreadDispatcher;
import com.baidu.hi.utils.TaskExecutor;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;
import app.messaging.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.booking.BookingMeetingLogic;

import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateGroupEntity;
import app.voice.request.CreateMultiEntity;
import app.multimedia.EntityBatch;
import app.voice.request.OfflineConfParams;
import request.CreateSingleEntity;
import request.CidHolder;
import app.voice.request.VoiceRecord;
import app.voice.request.CallEvent;
import app.voice.request.JoinDoubleConfEntity;
import app.voice.request.JoinMultiConfEntity;
import app.voice.request.JoinRecordEntity;
import app.voice.request.CallSession;
import app.voice.request.SessionLog;

import app.multimedia.CallState;
import app.multimedia.ConferenceCall;
import app.multimedia.ConferenceManager;
import app.multimedia.ConferenceMemberResponse;
import app.multimedia.IncomingNotify;
import app.multimedia.MediaStatus;
import app.multimedia.RequestState;

import app.meeting.state2.FeedbackManageBean;
import app.meeting.state2.RegisterEntity;
import app.meeting.state2.VoipNetworkStatus;

import conference.video.FlutterCallLogic;

import account2.AccountManager2;

import app.permission.PermissionCallback;

import voip.fvideo.FVideoIntentLogic;

import live.presenter.LivePresenter;

import voice.report.VoiceBigDataReport;

/**
 * 实际操作相关逻辑所在
 */
public class CallHandler implements
        ConferenceCallListener, ConferenceController, TopicListener,
        VoiceCallbacks.NetworkTypeListener, VoiceController.VoiceControllerListener, VoiceCallbacks.PstnStateListener {

    public static final String TAG = "CallHandler";

    /**
     * Lazily created singleton published through a volatile field, so the double-checked locking
     * in getInstance never hands out a half-built object; it keeps the Context passed to init for
     * the life of the process, which is why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile CallHandler instance;

    /**
     * Set by init and used for service binding in doInit and doStop, for record-permission checks
     * and for loading prompt strings; it is null until init runs.
     */
    public Context context;

    /**
     * Monitor taken by init around the creation of groupHandler, so two threads running init at
     * once still end with a single GroupMessageHandler.
     */
    public final Object lock = new Object();

    /**
     * True between doInit and doStop. doInit returns early while it is set, so the presenter
     * session, audio provider and daemon binding are set up once per call even though initCall,
     * onCallUpdated and onRestart can all post doInit.
     */
    public boolean initialized = false;

    /**
     * Set the first time notifyCallStateChanged sees an ACTIVE call and cleared by doStop, so
     * startCallTimer is queued once per session rather than on every later state change of the
     * same call.
     */
    public boolean callConnected;

    /**
     * The call being handled. It is volatile because worker tasks and UI runnables read it, and
     * most methods copy it into a local before the null check so the check and the later use see
     * the same object.
     */
    public volatile Call currentCall;

    /**
     * 电话逻辑操作
     */
    public CallInteractor callInteractor;

    /**
     * Presenter for the in-call session. doInit fetches it and starts the session with this
     * handler, doStop releases the session and sets the field to null, and setCallService can
     * replace it from outside.
     */
    public InCallPresenter callService;

    /**
     * Writes call records and notices on the handler's behalf: add-member messages, double and
     * multi call records, reject text, topic names and second-call logs. It is created in init.
     */
    public CallMessageSender callSender;

    /**
     * 电话交流状态的上层回调
     */
    public ConferenceListeners.ConferenceMemberListener callListener = null;

    /**
     * Listeners told about a second incoming call and about its cancellation. A HashSet, so adding
     * the same listener twice leaves one entry, and iteration order is not defined.
     */
    public final Set<ConferenceListeners.NotifyListener> anotherCallListeners = new HashSet<>();

    /**
     * 多人交谈的回调
     */
    public final Set<ConferenceListeners.CallLogListener> multiCallListeners = new HashSet<>();

    /**
     * Listeners that receive onBarUpdated for each bar update and onBarCleared when onStop runs.
     */
    public final Set<ConferenceListeners.BarUpdateListener> barEntityListeners = new HashSet<>();

    /**
     * Listeners that receive onAdminReady when onStart fires; the add and remove helpers further
     * down manage the set.
     */
    public final Set<ConferenceListeners.AdminListener> memberTimeoutListeners = new HashSet<>();

    /**
     * The single receiver of conference-list results: ongoing conferences for offline rejoin, the
     * filtered alive list, and members per conference. setQueryListener replaces it rather than
     * adding a second one.
     */
    public ConferenceListeners.ConferenceListListener listQueryListener;

    /**
     * Main-looper handler for UIEvent messages, created on the first registerUiEvent call and
     * reused when registration is repeated.
     */
    public Handler handlerUi;

    /**
     * Handler for group and topic info results, which resolve the waiters held in listenerList. It
     * is created once in init and registered with UIEvent before any path that may wait for topic
     * info.
     */
    public Handler groupHandler;

    /**
     * Moves work off the caller: runOnWorker carries most interactor calls, runOnUi carries
     * listener notifications, and runInBackground is used by cancelInternal.
     */
    public final TaskExecutor scheduler = TaskExecutor.getInstance();

    /**
     * 语音模式，听筒、扬声器、蓝牙
     */
    public AudioModeProvider audioManager;

    /**
     * Receives the prompts and dialogs this class raises (other client in call, transfer
     * unsupported, abnormal continue, live exit). It is set by addOperationListener and must be in
     * place before the conference query results that show those prompts arrive.
     */
    public ConferenceListeners.ConferenceOpListener usrConfListener;

    /**
     * Connection used to bind VoiceDaemonService on API 26 and later. Its callbacks are empty
     * because the binding itself, made with BIND_AUTO_CREATE, is what keeps the service running
     * for the session; doStop unbinds with this same object.
     */
    public final ServiceConnection daemonConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Timeout path for an add-member waiter. It clears every pending waiter in listenerList, not
     * only this one, and finishes the notice through onCancelNotify without sending the add-member
     * message.
     */
    private void onAddMemberTimeout(CallState addMember) {
        listenerList.clear();
        callInteractor.onCancelNotify(addMember);
    }

    /**
     * Runs on the UI side through onBarUpdated and hands the same update object to every
     * registered bar listener.
     */
    private void notifyBarEntityUpdate(BarEntityUpdateInfo updateInfo) {
        for (ConferenceListeners.BarUpdateListener listener : barEntityListeners) {
            listener.onBarUpdated(updateInfo);
        }
    }

    /**
     * Like the other single-listener notify helpers below, it copies callListener into a local
     * first, so a concurrent addStateListener(null) cannot clear it between the null check and the
     * call.
     */
    private void notifyAdminChange(ConferenceMember admin) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onAdminChange(admin);
        }
    }

    private void notifyMemberStatusChange(long uid, boolean flag) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onFlagChanged(uid, flag);
        }
    }

    private void notifyConfStatus(RequestState status) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onRequestStateChanged(status);
        }
    }

    /**
     * The unsynchronised read skips locking once the instance exists; the second check inside the
     * lock stops two threads that both saw null from building two instances. The returned object
     * still needs init(context) before use.
     */
    public static CallHandler getInstance() {
        if (instance == null) {
            synchronized (CallHandler.class) {
                if (instance == null) {
                    instance = new CallHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Timeout for a create-conference waiter: all waiters are cleared and the interactor proceeds
     * with the conference although topic info never arrived.
     */
    private void onCreateConferenceTimeout(ConferenceCall conference) {
        listenerList.clear();
        callInteractor.onCreateConference(conference);
    }

    /**
     * Shown only while a call exists; onDisconnected posts it for an outgoing CONNECTED call that
     * has receipts enabled.
     */
    public void notifyStatusReceiptShow() {
        Logger2.notice(TAG, "notifyStatusReceiptShow");
        if (currentCall == null) {
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onStatusReceiptShow();
        }
    }

    private void notifyMemberUpdate(ConferenceMember member) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onMemberInfoChanged(member);
        }
    }

    private void notifyMembersLoaded() {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onGetMemberFinished();
        }
    }

    /**
     * Posted to the UI by onStart; each admin listener is told it is ready, and the size check
     * simply skips an empty set.
     */
    private void notifyMemberTimeouts() {
        if (memberTimeoutListeners.size() > 0) {
            for (ConferenceListeners.AdminListener listener : memberTimeoutListeners) {
                listener.onAdminReady();
            }
        }
    }

    private void notifyMemberLeftWithReason(long uid, boolean admin, String reason) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onNamedFlagChanged(uid, admin, reason);
        }
    }

    private void notifyMediaStatus(long uid, String data) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onMemberDataChanged(uid, data);
        }
    }

    private void notifyMemberChanged(ConferenceMember member, boolean online) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onMemberStateChanged(member, online);
        }
    }

    private void notifyMasterJoined() {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onMasterJoin();
        }
    }

    private void notifyMemberNetworkChanged() {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener == null) {
            return;
        }

        listener.onMemberNetworkStatusChanged();
    }

    private void notifyNetworkStatus(MediaStatus status) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener == null) {
            return;
        }

        listener.onNetworkStatusUpdate(status);
    }

    /**
     * 查询完后如果无电话, 进行离线会议创建逻辑
     */
    private void queryOfflineIfIdle(List<Conference> offlineOngoingConf) {
        // Runs 3 s after onConferenceListChanged. Offline rejoin is attempted only if by then
        // there is no current call, the interactor has no joined second call, and no Flutter call
        // context exists, so a call started in the meantime prevents it.
        if (currentCall == null && !callInteractor.isJoined() && FlutterCallLogic.getInstance().getCallContext() == null) {
            offlineCreateMeeting(offlineOngoingConf);
        }
    }

    private void notifyMessageChanged(String topicStatus, boolean update, int flag) {
        ConferenceListeners.ConferenceMemberListener listener = this.callListener;
        if (listener == null) {
            return;
        }

        listener.onTopicStatusChanged(topicStatus, update, flag);
    }

    private void notifyTopicChanged(long topicId) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onTopicTimeout(topicId);
        }
    }

    private void notifyRecordingChange(boolean status, long operator) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onRecordingChange(status, operator);
        }
    }

    private void notifyMemberMuted(long uid, boolean muted) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onFlagUpdated(uid, muted);
        }
    }

    private void notifyMemberVideoMuted(long uid, boolean muted) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onSwitchChanged(uid, muted);
        }
    }

    private void notifySdkCallState(long uid, int state) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onSdkCallStateChange(uid, state);
        }
    }

    private void notifyMediaReady() {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onMediaReady();
        }
    }

    /**
     * Worker side of createDoubleConf: the interactor requests the details for the double call
     * described by the entity.
     */
    private void createDoubleCall(CreateDoubleEntity entity) {
        Logger2.notice(TAG, "createDouble");
        callInteractor.requestDetail(entity);
    }

    private void notifySdkNoStateTimeout() {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onSdkNoStateCallbackLongTime();
        }
    }

    private void notifySdkPartySequenceChanged() {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onSdkPartySequenceChange();
        }
    }

    private void notifySdkServerOperationState(int stateCode, int eventType, int reason) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onSdkServerOperaionStateCB(stateCode, eventType, reason);
        }
    }

    private void notifyNetworkChanged(MediaStatus status) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onNetworkStatusUpdate(status);
        }
    }

    private void notifyCameraStateChange(ConferenceMember member, String cameraId) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onVideoCameraStateChange(member, cameraId);
        }
    }

    private void notifyMicStateChange(ConferenceMember member, String micId) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onVideoMicStateChange(member, micId);
        }
    }

    /**
     * The error state is written into the call's released field before the listener hears of it;
     * when no listener is set the method returns first and the call is left unchanged.
     */
    private void notifyWatermarkStatus(boolean errorState) {
        if (callListener == null) {
            return;
        }

        Call call = currentCall;
        if (call != null) {
            call.released = errorState;
        }

        Logger2.notice(TAG, "onWatermarkStatusChange:" + errorState);
        callListener.onWatermarkStatusChange(errorState);
    }

    /**
     * Runs 5 s after the first topic-join notice accepted by processTopicJoinNotify. It refreshes
     * the group info for that topic and clears topicJoinPending, so the next notice schedules a
     * new refresh.
     */
    private void onTopicJoinTimeout(long tid) {
        GroupLogic.getInstance().requestGroupInfo("CallHandler::processGroupJoinNotify", tid);

        topicJoinPending = false;
    }

    /**
     * Worker side of queryOfflineConfState: the interactor receives both the conferences whose
     * state must be looked up and the list already known.
     */
    private void queryOfflineConfStates(boolean per, List<Conference> restConferences,
                                        List<Conference> availConferences) {

        callInteractor.updateConferences(per, restConferences, availConferences);
    }

    /**
     * Worker side of leaveExitedConf; the values are handed unchanged to the interactor's
     * dialConference.
     */
    private void leaveExitedConfTask(int callType, int mediaType,
                                     long ingroup, long conferenceId, String name, int boxPriName, boolean pre) {
        callInteractor.dialConference(callType, mediaType, ingroup, conferenceId, name, boxPriName, pre);
    }

    /**
     * Worker side of joinBookingMeetingConf; the meeting id and listener go to the interactor's
     * applyCodec.
     */
    private void joinBookingMeetingTask(int meetingId, BookingMeetingLogic.OngoingConferenceListener onGoingListener) {
        callInteractor.applyCodec(meetingId, onGoingListener);
    }

    /**
     * Maps a member-management result to a toast. errCode 4 always gives the low-version toast
     * whatever the type, and errCode 0 means the request went through, so only ask_record gets a
     * toast then; a null type past those two checks shows nothing.
     */
    public static void showFeedbackError(int errCode, String type) {
        if (errCode == 4) {
            Utils.postToastResShort(R.string.error_low_version);
            return;
        }

        // ask_record request already sent
        if (errCode == 0) {
            if ("ask_record".equals(type)) {
                Utils.postToastResShort(R.string.ask_record_sended);
            }
            return;
        }

        if (type == null) {
            return;
        }

        // Per-action failure toasts. Example: customize_name with errCode 401 gives the
        // invalid-name toast and any other code the generic name-failed toast; trans_admin toasts
        // only for errCode 2; float_picture and master_picture are silent; an unlisted type toasts
        // for errCode 1 or 2 and is silent otherwise. Lock and unlock failures also report the
        // setting change as not applied.
        switch (type) {
            case "mute":
                Utils.postToastResShort(R.string.voip_mute_failed);
                break;
            case "unmute":
                Utils.postToastResShort(R.string.voip_unmute_failed);
                break;
            case "unmute_video":
                Utils.postToastResShort(R.string.video_unmute_failed);
                break;
            case "mute_video":
                Utils.postToastResShort(R.string.video_mute_failed);
                break;
            case "trans_admin":
                if (errCode == 2) {
                    Utils.postToastResShort(R.string.video_trans_admin_failed);
                }
                break;
            case "ask_record":
                Utils.postToastResShort(R.string.apply_smart_record_failed);
                InCallPresenter.getInstance().setJaldeNia(false);
                break;
            case "customize_name":
                if (errCode == 401) {
                    Utils.postToastResShort(R.string.voip_change_member_name_invalid);
                } else {
                    Utils.postToastResShort(R.string.voip_change_member_name_failed);
                }
                break;
            case "lock_conf":
                Utils.postToastResShort(R.string.video_lock_failed);
                ConfSettingLogic.getInstance().notifyConfSettingChanged("lock_conf", false);
                break;
            case "unlock_conf":
                Utils.postToastResShort(R.string.video_unlock_failed);
                ConfSettingLogic.getInstance().notifyConfSettingChanged("unlock_conf", false);
                break;
            case "float_picture":
            case "master_picture":
                break;
            default:
                if (errCode == 1) {
                    Utils.postToastResShort(R.string.voip_manage_part_failed);
                } else if (errCode == 2) {
                    Utils.postToastResShort(R.string.voip_manage_all_failed);
                }
                break;
        }
    }

    private void notifyStartRecording() {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener == null) {
            return;
        }

        listener.onStartRecordError();
    }

    /**
     * If the rejected call is the pending second incoming call (same cid as the interactor's call
     * session), it is logged through logAnotherCall with true before the interactor rejects it
     * with the log's message.
     */
    private void rejectCallTask(SessionLog log) {
        if (hasAnotherIncomingCall()) {
            IncomingNotify session = callInteractor.getCallSession();
            if (session != null && session.getCid() == log.cid) {
                callSender.logAnotherCall(session, true);
            }
        }

        callInteractor.rejectWithMessage(log);
    }

    private void notifyAskAnnotation() {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener == null) {
            return;
        }
        listener.onAskAnnotationError();
    }

    /**
     * Double views show one active speaker and get the whole call; other views get the list of
     * uids judged to be speaking.
     */
    private void updateMemberInfoTask(Call call, List<Long> speakers) {
        if (callListener == null) {
            return;
        }
        if (call.isDoubleView()) {
            callListener.onActiveSpeakerUpdated(call);
        } else {
            callListener.onActiveSpeakersUpdated(speakers);
        }
    }

    /**
     * Runs about a second after speaker reports begin (queued by onActiveSpeakerChanged with tag
     * 96) and turns the gathered counts into speaking flags: a member speaks when named in more
     * than two reports during that window. Example: reports [A], [A,B], [A] give A=3, speaking,
     * and B=1, silent. The counts are cleared afterwards so the next window starts from zero.
     */
    private void updateActiveSpeakers(Call call) {
        if (call == null) {
            return;
        }

        // Iterates over a copy of the member list, so changes to the call's own list during the
        // pass do not disturb the loop.
        final List<ConferenceMember> speakers = new ArrayList<>(call.getMembers());
        final List<Long> activeSpeakers = new ArrayList<>();

        for (ConferenceMember speaker : speakers) {
            if (speaker == null) {
                continue;
            }
            Integer counts = speakerCounts.get(speaker.imid);
            if (counts == null) {
                counts = 0;
            }

            speaker.speaking = (counts > 2);
            if (speaker.speaking) {
                activeSpeakers.add(speaker.imid);
            }
        }

        speakerCounts.clear();

        if (scheduler != null) {
            scheduler.runOnUi(() -> updateMemberInfoTask(call, activeSpeakers));
        }
    }

    /**
     * Scheduled as the timeout for large topic ids; it behaves exactly like onAddMemberTimeout.
     */
    private void onAddMemberRetry(CallState addMember) {
        listenerList.clear();
        callInteractor.onCancelNotify(addMember);
    }

    /**
     * Acts only when the current call is DISCONNECTED. callId is not compared with the current
     * call here; it goes to the interactor's setRole on the worker.
     */
    @Override
    public void release(int callId) {
        Logger2.notice(TAG, "release");
        Call call = currentCall;
        if (call != null && call.getState() == Call.State.DISCONNECTED) {
            scheduler.runOnWorker(() -> releaseCallInteractor(callId));
        }
    }

    @Override
    public void addOperationListener(final ConferenceListeners.ConferenceOpListener listener) {
        Logger2.notice(TAG, "setQueryUsrConfListener");
        usrConfListener = listener;
    }

    /**
     * Waiters for group or topic info. AddMemberWaiter and CreateConferenceWaiter entries are
     * added before the info is requested and are resolved by handleGroupMessage, which calls
     * onSuccess or onFailure on every entry with the topic id; a waiter acts only when the id is
     * its own and then removes itself, while the timeout paths clear the whole list.
     */
    public final CallbackList<TopicStateListener> listenerList = new CallbackList<>();

    @Override
    public void redirectDoublePstn(final int type) {
        Logger2.notice(TAG, "redirectDoublePstn:" + type);
        scheduler.runOnWorker(() -> redirectDoublePstnTask(type));
    }

    /**
     * Returns silently, with no status, when voice is unavailable or cannot be made ready;
     * otherwise the interactor handles the registration on the worker.
     */
    @Override
    public void register(RegisterEntity entity) {
        if (!VoiceUtils.isVoiceAvailable()) {
            return;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return;
        }

        Logger2.notice(TAG, "register");

        scheduler.runOnWorker(() -> registerTask(entity));
    }

    /**
     * Same worker call as waitingMasterJoinConf, but without the availability checks and without a
     * status code.
     */
    public void onWaitingMasterJoin(CreateSingleEntity entity) {
        LogUtil.voipWarning(TAG, "waitingMasterJoinConf");
        scheduler.runOnWorker(() -> waitingMasterJoinConfTask(entity));
    }

    /**
     * Identical to addMembersToCall. Without a current call it returns 0, the same value as
     * success; otherwise groupHandler is registered and sendAddMembers' status is returned.
     */
    public int inviteMembers(final CreateGroupEntity groupEntity) {
        if (currentCall == null) {
            return 0;
        }

        registerHandler(groupHandler);

        return sendAddMembers(groupEntity);
    }

    public int addMembersToCall(final CreateGroupEntity groupEntity) {
        if (currentCall == null) {
            return 0;
        }

        registerHandler(groupHandler);

        return sendAddMembers(groupEntity);
    }

    /**
     * Appends an entry to the call's audio-mode log before switching. Example: mode 2 on a device
     * whose product name is Headset logs "[2,<current millis>,"",Headset]"; with no device or an
     * empty product name the last field is a quoted empty string. A null log list is replaced by a
     * new one.
     */
    @Override
    public void applyAudioMode(int newMode, boolean muted) {
        Logger2.notice(TAG, "ON_AUDIO_MODE: " + AudioModeNames.nameOf(newMode) + ", muted (" + muted + ")");
        Call call = currentCall;
        if (call == null) {
            return;
        }

        List<String> modes = call.getLocalLog().getAudioModes();
        if (modes == null) {
            modes = new ArrayList<>();
        }

        AudioDeviceInfo device = AudioModeProvider.getInstance().getAudioDevice(newMode, false);
        String deviceName = device != null && !TextUtils.isEmpty(device.getProductName()) ?
                device.getProductName().toString() : "\"\"";
        modes.add(String.format(Locale.getDefault(), "[%d,%s,%s,%s]", newMode, System.currentTimeMillis(), "\"\"", deviceName));
        call.getLocalLog().setAudioModes(modes);

        // Needs audioManager, which doInit sets; since the method returns early without a current
        // call, the mode is switched only during a call.
        audioManager.setAudioMode(newMode, muted);
    }

    @Override
    public void onCallEnded() {

    }

    /**
     * whether topic join msg has been received
     */
    public boolean topicJoinPending = false;

    /**
     * key: uid
     *
     * value: count
     */
    public final ConcurrentMap<Long, Integer> speakerCounts = new ConcurrentHashMap<>();

    /**
     * last speaker count
     */
    public int lastSpeakerCount = 0;

    /**
     * times of which no speaker
     */
    public int emptySpeakerCount = 0;

    /**
     * Delay in milliseconds before a topic-info waiter gives up and the conference or add-member
     * notice proceeds without the topic info.
     */
    public static final int TIMEOUT_MS = 6000;

    /**
     * Passed as the message tag of the waiter timeouts in postSerialDelayedWhat; the
     * cancelWorkMessages(3) calls remove those same timeouts when a group-info result arrives.
     */
    public static final int RETRY_COUNT = 3;

    /**
     * Waits for topic info on a create-conference notice. Either result for its own topic id hands
     * the conference to the interactor's onCreateConference on the worker; unlike the timeout
     * path, the other waiters stay in the list.
     */
    public class CreateConferenceWaiter implements TopicStateListener {

        public final ConferenceCall conference;

        public CreateConferenceWaiter(ConferenceCall conference) {
            this.conference = conference;
        }

        @Override
        public void onFailure(long topicId) {
            if (conference.getTopicId() == topicId) {
                scheduler.runOnWorker(() -> handleSucceeded());
            }

            listenerList.remove(this);
        }

        @Override
        public void onSuccess(long topicId) {
            // Cancels every pending waiter timeout tagged 3, including other conferences' ones,
            // and does so even when the topic id does not match this waiter.
            ThreadDispatcher.getInstance().cancelWorkMessages(3);

            if (conference.getTopicId() == topicId) {
                scheduler.runOnWorker(() -> handleTimeout());
            }

            listenerList.remove(this);
        }

        private void handleSucceeded() {
            callInteractor.onCreateConference(conference);
        }

        private void handleTimeout() {
            callInteractor.onCreateConference(conference);
        }
    }

    /**
     * Holds an add-member notice until its topic info arrives. On success for its topic it sends
     * the add-member message and finishes the notice; on failure it only finishes the notice.
     * Either way it removes itself from the list it was given.
     */
    public class AddMemberWaiter implements TopicStateListener {

        public final CallState addMember;

        public final CallbackList<TopicStateListener> listeners;

        public AddMemberWaiter(CallState addMember, CallbackList<TopicStateListener> listeners) {
            this.addMember = addMember;
            this.listeners = listeners;
        }

        @Override
        public void onFailure(long topicId) {
            IncomingNotify notify = addMember;
            if (notify != null && topicId == notify.getTopicId()) {
                callInteractor.onCancelNotify(addMember);
            }

            listeners.remove(this);
        }

        @Override
        public void onSuccess(long topicId) {
            ThreadDispatcher.getInstance().cancelWorkMessages(3);

            IncomingNotify notify = addMember;
            if (notify != null && topicId == notify.getTopicId()) {
                callSender.sendAddMemberMsg(addMember.getCid(), addMember.getMember().imid, addMember.getTopicId(),
                        addMember.getPendingMembers(), addMember.isVideo());
                callInteractor.onCancelNotify(addMember);
            }

            listeners.remove(this);
        }
    }

    /**
     * Delivers UIEvent messages on the main looper. The weak reference means a registered handler
     * does not keep a released CallHandler alive, and messages arriving after it is collected are
     * dropped.
     */
    public static class EventMessageHandler extends Handler {

        public final WeakReference<CallHandler> owner;

        public EventMessageHandler(Context context, CallHandler callHandler) {
            super(context.getMainLooper());
            owner = new WeakReference<>(callHandler);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CallHandler handler = owner.get();
            if (handler == null) {
                return;
            }

            handler.handleEventMessage(msg);
        }
    }

    /**
     * Same weak-reference pattern for group and topic info messages. It is built from
     * callHandler.context, so the context must be set first, which init does before creating it.
     */
    public static class GroupMessageHandler extends Handler {

        public final WeakReference<CallHandler> owner;

        public GroupMessageHandler(CallHandler callHandler) {
            super(callHandler.context.getMainLooper());
            owner = new WeakReference<>(callHandler);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CallHandler handler = owner.get();
            if (handler == null) {
                return;
            }

            handler.handleGroupMessage(this, msg);
        }
    }

    /**
     * Returns 1 when voice is unavailable and 2 when ensureVoiceReady fails; otherwise the
     * interactor's onCreateResponse is queued and 0 returned. Most entry points below open with
     * this same pair of checks and codes.
     */
    public int waitingMasterJoinConf(CreateSingleEntity entity) {
        LogUtil.voipWarning(TAG, "waitingMasterJoinConf");
        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        scheduler.runOnWorker(() -> waitingMasterJoinTask(entity));

        return 0;
    }

    /**
     * The call is published before doInit is posted, and the runnable reads currentCall when it
     * runs, so if the call was replaced in between, the newer one is initialised.
     */
    @Override
    public void initCall(Call call) {
        Logger2.notice(TAG, "initCall");

        currentCall = call;

        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                doInit(currentCall);
            }
        });
    }

    /**
     * Releases the interactor and clears the engine module's static callCallback.
     */
    public void releaseVoiceModule() {
        callInteractor.release();

        SpilVoiceModule.callCallback = null;
    }

    @Override
    public void onStart() {
        scheduler.runOnUi(() -> notifyMemberTimeouts());
    }

    /**
     * Each bar listener is asked to clear its bar; the size check only skips an empty set.
     */
    @Override
    public void onStop() {
        if (barEntityListeners.size() > 0) {
            for (ConferenceListeners.BarUpdateListener listener : barEntityListeners) {
                listener.onBarCleared();
            }
        }
    }

    /**
     * Posts doStop, which tears down the session and drops the current call.
     */
    @Override
    public void onDismiss() {
        Logger2.notice(TAG, "releaseCall");

        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                doStop();
            }
        });
    }

    /**
     * Appends the current call's state tag to its state trace before the UI hears of the incoming
     * call. Nothing happens without a current call, and notifyIncoming checks again when it runs.
     */
    @Override
    public void onCallChanged(Call incoming) {
        Logger2.notice(TAG, "onIncomingCall");

        Call thisCall = currentCall;
        if (thisCall == null) {
            return;
        }

        String trace = thisCall.getLocalLog().getStateTrace();
        thisCall.getLocalLog().setStateTrace(trace + thisCall.getState().getTag());

        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyIncoming(incoming);
            }
        });
    }

    /**
     * Logs and returns 0 without querying; the parameters are not used.
     */
    @Override
    public int queryConfMember(Call.CallType ctype, long topicId,
                               long cid, String tid, int mediaType,
                               int meetingType, long boxId, int pri) {
        Logger2.notice(TAG, "queryConfMember");

        return 0;
    }

    /**
     * Booking-meeting join: after the 1 and 2 checks, the interactor's joinBookingMeeting runs on
     * the worker.
     */
    @Override
    public int joinExistedMultiConf(JoinBookingMeetingData data, String conferenceId, int mediaType) {
        Logger2.notice(TAG, "joinExistedMultiConf");
        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        scheduler.runOnWorker(() -> joinExistedMultiConfTask(data, conferenceId, mediaType));

        return 0;
    }

    /**
     * Builds a JoinMultiConfEntity from the conference with false as its second flag and goes
     * through the keepalive join, so the same checks and Flutter routing apply.
     */
    public int joinExistedMultiConf(Conference introduction, boolean video, int hide) {
        return joinExistedMultiConfKeepalive(new JoinMultiConfEntity(introduction, false, video, hide));
    }

    /**
     * Joins only if record-audio permission is already held, checked with false as the second
     * argument; the join's status code is dropped.
     */
    public void joinExistedMultiConfIfPermitted(JoinMultiConfEntity entity) {
        if (MediaPermissionChecker.checkAudioRecordPermission(context, false)) {
            joinExistedMultiConfKeepalive(entity);
        }
    }

    /**
     * With the Flutter A/B test on and an entity that asks for Flutter, the join goes to a Flutter
     * intent instead of the interactor; either way 0 is returned once the checks pass.
     */
    @Override
    public int joinExistedMultiConfKeepalive(final JoinMultiConfEntity entity) {
        Logger2.notice(TAG, "joinExistedMultiConf keepalive: " + entity.isKeepConnected());
        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (FlutterAbTestLogic.isFlutterAbTestEnabled() && entity.isFlutter()) {
            FVideoIntentLogic.startWithJoinMulti(entity);
        } else {
            scheduler.runOnWorker(() -> joinExistedMultiConfKeepaliveTask(entity));
        }

        return 0;
    }

    /**
     * The checks run in a fixed order and the first failure sets the result: 6 for no call and no
     * record permission, 4 when isMultiConfBlocked, 1 voice unavailable, 2 not ready, 5 when
     * VoiceUtils.isInCall, 3 for another call in progress, 9 when a Flutter call context exists;
     * otherwise 0 after routing to Flutter or the worker.
     */
    @Override
    public int startDoubleConf(final CreateDoubleEntity entity) {
        Logger2.notice(TAG, "startDoubleConf");

        Call thisCall = currentCall;
        if (thisCall == null && !MediaPermissionChecker.checkAudioRecordPermission(context, false)) {
            return 6;
        }

        if (isMultiConfBlocked()) {
            return 4;
        }

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (VoiceUtils.isInCall()) {
            return 5;
        }

        // Asking again for the call already in progress counts as success: the presenter is told
        // the session is ready and 0 is returned. Any other in-progress call, or a matching one
        // with no presenter, yields 3.
        if (thisCall != null && Call.State.isInProgress(thisCall.getState())) {
            if (entity.matchesCall(thisCall)) {
                InCallPresenter presenter = callService;
                if (presenter != null) {
                    presenter.onSessionReady();
                    return 0;
                }
            }
            return 3;
        }

        if (FlutterCallLogic.getInstance().getCallContext() != null) {
            return 9;
        }

        if (entity.isFlutter() && FlutterAbTestLogic.isFlutterAbTestEnabled()) {
            FVideoIntentLogic.startWithCreateIntent(entity);
        } else {
            scheduler.runOnWorker(() -> startDoubleConfTask(entity));
        }

        return 0;
    }

    /**
     * Same checks and codes as startDoubleConf, with a CreateMultiEntity, the multi Flutter intent
     * and the interactor's startMultiConf.
     */
    @Override
    public int startMultiConf(final CreateMultiEntity groupEntity) {
        Logger2.notice(TAG, "startMultiConf");

        Call thisCall = currentCall;
        if (thisCall == null && !MediaPermissionChecker.checkAudioRecordPermission(context, false)) {
            return 6;
        }

        if (isMultiConfBlocked()) {
            return 4;
        }
        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (VoiceUtils.isInCall()) {
            return 5;
        }

        if (thisCall != null && Call.State.isInProgress(thisCall.getState())) {
            if (groupEntity.matchesCall(thisCall)) {
                InCallPresenter presenter = callService;
                if (presenter != null) {
                    presenter.onSessionReady();
                    return 0;
                }
            }
            return 3;
        }

        if (FlutterCallLogic.getInstance().getCallContext() != null) {
            return 9;
        }

        if (groupEntity.isFlutter() && FlutterAbTestLogic.isFlutterAbTestEnabled()) {
            FVideoIntentLogic.startWithCreateMultiIntent(groupEntity);
        } else {
            scheduler.runOnWorker(() -> startMultiConfTask(groupEntity));
        }
        return 0;
    }

    /**
     * Unlike startDoubleConf it skips the permission and isInCall checks, and for a matching
     * in-progress call it returns 3 even after telling the presenter. On success groupHandler is
     * registered before the worker task is queued.
     */
    @Override
    public int createDoubleConf(final CreateDoubleEntity entity) {
        Logger2.notice(TAG, "createDoubleConf");

        Call thisCall = currentCall;
        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (thisCall != null && Call.State.isInProgress(thisCall.getState())) {
            if (entity.matchesCall(thisCall)) {
                callService.onSessionReady();
            }
            return 3;
        }

        if (FlutterCallLogic.getInstance().getCallContext() != null) {
            return 9;
        }

        registerHandler(groupHandler);

        scheduler.runOnWorker(() -> createDoubleCall(entity));

        return 0;
    }

    /**
     * Queues the interactor's prepareCall; queryMemberList reaches it after checking the call
     * state.
     */
    @Override
    public void batchCall() {
        Logger2.notice(TAG, "batchCall");
        scheduler.runOnWorker(() -> batchCallTask());
    }

    /**
     * Only the 1 and 2 checks apply; the arguments are forwarded unchanged to the worker task.
     */
    @Override
    public int leaveExitedConf(final int callType, final int medieType,
                               final long cid, final long tid, final String tname, final int pri, final boolean show) {
        Logger2.notice(TAG, "leaveExitedConf");

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        scheduler.runOnWorker(() -> leaveExitedConfTask(callType, medieType, cid, tid, tname, pri, show));

        return 0;
    }

    /**
     * The refresh notice reaches the member listener only while a call exists.
     */
    @Override
    public void onReset() {
        Logger2.notice(TAG, "onDoubleCallMemberRefreshed");
        scheduler.runOnUi(this::notifyCallMembersRefreshed);
    }

    /**
     * A callId that is not the current call's is ignored and still returns 0, the same value as
     * success.
     */
    @Override
    public int accept(final int callId, final int reason) {
        Logger2.notice(TAG, "accept");

        Call thisCall = currentCall;
        if (thisCall == null || thisCall.getCallId() != callId) {
            return 0;
        }

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        // the call core knows its calls by their own id, the caller by the conference's
        scheduler.runOnWorker(() -> acceptCall(thisCall.getCallKind(), reason));
        return 0;
    }

    /**
     * Checks 1, 2 and then 5 for VoiceUtils.isInCall; the join then goes to the Flutter intent or
     * to the interactor's requestMeetingInfo.
     */
    @Override
    public int joinExistedMultiFromRecord(final JoinRecordEntity recordEntity) {
        Logger2.notice(TAG, "joinExistedMultiFromRecord sid:" + recordEntity.getSid());

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (VoiceUtils.isInCall()) {
            return 5;
        }

        if (recordEntity.isFlutter() && FlutterAbTestLogic.isFlutterAbTestEnabled()) {
            FVideoIntentLogic.startWithJoinRecord(recordEntity);
        } else {
            scheduler.runOnWorker(() -> joinExistedMultiFromRecordTask(recordEntity));
        }

        return 0;
    }

    /**
     * Conference numbers are skipped. Other ids are looked up only while a call exists, and 0 is
     * returned in every case.
     */
    @Override
    public int contactQuery(long originId) {
        Logger2.notice(TAG, "contactQuery imid: " + originId);

        Call currentCall = this.currentCall;

        if (VoiceUtils.isConfNumber(originId)) {
            return 0;
        }

        if (currentCall != null) {
            scheduler.runOnWorker(() -> contactQueryTask(originId));
        }

        return 0;
    }

    public void onMemberReOnline(ConferenceMember newMember) {
        Logger2.notice(TAG, "onMemberReOnline");
        scheduler.runOnUi(() -> notifyMemberReOnline(newMember));
    }

    @Override
    public void onMembersLoaded(List<ConferenceMember> members) {
        scheduler.runOnUi(() -> notifyMembersListChanged(members));
    }

    /**
     * The second incoming call is logged through callSender on the calling thread; the
     * another-call listeners are told later on the UI side.
     */
    @Override
    public void updateMemberInfo(IncomingNotify info) {
        Logger2.notice(TAG, "incomingAnotherCall");
        callSender.onAnotherIncoming(info);
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyAnotherIncomingCall(info);
            }
        });
    }

    /**
     * The cancelled second call, when given, is logged with false, where rejectCallTask passes
     * true; the listeners are then told to clear it.
     */
    @Override
    public void onMemberUpdateNotice(IncomingNotify info) {
        Logger2.notice(TAG, "incomingAnotherCallCancelled");

        if (info != null) {
            callSender.logAnotherCall(info, false);
        }

        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyAnotherIncomingCallCancelled();
            }
        });
    }

    /**
     * The multi-call-over record is written first, on the calling thread, and every call-log
     * listener is told afterwards.
     */
    @Override
    public void onStateChanged(boolean isGroupCall, long tid, long mid, int mediaType) {
        Logger2.notice(TAG, "onMultiCallOver");
        callSender.sendMultiCallOverMsg(isGroupCall, tid, mid, mediaType);
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyMultiCallOver(isGroupCall, tid, mid, mediaType);
            }
        });
    }

    /**
     * Notifies the switch to a multi call and then runs onRefresh for the state trace, sender
     * update and records; onMultiChangeToDoubleCall below does the same in the other direction.
     */
    @Override
    public void onDoubleChangeToMultiCall() {
        Logger2.notice(TAG, "onDoubleChangeToMultiCall");
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyDoubleChangeToMultiCall();
            }
        });
        onRefresh();
    }

    @Override
    public void onMultiChangeToDoubleCall() {
        Logger2.notice(TAG, "onMultiChangeToDoubleCall");
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyMultiChangeToDoubleCall();
            }
        });
        onRefresh();
    }

    @Override
    public void onShow() {
        Logger2.notice(TAG, "onCallMembersRefreshed");
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyCallMembersRefreshed();
            }
        });
    }

    /**
     * Appends the state tag to the trace and pushes the state to callSender. For a disconnect with
     * cause 56, a plain double call gets a double-call record, and a multi call gets a double-call
     * record if it began as a double call or a multi-call record otherwise. Causes 11, 12 and 16
     * release the interactor's pending query. The UI hears of the change last.
     */
    @Override
    public void onRefresh() {
        Call thisCall = currentCall;
        if (thisCall == null) {
            return;
        }
        String info = thisCall.getLocalLog().getStateTrace();
        thisCall.getLocalLog().setStateTrace(info + thisCall.getState().getTag());

        Logger2.notice(TAG, "onCallStateChanged: " + thisCall.getState());

        callSender.updateCallState(thisCall);

        if (thisCall.isDouble() && !thisCall.isUpgraded()) {
            if (thisCall.getState() == Call.State.DISCONNECTED && thisCall.getDisconnectCause() == 56) {
                callSender.sendDoubleCallMsg(0L, ConferenceDbProvider.getInstance().getCurrentMember().imid,
                        thisCall.getPeer().imid, thisCall.getState(), thisCall.isVideo());
            }
        } else if (thisCall.getCallType() == Call.CallType.MULTI
                && thisCall.getState() == Call.State.DISCONNECTED && thisCall.getDisconnectCause() == 56) {
            if (thisCall.isFromDouble()) {
                callSender.sendDoubleCallMsg(0L, ConferenceDbProvider.getInstance().getCurrentMember().imid,
                        thisCall.getPeer().imid, thisCall.getState(), thisCall.isVideo());
            } else {
                callSender.sendMultiCallMsg(0L, ConferenceDbProvider.getInstance().getCurrentMember().imid,
                        thisCall.getTopicId(), false, thisCall.isVideo());
            }
        }
        // Logged for every disconnect, whatever the cause; only the three causes tested next have
        // an effect here.
        if (thisCall.getState() == Call.State.DISCONNECTED) {
            Logger2.notice(TAG, "DISCONNECTED CAUSE: " + thisCall.getDisconnectCause());
            if (thisCall.getDisconnectCause() == 11 || thisCall.getDisconnectCause() == 12
                    || thisCall.getDisconnectCause() == 16) {
                callInteractor.releasePendingQuery(true);
            }
        }

        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyCallStateChanged();
            }
        });
    }

    @Override
    public void onTimeout(long tid) {
        scheduler.runOnUi(() -> notifyTopicChanged(tid));
    }

    /**
     * Removes any earlier registration of the handler first, so the many callers that use it need
     * not track whether it is already registered.
     */
    public final void registerHandler(Handler handler) {
        UIEvent.getInstance().unregister(handler);
        UIEvent.getInstance().register(handler);
    }

    @Override
    public void onTopicUpdated(long tid, long uid, String name) {
        callSender.sendTopicNameMsg(tid, uid, name);
    }

    /**
     * By Java precedence the test reads (group known and its status not 1) or (current non-double
     * call on this topic). Either way the interactor must also report the topic as in call for
     * true; without an interactor the answer is false.
     */
    @Override
    public boolean isTopicInCall(long tid) {
        Logger2.notice(TAG, "isTopicInCall");

        Call thisCall = currentCall;

        Group group = GroupLogic.getInstance().getGroup(tid);

        boolean inCall = false;
        if (group != null && group.status != 1
                || thisCall != null && !thisCall.isDouble() && thisCall.getTopicId() == tid) {
            CallInteractor interactor = callInteractor;
            if (interactor != null && interactor.isTopicInCall(tid)) {
                inCall = true;
            }
        }
        return inCall;
    }

    /**
     * Reads the interactor's own currentCall rather than this handler's field.
     */
    @Override
    public boolean isRecording() {
        Call call = callInteractor.currentCall;
        return call != null && call.isRecording();
    }

    /**
     * Answers from the interactor's isJoined flag, which this class also uses elsewhere as the
     * mark of a pending second incoming call.
     */
    @Override
    public boolean hasAnotherIncomingCall() {
        Logger2.notice(TAG, "hasAnotherIncomingCall");

        CallInteractor interactor = callInteractor;
        return interactor != null && interactor.isJoined();
    }

    /**
     * True while the dispatcher holds work messages tagged 44.
     */
    public boolean hasRecallTask() {
        return ThreadDispatcher.getInstance().hasWorkMessages(44);
    }

    @Override
    public int handleFeedbackAction(final String action, final FeedbackManageBean bean) {
        Logger2.notice(TAG, "handleFeedbackAction::" + action + " " + bean);

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        scheduler.runOnWorker(() -> handleFeedbackTask(action, bean));

        return 0;
    }

    /**
     * Runs the feedback action on the UI side through the static dispatchFeedback.
     */
    @Override
    public void onSessionParams(FeedbackManageBean bean) {
        scheduler.runOnUi(() -> dispatchFeedback(bean));
    }

    /**
     * Hands the new options to createMulti; its status code is dropped.
     */
    @Override
    public void onOptionsChanged(CreateMultiEntity roomOptions) {
        createMulti(roomOptions);
    }

    @Override
    public void onFlagChanged(long uid, boolean flag) {
        scheduler.runOnUi(() -> notifyMemberStatusChange(uid, flag));
    }

    @Override
    public void onNamedFlagChanged(long idx, boolean val, String details) {
        scheduler.runOnUi(() -> notifyMemberLeftWithReason(idx, val, details));
    }

    @Override
    public void onDataChanged(long idx, String val) {
        scheduler.runOnUi(() -> notifyMediaStatus(idx, val));
    }

    @Override
    public void onMemberStateChanged(ConferenceMember member, boolean operator) {
        scheduler.runOnUi(() -> notifyMemberChanged(member, operator));
    }

    @Override
    public void onMemberRemoved(ConferenceMember member) {
        scheduler.runOnUi(() -> notifyCallMemberChanged(member));
    }

    @Override
    public void onCallUpdated(Call call) {
        currentCall = call;
        // a call started or joined here starts its session (audio routing, the daemon) as initCall's do
        scheduler.runOnUi(() -> {
            doInit(currentCall);
            notifyCallStateChanged();
        });
    }

    /**
     * Only notifies the state; it neither releases the session nor clears currentCall.
     */
    @Override
    public void onCallEnd(Call call) {
        scheduler.runOnUi(this::notifyCallStateChanged);
    }

    @Override
    public void onConnected() {
        scheduler.runOnUi(this::notifyMediaReady);
    }

    /**
     * doInit returns at once when the session is already initialised, so this starts a session
     * only when none is running.
     */
    @Override
    public void onRestart() {
        scheduler.runOnUi(() -> doInit(currentCall));
    }

    /**
     * Runs on the calling thread and returns the interactor's status directly, unlike the queued
     * entry points.
     */
    @Override
    public int addEvent(CallEvent event) {
        return callInteractor.placeVoipCall(event);
    }

    /**
     * Always returns 0, because the work is only queued and its outcome is not known here.
     */
    @Override
    public int sendEvent(VoiceRecord record) {
        scheduler.runOnWorker(() -> callInteractor.handleSelfAction(record));
        return 0;
    }

    @Override
    public void onShareScreen(long uid, boolean share) {
        scheduler.runOnUi(() -> notifyMemberStatusChange(uid, share));
    }

    @Override
    public void onSharePaused(long uid, boolean pause) {
        scheduler.runOnUi(() -> notifyMemberVideoMuted(uid, pause));
    }

    /**
     * A stopped share is reported with null data instead of the string.
     */
    @Override
    public void onKuShare(long uid, boolean start, String data) {
        scheduler.runOnUi(() -> notifyMediaStatus(uid, start ? data : null));
    }

    @Override
    public void onKuShareUpdated(long uid, String data) {
        scheduler.runOnUi(() -> notifyMediaStatus(uid, data));
    }

    /**
     * A record request reuses the recording-change callback, with the flag and the uid passed in
     * that order.
     */
    @Override
    public void onRecordAsked(long uid, boolean ask) {
        scheduler.runOnUi(() -> notifyRecordingChange(ask, uid));
    }

    @Override
    public void onMasterJoin() {
        scheduler.runOnUi(() -> notifyMasterJoined());
    }

    @Override
    public void onRecordingChange(boolean recording, long uid) {
        scheduler.runOnUi(() -> notifyRecordingChange(recording, uid));
    }

    @Override
    public void onSwitchChanged(long uid, boolean close) {
        scheduler.runOnUi(() -> notifyMemberVideoMuted(uid, close));
    }

    @Override
    public void onFlagUpdated(long uid, boolean flag) {
        scheduler.runOnUi(() -> notifyMemberMuted(uid, flag));
    }

    /**
     * Uses ThreadDispatcher.postMain rather than the scheduler, as do the media-status paths
     * below.
     */
    @Override
    public void onSdkCallStateChange(long callId, int state) {
        ThreadDispatcher.getInstance().postMain(() -> notifySdkCallState(callId, state));
    }

    /**
     * When the engine has sent no state for a long time during an ACTIVE call, a synthetic status
     * with quality 3 is fed through onAudioMediaStatus, so the own member, the network display and
     * the net trace treat it like a reported change; the listener is then told on the main thread.
     */
    @Override
    public void onSdkNoStateCallbackLongTime() {
        Logger2.notice(TAG, "onSdkNoStateCallbackLongTime");
        Call thisCall = currentCall;
        if (thisCall == null) {
            return;
        }
        if (thisCall.getState() == Call.State.ACTIVE) {
            VoipNetworkStatus networkStatus = new VoipNetworkStatus(5000, 1.0F, 1.0F);
            networkStatus.setQuality(3);
            onAudioMediaStatus(networkStatus);
            ThreadDispatcher.getInstance().postMain(() -> notifySdkNoStateTimeout());
        }
    }

    @Override
    public void onSdkPartySequenceChange() {
        scheduler.runOnUi(() -> notifySdkPartySequenceChanged());
    }

    @Override
    public void onSdkServerOperaionStateCB(int stateCode, int eventType, int reason) {
        scheduler.runOnUi(() -> notifySdkServerOperationState(stateCode, eventType, reason));
    }

    @Override
    public void onWatermarkStatusChange(boolean errorStatus) {
        scheduler.runOnUi(() -> notifyWatermarkStatus(errorStatus));
    }

    /**
     * Runs onRefresh's state bookkeeping first, then posts the media status to the listener.
     */
    @Override
    public void onTopicInfo(MediaStatus data) {
        onRefresh();
        scheduler.runOnUi(() -> notifyNetworkChanged(data));
    }

    /**
     * Skipped when no list listener is set; notifyQueryStateChanged reads the listener again when
     * it runs.
     */
    @Override
    public void onMediaEvent(final long id, final ConferenceMemberResponse response) {
        if (listQueryListener != null) {
            scheduler.runOnUi(() -> notifyQueryStateChanged(id, response));
        }
    }

    @Override
    public void setQueryListener(ConferenceListeners.ConferenceListListener listener) {
        listQueryListener = listener;
    }

    /**
     * Returns 1 before init has created the interactor; otherwise the query is queued and 0
     * returned.
     */
    @Override
    public int queryOfflineConfList(final OfflineConfParams params) {
        if (callInteractor == null) {
            return 1;
        }

        Logger2.notice(TAG, "queryOfflineConfList");
        scheduler.runOnWorker(() -> queryOfflineConfListTask(params));

        return 0;
    }

    @Override
    public void queryOfflineConfState(final boolean per, final List<Conference> restConferences, List<Conference> availConferences) {
        Logger2.notice(TAG, "queryOfflineConfState");
        scheduler.runOnWorker(() -> queryOfflineConfStates(per, restConferences, availConferences));
    }

    /**
     * Same 6, 1, 2 and 5 checks as starting a call, in that order.
     */
    @Override
    public int transfer(final long boxId, final long mid, final long sid, final String pri) {
        Logger2.notice(TAG, "transfer");

        if (currentCall == null && !MediaPermissionChecker.checkAudioRecordPermission(context, false)) {
            return 6;
        }

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (VoiceUtils.isInCall()) {
            return 5;
        }

        Logger2.notice(TAG, "boxid: " + boxId + " cid: " + mid + " tid: " + sid + " checkCode: " + pri);

        // substring(0, 32) needs a check code of at least 32 characters and keeps its first 32.
        String truncpri = pri.substring(0, 32);

        scheduler.runOnWorker(() -> transferTask(boxId, mid, sid, truncpri));

        return 0;
    }

    /**
     * Tells the listener the call is ready, and only while a call exists.
     */
    @Override
    public void onReady() {
        if (currentCall == null) {
            return;
        }

        Logger2.notice(TAG, "stopConferenceCallRing");

        ConferenceListeners.CallListener listener = callListener;
        if (listener != null) {
            listener.onCallReady();
        }
    }

    /**
     * Accepts engine media status only for an ACTIVE call with voice available. The status is
     * copied into the call's timerHelper and history, stored as this user's member status, and the
     * network display refreshed; a change of quality is also reported as a net trace and, if
     * allowed, broadcast to the other members.
     */
    @Override
    public void onAudioMediaStatus(@NonNull VoipNetworkStatus status) {
        Call call = getCurrentCall();
        if (call == null || call.getState() != Call.State.ACTIVE ||
                !VoiceUtils.isVoiceAvailable()) {
            return;
        }

        // Read before copyFrom overwrites it, so the old quality can be compared with the new one.
        final int lastHistory = call.timerHelper.getQuality();

        call.timerHelper.copyFrom(status);

        call.timerHelper.addHistory(status);

        updateMemberMediaStatus(call, AccountManager2.getInstance().getUserIdValue(), status.toString());

        ThreadDispatcher.getInstance().postMain(() -> refreshCallState());

        // An unchanged quality ends here, so the trace report and broadcast happen only on a
        // change. Example: qualities 2, 2, 3 in a row: the second update stops at this line, the
        // third reports and may broadcast.
        if (status.getQuality() == lastHistory) {
            return;
        }

        reportNetTrace(call, status);

        call.timerHelper.recordQuality(status.getQuality());
        // The local status is sent to the other members only if NetworkStatusHelper allows it for
        // the current mute state.
        if (!NetworkStatusHelper.isBroadcastEnabled(AudioModeProvider.getInstance().getMuteState())) {
            Logger2.notice(TAG, "It is not enable to broadcast local media status!");
            return;
        }

        VoiceRecord value = new VoiceRecord(call.getCid(), call.getSid(), status.toString());
        callInteractor.sendMediaStatus(value);
    }

    /**
     * Used when the network type changes to -100 (see onNetworkTypeChanged): forces quality 3 on
     * the ACTIVE call's status, updates this user's member and the network display, and reports
     * the trace, without broadcasting to other members.
     */
    public final void checkCallMedia() {
        final Call call = getCurrentCall();
        if (call == null || call.getState() != Call.State.ACTIVE) {
            return;
        }

        call.timerHelper.setQuality(3);
        updateMemberMediaStatus(call, AccountManager2.getInstance().getUserIdValue(), call.timerHelper.toString());
        ThreadDispatcher.getInstance().postMain(() -> refreshCallStateAgain());
        reportNetTrace(call, call.timerHelper);
    }

    /**
     * A uid that is not a member of the call is ignored.
     */
    public final void updateMemberMediaStatus(@NonNull Call call, long uid, String mediaStatus) {
        ConferenceMember member = call.getMember(uid);
        if (member != null) {
            member.mediaStatus = mediaStatus;
        }
    }

    /**
     * Elapsed time is measured on the elapsedRealtime clock from the call's start time, which
     * startCallTimer sets when the call first becomes ACTIVE.
     */
    public final void reportNetTrace(@NonNull Call current, @NonNull VoipNetworkStatus status) {
        new ConfNetTraceReport()
                .setCid(current.getCid())
                .setElapsedTime(SystemClock.elapsedRealtime() - current.getStartTime())
                .setNetGrade(status.getQuality())
                .setMediaType(current.getMediaType())
                .setDelay((int) status.getDelay())
                .setSdkVersion(SpilVoiceModule.sdkGetVersion())
                .setRecvLostRate(status.getRecvLostRate())
                .setSendLostRate(status.getSendLostRate())
                .report();
    }

    /**
     * Collects speaker reports into speakerCounts and schedules one updateActiveSpeakers pass
     * about a second later, tagged 96. While a pass is queued, non-empty reports only add to the
     * counts.
     */
    @Override
    public void onActiveSpeakerChanged(String[] speakers) {
        Call thisCall = currentCall;
        if (thisCall == null) {
            return;
        }

        for (String speaker : speakers) {
            // Each entry must be a decimal uid; parseLong throws otherwise.
            Long uid = Long.parseLong(speaker);
            Integer count = speakerCounts.get(uid);
            if (count == null) {
                count = 0;
            }
            speakerCounts.put(uid, ++count);
        }

        // The set of uids counted so far goes to the feedback logic on the worker.
        if (speakerCounts.size() > 0) {
            ThreadDispatcher.getInstance().postWork(() -> notifySpeakersChanged());
        }

        // Non-double views also receive every raw report, empty or not, before the filtering
        // below.
        if (!thisCall.isDoubleView()) {
            ConferenceListeners.ConferenceMemberListener listener = callListener;
            if (listener != null) {
                listener.onSpeakersChanged(speakers);
            }
        }

        // tolerate a few empty reports before clearing the speakers
        if (speakers.length == 0) {
            // Example: after a report with two speakers, empty reports one to five only raise
            // emptySpeakerCount to 5. The sixth gets through (5 is not below 5 and
            // lastSpeakerCount is 2), clears the counts and queues a pass that marks everyone
            // silent. Later empty reports stop here because lastSpeakerCount is now 0.
            if (emptySpeakerCount < 5 || lastSpeakerCount == 0) {
                emptySpeakerCount++;
                return;
            }
        }

        emptySpeakerCount = 0;
        lastSpeakerCount = speakers.length;

        // A pass already queued will read these counts, so no second one is posted.
        if ((speakers.length != 0) && ThreadDispatcher.getInstance().hasWorkMessages(96)) {
            return;
        }

        // An accepted empty report drops the counts and any queued pass, so the fresh pass below
        // finds no speakers.
        if (speakers.length == 0) {
            speakerCounts.clear();
            ThreadDispatcher.getInstance().cancelWorkMessages(96);
        }

        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> updateActiveSpeakers(thisCall), 96, 1000L);
    }

    /**
     * type is compared with the current call's id; a mismatch is logged and ignored.
     */
    @Override
    public void cancel(final int type, final int mediaType, final boolean callBusy) {
        Logger2.notice(TAG, "cancel");
        Call thisCall = currentCall;
        if (thisCall.getCallId() != type) {
            Logger2.notice(TAG, "getCallId: " + thisCall.getCallId() + " callId: " + type);
            return;
        }

        scheduler.runOnWorker(() -> cancelCallTask(type, mediaType, callBusy));
    }

    /**
     * Action-specific handling comes first, then the general manage-failed toast for every action
     * except master_picture and float_picture, which return early; customize_name therefore shows
     * both its own toast and the general one.
     */
    @Override
    public void onError(String action) {
        if ("start_record".equals(action)) {
            scheduler.runOnUi(() -> notifyStartRecording());
        } else if ("ask_annotation".equals(action)) {
            scheduler.runOnUi(() -> notifyAskAnnotation());
        } else if ("customize_name".equals(action)) {
            Utils.postToastResShort(R.string.voip_change_member_name_failed);
        } else if ("master_picture".equals(action) || "float_picture".equals(action)) {
            return;
        } else if ("lock_conf".equals(action) || "unlock_conf".equals(action)
                || "set_mute_level".equals(action)) {
            ConfSettingLogic.getInstance().notifyConfSettingChanged(action, false);
        }

        scheduler.runOnUi(() -> showManageAllFailed());
    }

    @Override
    public int sendMediaStatusRequest(final VoiceRecord status) {
        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        scheduler.runOnWorker(() -> sendMediaStatusTask(status));

        return 0;
    }

    public void sendMediaStatusAsync(VoiceRecord status) {
        ThreadDispatcher.getInstance().postWork(() -> sendMediaStatus(status));
    }

    /**
     * On the worker, the holder's cid is compared with the current call's id, and only a match
     * refreshes the in-call members.
     */
    @Override
    public int getMemberByCid(CidHolder holder) {
        Logger2.notice(TAG, "getMemberByCid:" + holder.getCid());

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        scheduler.runOnWorker(() -> getMemberByCidTask(holder));

        return 0;
    }

    /**
     * Returns 8 when there is no call or the call is neither CONNECTED nor ACTIVE; otherwise
     * batchCall is queued.
     */
    public int queryMemberList() {
        Call thisCall = currentCall;
        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (thisCall == null
                || (thisCall.getState() != Call.State.CONNECTED && thisCall.getState() != Call.State.ACTIVE)) {
            return 8;
        }

        batchCall();
        return 0;
    }

    /**
     * Carries member actions, including the trans_pstn request built in notifyReceiptTimeout, to
     * the interactor's requestChannel.
     */
    @Override
    public int manageMember(CallSession entity) {
        Logger2.notice(TAG, "manageMember, action = " + entity.getCallerName());

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        scheduler.runOnWorker(() -> manageMemberTask(entity));

        return 0;
    }

    /**
     * Uses runInBackground rather than runOnWorker, so it is not queued with the other interactor
     * tasks.
     */
    @Override
    public int cancelInternal(final int type, final int callStatus,
                              final long mid, final long tid, final String pri, final int phone) {
        Logger2.notice(TAG, "cancel");

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        scheduler.runInBackground(() -> cancelInternalTask(type, callStatus, mid, tid, pri, phone));

        return 0;
    }

    /**
     * Returns 3 for a callId that is not the current call's, before the availability checks run.
     */
    @Override
    public int recallMember(final int callId, final long cid, ConferenceMember newMember) {
        Logger2.notice(TAG, "recallMember");

        Call thisCall = currentCall;
        if (thisCall == null || thisCall.getCallId() != callId) {
            return 3;
        }

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        scheduler.runOnWorker(() -> recallMemberTask(callId, cid, newMember));

        return 0;
    }

    /**
     * The query starts at the later of 24 hours before server time and the last saved query time.
     * Example: server time 200,000,000 ms gives 200,000 s minus 86,400 = 113,600; a saved value of
     * 150,000 wins, while a saved 0 leaves 113,600. The status code is only logged.
     */
    public void queryOfflineConfList24h(boolean flag) {
        long startTime = Math.max(ServerTimeSync.getInstance().getServerTime() / 1000L - 86400L,
                PreferenceUtil.getLong("query_conf_list_last_time", 0L));

        Logger2.notice(TAG, "queryOfflineConfList24h:"
                + queryOfflineConfList(new OfflineConfParams(ConferenceDbProvider.getInstance().getCurrentMember().imid, startTime, 0, 20, flag))
                + ", start time = " + startTime);
    }

    /**
     * Returns 8 unless the call is CONNECTED or ACTIVE.
     */
    public int sendAddMembers(final CreateGroupEntity entity) {
        Logger2.notice(TAG, "sendAddMembers");

        Call thisCall = currentCall;

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (thisCall == null
                || (thisCall.getState() != Call.State.CONNECTED && thisCall.getState() != Call.State.ACTIVE)) {
            return 8;
        }

        addMembers(entity);

        // The invited toast is shown as soon as the task is queued, before the interactor has sent
        // anything.
        Utils.postToastResShort(R.string.voice_member_invited);
        return 0;
    }

    /**
     * Ignored unless callId matches the current call's id; the interactor's leaveCall runs on the
     * worker with the other values unchanged.
     */
    @Override
    public void hangup(final int callId, final int callStatus,
                       final boolean recording, final boolean repeat) {
        Logger2.notice(TAG, "hangup");

        Call call = currentCall;
        if (call == null || call.getCallId() != callId) {
            return;
        }

        scheduler.runOnWorker(new Runnable() {
            @Override
            public void run() {
                callInteractor.leaveCall(callId, callStatus, recording, repeat);
            }
        });
    }

    /**
     * The peer is the master, or the first member when this user is the master, so that a joining
     * user always names the other party.
     */
    public int joinOnGoingMeeting(Conference conference, boolean keep, boolean join) {
        long masterId = conference.master.imid;
        if (masterId == AccountManager2.getInstance().getUserIdValue()
                && conference.members.size() > 0) {
            masterId = (conference.members.get(0)).imid;
        }

        return requestConference(new JoinDoubleConfEntity(conference, masterId, keep, join));
    }

    /**
     * After the 1 and 2 checks the join goes to the Flutter intent or to the interactor's
     * joinExistingDoubleConf.
     */
    @Override
    public int requestConference(final JoinDoubleConfEntity entity) {
        Logger2.notice(TAG, "joinExistedDoubleConf keepalive: " + entity.isKeepConnected() + "  keepConnected:" + entity.isKeepConnected());
        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (entity.isFlutter() && FlutterAbTestLogic.isFlutterAbTestEnabled()) {
            FVideoIntentLogic.startWithJoinDouble(entity);
        } else {
            scheduler.runOnWorker(() -> joinExistedDoubleConfTask(entity));
        }

        return 0;
    }

    /**
     * The entity's conference id must equal the current call's id; sendAddMembers calls this only
     * after checking that a call exists.
     */
    @Override
    public void addMembers(final CreateGroupEntity entity) {
        Logger2.notice(TAG, "addMembers");

        if (currentCall.getCallId() != entity.getConferenceId()) {
            return;
        }

        scheduler.runOnWorker(() -> addMembersTask(entity));
    }

    /**
     * Returns 0 without acting on the uids.
     */
    @Override
    public int addMembersByUid(List<Long> uids) {
        return 0;
    }

    /**
     * Add-member notices for multi calls need the topic's group info before the add-member message
     * can be written; double calls and known topics go ahead at once.
     */
    @Override
    public void onRosterChanged(final CallState addMember) {
        Logger2.notice(TAG, "onAddMemberNotify");

        registerHandler(groupHandler);

        // Double calls need no topic info: the notice is finished at once and no add-member
        // message is sent.
        if (addMember.getType() == Call.CallType.DOUBLE) {
            callInteractor.onCancelNotify(addMember);
            return;
        }

        long topicId = addMember.getTopicId();

        // Large topic ids wait whenever the group is unknown locally; other ids wait only when
        // non-zero and unknown. The waiter and its 6 s timeout are set up before group info is
        // requested, so even a fast reply finds the waiter.
        if (VoiceUtils.isLargeId(topicId)) {
            if (GroupLogic.getInstance().getGroup(topicId) == null) {
                AddMemberWaiter waiter = new AddMemberWaiter(addMember, listenerList);
                listenerList.add(waiter);

                ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onAddMemberRetry(addMember), RETRY_COUNT, TIMEOUT_MS);
                GroupLogic.getInstance().requestGroupInfo("CallHandler::onAddMemberNotify1", topicId);

                return;
            }
        } else if (!VoiceUtils.isZero(topicId) && GroupLogic.getInstance().getGroup(topicId) == null) {
            AddMemberWaiter waiter = new AddMemberWaiter(addMember, listenerList);
            listenerList.add(waiter);

            ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onAddMemberTimeout(addMember), RETRY_COUNT, TIMEOUT_MS);
            GroupLogic.getInstance().requestGroupInfo("CallHandler::onAddMemberNotify2", topicId);

            return;
        }

        // Topic already known, or zero: the notice is finished and the add-member message sent
        // directly.
        callInteractor.onCancelNotify(addMember);
        callSender.sendAddMemberMsg(addMember.getCid(), addMember.getMember().imid, addMember.getTopicId(),
                addMember.getPendingMembers(), addMember.isVideo());
    }

    /**
     * groupHandler is registered before the interactor's bindConference is queued with both
     * arguments.
     */
    @Override
    public int createMultiAndKickoutSelfClient(final Conference introduction, final CreateMultiEntity entity) {
        Logger2.notice(TAG, "createMultiAndKickoutSelfClient");
        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        registerHandler(groupHandler);

        scheduler.runOnWorker(() -> createMultiKickoutSelfClient(introduction, entity));
        return 0;
    }

    @Override
    public void acceptAnotherIncomingCall(final int callId, final int typeId) {
        Logger2.notice(TAG, "acceptAnotherIncomingCall upgrade:" + callId);
        scheduler.runOnWorker(() -> acceptIncomingUpgrade(callId, typeId));
    }

    /**
     * When voice is unavailable it shows the no-network toast instead of returning a code;
     * readiness is not checked here.
     */
    @Override
    public void startDoubleJoin(final long tid) {
        Logger2.notice(TAG, "startDoubleJoin oppositeUid: " + tid);
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.error_create_voice_no_network);
            return;
        }

        scheduler.runOnWorker(() -> startDoubleJoinTask(tid));
    }

    @Override
    public void startMultiJoin(String sid, boolean join, boolean direct, int meetingId) {
        Logger2.notice(TAG, "startMultiJoin sid: " + sid + " isRing:" + join + " isOrderConf:" + direct);
        if (!VoiceUtils.isVoiceAvailable()) {
            Utils.postToastResShort(R.string.error_create_voice_no_network);
            return;
        }

        scheduler.runOnWorker(() -> startMultiJoinTaskFull(sid, join, direct, meetingId));
    }

    /**
     * Joins with ring set and order-conference cleared, so startMultiJoin's availability check
     * still applies.
     */
    public void startMultiJoinTask(String sid, int meetingId) {
        startMultiJoin(sid, true, false, meetingId);
    }

    /**
     * On the non-Flutter path the VoiceConstant flag picks between createMultiAsync and
     * createMultiSync, which both call the interactor's requestOption.
     */
    @Override
    public int createMulti(final CreateMultiEntity entity) {
        Logger2.notice(TAG, "createMulti");

        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (entity.isFlutter() && FlutterAbTestLogic.isFlutterAbTestEnabled()) {
            FVideoIntentLogic.startWithCreateMultiIntent(entity);
        } else {
            registerHandler(groupHandler);
            if (VoiceConstant.isFlagEnabled()) {
                scheduler.runOnWorker(() -> createMultiAsync(entity));
            } else {
                scheduler.runOnWorker(() -> createMultiSync(entity));
            }
        }

        return 0;
    }

    /**
     * Replaces rather than adds: a single member listener is kept. A new listener is given the
     * current call's state at once so it starts in step; passing null clears it.
     */
    @Override
    public void addStateListener(ConferenceListeners.ConferenceMemberListener listener) {
        callListener = listener;

        Call call = currentCall;
        if (call != null && listener != null) {
            listener.onCallStateChanged(call);
        }
    }

    public void notifyCallLogChangedAsync(ChatInformation chatInfo, boolean close) {
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyCallLogChanged(chatInfo, close);
            }
        });
    }

    @Override
    public void addCallLogListener(ConferenceListeners.CallLogListener listener) {
        multiCallListeners.add(listener);
        Logger2.notice(TAG, "mMultiCallHandlerListeners.size(): " + multiCallListeners.size());
    }

    @Override
    public void removeCallLogListener(ConferenceListeners.CallLogListener listener) {
        multiCallListeners.remove(listener);
    }

    @Override
    public void addAnotherCallListener(ConferenceListeners.NotifyListener listener) {
        anotherCallListeners.add(listener);
        Logger2.notice(TAG, "mAnotherIncomingCallListeners.size(): " + anotherCallListeners.size());
    }

    @Override
    public void removeAnotherCallListener(ConferenceListeners.NotifyListener listener) {
        anotherCallListeners.remove(listener);
    }

    /**
     * Bar and admin listeners are held in HashSets; their remove methods ignore null.
     */
    public void addBarEntityListener(ConferenceListeners.BarUpdateListener listener) {
        barEntityListeners.add(listener);
    }

    public void removeBarEntityListener(ConferenceListeners.BarUpdateListener listener) {
        if (listener == null) {
            return;
        }
        barEntityListeners.remove(listener);
    }

    public void addAdminListener(ConferenceListeners.AdminListener listener) {
        memberTimeoutListeners.add(listener);
    }

    public void removeAdminListener(ConferenceListeners.AdminListener listener) {
        if (listener == null) {
            return;
        }
        memberTimeoutListeners.remove(listener);
    }

    @Override
    public void onObjectUpdated(final Object obj) {
        // Two interactor callback types mean the request failed for lack of network and get the
        // no-network toast; other objects are ignored.
        if (obj instanceof CallInteractor.ConfInviteCallback) {
            Utils.showErrorToastRes(R.string.error_create_voice_no_network);
        } else if (obj instanceof CallInteractor.JoinResponseCallback) {
            Utils.postToastResShort(R.string.error_create_voice_no_network);
        }
    }

    /**
     * A query timeout: the operation listener is told first, then the listed interactor callback
     * types also get the create-failed toast.
     */
    @Override
    public void onObjectChanged(final Object obj) {
        Logger2.notice(TAG, "onQueryUsrConfTimeout");
        ConferenceListeners.ConferenceOpListener listener = usrConfListener;
        if (listener != null) {
            listener.onQueryTimeout();
        }

        if (obj instanceof CallInteractor.CallStartHandler
                || obj instanceof CallInteractor.MemberResponseHandler
                || obj instanceof CallInteractor.CallAcceptCallback
                || obj instanceof CallInteractor.ConfigResponseHandler
                || obj instanceof CallInteractor.BooleanResponseHandler
                || obj instanceof CallInteractor.PasswordResponseHandler
                || obj instanceof CallInteractor.ContactMemberHandler
                || obj instanceof CallInteractor.ConfIdResponseHandler) {
            Utils.postToastResShort(R.string.voip_record_create_failed);
        }
    }

    /**
     * nameChanged is only logged; applyMuteChange calls setMute with false as its first argument.
     */
    @Override
    public void onMuteTypeChanged(boolean nameChanged, @ConferenceMember.MuteType int muteStatus) {
        Logger2.notice(TAG, "onMuteChange: isShow:" + nameChanged + "  mute:" + muteStatus);
        scheduler.runOnUi(() -> applyMuteChange(muteStatus));
    }

    /**
     * Ignored without a call or before doInit has set audioManager.
     */
    @Override
    public void setMute(boolean isOrigin, @ConferenceMember.MuteType int mute) {
        Logger2.notice(TAG, "setMute\uff1a  isShow:" + isOrigin + "  mute:" + mute);

        if (currentCall != null) {
            AudioModeProvider provider = audioManager;
            if (provider != null) {
                provider.setMuted(isOrigin, mute);
            }
        }
    }

    /**
     * The local log records 1 for enabled and 2 for disabled before the call and the listener are
     * updated.
     */
    @Override
    public void setVoiceActive(boolean enabled) {
        Logger2.notice(TAG, "notifyMicEnabled: " + enabled);
        Call thisCall = currentCall;
        if (thisCall == null) {
            return;
        }

        if (enabled) {
            thisCall.getLocalLog().setMicState(1);
        } else {
            thisCall.getLocalLog().setMicState(2);
        }
        thisCall.setMicEnabled(enabled);

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onMicEnabledChanged(thisCall);
        }
    }

    /**
     * A callId of -1 rejects without comparing with the current call; any other id must match it.
     * A non-empty message is sent as reject text at once on the calling thread, before the reject
     * itself is queued.
     */
    @Override
    public void rejectCall(SessionLog log) {
        long callId = log.callId;
        Logger2.notice(TAG, "reject: " + callId);

        Call thisCall = currentCall;
        if (callId != -1L && (thisCall == null || thisCall.getCallId() != callId)) {
            return;
        }

        if (!TextUtils.isEmpty(log.message)) {
            callSender.sendRejectText(thisCall, log.message);
        }

        scheduler.runOnWorker(() -> rejectCallTask(log));
    }

    /**
     * Result of the conference query made before joining from a record. A failed query ends the
     * pending call. For role 4 in the recorded conference, a locked conference ends the call,
     * another own device prompts, and this device joins; if another conference is hosted, the call
     * is marked JOINING and handleJoinConfInCall decides; otherwise a locked conference ends the
     * call and an unlocked one is joined.
     */
    @Override
    public void onMemberRequest(ConferenceManager manager, final JoinRecordEntity entity) {
        Call call = currentCall;
        if (!manager.isRefreshing()) {
            Utils.postToastResShort(R.string.error_join_conf_fail);
            if (call != null) {
                call.setState(Call.State.DISCONNECTED);
                release(call.getCallKind());
            }
            return;
        }

        Conference conference = manager.findConference(entity.getSid());
        if (conference == null) {
            Logger2.notice(TAG, "onJoinMultiRecordQueryUsrConfFinished::conference is null");
            return;
        }

        if (manager.getSelfRole(conference) == 4) {
            if (conference.isLocked()) {
                Utils.postToastResShort(R.string.video_meeting_locked);
                if (call != null) {
                    call.setState(Call.State.DISCONNECTED);
                    release(call.getCallKind());
                }
                return;
            }

            String deviceType = manager.getSelfDisplayName(conference);
            if (!deviceType.equals("android")) {
                if (!deviceType.equals("pstn")) {
                    String msg = context.getResources().getString(R.string.warning_trans_current_client);
                    usrConfListener.showJoinOtherClient(conference, msg);
                } else {
                    String msg = context.getResources().getString(R.string.error_trans_call_unsupport);
                    usrConfListener.showTransUnsupported(msg);
                }
            } else {
                joinMultiRecordConf(entity, true, conference, 0);
            }
        } else if (manager.findHostConference() != null) {
            // The call takes the record's cid and priority and is marked JOINING before the
            // client-type check decides whether to accept.
            Conference onGoing = manager.findHostConference();
            if (call != null) {
                call.setCid(entity.getCid());
                call.setState(Call.State.JOINING);
                call.setPriority(entity.getPriority());
            }
            handleJoinConfInCall(call, manager.getSelfDisplayName(onGoing), onGoing);
        } else {
            if (conference.isLocked()) {
                Utils.postToastResShort(R.string.video_meeting_locked);
                if (call != null) {
                    call.setState(Call.State.DISCONNECTED);
                    release(call.getCallKind());
                }
                return;
            }

            joinMultiRecordConf(entity, true, conference, 0);
        }
    }

    /**
     * Builds the join entity from the record, with the video flag taken from the entity, and goes
     * through the keepalive join, returning its status.
     */
    public int joinMultiRecordConf(final JoinRecordEntity entity, boolean supportLocated, Conference conference, int need) {
        return joinExistedMultiConfKeepalive(new JoinMultiConfEntity(entity, conference, supportLocated, entity.isVideo(), need));
    }

    /**
     * Only reports a call of type 3; no call is placed here.
     */
    public void startSystemCall() {
        Logger2.notice(TAG, "startSystemCall");

        CallReport report = new CallReport();
        report.setCallType(3);
        report.report();
    }

    /**
     * Result of the conference query made before starting a double call. A failed query ends the
     * pending call; a live conference raises the live-exit dialog. With no conference for this
     * peer, a hosted conference prompts by client type, and otherwise the call is created. With
     * one, it is joined directly unless another is hosted, in which case this user's client type
     * in it decides.
     */
    @Override
    public void handleMemberInfo(ConferenceManager manager, CreateDoubleEntity entity) {
        Logger2.notice(TAG, "onStartDoubleConfQueryUsrConfFinished");
        Call call = currentCall;
        if (manager.isRefreshing()) {
            if (manager.getLiveConference() != null) {
                showLiveExitDialog(call, manager, true);
            } else {
                Conference conference = manager.findInvitedConference(entity);
                if (conference == null) {
                    Conference onGoing = manager.findHostConference();
                    if (onGoing != null) {
                        String deviceType = manager.getSelfDisplayName(onGoing);
                        if (!deviceType.equals("android")) {
                            if (!deviceType.equals("pstn")) {
                                String msg = context.getResources().getString(R.string.warning_other_client_incall_create);
                                usrConfListener.showDoubleOtherClientInCall(entity, msg);
                            } else {
                                String msg = context.getResources().getString(R.string.error_trans_call_unsupport);
                                usrConfListener.showTransUnsupported(msg);
                            }
                        } else {
                            String msg = context.getResources().getString(R.string.warning_call_ongoing);
                            usrConfListener.showDoubleCallOngoing(entity, msg);
                        }
                    } else {
                        createDoubleConf(entity);
                    }
                } else {
                    Conference onGoing = manager.findHostConference();
                    if (onGoing == null) {
                        requestConference(new JoinDoubleConfEntity(conference, entity.getOppositeUid(), false, false));
                    } else {
                        String deviceType = manager.getSelfDisplayName(conference);
                        // Phone clients join: a conference in state 1 on the hosted topic where
                        // this user has role 4 is joined with the last flag true, any other with
                        // false. unknown and pstn clients get the unsupported message; any other
                        // type gets the prompt to move the call to this client.
                        switch (deviceType) {
                            case "iphone":
                            case "android":
                                if (conference.state == 1 && manager.getSelfRole(conference) == 4
                                        && conference.tid == onGoing.tid) {
                                    requestConference(new JoinDoubleConfEntity(conference, entity.getOppositeUid(), false, true));
                                    break;
                                }
                                requestConference(new JoinDoubleConfEntity(conference, entity.getOppositeUid(), false, false));
                                break;
                            case "unknown":
                            case "pstn": {
                                String msg = context.getResources().getString(R.string.error_trans_call_unsupport);
                                usrConfListener.showTransUnsupported(msg);
                                break;
                            }
                            default: {
                                String msg = context.getResources().getString(R.string.warning_trans_current_client);
                                usrConfListener.showTransCurrentClient(entity.getOppositeUid(), conference.cid,
                                        conference.sid, msg, conference);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            endFailedCreate(call);
        }
    }

    /** The conference could not be created: the user is told and the call ends. */
    private void endFailedCreate(Call call) {
        // The video wording is used only when the call exists and is video.
        if (call != null && call.isVideo()) {
            Utils.postToastResShort(R.string.error_create_voice_conf_fail_video);
        } else {
            Utils.postToastResShort(R.string.error_create_voice_conf_fail);
        }
        if (call != null) {
            call.setState(Call.State.DISCONNECTED);
            release(call.getCallKind());
        }
    }

    /**
     * Result of the conference query made before starting a multi call. A failed query ends the
     * pending call; a live request blocked by a hosted conference or an existing live conference
     * stops here. With no matching conference, a hosted one prompts by client type and otherwise
     * the call is created. With a match, prompts depend on whether it is the hosted conference and
     * on this user's client type.
     */
    @Override
    public void onMemberOptions(ConferenceManager manager, CreateMultiEntity entity) {
        Logger2.notice(TAG, "onStartMultiConfQueryUsrConfFinished");
        Call call = currentCall;
        if (!manager.isRefreshing()) {
            endFailedCreate(call);
            return;
        }

        // A live multi call cannot start while another conference is hosted; showLiveNotSupported
        // only acts on a call still being created.
        if (entity.isLive() && manager.findHostConference() != null) {
            showLiveNotSupported(manager.findHostConference());
            return;
        }

        Conference conferncesOnSelf = manager.getLiveConference();
        if (conferncesOnSelf != null) {
            showLiveExitDialog(call, manager, true);
        } else {
            Conference oppoConference = manager.findMatchingConference(entity);
            if (oppoConference == null) {
                Conference conference = manager.findHostConference();
                if (conference != null) {
                    String deviceType = manager.getSelfDisplayName(conference);
                    if (!deviceType.equals("android")) {
                        if (!deviceType.equals("pstn")) {
                            String msg = context.getResources().getString(R.string.warning_other_client_incall_create);
                            usrConfListener.showMultiOtherClientInCall(entity, msg);
                        } else {
                            String msg = context.getResources().getString(R.string.error_trans_call_unsupport);
                            usrConfListener.showTransUnsupported(msg);
                        }
                    } else {
                        String msg = context.getResources().getString(R.string.warning_call_ongoing);
                        usrConfListener.showMultiCallOngoing(conference, entity, msg);
                    }
                } else if (createMulti(entity) != 0) {
                    // offline or the voice engine stopped since the query: the call can't be created
                    endFailedCreate(call);
                }
            } else {
                Conference conference = manager.findHostConference();
                if (conference == null) {
                    // With no hosted conference, the prompt is shown only for a call that is
                    // neither INCOMING nor ACTIVE.
                    if (call != null && call.getState() != Call.State.INCOMING
                            && call.getState() != Call.State.ACTIVE) {
                        String msg = context.getResources().getString(R.string.warning_incall_on_going);
                        usrConfListener.showInCallOnGoing(oppoConference, msg);
                    }
                } else {
                    if (call != null) {
                        call.setConfType(conference.confType);
                        call.setPriority(conference.priority);
                    }
                    // When the match is the hosted conference, this user's client type in it picks
                    // the prompt. For a different one, the hosted conference's client type
                    // decides, and the ongoing prompt names the hosted conference unless it is a
                    // double call.
                    if (conference.cid == oppoConference.cid) {
                        String deviceType = manager.getSelfDisplayName(oppoConference);
                        String msg;
                        switch (deviceType) {
                            case "android":
                                msg = context.getResources().getString(R.string.warning_incall_on_going);
                                usrConfListener.showInCallOnGoing(oppoConference, msg);
                                break;
                            case "unknown":
                                msg = context.getResources().getString(R.string.warning_other_client_incall_join);
                                usrConfListener.showJoinOtherClient(oppoConference, msg);
                                break;
                            case "pstn":
                                msg = context.getResources().getString(R.string.error_trans_call_unsupport);
                                usrConfListener.showTransUnsupported(msg);
                                break;
                            default:
                                msg = context.getResources().getString(R.string.warning_trans_current_client);
                                usrConfListener.showJoinOtherClient(oppoConference, msg);
                                break;
                        }
                    } else {
                        String deviceType = manager.getSelfDisplayName(conference);
                        if (!deviceType.equals("android")) {
                            if (!deviceType.equals("pstn")) {
                                String msg = context.getResources().getString(R.string.warning_other_client_incall_join);
                                usrConfListener.showJoinOtherClient(conference, msg);
                            } else {
                                String msg = context.getResources().getString(R.string.error_trans_call_unsupport);
                                usrConfListener.showTransUnsupported(msg);
                            }
                        } else {
                            String msg = context.getResources().getString(R.string.warning_incall_on_going);
                            usrConfListener.showInCallOnGoing(
                                    conference.callType != Call.CallType.DOUBLE ? conference : oppoConference, msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Result of the conference query made before joining a double call. A failed query ends the
     * pending call; otherwise the call takes type and priority from the server list, a live
     * conference raises the live-exit dialog, a hosted conference goes through
     * handleJoinConfInCall, and with none the call is accepted.
     */
    @Override
    public void onMemberTimeout(ConferenceManager manager, long oppositeUid) {
        Logger2.notice(TAG, "onStartDoubleJoinQueryUsrConfFinished");
        Call call = currentCall;

        if (!manager.isRefreshing()) {
            Utils.postToastResShort(R.string.error_join_conf_fail);
            if (call != null) {
                call.setState(Call.State.DISCONNECTED);
                release(call.getCallKind());
            }
            return;
        }

        // Every conference with the call's cid copies its type and priority onto the call before
        // the decision below.
        for (Conference conference : manager.getConferences()) {
            if (call != null && conference.cid == call.getCid()) {
                call.setConfType(conference.confType);
                call.setPriority(conference.priority);
            }
        }

        Conference conferencesOnSelf = manager.getLiveConference();
        if (conferencesOnSelf != null) {
            showLiveExitDialog(call, manager, false);
        } else {
            Conference onGoing = manager.findHostConference();
            if (onGoing != null) {
                handleJoinConfInCall(call, manager.getSelfDisplayName(onGoing), onGoing);
            } else if (call != null) {
                accept(call.getCallKind(), call.getMediaType());
            }
        }
    }

    /**
     * Result of the conference query made before joining a multi call. Without a call or a
     * successful query, the failed-create path runs. A live conference raises the dialog, a hosted
     * one goes through handleJoinConfInCall, and otherwise the call copies its settings from the
     * server entry and is accepted.
     */
    @Override
    public void onMemberNotice(ConferenceManager manager, String sid, boolean ring, boolean orderConf) {
        Logger2.notice(TAG, "onStartMultiJoinQueryUsrConfFinished->sid: " + sid);
        Call call = currentCall;
        if (manager.isRefreshing() && call != null) {
            if (manager.getLiveConference() != null) {
                showLiveExitDialog(call, manager, false);
            } else {
                Conference onGoing = manager.findHostConference();
                if (onGoing != null) {
                    if (call.getCid() == onGoing.cid) {
                        call.setConfType(onGoing.confType);
                        call.setPriority(onGoing.priority);
                    }
                    handleJoinConfInCall(call, manager.getSelfDisplayName(onGoing), onGoing);
                } else {
                    for (Conference conference : manager.getConferences()) {
                        if (conference.cid == call.getCid()) {
                            call.setConfType(conference.confType);
                            call.setPriority(conference.priority);
                            call.setSecure(conference.encryptType == 1);
                            call.setBizType(conference.bizType);
                            call.setRecordType(conference.recordType);
                            call.setAppType(conference.appType);
                            call.setWatermarkType(conference.watermarkType);
                            call.setLockState(conference.lockState);
                        }
                    }
                    // A locked conference can be entered only by its master: anyone else is told
                    // it is locked and the call ends.
                    if (call.isLocked() && call.getSelfUid() != call.getMaster().imid) {
                        Utils.postToastResShort(R.string.video_meeting_locked);
                        call.setState(Call.State.DISCONNECTED);
                        release(call.getCallKind());
                        return;
                    }
                    accept(call.getCallKind(), call.getMediaType());
                }
            }
        } else {
            endFailedCreate(call);
        }
    }

    /**
     * Does nothing without a call, manager or operation listener. When creating, the text depends
     * on whether the hosted conference is on this client type, and the left button ends and
     * releases the pending call; when accepting, the left button rejects the incoming call with a
     * SessionLog built from it. The right button only returns true in both cases.
     */
    public final void showLiveExitDialog(final Call call, final ConferenceManager manager, boolean isCreate) {
        if (call == null || manager == null || usrConfListener == null) {
            return;
        }

        String msg;
        DialogLogic.DialogListener dialogListener;
        Conference conference = manager.findHostConference();
        if (isCreate) {
            msg = "android".equals(manager.getSelfDisplayName(conference))
                    ? HiApplication.context.getString(R.string.live_create_call_error_other_live_exit)
                    : HiApplication.context.getString(R.string.live_create_call_error_otherplat_live_exit);
            dialogListener = new DialogLogic.DialogListener() {

                @Override
                public boolean leftLogic() {
                    call.setState(Call.State.DISCONNECTED);
                    CallHandler.this.release(call.getCallKind());
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    return true;
                }
            };
        } else {
            msg = HiApplication.context.getString(R.string.live_accept_call_error_other_live_exit);
            dialogListener = new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    CallHandler.this.rejectCall(new SessionLog(call.getCallType(), call.getTopicId(), call.getCid(),
                            call.getCallId(), 1, call.getMediaType(), false));
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    return true;
                }
            };
        }
        usrConfListener.showLiveExit(call, msg, dialogListener);
    }

    /**
     * The toast text depends on whether the conference's topic type is live. Nothing happens
     * unless the current call is still being created; then the call is ended, released and
     * reported.
     */
    public final void showLiveNotSupported(@NonNull Conference conference) {
        int resId = "live".equals(conference.topicType) ? R.string.cannot_start_living : R.string.error_send_audio_msg;

        Call call = getCurrentCall();
        if (call != null && call.creating) {
            Utils.postToastResShort(resId);
            call.setState(Call.State.DISCONNECTED);
            release(call.getCallKind());

            VoiceBigDataReport.reportConfOption(call.getCid(), 0);
        }
    }

    /**
     * Reconciles the calls this client holds with the server's list of ongoing conferences.
     * Without login, the list goes straight to the alive listener. Otherwise the current call and
     * the pending second call are matched by cid; any that are missing are queried for their
     * state, and when nothing is missing the method either starts offline rejoin or applies the
     * server state directly.
     */
    @Override
    public void onMemberFlagChanged(ConferenceManager manager, boolean isLogin) {
        Logger2.notice(TAG, "onLoginOnGoingQueryUsrConfFinished:isLogin" + isLogin);

        Call call = currentCall;

        List<Conference> onGoingMeeting = new ArrayList<>(manager.getConferences());
        if (onGoingMeeting.size() > 0) {
            Logger2.notice(TAG, "onGoingMeeting:" + onGoingMeeting.get(0).cid);
        }
        if (!isLogin) {
            notifyQueryOfflineAliveConfFinished(onGoingMeeting);
            return;
        }

        List<Conference> offlineDemands = new ArrayList<>();
        Conference anotherCallConference = null;
        Conference callConference = null;

        // conference of the current call
        if (call != null) {
            for (Conference offlineMeeting : onGoingMeeting) {
                if (call.isCallId(offlineMeeting.cid)) {
                    callConference = offlineMeeting;
                    call.setConfType(offlineMeeting.confType);
                    call.setPriority(offlineMeeting.priority);
                    break;
                }
            }

            // A current call absent from the server list is queued for a state query by its sid
            // and cid.
            if (callConference == null) {
                Conference callSessionConf = new Conference();
                callSessionConf.sid = call.getSid();
                callSessionConf.cid = call.getCid();
                offlineDemands.add(callSessionConf);
            }
        }

        // conference of the other incoming call
        boolean found = false;
        // The same check is made for the pending second incoming call.
        if (callInteractor.isJoined()) {
            for (Conference offlineMeeting : onGoingMeeting) {
                IncomingNotify callSessionConf = callInteractor.getCallSession();
                if (callSessionConf != null
                        && callSessionConf.getCid() == offlineMeeting.cid) {
                    found = true;
                    anotherCallConference = offlineMeeting;
                    break;
                }
            }

            IncomingNotify callSessionConf = callInteractor.getCallSession();
            if (callSessionConf != null && !found) {
                Conference session = new Conference();
                session.sid = callSessionConf.getSid();
                session.cid = callSessionConf.getCid();
                offlineDemands.add(session);
            }
        }

        // Any unknown conference means asking for its state first; only when nothing is missing
        // does this method decide here, starting offline rejoin when idle or applying the server
        // state to the pending second call and the current call.
        if (!offlineDemands.isEmpty()) {
            queryOfflineConfState(true, offlineDemands, onGoingMeeting);
        } else if (call == null && !callInteractor.isJoined()
                && FlutterCallLogic.getInstance().getCallContext() == null) {
            offlineCreateMeeting(onGoingMeeting);
        } else {
            // A pending second call whose conference is no longer in state 1 drops the
            // interactor's pending query.
            if (anotherCallConference != null && anotherCallConference.state != 1) {
                callInteractor.releasePendingQuery(true);
            }
            if (call != null) {
                if (call.isDouble()) {
                    handleOnGoingConfConnected(callConference);
                } else {
                    handleOnGoingConfOffline(callConference);
                }
            }
        }
        // The alive listener gets the list on this path as well as the not-logged-in one.
        notifyQueryOfflineAliveConfFinished(onGoingMeeting);
    }

    /**
     * Writes missing chat records for conferences held while offline. Multi records on a non-zero
     * topic with no stored message get a double-call or multi-call record; other records may get a
     * double-call record depending on version and their first member.
     */
    @Override
    public void onJoinResult(EntityBatch batch) {
        Logger2.notice(TAG, "onQueryOfflineConfListFinished");
        List<CallRecord> records = batch.getEntities();

        if (records.size() <= 0) {
            return;
        }

        for (CallRecord record : records) {
            if (record.getCallType() == Call.CallType.MULTI) {
                // Groups as: non-zero topic and (large id with no topic message stored, or small
                // id with no group message stored) for this cid.
                if (!VoiceUtils.isZero(record.getTopicId())
                        && (VoiceUtils.isLargeId(record.getTopicId())
                        && TopicMessageDBUtil.getInstance().findByKeyAndOwner(record.getCid(), record.getTopicId()) == null
                        || !VoiceUtils.isLargeId(record.getTopicId())
                        && GroupMessageDbUtil.getInstance().getByKeyAndOwner(record.getCid(), record.getTopicId()) == null)) {
                    if (record.isFromDouble()) {
                        callSender.sendDoubleCallMsg(record.getCid(), record.getCreator().imid,
                                record.getMembers().get(0).imid, Call.State.CONNECTED, record.isVideo());
                        continue;
                    }
                    callSender.sendMultiCallMsg(record.getCid(), record.getCreator().imid, record.getTopicId(), true, record.isVideo());
                }
                continue;
            }

            if (record.getMembers() == null || record.getMembers().size() == 0) {
                return;
            }

            ConferenceMember rejectMember = record.getMembers().get(0);
            // The version must parse as a number. For 3.0 or later, with the first member missing
            // or at netStatus -1, the peer is the creator unless this user created the call and
            // the member is present; a double-call record is written if none is stored for that
            // cid and peer.
            if (Double.parseDouble(record.getVersion()) >= 3.0
                    && (rejectMember == null || rejectMember.netStatus == -1)) {
                if (AccountManager2.getInstance().getUserIdValue() != record.getCreator().imid || rejectMember == null) {
                    rejectMember = record.getCreator();
                }

                long msgUid = rejectMember.imid;
                if (MessageDBUtil.getInstance().findByKeyAndOpposite(record.getCid(), msgUid) == null) {
                    callSender.sendDoubleCallMsg(record.getCid(), record.getCreator().imid, msgUid,
                            Call.State.CONNECTED, record.isVideo());
                }
            }
        }
    }

    /**
     * Applies the state results. The first available conference that is either the pending second
     * call (dropped unless in state 1) or the current call (handled by call type) is processed and
     * the loop stops.
     */
    @Override
    public void onConferenceListChanged(boolean per, List<Conference> availConferences, List<Conference> groupCallInTopic) {
        Logger2.notice(TAG, "onQueryOfflineConfStateFinished");

        Call currentCall = this.currentCall;

        for (Conference conference : availConferences) {
            IncomingNotify session = callInteractor.getCallSession();
            if (callInteractor.isJoined() && session != null && session.getCid() == conference.cid) {
                if (conference.state != 1) {
                    callInteractor.releasePendingQuery(true);
                }
                break;
            }
            if (currentCall != null && currentCall.isCallId(conference.cid)) {
                if (currentCall.isDouble()) {
                    handleOnGoingConfConnected(conference);
                } else {
                    handleOnGoingConfOffline(conference);
                }
                break;
            }
        }

        // The 3 s check reads the current call when it runs, so it sees a call that began in
        // between.
        ThreadDispatcher.getInstance().postMainDelayed(() -> queryOfflineIfIdle(groupCallInTopic), 3000L);
    }

    @Override
    public void onTopicCallOnGoingChanged(boolean type, long tid) {
        Logger2.notice(TAG, "onTopicCallOnGoingChanged");
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyQueryConfStateFinished(type, tid);
            }
        });
    }

    /**
     * Forwards to notifyCallMemberLeft; onMemberLeft below forwards to the keep-alive notice
     * instead.
     */
    @Override
    public void onMemberUpdated(ConferenceMember member) {
        Logger2.notice(TAG, "onCallMemberLeaved");

        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyCallMemberLeft(member);
            }
        });
    }

    /**
     * Forwards to notifyMemberKeepAlive, which reaches the listener's onCallMemberKeepAlive.
     */
    @Override
    public void onMemberLeft(ConferenceMember member) {
        Logger2.notice(TAG, "onCallMemberKeepAlive");

        scheduler.runOnUi(() -> notifyMemberKeepAlive(member));
    }

    @Override
    public void onMemberJoined(ConferenceMember member) {
        Logger2.notice(TAG, "onCallMemberJoined");
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyCallMemberJoined(member);
            }
        });
    }

    /**
     * Forwards to notifyMemberRejected, which also cancels tag 46 work for calls that began as
     * double calls.
     */
    @Override
    public void onMemberRinging(ConferenceMember member) {
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyMemberRejected(member);
            }
        });
    }

    @Override
    public void onMemberMuted(ConferenceMember member) {
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyCallMemberChanged(member);
            }
        });
    }

    @Override
    public void onFinish() {
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyAddMemberFinished();
            }
        });
    }

    @Override
    public void onRosterRefreshed(CallState addMember) {
        scheduler.runOnUi(new Runnable() {
            @Override
            public void run() {
                notifyOthersAddMemberFinished(addMember);
            }
        });
    }

    /**
     * Sends the add-member message only while a call exists and the notice is non-null.
     */
    @Override
    public void onRosterUpdated(CallState addMember) {
        if (currentCall == null || addMember == null) {
            return;
        }

        Logger2.notice(TAG, "onAddMemberSendMsg");
        callSender.sendAddMemberMsg(addMember.getCid(), addMember.getMember().imid, addMember.getTopicId(),
                addMember.getPendingMembers(), addMember.isVideo());
    }

    /**
     * Writes the chat record for a newly created conference unless its needSendMsg is false. Multi
     * calls get a multi-call record; double calls upgraded to multi, and double calls whose
     * creator runs 3.0 or later, get a double-call record with the other party.
     */
    @Override
    public void handleStateChange(ConferenceCall conference) {
        if (conference == null || !conference.needSendMsg()) {
            return;
        }

        Logger2.notice(TAG, "onCreateSendMsg");
        if (conference.getType() != Call.CallType.DOUBLE) {
            // For a double call upgraded to multi, the other party is the first member when this
            // user created it, else the creator. Records are skipped when the master's platform is
            // vhbox or vhtv.
            if (conference.getType() == Call.CallType.DOUBLE_TO_MULTI) {
                long oppositeUid = AccountManager2.getInstance().getUserIdValue() == conference.getCreator().imid
                        ? conference.getMembers().get(0).imid
                        : conference.getCreator().imid;
                if (!"vhbox".equals(conference.getMaster().platform) && !"vhtv".equals(conference.getMaster().platform)) {
                    callSender.sendDoubleCallMsg(conference.cid, conference.getCreator().imid, oppositeUid,
                            Call.State.CONNECTED, conference.isVideo());
                }
            } else {
                callSender.sendMultiCallMsg(conference.cid, conference.getCreator().imid, conference.getTopicId(),
                        true, conference.isVideo());
            }
        } else if (Double.parseDouble(conference.getCreator().clientVersion) >= 3.0) {
            Logger2.notice(TAG, "onCreateSendMsg:\u53cc\u4eba>3.0");
            long oppositeUid = AccountManager2.getInstance().getUserIdValue() == conference.getCreator().imid
                    ? conference.getRemoteMember().imid
                    : conference.getCreator().imid;
            if (!"vhbox".equals(conference.getMaster().platform) && !"vhtv".equals(conference.getMaster().platform)) {
                callSender.sendDoubleCallMsg(conference.cid, conference.getCreator().imid, oppositeUid,
                        Call.State.CONNECTED, conference.isVideo());
            }
        } else {
            Logger2.notice(TAG, "onCreateSendMsg:\u53cc\u4eba<3.0");
        }
    }

    /**
     * Entry for create-conference notices, including the rejoin notices replayed by
     * joinOfflineCreateMeeting. Double calls and topics not needing group info go straight to the
     * interactor; others wait through a CreateConferenceWaiter.
     */
    @Override
    public void onStateUpdated(ConferenceCall conference) {
        Logger2.notice(TAG, "onCreateConferenceNotify");

        registerHandler(groupHandler);

        // Video notices go to the Flutter flow when the A/B test is on, before any other handling.
        if (conference.isVideo() && FlutterAbTestLogic.isFlutterAbTestEnabled()) {
            FVideoIntentLogic.startWithIncomingNotify(conference);
            return;
        }

        if (conference.getType() == Call.CallType.DOUBLE) {
            callInteractor.onCreateConference(conference);
            return;
        }

        long tid = conference.getTopicId();
        // Groups as (not large and zero) or group known: those proceed at once. Otherwise a waiter
        // and a 6 s timeout are set up before group info is requested, as in onRosterChanged.
        if (!VoiceUtils.isLargeId(tid) && VoiceUtils.isZero(tid)
                || GroupLogic.getInstance().getGroup(tid) != null) {
            callInteractor.onCreateConference(conference);
            return;
        }

        CreateConferenceWaiter waiter = new CreateConferenceWaiter(conference);
        listenerList.add(waiter);

        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> onCreateConferenceTimeout(conference), RETRY_COUNT, TIMEOUT_MS);
        GroupLogic.getInstance().requestGroupInfo("CallHandler::onCreateConferenceNotify", tid);
    }

    /**
     * Only transitions out of status 5 reach the interactor; new status 0 or 2 is ignored and the
     * two failure pairs are only logged.
     */
    @Override
    public void onAudioMediaState(int lastStatus, int newStatus) {
        Call call = currentCall;
        if (call == null || !Call.State.isInProgress(call.getState())) {
            return;
        }

        if (newStatus == 0 || newStatus == 2) {
            return;
        }

        if (lastStatus == 0 && newStatus == 1) {
            Logger2.notice(TAG, "onAudioMediaState media engine start failed.");
        } else if (lastStatus == 1 && newStatus == 3) {
            Logger2.notice(TAG, "onAudioMediaState media engine stop failed.");
        } else if (lastStatus == 5) {
            Logger2.notice(TAG, "onAudioMediaState media stop." + newStatus);
            callInteractor.onMediaStopped(lastStatus, newStatus);
        }
    }

    @Override
    public void onCallResumed() {
        scheduler.runOnUi(() -> notifyMediaReady());
    }

    /**
     * Stores another member's media status while the call is ACTIVE and refreshes the member
     * network display on the main thread.
     */
    @Override
    public void onTopicChanged(long uid, String mediaStatus) {
        Call call = currentCall;
        if (call != null && call.getState() == Call.State.ACTIVE) {
            Logger2.notice(TAG, "onMemberMediaStatusChanged::uid=" + uid + "\uff0cmediaStatus = " + mediaStatus);
            updateMemberMediaStatus(call, uid, mediaStatus);
            ThreadDispatcher.getInstance().postMain(() -> notifyMemberNetworkChanged());
        }
    }

    @Override
    public void onOperation(RequestState state) {
        scheduler.runOnUi(() -> notifyConfStatus(state));
    }

    @Override
    public void onMemberInfoChanged(ConferenceMember member) {
        scheduler.runOnUi(() -> notifyMemberUpdate(member));
    }

    @Override
    public void onCodeReceived(String type, int errCode) {
        scheduler.runOnUi(() -> showFeedbackError(errCode, type));
    }

    @Override
    public void onAdminChange(ConferenceMember member) {
        scheduler.runOnUi(() -> notifyAdminChange(member));
    }

    @Override
    public void onGetMemberFinished() {
        scheduler.runOnUi(() -> notifyMembersLoaded());
    }

    @Override
    public void onBarUpdated(@NonNull BarEntityUpdateInfo info) {
        scheduler.runOnUi(() -> notifyBarEntityUpdate(info));
    }

    @Override
    public void onNotify(String topicStatus, boolean update, int flag) {
        scheduler.runOnUi(() -> notifyMessageChanged(topicStatus, update, flag));
    }

    /**
     * The receipt prompt is shown only for an outgoing call that is CONNECTED and has receipts
     * enabled.
     */
    @Override
    public void onDisconnected() {
        Call call = currentCall;
        if (call == null) {
            return;
        }
        if (call.isReceiptEnabled() && call.getState() == Call.State.CONNECTED
                && call.getDirection() == Call.Direction.OUTGOING) {
            scheduler.runOnUi(this::notifyStatusReceiptShow);
        }
    }

    /**
     * Posted only when a listener exists now; notifyReceiptWaitTimeout checks the call again when
     * it runs.
     */
    @Override
    public void onBusy() {
        if (callListener != null) {
            scheduler.runOnUi(new Runnable() {
                @Override
                public void run() {
                    notifyReceiptWaitTimeout();
                }
            });
        }
    }

    @Override
    public void updateMuteList(boolean isDouble, List<ConferenceMember> members) {
        if (callListener != null) {
            scheduler.runOnUi(new Runnable() {
                @Override
                public void run() {
                    notifyReceiptTimeout(isDouble, members);
                }
            });
        }
    }

    /**
     * Refreshes members only for an ACTIVE multi call.
     */
    @Override
    public void refreshInCallMember() {
        Logger2.notice(TAG, "refreshInCallMember");
        Call call = currentCall;
        if (call != null && call.getCallType() == Call.CallType.MULTI && call.getState() == Call.State.ACTIVE) {
            scheduler.runOnWorker(() -> refreshInCallMemberTask());
        }
    }

    @Override
    public void leaveOnGoingConf(List<Conference> conferences) {
        Logger2.notice(TAG, "leaveOnGoingConf");
        scheduler.runOnWorker(() -> leaveOnGoingConfTask(conferences));
    }

    @Override
    public int joinBookingMeetingConf(int meetingId, BookingMeetingLogic.OngoingConferenceListener listener) {
        Logger2.notice(TAG, "joinBookingMeetingConf");
        if (!VoiceUtils.isVoiceAvailable()) {
            return 1;
        }

        if (!VoiceUtils.ensureVoiceReady()) {
            return 2;
        }

        if (VoiceUtils.isInCall()) {
            return 5;
        }

        scheduler.runOnWorker(() -> joinBookingMeetingTask(meetingId, listener));
        return 0;
    }

    /**
     * While the call is ACTIVE, runs the interactor's stopSession on the worker;
     * handleEventMessage calls this after a login success.
     */
    @Override
    public void notifyResumeConf() {
        Logger2.notice(TAG, "notifyResumeConf");
        Call call = currentCall;
        if (call != null && call.getState() == Call.State.ACTIVE) {
            scheduler.runOnWorker(() -> resumeConfTask());
        }
    }

    /**
     * Builds a requested MediaStatus with sender uid 0 and the given type, so the listener handles
     * it like a network status update.
     */
    @Override
    public void onNetworkStatusChanged(int active) {
        Logger2.notice(TAG, "onNetworkStatusChanged: " + active);

        MediaStatus status = new MediaStatus();
        status.setRequested(true);
        status.setFromUid(0L);
        status.setType(active);

        scheduler.runOnUi(() -> notifyNetworkStatus(status));
    }

    /**
     * During a call in progress: sets engine system info 1, records the network generation in the
     * local log, passes the type to setLimit, and for -100 forces the degraded status through
     * checkCallMedia.
     */
    @Override
    public void onNetworkTypeChanged(int type) {
        Logger2.notice(TAG, "onNetworkTypeChanged: " + type);
        Call thisCall = currentCall;
        if (thisCall != null && Call.State.isInProgress(thisCall.getState())) {
            SpilVoiceModule.sdkSetSystemInfo(1);

            int networkType = LocalLog.getNetworkType(NetworkUtil2.getNetworkGeneration());

            thisCall.getLocalLog().setNetworkType(networkType);

            callInteractor.setLimit(type);

            if (type == -100) {
                checkCallMedia();
            }
        }
    }

    /**
     * Called directly on the caller's thread, not posted; ignored without a call.
     */
    @Override
    public void onPstnStateChanged(int pstnState) {
        Logger2.notice(TAG, "onPstnStateChanged pstnState: " + pstnState);
        if (currentCall == null) {
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onPstnStateChanged(pstnState);
        }
    }

    @Override
    public void onVideoCameraStateChange(ConferenceMember member, String cameraId) {
        scheduler.runOnUi(() -> notifyCameraStateChange(member, cameraId));
    }

    @Override
    public void onVideoMicStateChange(ConferenceMember member, String micId) {
        scheduler.runOnUi(() -> notifyMicStateChange(member, micId));
    }

    /**
     * Contract for topic-info waiters. handleGroupMessage calls every registered waiter with the
     * topic id from the result, so each must compare the id itself.
     */
    public interface TopicStateListener {

        void onFailure(long topicId);

        void onSuccess(long topicId);
    }

    /**
     * Starting point for rejoining conferences left running while offline. An empty or null list
     * and an active Flutter call stop it, and the rejoin runs only after permission is granted;
     * denial does nothing.
     */
    public void offlineCreateMeeting(final List<Conference> onGoingMeeting) {
        Logger2.notice(TAG, "offlineCreateMeeting");

        if (onGoingMeeting == null || onGoingMeeting.size() == 0) {
            Logger2.notice(TAG, "offlineCreateMeeting::onGoingMeeting is null.");
            return;
        }

        if (FlutterCallLogic.getInstance().getCallContext() != null) {
            Logger2.notice(TAG, "flutter call is onGoing, ignore offlineCreateMeeting");
            return;
        }

        VoiceUtils.requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionDenied(int requestCode, List<String> permissions, Object[] result,
                                           boolean[] scopeResult) {
            }

            @Override
            public void onPermissionGranted(int requestCode, List<String> permissions, Object[] result) {
                joinOfflineCreateMeeting(onGoingMeeting);
            }
        });
    }

    /**
     * Picks the conferences this user can rejoin from the filtered list. Exactly one candidate is
     * rejoined, prompted for, or replayed as a create notice; several are handed to the list
     * listener so the user can choose.
     */
    public void joinOfflineCreateMeeting(List<Conference> meetings) {
        List<Conference> onGoingMeeting = LivePresenter.getInstance().filterConferences(meetings, true);
        Logger2.notice(TAG, "joinOfflineCreateMeeting");

        Call call = currentCall;

        List<Conference> videoMeetings = new ArrayList<>();
        long accId = AccountManager2.getInstance().getUserIdValue();

        for (Conference conference : onGoingMeeting) {
            if (conference.isVideoMeeting()) {
                ConferenceMember master = conference.master;
                if (master != null && master.imid == accId) {
                    if (!"pstn".equals(master.platform)) {
                        videoMeetings.add(conference);
                    }
                    continue;
                }
                // For video meetings where this user is not master, the conference is added once
                // for each of this user's member entries not on pstn.
                for (ConferenceMember member : conference.members) {
                    if (member != null && member.imid == accId && !"pstn".equals(member.platform)) {
                        videoMeetings.add(conference);
                    }
                }
                continue;
            }

            ConferenceMember master = conference.master;
            if (master != null && master.imid == accId) {
                videoMeetings.add(conference);
                continue;
            }
            List<ConferenceMember> members = conference.members;
            if (members != null) {
                for (ConferenceMember member : members) {
                    if (member.imid != accId) {
                        continue;
                    }
                    // Audio meetings: only this user's first member entry counts, and it qualifies
                    // with status 0, 1 or 2, or with status 4 on android.
                    if (member.getStatus() == 1
                            || member.getStatus() == 2
                            || member.getStatus() == 0
                            || (member.getStatus() == 4 && "android".equals(member.platform))) {
                        videoMeetings.add(conference);
                    }
                    break;
                }
            }
        }

        // With one candidate the flow depends on call type, conference state and this user's
        // platform; without a current call the join goes through the continue prompt.
        if (videoMeetings.size() == 1) {
            final Conference conference = videoMeetings.get(0);
            if (conference.callType == Call.CallType.DOUBLE && conference.members.size() > 0) {
                String platform = conference.members.get(0).platform;
                ConferenceMember master = conference.master;
                if (master.imid == accId) {
                    platform = master.platform;
                }

                // Double: the platform is the first member's, or the master's when this user is
                // master. State 2 on android rejoins; state 1 with this user as master on android
                // rejoins with join set; any other state-1 double is replayed through
                // onStateUpdated as an offline, non-ringing rejoin notice that writes no record.
                if (conference.state == 2 && "android".equals(platform)) {
                    if (call != null) {
                        joinOnGoingMeeting(conference, false, false);
                    } else {
                        joinAbnormalMeeting(conference, false, false);
                    }
                } else if (conference.state == 1 && conference.master.imid == accId) {
                    if ("android".equals(platform)) {
                        if (call != null) {
                            joinOnGoingMeeting(conference, false, true);
                        } else {
                            joinAbnormalMeeting(conference, false, true);
                        }
                    }
                } else if (conference.state == 1) {
                    ConferenceCall confCall = new ConferenceCall();
                    confCall.setBizType(conference.bizType);
                    confCall.setAppType(conference.appType);
                    confCall.setSendMsg(false);
                    confCall.setType(Call.CallType.DOUBLE);
                    confCall.setRemoteMember(conference.members.get(0));
                    confCall.setTopicId(conference.tid);
                    confCall.setCid(conference.cid);
                    confCall.setSid(conference.sid);
                    confCall.setCreator(conference.master);
                    confCall.setMaster(conference.master);
                    confCall.setRing(false);
                    confCall.setOffline(true);
                    confCall.setConfType(conference.confType);
                    confCall.setRejoin(true);
                    confCall.setPriority(conference.priority);
                    confCall.setRecordType(conference.recordType);
                    confCall.setLockState(conference.lockState);
                    onStateUpdated(confCall);
                }
            } else if (conference.callType == Call.CallType.MULTI) {
                // Multi: this user's platform and status come from the master or from their member
                // entry. State 2 with status 4 on android rejoins; state 1 as master on android
                // rejoins, shown on the list unless hidden; state 1 otherwise, or state 2 with
                // status 1, is replayed through onStateUpdated.
                String platform = null;
                int memberState = 0;
                if (conference.master.imid != accId) {
                    for (ConferenceMember member : conference.members) {
                        if (member.imid == accId) {
                            platform = member.platform;
                            memberState = member.getStatus();
                            break;
                        }
                    }
                } else {
                    platform = conference.master.platform;
                    memberState = conference.master.getStatus();
                }
                if (conference.state == 2 && memberState == 4 && "android".equals(platform)) {
                    if (call != null) {
                        joinExistedMultiConf(conference, false, 0);
                    } else {
                        joinAbnormalMultiConf(conference, false, 0);
                    }
                } else if (conference.state == 1 && conference.master.imid == accId) {
                    if ("android".equals(platform)) {
                        final boolean showOnList = !conference.isHidden();
                        if (call != null) {
                            joinExistedMultiConf(conference, showOnList, 0);
                        } else {
                            joinAbnormalMultiConf(conference, showOnList, 0);
                        }
                    }
                } else if (conference.state == 1 || conference.state == 2 && memberState == 1) {
                    ConferenceCall confCall = new ConferenceCall();
                    confCall.setSendMsg(false);
                    confCall.setType(Call.CallType.MULTI);
                    confCall.setBizType(conference.bizType);
                    confCall.setAppType(conference.appType);
                    confCall.setMembers(conference.members);
                    confCall.setTopicId(conference.tid);
                    confCall.setCid(conference.cid);
                    confCall.setSid(conference.sid);
                    confCall.setCreator(conference.master);
                    confCall.setMaster(conference.master);
                    confCall.setRing(false);
                    confCall.setOffline(true);
                    confCall.setConfType(conference.confType);
                    confCall.setRejoin(true);
                    confCall.setPriority(conference.priority);
                    confCall.setRecordType(conference.recordType);
                    confCall.setLockState(conference.lockState);
                    onStateUpdated(confCall);
                }
            }
        } else if (videoMeetings.size() > 0) {
            scheduler.runOnUi(new Runnable() {
                @Override
                public void run() {
                    notifyQueryOfflineOngoingConfFinished(videoMeetings);
                }
            });
        }
    }

    /**
     * Reconciles a double call with its conference's server state. An INCOMING call maps states 4,
     * 5, 2 and 6 to onCallCancelled, handleSelfOtherClientReject, onSELF_OTHER_CLIENT_JOIN and
     * hangupRemote. An ACTIVE call hangs up on 6 and, on 2, is kicked out if this user's entry is
     * on another platform. A CONNECTED or REDIRECTED_PSTN call maps 5, 2 and 6 to
     * handleRemoteReject, markCallHandled and hangupRemote.
     */
    public final void handleOnGoingConfConnected(Conference onGoing) {
        Call call = currentCall;

        if (onGoing == null || call == null) {
            return;
        }

        if (call.getState() != Call.State.CONNECTED && call.getState() != Call.State.REDIRECTED_PSTN) {
            if (call.getState() == Call.State.INCOMING) {
                int state = onGoing.state;
                if (state == 4) {
                    callInteractor.onCallCancelled(Call.CallType.DOUBLE, 1, call.getTopicId(),
                            AccountManager2.getInstance().getUserIdValue(), call.getMediaType());
                } else if (state == 5) {
                    callInteractor.handleSelfOtherClientReject(onGoing.cid, 1);
                } else if (state == 2) {
                    callInteractor.onSELF_OTHER_CLIENT_JOIN(onGoing.cid);
                } else if (state == 6) {
                    callInteractor.hangupRemote(false, null, null, 1, true);
                }
            } else if (call.getState() == Call.State.ACTIVE) {
                int state = onGoing.state;
                if (state == 6) {
                    callInteractor.hangupRemote(false, null, null, 1, true);
                } else if (state == 2) {
                    if (onGoing.master.imid == AccountManager2.getInstance().getUserIdValue()) {
                        if (!"android".equals(onGoing.master.platform)) {
                            callInteractor.handleOtherPlatformKickout(onGoing.cid, false);
                        }
                    } else if (!onGoing.members.isEmpty() && !"android".equals(onGoing.members.get(0).platform)) {
                        callInteractor.handleOtherPlatformKickout(onGoing.cid, false);
                    }
                }
            }
        } else {
            int state = onGoing.state;
            if (state == 5) {
                callInteractor.handleRemoteReject(false, null, null, 1);
            } else if (state == 2) {
                callInteractor.markCallHandled(null, null);
            } else if (state == 6) {
                callInteractor.hangupRemote(false, null, null, 1, false);
            }
        }
    }

    /**
     * Reconciles a multi call with its conference's server state. INCOMING and ACTIVE calls map
     * state codes to onCallCancelled, cancel, onMemberLeave or a check of this user's member
     * entry, with state 7 also starting recording after the leave notice. A CONNECTED or
     * REDIRECTED_PSTN call maps 5, 2 and 6 to cancel, joinMultiNotify and onMemberLeave.
     */
    public final void handleOnGoingConfOffline(Conference onGoing) {
        Call call = currentCall;

        if (onGoing == null || call == null) {
            return;
        }

        long accId = AccountManager2.getInstance().getUserIdValue();
        if (call.getState() != Call.State.CONNECTED && call.getState() != Call.State.REDIRECTED_PSTN) {
            if (call.getState() == Call.State.INCOMING) {
                int state = onGoing.state;
                if (state == 4) {
                    callInteractor.onCallCancelled(Call.CallType.MULTI, 1, call.getTopicId(),
                            call.getInviter() != null ? call.getInviter().imid : accId, call.getMediaType());
                } else if (state == 5) {
                    cancel((int) call.getCallId(), 14, false);
                } else if (state == 2) {
                    // Only this user's member entry is checked, and its status picks the
                    // interactor call.
                    for (ConferenceMember member : onGoing.members) {
                        if (member.imid != accId) {
                            continue;
                        }
                        if (member.getStatus() == 4) {
                            callInteractor.onSELF_OTHER_CLIENT_JOIN(onGoing.cid);
                        } else if (member.getStatus() == 6) {
                            callInteractor.handleOtherPlatformKickout(onGoing.cid, false);
                        } else if (member.getStatus() == 3) {
                            callInteractor.handleSelfOtherClientReject(onGoing.cid, 1);
                        }
                        break;
                    }
                } else if (state == 6) {
                    callInteractor.onMemberLeave(call.getTopicId(), onGoing.cid,
                            AccountManager2.getInstance().getUserIdValue(), 1, call.getMediaType());
                } else if (state == 0) {
                    callInteractor.onMemberLeave(call.getTopicId(), onGoing.cid,
                            AccountManager2.getInstance().getUserIdValue(), 1, call.getMediaType());
                } else if (state == 7) {
                    callInteractor.onMemberLeave(call.getTopicId(), onGoing.cid,
                            AccountManager2.getInstance().getUserIdValue(), 15, call.getMediaType());
                    callInteractor.startRecordAfterJoin();
                }
            } else if (call.getState() == Call.State.ACTIVE) {
                int state = onGoing.state;
                if (state == 4) {
                    callInteractor.onCallCancelled(Call.CallType.MULTI, 3, call.getTopicId(),
                            call.getInviter() != null ? call.getInviter().imid : accId, call.getMediaType());
                } else if (state == 5) {
                    cancel((int) call.getCallId(), 14, false);
                } else if (state == 6) {
                    callInteractor.onMemberLeave(call.getTopicId(), onGoing.cid,
                            AccountManager2.getInstance().getUserIdValue(), 1, call.getMediaType());
                } else if (state == 2) {
                    for (ConferenceMember member : onGoing.members) {
                        if (member.imid != accId) {
                            continue;
                        }
                        if (member.getStatus() == 4 && !"android".equals(member.platform)) {
                            callInteractor.handleOtherPlatformKickout(onGoing.cid, false);
                        } else if (member.getStatus() == 6) {
                            callInteractor.handleOtherPlatformKickout(onGoing.cid, false);
                        } else if (member.getStatus() == 3) {
                            callInteractor.handleOtherPlatformKickout(onGoing.cid, false);
                        }
                        break;
                    }
                } else if (state == 0) {
                    callInteractor.onMemberLeave(call.getTopicId(), onGoing.cid,
                            AccountManager2.getInstance().getUserIdValue(), 1, call.getMediaType());
                } else if (state == 7) {
                    callInteractor.onMemberLeave(call.getTopicId(), onGoing.cid,
                            AccountManager2.getInstance().getUserIdValue(), 15, call.getMediaType());
                    callInteractor.startRecordAfterJoin();
                }
            }
        } else {
            int state = onGoing.state;
            if (state == 5) {
                cancel((int) call.getCallId(), 14, false);
            } else if (state == 2) {
                // For a connected call in state 2, the first member with status 4 is passed to
                // joinMultiNotify.
                for (ConferenceMember member : onGoing.members) {
                    if (member.getStatus() == 4) {
                        callInteractor.joinMultiNotify(false, Call.CallType.MULTI, member, member.phone);
                        break;
                    }
                }
            } else if (state == 6) {
                callInteractor.onMemberLeave(call.getTopicId(), onGoing.cid,
                        AccountManager2.getInstance().getUserIdValue(), 1, call.getMediaType());
            }
        }
    }

    /**
     * The prompt carries a JoinDoubleLogic built with the peer (the first member when this user is
     * master), the cid, the sid as check code, priority, state and both flags.
     */
    public final void joinAbnormalMeeting(Conference conference, final boolean keep, final boolean join) {
        long masterId = conference.master.imid;
        final long userId = masterId == AccountManager2.getInstance().getUserIdValue()
                ? conference.members.get(0).imid : masterId;
        final long cid = conference.cid;
        final String checkCode = conference.sid;
        final int priority = conference.priority;
        final int meetingState = conference.state;
        final String text = context.getResources().getString(R.string.call_abnormally_continue);

        usrConfListener.showAbnormalContinue(text, priority,
                new JoinDoubleLogic(this, meetingState, priority, userId, cid, checkCode, conference, keep, join));
    }

    /**
     * The prompt carries a JoinMultiLogic with the conference's values and a join entity built
     * from the conference with the keep flag and type.
     */
    public final void joinAbnormalMultiConf(Conference conference, final boolean keep, final int type) {
        final int meetingState = conference.state;
        final int priority = conference.priority;
        final long tid = conference.tid;
        final long cid = conference.cid;
        final String checkCode = conference.sid;

        JoinMultiConfEntity joinEntity = new JoinMultiConfEntity(conference, false, keep, type);

        final String text = context.getResources().getString(R.string.call_abnormally_continue);
        usrConfListener.showAbnormalContinue(text, priority,
                new JoinMultiLogic(this, meetingState, priority, tid, cid, checkCode, conference, joinEntity));
    }

    /**
     * An android client accepts the call, pstn shows the unsupported message, and any other client
     * type prompts to accept on this device while the other is in call.
     */
    public final void handleJoinConfInCall(Call currentCall, String deviceType, Conference conference) {
        if (currentCall == null || conference == null) {
            return;
        }
        if (!deviceType.equals("android")) {
            if (!deviceType.equals("pstn")) {
                String msg = context.getResources().getString(R.string.warning_other_client_incall_accept);
                usrConfListener.showAcceptOtherClientInCall(currentCall, msg);
            } else {
                String msg = context.getResources().getString(R.string.error_trans_call_unsupport);
                usrConfListener.showTransUnsupported(msg);
            }
        } else {
            accept(currentCall.getCallKind(), currentCall.getMediaType());
        }
    }

    public void notifyQueryOfflineOngoingConfFinished(List<Conference> onGoings) {
        Logger2.notice(TAG, "notifyQueryOfflineOngoingConfFinished");
        ConferenceListeners.ConferenceListListener listener = listQueryListener;
        if (listener != null) {
            listener.onOngoingConfList(onGoings);
        }
    }

    /**
     * Filters with false here, while joinOfflineCreateMeeting filters with true.
     */
    public final void notifyQueryOfflineAliveConfFinished(List<Conference> onGoings) {
        Logger2.notice(TAG, "notifyQueryOfflineAliveConfFinished");
        if (listQueryListener != null) {
            List<Conference> filtered = LivePresenter.getInstance().filterConferences(onGoings, false);
            listQueryListener.onConferencesChanged(filtered);
        }
    }

    /**
     * onMediaEvent posts this only when a list listener was set at that moment.
     */
    private void notifyQueryStateChanged(long id, ConferenceMemberResponse response) {
        listQueryListener.onMembersForConference(id, response.getMembers());
    }

    public void notifyQueryConfStateFinished(boolean type, long id) {
        Logger2.notice(TAG, "notifyQueryConfStateFinished tid: " + id);
        for (ConferenceListeners.CallLogListener listener : multiCallListeners) {
            listener.onTopicCallOnGoingChanged(type, id);
        }
    }

    /**
     * Passes the uids counted so far to the feedback logic; posted by onActiveSpeakerChanged
     * whenever the counts are non-empty.
     */
    private void notifySpeakersChanged() {
        VoipFeedbackLogic.updateLastActiveSpeakers(speakerCounts.keySet());
    }

    public void notifyMultiCallOver(boolean status, long tid, long mid, int ctype) {
        Logger2.notice(TAG, "notifyMultiCallOver tid: " + mid + " mediaType:" + ctype);
        for (ConferenceListeners.CallLogListener listener : multiCallListeners) {
            listener.onCallStateChanged(status, tid, mid, ctype);
        }
    }

    private void notifyMembersListChanged(List<ConferenceMember> members) {
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onMembersLoaded(members);
        }
    }

    private void notifyMemberReOnline(ConferenceMember member) {
        notifyCallMemberReOnline(member);
    }

    private void notifyMemberKeepAlive(ConferenceMember member) {
        notifyCallMemberUpdated(member);
    }

    public void notifyCallLogChanged(ChatInformation chatInfo, boolean close) {
        Logger2.notice(TAG, "notifyCallLogChanged");
        for (ConferenceListeners.CallLogListener listener : multiCallListeners) {
            listener.onCallLogChanged(chatInfo, close);
        }
    }

    public void notifyCallMemberJoined(ConferenceMember member) {
        Call call = currentCall;
        if (call == null) {
            return;
        }
        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onCallMemberJoined(call, member);
        }
    }

    public void notifyCallMemberLeft(ConferenceMember member) {
        Call thisCall = currentCall;
        if (thisCall == null) {
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onCallMemberLeaved(thisCall, member);
        }
    }

    public void notifyCallMemberUpdated(ConferenceMember member) {
        Call thisCall = currentCall;
        if (thisCall == null) {
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onCallMemberKeepAlive(thisCall, member);
        }
    }

    public void notifyCallMemberReOnline(ConferenceMember member) {
        Call thisCall = currentCall;
        if (thisCall == null) {
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onMemberReOnline(thisCall, member);
        }
    }

    public void notifyCallMemberChanged(ConferenceMember member) {
        Call thisCall = currentCall;
        if (thisCall == null) {
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onCallMemberChanged(thisCall, member);
        }
    }

    public void notifyCallMembersRefreshed() {
        Call thisCall = currentCall;
        if (thisCall == null) {
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onCallMembersRefreshed(thisCall);
        }
    }

    /**
     * Tells the listener the current state; the first time it sees ACTIVE in a session it also
     * queues startCallTimer.
     */
    public void notifyCallStateChanged() {
        Call thisCall = currentCall;

        if (thisCall == null) {
            return;
        }

        Logger2.notice(TAG, "ON_CALL_STATE_CHANGED: " + thisCall.getState());

        // callConnected keeps this to one timer start per session; doStop clears it.
        if ((!callConnected) && thisCall.getState() == Call.State.ACTIVE) {
            scheduler.runOnWorker(() -> startCallTimer());
            callConnected = true;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onCallStateChanged(thisCall);
        }
    }

    public void notifyDoubleChangeToMultiCall() {
        Call thisCall = currentCall;

        if (thisCall == null) {
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onDoubleChangeToMultiCall(thisCall);
        }
    }

    public void notifyMultiChangeToDoubleCall() {
        Call thisCall = currentCall;

        if (thisCall == null) {
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onMultiChangeToDoubleCall(thisCall);
        }
    }

    /**
     * The incoming call is passed to the listener only while a current call exists.
     */
    public void notifyIncoming(Call incoming) {

        if (currentCall == null) {
            return;
        }

        Logger2.notice(TAG, "notifyIncoming");

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onIncomingCall(incoming);
        }
    }

    public void notifyAnotherIncomingCall(IncomingNotify info) {
        Logger2.notice(TAG, "notifyAnotherIncomingCall");

        for (ConferenceListeners.NotifyListener listener : anotherCallListeners) {
            listener.onNotifyUpdate(info);
        }
    }

    /**
     * Invite errors 2 and 3 show the invite-error toast and 4 the low-version toast; the listener
     * is told only when none of them is set.
     */
    public void notifyAddMemberFinished() {
        Logger2.notice(TAG, "notifyAddMemberFinished");

        Call call = currentCall;
        if (call == null) {
            return;
        }

        if (call.getInviteError() == 3) {
            Utils.postToastResShort(R.string.error_voice_member_invite);
            return;
        }

        if (call.getInviteError() == 2) {
            Utils.postToastResShort(R.string.error_voice_member_invite);
            return;
        }

        if (call.getInviteError() == 4) {
            Utils.postToastResShort(R.string.error_low_version);
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onAddMemberFinished();
        }
    }

    public void notifyAnotherIncomingCallCancelled() {
        Logger2.notice(TAG, "onAnotherIncomingCallCancelled");

        for (ConferenceListeners.NotifyListener listener : anotherCallListeners) {
            listener.onNotifyCleared();
        }
    }

    /**
     * The pending members of the notice are merged into the call before the listener is told.
     */
    public void notifyOthersAddMemberFinished(CallState member) {
        Logger2.notice(TAG, "notifyOthersAddMemberFinished");

        Call call = currentCall;
        if (call == null) {
            return;
        }

        call.mergeMembers(member.getPendingMembers());

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onAddMemberFinished();
        }
    }

    /**
     * For a call that began as a double call, work tagged 46 is cancelled before the listener
     * hears of the rejection.
     */
    public void notifyMemberRejected(ConferenceMember member) {
        Logger2.notice(TAG, "notifyMemberRejected");

        Call call = currentCall;
        if (call == null || member == null) {
            return;
        }

        if (call.isFromDouble()) {
            ThreadDispatcher.getInstance().cancelWorkMessages(46);
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onMemberRejected(member);
        }
    }

    /**
     * Handles members whose receipt wait ran out. A double call only informs the listener, setting
     * report result 101 when the flag is false. A multi call selects the reported members still
     * matching the call and eligible for a phone call and asks for trans_pstn through
     * manageMember.
     */
    public void notifyReceiptTimeout(boolean isDouble, List<ConferenceMember> members) {
        Logger2.notice(TAG, "notifyReceiptTimeout:" + (members == null ? "" : (Object) members.size()));
        Call call = currentCall;
        if (call == null) {
            return;
        }

        if (callListener == null) {
            return;
        }

        // The double-call branch stops here, so the phone-transfer selection below applies only to
        // non-double calls.
        if (call.isDouble()) {
            if (!isDouble) {
                call.getReport().setResult(101);
            }
            callListener.onReceiptTimeout(isDouble);
            return;
        }

        // A reported member is matched by imid; a mismatched receipt id is logged and skipped.
        // Eligible members are not yet phone-called, not self, not hardware, at status 1, with
        // phone state 0 or 3.
        List<ConferenceMember> pstnMembers = new ArrayList<>();
        List<ConferenceMember> callMembers = call.getMembers();
        if (members != null && callMembers != null) {
            for (ConferenceMember member : members) {
                for (ConferenceMember callMember : callMembers) {
                    if (callMember.imid == member.imid) {
                        if (callMember.getReceiptId() == member.getReceiptId()) {
                            if (!callMember.isPstnCalled() && !callMember.isSelf() && !callMember.isHardware()
                                    && callMember.getStatus() == 1
                                    && (callMember.getPstnState() == 0 || callMember.getPstnState() == 3)) {
                                pstnMembers.add(member);
                            }
                            break;
                        }
                        Logger2.notice(TAG, "\u8fd9\u4e2a\u4efb\u52a1\u5df2\u7ecf\u5e9f\u5f03");
                        break;
                    }
                }
            }
        }
        if (!pstnMembers.isEmpty()) {
            Logger2.notice(TAG, "\u591a\u4eba\u8f6c\u547c\u4e2a\u6570:" + pstnMembers.size());
            manageMember(new CallSession(call.getCallType(), call.getTopicId(), call.getCid(), call.getSid(),
                    "trans_pstn", pstnMembers));
        }
    }

    public void notifyReceiptWaitTimeout() {
        Logger2.notice(TAG, "notifyReceiptWaitTimeout");
        if (currentCall == null) {
            return;
        }

        ConferenceListeners.ConferenceMemberListener listener = callListener;
        if (listener != null) {
            listener.onReceiptWaitTimeout();
        }
    }

    /**
     * Starts the presenter session with the shared audio provider and keeps VoiceDaemonService
     * alive for the call. Security and state errors are logged and initialisation still completes.
     */
    public void doInit(Call call) {
        Logger2.notice(TAG, "doInit");

        if (initialized) {
            Logger2.notice(TAG, "call has initailized");
            return;
        }

        callService = InCallPresenter.getInstance();
        AudioModeProvider provider = audioManager = AudioModeProvider.getInstance();
        callService.startSession(context, call, provider, this);

        try {
            // From API 26 the service is bound rather than started; older versions start it
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.bindService(new Intent(context, VoiceDaemonService.class),
                        daemonConnection, Context.BIND_AUTO_CREATE);
            } else {
                context.startService(new Intent(context, VoiceDaemonService.class));
            }
        } catch (SecurityException | IllegalStateException ex) {
            Logger2.error(TAG, "doInit", ex);
        }

        initialized = true;
    }

    /**
     * Resets callConnected and the audio provider's static conference state first, so both are
     * cleared even when no session was started.
     */
    public void doStop() {
        Logger2.notice(TAG, "doStop");

        callConnected = false;
        AudioModeProvider.conferenceState = null;

        if (!initialized) {
            // a call that ended before its session started (hung up while connecting) is dropped too
            currentCall = null;
            return;
        }

        // groupHandler stops receiving group results, so waiters still pending get no answer
        // through it.
        unregisterHandler(groupHandler);

        callService.releaseSession();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.unbindService(daemonConnection);
            } else {
                context.stopService(new Intent(context, VoiceDaemonService.class));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "doStop::", e);
        }

        // Reported before currentCall is set to null, because the report reads the call's corp id
        // and cid.
        reportCorpCallEnd();

        initialized = false;

        currentCall = null;
        callService = null;
        audioManager = null;
    }

    public final void reportCorpCallEnd() {
        Call call = currentCall;
        if (call == null) {
            return;
        }
        CorpLogic.getInstance().onConfFinished(call.getCorpId(), call.getCid());
    }

    private void applyMuteChange(@ConferenceMember.MuteType int muteStatus) {
        setMute(false, muteStatus);
    }

    /**
     * Creates the UI handler once; unregistering before registering keeps repeated calls from
     * stacking registrations.
     */
    public void registerUiEvent(final Context context) {
        if (handlerUi == null) {
            handlerUi = new EventMessageHandler(context, this);
        }

        UIEvent.getInstance().unregister(handlerUi);
        UIEvent.getInstance().register(handlerUi);
    }

    public void unregisterUiEvent() {
        if (handlerUi != null) {
            UIEvent.getInstance().unregister(handlerUi);
        }
    }

    public final void unregisterHandler(Handler handler) {
        UIEvent.getInstance().unregister(handler);
    }

    /**
     * The cases are the UIEvent ids named in the logs: kickout exits and releases the interactor;
     * the two login-success ids notify the presenter and resume a current call; two ids refresh
     * record state; a topic-join notice is debounced; a topic quit by this user hangs up a multi
     * call on that topic; contact query results refresh photos.
     */
    public void handleEventMessage(Message msg) {
        Call call = currentCall;
        switch (msg.what) {
            case 8:
                Logger2.notice(TAG, "LOGIN_KICKOUT");
                callInteractor.exitApp();
                callInteractor.release();
                break;
            case 0:
            case 24:
                Logger2.notice(TAG, "LOGIN_SUCCESS");
                InCallPresenter.getInstance().onLoginSuccess();
                if (call != null) {
                    notifyResumeConf();
                }
                break;
            case 17:
            case 36887:
                InCallPresenter.getInstance().refreshRecordState();
                break;
            // msg.obj must be a Long topic id.
            case 12309: {
                Object noticed = msg.obj;
                if (noticed != null) {
                    processTopicJoinNotify((Long) noticed);
                }
                break;
            }
            // Reads group and friend ids from the message bundle; without a bundle nothing
            // happens.
            case 12386: {
                Logger2.notice(TAG, "TOPIC_QUIT_NOTIFY");

                Bundle bundle = msg.peekData();
                if (bundle == null) {
                    break;
                }

                long topicId = bundle.getLong("group_id");
                long uid = bundle.getLong("friend_id");
                long myId = ConferenceDbProvider.getInstance().getCurrentMember().imid;

                if (call != null && !call.isDouble() && call.getTopicId() == topicId && uid == myId) {
                    hangup(call.getCallKind(), 1, true, false);
                }
                break;
            }
            case 12406:
                Logger2.notice(TAG, "VOICE_CONTACT_QUERY_FINISHED");
                ContactsAsyncHelper.refreshContactPhotosAsync((List) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Routes group-info results to every waiter: the two failure ids and the topic success id
     * first cancel all waiter timeouts, then call onFailure or onSuccess with msg.obj as the topic
     * id.
     */
    public void handleGroupMessage(Handler handler, Message msg) {

        Bundle data = msg.getData();

        switch (msg.what) {
            case 12365:
                Logger2.notice(TAG, "TOPIC_GET_FAILED");

                ThreadDispatcher.getInstance().cancelWorkMessages(3);

                for (TopicStateListener listener : listenerList.getListeners()) {
                    listener.onFailure((Long) msg.obj);
                }
                break;
            case 12364:
                Logger2.notice(TAG, "TOPIC_GET_SUCCESS");

                ThreadDispatcher.getInstance().cancelWorkMessages(3);

                for (TopicStateListener listener : listenerList.getListeners()) {
                    listener.onSuccess((Long) msg.obj);
                }
                break;
            case 4165:
                Logger2.notice(TAG, "GROUP_INFO_REFRESH_FAILE");

                ThreadDispatcher.getInstance().cancelWorkMessages(3);

                for (TopicStateListener listener : listenerList.getListeners()) {
                    listener.onFailure((Long) msg.obj);
                }
                break;
            // This success path does not cancel the timeouts itself; a waiter whose topic matches
            // cancels them in onSuccess. The topic id comes from the data bundle rather than
            // msg.obj.
            case 4113:
                Logger2.notice(TAG, "GROUP_INFO_REFRESH");

                for (TopicStateListener listener : listenerList.getListeners()) {
                    listener.onSuccess(data.getLong("friend_id"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized debounce: the first notice schedules one group refresh 5 s later, and further
     * notices are ignored until that refresh clears topicJoinPending.
     */
    public final synchronized void processTopicJoinNotify(long tid) {
        Logger2.notice(TAG, "processTopicJoinNotify tid: " + tid);
        if (topicJoinPending) {
            return;
        }

        ThreadDispatcher.getInstance().postSerialDelayed(() -> onTopicJoinTimeout(tid), 5000L);
        topicJoinPending = true;
    }

    public final boolean isMultiConfBlocked() {
        return false;
    }

    /**
     * Must run before the other entry points: it creates the interactor and the sender, and builds
     * groupHandler once under the lock after the context is set.
     */
    public void init(Context context) {
        this.context = context;
        callInteractor = new CallInteractor(context, this);
        callSender = new CallMessageSender();
        synchronized (lock) {
            if (groupHandler == null) {
                groupHandler = new GroupMessageHandler(this);
            }
        }
    }

    public CallInteractor getCallInteractor() {
        return callInteractor;
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public void setCallService(InCallPresenter presenter) {
        callService = presenter;
    }

    public void callContactsWithMeeting(List<ContactsWithMeeting> contacts, CallInteractor.Callback callback) {
        callInteractor.queryContactsWithMeeting(contacts, callback);
    }

    public static void refreshCallState() {
        InCallPresenter.getInstance().refreshNetworkState();
    }

    public static void refreshCallStateAgain() {
        InCallPresenter.getInstance().refreshNetworkState();
    }

    public static void dispatchFeedback(FeedbackManageBean bean) {
        VoipFeedbackLogic.handleFeedbackAction(bean);
    }

    public static void showManageAllFailed() {
        Utils.showErrorToastRes(R.string.voip_manage_all_failed);
    }

    private void sendMediaStatus(VoiceRecord data) {
        callInteractor.sendMediaStatus(data);
    }

    private void waitingMasterJoinTask(CreateSingleEntity entity) {
        callInteractor.onCreateResponse(entity);
    }

    private void acceptCall(int callId, int mediaType) {
        callInteractor.accept(callId, mediaType);
    }

    private void acceptIncomingUpgrade(int callId, int typeId) {
        callInteractor.setDimensions(callId, typeId);
    }

    private void addMembersTask(CreateGroupEntity entity) {
        callInteractor.addRoster(entity);
    }

    private void batchCallTask() {
        callInteractor.prepareCall();
    }

    private void cancelCallTask(int callId, int mediaType, boolean callBusy) {
        callInteractor.setVideoFlags(callId, mediaType, callBusy);
    }

    private void cancelInternalTask(int type, int callStatus, long mid, long tid, String pri, int phone) {
        callInteractor.cancelCall(type, callStatus, mid, tid, pri, phone);
    }

    private void waitingMasterJoinConfTask(CreateSingleEntity entity) {
        callInteractor.onCreateResponse(entity);
    }

    private void contactQueryTask(long originId) {
        callInteractor.queryContact(originId);
    }

    private void createMultiKickoutSelfClient(Conference introduction, CreateMultiEntity entity) {
        callInteractor.bindConference(introduction, entity);
    }

    /**
     * createMultiAsync and createMultiSync both make the same requestOption call.
     */
    private void createMultiAsync(CreateMultiEntity entity) {
        callInteractor.requestOption(entity);
    }

    private void createMultiSync(CreateMultiEntity entity) {
        callInteractor.requestOption(entity);
    }

    /**
     * Refreshes in-call members only when the holder's cid equals the current call's id.
     */
    private void getMemberByCidTask(CidHolder holder) {
        Call call = currentCall;
        if (call != null && call.getCallId() == holder.getCid()) {
            callInteractor.refreshInCallMembers();
        }
    }

    private void handleFeedbackTask(String action, FeedbackManageBean bean) {
        callInteractor.notifyFeedback(action, bean);
    }

    private void joinExistedMultiConfTask(JoinBookingMeetingData data, String conferenceId, int mediaType) {
        callInteractor.joinBookingMeeting(data, conferenceId, mediaType);
    }

    private void joinExistedDoubleConfTask(JoinDoubleConfEntity entity) {
        callInteractor.joinExistingDoubleConf(entity);
    }

    private void joinExistedMultiConfKeepaliveTask(JoinMultiConfEntity entity) {
        callInteractor.sendOperation(entity);
    }

    private void queryOfflineConfListTask(OfflineConfParams params) {
        callInteractor.queryOfflineConfList(params);
    }

    private void joinExistedMultiFromRecordTask(JoinRecordEntity entity) {
        callInteractor.requestMeetingInfo(entity);
    }

    private void leaveOnGoingConfTask(List<Conference> conferences) {
        callInteractor.leaveOngoingConfs(conferences);
    }

    private void recallMemberTask(int callId, long cid, ConferenceMember member) {
        callInteractor.recallMember(callId, cid, member);
    }

    private void redirectDoublePstnTask(int type) {
        callInteractor.redirectDoublePstn();
    }

    private void refreshInCallMemberTask() {
        callInteractor.refreshInCallMembers();
    }

    private void manageMemberTask(CallSession entity) {
        callInteractor.requestChannel(entity);
    }

    private void registerTask(RegisterEntity entity) {
        callInteractor.onRegisterResponse(entity);
    }

    /**
     * Worker side of release: the call id goes to the interactor's setRole.
     */
    private void releaseCallInteractor(int callId) {
        callInteractor.setRole(callId);
    }

    /**
     * Sets the start time only while it is 0, so later ACTIVE transitions keep the first value
     * that reportNetTrace measures from.
     */
    private void startCallTimer() {
        Call call = currentCall;
        if (call != null && call.getStartTime() == 0L) {
            call.setStartTime(SystemClock.elapsedRealtime());
        }
    }

    private void startDoubleConfTask(CreateDoubleEntity entity) {
        callInteractor.requestInfo(entity);
    }

    private void resumeConfTask() {
        callInteractor.stopSession();
    }

    private void startDoubleJoinTask(long oppositeUid) {
        callInteractor.startDoubleJoin(oppositeUid);
    }

    private void startMultiConfTask(CreateMultiEntity entity) {
        callInteractor.startMultiConf(entity);
    }

    private void startMultiJoinTaskFull(String sid, boolean ring, boolean orderConf, int meetingId) {
        callInteractor.startMultiJoin(sid, ring, orderConf, meetingId);
    }

    private void sendMediaStatusTask(VoiceRecord status) {
        callInteractor.sendMediaStatus(status);
    }

    private void transferTask(long boxId, long cid, long tid, String checkCode) {
        callInteractor.transferCall(boxId, cid, tid, checkCode);
    }
}
