/*
 * Turns each speech and call SDK phone event into a named Flutter channel call whose argument is a
 * map, a list or null. sendEvent sends each such call through runOnMainThread. Events raised on
 * SDK threads are posted to the main looper, while main-thread events go straight out. Log
 * messages take a separate path: printLog either sends them over the channel or, once
 * startLogThread has stored a static callback and its handler thread, posts them to that thread
 * for logNative. Renderer objects are converted to texture ids through the registrar passed in at
 * construction.
 */
package app.jallevan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.baidu.jallevan.utils.Logger2;
import com.baidu.speech.spil.sdk.comm.AsrInfo;
import com.baidu.speech.spil.sdk.comm.AsrResultMsg;
import com.baidu.speech.spil.sdk.comm.AudioStatisticsInfo;
import com.baidu.speech.spil.sdk.comm.IPhoneEventHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.MethodChannel;

public class JallevanPhoneEventHandler implements IPhoneEventHandler {

    public static final String TAG = "[FLUTTER] JalleVanPhoneEventHandler";

    /**
     * Bound to the main looper, so posted runnables execute on the thread that Flutter channel
     * calls must be made from.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Used only to turn renderer objects into texture ids for the remote-render events.
     */
    public final JalleVanEnginePlugin textureRegistrar;

    /**
     * Static, so the log thread and callback installed by startLogThread are shared by every
     * instance.
     */
    public static Handler logHandler;

    /**
     * Checked only in onPrintLog; when false, SDK log lines are dropped before either log path is
     * chosen.
     */
    public AtomicBoolean logEnabled = new AtomicBoolean(true);

    public static EventSender logCallback;

    public final MethodChannel channel;

    public JallevanPhoneEventHandler(MethodChannel channel, JalleVanEnginePlugin textureRegistrar) {
        this.channel = channel;
        this.textureRegistrar = textureRegistrar;
    }

    /**
     * Every outgoing event and log map ends up here; callers are expected to be on the main thread
     * already.
     */
    private void invokeChannel(String name, Object args) {
        channel.invokeMethod(name, args);
    }

    public final void runOnMainThread(Runnable runnable){
        // Comparing loopers tells whether the caller is already on the main thread. If so, the
        // runnable runs synchronously before this method returns; otherwise it runs later, in
        // posting order.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public final void sendEvent(final String name, final Object event) {
        // The lambda captures name and event, so when the call is posted, a map argument must not
        // be changed afterwards.
        runOnMainThread(() -> invokeChannel(name, event));
    }

    public static void startLogThread(EventSender callback){
        // Each call starts a new handler thread and replaces the static handler and callback; the
        // handler is assigned before the callback, which is what printLog tests.
        HandlerThread thread = new HandlerThread("jallevan_log_thread");
        thread.start();
        logHandler = new Handler(thread.getLooper());
        logCallback = callback;
    }

    public void printLog(int logLevel, final String tag, final String message) {

        // A null callback means startLogThread has not run, so the message is wrapped in a map
        // with logLevel, tag and logMessage keys and sent over the channel on the main thread.
        if(logCallback == null){
            Map<String, Object> event = new HashMap<>();
            event.put("logLevel", logLevel);
            event.put("tag", tag);
            event.put("logMessage", message);
            runOnMainThread(() -> sendPrintLog(event));
        }else {
            // Otherwise the three values are posted to the log thread, which hands them to the
            // callback there instead of using the channel.
            logHandler.post(() -> logNative(logLevel, tag, message));
        }
    }

    public void sendArReleased(){
        sendEvent("onARReleased", null);
    }

    public void sendArError(String msg){
        // These AR helpers are not interface callbacks, but they share the same sendEvent routing.
        Map<String, Object> event = new HashMap<>();
        event.put("msg", msg);
        sendEvent("onARError", event);
    }

    public void sendArSetupResult(boolean isSuccess){
        Map<String, Object> event = new HashMap<>();
        event.put("isSuccess", isSuccess);
        sendEvent("onARSetupResult", event);
    }

    @Override
    public void onAudioAsrReult(int callIndex, AsrResultMsg asrResultMsg) {

        Map<String, Object> event = new HashMap<>();
        event.put("callIndex", callIndex);
        // The result is nested: the outer map holds callIndex and a content map, and that map
        // holds the metadata plus two lists of per-entry maps under content and contentRefined.
        Map<String, Object> content = new HashMap<>();
        content.put("userName", asrResultMsg.userName);
        content.put("startTime", asrResultMsg.startTime);
        content.put("endTime", asrResultMsg.endTime);
        content.put("endFlag", asrResultMsg.endFlag);
        content.put("textId", asrResultMsg.textId);
        // Null entries in the result arrays are skipped
        ArrayList<Object> asrList = new ArrayList<>();
        for (AsrInfo info : asrResultMsg.asrInfo) {
            if (info != null) {
                asrList.add(info.toMap());
            }
        }
        ArrayList<Object> refinedList = new ArrayList<>();
        for (AsrInfo info : asrResultMsg.asrRefinedInfo) {
            if (info != null) {
                refinedList.add(info.toMap());
            }
        }
        content.put("content", asrList);
        content.put("contentRefined", refinedList);
        event.put("content", content);
        sendEvent("onAsrResultMsg", event);

    }

