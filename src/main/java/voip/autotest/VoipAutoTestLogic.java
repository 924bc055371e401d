/*
 * Drives voice and video conference calls from remote test commands and reports their outcomes
 * back. onMessage takes the JSON in the c attribute of the first text element of an XML message
 * and checks func and action. dispatchAction then routes it to a handler. Each handler stores the
 * command's trace id in pendingTraceIds or pendingOperationTraceIds, keyed by action or by
 * operation and direction, then starts the call work, mostly posted to the main thread. The
 * listener callbacks later remove the matching trace id and send a JSON report through
 * VoipFacade.reportResult, so each stored id is reported at most once.
 */
package voip.autotest;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.voice.autotest.entity.ReportDataBean;
import com.baidu.hi.voice.autotest.entity.VoipAutoTestReportBean;
import com.baidu.hi.voice.booking.entity.JoinBookingMeetingData;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallDetail;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.MemberStateHelper;

import app.messaging.AudioModeNotifier;
import app.messaging.AudioModeProvider;
import app.messaging.ConferenceDbProvider;
import app.messaging.VoipFacade;
import app.messaging.ThreadDispatcher;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account2.AccountManager2;

import app.meeting.state2.VideoCallState;

import org.xmlpull.v1.XmlPullParser;

/**
 * Serves as the call, video state and audio mode listener whose callbacks complete the pending
 * reports.
 */
public class VoipAutoTestLogic implements ConferenceListeners.CallChangeListener, ConferenceListeners.VideoStateListener, AudioModeProvider.AudioModeListener {

  public static final String TAG = "VoipAutoTestLogic";

  public static final long APP_ID = 3950000132L;

  public static final boolean DEBUG_ENABLED = false;

  public static final String KEY_OP = "op";
  public static final String KEY_TRACE_ID = "traceid";
  public static final String KEY_FUNC = "func";
  public static final String KEY_ACTION = "action";
  public static final String KEY_PARAM = "param";
  public static final String KEY_ARG = "arg";
  public static final String KEY_CID = "cid";

  public static final String FUNC_VIDEO_CONF = "video_conf";
  public static final String FUNC_VOICE_CONF = "voice_conf";

  public static final String ACTION_CREATE = "create";
  public static final String ACTION_JOIN = "join";
  public static final String ACTION_CANCEL = "cancel";
  public static final String ACTION_QUIT = "quit";
  public static final String ACTION_OPERATION = "operation";
  public static final String MIC = "mic";
  public static final String CAMERA = "camera";
  public static final String MUTE = "mute";
  public static final String OPEN = "open";
  public static final int CODE_OK = 200;
  public static final int CODE_ERROR = 500;

  public static final String RESULT_SUCCESS = "success";

  public static final String MIC_MUTE_KEY = "mic_mute";
  public static final String MIC_OPEN_KEY = "mic_open";
  public static final String CAMERA_MUTE_KEY = "camera_mute";
  public static final String CAMERA_OPEN_KEY = "camera_open";


  /**
   * Created lazily with double-checked locking; volatile makes the fully built instance visible to
   * other threads.
   */
  public static volatile VoipAutoTestLogic instance;

  public static VoipAutoTestLogic getInstance() {
    if (instance == null) {
      synchronized (VoipAutoTestLogic.class) {
        if (instance == null) {
          instance = new VoipAutoTestLogic();
        }
      }
    }
    return instance;
  }

  // action -> trace id
  public final Map<String, String> pendingTraceIds = new ConcurrentHashMap<>();
  // mic/camera operation key -> trace id
  public final Map<String, String> pendingOperationTraceIds = new ConcurrentHashMap<>();

  /**
   * 创建会议
   */
  public final void handleCreate(@NonNull JSONObject paramObject, String func) {
    // The requested mic and camera flags are stored in AudioModeProvider.conferenceState before
    // the member list is read.
    setMediaConfig(paramObject);
    List<Long> confMembers = new ArrayList<>();
    // Expects uid_list to be present; each entry is read as a long, e.g. [101, 102] gives members
    // 101 and 102.
    JSONArray jsonArray = paramObject.getJSONArray("uid_list");
    for (int i = 0; i < jsonArray.size(); i++) {
      confMembers.add(jsonArray.getLongValue(i));
    }
    // Media type stays 0 for voice_conf and becomes 2 only for video_conf.
    int mediaType = 0;
    if (FUNC_VIDEO_CONF.equals(func)) {
      mediaType = 2;
    }
    // The trace id is saved before posting so onStateChange can find it once the call becomes
    // active or disconnects; a second create before then overwrites the first id.
    pendingTraceIds.put(ACTION_CREATE, paramObject.getString(KEY_TRACE_ID));
    // Copied into an effectively final local because the lambda cannot capture the reassigned
    // mediaType.
    int finalMediaType = mediaType;
    ThreadDispatcher.getInstance().postMain(() -> createMeeting(finalMediaType, confMembers));
  }

