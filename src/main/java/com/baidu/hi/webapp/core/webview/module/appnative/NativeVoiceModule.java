/*
 * Bridges web pages to speech recognition held in the VoiceLogic singleton, with calls to start,
 * stop or cancel it and to check the audio-record permission. Each call reports back through its
 * JsResponse, and startRecognize also makes its response the VoiceLogic listener.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.baidu.hi.HiApplication;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.VoiceLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.messaging.MediaPermissionChecker;

import app.webapp2.JsResponse;

public class NativeVoiceModule extends HiModule {
    private static final String TAG = "NativeVoiceModule";

    @JSBridgeMethod
    public void cancelRecognize(JBMap data) {
        LogUtil.d(TAG, "WebApp:stopRecognize");
        if (data == null) {
            return;
        }
        final JsResponse response = new JsResponse(data);

        // Cancel has no result to check, so success is reported whenever this line returns.
        VoiceLogic.getInstance().cancel(getContext());
        response.callSuccess();
    }

    @JSBridgeMethod
    public void startRecognize(JBMap data) {
        LogUtil.d(TAG, "WebApp:startRecognize");
        if (data == null) {
            return;
        }
        final JsResponse response = new JsResponse(data);

        try {
            String arg = response.getDataString();
            // The listener is set before start so that VoiceLogic events reach this page; the
            // success sent next only confirms that start returned without throwing.
            VoiceLogic.getInstance().setListener(response);
            VoiceLogic.getInstance().start(getContext(), arg);
            response.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            response.callFail("failure!");
        }
    }

    @JSBridgeMethod
    public void stopRecognize(JBMap data) {
        LogUtil.d(TAG, "WebApp:stopRecognize");
        if (data == null) {
            return;
        }
        final JsResponse response = new JsResponse(data);

        boolean result = VoiceLogic.getInstance().stop(getContext());
        if (result) {
            response.callSuccess();
        } else {
            response.callFail("failure!");
        }

    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", "asr"};
    }

    @JSBridgeMethod
    public boolean hasAudioPermission() {
        return MediaPermissionChecker.checkAudioRecordPermission(HiApplication.context, true);
    }

}
