/*
 * Groups static notification entry points for live-call events (an error with code and messages, a
 * peer's user state, a peer's stream info with degree and rotation, and a call start). Each takes
 * the LiveFlutterCallBack to report to; the renderer argument may be null.
 */
package com.baidu.speech.spil.sdk.comm;

import androidx.annotation.Nullable;

import app.flutter.rtc.FlutterTextureRenderer;

public final class BaseRequest {

    public static void notifyLiveError(SpilVoiceModule.LiveFlutterCallBack flutter,
            int code, String msg, String error) {
    }

    public static void notifyUserState(SpilVoiceModule.LiveFlutterCallBack flutter,
            @Nullable FlutterTextureRenderer texture, String peer, int state) {
    }

    public static void notifyLiveInfo(SpilVoiceModule.LiveFlutterCallBack flutter,
            @Nullable FlutterTextureRenderer texture, String peer, int state, int degree, int rotation) {
    }

    public static void notifyLiveStart(SpilVoiceModule.LiveFlutterCallBack flutter, String peer) {
    }
}