    @Override
    public void onCallState(int callIndex, long roomID, int callState, int callReason) {

        Map<String, Object> event = new HashMap<>();
        event.put("callIndex", callIndex);
        event.put("roomId", roomID);
        event.put("callState", callState);
        event.put("callStateReason", callReason);
        sendEvent("onCallState", event);

    }

    @Override
    public void onAudioMediaState(int callIndex, int ret) {

        Map<String, Object> event = new HashMap<>();
        // The first argument is sent under mediaEventType, not callIndex, and the return code
        // under value.
        event.put("mediaEventType", callIndex);
        event.put("value", ret);
        sendEvent("onAudioMediaState", event);

    }


    @Override
    @Deprecated
    public void onVideoRemotePartyChanged(Object render, final String userName, final int videoWidth, final int videoHeight, final int type) {
        Map<String, Object> event = new HashMap<>();
        // The renderer object cannot be encoded for the channel, so it is replaced by the texture
        // id the registrar reports for it.
        event.put("textureId", textureRegistrar.getTextureIdForRenderer(render));
        event.put("userName", userName);
        event.put("videoWidth", videoWidth);
        event.put("videoHeight", videoHeight);
        event.put("type", type);
        sendEvent("onVideoMediaRemoteRenderUserChanged", event);

    }

    @Override
    public void onOrderListChanged(int callIndex) {

        Map<String, Object> event = new HashMap<>();
        event.put("callIndex", callIndex);
        sendEvent("onOrderListChanged", event);

    }

    @Override
    public void onMainSpeakerChanged(String userName) {

        Map<String, Object> event = new HashMap<>();
        event.put("speakerUserName", userName);
        sendEvent("onMainSpeakerChanged", event);

    }

    @Override
    public void onRegistState(int state) {

       Map<String, Object> event = new HashMap<>();
       event.put("regState", state);
       sendEvent("onRegistState", event);

    }

    @Override
    public void onIncomingCall(int call_index, long roomid, String name) {

        Map<String, Object> event = new HashMap<>();
        event.put("callIndex", call_index);
        event.put("roomId", roomid);
        event.put("remoteUserName", name);
        sendEvent("onIncomingCall", event);

    }

    @Override
    public void onPartyState(int callIndex, long roomId, String userName, int status) {

        Map<String, Object> event = new HashMap<>();
        event.put("callIndex", callIndex);
        event.put("roomId", roomId);
        event.put("partUserName", userName);
        event.put("state", status);
        sendEvent("onPartyState", event);

    }

    @Override
    public void onAudioMediaStatics(String json) {
        Map<String, Object> event = new HashMap<>();
        // The statistics JSON is passed through as an unparsed string, as in onVideoMediaStatics.
        event.put("mediaStatics", json);
        sendEvent("onAudioMediaStatics", event);
    }

    @Override
    public void onAudioMediaStatisticsInfo(AudioStatisticsInfo audioStatisticsInfo) {

       Map<String, Object> event = new HashMap<>();
       event.put("audioStatisticsInfo", audioStatisticsInfo.toMap());
       sendEvent("onAudioMediaStatisticsInfo", event);

    }

    @Override
    public void onNetworkStatusChanged(int index, int status, String url) {
        Map<String, Object> event = new HashMap<>();
        // The index argument is exposed as serverType.
        event.put("serverType", index);
        event.put("status", status);
        event.put("serverUrl", url);
        sendEvent("onNetworkStatus", event);
    }

    @Override
    public void onVideoStartRemoteRender(final Object render, final String userName, final int videoWidth, final int videoHeight, final int state, final int type) {

        Map<String, Object> event = new HashMap<>();
        // A null renderer skips the registrar lookup and sends -1 as the texture id.
        if(render == null){
            Logger2.error("onVideoStartRemoteRender viewHandle null");
            event.put("textureId", -1L);
        }else {
            event.put("textureId", textureRegistrar.getTextureIdForRenderer(render));
        }
        event.put("userName", userName);
        event.put("videoWidth", videoWidth);
        event.put("videoHeight", videoHeight);
        // startOrStop is true only when state is 0; any other state value maps to false.
        event.put("startOrStop", state == 0);
        event.put("type", type);

        sendEvent("onVideoMediaRemoteRenderState", event);

    }

    @Override
    @Deprecated
    public void onVideoStopRemoteRender(Object render, final String userName) {

        // Though deprecated, this callback still forwards its renderer and user to Dart, using the
        // same texture-id lookup as the start event.
        Map<String, Object> event = new HashMap<>();
        event.put("textureId", textureRegistrar.getTextureIdForRenderer(render));
        event.put("userName", userName);
        sendEvent("onVideoMediaRemoteRenderStop", event);

    }