  /**
   * 加入语音会议
   */
  public final void handleJoinVoice(JSONObject paramObject) {
    // A missing or non-positive cid ends the command with no report, since no trace id is stored.
    long cid = paramObject.getLongValue(KEY_CID);
    if (cid <= 0) {
      return;
    }
    Call call = InCallPresenter.getInstance().getCall();
    // Only an incoming call is answered; otherwise nothing is stored or reported.
    if (call != null && call.getState() == Call.State.INCOMING) {
      pendingTraceIds.put(ACTION_JOIN, paramObject.getString(KEY_TRACE_ID));
      setMediaConfig(paramObject);
      CallDetail callDetail = InCallPresenter.getInstance().getCallHandler();
      ThreadDispatcher.getInstance().postMain(() -> {
        // A mic value of 0 maps to mute value 2 and any other value to 0, the same mapping
        // setMediaConfig uses.
        callDetail.setMute(false, paramObject.getIntValue(MIC) == 0 ? 2 : 0);
        // Double-type calls are answered by the current member's imid, others by slot code and
        // current call mode.
        if (call.isDoubleType()) {
          InCallPresenter.getInstance().answerCall(call.getCurrentMember().imid);
        } else {
          InCallPresenter.getInstance().answerCallWithMode(call.getSlotCode(), call.getCurrentCallMode());
        }
      });
    }
  }

  /**
   * 加入视频会议
   */
  public final void handleJoinVideo(@NonNull JSONObject paramObject) {
    long cid = paramObject.getLongValue(KEY_CID);
    if (cid <= 0) {
      return;
    }
    Call call = InCallPresenter.getInstance().getCall();
    // When a call is ringing, the current member's mic and camera state are set from the command
    // and pushed through the call handler before joining.
    if (call != null && call.getState() == Call.State.INCOMING) {
      CallDetail callDetail = InCallPresenter.getInstance().getCallHandler();
      ConferenceMember conferenceMember = ConferenceDbProvider.getInstance().getCurrentMember();
      conferenceMember.setMuteState(paramObject.getIntValue(MIC) == 0 ? 2 : 0);
      conferenceMember.setMuteMode(paramObject.getIntValue(CAMERA) == 0 ? 2 : 0);
      callDetail.onVideoMicStateChange(conferenceMember, "");
      callDetail.onVideoCameraStateChange(conferenceMember, "");
    }

    // Unlike voice join, these steps run whether or not a call is incoming.
    setMediaConfig(paramObject);
    pendingTraceIds.put(ACTION_JOIN, paramObject.getString(KEY_TRACE_ID));
    JoinBookingMeetingData data = new JoinBookingMeetingData();
    data.setConfId(String.valueOf(cid));
    // Joins with media type 2, the same value handleCreate uses for video_conf.
    data.setMediaType(2);
    ThreadDispatcher.getInstance().postMain(() -> joinMeeting(data));
  }

  public final void handleOperation(@NonNull JSONObject paramObject) {
    // An arg equal to mute closes the device; any other arg, including null, opens it.
    String op = paramObject.getString(KEY_OP);
    boolean close = MUTE.equals(paramObject.getString(KEY_ARG));
    String traceId = paramObject.getString(KEY_TRACE_ID);
    if (MIC.equals(op)) {
      // The key records both device and direction so onMuteChanged or reportMemberState can match
      // the confirming event, e.g. op mic with arg mute is stored under mic_mute.
      pendingOperationTraceIds.put(close ? MIC_MUTE_KEY : MIC_OPEN_KEY, traceId);
      InCallPresenter.getInstance().setMute(close);
    } else if (CAMERA.equals(op)) {
      pendingOperationTraceIds.put(close ? CAMERA_MUTE_KEY : CAMERA_OPEN_KEY, traceId);
      // Unlike the other handlers, mic and camera changes are issued directly on the calling
      // thread.
      InCallPresenter.getInstance().switchCameraSelf(close ? 32 : 16);
    }
  }

