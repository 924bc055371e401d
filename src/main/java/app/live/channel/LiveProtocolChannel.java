/*
 * Connects live-room actions to the messaging layer and routes server replies back. Each event
 * method turns a LiveRoom, session or record into a MultimediaRequest, tags some of them with
 * scene details, and hands it to VoipFacade for sending; the constructor adds the object as a
 * VoipFacade listener. Responses arriving in onStateChanged are kept only for live or prepare_live
 * traffic. They are then dispatched, by the action named in the response, to the handler returned
 * by getEventHandler. QueryUsrConfCommand is the one request with tracked state: onCreateRequest
 * stores its callback in pendingQueries, and a reply, an error or a timeout completes it.
 */
package app.live.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.constant.LiveConstant;
import com.baidu.hi.voice.channel.MultimediaStatusNotify;

import app.messaging.VoipFacade;
import app.messaging.ThreadDispatcher;
import app.messaging.ConfDataCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.voice.request.CallSession;
import app.voice.request.VoiceRecord;

import app.multimedia.ConferenceInfoNotify;
import app.multimedia.ReportRequest;
import app.multimedia.ApplyNotify;
import app.multimedia.JoinLiveRequest;
import app.multimedia.ApplyAckRequest;
import app.multimedia.ConferenceStatusNotify;
import app.multimedia.ServerResponse;
import app.multimedia.RelayResponse;
import app.multimedia.MultimediaJoinNotify;
import app.multimedia.StatusRequest;
import app.multimedia.MemberListNotify;
import app.multimedia.JoinRequest;
import app.multimedia.SimpleResponse;
import app.multimedia.ApplyRequest;
import app.multimedia.ApplyResponse;
import app.multimedia.CallProtocolChannel;
import app.multimedia.PassthroughResponse;
import app.multimedia.KeepAliveNotify;
import app.multimedia.LeaveRequest;
import app.multimedia.ActionNotify2;
import app.multimedia.ReleaseNotify;
import app.multimedia.ManageNotify;
import app.multimedia.MultimediaManageRequest;
import app.multimedia.MultimediaManageResponse;
import app.multimedia.MultimediaMsgNotify;
import app.multimedia.ConferenceManager;
import app.multimedia.MultimediaSyncKeyRequest;
import app.multimedia.SceneNotifyResponse;
import app.multimedia.MultimediaRequest;
import app.multimedia.MediaStatus;
import app.multimedia.ResponseStatus;
import app.multimedia.QueryUsrConfCommand;
import app.multimedia.Task;
import app.multimedia.QueryUsrConfResponse;
import app.multimedia.ConferenceDetail;
import app.multimedia.ConferenceInfoNotify2;
import app.multimedia.QuitLiveRequest;
import app.multimedia.GetMemberRequest;
import app.multimedia.GetMemberResponse;
import app.multimedia.CallEventNotify;
import app.multimedia.CancelRequest;

import app.meeting.callback.LiveEventListener;
import app.meeting.callback.ResponseHandler;

import app.meeting.state2.FeedbackManageBean;

import app.live.logic.LiveInteractor;

import meeting2.VoipDynamicTipsLogic;

import live.model.ConferenceInfo;
import live.model.LiveRoom;

import com.baidu.hi.entity.Friend;

/**
 * 类描述：音视频的底层协议处理中心
 */

public class LiveProtocolChannel implements ConfDataCallback, LiveEventListener {
    /**
     * Log tag passed to every VoipFacade.logCallNotice call in this class.
     */
    public static final String TAG = "LiveProtocolChannel";

    /**
     * Marked volatile for the double-checked locking in getInstance, so a thread that skips the
     * lock still sees a fully constructed object.
     */
    public static volatile LiveProtocolChannel instance;
    /**
     * Callbacks of outstanding QueryUsrConfCommand requests, keyed by the command's sequence.
     * Entries are removed by the timeout task posted to ThreadDispatcher and by the reply and
     * error paths, possibly on different threads, so a concurrent map is used. Each path acts only
     * when its own remove returns the entry, so whichever path removes it first completes the
     * callback and the others do nothing.
     */
    public final Map<Integer, LiveCallback> pendingQueries = new ConcurrentHashMap<>();

