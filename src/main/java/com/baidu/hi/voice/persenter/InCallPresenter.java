package com.baidu.hi.voice.persenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.VoipFeedbackReport;
import com.baidu.hi.voice.booking.entity.BookingPreviewEntity;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.interactor.CallInteractor;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.hi.voice.logic.VoipShareScreenLogic;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.hi.voice.view.InCallActivity;
import com.baidu.hi.voice.view.StatusBarNotifier;
import com.baidu.hi.voice.view.VoipTopicMemberChooseActivity;
import com.baidu.hi.voice.view.video.VideoActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import account2.AccountManager2;
import app.booking.BookingMeetingLogic;
import app.meeting.state2.FeedbackManageBean;
import app.meeting.state2.KuShareEntity;
import app.messaging.AudioModeProvider;
import app.messaging.CallRinger;
import app.messaging.VoipFacade;
import app.meeting.state2.ParticipantState;
import app.multimedia.IncomingNotify;
import app.multimedia.MediaStatus;
import app.multimedia.RequestState;
import galrator.JaldeNiaPresenter;
import app.messaging.ContactInfoCache;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateGroupEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.request.JoinMultiConfEntity;
import app.voice.request.CallSession;

import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voip.VoipContext;
import app.feature.MeetingToggles;

/**
 * The call screens' single entry to the call in progress: it holds the session CallHandler starts
 * for a call, the listeners the presenters and screens register (each kind in its own set, so a
 * remove only drops that registration; while one stands, the listener hears the events of every
 * interface it implements) and the state of the call UI (which activities show it,
 * the speaker, screen sharing). Listeners are held until removed, so every add needs its remove.
 */
public class InCallPresenter implements com.baidu.hi.voice.interactor.ConferenceListeners.ConferenceMemberListener {

    public static final String TAG = "InCallPresenter";

    private static volatile InCallPresenter instance;

    public static InCallPresenter getInstance() {
        if (instance == null) {
            synchronized (InCallPresenter.class) {
                if (instance == null) {
                    instance = new InCallPresenter();
                }
            }
        }
        return instance;
    }

    private final Set<ConferenceListeners.AddMemberListener> addMemberListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.AdminChangeListener> adminChangeListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallChangeListener> callChangeListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallChangeListener> callControlListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallListListener> callListListeners = new CopyOnWriteArraySet<>();
    private final Set<Object> callListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallChangeListener> callLogListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallOptionListener> callModeListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallProgressListener> callProgressListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallSessionListener> callSessionListeners = new CopyOnWriteArraySet<>();
    private final Set<Object> callStateListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallListener> callUpdateListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.ConferenceListListener> conferenceListListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallChangeListener> conferenceListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.DoubleToMultiListener> doubleToMultiListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallChangeListener> incomingCallListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.LifecycleListener> lifecycleListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.VideoStateListener> memberAudioListeners = new CopyOnWriteArraySet<>();
    private final Set<Object> memberChangeListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.MemberRefreshListener> memberEventListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.MemberJoinListener> memberJoinListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.MemberPresenceListener> memberLeaveListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.MemberListListener> memberListListeners = new CopyOnWriteArraySet<>();
    private final Set<Object> memberListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.MemberMuteListener> memberMuteListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.MemberPresenceListener> memberPresenceListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.MemberRejectListener> memberRejectListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.MemberRemoveListener> memberRemoveListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.NetworkStatusListener> networkListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.NetworkStatusListener> networkStatusListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.PatternSwitchListener> patternSwitchListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.PstnStateListener> pstnStateListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.SdkCallStateListener> sdkCallStateListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.VideoStateListener> videoStateListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.WatermarkListener> watermarkListeners = new CopyOnWriteArraySet<>();
    private final Set<ConferenceListeners.CallChangeListener> sessionListeners = new CopyOnWriteArraySet<>();
    private ConferenceListeners.ActionListener actionListener;
    private ConferenceListeners.MemberRefreshListener memberRefreshListener;
    private Object videoMemberListener;
    private Object videoCallback;
    private Object callStateUi;
    private final List<Set<?>> registrations = java.util.Arrays.asList(addMemberListeners, adminChangeListeners,
            callChangeListeners, callControlListeners, callListListeners, callListeners, callLogListeners,
            callModeListeners, callProgressListeners, callSessionListeners, callStateListeners, callUpdateListeners,
            conferenceListListeners, conferenceListeners, doubleToMultiListeners, incomingCallListeners,
            lifecycleListeners, memberAudioListeners, memberChangeListeners, memberEventListeners, memberJoinListeners,
            memberLeaveListeners, memberListListeners, memberListeners, memberMuteListeners, memberPresenceListeners,
            memberRejectListeners, memberRemoveListeners, networkListeners, networkStatusListeners,
            patternSwitchListeners, pstnStateListeners, sdkCallStateListeners, videoStateListeners, watermarkListeners,
            sessionListeners);

    /**
     * Everything registered, through any add or set, that implements the kind, each once: a
     * listener hears the events of every interface it implements.
     */
    private <T> Set<T> listeners(Class<T> kind) {
        Set<T> all = new java.util.LinkedHashSet<>();
        for (Set<?> set : registrations) {
            for (Object listener : set) {
                if (kind.isInstance(listener)) {
                    all.add(kind.cast(listener));
                }
            }
        }
        for (Object single : new Object[]{memberRefreshListener, videoMemberListener, videoCallback, callStateUi}) {
            if (kind.isInstance(single)) {
                all.add(kind.cast(single));
            }
        }
        return all;
    }

    private Context sessionContext;
    private Call sessionCall;
    private AudioModeProvider audioModeProvider;
    private VoiceController voiceController;

    private WeakReference<Activity> inCallActivity = new WeakReference<>(null);
    private WeakReference<Activity> anotherCallActivity = new WeakReference<>(null);
    private boolean anotherCallForeground;

    private final List<Conference> offlineConferences = new ArrayList<>();

    private boolean speakerOn;
    private boolean screenShare;
    private boolean screenShareActive;
    private boolean dingState;
    private boolean jaldeNia;
    private boolean leaveRequest;
    private boolean muteChangePending;
    private boolean restoring;
    private int videoPattern;
    private ContactInfoCache contactInfoCache;

    InCallPresenter() {
    }

    /**
     * True while a call holds the microphone and camera, so scanning or capture must wait.
     */
    public static boolean isAudioBusy() {
        return getInstance().getCall() != null;
    }

    public CallHandler getCallHandler() {
        return CallHandler.getInstance();
    }

    /**
     * The call CallHandler holds now, or null when there is none.
     */
    @Nullable
    public Call getCall() {
        return CallHandler.getInstance().getCurrentCall();
    }

    @Nullable
    public Call getCurrentCall() {
        return getCall();
    }

    /**
     * CallHandler starts a session when a call begins; the presenter keeps what the call screens
     * need from it.
     */
    public void startSession(Context context, Call call, AudioModeProvider provider, CallHandler handler) {
        sessionContext = context;
        sessionCall = call;
        audioModeProvider = provider;
        // the call's voice: it starts the audio and routes it as the call connects, and follows mode and headset changes
        voiceController = new VoiceController(context, call);
        voiceController.setListener(handler);
        sessionListeners.add(voiceController);
        provider.addListener(voiceController);
        VoiceDaemonService.addHeadsetPlugListener(voiceController);
        VoiceDaemonService.addBluetoothListener(voiceController);
    }

    public void releaseSession() {
        if (voiceController != null) {
            voiceController.stopVoice();
            sessionListeners.remove(voiceController);
            audioModeProvider.removeListener(voiceController);
            VoiceDaemonService.removeHeadsetPlugListener(voiceController);
            VoiceDaemonService.removeBluetoothListener(voiceController);
            voiceController = null;
        }
        sessionContext = null;
        sessionCall = null;
        audioModeProvider = null;
        offlineConferences.clear();
    }

