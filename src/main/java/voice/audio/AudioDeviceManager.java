/*
 * Controls the device audio route and audio focus for a call. initAudioMode picks a route once
 * from the connected devices, and initAudio enters communication mode and requests transient
 * focus. changeMode records a route but applies it only after initAudio has run, and releaseAudio
 * undoes all of it. The flags audioInitialized and modeInitialized carry this order between calls,
 * and resetAudio and releaseAudio clear them to start a new cycle.
 */
package voice.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.baidu.hi.utils.Utils;
import com.baidu.hi.voip.VoipContext;

import app.messaging.VoipFacade;

//处理声音切换逻辑
public class AudioDeviceManager {
    public static final String TAG = "AudioDeviceManager";
    /**
     * Kept so that abandonAudioFocus can release the same request object on Android O and later;
     * it is null when none is held.
     */
    public AudioFocusRequest audioFocusRequest;
    public int audioMode = 4;//声音模式：4扬声器，8蓝牙，1耳机
    public boolean audioInitialized;
    public boolean modeInitialized = false;

    /**
     * 放弃获取焦点
     */
    @SuppressLint("ObsoleteSdkInt")
    public void abandonAudioFocus() {
        VoipFacade.logCallNotice(TAG, "abandonAudioFocus");
        AudioManager audioManager = (AudioManager) VoipContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            VoipFacade.logCallNotice(TAG, "AudioManager null");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                // Nulling the request makes repeated calls no-ops on O and later. Older releases
                // call the legacy abandon with the same null listener used when requesting.
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
                audioFocusRequest = null;
            }
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * 更改声音模式
     */
    public void changeMode(int audioMode) {
        VoipFacade.logCallNotice(TAG, "changeMode mode:" + audioMode);
        // The mode is stored even before initialization, so getAudioMode reports it. The device
        // only switches when changeMode is called after initAudio.
        this.audioMode = audioMode;
        if (!audioInitialized) {
            VoipFacade.logCallNotice(TAG, "before hasIntoConf " + "changeMode mode:" + audioMode);
            return;
        }
        AudioManager audioManager = (AudioManager) VoipContext.application.getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // The speaker is on only for mode 4. Mode 8 also starts Bluetooth SCO, while mode 1 turns
        // the speaker off and stops SCO.
        audioManager.setSpeakerphoneOn(4 == audioMode);
        if (audioMode == 8) {
            Utils.startBluetoothSco(VoipContext.application);
        } else {
            Utils.stopBluetoothSco(VoipContext.application);
        }
    }

    /**
     * 初始化语音
     */
    public void initAudio() {
        VoipFacade.logCallNotice(TAG, "initAudio");
        audioInitialized = true;
        AudioManager audioManager = (AudioManager) VoipContext.application.getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Focus is requested after switching to communication mode, and the current audioMode is
        // not applied here.
        requestAudioFocus();
    }

    /**
     * 初始化语音模式
     */
    public void initAudioMode() {
        // Detection runs once per cycle, and only releaseAudio clears this flag. The order below
        // is: a Bluetooth headset gives 8, then a wired headset or an active SCO link gives 1,
        // otherwise 4.
        if (modeInitialized) {
            VoipFacade.logCallNotice(TAG, "initAudioMode ignore");
            return;
        }
        VoipFacade.logCallNotice(TAG, "initAudioMode");
        modeInitialized = true;
        if (Utils.isBluetoothHeadsetConnected()) {
            audioMode = 8;
        } else if (Utils.hasHeadsetPlugged(VoipContext.application) || Utils.isBluetoothScoConnected()) {
            audioMode = 1;
        } else {
            audioMode = 4;
        }
    }


    /**
     * 重置audio
     */
    public void resetAudio() {
        // initAudioMode does nothing if detection already ran. Clearing audioInitialized makes
        // later changeMode calls only record the mode, without touching the device, until
        // initAudio runs again.
        initAudioMode();
        audioInitialized = false;
    }

    /**
     * 释放audio
     */
    public void releaseAudio() {
        VoipFacade.logCallNotice(TAG, "releaseAudio");
        // State is reset before the AudioManager lookup, so the next cycle re-detects devices even
        // if the lookup fails.
        modeInitialized = false;
        audioInitialized = false;
        audioMode = 4;

        AudioManager audioManager = (AudioManager) VoipContext.application.getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return;
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        Utils.stopBluetoothSco(VoipContext.application);
        audioManager.setSpeakerphoneOn(false);
        abandonAudioFocus();
    }

    /**
     * 请求获取焦点
     */
    @SuppressLint("ObsoleteSdkInt")
    public void requestAudioFocus() {
        // This only logs; a new request is still built and replaces the stored one.
        if (audioFocusRequest != null) {
            VoipFacade.logCallNotice(TAG, "already requestAudioFocus");
        }
        VoipFacade.logCallNotice(TAG, "requestAudioFocus");
        AudioManager audioManager = (AudioManager) VoipContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            VoipFacade.logCallNotice(TAG, "AudioManager null");
            return;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAcceptsDelayedFocusGain(false)
                    .setAudioAttributes(audioAttributes)
                    .build();
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        // With delayed gain disabled, the request on O and later returns granted or failed. Any
        // other result goes unlogged.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            VoipFacade.logCallNotice(TAG, "AUDIOFOCUS_REQUEST_GRANTED");
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            VoipFacade.logCallNotice(TAG, "AUDIOFOCUS REQUEST FAILED");
        }
    }

    public int getAudioMode() {
        return audioMode;
    }
}
