/*
 * Keeps one process-wide record of the Flutter-side call and turns the JSON updates that Flutter
 * pushes into native effects: the notification service, PSTN listening, the floating window, log
 * upload and the anonymous end page. onFlutterIncomingCall and onFlutterCallUpdate parse the JSON
 * into a FlutterConference and hand it to updateCallInfo. updateCallInfo merges it into
 * callContext and calls updateCallNotification only when the state changes. A second call that
 * arrives while one is stored is held in pendingCallData and shown through AnotherIncomingCall.
 * release tears everything down when the Flutter engine goes away, clearing callContext first.
 */
package conference.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.Logo;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.logic.anonymous.ConfFinishedActivity;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.flutter.activity.FVideoActivity;
import com.baidu.hi.voice.flutter.channel.MeetingFlutterApiHandler;
import com.baidu.hi.voice.flutter.logic.FCallNotificationService;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.AnotherIncomingCall;
import com.baidu.hi.voip.VoipContext;

import app.live.logic.LiveExceptionLogic;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.multimedia.IncomingNotify;
import app.voice.FlutterConference;
import flutter.bridge.FlutterIntentBuilder;
import flutter.meeting2.FlutterMeetingEngineManager;
import voice.audio.NativeDeviceStateListenLogic;
import voiceinfo.SdkInfoScheduler;

/**
 * <p>
 * flutter call管理
 */
public class FlutterCallLogic {

    public static final String LOG_TAG = "FlutterCallLogic";
    /**
     * Call tracked on the native side; null when there is none, and reset to null once an update
     * reports DISCONNECTED or release runs.
     */
    public FlutterConference callContext;
    /**
     * Incoming call that arrived while another was tracked, written by interceptIncomingCall and
     * handleAnotherIncomingCall.
     */
    public IncomingNotify pendingCallData;

    public volatile static FlutterCallLogic instance;

    /**
     * Returns whether the meeting engine reports itself initialized and shows a short toast when
     * it does not, so callers can simply return on false.
     */
    public static boolean checkVoiceLogin() {
        boolean initialized = FlutterMeetingEngineManager.getInstance().isInitialized();
        if (!initialized) {
            Utils.postToastResShort(R.string.error_create_voice_no_login);
        }
        return initialized;
    }

    /**
     * 单例实例化
     */
    public static FlutterCallLogic getInstance() {
        // Double-checked locking: the unsynchronized read skips the lock once the instance exists,
        // and the volatile field lets other threads see a fully built object.
        if (instance == null) {
            synchronized (FlutterCallLogic.class) {
                if (instance == null) {
                    instance = new FlutterCallLogic();
                }
            }
        }
        return instance;
    }

    @NonNull
    public final IncomingNotify buildCallData(FlutterConference call) {
        // Builds a fresh IncomingNotify from the call: state is 1 for a meeting and 0 otherwise,
        // and the member is created from the inviter uid alone.
        IncomingNotify pendingCallData = new IncomingNotify();
        pendingCallData.setCid(call.conferenceId);
        pendingCallData.setMediaType(call.mediaType);
        pendingCallData.setType(call.callType);
        pendingCallData.setState(call.isMeeting ? 1 : 0);
        pendingCallData.setMember(new ConferenceMember(call.inviteUid));
        pendingCallData.setEncrypt(call.encrypt);
        return pendingCallData;
    }

    /**
     * 判断是否要中断当前的incoming call
     */
    public boolean interceptIncomingCall(IncomingNotify notify) {
        // With no tracked call there is nothing to conflict with, so the incoming call is left
        // alone.
        if (callContext == null) {
            return false;
        }
        // While the tracked call is in progress the new one is parked in pendingCallData and shown
        // as a second incoming call, and true tells the caller to stop its own handling.
        if (Call.State.isInProgress(callContext.state)) {
            pendingCallData = notify;
            AnotherIncomingCall.showAnotherIncomingCall(
                    VoipContext.application, 2,
                    "interceptNAAudioIncomingCall");
            return true;
        }
        // 未处于通话中，则结束当前呼叫
        MeetingFlutterApiHandler.getInstance().endCurrentCall();
        return false;
    }

