/*
 * Logs an event code and message, then passes the code's int value and the message to a native
 * method.
 */
package com.baidu.speech.spil.sdk.comm;

import org.webrtc.Logging;

public class InnerEvent {
    private static final String TAG = "InnerEvent";

    public enum EventCode {
        EVENT_VIDEO_ANDROID_SCREENCAST_ENCODE_FAILED (214), ;

        EventCode(int value) { this.value = value; }
        public int value;
        public int getValue() { return value; }
    }

    /**
     * A null code throws at code.getValue() before anything is logged or sent. The native call
     * needs its library loaded, or the JVM throws UnsatisfiedLinkError.
     */
    public static void uploadEvent(EventCode code, String msg) {
        Logging.i(TAG, "uploadEvent code=" + code.getValue() + " message=" + msg);
        uploadEvent(code.getValue(), msg);
    }

    private static native void uploadEvent(int code, String msg);
}