  /**
   * 取消会议
   */
  public final void handleCancel(@NonNull JSONObject paramObject) {
    Call call = InCallPresenter.getInstance().getCall();
    long cid = paramObject.getLongValue(KEY_CID);
    // Cancel applies only when cid is positive and equals the current call's id; the success
    // report comes when the call disconnects.
    if (cid > 0 && call != null && cid == call.getCallId()) {
      pendingTraceIds.put(ACTION_CANCEL, paramObject.getString(KEY_TRACE_ID));
      ThreadDispatcher.getInstance().postMain(VoipAutoTestLogic::quitMeeting);
    }
  }

  /**
   * 退出会议
   */
  public final void handleQuit(@NonNull JSONObject paramObject) {
    // Quit has no cid check and is stored unconditionally; its report is sent once onStateChange
    // sees DISCONNECTED.
    pendingTraceIds.put(ACTION_QUIT, paramObject.getString(KEY_TRACE_ID));
    ThreadDispatcher.getInstance().postMain(VoipAutoTestLogic::quitConference);
  }

  public void onMessage(String message) {
    // Every raw message is logged before parsing, including ones rejected later.
    VoipFacade.logCallNotice(TAG, message);

    JSONObject json = parseJsonFromXml(message);
    // Null means the XML or its JSON failed to parse, or there was no text element.
    if (json == null) {
      return;
    }
    String func = json.getString(KEY_FUNC);
    String action = json.getString(KEY_ACTION);
    if (TextUtils.isEmpty(action) || TextUtils.isEmpty(func)) {
      return;
    }
    // Only voice_conf and video_conf commands are handled.
    if (!FUNC_VIDEO_CONF.equals(func) && !FUNC_VOICE_CONF.equals(func)) {
      return;
    }
    // A missing param object makes dispatchAction return without doing anything.
    JSONObject param = json.getJSONObject(KEY_PARAM);
    dispatchAction(action, param, func);
  }

  public final void dispatchAction(@NonNull String action, JSONObject paramObject, String func) {
    if (paramObject == null) {
      return;
    }
    // Unknown actions match no case and are dropped without a report.
    switch (action){
      case ACTION_CREATE:
        handleCreate(paramObject, func);
        break;
      case ACTION_JOIN:
        if (FUNC_VIDEO_CONF.equals(func)) {
          handleJoinVideo(paramObject);
        } else {
          handleJoinVoice(paramObject);
        }
        break;
      case ACTION_CANCEL:
        handleCancel(paramObject);
        break;
      case ACTION_OPERATION:
        handleOperation(paramObject);
        break;
      case ACTION_QUIT:
        handleQuit(paramObject);
        break;
    }
  }


  /**
   * Scans start tags in order and returns the JSON parsed from the c attribute of the first text
   * tag, reading no further. Parser or JSON errors are logged and give null, as does a document
   * with no text tag.
   */
  public final JSONObject parseJsonFromXml(String xml) {
    try {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(new StringReader(xml));
      int event = parser.getEventType();
      while (event != XmlPullParser.END_DOCUMENT) {
        switch (event) {
          case XmlPullParser.START_TAG:
            if ("text".equals(parser.getName())) {
              return JSON.parseObject(parser.getAttributeValue(null, "c"));
            }
            break;
        }
        event = parser.next();
      }
    } catch (Exception e) {
      VoipFacade.logCallError(TAG, "", e);
    }
    return null;
  }

  /**
   * Serializes a report bean to a JSON string; cid is written as a string inside the data object,
   * and buildSimpleReport leaves arg and op null.
   */
  public final String buildReport(String action, long cid, int code, String errMsg, String traceId, String arg, String op) {
    VoipAutoTestReportBean bean = new VoipAutoTestReportBean();
    bean.setAction(action);
    bean.setCode(code);
    bean.setTraceid(traceId);
    bean.setErrMsg(errMsg);
    ReportDataBean dataBean = new ReportDataBean();
    dataBean.setCid(String.valueOf(cid));
    bean.setData(dataBean);
    bean.setArg(arg);
    bean.setOp(op);
    return JSON.toJSON(bean).toString();
  }

  public final String buildSimpleReport(String action, long cid, int code, String errMsg, String traceId) {
    return buildReport(action, cid, code, errMsg, traceId, null, null);
  }


