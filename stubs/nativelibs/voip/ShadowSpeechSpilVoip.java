package nativelibs.voip;

import com.baidu.speech.spil.sdk.comm.CalleeStrategyInfo;
import com.baidu.speech.spil.sdk.comm.PhoneConstants;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.UserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the voice engine's native libraries (libspeechSpilVoip_app and librtnclient, the
 * natives of com.baidu.speech.spil.sdk.comm.SpeechSpilVoip). No media flows. The engine keeps its
 * calls by call index and reports their progress on its own thread through SpeechSpilVoip's static
 * callbacks, as the native engine does: registering the account is answered registered; a call it
 * makes is calling until the other party answers; joining a room and accepting an incoming call
 * connect; hanging up, cancelling, refusing or leaving a call disconnects it. What the other party
 * and the media server do (an incoming call, ringing, answering, hanging up) comes from outside the
 * engine: a test plays it with {@link #incomingCall} and the same callbacks. The other natives return
 * default values.
 */
@Implements(className = "com.baidu.speech.spil.sdk.comm.SpeechSpilVoip")
public class ShadowSpeechSpilVoip {

    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "voip-engine");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger INDEXES = new AtomicInteger();
    /** The engine's calls: call index to room id. */
    private static final Map<Integer, Long> CALLS = new ConcurrentHashMap<>();

    private static final int CALLING = PhoneConstants.CallState.SPIL_SDK_CALL_STATE_CALLING;
    private static final int CONNECTED = PhoneConstants.CallState.SPIL_SDK_CALL_STATE_CONNECTED;
    private static final int DISCONNECTED = PhoneConstants.CallState.SPIL_SDK_CALL_STATE_DISCONNECTED;

    @Implementation
    protected static int sdkRegiste() {
        ENGINE.execute(() -> SpeechSpilVoip.onRegistState(PhoneConstants.RegisterState.SPIL_SDK_ACCOUNT_REGISTER_SUCCESS));
        return 0;
    }

    @Implementation
    protected static int sdkUnRegiste() {
        ENGINE.execute(() -> SpeechSpilVoip.onRegistState(PhoneConstants.RegisterState.SPIL_SDK_ACCOUNT_UNREGISTER_SUCCESS));
        return 0;
    }

    @Implementation
    protected static int sdkMakeCall(long mediaid, String caller, UserInfo[] userArray, CalleeStrategyInfo[] strategyArray,
            int callType, byte[] data, int dataSize) {
        return open(mediaid, CALLING);
    }

    @Implementation
    protected static int sdkJoinConf(long roomId, String confId, int liveType, byte[] data, int length, boolean videoAutoStart,
            boolean audioAutoStart, int mediaType, int videoBandWidth, String sipServerUrl) {
        return open(roomId, CONNECTED);
    }

    @Implementation
    protected static int sdkAcceptCall(int callIndex, String mediaid, int callType, byte[] data, int dataSize) {
        return report(callIndex, CALLS.get(callIndex), CONNECTED);
    }

    @Implementation
    protected static int sdkHangupCall(int callIndex, String mediaid) {
        return report(callIndex, CALLS.remove(callIndex), DISCONNECTED);
    }

    @Implementation
    protected static int sdkCancelCall(int callIndex, String mediaid) {
        return report(callIndex, CALLS.remove(callIndex), DISCONNECTED);
    }

    @Implementation
    protected static int sdkRejectCall(int callIndex, String mediaid) {
        return report(callIndex, CALLS.remove(callIndex), DISCONNECTED);
    }

    @Implementation
    protected static int sdkReleaseConf(int callIndex, String confId) {
        return report(callIndex, CALLS.remove(callIndex), DISCONNECTED);
    }

    /**
     * The engine's signalling server brings it a call from another party (a test plays this): the
     * call gets an index and the app is told. Returns the index.
     */
    public static int incomingCall(long roomId, String from) {
        int callIndex = INDEXES.incrementAndGet();
        CALLS.put(callIndex, roomId);
        ENGINE.execute(() -> SpeechSpilVoip.onIncomingCall(callIndex, roomId, from));
        return callIndex;
    }

    private static int open(long roomId, int state) {
        int callIndex = INDEXES.incrementAndGet();
        CALLS.put(callIndex, roomId);
        return report(callIndex, roomId, state) == 0 ? callIndex : PhoneConstants.SPIL_API_ERROR_OTHER_ERROR_FAILED;
    }

    /** The call's new state, told on the engine's thread; a call the engine doesn't hold is refused. */
    private static int report(int callIndex, Long roomId, int state) {
        if (roomId == null) {
            return PhoneConstants.SPIL_API_ERROR_CANT_FIND_CALL_CHANNEL;
        }
        ENGINE.execute(() -> SpeechSpilVoip.onCallState(callIndex, roomId, state, PhoneConstants.CallStateReason.SPIL_SDK_CALL_STATE_REASON_SUCCESS));
        return 0;
    }
}