    /**
     * The call in progress is asked for again (a tap on the floating window, joining the meeting
     * under way, starting the same call): its screen comes back to the front.
     */
    public void onSessionReady() {
        showInCallScreen();
    }

    public void onSessionCleared() {
        for (ConferenceListeners.LifecycleListener listener : listeners(ConferenceListeners.LifecycleListener.class)) {
            listener.onStop();
        }
        releaseSession();
    }

    /**
     * The voice engine is up: the lifecycle listeners start and the call-state listeners see the call.
     */
    public void onEngineReady() {
        // the lifecycle listeners read the call: the engine also starts with none
        if (getCall() == null) {
            return;
        }
        for (ConferenceListeners.LifecycleListener listener : listeners(ConferenceListeners.LifecycleListener.class)) {
            listener.onStart();
        }
        refreshCallUi();
    }

    public void onEngineRestart() {
        refreshCallUi();
    }

    public void onEngineStop() {
        onSessionCleared();
    }

    /**
     * Every call-change registration sees the call's state again.
     */
    public void refreshCallUi() {
        Call call = getCall();
        if (call == null) {
            return;
        }
        for (ConferenceListeners.CallChangeListener listener : listeners(ConferenceListeners.CallChangeListener.class)) {
            listener.onStateChange(call);
        }
    }

    public void onCallHandled(Call call) {
        for (ConferenceListeners.CallListener listener : listeners(ConferenceListeners.CallListener.class)) {
            listener.onCallUpdated(call);
        }
        for (ConferenceListeners.CallProgressListener listener : listeners(ConferenceListeners.CallProgressListener.class)) {
            listener.onCallProgress(call);
        }
    }

    /** The invite buttons of the call screens: the member picker opens to add members to the call. */
    public void refreshMemberList() {
        startAddMember(false);
    }

    /** The member lists show the call's members again. */
    private void notifyMembersRefreshed() {
        Call call = getCall();
        if (call == null) {
            return;
        }
        for (ConferenceListeners.MemberRefreshListener listener : listeners(ConferenceListeners.MemberRefreshListener.class)) {
            listener.onMembersRefreshed(call);
        }
    }

    public void refreshNetworkState() {
        for (ConferenceListeners.NetworkStatusListener listener : listeners(ConferenceListeners.NetworkStatusListener.class)) {
            listener.onSelfNetworkStatusChanged();
            listener.onMemberNetworkStatusChanged();
        }
    }

    public void switchVideoPattern(int pattern) {
        videoPattern = pattern;
        for (ConferenceListeners.PatternSwitchListener listener : listeners(ConferenceListeners.PatternSwitchListener.class)) {
            listener.onMeetingPatternSwitch(pattern);
        }
    }

    /**
     * Starts a two-party call with a user. source tells where the call was started from (chat,
     * search, record list); mediaType is 0 for voice and 2 for video.
     */
    public int startSingleCall(long imid, int source, int mediaType) {
        return CallHandler.getInstance().startDoubleConf(new CreateDoubleEntity(imid, mediaType));
    }

    public int startVoiceCall(long imid, int source) {
        return startSingleCall(imid, source, 0);
    }

    public int startVideoCall(long imid, int source, int mediaType) {
        return startSingleCall(imid, source, mediaType);
    }

    public int callFriend(long imid, int source, int mediaType) {
        return startSingleCall(imid, source, mediaType);
    }

    public int callUser(long uid, int source, int mediaType) {
        return startSingleCall(uid, source, mediaType);
    }

    public int dispatchCallAction(long imid, int source, int mediaType) {
        return startSingleCall(imid, source, mediaType);
    }

    /**
     * Starts a two-party call with a phone number.
     */
    public int callPhoneNumber(String number, int source, int mediaType) {
        return CallHandler.getInstance().startDoubleConf(new CreateDoubleEntity(number, mediaType));
    }

    public int dialNumber(String number, int source, int mediaType) {
        return callPhoneNumber(number, source, mediaType);
    }

    public int startCall(long imid, int source, int mediaType) {
        return startSingleCall(imid, source, mediaType);
    }

    public int startVoipCall(long imid, int source) {
        return startVoiceCall(imid, source);
    }

    /**
     * Calls a phone number on behalf of a member; the member id only identifies the entry the
     * call was started from.
     */
    public int callPhone(long imid, int source, String number, boolean video) {
        return callPhoneNumber(number, source, video ? 2 : 0);
    }

    public int startPhoneCall(long imid, int source, String number, boolean video) {
        return callPhone(imid, source, number, video);
    }

    /**
     * Starts a multi-party call with users and phone numbers. One user and nothing else is a
     * two-party call.
     */
    public int startCall(int mediaType, List<Long> uids, List<ContactsWithMeeting> meetings, List<String> phones,
            int source) {
        boolean onlyOneUser = uids != null && uids.size() == 1 && (phones == null || phones.isEmpty())
                && (meetings == null || meetings.isEmpty());
        if (onlyOneUser) {
            return startSingleCall(uids.get(0), source, mediaType);
        }
        return startMultiCall(mediaType, uids, meetings, phones, source);
    }

    public int startMultiCall(int mediaType, List<Long> uids, List<ContactsWithMeeting> meetings, List<String> phones,
            int source) {
        return startMultiCall(mediaType, 0L, uids, meetings, phones, source, false);
    }

    /**
     * Starts a multi-party call in the thread of a chat (0 for none) with users, meeting-room
     * devices and phone numbers; orderConf starts it as a voice conference.
     */
    public int startMultiCall(int mediaType, long threadId, List<Long> uids, List<ContactsWithMeeting> meetings,
            List<String> phones, int source, boolean orderConf) {
        CreateMultiEntity entity = new CreateMultiEntity(mediaType, threadId, uids, phones, true, orderConf);
        entity.setContacts(meetings);
        entity.source = String.valueOf(source);
        return CallHandler.getInstance().startMultiConf(entity);
    }

    /**
     * Starts the call of a group chat; the group id is the thread of the call.
     */
    public int startGroupCall(long groupId, int mediaType) {
        return startGroupCall(groupId, mediaType, null);
    }

    /**
     * Starts the call of a group chat with the given members (null for none) invited.
     */
    public int startGroupCall(long groupId, int mediaType, List<Long> uids) {
        CreateMultiEntity entity = new CreateMultiEntity(mediaType, groupId, uids != null ? uids : new ArrayList<>(),
                null, true, false);
        return CallHandler.getInstance().startMultiConf(entity);
    }

    public int startConference(long groupId, int source) {
        return startGroupCall(groupId, 0);
    }

    /**
     * Invites users and phone numbers into the current call; nothing happens without a call.
     */
    public void inviteMembers(int mediaType, List<Long> uids, List<ContactsWithMeeting> meetings, List<String> phones,
            boolean ring) {
        Call call = getCall();
        if (call == null) {
            return;
        }
        CallHandler.getInstance().addMembers(new CreateGroupEntity(mediaType, call.meeting,
                call.getConferenceIdValue(), uids, phones, call.isSecure(), ring));
    }

    public void recallMembers(int mediaType, List<Long> uids, List<ContactsWithMeeting> meetings, List<String> phones,
            int source) {
        inviteMembers(mediaType, uids, meetings, phones, true);
    }

    /**
     * Sends one member-management action ("mute", "unmute", "remove_member", "trans_admin" ...)
     * for a member of the current call. Returns 1 when there is no call or member, else the
     * result of CallHandler.manageMember.
     */
    public int inviteMember(String action, ConferenceMember member) {
        Call call = getCall();
        if (call == null || member == null) {
            return 1;
        }
        return inviteMembers(action, Collections.singletonList(member));
    }

