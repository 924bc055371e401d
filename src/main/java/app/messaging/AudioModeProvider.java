/*
 * Keeps the call's audio route and microphone mute in one shared instance, applies them to the
 * system AudioManager and tells registered listeners on the caller's thread. setAudioMode and
 * setMuted write both the system state and the fields, while computeAudioMode only picks and
 * stores a starting route. The device lookups map AudioDeviceInfo types back onto the four modes
 * to report which microphone and speaker a mode uses.
 */
package app.messaging;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.voice.entities.Call;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.meeting.state2.VideoCallState;

/**
 * Where the call's audio goes and whether the microphone is muted. Modes: {@link #MODE_WIRED}
 * (wired headset), {@link #MODE_EARPIECE}, {@link #MODE_SPEAKER} and {@link #MODE_BLUETOOTH}.
 * Each change is told to the listeners, first as switching, then as changed.
 */
public class AudioModeProvider {
    /**
     * The four modes are distinct powers of two; modeOf returns 0 for device types it does not
     * map, so such devices match no mode.
     */
    public static final int MODE_WIRED = 1;
    public static final int MODE_EARPIECE = 2;
    public static final int MODE_SPEAKER = 4;
    public static final int MODE_BLUETOOTH = 8;

    /**
     * State of the meeting being joined, set when its info is requested.
     */
    public static VideoCallState conferenceState;

    /**
     * Volatile so the double-checked locking in getInstance hands a fully built object to other
     * threads.
     */
    private static volatile AudioModeProvider instance;

    /**
     * Each notification loop iterates over a snapshot of this copy-on-write list, so a listener
     * may add or remove listeners while it is being called.
     */
    public final List<AudioModeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Only the stored choice, not read back from the system; it stays earpiece until
     * computeAudioMode or setAudioMode writes it.
     */
    public volatile int audioMode = MODE_EARPIECE;
    /**
     * The member mute type; 0 means the microphone is open.
     */
    public volatile int muteState;
    public volatile boolean muteOrigin;

    public static AudioModeProvider getInstance() {
        if (instance == null) {
            synchronized (AudioModeProvider.class) {
                if (instance == null) {
                    instance = new AudioModeProvider();
                }
            }
        }
        return instance;
    }