  @Override
  public void onStateChange(Call call) {
    if (call == null) {
      return;
    }

    // ACTIVE or CONNECTED completes pending create and join commands with success, and both can be
    // reported from one state change.
    if (call.getState() == Call.State.ACTIVE || call.getState() == Call.State.CONNECTED) {
      if (!TextUtils.isEmpty(pendingTraceIds.get(ACTION_CREATE))) {
        // remove returns the id and clears it, so a later state change cannot report the same
        // command again.
        String data = buildSimpleReport(ACTION_CREATE, call.getCallId(), CODE_OK, RESULT_SUCCESS, pendingTraceIds.remove(ACTION_CREATE));
        VoipFacade.reportResult(data);
      }
      if (!TextUtils.isEmpty(pendingTraceIds.get(ACTION_JOIN))) {
        String data = buildSimpleReport(ACTION_JOIN, call.getCallId(), CODE_OK, RESULT_SUCCESS, pendingTraceIds.remove(ACTION_JOIN));
        VoipFacade.reportResult(data);
      }
    } else {
      // On DISCONNECTED, create and join count as failures with the call's active state code as
      // errMsg, while cancel and quit count as success. Any other state leaves pending ids in
      // place.
      if (call.getState() == Call.State.DISCONNECTED) {
        if (!TextUtils.isEmpty(pendingTraceIds.get(ACTION_CREATE))) {
          String data = buildSimpleReport(ACTION_CREATE, call.getCallId(), CODE_ERROR, String.valueOf(call.getActiveStateCode()), pendingTraceIds.remove(ACTION_CREATE));
          VoipFacade.reportResult(data);
        }
        if (!TextUtils.isEmpty(pendingTraceIds.get(ACTION_JOIN))) {
          String data = buildSimpleReport(ACTION_JOIN, call.getCallId(), CODE_ERROR, String.valueOf(call.getActiveStateCode()), pendingTraceIds.remove(ACTION_JOIN));
          VoipFacade.reportResult(data);
        }
        if (!TextUtils.isEmpty(pendingTraceIds.get(ACTION_CANCEL))) {
          String data = buildSimpleReport(ACTION_CANCEL, call.getCallId(), CODE_OK, RESULT_SUCCESS, pendingTraceIds.remove(ACTION_CANCEL));
          VoipFacade.reportResult(data);
        }
        if (!TextUtils.isEmpty(pendingTraceIds.get(ACTION_QUIT))) {
          String data = buildSimpleReport(ACTION_QUIT, call.getCallId(), CODE_OK, RESULT_SUCCESS, pendingTraceIds.remove(ACTION_QUIT));
          VoipFacade.reportResult(data);
        }
      }
    }
  }

  @Override
  public void onMuteChanged(boolean isMute, int muteMode) {
    Call call = InCallPresenter.getInstance().getCall();
    if (call == null) {
      return;
    }
    long cid = call.getCallId();
    String traceId = null;
    String arg = null;
    String op = null;
    // Only mic directions are matched here: muteMode 2 completes a pending mute and muteMode 0 a
    // pending open; camera ids wait for reportMemberState.
    if (muteMode == 2 && !TextUtils.isEmpty(pendingOperationTraceIds.get(MIC_MUTE_KEY))) {
      traceId = pendingOperationTraceIds.remove(MIC_MUTE_KEY);
      arg = MUTE;
      op = MIC;
    } else if (muteMode == 0 && !TextUtils.isEmpty(pendingOperationTraceIds.get(MIC_OPEN_KEY))) {
      traceId = pendingOperationTraceIds.remove(MIC_OPEN_KEY);
      arg = OPEN;
      op = MIC;
    }
    if (traceId != null) {
      String report = buildReport(ACTION_OPERATION, cid, CODE_OK, RESULT_SUCCESS, traceId, arg, op);
      VoipFacade.reportResult(report);
    }
  }

  @Override
  public void onVideoMicStateChange(ConferenceMember member, String source) {
    reportMemberState(member, source);
  }

  @Override
  public void onVideoCameraStateChange(ConferenceMember member, String source) {
    reportMemberState(member, source);
  }

