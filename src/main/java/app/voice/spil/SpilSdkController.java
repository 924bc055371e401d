/*
 * Connects the app's call layer to the SpilVoiceModule voice SDK. Each SdkCallBridge method logs
 * its arguments through VoipFacade, forwards them to one SDK call and mostly returns that call's
 * int code. sendMessage builds an outgoing call from the Call's members, leaving out the current
 * member, and gives each callee a strategy list. Reject, cancel and hang-up run on
 * ThreadDispatcher's serial queue after 500 ms and return 0 at once. Account updates share one
 * static lock, whether they run directly or through that same serial queue.
 */
package app.voice.spil;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.SdkCallBridge;
import com.baidu.hi.voice.utils.SpilVoipConstant;
import com.baidu.speech.spil.sdk.comm.CallStrategyType;
import com.baidu.speech.spil.sdk.comm.CalleeStrategyInfo;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import com.baidu.speech.spil.sdk.comm.UserInfo;

import app.messaging.ConferenceDbProvider;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;

public class SpilSdkController implements SdkCallBridge {
    public static final String logTag = "SpilSdkController";
    //更新账户时使用的锁对象
    public static final Object lock = new Object();
    /**
     * volatile makes a thread that skips the synchronized block still see a fully built controller
     * once the field is set.
     */
    public static volatile SpilSdkController instance;


    /**
     * Double-checked locking: the second null check inside the class lock stops two threads that
     * both passed the first check from each creating a controller.
     */
    public static SpilSdkController getInstance() {
        if (instance == null) {
            synchronized (SpilSdkController.class) {
                if (instance == null) {
                    instance = new SpilSdkController();
                }
            }
        }
        return instance;
    }


    /**
     * Static pass-throughs that return the SDK's code unchanged; nothing here enforces calling
     * create before destroy or before any other method.
     */
    public static int create() {
        return SpilVoiceModule.sdkCreate();
    }

    public static int destroy() {
        return SpilVoiceModule.sdkDestroy();
    }

    @Override
    public int getState() {
        // Forwards to sdkRegiste and returns its result unchanged.
        return SpilVoiceModule.sdkRegiste();
    }


    public int unregister() {
        return SpilVoiceModule.sdkUnRegiste();
    }

    public static String getVersion() {
        return SpilVoiceModule.sdkGetVersion();
    }

    public static int setMultiPathCapability(boolean isEnbable) {
        return SpilVoiceModule.sdkSetMultiPathCapability(isEnbable);
    }

    /** The call network setting: calls may use more than one network path; true when the SDK took it. */
    public static boolean setVoipNetEnabled(boolean enabled) {
        // True only when the SDK returns 0; any other code, including a positive one, gives false.
        return setMultiPathCapability(enabled) == 0;
    }

    // 更新账户
    public static void updateAccount() {
        // Holding the shared lock keeps two updates from overlapping even when one comes from the
        // serial queue and one is called directly. Exceptions are logged and swallowed, so callers
        // never learn of a failure.
        synchronized (lock) {
            try {
                SpilVoiceModule.sdkUpdateAccount();
            } catch (Exception e) {
                VoipFacade.logCallError(logTag, "sdkUpdateAccount error", e);
            }
        }
    }

    /**
     * 异步更新账户
     */
    public void updateAccountAsync() {
        // Returns at once; the update joins the same serial queue as the delayed reject, cancel
        // and hang-up tasks, so it runs in order with them.
        ThreadDispatcher.getInstance().postSerial(() -> {
            SpilSdkController.updateAccount();
        });
    }