    @Nullable
    public static AudioManager audioManager() {
        // Null while the application context is not set; every caller here checks for that and
        // skips its system calls.
        Context context = HiApplication.context;
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addListener(AudioModeListener listener) {
        // Null and already registered listeners are ignored, so each listener hears of a change
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AudioModeListener listener) {
        listeners.remove(listener);
    }

    public int getAudioMode() {
        return audioMode;
    }

    /**
     * Routes the audio to mode and sets the microphone mute.
     */
    public void setAudioMode(int mode, boolean muted) {
        // Switching is sent before any system call, while getAudioMode still returns the old mode.
        for (AudioModeListener listener : listeners) {
            listener.onAudioModeSwitching(mode);
        }
        AudioManager manager = audioManager();
        if (manager != null) {
            manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // Bluetooth turns the speakerphone off and starts the SCO link; any other mode stops
            // SCO only when it is on, then turns the speakerphone on for MODE_SPEAKER and off for
            // both wired and earpiece.
            if (mode == MODE_BLUETOOTH) {
                manager.setSpeakerphoneOn(false);
                manager.startBluetoothSco();
                manager.setBluetoothScoOn(true);
            } else {
                if (manager.isBluetoothScoOn()) {
                    manager.setBluetoothScoOn(false);
                    manager.stopBluetoothSco();
                }
                manager.setSpeakerphoneOn(mode == MODE_SPEAKER);
            }
            manager.setMicrophoneMute(muted);
        }
        // Written even without an AudioManager, and before the changed callbacks, so those read
        // the new mode through getAudioMode.
        audioMode = mode;
        for (AudioModeListener listener : listeners) {
            listener.onAudioModeChanged(mode);
        }
    }

    /**
     * The mode a call starts in: a connected Bluetooth or wired headset first, then the speaker
     * for video calls and the earpiece otherwise.
     */
    public int computeAudioMode(Context context, Call call) {
        AudioManager manager = context == null ? audioManager()
                : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode;
        // Checked in order of priority; for example a video call with a wired headset and no
        // Bluetooth headset gives MODE_WIRED, not MODE_SPEAKER.
        if (isBluetoothHeadsetConnected()) {
            mode = MODE_BLUETOOTH;
        } else if (manager != null && manager.isWiredHeadsetOn()) {
            mode = MODE_WIRED;
        } else if (call != null && call.isVideoCall()) {
            mode = MODE_SPEAKER;
        } else {
            mode = MODE_EARPIECE;
        }
        // Stored with no system call and no listener callback; only setAudioMode applies a mode.
        audioMode = mode;
        return mode;
    }

    public static boolean isBluetoothHeadsetConnected() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // True only with an enabled adapter whose headset profile is connected; a
            // SecurityException, as when the Bluetooth permission is not granted, counts as not
            // connected.
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Sets the microphone mute as a member mute type (0 open) and tells the listeners.
     *
     * @param origin whether the change was made by this user
     */
    public void setMuted(boolean origin, int mute) {
        muteOrigin = origin;
        muteState = mute;
        AudioManager manager = audioManager();
        if (manager != null) {
            // Any nonzero mute type mutes the microphone; listeners get both that flag and the raw
            // type.
            manager.setMicrophoneMute(mute != 0);
        }
        for (AudioModeListener listener : listeners) {
            listener.onMuteChanged(mute != 0, mute);
        }
    }

    public int getMuteState() {
        return muteState;
    }

    public boolean isMuted() {
        return muteState != 0;
    }

    public boolean isMicMuted() {
        AudioManager manager = audioManager();
        // Unlike isMuted, this also reports a microphone muted at the system level while muteState
        // is 0.
        return muteState != 0 || (manager != null && manager.isMicrophoneMute());
    }

    /**
     * The stream call sounds such as dial tones are played on.
     */
    public int getStreamType() {
        return audioMode == MODE_BLUETOOTH ? AudioManager.STREAM_BLUETOOTH_SCO : AudioManager.STREAM_VOICE_CALL;
    }

    /**
     * The device of mode, as an input (microphone) or an output device, or null.
     */
    @Nullable
    public AudioDeviceInfo getAudioDevice(int mode, boolean input) {
        AudioManager manager = audioManager();
        // AudioManager.getDevices exists from API 23 (M); earlier systems and a missing manager
        // give null.
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        for (AudioDeviceInfo device : manager.getDevices(input ? AudioManager.GET_DEVICES_INPUTS
                : AudioManager.GET_DEVICES_OUTPUTS)) {
            // The first match in the system's device order wins; an input for MODE_SPEAKER also
            // takes the built-in microphone, which modeOf maps to MODE_EARPIECE, so MODE_SPEAKER
            // gives the built-in mic as input and the built-in speaker as output.
            if (modeOf(device.getType()) == mode || (input && mode == MODE_SPEAKER
                    && device.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC)) {
                return device;
            }
        }
        return null;
    }

    public static int modeOf(int deviceType) {
        switch (deviceType) {
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return MODE_BLUETOOTH;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return MODE_WIRED;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return MODE_SPEAKER;
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                return MODE_EARPIECE;
            default:
                return 0;
        }
    }

    /**
     * The microphone and speaker that mode uses.
     */
    public AudioDeviceTypeInfo createDeviceTypeInfo(int mode) {
        AudioDeviceInfo mic = getAudioDevice(mode, true);
        AudioDeviceInfo speaker = getAudioDevice(mode, false);
        // headsetMic is true only when a microphone was found and it is not the built-in one, such
        // as a Bluetooth SCO or wired headset mic; a name is null when no device matched.
        return new AudioDeviceTypeInfo(
                mic == null ? null : String.valueOf(mic.getProductName()),
                mic != null && mic.getType() != AudioDeviceInfo.TYPE_BUILTIN_MIC,
                speaker == null ? null : String.valueOf(speaker.getProductName()));
    }

    /**
     * setAudioMode calls onAudioModeSwitching and then onAudioModeChanged with the same mode on
     * every listener; setMuted calls onMuteChanged.
     */
    public interface AudioModeListener {
        void onAudioModeSwitching(int mode);

        void onAudioModeChanged(int mode);

        void onMuteChanged(boolean muted, int muteType);
    }

    /**
     * Result of createDeviceTypeInfo; a null name means no device of that kind was found for the
     * mode.
     */
    public static class AudioDeviceTypeInfo {
        @Nullable
        public final String micName;
        public final boolean headsetMic;
        @Nullable
        public final String speakerName;

        public AudioDeviceTypeInfo(@Nullable String micName, boolean headsetMic, @Nullable String speakerName) {
            this.micName = micName;
            this.headsetMic = headsetMic;
            this.speakerName = speakerName;
        }

        public boolean hasMic() {
            return micName != null;
        }

        public boolean isHeadsetMic() {
            return headsetMic;
        }

        public String getMicName() {
            return micName;
        }

        public boolean hasSpeaker() {
            return speakerName != null;
        }

        public String getSpeakerName() {
            return speakerName;
        }

        @NonNull
        @Override
        public String toString() {
            return "AudioDeviceTypeInfo{mic=" + micName + ", headsetMic=" + headsetMic + ", speaker=" + speakerName + '}';
        }
    }
}
