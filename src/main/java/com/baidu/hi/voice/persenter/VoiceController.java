/*
 * Connects one call's audio to the voice SDK module and to device events. The constructor creates
 * a SpilVoiceModule and registers as its listener. onStateChange initializes the module once,
 * starts voice for connected, active or PSTN-redirected states and clears the started flag on
 * disconnect. Headset and Bluetooth plug events pick a new audio mode and apply it through the
 * InCallPresenter's call handler. onAudioModeChanged pushes the chosen mode into the module and
 * the SDK speaker flag, then schedules a volume log. Media, speaker and network-status events are
 * forwarded to the VoiceControllerListener.
 */
package com.baidu.hi.voice.persenter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.messaging.AudioModeNames;
import app.messaging.AudioModeProvider;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;

import app.meeting.state2.VoipNetworkStatus;

import app.notify2.PluginTtsController;

public class VoiceController implements ConferenceListeners.CallChangeListener, VoiceCallbacks.NetworkTypeListener,
        VoiceCallbacks.HeadsetPlugListener, VoiceCallbacks.BluetoothPlugListener,
        AudioModeProvider.AudioModeListener, SpilVoiceModule.VoiceModuleListener, VoiceCallbacks.ActionCallback {
    public static final String TAG = "VoiceController";

    /**
     * Set by initVoiceModule and cleared by stopVoice or a DISCONNECTED state; onMuteChanged acts
     * only while it is true.
     */
    public boolean voiceStarted = false;
    public final Call call;
    public final SpilVoiceModule voiceModule;
    /**
     * Last state handled by onStateChange, used to skip repeated notifications; null until the
     * first one arrives.
     */
    public Call.State callState = null;
    /**
     * Updated only while the call is ACTIVE; changes reported in other states are logged and
     * dropped.
     */
    public int networkType;
    /**
     * Most callbacks null-check it, but startVoice calls it directly, so it must be set before a
     * connected, active or redirected state arrives.
     */
    public VoiceControllerListener listener;

    public VoiceController(Context context, Call call) {
        this.call = call;

        voiceModule = new SpilVoiceModule(context);
        // Registers for module callbacks before any call state is handled.
        voiceModule.setVoiceModuleListener(this);
    }

    public static void logVolumeInfo() {
        try {
            AudioManager audioManager = (AudioManager) HiApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
            Call curCall = InCallPresenter.getInstance().getCall();
            // Logs only for an active current call; any exception raised while reading volumes
            // ends in a short error log instead of propagating.
            if (curCall == null || curCall.getState() != Call.State.ACTIVE) {
                return;
            }

            int streamType = AudioManager.STREAM_VOICE_CALL;
            int maxVolume = audioManager.getStreamMaxVolume(streamType);
            int curVolume = audioManager.getStreamVolume(streamType);
            audioManager.getRingerMode();

            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append(String.format("当前音频音量信息：audioMode={%s}, maxVolume={%s}, curVolume={%s}",
                    AudioModeNames.getModeName(AudioModeProvider.getInstance().getAudioMode()), maxVolume, curVolume));
            // getStreamMinVolume exists only from Android P (API 28), so the minimum is logged
            // only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int minVolume = audioManager.getStreamMinVolume(streamType);
                msgBuilder.append(", minVolume：{").append(minVolume).append("}");
            }
            msgBuilder.append(", 是否外放=").append("{").append(audioManager.isSpeakerphoneOn()).append("}");
            if (curVolume == 0) {
                msgBuilder.append(", 0不代表没有声音，表示音量最小");
            }
            VoipFacade.logCallNotice(TAG, msgBuilder.toString());
        } catch (Exception e) {
            VoipFacade.logCallNotice(TAG, "Get volume info error");
        }
    }

    public static void scheduleVolumeLog() {
        // Message id 95 removes duplicates: while a log is queued, further triggers are dropped,
        // so a burst of mode changes yields one log about 1000 ms after the first.
        if (ThreadDispatcher.getInstance().hasWorkMessages(95)) {
            return;
        }

        ThreadDispatcher.getInstance().postSerialDelayedWhat(() -> logVolumeInfo(),
                95,
                1000L);
    }

    @Override
    public void onMuteChanged(boolean isLocal, @ConferenceMember.MuteType int muteType) {
        VoipFacade.logCallInfo(TAG, "onMuteChanged: " + muteType);
        // Acts only for a call in an active state whose voice module has been started.
        if (call != null && Call.State.isActiveState(call.getState()) && voiceStarted) {
            // While the TTS controller is speaking, only mute-type changes pass; unmutes are
            // dropped.
            if (!isVoiceBusy() || ConferenceMember.isMuteOrOnly(muteType)) {
                // Not applied in CONNECTED; a mute-type value sends 1 to the SDK, anything else
                // sends 0.
                if (call.getState() != Call.State.CONNECTED) {
                    int mute = ConferenceMember.isMuteOrOnly(muteType) ? 1 : 0;
                    SpilVoiceModule.sdkSetAudioMute(mute);
                }
            }
        }
    }

    /*
     * 初始化VoiceModule
     */
    public final void initVoiceModule() {
        VoipFacade.logCallInfo(TAG, "initVoiceModule");

        // Repeat calls do nothing, so onStateChange can call this on every state change.
        if (voiceStarted) {
            return;
        }
        voiceModule.initVoiceModule();

        voiceStarted = true;
    }

    public void stopVoice() {
        // The audio route is reset only when TTS is not speaking, but the SDK mute is cleared
        // either way.
        if (!isVoiceBusy()) {
            VoiceUtils.resetAudioRoute(call);
        }

        SpilVoiceModule.sdkSetAudioMute(0);

        if (voiceStarted) {
            voiceStarted = false;
        }
    }

    public void sendDtmf(char key) {
        VoipFacade.logCallInfo(TAG, "sendDTMF::" + key);
        voiceModule.sendDTMF(key);
    }

    public final void startVoice(boolean pstnConnected) {
        VoipFacade.logCallInfo(TAG, "start");
        // Called without a null check, so a listener must already be set.
        listener.setVoiceActive(true);

        CallHandler callHandler = InCallPresenter.getInstance().getCallHandler();
        // Reapplies the provider's current mode and mute state, so routing matches the stored
        // settings when voice starts.
        callHandler.applyAudioMode(AudioModeProvider.getInstance().getAudioMode(),
                AudioModeProvider.getInstance().isMuted());
    }

    @Override
    public void onActiveSpeakerChanged(String[] activeSpeakerIds) {
        if (listener != null) {
            listener.onActiveSpeakerChanged(activeSpeakerIds);
        }
    }

    @Override
    public void onAudioMediaState(int mediaEventType, int value) {
        VoipFacade.logCallInfo(TAG, "onAudioMediaState mediaEventType:" + mediaEventType + " value:" + value);
        if (listener != null) {
            listener.onAudioMediaState(mediaEventType, value);
        }
    }

    @Override
    public void onAudioMediaStatusChanged(int audioQuality, float micLevel, float speakerLevel) {
        if (listener != null) {
            // The status is built from the raw values, then its two loss-rate fields are set from
            // micLevel and speakerLevel.
            VoipNetworkStatus quality = new VoipNetworkStatus(audioQuality, micLevel, speakerLevel);
            // The engine reports (delay, send loss rate, receive loss rate).
            quality.sendLostRate = micLevel;
            quality.recvLostRate = speakerLevel;
            listener.onAudioMediaStatus(quality);
        }
    }

    // 音频模式: 1 有线耳机, 2 听筒, 4 扬声器, 8 蓝牙
    @Override
    public void onBluetoothPlug(boolean pluged, boolean a2dp) {
        VoipFacade.logCallInfo(TAG, "onBluetoothPlug: " + pluged + ", isA2dp = " + a2dp);
        if (call == null) {
            return;
        }

        // A2DP events are ignored; only non-A2DP Bluetooth connection changes reroute audio.
        if (!a2dp) {
            CallHandler callHandler = InCallPresenter.getInstance().getCallHandler();

            if (pluged) {
                // On connect, switching to Bluetooth waits 1000 ms under message id 80; a
                // disconnect inside that window cancels it, so a quick connect and disconnect
                // never routes to the device.
                ThreadDispatcher.getInstance().postMainDelayedWhat(() -> switchToHeadsetAudio(callHandler),
                        80,
                        1000L);
            } else {
                ThreadDispatcher.getInstance().cancelMainMessages(80);

                boolean isBtAudioMode = (AudioModeProvider.getInstance().getAudioMode() == 8);

                if (isBtAudioMode) {
                    // Falling back from Bluetooth prefers a wired headset (1); otherwise a
                    // standard call goes to the earpiece (2) and any other call to the speaker
                    // (4).
                    if (Utils.hasHeadsetPlugged(VoipContext.application)) {
                        callHandler.applyAudioMode(1, AudioModeProvider.getInstance()
                                .isMuted());
                    } else {
                        int outMode = call.isStandardCall() ? 2 : 4;
                        callHandler.applyAudioMode(outMode, AudioModeProvider.getInstance().isMuted());
                    }
                } else {
                    // If Bluetooth was not the active mode, the current mode is reapplied
                    // unchanged.
                    callHandler.applyAudioMode(AudioModeProvider.getInstance().getAudioMode(), AudioModeProvider
                            .getInstance().isMuted());
                }

                // The provider's mode is read again after the switch, e.g. a standard call without
                // a wired headset ends at 2 and shows the earpiece message; incoming calls get no
                // toast.
                if (isBtAudioMode && call.getState() != Call.State.INCOMING) {
                    if (AudioModeProvider.getInstance().getAudioMode() == 2) {
                        Utils.postToastResShort(R.string.bluetooth_disconnect);
                    } else if (AudioModeProvider.getInstance().getAudioMode() == 4) {
                        Utils.postToastResShort(R.string.bluetooth_disconnect_speaker);
                    }
                }
            }
        }
    }

    @Override
    public void onHeadsetPlug(boolean pluged) {
        VoipFacade.logCallInfo(TAG, "onHeadsetPlug: " + pluged);
        if (this.call == null) {
            return;
        }

        CallHandler callHandler = InCallPresenter.getInstance().getCallHandler();

        // Plugging in always selects wired mode 1, even when Bluetooth is active.
        if (pluged) {
            callHandler
                    .applyAudioMode(1, AudioModeProvider.getInstance().isMuted());
        } else {
            boolean isHsMode = (AudioModeProvider.getInstance().getAudioMode() == 1);

            // Unplugging from wired mode prefers a connected Bluetooth headset (8), else the
            // earpiece for standard calls and the speaker for others.
            if (isHsMode) {
                if (Utils.isBluetoothHeadsetConnected()) {
                    callHandler.applyAudioMode(8, AudioModeProvider.getInstance()
                            .isMuted());
                } else {
                    int outMode = call.isStandardCall() ? 2 : 4;
                    callHandler.applyAudioMode(outMode, AudioModeProvider.getInstance().isMuted());
                }
            } else {
                callHandler.applyAudioMode(AudioModeProvider.getInstance().getAudioMode(), AudioModeProvider.getInstance()
                        .isMuted());
            }

            // Same toast choice and strings as the Bluetooth path, shown only if wired mode was
            // active and the call is not incoming.
            if (isHsMode && call.getState() != Call.State.INCOMING) {
                if (AudioModeProvider.getInstance().getAudioMode() == 2) {
                    Utils.postToastResShort(R.string.bluetooth_disconnect);
                } else if (AudioModeProvider.getInstance().getAudioMode() == 4) {
                    Utils.postToastResShort(R.string.bluetooth_disconnect_speaker);
                }
            }
        }
    }

    @Override
    public void onNetworkStatusChanged(int networkStatus) {
        VoipFacade.logCallInfo(TAG, "onNetworkStatusChanged");
        if (listener != null) {
            listener.onNetworkStatusChanged(networkStatus);
        }
    }

    @Override
    public void onNetworkTypeChanged(int newNetworkType) {
        VoipFacade.logCallInfo(TAG, "onNetworkTypeChanged: " + newNetworkType);
        boolean changed = (networkType != newNetworkType);
        // A change outside ACTIVE leaves the old value, so the same value arriving later during
        // ACTIVE still counts as a change.
        if (changed && call.getState() == Call.State.ACTIVE) {
            networkType = newNetworkType;
        }
    }

    @Override
    public void onStateChange(Call call) {
        VoipFacade.logCallNotice(TAG, "onStateChange: " + call.getState());
        final Call.State state = call.getState();
        // A repeated state is ignored, except NETWORK_PROBING, which is processed every time.
        if (state == callState) {
            if (state != Call.State.NETWORK_PROBING) {
                return;
            }
        }
        this.callState = state;
        // Runs for each new state, including DISCONNECTED; after DISCONNECTED the started flag
        // still ends false, because the branch below clears it.
        initVoiceModule();

        if (state == Call.State.REDIRECTED_PSTN || state == Call.State.CONNECTED || state == Call.State.ACTIVE) {
            VoipFacade.logCallInfo(TAG, "isVoiceStart: true");
            startVoice(state == Call.State.REDIRECTED_PSTN);
        } else if (state == Call.State.DISCONNECTED) {
            if (voiceStarted) {
                voiceStarted = false;
            }
        }
        // On entering ACTIVE, the device-check toast for the current mode is shown.
        if (callState == Call.State.ACTIVE) {
            onAudioModeSwitching(AudioModeProvider.getInstance().getAudioMode());
        }
    }

    @Override
    public void onAudioModeSwitching(int mode) {
        if (call == null || call.getState() != Call.State.ACTIVE) {
            return;
        }
        final AudioModeProvider.AudioDeviceTypeInfo deviceTypeInfo =
                AudioModeProvider.getInstance().createDeviceTypeInfo(mode);
        VoipFacade.logCallNotice(TAG, "onAudioModeChanged::mode = " + AudioModeNames.getModeName(mode) + ",device "
                + "info=" + deviceTypeInfo);

        String mic =
                VoipContext.application.getResources().getString(R.string.common_system_mic);
        String speaker =
                VoipContext.application.getResources().getString(R.string.common_system_speaker);
        String bluetooth = VoipContext.application.getResources()
                .getString(R.string.common_bluetooth_headset);
        String wiredHeadset =
                VoipContext.application.getResources().getString(R.string.common_wired_headset);
        // Names default to the system mic and speaker; only Bluetooth (8) and wired (1) modes
        // replace them, using device names for Bluetooth and the wired-headset label otherwise.
        if (mode == 8 || mode == 1) {
            // The mic name changes only when the device reports a headset mic; the speaker always
            // changes in these two modes.
            if (deviceTypeInfo.hasMic() && deviceTypeInfo.isHeadsetMic()) {
                mic = mode == 8 ? deviceTypeInfo.getMicName() : wiredHeadset;
            }
            if (deviceTypeInfo.hasSpeaker()) {
                speaker = mode == 8 ? deviceTypeInfo.getSpeakerName() : wiredHeadset;
            } else {
                speaker = mode == 8 ? bluetooth : wiredHeadset;
            }
        }

        // Equal names give a single-device toast, e.g. wired headset for both; different names
        // give a toast naming the speaker, then the mic.
        if (mic.equals(speaker)) {
            Utils.postToastTextShort(VoipContext.application.getResources().getString(R.string.device_check_same_tips, mic));
        } else {
            Utils.postToastTextShort(VoipContext.application.getResources().getString(R.string.device_check_diff_tips, speaker, mic));
        }
    }

    /*
     * 设置会议音频输入输出设备
     */
    @Override
    public void onAudioModeChanged(int mode) {
        VoipFacade.logCallInfo(TAG, "onAudioMode: " + mode);
        // Routing happens only for a call in an active state.
        if (call == null || !Call.State.isActiveState(call.getState())) {
            return;
        }

        // Standard calls route through setSpeakerOn, others through setAudioMode, both on the same
        // module.
        if (call.isStandardCall()) {
            voiceModule.setSpeakerOn(call, mode);
        } else {
            voiceModule.setAudioMode(call, mode);
        }

        VoipFacade.logCallInfo(TAG, "setSpeakerOutModeAudioTerm: "
                + (mode == 4));

        // The speaker-out flag is 1 only for mode 4; it is not sent while CONNECTED, matching the
        // mute path in onMuteChanged.
        if (call.getState() != Call.State.CONNECTED) {
            VoipFacade.logCallInfo(TAG, "onAudioMode::sdkAudioSpeakerOut");
            SpilVoiceModule.sdkAudioSpeakerOut(mode == 4 ? 1 : 0);
        }
        // Every accepted mode change schedules the de-duplicated volume log.
        scheduleVolumeLog();
    }

    /**
     * Applies mode 8 with the current mute state; this is the delayed action queued when Bluetooth
     * connects.
     */
    public static void switchToHeadsetAudio(final CallHandler callHandler) {
        callHandler.applyAudioMode(8, AudioModeProvider.getInstance().isMuted());
    }

    @Override
    public void onTrigger() {
        // External triggers share the same de-duplicated, one-second-delayed volume log.
        scheduleVolumeLog();
    }

    public final boolean isVoiceBusy() {
        // Busy means the TTS controller is speaking; onMuteChanged and stopVoice consult it.
        return PluginTtsController.getInstance().isSpeaking();
    }

    public void setListener(VoiceControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the events this controller forwards; setVoiceActive(true) comes from startVoice.
     */
    public interface VoiceControllerListener {

        void setVoiceActive(boolean activeState);

        void onNetworkStatusChanged(int networkStatus);

        void onAudioMediaState(int mediaEventType, int value);

        void onAudioMediaStatus(VoipNetworkStatus networkStatus);

        void onActiveSpeakerChanged(String[] activeSpeakerIds);

    }

}