    /**
     * 核心是sdkMakeCall
     * 呼叫除本人以外的所有成员
     */
    @Override
    public int sendMessage(int dataType, byte[] mediaData, Call call, String pstnCallerNum) {
        VoipFacade.logCallInfo(logTag, "sdkMakeCall" + call.getCallInfo().toString());
        List<ConferenceMember> memberList = new ArrayList<>();
        // Keeps every member whose imid differs from the current member's. For example, members 1,
        // 2 and 3 with current member 2 leave 1 and 3, so size is 2.
        for (ConferenceMember member : call.getMembers()) {
            if (member.imid != ConferenceDbProvider.getInstance().getCurrentMember().imid) {
                memberList.add(member);
            }
        }
        int size = memberList.size();
        // userInfoArray and calleeStrategyInfoArray are parallel: index i of each describes
        // memberList entry i.
        UserInfo[] userInfoArray = new UserInfo[size];
        CalleeStrategyInfo[] calleeStrategyInfoArray = new CalleeStrategyInfo[size];

        for (int i = 0; i < size; i++) {
            ConferenceMember member = memberList.get(i);
            String userName = String.valueOf(member.imid);
            String userPhoneNum;
            // A blank or missing phone number is sent as an empty string, so UserInfo never
            // receives null here.
            if (StringCheckUtils.isNotBlank(member.phoneNum)) {
                userPhoneNum = member.phoneNum;
            } else {
                userPhoneNum = "";
            }
            userInfoArray[i] = new UserInfo(userName, userPhoneNum);

            VoipFacade.logCallInfo(logTag, "sdkMakeCall:userName" + userName + "userPhoneNum" + userPhoneNum);

            CallStrategyType[] callStrategyTypesArray;
            // channelType -1 gets four strategies, with types 0, 1, 2 and 5. Any other value gets
            // the single type 3. The count passed to CalleeStrategyInfo is therefore 4 or 1.
            if (member.channelType == -1) {
                CallStrategyType callStrategyType1 = new CallStrategyType(0, 0);
                CallStrategyType callStrategyType2 = new CallStrategyType(1, 0);
                CallStrategyType callStrategyType3 = new CallStrategyType(2, 0);
                CallStrategyType callStrategyType4 = new CallStrategyType(5, 0);
                callStrategyTypesArray = new CallStrategyType[]{callStrategyType1, callStrategyType2, callStrategyType3, callStrategyType4};
            } else {
                CallStrategyType callStrategyType1 = new CallStrategyType(3, 0);
                callStrategyTypesArray = new CallStrategyType[]{callStrategyType1};
            }
            calleeStrategyInfoArray[i] = new CalleeStrategyInfo(callStrategyTypesArray, callStrategyTypesArray.length);
        }

        // Built from the filtered list, so the message context also leaves out the current member.
        String msgContext = call.buildMsgContext(memberList);

        // The PSTN caller line ends with CRLF and is appended only when a number is given.
        if (!TextUtils.isEmpty(pstnCallerNum)) {
            msgContext += "pstn_caller_num:" + pstnCallerNum + "\r\n";
        }
        // mediaData is sent only when the call asks for it; otherwise an empty array is passed.
        // The channel count is derived from dataType in either case.
        if (call.shouldSendMediaData()) {
            return SpilVoiceModule.sdkMakeCall(call.getCallId(), msgContext, userInfoArray, calleeStrategyInfoArray, SpilVoipConstant.resolveChannelCount(dataType), mediaData, 0);
        } else {
            return SpilVoiceModule.sdkMakeCall(call.getCallId(), msgContext, userInfoArray, calleeStrategyInfoArray, SpilVoipConstant.resolveChannelCount(dataType), new byte[0], 0);
        }

    }

    /**
     * 加入会议
     */
    @Override
    public int sendMediaData(long roomId, String messageContext, int mediaFlag, @NonNull byte[] mediaData) {
        VoipFacade.logCallInfo(logTag, "sdkJoinConf:: roomId:" + roomId + " msgContext: " + messageContext);
        return SpilVoiceModule.sdkJoinConf(roomId, messageContext, mediaFlag, mediaData);
    }


    /**
     * 踢人
     */
    @Override
    public int inviteUsers(int callId, String messageContext, UserInfo[] puids) {
        VoipFacade.logCallInfo(logTag, "sdkKickParty:: callIndex: " + callId + " msgContext: " + messageContext + " calleeInfoArray.size:" + puids.length);
        // puids.length is read for the log line, so a null array throws before sdkKickParty is
        // reached.
        return SpilVoiceModule.sdkKickParty(callId, messageContext, puids);
    }