    public boolean hasIncomingCall() {
        Call call = getCall();
        return call != null && call.getState() == Call.State.INCOMING;
    }

    public boolean isInCallActivityShowing() {
        return isVideoActivityShowing();
    }

    /**
     * Member names and avatars for the call screens, made on first use.
     */
    public ContactInfoCache getContactInfoCache() {
        if (contactInfoCache == null) {
            contactInfoCache = new ContactInfoCache(sessionContext != null ? sessionContext : VoipContext.application);
        }
        return contactInfoCache;
    }

    public ContactInfoCache getContactsCache() {
        return getContactInfoCache();
    }

    /**
     * Hangs up the current call with the given reason; nothing happens without a call.
     */
    public void endCallWithReason(int reason, boolean recording, boolean repeat) {
        Call call = getCall();
        if (call != null) {
            CallHandler.getInstance().hangup((int) call.getCallId(), reason, recording, repeat);
        }
    }

    /**
     * Hangs up like endCallWithReason and, when closeUi is true, finishes the call screens too.
     */
    public void endCall(int reason, boolean recording, boolean repeat, boolean closeUi) {
        endCallWithReason(reason, recording, repeat);
        if (closeUi) {
            finishInCallActivities();
        }
    }

    /**
     * The user hangs up: reason 1, no recording kept, no repeat.
     */
    public void endCall() {
        endCallWithReason(1, false, false);
    }

    public void endActiveCall() {
        endCall();
    }

    public void hangUpCall() {
        endCall();
    }

    /**
     * Releases a call that has already disconnected.
     */
    public void releaseCall() {
        Call call = getCall();
        if (call != null) {
            CallHandler.getInstance().release((int) call.getCallId());
        }
    }

    /**
     * Accepts the current call with the given media mode; slotCode names the call's slot.
     */
    public void answerCallWithMode(String slotCode, int mode) {
        Call call = getCall();
        if (call != null) {
            CallHandler.getInstance().accept((int) call.getCallId(), mode);
        }
    }

    /**
     * Answers the incoming two-party call of the member imid in the call's own mode.
     */
    public void answerCall(long imid) {
        Call call = getCall();
        if (call != null && call.getCurrentMember() != null && call.getCurrentMember().imid == imid) {
            CallHandler.getInstance().accept((int) call.getCallId(), call.getCurrentCallMode());
        }
    }

    public void finishInCallActivities() {
        Activity activity = inCallActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        Activity another = anotherCallActivity.get();
        if (another != null && !another.isFinishing()) {
            another.finish();
        }
        inCallActivity = new WeakReference<>(null);
        anotherCallActivity = new WeakReference<>(null);
    }

    public void setActionListener(ConferenceListeners.ActionListener listener) {
        actionListener = listener;
    }

    /** A tap on the video area goes to the screen that listens for it. */
    public void onScreenClick() {
        ConferenceListeners.ActionListener listener = actionListener;
        if (listener != null) {
            listener.onAction();
        }
    }

    /**
     * A single slot: setting replaces the previous holder and null clears it.
     */
    public void setMemberRefreshListener(ConferenceListeners.MemberRefreshListener listener) {
        memberRefreshListener = listener;
    }

    public void setVideoMemberListener(Object listener) {
        videoMemberListener = listener;
    }

    public void setVideoCallback(Object callback) {
        videoCallback = callback;
    }

    public void setCallStateUi(Object ui) {
        callStateUi = ui;
    }

    public void setActivity(Activity activity) {
        inCallActivity = new WeakReference<>(activity);
    }

    @Nullable
    public Activity getVideoActivity() {
        return inCallActivity.get();
    }

    public boolean isVideoActivityShowing() {
        Activity activity = inCallActivity.get();
        return activity != null && !activity.isFinishing();
    }

    public void setAnotherCallActivity(Activity activity) {
        anotherCallActivity = new WeakReference<>(activity);
    }

    public void setAnotherCallForeground(boolean foreground) {
        anotherCallForeground = foreground;
    }

    public boolean isInCallUiVisible() {
        return inCallVisible || isVideoActivityShowing() || (anotherCallForeground && anotherCallActivity.get() != null);
    }

    public List<Conference> getOfflineConferences() {
        return offlineConferences;
    }

    public void setSpeakerOn(boolean on) {
        speakerOn = on;
    }

    public void setScreenShare(boolean share) {
        screenShare = share;
    }

    public void setScreenShareActive(boolean active) {
        screenShareActive = active;
    }

    public void setJaldeNia(boolean on) {
        jaldeNia = on;
    }

    public void setLeaveRequest(boolean leave) {
        leaveRequest = leave;
    }