    /**
     * Creates the singleton up front so its constructor registers with VoipFacade before any reply
     * needs routing.
     */
    public static void init() {
        LiveProtocolChannel.getInstance();
    }

    /**
     * Registration happens here, so any code that obtains the instance also hooks it into
     * VoipFacade; each new instance registers itself again.
     */
    public LiveProtocolChannel() {
        VoipFacade.logCallNotice(TAG, "registerResponseReceiver");
        VoipFacade.addListener(this);
    }

    /**
     * The unlocked null check skips synchronisation once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each building and registering an
     * instance.
     */
    public static LiveProtocolChannel getInstance() {
        if (instance == null) {
            synchronized (LiveProtocolChannel.class) {
                if (instance == null) {
                    instance = new LiveProtocolChannel();
                }
            }
        }
        return instance;
    }

    /**
     * Runs after the delay set in onCreateRequest. If the reply or an error already removed the
     * entry, remove returns null and nothing happens; otherwise no answer came in time, so the
     * entry is dropped and the callback fails.
     */
    private void onQueryTimeout(QueryUsrConfCommand command, LiveCallback callback) {
        LiveCallback pending = pendingQueries.remove(command.getSequence());
        if (pending != null) {
            callback.onFailure();
        }
    }

    /**
     * Sends a manage request carrying the room's conference id, channel id, live id and current
     * live status together with the given action and publicLevel; onRoomNamed reuses this with
     * publicLevel -1.
     */
    @Override
    public void onRoomJoined(@NonNull LiveRoom room, String action, int publicLevel) {
        VoipFacade.logCallNotice(TAG, "manage::action=" + action + ", publicLevel=" + publicLevel);
        String status = room.getLiveStatus();
        VoipFacade.enqueueRequest(new MultimediaManageRequest(room.getConfId(), room.getChannelId(), action, room.liveId, publicLevel, status));
    }

    /**
     * The scene and scene_info params are stored on the request so that onStateChanged can read
     * the scene back from the request when the member reply arrives and decide whether it belongs
     * to a live session.
     */
    @Override
    public void onRoomStatus(@NonNull LiveRoom room, int mediaType) {
        VoipFacade.logCallNotice(TAG, "getMember");
        MultimediaRequest request = new GetMemberRequest(0, 0, room.getConfId(), room.getChannelId(), 0, 520, 0, mediaType);
        request.putParam("scene", room.getLiveStatus());
        request.putParam("scene_info", room.liveId);
        VoipFacade.enqueueRequest(request);
    }

    /**
     * Builds the apply-ack request from the session's name, topic, description, start time and
     * members; the callback argument is not passed on.
     */
    @Override
    public void onSessionResult(ConferenceInfo session, @Nullable Task callback) {
        VoipFacade.logCallNotice(TAG, "apply ack Action::" + session.getName());
        VoipFacade.enqueueRequest(new ApplyAckRequest(session.getName(), session.getTopic(), session.getDescription(), session.getStartTime(), session.getMembers()));
    }

    /**
     * Only QueryUsrConfCommand failures are handled: the waiting callback is removed and failed,
     * so the later timeout finds nothing. Failures of every other request type are ignored here.
     */
    @Override
    public void onError(MultimediaRequest request) {
        if (request instanceof QueryUsrConfCommand) {
            LiveCallback pending = pendingQueries.remove(request.getSequence());
            if (pending != null) {
                pending.onFailure();
            }
        }
    }

