/*
 * JS bridge module under "appnative" and "communicationAudio" that lets a web page acquire and
 * release a communication audio route by sessionId through AudioRouteManager. Each call parses
 * sessionId plus scene (start) or reason (release), rejects missing values with INVALID_ARGUMENT,
 * and replies through JsBridgeResponse with a success or error, and for start also streamed route
 * events. Two ids are tracked: pendingSessionId, a start request still waiting for its result, and
 * ownedSessionId, the last session whose start succeeded. When the module is torn down, release()
 * frees the owned session, or else the pending one, before calling super.release(). Failure
 * replies map the error code to a reason string and a retryable flag.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.AudioRouteManager;
import newhome.JsBridgeResponse;

/**
 * 前端通过 sessionId 申请和释放通话音频路由。
 */
public class NativeCommunicationAudioModule extends HiModule {

    private static final String TAG = "NativeCommunicationAudioModule";
    private static final int API_VERSION = 1;
    private static final String CODE_OK = "OK";
    private static final String ERROR_INVALID_ARGUMENT = "INVALID_ARGUMENT";
    private static final String REASON_INVALID_ARGUMENT = "invalid_argument";
    private final AudioRouteManager audioRouteManager = AudioRouteManager.getInstance();
    /**
     * Set only when empty, so with overlapping starts only the first is tracked; it is cleared
     * when that start's callback arrives, whether it succeeded or failed.
     */
    private String pendingSessionId;
    /**
     * Overwritten by each successful start, and cleared when a release for the same id succeeds.
     */
    private String ownedSessionId;

    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", "communicationAudio"};
    }

    @JSBridgeMethod
    public void startCommunicationAudio(JBMap map) {
        // Without a map no response object can be built, so the request is dropped with only a log
        // entry.
        if (map == null) {
            LogUtil.w(TAG, "startCommunicationAudio request is null");
            return;
        }
        JsBridgeResponse response = new JsBridgeResponse(map);
        RequestData requestData = parseRequestData(response);
        if (requestData == null
                || TextUtils.isEmpty(requestData.sessionId)
                || TextUtils.isEmpty(requestData.scene)) {
            LogUtil.w(TAG, "startCommunicationAudio invalid arguments");
            // The error echoes the sessionId when parsing succeeded, and null when parsing failed.
            response.sendError(buildFailure(ERROR_INVALID_ARGUMENT, requestData == null ? null : requestData.sessionId,
                    "sessionId and scene are required"));
            return;
        }
        LogUtil.i(TAG, "startCommunicationAudio, scene=" + requestData.scene);
        if (TextUtils.isEmpty(pendingSessionId)) {
            pendingSessionId = requestData.sessionId;
        }
        // The callback settles the request once, while the event listener forwards each route
        // change as an event on this same response.
        audioRouteManager.startCommunicationAudio(getContext(), requestData.sessionId,
                new AudioRouteManager.AudioRouteCallback() {
            @Override
            public void onSuccess(AudioRouteManager.AudioRouteResult result) {
                // Pending is cleared before ownership is recorded, so a successful session moves
                // from the pending field to the owned field.
                clearPendingSession(requestData.sessionId);
                ownedSessionId = requestData.sessionId;
                response.sendSuccess(buildStartSuccess(result));
            }

            @Override
            public void onFailure(String code, String message) {
                clearPendingSession(requestData.sessionId);
                response.sendError(buildFailure(code, requestData.sessionId, message));
            }
        }, event -> response.sendEvent(buildListenerEvent(event)));
    }

    @JSBridgeMethod
    public void releaseCommunicationAudio(JBMap map) {
        if (map == null) {
            LogUtil.w(TAG, "releaseCommunicationAudio request is null");
            return;
        }
        JsBridgeResponse response = new JsBridgeResponse(map);
        RequestData requestData = parseRequestData(response);
        if (requestData == null
                || TextUtils.isEmpty(requestData.sessionId)
                || TextUtils.isEmpty(requestData.reason)) {
            LogUtil.w(TAG, "releaseCommunicationAudio invalid arguments");
            response.sendError(buildFailure(ERROR_INVALID_ARGUMENT, requestData == null ? null : requestData.sessionId,
                    "sessionId and reason are required"));
            return;
        }
        LogUtil.i(TAG, "releaseCommunicationAudio, reason=" + requestData.reason);
        audioRouteManager.releaseCommunicationAudio(getContext(), requestData.sessionId,
                new AudioRouteManager.AudioRouteCallback() {
            @Override
            public void onSuccess(AudioRouteManager.AudioRouteResult result) {
                // Both the clearing and the reply use the session id from the result, not the
                // requested one.
                clearSession(result.getSessionId());
                response.sendSuccess(buildReleaseSuccess(result.getSessionId()));
            }

            @Override
            public void onFailure(String code, String message) {
                // A failed release leaves both tracked ids untouched.
                response.sendError(buildFailure(code, requestData.sessionId, message));
            }
        });
    }

    @Override
    public void release() {
        // Owned takes priority: for example, with owned null and pending "s1", "s1" is released.
        String releaseSessionId = TextUtils.isEmpty(ownedSessionId) ? pendingSessionId : ownedSessionId;
        if (!TextUtils.isEmpty(releaseSessionId)) {
            final String sessionId = releaseSessionId;
            audioRouteManager.releaseCommunicationAudio(getContext(), releaseSessionId,
                    new AudioRouteManager.AudioRouteCallback() {
                @Override
                public void onSuccess(AudioRouteManager.AudioRouteResult result) {
                    // Failures are only logged; super.release() below runs at once and does not
                    // wait for this callback.
                    clearSession(sessionId);
                }

                @Override
                public void onFailure(String code, String message) {
                    LogUtil.w(TAG, "release owned communication audio failed, code=" + code);
                }
            });
        }
        super.release();
    }

    /**
     * TextUtils.equals handles null, so a null id clears only fields that are already null.
     */
    private void clearSession(String sessionId) {
        clearPendingSession(sessionId);
        if (TextUtils.equals(ownedSessionId, sessionId)) {
            ownedSessionId = null;
        }
    }

    private void clearPendingSession(String sessionId) {
        if (TextUtils.equals(pendingSessionId, sessionId)) {
            pendingSessionId = null;
        }
    }

    private static RequestData parseRequestData(JsBridgeResponse response) {
        if (response == null) {
            return null;
        }
        // A params map takes precedence over the raw data string.
        JBMap jbMap = response.getParams();
        if (jbMap != null) {
            return new RequestData(
                    jbMap.getString("sessionId"),
                    jbMap.getString("scene"),
                    jbMap.getString("reason"));
        }
        String data = response.getData();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // Malformed JSON is logged and yields null, which the callers answer with
            // INVALID_ARGUMENT.
            JSONObject object = JSON.parseObject(data);
            return new RequestData(
                    object.getString("sessionId"),
                    object.getString("scene"),
                    object.getString("reason"));
        } catch (Exception e) {
            LogUtil.e(TAG, "parse communication audio data failed", e);
            return null;
        }
    }

    private static JSONObject buildStartSuccess(AudioRouteManager.AudioRouteResult result) {
        JSONObject object = new JSONObject();
        object.put("code", CODE_OK);
        object.put("sessionId", result.getSessionId());
        object.put("actualRoute", result.getActualRoute());
        object.put("degraded", result.isDegraded());
        object.put("reason", result.getReason());
        return object;
    }

    private static JSONObject buildListenerEvent(AudioRouteManager.AudioRouteEvent event) {
        JSONObject object = new JSONObject();
        // apiVersion is included only in listener events, not in success or failure replies.
        object.put("apiVersion", API_VERSION);
        object.put("sessionId", event.getSessionId());
        object.put("generation", event.getGeneration());
        object.put("event", event.getEvent());
        object.put("actualRoute", event.getActualRoute());
        object.put("degraded", event.isDegraded());
        object.put("reason", event.getReason());
        object.put("timestamp", event.getTimestamp());
        return object;
    }

    private static JSONObject buildReleaseSuccess(String sessionId) {
        JSONObject object = new JSONObject();
        object.put("code", CODE_OK);
        object.put("sessionId", sessionId);
        return object;
    }

    private static JSONObject buildFailure(String code, String sessionId, String message) {
        JSONObject object = new JSONObject();
        object.put("code", code);
        object.put("message", message);
        object.put("sessionId", sessionId);
        // reason and retryable are both derived from the code alone.
        object.put("reason", failureReason(code));
        object.put("retryable", isRetryable(code));
        return object;
    }

    private static String failureReason(String code) {
        if ("SESSION_BUSY".equals(code)) {
            return "communication_audio_session_busy";
        }
        if ("SESSION_RELEASED".equals(code)) {
            return "communication_audio_session_released";
        }
        if ("SESSION_MISMATCH".equals(code)) {
            return "communication_audio_session_mismatch";
        }
        if ("ROUTE_UNAVAILABLE".equals(code)) {
            return "communication_device_unavailable";
        }
        // Any code not listed above, including INVALID_ARGUMENT itself, maps here; for example,
        // "FOO" gives reason "invalid_argument" and retryable false.
        return REASON_INVALID_ARGUMENT;
    }

    private static boolean isRetryable(String code) {
        // Only SESSION_BUSY and ROUTE_UNAVAILABLE are marked retryable.
        return "SESSION_BUSY".equals(code)
                || "ROUTE_UNAVAILABLE".equals(code);
    }

    /**
     * Immutable request fields, read directly by the outer class; scene is checked only by start
     * and reason only by release.
     */
    public static final class RequestData {
        private final String sessionId;
        private final String scene;
        private final String reason;

        private RequestData(String sessionId, String scene, String reason) {
            this.sessionId = sessionId;
            this.scene = scene;
            this.reason = reason;
        }
    }
}