    public void setMuteChangePending(boolean pending) {
        muteChangePending = pending;
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    /** The voice engine runs and its SDK is set up. */
    public boolean isSdkConnected() {
        return VoiceEngine.getInstance().isStarted() && VoiceEngine.getInstance().isInitialized();
    }

    public boolean isCallInProgress() {
        return getCall() != null;
    }

    /**
     * Whether the signed-in user (userId is always that user's id at the callers) hosts the
     * current call.
     */
    public boolean isHost(String userId) {
        Call call = getCall();
        return call != null && userId != null && call.isSelfHostCall();
    }

    public boolean isAdminUser(String userId) {
        Call call = getCall();
        return call != null && userId != null && (call.isHostRole() || call.isSelfHostCall());
    }

    /** Tips on the call screens stay hidden while these are set. */
    public boolean callUiPaused;
    public boolean jaldeNiaTipsClosed;
    public boolean recordTipsDisabled;
    private boolean inCallVisible;
    private boolean portraitLocked;
    private boolean recordRefreshing;
    private int recordState;
    private Context appContext;
    /** Plays the calls' tones, ringtones and vibrations; made once, when the voice engine starts. */
    private CallRinger callRinger;
    /** Posts the ongoing call's notification; made once, when the voice engine starts. */
    private StatusBarNotifier statusBarNotifier;
    /** The call whose screen opened by itself, and the state its screen last showed. */
    private Call screenCall;
    private Call.State screenState;

    public void initialize(Context context) {
        appContext = context.getApplicationContext();
        // the call core's events reach the call screens through this presenter
        CallHandler.getInstance().addStateListener(this);
        if (callRinger == null) {
            callRinger = new CallRinger(appContext);
            addCallChangeListener(callRinger);
            addCallProgressListener(callRinger);
            addLifecycleListener(callRinger);
            VoiceDaemonService.addScreenOffListener(callRinger);
        }
        // the call in progress shows in the status bar while its screen is away
        if (statusBarNotifier == null) {
            statusBarNotifier = new StatusBarNotifier(appContext, getContactInfoCache());
            addCallChangeListener(statusBarNotifier);
        }
    }

    /**
     * Brings the screen of the call in progress to the front: the page of a two-party call or of a
     * multi-party call. Nothing happens without a call.
     */
    public void showInCallScreen() {
        Call call = getCall();
        if (call == null) {
            return;
        }
        if (call.isDoubleType()) {
            openDoubleCallPage(call.getConferenceIdValue(), 0);
        } else {
            openMultiCallPage();
        }
    }

    /**
     * Opens the page of the two-party call with this conference id when it is the call in
     * progress; source tells where it was opened from (1 the call bar).
     */
    public void openDoubleCallPage(long conferenceId, int source) {
        Call call = getCall();
        if (call != null && call.isDoubleType() && call.getConferenceIdValue() == conferenceId) {
            VoipFacade.logCallNotice(TAG, "openDoubleCallPage source:" + source);
            startCallScreen(call);
        }
    }

    /** Opens the page of the multi-party call in progress. */
    public void openMultiCallPage() {
        Call call = getCall();
        if (call != null && !call.isDoubleType()) {
            startCallScreen(call);
        }
    }

    /**
     * A call that starts or comes in opens its screen at once (the one-to-one card, the meeting, the
     * incoming call's answer); once for each call, so later changes don't bring it back.
     */
    private void openNewCallScreen(Call call) {
        if (call == null || call == screenCall
                || !Call.State.isInProgress(call.getState()) && call.getState() != Call.State.NETWORK_PROBING) {
            return;
        }
        screenCall = call;
        startCallScreen(call);
    }

    /** The call screen shows what the call's state asks for: the answer buttons while it rings, the call's buttons once it is on. */
    private void layoutCallScreen(Call call) {
        Activity activity = inCallActivity.get();
        if (activity instanceof InCallActivity && !activity.isFinishing()) {
            ((InCallActivity) activity).updateUiLayout(call, call.getState() == Call.State.ACTIVE && screenState != Call.State.ACTIVE);
        }
        screenState = call.getState();
    }

    /** The video screen for a video call (its call mode, as the call notification opens it), the call card otherwise. */
    private void startCallScreen(Call call) {
        Context context = appContext != null ? appContext : VoipContext.application;
        if (context == null) {
            return;
        }
        callUiPaused = false;
        Intent intent = new Intent(context, call.isSpecialMode() ? VideoActivity.class : InCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showCallUi(boolean show) {
        callUiPaused = !show;
        if (show) {
            showInCallScreen();
        }
    }

    public void setInCallVisible(boolean visible) {
        inCallVisible = visible;
    }

    public void setPortraitLocked(boolean locked) {
        portraitLocked = locked;
    }

    /** The hang-up button of the call notification: ends the call and closes the screen it opened. */
    public void handleNotificationHangup(Activity activity) {
        endCall();
        activity.finish();
    }

    public void onLoginSuccess() {
        refreshCallUi();
    }

    public void setRecordRefreshing(boolean refreshing) {
        recordRefreshing = refreshing;
        if (refreshing) {
            refreshRecordState();
        }
    }

    /** 1 loaded, 2 failed, 3 empty; the screens read it when the record state is refreshed. */
    public void setRecordState(int state) {
        recordState = state;
        recordRefreshing = false;
        refreshRecordState();
    }

    public void refreshRecordState() {
        refreshCallUi();
    }

    /** Mutes or unmutes the microphone of this user in the current call. */
    public void setMute(boolean muted) {
        CallHandler.getInstance().setMute(true, muted ? 2 : 0);
        setSelfMuted(muted);
    }

    /** The microphone of this user was muted or unmuted: the call and the mute listeners see it. */
    public void setSelfMuted(boolean muted) {
        Call call = getCall();
        if (call == null) {
            return;
        }
        call.setMuted(muted);
        ConferenceMember self = call.getSelfMember();
        if (self != null) {
            self.setMuteState(muted ? 2 : 0);
        }
        for (ConferenceListeners.MemberMuteListener listener : listeners(ConferenceListeners.MemberMuteListener.class)) {
            listener.onMemberMuteChanged(self, muted);
        }
    }

    public void setDingState(boolean ding) {
        dingState = ding;
    }

    /** Calls a meeting-room device: its box account is called like a user. */
    public int callContactsWithMeeting(ContactsWithMeeting meeting, int source, int mediaType) {
        return startSingleCall(meeting.getDeviceId(), source, mediaType);
    }

    /**
     * Sends one member-management action for several members of the current call; an empty list
     * acts on the whole call ("lock_conf", "unlock_conf"). Returns 1 without a call.
     */
    public int inviteMembers(String action, List<ConferenceMember> members) {
        Call call = getCall();
        if (call == null) {
            return 1;
        }
        return CallHandler.getInstance().manageMember(new CallSession(call.getCallType(), call.getTopicId(),
                call.getCid(), call.getSid(), action, members));
    }

    /** Pins (ding) or unpins the picture of a member for everyone; the video screens follow it. */
    public void setMemberDing(long uid, boolean ding, boolean byUser) {
        Call call = getCall();
        ConferenceMember member = call == null ? null : call.getMemberById(uid);
        if (member == null && byUser) {
            return;
        }
        if (member != null) {
            member.activeAndDing = ding;
        }
        dingState = ding;
        for (ConferenceListeners.VideoStateListener listener : listeners(ConferenceListeners.VideoStateListener.class)) {
            listener.updateVideoDingState(ding);
        }
    }

    /** Calls a member of the current call again, one that left or did not answer. */
    public int callMember(ConferenceMember member) {
        Call call = getCall();
        if (call == null || member == null) {
            return 1;
        }
        return CallHandler.getInstance().recallMember((int) call.getCallId(), call.getCid(), member);
    }

    /** The incoming call waiting beside the current one, or null. */
    @Nullable
    public IncomingNotify getIncomingCallInfo() {
        return CallHandler.getInstance().getCallInteractor().getCallSession();
    }

    /**
     * Asks the server to start recording the current call; scene names who asked (for example
     * CallSession.REPLY_ASK_REC) and may be null. Returns 1 without a call.
     */
    public int startSdkRecording(@Nullable String scene) {
        return sendRecordAction("start_record", scene);
    }

    public int stopSdkRecording() {
        return sendRecordAction("stop_record", null);
    }

    private int sendRecordAction(String action, @Nullable String scene) {
        Call call = getCall();
        if (call == null) {
            return 1;
        }
        CallSession session = new CallSession(call.getCallType(), call.getTopicId(), call.getCid(),
                call.getSid(), action, new ArrayList<>());
        session.setSponsorName(scene);
        return CallHandler.getInstance().manageMember(session);
    }

    /** Asks for screen capture; the share starts once the user allows it. */
    public void startScreenShare(FragmentActivity activity, Call call) {
        VoipShareScreenLogic.getInstance().startShareScreen(activity);
    }

    /** Stops sending the screen of this call and drops the sharing notification. */
    public void stopScreenCapture(FragmentActivity activity, Call call) {
        SpeechSpilVoip.sdkVideoStopContent(call.getCallIndex());
        setScreenShareActive(false);
        VoipShareScreenLogic.getInstance().stopNotification();
    }

    /** Redirects the current two-party call to the peer's phone; false without such a call. */
    public boolean forwardToPstn(int reason) {
        Call call = getCall();
        if (call == null || !call.isDoubleType()) {
            return false;
        }
        CallHandler.getInstance().redirectDoublePstn(reason);
        return true;
    }

    /** Forwarding a two-party call to the peer's phone is offered only while the PSTN switch is on. */
    public boolean isPstnForwardEnabled() {
        return MeetingToggles.isVoipPstnEnabled();
    }

    /** Closes (32) or opens (16) this user's camera in the current call. */
    public void switchCameraSelf(int state) {
        Call call = getCall();
        if (call == null) {
            return;
        }
        boolean mute = state == 32;
        VideoPresenter.getInstance().setCameraMuteState(mute);
        ConferenceMember self = call.getSelfMember();
        if (self != null) {
            self.setCameraState(mute ? 2 : 0);
        }
        refreshCallUi();
    }

    /** Sends a dial-pad key of the call as a DTMF tone. */
    public int sendKeyPress(char key) {
        return SpeechSpilVoip.sdkAudioSendDtmf(key);
    }

    /**
     * Adds the accounts of the meeting-room devices to a multi-call: the TV of the room for a video
     * call when it has one, its box otherwise.
     */
    // Cisco meeting rooms can be called only when the request allows Cisco.
    public boolean canStartDoubleCall(CreateDoubleEntity entity) {
        return entity.isCiscoEnabled() || entity.countCiscoContacts() == 0;
    }

    public boolean canStartMultiCall(CreateMultiEntity entity) {
        return entity.isCiscoEnabled() || entity.countCiscoContacts() == 0;
    }

    public void splitMembers(List<ContactsWithMeeting> contacts, List<Long> memberIds, List<String> memberNames,
            int callMode) {
        if (contacts == null) {
            return;
        }
        for (ContactsWithMeeting contact : contacts) {
            long uid = callMode == 2 && contact.getTvUid() != 0L ? contact.getTvUid() : contact.getDeviceId();
            if (uid != 0L) {
                memberIds.add(uid);
                memberNames.add(contact.getDisplayName());
            }
        }
    }

    /** The conferences in progress the call core knows of. */
    public List<Conference> getConferences() {
        return new ArrayList<>(CallHandler.getInstance().getCallInteractor().getConferences());
    }

    public void addAddMemberListener(ConferenceListeners.AddMemberListener listener) {
        if (listener != null) {
            addMemberListeners.add(listener);
        }
    }

    public void removeAddMemberListener(ConferenceListeners.AddMemberListener listener) {
        addMemberListeners.remove(listener);
    }

    public void addAdminChangeListener(ConferenceListeners.AdminChangeListener listener) {
        if (listener != null) {
            adminChangeListeners.add(listener);
        }
    }

    public void removeAdminChangeListener(ConferenceListeners.AdminChangeListener listener) {
        adminChangeListeners.remove(listener);
    }

    public void addCallChangeListener(ConferenceListeners.CallChangeListener listener) {
        if (listener != null) {
            callChangeListeners.add(listener);
        }
    }

    public void removeCallChangeListener(ConferenceListeners.CallChangeListener listener) {
        callChangeListeners.remove(listener);
    }

    public void addCallControlListener(ConferenceListeners.CallChangeListener listener) {
        if (listener != null) {
            callControlListeners.add(listener);
        }
    }

    public void removeCallControlListener(ConferenceListeners.CallChangeListener listener) {
        callControlListeners.remove(listener);
    }

    public void addCallListListener(ConferenceListeners.CallListListener listener) {
        if (listener != null) {
            callListListeners.add(listener);
        }
    }

    public void removeCallListListener(ConferenceListeners.CallListListener listener) {
        callListListeners.remove(listener);
    }

    public void addCallListener(Object listener) {
        if (listener != null) {
            callListeners.add(listener);
        }
    }

    public void removeCallListener(Object listener) {
        callListeners.remove(listener);
    }

    public void addCallLogListener(ConferenceListeners.CallChangeListener listener) {
        if (listener != null) {
            callLogListeners.add(listener);
        }
    }

    public void removeCallLogListener(ConferenceListeners.CallChangeListener listener) {
        callLogListeners.remove(listener);
    }

    public void addCallModeListener(ConferenceListeners.CallOptionListener listener) {
        if (listener != null) {
            callModeListeners.add(listener);
        }
    }

    public void removeCallModeListener(ConferenceListeners.CallOptionListener listener) {
        callModeListeners.remove(listener);
    }

    public void addCallProgressListener(ConferenceListeners.CallProgressListener listener) {
        if (listener != null) {
            callProgressListeners.add(listener);
        }
    }

    public void removeCallProgressListener(ConferenceListeners.CallProgressListener listener) {
        callProgressListeners.remove(listener);
    }

    public void addCallSessionListener(ConferenceListeners.CallSessionListener listener) {
        if (listener != null) {
            callSessionListeners.add(listener);
        }
    }

    public void removeCallSessionListener(ConferenceListeners.CallSessionListener listener) {
        callSessionListeners.remove(listener);
    }

    public void addCallStateListener(Object listener) {
        if (listener != null) {
            callStateListeners.add(listener);
        }
    }

    public void removeCallStateListener(Object listener) {
        callStateListeners.remove(listener);
    }

    public void addCallUpdateListener(ConferenceListeners.CallListener listener) {
        if (listener != null) {
            callUpdateListeners.add(listener);
        }
    }

    public void removeCallUpdateListener(ConferenceListeners.CallListener listener) {
        callUpdateListeners.remove(listener);
    }

    public void addConferenceListListener(ConferenceListeners.ConferenceListListener listener) {
        if (listener != null) {
            conferenceListListeners.add(listener);
        }
    }

    public void removeConferenceListListener(ConferenceListeners.ConferenceListListener listener) {
        conferenceListListeners.remove(listener);
    }

    public void addConferenceListener(ConferenceListeners.CallChangeListener listener) {
        if (listener != null) {
            conferenceListeners.add(listener);
        }
    }

    public void removeConferenceListener(ConferenceListeners.CallChangeListener listener) {
        conferenceListeners.remove(listener);
    }

    public void addDoubleToMultiListener(ConferenceListeners.DoubleToMultiListener listener) {
        if (listener != null) {
            doubleToMultiListeners.add(listener);
        }
    }

    public void removeDoubleToMultiListener(ConferenceListeners.DoubleToMultiListener listener) {
        doubleToMultiListeners.remove(listener);
    }

    public void addIncomingCallListener(ConferenceListeners.CallChangeListener listener) {
        if (listener != null) {
            incomingCallListeners.add(listener);
        }
    }

    public void removeIncomingCallListener(ConferenceListeners.CallChangeListener listener) {
        incomingCallListeners.remove(listener);
    }

    public void addLifecycleListener(ConferenceListeners.LifecycleListener listener) {
        if (listener != null) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleListener(ConferenceListeners.LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void addMemberAudioListener(ConferenceListeners.VideoStateListener listener) {
        if (listener != null) {
            memberAudioListeners.add(listener);
        }
    }

    public void removeMemberAudioListener(ConferenceListeners.VideoStateListener listener) {
        memberAudioListeners.remove(listener);
    }

    public void addMemberChangeListener(Object listener) {
        if (listener != null) {
            memberChangeListeners.add(listener);
        }
    }

    public void removeMemberChangeListener(Object listener) {
        memberChangeListeners.remove(listener);
    }

    public void addMemberEventListener(ConferenceListeners.MemberRefreshListener listener) {
        if (listener != null) {
            memberEventListeners.add(listener);
        }
    }

    public void removeMemberEventListener(ConferenceListeners.MemberRefreshListener listener) {
        memberEventListeners.remove(listener);
    }

    public void addMemberJoinListener(ConferenceListeners.MemberJoinListener listener) {
        if (listener != null) {
            memberJoinListeners.add(listener);
        }
    }

    public void removeMemberJoinListener(ConferenceListeners.MemberJoinListener listener) {
        memberJoinListeners.remove(listener);
    }

    public void addMemberLeaveListener(ConferenceListeners.MemberPresenceListener listener) {
        if (listener != null) {
            memberLeaveListeners.add(listener);
        }
    }

    public void removeMemberLeaveListener(ConferenceListeners.MemberPresenceListener listener) {
        memberLeaveListeners.remove(listener);
    }

    public void addMemberListListener(ConferenceListeners.MemberListListener listener) {
        if (listener != null) {
            memberListListeners.add(listener);
        }
    }

    public void removeMemberListListener(ConferenceListeners.MemberListListener listener) {
        memberListListeners.remove(listener);
    }

    public void addMemberListener(Object listener) {
        if (listener != null) {
            memberListeners.add(listener);
        }
    }

    public void removeMemberListener(Object listener) {
        memberListeners.remove(listener);
    }

    public void addMemberMuteListener(ConferenceListeners.MemberMuteListener listener) {
        if (listener != null) {
            memberMuteListeners.add(listener);
        }
    }

    public void removeMemberMuteListener(ConferenceListeners.MemberMuteListener listener) {
        memberMuteListeners.remove(listener);
    }

    public void addMemberPresenceListener(ConferenceListeners.MemberPresenceListener listener) {
        if (listener != null) {
            memberPresenceListeners.add(listener);
        }
    }

    public void removeMemberPresenceListener(ConferenceListeners.MemberPresenceListener listener) {
        memberPresenceListeners.remove(listener);
    }

    public void addMemberRejectListener(ConferenceListeners.MemberRejectListener listener) {
        if (listener != null) {
            memberRejectListeners.add(listener);
        }
    }

    public void removeMemberRejectListener(ConferenceListeners.MemberRejectListener listener) {
        memberRejectListeners.remove(listener);
    }

    public void addMemberRemoveListener(ConferenceListeners.MemberRemoveListener listener) {
        if (listener != null) {
            memberRemoveListeners.add(listener);
        }
    }

    public void removeMemberRemoveListener(ConferenceListeners.MemberRemoveListener listener) {
        memberRemoveListeners.remove(listener);
    }

    public void addNetworkListener(ConferenceListeners.NetworkStatusListener listener) {
        if (listener != null) {
            networkListeners.add(listener);
        }
    }

    public void removeNetworkListener(ConferenceListeners.NetworkStatusListener listener) {
        networkListeners.remove(listener);
    }

    public void addNetworkStatusListener(ConferenceListeners.NetworkStatusListener listener) {
        if (listener != null) {
            networkStatusListeners.add(listener);
        }
    }

    public void removeNetworkStatusListener(ConferenceListeners.NetworkStatusListener listener) {
        networkStatusListeners.remove(listener);
    }

    public void addPatternSwitchListener(ConferenceListeners.PatternSwitchListener listener) {
        if (listener != null) {
            patternSwitchListeners.add(listener);
        }
    }

    public void removePatternSwitchListener(ConferenceListeners.PatternSwitchListener listener) {
        patternSwitchListeners.remove(listener);
    }

    public void addPstnStateListener(ConferenceListeners.PstnStateListener listener) {
        if (listener != null) {
            pstnStateListeners.add(listener);
        }
    }

    public void removePstnStateListener(ConferenceListeners.PstnStateListener listener) {
        pstnStateListeners.remove(listener);
    }

    public void addSdkCallStateListener(ConferenceListeners.SdkCallStateListener listener) {
        if (listener != null) {
            sdkCallStateListeners.add(listener);
        }
    }

    public void removeSdkCallStateListener(ConferenceListeners.SdkCallStateListener listener) {
        sdkCallStateListeners.remove(listener);
    }

    public void addVideoStateListener(ConferenceListeners.VideoStateListener listener) {
        if (listener != null) {
            videoStateListeners.add(listener);
        }
    }

    public void removeVideoStateListener(ConferenceListeners.VideoStateListener listener) {
        videoStateListeners.remove(listener);
    }

    public void addWatermarkListener(ConferenceListeners.WatermarkListener listener) {
        if (listener != null) {
            watermarkListeners.add(listener);
        }
    }

    public void removeWatermarkListener(ConferenceListeners.WatermarkListener listener) {
        watermarkListeners.remove(listener);
    }

    public void removeSessionListener(ConferenceListeners.CallChangeListener listener) {
        sessionListeners.remove(listener);
    }

    /** A member was removed from the call: the member-remove listeners hear it. */
    public void onMemberRemoved(Call call, ConferenceMember member) {
        for (ConferenceListeners.MemberRemoveListener listener : listeners(ConferenceListeners.MemberRemoveListener.class)) {
            listener.onMemberRemoved(call, member);
        }
    }

    /** The timer of the call with this id ticked: the call-update listeners see that call again. */
    public void updateCallTime(long callId) {
        Call call = getCall();
        if (call != null && call.getCallId() == callId) {
            onCallHandled(call);
        }
    }

    /** The speaker view shows this member again (0 leaves the main view as it is). */
    public void setMainSpeaker(long uid) {
        if (uid != 0L) {
            VideoPresenter.getInstance().onMainSpeakerChanged(String.valueOf(uid));
        }
    }

    /** The meeting got a new name: the current call shows it and the call screens refresh. */
    public void setConferenceName(String name) {
        Call call = getCall();
        if (call != null) {
            call.setDisplayName(name);
            refreshCallUi();
        }
    }

    /** The booking cannot be joined yet: its preview page opens instead. */
    public void showBookingPreview(BookingPreviewEntity entity) {
        ConfEntrancePresenter.startJoinActivity(entity);
    }

    /**
     * Before joining a booked meeting, asks the server for the conferences this user is in; the
     * listener gets the answer (onConferenceFound), or onSuccess at once when no query could be sent
     * or the meeting is the call in progress.
     */
    public void requestConferenceJoin(int confClass, long confId, String uuid, String uriSign, String url,
            BookingMeetingLogic.OngoingConferenceListener listener) {
        Call call = getCall();
        if (call != null && call.getConferenceIdValue() == confId) {
            showInCallScreen();
            listener.onSuccess();
            return;
        }
        VoipFacade.logCallNotice(TAG, "requestConferenceJoin class:" + confClass + " id:" + confId + " uuid:" + uuid
                + " sign:" + uriSign + " url:" + url);
        CallInteractor interactor = CallHandler.getInstance().getCallInteractor();
        int seq = interactor.queryUserConf();
        if (seq == -1) {
            listener.onSuccess();
            return;
        }
        interactor.createResponseListeners.add(interactor.new DelegatingResponseHandler(seq, listener));
    }

    /**
     * The member panel of a conference in progress opened: the members the call core knows for it
     * (conference id cid, password sid) go to the member-change listeners.
     */
    public void sendCallCancel(String sid, long cid) {
        for (Conference conference : getConferences()) {
            if (conference.conferenceId == cid && TextUtils.equals(conference.password, sid)) {
                List<ConferenceMember> members = new ArrayList<>(conference.members);
                for (ConferenceListeners.MembersListener listener : listeners(ConferenceListeners.MembersListener.class)) {
                    listener.onMembersUpdated(cid, members);
                }
                return;
            }
        }
    }

    /**
     * Joins a multi-party conference in progress from the call bar; a host keeps the connection,
     * a recording conference is joined as a recording.
     */
    public int joinCall(long topicId, long conferenceId, String password, List<ConferenceMember> members, int mediaType,
            boolean host, boolean recording) {
        JoinMultiConfEntity entity = new JoinMultiConfEntity(topicId, conferenceId, password,
                members != null && members.size() == 1, false, host, 0, mediaType,
                host ? AccountManager2.getInstance().getUserIdValue() : 0L, mediaType == 0, "", 0, false, 0);
        entity.quickRecord = recording;
        return CallHandler.getInstance().joinExistedMultiConfKeepalive(entity);
    }

    /** Media statistics the SDK hands out during a call (kind 1 audio, 2 video) go to the call log. */
    public void addSdkMediaReport(String report, int kind) {
        Call call = getCall();
        if (call != null) {
            VoipFacade.logCallNotice(TAG, (kind == 1 ? "audio" : "video") + " media cid:" + call.getCid() + " " + report);
        }
    }

    /** The KU share of a member started or stopped: the call-session listeners follow it. */
    public void updateKuShareStatus(long uid, boolean sharing, String data) {
        KuShareEntity entity = new KuShareEntity();
        entity.setShareData(data);
        for (ConferenceListeners.CallSessionListener listener : listeners(ConferenceListeners.CallSessionListener.class)) {
            if (sharing) {
                listener.onGroupJoined(uid, entity);
            } else {
                listener.onGroupLeft(uid, entity);
            }
        }
    }

    private boolean freeDataStatus;

    /**
     * The free-data card state changed (or force is set): the call screens update their tips;
     * needToast tells the user when free data is off.
     */
    public void updateFreeDataStatus(boolean status, boolean force, boolean needToast) {
        boolean changed = freeDataStatus != status;
        freeDataStatus = status;
        Call call = getCall();
        if (call != null && (changed || force)) {
            for (ConferenceListeners.CallOptionListener listener : listeners(ConferenceListeners.CallOptionListener.class)) {
                listener.onCallModeChanged(status, call.getDirection());
            }
        }
        if (needToast && !status) {
            Utils.postToastResShort(R.string.free_data_not_holy_card_tips);
        }
    }

    /**
     * Adds users and phone numbers to the call in progress, or starts a call with them when there
     * is none.
     */
    public int addMembersToCall(Context context, List<Long> uids, List<String> phones) {
        Call call = getCall();
        if (call == null) {
            return startCall(0, uids, null, phones, 0);
        }
        inviteMembers(call.getMediaType(), uids, null, phones, true);
        return 0;
    }

    /**
     * Starts a meeting from the entrance screen: users, meeting-room devices and phone numbers,
     * with its topic; quickRecord starts it as a recording.
     */
    public int startConferenceCall(int mediaType, long bookingId, List<Long> uids, List<ContactsWithMeeting> meetings,
            List<String> phones, int startMode, boolean quickRecord, int source, String topic) {
        CreateMultiEntity entity = new CreateMultiEntity(mediaType, 0L, uids, phones, true, false);
        entity.setContacts(meetings);
        entity.setMeeting(startMode);
        entity.setQuickRecord(quickRecord);
        entity.confName = topic;
        entity.setOriginalTopic(topic);
        entity.source = String.valueOf(source);
        VoipFacade.logCallNotice(TAG, "startConferenceCall booking:" + bookingId);
        return CallHandler.getInstance().startMultiConf(entity);
    }

    /** The call records' start button: a new meeting is chosen on the entrance screen. */
    public void openCyleZa(Activity activity) {
        if (getCall() != null) {
            showInCallScreen();
            return;
        }
        MeetingEntranceHelper.startConferenceWithoutNames();
    }

    /** Opens the meeting feedback page for the call in progress over the given screen. */
    public void openFeedback(@Nullable Activity activity) {
        Call call = getCall();
        if (activity == null || call == null) {
            return;
        }
        VoipFeedbackReport report = new VoipFeedbackReport();
        report.setTraceId(AccountManager2.getInstance().getUserIdValue() + "_" + call.getCallId() + "_" + System.currentTimeMillis());
        report.prepare4Report();
        String jsonData = report.getContentFromDb();
        if (!TextUtils.isEmpty(jsonData)) {
            MeetingFeedbackController.showFeedbackPage(jsonData, call);
        }
    }

    /** Opens the audio settings panel of the call card. */
    public void openAudioSettings(@Nullable Activity activity) {
        if (activity instanceof InCallActivity) {
            ((InCallActivity) activity).openAudioConfSettingFragment();
        }
    }

    /**
     * Invites again into the call in progress: the given users, or when null the members that
     * have not joined yet.
     */
    public void sendInvite(boolean ring, @Nullable List<Long> uids) {
        Call call = getCall();
        if (call == null) {
            return;
        }
        List<Long> ids = uids;
        if (ids == null) {
            ids = new ArrayList<>();
            for (ConferenceMember member : call.getMembers()) {
                if (member.getCallState() != 4 && member.imid != AccountManager2.getInstance().getUserIdValue()) {
                    ids.add(member.imid);
                }
            }
        }
        if (!ids.isEmpty()) {
            inviteMembers(call.getMediaType(), ids, null, null, ring);
        }
    }

    /** Opens (true) or closes (false) this user's camera capture. */
    public void setVideoCapture(boolean capture) {
        VideoPresenter.getInstance().setCameraMuteState(!capture);
    }

    /** The host joined: the call screens and the member list show it. */
    public void notifyMasterJoin() {
        refreshCallUi();
        notifyMembersRefreshed();
    }

    /** Restarts the camera of this user when it is open. */
    public void restartVideo() {
        VideoPresenter presenter = VideoPresenter.getInstance();
        if (getCall() == null || presenter.isCameraMuted()) {
            return;
        }
        presenter.setCameraMuteState(true);
        presenter.setCameraMuteState(false);
    }

    /** The member search closed: the member lists show the whole call again. */
    public void endSearch() {
        notifyMembersRefreshed();
    }

    /** Opens the chooser that adds members to the call in progress. */
    public void startAddMember(boolean fromVideo) {
        Call call = getCall();
        Activity activity = inCallActivity.get();
        if (call == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, VoipTopicMemberChooseActivity.class);
        intent.putExtra(VoipTopicMemberChooseActivity.KEY_IMID, call.getTopicId());
        intent.putExtra("start_from_key", "start_from_value_chat_voice_multi");
        intent.putExtra("media_type", fromVideo ? 2 : call.getMediaType());
        activity.startActivity(intent);
    }

    /**
     * Answers members who asked for the smart record: agree starts it, otherwise the refusal goes to
     * the askers (ids joined with ",").
     */
    public int replyRecordRequest(boolean agree, String askerIds) {
        if (agree) {
            return startSdkRecording(CallSession.REPLY_ASK_REC);
        }
        Call call = getCall();
        if (call == null) {
            return 1;
        }
        FeedbackManageBean bean = new FeedbackManageBean(CallSession.REPLY_ASK_REC,
                AccountManager2.getInstance().getUserIdValue(), "", call.getCid(), askerIds, System.currentTimeMillis());
        return CallHandler.getInstance().handleFeedbackAction(CallSession.REPLY_ASK_REC, bean);
    }

    /** Height in pixels of the title bar of the call screen (the theme's action bar size). */
    public int getTitleBarHeight() {
        Activity activity = inCallActivity.get();
        Context context = activity != null ? activity : VoipContext.application;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** Calls a phone meeting: its number, then its meeting id (or extension). */
    public int startMeetingCall(String number, int source, String meetingId) {
        VoipFacade.logCallNotice(TAG, "startMeetingCall source:" + source);
        return CallHandler.getInstance().startDoubleConf(new CreateDoubleEntity(number, meetingId));
    }

    /** Smart records are offered to the signed-in user (uid) while the meeting switch is on. */
    public boolean isJaldeNiaSupported(long uid) {
        return uid != 0L && MeetingToggles.isJaldeNiaEnabled();
    }

    @Nullable
    private CreateMultiEntity pendingCallInfo;

    /** Starts a quick recording named name; a second tap waits for the first to start. */
    public int startFastRecord(String name) {
        if (pendingCallInfo != null) {
            return 0;
        }
        CreateMultiEntity entity = new CreateMultiEntity(0, 0L, new ArrayList<>(), null, false, false);
        entity.setQuickRecord(true);
        entity.confName = name;
        pendingCallInfo = entity;
        int result = CallHandler.getInstance().startMultiConf(entity);
        if (result != 0) {
            pendingCallInfo = null;
        }
        return result;
    }

    /** The quick recording waiting to start; null once it is active. */
    public void setPendingCallInfo(@Nullable CreateMultiEntity info) {
        pendingCallInfo = info;
    }

    // CallHandler's events of the call in progress (this is its state listener once the voice
    // engine has started), handed on to the listeners of the call screens.

    @Override
    public void onCallReady() {
        refreshCallUi();
    }

    @Override
    public void onCallStateChanged(Call call) {
        openNewCallScreen(call);
        layoutCallScreen(call);
        refreshCallUi();
    }

    @Override
    public void onIncomingCall(Call call) {
        openNewCallScreen(call);
        refreshCallUi();
    }

    @Override
    public void onMultiChangeToDoubleCall(Call call) {
        refreshCallUi();
    }

    @Override
    public void onMicEnabledChanged(Call call) {
        refreshCallUi();
    }

    @Override
    public void onMediaReady() {
        refreshCallUi();
    }

    @Override
    public void onStatusReceiptShow() {
        refreshCallUi();
    }

    @Override
    public void onReceiptTimeout(boolean timeout) {
        refreshCallUi();
    }

    @Override
    public void onReceiptWaitTimeout() {
        refreshCallUi();
    }

    @Override
    public void onRequestStateChanged(RequestState requestState) {
        refreshCallUi();
    }

    @Override
    public void onTopicStatusChanged(String status, boolean update, int flag) {
        refreshCallUi();
    }

    @Override
    public void onTopicTimeout(long topicId) {
        refreshCallUi();
    }

    @Override
    public void onStartRecordError() {
        refreshCallUi();
    }

    @Override
    public void onAskAnnotationError() {
        refreshCallUi();
    }

    @Override
    public void onSdkServerOperaionStateCB(int requestId, int requestType, int result) {
        refreshCallUi();
    }

    /** A member asked for the recording (or it started or stopped): the AI recorder's listeners hear it. */
    @Override
    public void onRecordingChange(boolean recording, long uid) {
        JaldeNiaPresenter.getInstance().onRecordingChanged(recording, uid);
    }

    @Override
    public void onActiveSpeakerUpdated(Call call) {
        notifyMembersRefreshed();
    }

    @Override
    public void onActiveSpeakersUpdated(List<Long> ids) {
        notifyMembersRefreshed();
    }

    @Override
    public void onSpeakersChanged(String[] mobiles) {
        notifyMembersRefreshed();
    }

    @Override
    public void onOrdersLoaded(List<ParticipantState> orders) {
        notifyMembersRefreshed();
    }

    @Override
    public void onCallMembersRefreshed(Call call) {
        notifyMembersRefreshed();
    }

    @Override
    public void onFlagChanged(long uid, boolean flag) {
        notifyMembersRefreshed();
    }

    @Override
    public void onSwitchChanged(long uid, boolean close) {
        notifyMembersRefreshed();
    }

    @Override
    public void onMemberDataChanged(long uid, String data) {
        notifyMembersRefreshed();
    }

    @Override
    public void onNamedFlagChanged(long uid, boolean admin, String reason) {
        notifyMembersRefreshed();
    }

    /** A member's name or state (a temporary leave) changed: the member listeners show it. */
    @Override
    public void onMemberInfoChanged(ConferenceMember member) {
        for (ConferenceListeners.MemberListener listener : listeners(ConferenceListeners.MemberListener.class)) {
            listener.onMember(member);
        }
    }

    @Override
    public void onMemberStateChanged(ConferenceMember member, boolean leave) {
        onMemberInfoChanged(member);
    }

    @Override
    public void onFlagUpdated(long uid, boolean muted) {
        Call call = getCall();
        ConferenceMember member = call == null ? null : call.getMemberById(uid);
        for (ConferenceListeners.MemberMuteListener listener : listeners(ConferenceListeners.MemberMuteListener.class)) {
            listener.onMemberMuteChanged(member, muted);
        }
    }

    @Override
    public void onCallMemberKeepAlive(Call call, ConferenceMember member) {
        for (ConferenceListeners.MemberPresenceListener listener : listeners(ConferenceListeners.MemberPresenceListener.class)) {
            listener.onMemberKeepAlive(call, member);
        }
    }

    @Override
    public void onCallMemberLeaved(Call call, ConferenceMember member) {
        for (ConferenceListeners.MemberPresenceListener listener : listeners(ConferenceListeners.MemberPresenceListener.class)) {
            listener.onMemberLeaved(call, member);
        }
    }

    @Override
    public void onCallMemberJoined(Call call, ConferenceMember member) {
        for (ConferenceListeners.MemberJoinListener listener : listeners(ConferenceListeners.MemberJoinListener.class)) {
            listener.onMemberJoined(call, member);
        }
    }

    @Override
    public void onMemberReOnline(Call call, ConferenceMember member) {
        onCallMemberJoined(call, member);
        for (ConferenceListeners.MemberEventListener listener : listeners(ConferenceListeners.MemberEventListener.class)) {
            listener.onMemberEvent(call, member);
        }
    }

    @Override
    public void onCallMemberChanged(Call call, ConferenceMember member) {
        onMemberRemoved(call, member);
    }

    @Override
    public void onMembersLoaded(List<ConferenceMember> members) {
        for (ConferenceListeners.MemberListListener listener : listeners(ConferenceListeners.MemberListListener.class)) {
            listener.onMemberListChanged(members);
        }
    }

    @Override
    public void onAddMemberFinished() {
        Call call = getCall();
        for (ConferenceListeners.AddMemberListener listener : listeners(ConferenceListeners.AddMemberListener.class)) {
            listener.onAddMemberFinished(call);
        }
    }

    @Override
    public void onMemberRejected(ConferenceMember member) {
        Call call = getCall();
        for (ConferenceListeners.MemberRejectListener listener : listeners(ConferenceListeners.MemberRejectListener.class)) {
            listener.onMemberRejected(call, member);
        }
    }

    @Override
    public void onDoubleChangeToMultiCall(Call call) {
        for (ConferenceListeners.DoubleToMultiListener listener : listeners(ConferenceListeners.DoubleToMultiListener.class)) {
            listener.onDoubleChangeToMulti(call);
        }
    }

    @Override
    public void onAdminChange(ConferenceMember member) {
        for (ConferenceListeners.AdminChangeListener listener : listeners(ConferenceListeners.AdminChangeListener.class)) {
            listener.onAdminChange(member);
        }
    }

    @Override
    public void onGetMemberFinished() {
        for (ConferenceListeners.MemberRefreshListener listener : listeners(ConferenceListeners.MemberRefreshListener.class)) {
            listener.onGetMemberFinished();
        }
    }

    @Override
    public void onSdkPartySequenceChange() {
        for (ConferenceListeners.MemberRefreshListener listener : listeners(ConferenceListeners.MemberRefreshListener.class)) {
            listener.onSdkPartySequenceChange();
        }
    }

    @Override
    public void onMasterJoin() {
        for (ConferenceListeners.MasterJoinListener listener : listeners(ConferenceListeners.MasterJoinListener.class)) {
            listener.onMasterJoin();
        }
        notifyMasterJoin();
    }

    @Override
    public void onMemberNetworkStatusChanged() {
        refreshNetworkState();
    }

    @Override
    public void onNetworkStatusUpdate(MediaStatus status) {
        refreshNetworkState();
    }

    @Override
    public void onPstnStateChanged(int state) {
        for (ConferenceListeners.PstnStateListener listener : listeners(ConferenceListeners.PstnStateListener.class)) {
            listener.onPstnStateChanged(state);
        }
    }

    @Override
    public void onSdkCallStateChange(long uid, int state) {
        for (ConferenceListeners.SdkCallStateListener listener : listeners(ConferenceListeners.SdkCallStateListener.class)) {
            listener.onSdkCallStateChange(uid, state);
        }
    }

    @Override
    public void onSdkNoStateCallbackLongTime() {
        for (ConferenceListeners.SdkCallStateListener listener : listeners(ConferenceListeners.SdkCallStateListener.class)) {
            listener.onSdkNoStateCallbackLongTime();
        }
    }

    @Override
    public void onVideoCameraStateChange(ConferenceMember member, String cameraState) {
        for (ConferenceListeners.VideoStateListener listener : listeners(ConferenceListeners.VideoStateListener.class)) {
            listener.onVideoCameraStateChange(member, cameraState);
        }
    }

    @Override
    public void onVideoMicStateChange(ConferenceMember member, String micState) {
        for (ConferenceListeners.VideoStateListener listener : listeners(ConferenceListeners.VideoStateListener.class)) {
            listener.onVideoMicStateChange(member, micState);
        }
    }

    @Override
    public void onWatermarkStatusChange(boolean show) {
        for (ConferenceListeners.WatermarkListener listener : listeners(ConferenceListeners.WatermarkListener.class)) {
            listener.onWatermarkStatusChange(show);
        }
    }
}