    /**
     * 根据通话状态更新通知、监听与悬浮窗
     */
    @UiThread
    public final void updateCallNotification(@NonNull FlutterConference call) {
        // ACTIVE starts the notification service, PSTN state listening and a single SDK info send;
        // any state other than ACTIVE and DISCONNECTED only starts the notification service.
        if (call.state == Call.State.ACTIVE) {
            FCallNotificationService.startNotificationService();
            NativeDeviceStateListenLogic.instance.startListenPstnState();
            SdkInfoScheduler.sendInfoOnce();
        } else if (call.state == Call.State.DISCONNECTED) {
            // The log upload needs a known start: with startTime 1,000,000 ms and the clock at
            // 1,060,000 ms it uploads 60,000 ms, while a startTime of 0 skips it.
            if (call.startTime > 0) {
                long duration = System.currentTimeMillis() - call.startTime;
                CorpLogic.getInstance().uploadVoipLog(duration, call.conferenceId);
            }
            // Teardown reverses the ACTIVE branch and also pops the Flutter page and hides the
            // floating window.
            CallHandler.getInstance().queryOfflineConfList24h(false);
            FCallNotificationService.stopNotificationService();
            NativeDeviceStateListenLogic.instance.stopListenPstnState();
            SdkInfoScheduler.cancelSendInfo();
            FlutterMeetingEngineManager.getInstance().popToEmptyPage();
            FlutterFloatWindow.getInstance().hide();
            if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
                // 匿名入会时会议结束：延迟退出匿名状态，并跳转到会议结束页
                ThreadDispatcher.getInstance().postSerialDelayed(FlutterCallLogic::finishConfActivity, 1000L);
                Context activity = ActivityStackManager.getTopBaseActivity();
                // Falls back to the application when no BaseActivity is on top.
                if (activity == null) {
                    activity = VoipContext.application;
                }
                Intent endIntent = new Intent(activity, ConfFinishedActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as the application.
                if (!(activity instanceof Activity)) {
                    endIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(endIntent);
            }
        } else {
            FCallNotificationService.startNotificationService();
        }
    }

    /**
     * 来电处理
     */
    public void handleAnotherIncomingCall(FlutterConference call) {
        // pendingCallData is overwritten before the check, so it holds this call even when the
        // check rejects it.
        pendingCallData = buildCallData(call);
        // When hasMemberUpdate returns false the call is only logged and no dialog appears.
        if (!CallHandler.getInstance().getCallInteractor().hasMemberUpdate(pendingCallData)) {
            VoipFacade.logCallNotice(LOG_TAG, "processFAnotherIncomingCall failed already has another call");
            return;
        }
        AnotherIncomingCall.showAnotherIncomingCall(VoipContext.application,
                2, "processFAnotherIncomingCall");
    }

    /**
     * flutter侧发起的来电
     *
     * @param incomingCall 来电信息
     */
    @UiThread
    public void onFlutterIncomingCall(String incomingCall) {
        // The raw payload is logged before the empty check, so a null or empty string is logged
        // and then ignored.
        VoipFacade.logCallNotice(LOG_TAG, "flutter incoming call" + incomingCall);
        if (TextUtils.isEmpty(incomingCall)) {
            return;
        }
        JSONObject incomingJson = JSON.parseObject(incomingCall);
        FlutterConference call = new FlutterConference();
        call.state = Call.State.INCOMING;
        // Missing keys read as 0 or false through the value getters; conf_type 0 maps to MULTI and
        // any other number, such as 1, to DOUBLE.
        call.conferenceId = incomingJson.getLongValue("cid");
        call.mediaType = incomingJson.getIntValue("media_type");
        call.callType = incomingJson.getIntValue("conf_type") == 0 ? Call.CallType.MULTI : Call.CallType.DOUBLE;
        call.isMeeting = incomingJson.getBooleanValue("is_meeting");
        call.inviteUid = incomingJson.getLongValue("inviter_uid");
        call.encrypt = incomingJson.getBooleanValue("encrypt");

        // 被拦截则不处理
        if (LiveExceptionLogic.interceptIncomingCall(buildCallData(call))) {
            return;
        }
        // Nothing tracked here or in InCallPresenter: the call is stored and the video page opens.
        // A presenter call: the page only opens. A tracked call with another conference id: second
        // incoming call. The same id with no presenter call does nothing.
        if (callContext == null && InCallPresenter.getInstance().getCall() == null) {
            updateCallInfo(call);
            startVideoActivity(callContext);
        } else if (InCallPresenter.getInstance().getCall() != null) {
            startVideoActivity(call);
        } else if (callContext != null && callContext.conferenceId != call.conferenceId) {
            handleAnotherIncomingCall(call);
        }
    }

    public final void startVideoActivity(FlutterConference call) {
        //当前在Logo页时先通知界面切换
        BaseActivity activity = BaseActivity.getTopActivity();
        // With the Logo activity on top, UI event 105 is sent before the video page is started.
        if (activity instanceof Logo) {
            UIEvent.getInstance().sendEmpty(105);
        }
        //启动fvideo页面
        Context context = VoipContext.application;
        Intent intentFlutter = new FlutterIntentBuilder(FVideoActivity.class).build(context);
        intentFlutter.putExtra("page", "main");
        intentFlutter.putExtra("f_video_from", "f_incoming_call");
        context.startActivity(intentFlutter);
    }

    /**
     * flutter侧通话信息更新
     *
     * @param newCallInfo 新会议信息
     */
    @UiThread
    public void onFlutterCallUpdate(String newCallInfo) {
        VoipFacade.logCallNotice(LOG_TAG, "update flutter Call" + newCallInfo);
        if (TextUtils.isEmpty(newCallInfo)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(newCallInfo);
        FlutterConference update = new FlutterConference();
        // State comes from the "status" string through updateState; the other fields are read as
        // in onFlutterIncomingCall.
        update.updateState(jsonObject.getString("status"));
        update.conferenceId = jsonObject.getLongValue("cid");
        update.mediaType = jsonObject.getIntValue("media_type");
        update.callType = jsonObject.getIntValue("conf_type") == 0 ? Call.CallType.MULTI : Call.CallType.DOUBLE;
        update.isMeeting = jsonObject.getBooleanValue("is_meeting");
        update.encrypt = jsonObject.getBooleanValue("encrypt");
        // startTime is filled from the "duration" key, and updateCallNotification subtracts it
        // from the current time on DISCONNECTED.
        update.startTime = jsonObject.getLongValue("duration");
        // The call is merged before feedback is handled, so a DISCONNECTED update has already run
        // its teardown when the feedback report starts.
        updateCallInfo(update);

        JSONObject feedbackInfo = jsonObject.getJSONObject("feedbackInfo");
        // Feedback is reported only when the payload carries a "feedbackInfo" object.
        if (feedbackInfo != null) {
            new MeetingEndFeedbackReporter().reportFeedback(feedbackInfo, update.conferenceId);
        }
    }

    /**
     * 在Flutter引擎堆栈的相关资源被释放，如flutter引擎销毁
     */
    @AnyThread
    public void release() {
        VoipFacade.logCallNotice(LOG_TAG, "release");
        // callContext is cleared at once so later updates see no tracked call; the window and
        // service teardown is posted to the main thread because hide is a UI-thread method.
        setCallContext(null, "release");
        ThreadDispatcher.getInstance().postMain(FlutterCallLogic::releaseFloatAndService);
        MeetingFlutterApiHandler.getInstance().endCurrentCall();
        FlutterMeetingEngineManager.getInstance().release();
    }

    /**
     * Static so it can be posted as a method reference from release.
     */
    public static void releaseFloatAndService() {
        FlutterFloatWindow.getInstance().hide();
        FCallNotificationService.stopNotificationService();
    }

    /**
     * 更新icall call对象
     *
     * @param context   会议对象
     * @param direction 更新来源
     */
    public void setCallContext(@Nullable FlutterConference context, @NonNull String direction) {
        // Within this class callContext is only reassigned here, and each change is logged with
        // its source tag.
        callContext = context;
        VoipFacade.logCallNotice(LOG_TAG, "update flutter call" + callContext + "==contextFrom==" + direction);
    }

    /**
     * 更新Native侧缓存的Call信息与状态
     */
    @UiThread
    public final void updateCallInfo(FlutterConference newCallInfo) {
        // With no tracked call, a DISCONNECTED update still runs the teardown but is not stored;
        // any other state becomes the new callContext.
        if (callContext == null) {
            if (newCallInfo.state == Call.State.DISCONNECTED) {
                updateCallNotification(newCallInfo);
                return;
            }
            setCallContext(newCallInfo, "updateFlutterCallInfo");
            updateCallNotification(callContext);
        } else {
            // The tracked object is updated in place, state last, so references held elsewhere see
            // the new values.
            callContext.conferenceId = newCallInfo.conferenceId;
            callContext.mediaType = newCallInfo.mediaType;
            callContext.callType = newCallInfo.callType;
            callContext.isMeeting = newCallInfo.isMeeting;
            callContext.encrypt = newCallInfo.encrypt;
            callContext.incomingTime = newCallInfo.incomingTime;
            callContext.startTime = newCallInfo.startTime;
            // A repeated state stops here after the fields are copied, so the notification side
            // effects, such as the log upload, run once per state change.
            if (callContext.state == newCallInfo.state) {
                VoipFacade.logCallNotice(LOG_TAG, "Duplicate update call state");
                return;
            }
            callContext.state = newCallInfo.state;
            // Teardown runs before callContext is cleared and reads newCallInfo, whose startTime
            // was just copied into the tracked call.
            updateCallNotification(newCallInfo);
            if (newCallInfo.state == Call.State.DISCONNECTED) {
                setCallContext(null, "Call.State.DISCONNECTED");
            }
        }
    }

    /**
     * 退出匿名入会
     */
    public static void finishConfActivity() {
        // Static so it can be posted as a method reference after an anonymous meeting ends.
        AnonymousJoinConfLogic.getInstance().logoutAnonymous();
    }

    public FlutterConference getCallContext() {
        return callContext;
    }
}