    /**
     * teardown chooses the action param: true sends "degrade", false sends "quit"; the room's role
     * name goes along with it.
     */
    @Override
    public void onRoomFlagChanged(LiveRoom room, int flag, boolean teardown) {
        VoipFacade.logCallNotice(TAG, "leaveLiveConf");
        MultimediaRequest request = new LeaveRequest(room, flag);
        request.putParam("action", teardown ? "degrade" : "quit");
        request.putParam("role", room.getRoleName());
        VoipFacade.enqueueRequest(request);
    }

    /**
     * Together with onBatchResult, this is one of only two sends that pass a callback to
     * VoipFacade; the other methods enqueue without one.
     */
    @Override
    public void onRecordResult(VoiceRecord record, Task callback) {
        VoipFacade.enqueueRequestWithCallback(new StatusRequest(record), callback);
    }

    /**
     * Forwards the live id and time difference as a quit-live request.
     */
    @Override
    public void onTimeUpdate(String liveId, long timeDiff) {
        VoipFacade.logCallNotice(TAG, "audienceQuitLive");
        VoipFacade.enqueueRequest(new QuitLiveRequest(liveId, timeDiff));
    }

    /**
     * Forwards the live id and duration as a join-live request.
     */
    @Override
    public void onDurationUpdate(String liveId, long duration) {
        VoipFacade.logCallNotice(TAG, "audienceJoinLive");
        VoipFacade.enqueueRequest(new JoinLiveRequest(liveId, duration));
    }

    /**
     * status is expected to be one of the values allowed by the LiveConstant.REAL_NAME_STATUS
     * annotation.
     */
    @Override
    public void onRealNameStatus(String action, @LiveConstant.REAL_NAME_STATUS int status) {
        VoipFacade.logCallNotice(TAG, "status::action=" + action);
        VoipFacade.enqueueRequest(new StatusRequest(action, status));
    }

    /**
     * Order matters: the callback is stored before the timeout is scheduled and before the command
     * is enqueued, so even a quick reply finds its entry. For example, if a reply is handled after
     * 1000 it removes the entry and completes the callback; when the 3000 delay fires,
     * onQueryTimeout finds no entry and does nothing.
     */
    @Override
    public void onCreateRequest(LiveCallback callback) {
        VoipFacade.logCallNotice(TAG, "queryUsrConf");
        QueryUsrConfCommand command = new QueryUsrConfCommand();
        pendingQueries.put(command.getSequence(), callback);
        ThreadDispatcher.getInstance().postSerialDelayed(() -> onQueryTimeout(command, callback), 3000);
        VoipFacade.enqueueRequest(command);
    }

    /**
     * Sends the same fields as onSessionResult plus the session's location, as an apply request;
     * the callback argument is not passed on.
     */
    @Override
    public void onSessionUpdate(ConferenceInfo session, @Nullable Task callback) {
        VoipFacade.logCallNotice(TAG, "apply Action::" + session.getName());
        VoipFacade.enqueueRequest(new ApplyRequest(session.getName(), session.getTopic(), session.getDescription(), session.getStartTime(), session.getMembers(), session.getLocation()));
    }

    /**
     * Wraps the feedback bean in a report request; the bean's own string form is what appears in
     * the log line.
     */
    @Override
    public void onStateSync(@NonNull FeedbackManageBean bean) {
        VoipFacade.logCallNotice(TAG, "sendFeedbackAction::" + bean);
        VoipFacade.enqueueRequest(new ReportRequest(bean));
    }

    /**
     * Like onRoomStatus, the cancel request carries scene and scene_info so onStateChanged can
     * read the scene from the request when a reply arrives.
     */
    @Override
    public void onRoomCode(LiveRoom room, int code) {
        VoipFacade.logCallNotice(TAG, "cancelLiveConf");
        MultimediaRequest request = new CancelRequest(0, 0, room.getConfId(), room.getChannelId(), code);
        request.putParam("scene", room.getLiveStatus());
        request.putParam("scene_info", room.liveId);
        VoipFacade.enqueueRequest(request);
    }

    /**
     * Sends a manage request built from the call session, with the callback handed to VoipFacade.
     */
    @Override
    public void onBatchResult(CallSession session, Task callback) {
        VoipFacade.enqueueRequestWithCallback(new MultimediaManageRequest(session), callback);
    }