    @Override
    public int sendData(int callId, String messageContext, int mediaFlag, @NonNull byte[] buf) {
        VoipFacade.logCallInfo(logTag, "sdkAcceptCall:: callIndex: " + callId + " msgContext: " + messageContext + " mediaFlag: " + mediaFlag);
        return SpilVoiceModule.sdkAcceptCall(callId, messageContext, mediaFlag, buf);
    }

    @Override
    public int leaveChannel(int callId, String messageContext) {
        VoipFacade.logCallInfo(logTag, "sdkReleaseConf:: callIndex:" + callId + " msgContext: " + messageContext);
        return SpilVoiceModule.sdkReleaseConf(callId, messageContext);
    }

    @Override
    public int joinChannel(int callId, String messageContext) {
        VoipFacade.logCallInfo(logTag, "sdkRejectCall:: callIndex: " + callId + " msgContext: " + messageContext);
        // The 0 returned here does not reflect the SDK's reject result, which is never passed
        // back. The task runs at least 500 ms later on the serial queue.
        ThreadDispatcher.getInstance().postSerialDelayed(() -> {
            doRejectCall(callId, messageContext);
        }, 500L);
        return 0;
    }

    /**
     * 延迟500毫秒后撤销电话
     */
    @Override
    public int closeChannel(int callId, String messageContext) {
        VoipFacade.logCallInfo(logTag, "sdkCancelCall:: callIndex: " + callId + " msgContext: " + messageContext);
        // As with reject, the caller gets 0 before the SDK is called, and the SDK's code is
        // dropped.
        ThreadDispatcher.getInstance().postSerialDelayed(() -> {
            doCancelCall(callId, messageContext);
        }, 500L);
        return 0;
    }

    /**
     * 添加新成员
     */
    @Override
    public int callUsers(int callId, String messageContext, UserInfo[] puids, CalleeStrategyInfo[] sdkStrategys, int existCalleeNum) {

        VoipFacade.logCallInfo(logTag, "sdkAddParty:: callIndex: "
                + callId
                + " msgContext: "
                + messageContext
                + " calleeInfoArray.size:"
                + puids.length
                + " calleeStrategyArray.size:"
                + sdkStrategys.length
                + " mediaFlag: " + existCalleeNum);

        // Both arrays reach the SDK as given; the caller must keep them the same length and
        // aligned by index.
        return SpilVoiceModule.sdkAddParty(callId, messageContext, puids, sdkStrategys, existCalleeNum);
    }

    /**
     * 延迟500毫秒后挂断电话
     */
    @Override
    public int hangUp(int callIndex, String msgContext) {
        VoipFacade.logCallInfo(logTag, "sdkHangupCall:: callIndex: " + callIndex + " msgContext: " + msgContext);
        // Returns 0 before the hang-up happens; the SDK's return code is not read.
        ThreadDispatcher.getInstance().postSerialDelayed(() -> {
            doHangupCall(callIndex, msgContext);
        }, 500L);
        return 0;
    }

    /**
     * 拒绝电话
     */
    public static void doRejectCall(int callId, String messageContext) {
        // Calls the SDK immediately with no delay. It is the body of the delayed task queued by
        // joinChannel.
        SpilVoiceModule.sdkRejectCall(callId, messageContext);
    }

    public static void doHangupCall(int callIndex, String msgContext) {
        // Immediate hang-up, run by the delayed task queued in hangUp.
        SpilVoiceModule.sdkHangupCall(callIndex, msgContext);
    }

    /**
     * 撤销电话
     */
    public static void doCancelCall(int callId, String messageContext) {
        // Immediate cancel, run by the delayed task queued in closeChannel.
        SpilVoiceModule.sdkCancelCall(callId, messageContext);
    }

}
