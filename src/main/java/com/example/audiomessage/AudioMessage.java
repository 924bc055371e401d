/*
 * Bridges Java code to a native audio library through static JNI methods for device control,
 * equalizer levels, processing switches, and WAV recording and playback. Static entry points hand
 * events back to Java. Packet data goes straight to the registered SendPacketListener on the
 * calling thread. End-of-playback and end-of-recording signals are posted as messages to two
 * main-looper handlers, which then invoke the registered stop listeners. The class initialiser
 * chooses the FORMAT extension and loads the native library only when SDK_INT is above 8.
 */
package com.example.audiomessage;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AudioMessage {
    private static final int dataformat_original = 0;
    public static final int dataformat_packet = 1;
    private static final int g711 = 0;
    private static final int g711stereo = 9;
    private static final int g722_1_16 = 3;
    private static final int g722_1_24 = 4;
    private static final int g722_1_24stereo = 10;
    private static final int g722_1_32 = 5;
    private static final int g722_1c_24 = 6;
    private static final int g722_1c_32 = 7;
    private static final int g722_1c_32stereo = 11;
    private static final int g722_1c_48 = 8;
    private static final int g723 = 1;
    private static final int g729 = 2;
    /**
     * Created lazily by the synchronized getInstance, so only one instance is ever built. Every
     * member except SetJniEnvForCallBack is static, so the instance is needed only for that call.
     */
    private static volatile AudioMessage instance = null;
    private static final int type_audioterm_onendofplaywavfile = 1002;
    private static final int type_audioterm_onendofrecorddata = 1003;
    private static final int type_audioterm_onsendpacket = 1001;
    private static Handler endOfPlayHandler;
    private static RecordStopListener audioRecordStopHandler;
    private static PlayStopListener audioPlayHandler;
    private static Handler endOfRecordHandler;
    /**
     * Set only in the static initialiser: .hd when the native library is loaded, .amr otherwise.
     */
    public static String FORMAT;
    private static SendPacketListener audioRecordHandler;

    public interface PlayStopListener {
        void onStop();
    }

    public interface RecordStopListener {
        void onStop();
    }

    public interface SendPacketListener {
        void onPacket(byte[] data, int length);
    }

    public static final String TAG = "AudioMessage";

    public static synchronized AudioMessage getInstance() {
        if (instance == null) {
            instance = new AudioMessage();
        }
        return instance;
    }
    public static native boolean OpenAudioInAudioTerm();

    public static native boolean CloseAudioInAudioTerm();

    public static native boolean ResetInAudioTerm();

    public static native boolean OpenAudioOutAudioTerm();

    public static native boolean CloseAudioOutAudioTerm();

    public static native boolean ResetOutAudioTerm();

    public static native boolean OpenDeviceAudioTerm(int sampleRate, int samplesPerFrame);

    public static native boolean OpenDevicePlusAudioTerm(int sampleRate, int samplesPerFrame);

    public static native boolean CloseDeviceAudioTerm();

    public static native int GetBassControlAudioTerm();

    public static native boolean SetBassControlAudioTerm(int level);

    public static native int GetTrebleControlAudioTerm();

    public static native boolean SetTrebleControlAudioTerm(int level);

    public static native boolean SetSndAudioTypeAudioTerm(int type);

    public static native boolean EnableAPMAudioTerm(boolean enable);

    public static native boolean EnableHPFinAPMAudioTerm(boolean enable);

    public static native boolean EnableNSinAPMAudioTerm(boolean enable);

    public static native boolean StartRecordWavFileAudioTerm(String fileName, int audioType);

    public static native boolean StopRecordWavFileAudioTerm();

    public static native boolean StartPlayWavFileAudioTerm(String fileName, int loop);

    public static native boolean StopPlayWavFileAudioTerm();

    /**
     * Copying the listener into a local means a concurrent setAudioRecordHandler(null) cannot
     * clear it between the null check and the call. The packet is dropped when no listener is set.
     */
    public static void OnSendPacket(byte[] pchData, int len) {
        SendPacketListener listener = audioRecordHandler;
        if (listener != null) {
            listener.onPacket(pchData, len);
        }
    }

    public static void OnEndOfPlayWavFile() {
        // The what code equals type_audioterm_onendofplaywavfile, but the handler ignores it and
        // simply forwards to audioPlayHandler on the main thread, whichever thread calls this
        // method.
        Message message = Message.obtain();
        message.what = 1002;
        endOfPlayHandler.sendMessage(message);
    }

    /**
     * Same pattern as OnEndOfPlayWavFile, but routed through endOfRecordHandler to the recording
     * stop listener.
     */
    public static void OnEndOfRecordData() {
        Message message = Message.obtain();
        message.what = 1003;
        endOfRecordHandler.sendMessage(message);
    }

    public static native boolean CreateAudioTerm();

    public static native void ReleaseAudioTerm();

    public static native boolean ResetAudioTerm();

    static {
        FORMAT = ".hd";
        // When SDK_INT is 8 or lower the library is never loaded, so any native method called then
        // throws UnsatisfiedLinkError; only the .amr extension is set in that case.
        if (Build.VERSION.SDK_INT > 8) {
            System.loadLibrary("audiomessage-jni");
            FORMAT = ".hd";
        } else {
            FORMAT = ".amr";
        }

        // Both handlers read the listener field when the message is handled, not when it is
        // posted. A listener replaced in between receives the stop event, and one cleared to null
        // suppresses it.
        endOfPlayHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (AudioMessage.audioPlayHandler != null) {
                    AudioMessage.audioPlayHandler.onStop();
                }
            }
        };
        endOfRecordHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (AudioMessage.audioRecordStopHandler != null) {
                    AudioMessage.audioRecordStopHandler.onStop();
                }
            }
        };
    }
    public native void SetJniEnvForCallBack();

    public static native String stringFromJNI();

    /**
     * Replaces any earlier listener; passing null stops packet delivery.
     */
    public static void setAudioRecordHandler(SendPacketListener listener) {
        audioRecordHandler = listener;
    }

    public static void setAudioPlayHandler(PlayStopListener listener) {
        audioPlayHandler = listener;
    }

    public static void setAudioRecordStopHandler(RecordStopListener listener) {
        audioRecordStopHandler = listener;
    }

    /**
     * Private, so the single instance can only come from getInstance.
     */
    private AudioMessage(){}

}