    /**
     * Sends a join request built from the room.
     */
    @Override
    public void onRoomClosed(LiveRoom room) {
        VoipFacade.logCallNotice(TAG, "joinLiveConf");
        VoipFacade.enqueueRequest(new JoinRequest(room));
    }

    /**
     * When the built request has hasFace set, a live-enter report is recorded before the message
     * is enqueued.
     */
    @Override
    public void onRoomMessage(@NonNull LiveRoom room, String text) {
        VoipFacade.logCallNotice(TAG, "sendLiveMsg:" + text);
        MultimediaSyncKeyRequest request = new MultimediaSyncKeyRequest(room.liveId, room.getConfId(), text);
        if (request.hasFace) {
            LiveBusinessReport.reportLiveEnter();
        }
        VoipFacade.enqueueRequest(request);
    }

    @Override
    public void onMembersLoaded(int sequence, List<Friend> members, int role) {
        // no-op
    }

    /**
     * Sends the same manage request as onRoomJoined, with publicLevel fixed at -1.
     */
    @Override
    public void onRoomNamed(@NonNull LiveRoom room, String action) {
        onRoomJoined(room, action, -1);
    }

    /**
     * QueryUsrConfCommand replies are handled first and bypass the scene filter. The result is
     * built, and the callback stored under the response code is removed; it succeeds only when the
     * result reports isRefreshing and fails otherwise. If no callback is stored there, for example
     * because the timeout already fired, the reply is discarded.
     */
    @Override
    public void onStateChanged(@NonNull ServerResponse response, @Nullable MultimediaRequest request) {
        if (QueryUsrConfCommand.getAction().equals(response.getFrom())) {
            ConferenceManager result = CallProtocolChannel.buildQueryResult(new QueryUsrConfResponse(response));
            LiveCallback callback = pendingQueries.remove(response.getCode());
            if (callback != null) {
                if (result.isRefreshing()) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }
        } else {
            // request is nullable; with no request, only the response's own scene can pass the
            // filter.
            String requestScene = request == null ? null : request.getParams().get("scene");
            String responseScene = response.getStringParam("scene");
            // A response is kept when either its own scene or the scene stored on its request is
            // live or prepare_live; for example, a response with no scene param whose request was
            // tagged live still passes.
            if ("live".equals(responseScene) || "prepare_live".equals(responseScene) || "live".equals(requestScene) || "prepare_live".equals(requestScene)) {
                // Status 481 shows the response's tips text before dispatch, whatever action the
                // response names.
                if (response.getStatus() == 481) {
                    VoipDynamicTipsLogic.showTipsFromMessage(response.getStringParam("tips"));
                }
                // Dispatches on the response's from value; the first matching branch wins, and a
                // response whose action matches no branch is dropped.
                if (JoinRequest.getAction().equals(response.getFrom())) {
                    ConferenceDetail accepted = CallProtocolChannel.buildAcceptResult(new ApplyResponse(response), request);
                    getEventHandler().handleConferenceDetail(accepted);
                } else if (JoinRequest.getNotifyAction().equals(response.getFrom())) {
                    MultimediaJoinNotify notify = new MultimediaJoinNotify(response);
                    getEventHandler().handleJoinNotify(notify);
                } else if (CancelRequest.getNotifyAction().equals(response.getFrom())) {
                    ReleaseNotify notify = new ReleaseNotify(response);
                    getEventHandler().handleReleaseNotify(notify);
                } else if (LeaveRequest.getNotifyAction().equals(response.getFrom())) {
                    KeepAliveNotify notify = new KeepAliveNotify(response);
                    getEventHandler().handleKeepAliveNotify(notify);
                } else if (LeaveRequest.getAction().equals(response.getFrom())) {
                    ActionNotify2 notify = new ActionNotify2(response);
                    getEventHandler().handleActionNotify(notify);
                } else if (GetMemberRequest.getMemberEventName().equals(response.getFrom())) {
                    GetMemberResponse members = new GetMemberResponse(response);
                    getEventHandler().handleGetMemberResponse(members);
                } else if (MultimediaSyncKeyRequest.getType().equals(response.getFrom())) {
                    SceneNotifyResponse notify = new SceneNotifyResponse(response);
                    getEventHandler().handleSceneNotify(notify);
                } else if (MultimediaSyncKeyRequest.getNotifyType().equals(response.getFrom())) {
                    MultimediaMsgNotify notify = new MultimediaMsgNotify(response);
                    getEventHandler().handleMsgNotify(notify);
                } else if (MultimediaManageRequest.getType().equals(response.getFrom())) {
                    MultimediaManageResponse manage = new MultimediaManageResponse(response);
                    getEventHandler().handleManageResponse(manage);
                } else if (MultimediaManageRequest.getNotifyType().equals(response.getFrom())) {
                    ManageNotify notify = new ManageNotify(response);
                    getEventHandler().handleManageNotify(notify);
                } else if (JoinLiveRequest.getType().equals(response.getFrom())) {
                    ConferenceStatusNotify notify = new ConferenceStatusNotify(response);
                    getEventHandler().handleConferenceStatusNotify(notify);
                } else if (JoinLiveRequest.getNotifyType().equals(response.getFrom())) {
                    ConferenceInfoNotify notify = new ConferenceInfoNotify(response);
                    getEventHandler().handleConferenceInfoNotify(notify);
                } else if (QuitLiveRequest.getQuitNotifyName().equals(response.getFrom())) {
                    ConferenceInfoNotify2 notify = new ConferenceInfoNotify2(response);
                    getEventHandler().handleConferenceInfoNotify2(notify);
                } else if (ReportRequest.getNotifyType().equals(response.getFrom())) {
                    CallEventNotify notify = new CallEventNotify(response);
                    getEventHandler().handleCallEventNotify(notify);
                } else if (StatusRequest.getNotifyType().equals(response.getFrom())) {
                    // Status notifications are converted to MediaStatus before dispatch.
                    MediaStatus status = MediaStatus.fromNotify(new MultimediaStatusNotify(response));
                    getEventHandler().handleMediaStatus(status);
                } else if (StatusRequest.getType().equals(response.getFrom())) {
                    // ResponseStatus needs the original StatusRequest, so a status reply without
                    // one is not dispatched.
                    if (request instanceof StatusRequest) {
                        ResponseStatus notify = ResponseStatus.fromResponse(new SimpleResponse(response), (StatusRequest) request);
                        getEventHandler().handleResponseStatus(notify);
                    }
                } else if (ApplyRequest.getAction().equals(response.getFrom())) {
                    PassthroughResponse notify = new PassthroughResponse(response);
                    // The action stays an empty string when the request is missing or is not an
                    // ApplyRequest.
                    String action = "";
                    if (request instanceof ApplyRequest) {
                        action = ((ApplyRequest) request).action;
                    }
                    getEventHandler().handlePassthroughResponse(notify, action);
                } else if (ApplyRequest.getNotifyAction().equals(response.getFrom())) {
                    MemberListNotify notify = new MemberListNotify(response);
                    getEventHandler().handleMemberListNotify(notify);
                } else if (ApplyAckRequest.getType().equals(response.getFrom())) {
                    RelayResponse relay = new RelayResponse(response);
                    getEventHandler().handleRelayResponse(relay);
                } else if (ApplyAckRequest.getNotifyType().equals(response.getFrom())) {
                    ApplyNotify notify = new ApplyNotify(response);
                    getEventHandler().handleApplyNotify(notify);
                }
            }
        }
    }

    /**
     * Returns the LiveInteractor singleton on each call, so every dispatched response goes to it.
     */
    public final ResponseHandler getEventHandler() {
        return LiveInteractor.getInstance();
    }
}