    @Override
    public void onConfOperaionStateCB(int callIndex, int operationType, int operationState) {

        Map<String, Object> event = new HashMap<>();
        event.put("callIndex", callIndex);
        event.put("operationType", operationType);
        event.put("operationState", operationState);
        sendEvent("onConfOperationCb", event);

    }

    @Override
    public void onLiveOperaionCB(int callIndex, int type, int state) {
        // Uses the same operationType and operationState keys as onConfOperationCb; only the event
        // name tells them apart.
        Map<String, Object> event = new HashMap<>();
        event.put("callIndex", callIndex);
        event.put("operationType", type);
        event.put("operationState", state);
        sendEvent("onLiveOperationCb", event);
    }

    @Override
    public void onQueryState(int callIndex, int queryType, boolean exist, String ccInfo) {

        Map<String, Object> event = new HashMap<>();
        event.put("callIndex", callIndex);
        event.put("queryType", queryType);
        event.put("isExist", exist);
        event.put("ccInfo", ccInfo);
        sendEvent("onQueryStateCb", event);

    }

    @Override
    public void onWhiteboardEvent(int callIndex, boolean isStart, String ccInfo) {

        Map<String, Object> event = new HashMap<>();
        event.put("callIndex", callIndex);
        event.put("isStart", isStart);
        event.put("ccInfo", ccInfo);
        sendEvent("onWhiteboardEventCb", event);

    }

    @Override
    public void onH264EncodeSetRate(int bitrate, int framerate) {
        Map<String, Object> event = new HashMap<>();
        event.put("bitrate", bitrate);
        event.put("frameRate", framerate);
        sendEvent("onH264EncodeSetRate", event);
    }

    @Override
    public void onH264EncodeRequestKeyFrame() {

        // Events with no data are sent with a null argument, as are the AR release and local mute
        // events.
        sendEvent("onH264EncodeRequestKeyFrame", null);

    }

    @Override
    public void onVideoMediaStatics(String json) {
        Map<String, Object> event = new HashMap<>();
        event.put("mediaStatics", json);
        sendEvent("onVideoMediaStatics", event);
    }

    @Override
    public void onVideoForceOrUnforceEvent(int forceOrUnforce, String operatorName, String objectName) {

        Map<String, Object> event = new HashMap<>();
        // Only a value of 1 sets forceFlag; 0 or any other value sends false. The same rule
        // applies to muteFlag below.
        event.put("forceFlag", forceOrUnforce == 1);
        event.put("operatorUserName", operatorName);
        event.put("objectUserName", objectName);
        sendEvent("onVideoMediaForceStatus", event);

    }

    @Override
    public void onVideoMuteOrUnmuteEvent(int muteOrUnmute, String userName) {

        Map<String, Object> event = new HashMap<>();
        event.put("muteFlag", muteOrUnmute == 1);
        event.put("userName", userName);
        sendEvent("onVideoMediaMuteStatus", event);

    }

    @Override
    public void onVideoLocalPreviewStart(int width, int height) {

        Map<String, Object> event = new HashMap<>();
        event.put("width", width);
        event.put("height", height);
        sendEvent("onVideoMediaLocalRenderStart", event);

    }


    @Override
    public void onSpeakerChanged(String[] strings) {

        // The array is wrapped as a fixed-size list view rather than copied, and it is sent as the
        // event argument without a surrounding map.
        sendEvent("onActiveSpeakerChanged", Arrays.asList(strings));

    }


    @Override
    public void onContentStateCallback(int op, int ret, String userName) {

        Map<String, Object> event = new HashMap<>();
        event.put("op", op);
        event.put("ret", ret);
        event.put("userName", userName);
        sendEvent("onVideoMediaContentStateCallback", event);

    }


    @Override
    public void onCameraNoPicture(String captureId, int status) {
        Map<String, Object> event = new HashMap<>();
        event.put("captureId", captureId);
        event.put("status", status);
        sendEvent("onVideoMediaCameraNoPicture", event);

    }

    @Override
    public void onAudioLocalSpeakInMute() {
        sendEvent("onAudioLocalSpeakInMute", null);
    }

    @Override
    public void onPrintLog(final int logLevel, final String tag, final String message) {
        if(!logEnabled.get()){
            return;
        }
        printLog(logLevel, tag, message);
    }


    private void sendPrintLog(Map<String, Object> event){
        // Called only from printLog's main-thread runnable, so the channel call already runs on
        // the main thread.
        invokeChannel("onPrintLog", event);
    }


    public static void logNative(int logLevel, String tag, String message){
        // Reads the static callback directly; printLog posts here only after seeing a non-null
        // callback, and this runs on the log thread.
        logCallback.send(logLevel, tag, message);
    }



}
