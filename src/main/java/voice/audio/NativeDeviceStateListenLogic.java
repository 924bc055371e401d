/*
 * Bridges device events from the voice daemon service to the call audio route and to the Flutter
 * side through one shared instance. The start and stop methods register this object as Bluetooth,
 * headset or PSTN listener, and they keep the daemon service bound while either listening flag is
 * set. Plug events re-route audio through the AudioDeviceManager, then schedule a debounced
 * audio_session_manager_event with actionIndex 12. PSTN state changes are forwarded as they
 * arrive.
 */
package voice.audio;

import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voip.VoipContext;

import app.calratro.FlutterCommonEvents;

import app.messaging.VoipFacade;
import app.messaging.ThreadDispatcher;

import app.flutter.rtc.FlutterMessage;

import conference.video.VoiceDaemonServiceManager;

/**
 * 处理声音耳机蓝牙等状态
 */
public class NativeDeviceStateListenLogic implements VoiceCallbacks.PstnStateListener,
        VoiceCallbacks.BluetoothPlugListener, VoiceCallbacks.HeadsetPlugListener {

    public static final String TAG = "NativeDeviceStateListenLogic";
    /**
     * The shared instance is created eagerly. The start and stop methods register and remove this
     * object, so paired calls must go through the same instance.
     */
    public static NativeDeviceStateListenLogic instance = new NativeDeviceStateListenLogic();
    public final AudioDeviceManager audioDeviceManager = new AudioDeviceManager();
    public boolean pstnListening = false;
    public boolean deviceListening = false;
    // 服务管理
    public VoiceDaemonServiceManager service;

    // 延迟任务的消息标识
    private static final int WHAT_TOKEN_SPEAKER_MSG = 80;
    /**
     * Message tokens: 80 marks the delayed Bluetooth route switch so a disconnect can cancel it,
     * and 99 marks the pending session event so a burst of plug events posts it once.
     */
    private static final int WHAT_TOKEN_SESSION_MNG_MSG = 99;

    /**
     * Switches to route 8 and notifies Flutter; it runs one second after a non-A2DP Bluetooth
     * connect.
     */
    private void setSpeakerMode() {
        audioDeviceManager.changeMode(8);
        JSONObject jsonData = new JSONObject();
        jsonData.put("actionIndex", 12);
        FlutterMessage.createMessage("audio_session_manager_event")
                .putField("data", jsonData.toJSONString())
                .send();
    }

    /**
     * 发送蓝牙session事件
     */
    public static void postBluetoothSessionEvent() {
        JSONObject jsonData = new JSONObject();
        jsonData.put("actionIndex", 12);
        FlutterMessage.createMessage("audio_session_manager_event")
                .putField("data", jsonData.toJSONString())
                .send();
    }

    /**
     * 发送headsetsession事件
     */
    public static void postHeadsetSessionEvent() {
        JSONObject jsonData = new JSONObject();
        jsonData.put("actionIndex", 12);
        FlutterMessage.createMessage("audio_session_manager_event")
                .putField("data", jsonData.toJSONString())
                .send();
    }

    /**
     * 设置音频模式
     */
    public void setAudioMode(int audioMode) {
        audioDeviceManager.changeMode(audioMode);
        JSONObject jsonData = new JSONObject();
        jsonData.put("actionIndex", 12);
        FlutterMessage.createMessage("audio_session_manager_event")
                .putField("data", jsonData.toJSONString())
                .send();
    }

    /**
     * 确保服务启动
     */
    @UiThread
    public final void ensureServiceStarted() {
        // Binds the daemon service once; later calls do nothing while it is held.
        if (service == null) {
            VoipFacade.logCallNotice(TAG, "checkStartService");
            service = new VoiceDaemonServiceManager();
            service.bindDaemonService();
        }
    }

    /**
     * 无监听时停止服务
     */
    @UiThread
    public final void stopServiceIfIdle() {
        // Unbinds only when neither device nor PSTN listening is active, so the stop methods clear
        // their own flag before calling this.
        if (pstnListening || deviceListening || service == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "checkStopService");
        service.unbindDaemonService();
        service = null;
    }

    /**
     * 初始化语音
     */
    public void initVoIPAudio() {
        VoipFacade.logCallNotice(TAG, "initVoIPAudio");
        // Route detection runs before initAudio. Because initAudioMode is a no-op after the first
        // detection, a route already chosen by startListenAudioDeviceState is kept.
        audioDeviceManager.initAudioMode();
        audioDeviceManager.initAudio();
    }

    /**
     * 开启耳机，蓝牙监听
     */
    @UiThread
    public void startListenAudioDeviceState() {
        if (deviceListening) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "startListenAudioDeviceState");
        // The route is detected before registering, so the mode matches the devices present when
        // listening starts.
        audioDeviceManager.initAudioMode();
        deviceListening = true;
        VoiceDaemonService.addBluetoothListener(this);
        VoiceDaemonService.addHeadsetPlugListener(this);
        ensureServiceStarted();
    }

    /**
     * 开启pstn状态监听
     */
    @UiThread
    public void startListenPstnState() {
        if (pstnListening) {
            return;
        }
        pstnListening = true;
        VoipFacade.logCallNotice(TAG, "startListenPSTNState");
        VoiceDaemonService.addPstnStateListener(this);
        ensureServiceStarted();
    }

    @Override
    public void onBluetoothPlug(boolean connected, boolean fromA2dpProfile) {
        VoipFacade.logCallNotice(TAG, "onBluetoothPlug: " + connected + ", isA2dp = " + fromA2dpProfile);
        // Only non-A2DP Bluetooth events change the route or post a session event.
        if (fromA2dpProfile) {
            return;
        }
        if (connected) {
            // The switch waits one second, and a disconnect that arrives first cancels it through
            // the same token.
            ThreadDispatcher.getInstance().postMainDelayedWhat(
                    this::setSpeakerMode,
                    WHAT_TOKEN_SPEAKER_MSG, 1000L);
        } else {
            ThreadDispatcher.getInstance().cancelMainMessages(WHAT_TOKEN_SPEAKER_MSG);
            // Falls back only if the Bluetooth route was active: a wired headset or SCO link gives
            // 1, otherwise 4. Other modes stay as they are.
            if (audioDeviceManager.getAudioMode() == 8) {
                if (Utils.hasHeadsetPlugged(VoipContext.application) || Utils.isBluetoothScoConnected()) {
                    audioDeviceManager.changeMode(1);
                } else {
                    audioDeviceManager.changeMode(4);
                }
            }
        }
        // If hasWorkMessages reports a session event with this token still pending, none is added,
        // so several plug events within one second yield one Flutter event. Example: a connect at
        // 0 ms posts the event for 1000 ms, and a disconnect at 400 ms finds it pending and posts
        // nothing.
        if (ThreadDispatcher.getInstance().hasWorkMessages(WHAT_TOKEN_SESSION_MNG_MSG)) {
            return;
        }
        ThreadDispatcher.getInstance().postSerialDelayedWhat(
                NativeDeviceStateListenLogic::postBluetoothSessionEvent,
                WHAT_TOKEN_SESSION_MNG_MSG, 1000L);
    }

    @Override
    public void onHeadsetPlug(boolean connected) {
        VoipFacade.logCallNotice(TAG, "onHeadsetPlug: " + connected);
        // A wired headset always takes route 1. Unplugging prefers a connected Bluetooth headset
        // (8), otherwise the speaker (4).
        if (connected) {
            audioDeviceManager.changeMode(1);
        } else {
            if (Utils.isBluetoothHeadsetConnected()) {
                audioDeviceManager.changeMode(8);
            } else {
                audioDeviceManager.changeMode(4);
            }
        }

        // Shares token 99 with the Bluetooth path, so mixed headset and Bluetooth events also
        // leave a single pending session event.
        if (ThreadDispatcher.getInstance().hasWorkMessages(WHAT_TOKEN_SESSION_MNG_MSG)) {
            return;
        }
        ThreadDispatcher.getInstance().postSerialDelayedWhat(
                NativeDeviceStateListenLogic::postHeadsetSessionEvent,
                WHAT_TOKEN_SESSION_MNG_MSG, 1000L);
    }

    @Override
    public void onPstnStateChanged(@VoiceDaemonService.PstnCallState int pstnCallState) {
        VoipFacade.logCallNotice(TAG, "onPstnStateChanged: " + pstnCallState);
        // Forwarded at once, with no route change or debounce.
        FlutterCommonEvents.onPstnCallStateChanged(pstnCallState);
    }

    @UiThread
    public void stopListenAudioDeviceState() {
        if (!deviceListening) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "stopListenAudioDeviceState");
        // The flag is cleared before stopServiceIfIdle so that it can unbind when PSTN listening
        // is also off.
        deviceListening = false;
        VoiceDaemonService.removeBluetoothListener(this);
        VoiceDaemonService.removeHeadsetPlugListener(this);
        stopServiceIfIdle();
    }

    @UiThread
    public void stopListenPstnState() {
        if (!pstnListening) {
            return;
        }

        pstnListening = false;
        VoipFacade.logCallNotice(TAG, "stopListenPSTNState");
        VoiceDaemonService.removePstnStateListener(this);
        stopServiceIfIdle();
    }

    public int getAudioMode() {
        return audioDeviceManager.getAudioMode();
    }

    public void resetAudio() {
        audioDeviceManager.resetAudio();
    }

    public void releaseAudio() {
        audioDeviceManager.releaseAudio();
    }
}
