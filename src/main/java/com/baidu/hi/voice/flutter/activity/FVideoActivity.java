package com.baidu.hi.voice.flutter.activity;

import android.os.Bundle;

import com.baidu.hi.flutter.base.FlutterBaseActivity;

import app.voice.FlutterConference;
import conference.video.FlutterCallLogic;

/**
 * The Flutter page of a voice or video call. FVideoIntentLogic, FlutterCallLogic and the
 * conference entrance start it through FlutterIntentBuilder with the call parameters as extras.
 */
public class FVideoActivity extends FlutterBaseActivity {

    /**
     * An offline incoming call started before this page existed. It is not registered through
     * setCallContext at launch; the page registers it when it is created.
     */
    public static FlutterConference offlineFlutterCall;

    @Override
    public void onCreate(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterConference pending = offlineFlutterCall;
        if (pending != null) {
            offlineFlutterCall = null;
            FlutterCallLogic.getInstance().setCallContext(pending, "FVideoActivity offline incoming call");
        }
    }
}