  public void reportMemberState(ConferenceMember member, String source) {
    Call call = InCallPresenter.getInstance().getCall();
    // Only events about the signed-in user, whose imid equals the account's user id, can complete
    // a pending operation.
    if (call == null || member == null || member.imid != AccountManager2.getInstance().getUserIdValue()) {
      return;
    }
    long cid = call.getCallId();
    String traceId = null;
    String arg = null;
    String op = null;
    // The mic direction is chosen by member.isModerator(): true completes a pending mic mute,
    // false a pending mic open.
    if (member.isModerator() && !TextUtils.isEmpty(pendingOperationTraceIds.get(MIC_MUTE_KEY))) {
      traceId = pendingOperationTraceIds.remove(MIC_MUTE_KEY);
      arg = MUTE;
      op = MIC;
    } else if (!member.isModerator() && !TextUtils.isEmpty(pendingOperationTraceIds.get(MIC_OPEN_KEY))) {
      traceId = pendingOperationTraceIds.remove(MIC_OPEN_KEY);
      arg = OPEN;
      op = MIC;
    }
    if (traceId != null) {
      String report = buildReport(ACTION_OPERATION, cid, CODE_OK, RESULT_SUCCESS, traceId, arg, op);
      VoipFacade.reportResult(report);
    }

    // The camera is checked separately, so one event can send both a mic and a camera report;
    // isMuteModeOn picks mute or open.
    String cameraTraceId = null;
    if (member.isMuteModeOn() && !TextUtils.isEmpty(pendingOperationTraceIds.get(CAMERA_MUTE_KEY))) {
      cameraTraceId = pendingOperationTraceIds.remove(CAMERA_MUTE_KEY);
      arg = MUTE;
      op = CAMERA;
    } else if (!member.isMuteModeOn() && !TextUtils.isEmpty(pendingOperationTraceIds.get(CAMERA_OPEN_KEY))) {
      cameraTraceId = pendingOperationTraceIds.remove(CAMERA_OPEN_KEY);
      arg = OPEN;
      op = CAMERA;
    }
    if (cameraTraceId != null) {
      String report = buildReport(ACTION_OPERATION, cid, CODE_OK, RESULT_SUCCESS, cameraTraceId, arg, op);
      VoipFacade.reportResult(report);
    }
  }

  /**
   * Used for cancel; ends the current call through the presenter.
   */
  public static void quitMeeting() {
    InCallPresenter.getInstance().endCall();
  }

  /**
   * Starts a meeting with the given media type and members; the other arguments are the same for
   * every test meeting.
   */
  public static void createMeeting(int type, List<Long> confMembers) {
    InCallPresenter.getInstance().startMeeting(type, 0L, confMembers, null, null, 0,
        false, 1, "自动化测试会议");
  }

  public static void joinMeeting(JoinBookingMeetingData data) {
    InCallPresenter.getInstance().getCallHandler().joinExistedMultiConf(data, "测试默认主题", 0);
  }

  /**
   * Used for quit; unlike quitMeeting, it ends the call with explicit reason arguments.
   */
  public static void quitConference() {
    InCallPresenter.getInstance().endCallWithReason(1, false, false);
  }


  @Override
  public void onMemberAudioChanged(ConferenceMember member, boolean isEnableMicButton, boolean isEnableCameraButton) {
    // Forwards member changes to MemberStateHelper, passing this listener as the target.
    MemberStateHelper.notifyMemberStateChanged(this, member, isEnableMicButton, isEnableCameraButton);
  }

  @Override
  public void updateVideoDingState(boolean isPopup) {
    // Forwards the popup flag to MemberStateHelper as a mute change.
    MemberStateHelper.notifyMuteChanged(this, isPopup);
  }

  @Override
  public void onStreamChanged(long memberId, boolean isStart) {
    // Forwards stream start and stop for a member to MemberStateHelper.
    MemberStateHelper.notifyDurationChanged(this, memberId, isStart);
  }

  /**
   * Mode changes need no action here; only switching is forwarded.
   */
  @Override
  public void onAudioModeChanged(int mode) {
  }

  @Override
  public void onAudioModeSwitching(int mode) {
    AudioModeNotifier.notifyAudioMode(this, mode);
  }

  /**
   * Publishes a new VideoCallState as AudioModeProvider.conferenceState, replacing any earlier
   * one.
   */
  public final void setMediaConfig(@NonNull JSONObject paramObject) {
    VideoCallState newState = new VideoCallState();
    // A mic of 0 gives mediaType 2, else 0; a nonzero camera gives callMode 0, else 2. E.g. mic 1
    // and camera 0 yield mediaType 0 and callMode 2.
    newState.mediaType = paramObject.getIntValue(MIC) == 0 ? 2 : 0;
    newState.callMode = paramObject.getIntValue(CAMERA) != 0 ? 0 : 2;
    newState.joinResult = 4;
    AudioModeProvider.conferenceState = newState;
  }
}
