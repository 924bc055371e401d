/*
 * Bridges the Flutter meeting UI and the native Android host through the BIFMeetingMainChannel
 * classes, in both directions. Flutter calls toHostCommand or toHostWithResponse, and each
 * dispatches on a command string to native work: opening settings, showing or cancelling a
 * screen-recording notification, notifying minimize listeners, sharing a meeting to chat, and
 * queuing call-log messages. Outgoing messages go through api2Flutter, which exists only after
 * bindFlutterEngine; until then sends are dropped, and the with-response variant replies null.
 * Sends made off the main thread are re-posted to the main thread through ThreadDispatcher. One
 * lazily created shared instance holds the listener set, the notifier and the call-log handler.
 */
package com.baidu.hi.voice.flutter.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.business.setting.activity.GeneralSettingsActivity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.voice.booking.entity.QueryBookingMeetingResponseData;
import com.baidu.hi.voice.flutter.entitie.FCallLogMessage;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import io.flutter.embedding.engine.FlutterEngine;

import app.webapp2.JsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.booking.BookingMeetingLogic;

import io.flutter.plugin.common.BinaryMessenger;

import conference.video.FlutterFloatWindow;
import conference.video.ScreenRecordNotifier;

import voice.calllog.CallLogMessageHandler;

public class MeetingFlutterApiHandler implements BIFMeetingMainChannel.BIFMeetingMainHost {

    public static final String TAG = "MeetingFlutterApi";

    /**
     * Receives the FCallLogMessage objects built by onCreateCallLog and onEndCallLog, which run on
     * the task posted through ThreadDispatcher.postSerial rather than on the calling thread.
     */
    public CallLogMessageHandler callLogManager = new CallLogMessageHandler();

    /**
     * Stays null until bindFlutterEngine runs, and every outgoing send checks it first; binding
     * again replaces it with an api on the new engine's messenger.
     */
    public BIFMeetingMainChannel.BIFMeetingMainFlutterApi api2Flutter;

    /**
     * Created on the first showShareScreenNotify command that carries a Boolean, then reused so
     * that a later cancel reaches the same notifier; a cancel arriving first also creates it.
     */
    public ScreenRecordNotifier shareScreenNotifier;

    // 全局单例
    public volatile static MeetingFlutterApiHandler instance;

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each building an instance, and the field's volatile modifier lets other threads see a fully
     * built object.
     */
    public static MeetingFlutterApiHandler getInstance() {
        if (instance == null) {
            synchronized (MeetingFlutterApiHandler.class) {
                if (instance == null) {
                    instance = new MeetingFlutterApiHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Only query_mobile_client_online_status gets a real answer; other commands get an empty map
     * so the Flutter caller still completes. A null command returns without calling the callback
     * at all.
     */
    @Override
    public void toHostWithResponse(@Nullable String command,
                                   @Nullable Map<Object, Object> params,
                                   @NonNull final BIFMeetingMainChannel.Result<Map<Object, Object>> callback) {
        VoipFacade.logCallNotice(TAG, "toHostWithResponse command=" + command + ", params=" + params);
        if (command == null) return;
        switch (command) {
            case "query_mobile_client_online_status":
                queryMobileClientOnlineStatus(params, callback);
                break;
            default:
                callback.success(new HashMap<>());
                break;
        }
    }

    /**
     * Fire-and-forget commands from Flutter; unknown or null commands do nothing. The default
     * label sitting in the middle does not change matching, because a switch jumps to the matching
     * case label wherever it is.
     */
    @Override
    public void toHostCommand(@Nullable String command, @Nullable Map<Object, Object> params) {
        VoipFacade.logCallNotice(TAG, "toHostCommand command=" + command + ", params=" + params);
        if (command == null) return;
        switch (command) {
            case "gotoSettingView":
                // 打开通用设置界面
                openGeneralSettings();
                break;
            default:
                break;
            case "bif_spil_sdk_status_update":
                sendSdkStatusUpdate();
                break;
            case "force_to_main_page":
                // Reopens the call only while the floating window is showing; otherwise the
                // command is ignored.
                if (FlutterFloatWindow.floatShowing) {
                    FlutterFloatWindow.getInstance().openFloatCall();
                }
                break;
            case "showShareScreenNotify": {
                // 展示录屏通知
                if (params != null) {
                    // The value must be a Boolean: true shows the notification, false cancels it,
                    // and a missing key or a value of another type does nothing.
                    Object paramsNotify = params.get("showNotify");
                    if (paramsNotify instanceof Boolean) {
                        boolean showNotify = (boolean) paramsNotify;
                        if (shareScreenNotifier == null) {
                            shareScreenNotifier = new ScreenRecordNotifier();
                        }
                        if (showNotify) {
                            shareScreenNotifier.showNotification();
                        } else {
                            shareScreenNotifier.cancelNotification();
                        }
                    }
                }
                break;
            }
            case "media_minimize": {
                // Iterates the HashSet directly, so listeners are called in no defined order.
                for (MinimizeListener minimizeListener : minimizeListeners) {
                    minimizeListener.onMinimize();
                }
                break;
            }
            case "shareMeeting": {
                // 分享会议至聊天
                if (params != null) {
                    // The meeting arrives as a JSON string parsed into
                    // QueryBookingMeetingResponseData. Sharing happens only when the top activity
                    // implements SelectResultListener, because that activity is passed in as the
                    // receiver of the selection result.
                    Object data = params.get("data");
                    if (data instanceof String) {
                        QueryBookingMeetingResponseData meetingInfo =
                                JSON.parseObject((String) data, QueryBookingMeetingResponseData.class);
                        Activity activity = ActivityStackManager.getTopActivity();
                        if (activity instanceof SelectResultListener) {
                            BookingMeetingLogic.shareToChat(activity, (SelectResultListener)activity, meetingInfo);
                        }
                    }
                }
                break;
            }

            case "precipitationCreateMeetingMsg": {
                // Call-log work is handed to ThreadDispatcher.postSerial instead of running on the
                // thread that delivered the command.
                ThreadDispatcher.getInstance().postSerial(() -> onCreateCallLog(params));
                break;
            }
            case "precipitationMeetingEndMsg": {
                ThreadDispatcher.getInstance().postSerial(() -> onEndCallLog(params));
                break;
            }
        }
    }

    private void onCreateCallLog(Map<Object, Object> params){
        FCallLogMessage callLogMessage = JSON.parseObject(JSON.toJSONString(params),FCallLogMessage.class);
        if (callLogMessage == null){
            return;
        }
        callLogManager.onCallLogMessage(callLogMessage);
    }

    /**
     * Same conversion as onCreateCallLog, but the message is routed to the end-of-meeting handler.
     */
    private void onEndCallLog(Map<Object, Object> params){
        FCallLogMessage callLogMessage = JSON.parseObject(JSON.toJSONString(params),FCallLogMessage.class);
        if (callLogMessage == null){
            return;
        }
        callLogManager.onPrecipitationEndMeeting(callLogMessage);
    }


    /**
     * Registers this object as the host handler, and builds the outgoing api, on the same engine
     * messenger. This must run before any send to Flutter, or the sends are dropped.
     */
    public void bindFlutterEngine(@NonNull FlutterEngine engine) {
        BinaryMessenger bif_boom_main = engine.getDartExecutor().getBinaryMessenger();
        BIFMeetingMainHostApi.setup(bif_boom_main, this);
        api2Flutter = new BIFMeetingMainChannel.BIFMeetingMainFlutterApi(bif_boom_main);
    }

    /**
     * Asks Flutter for a setting by key and answers the JsResponse. A Boolean reply succeeds, for
     * example true gives {"on":true,"desc":"开"}. Any other reply, including the null given when no
     * engine is bound, fails with code 412. Exceptions thrown inside the reply handling are
     * logged, not rethrown.
     */
    public void requestMeetingArSetting(JsResponse meetingArSetting, String key) {
        VoipFacade.logCallNotice(TAG, "processMeetingArSetting key->" + key);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("key", key);
        sendToFlutterWithResponse("meeting_setting_api", params, reply -> {
            try {
                if (reply instanceof Boolean) {
                    boolean on = (boolean) reply;
                    JSONObject object = new JSONObject();
                    object.put("on", on);
                    object.put("desc", on ? "开" : "关");
                    VoipFacade.logCallNotice(TAG, "processMeetingArSetting onSuccess->" + object);
                    meetingArSetting.callSuccessWith(object);
                } else {
                    JSONObject object = new JSONObject();
                    object.put("code", 412);
                    VoipFacade.logCallNotice(TAG, "processMeetingArSetting->callFailure");
                    meetingArSetting.callFail(object);
                }
            } catch (Exception e) {
                VoipFacade.logCallError(TAG, "processMeetingArSetting", e);
            }
        });
    }

    /**
     * Sends fixed values for every field rather than reading any live SDK state.
     */
    public void sendSdkStatusUpdate() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("sdkCallState", 4);
        params.put("sdkCreated", true);
        params.put("sdkARCreated", true);
        params.put("sdkRegisterState", 1);
        params.put("startFlutterRender", true);
        sendCommand("bif_spil_sdk_status_update", params);
    }

    public void notifyMinimizeStyleChange(boolean isMinimizeStyle) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("isMinimizeStyle", isMinimizeStyle);
        sendCommand("minimize_style_change", params);
    }

    /**
     * Fire-and-forget wrapper with no reply callback.
     */
    public void sendCommand(@Nullable String command, @Nullable Map<Object, Object> params) {
        sendToFlutter(command, params, null);
    }

    /**
     * When unbound, it logs and returns without calling replyCallback, unlike
     * sendToFlutterWithResponse. Calls on the main thread go straight to the channel; other
     * threads re-post the send to the main thread.
     */
    public void sendToFlutter(@Nullable String command, @Nullable Map<Object, Object> params, @Nullable ReplyCallback replyCallback) {
        if (api2Flutter == null) {
            VoipFacade.logCallNotice(TAG, "sendToFlutterCommand api2Flutter == null");
            return;
        }
        // Comparing the current looper with the main looper is how the code tells whether it is
        // already on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            api2Flutter.toFlutterCommand(command, params, reply -> onSendCommandReply(command, replyCallback, reply));
        } else {
            ThreadDispatcher.getInstance().postMain(() -> sendCommandOnMain(command, params, replyCallback));
        }
    }

    private void sendCommandOnMain(String command, Map params, @Nullable ReplyCallback replyCallback) {
        api2Flutter.toFlutterCommand(command, params, reply -> onSendCommandReplyBg(command, replyCallback, reply));
    }

    /**
     * The reply is typed Void, so its only possible value is null, and replyCallback always
     * receives null.
     */
    public static void onSendCommandReply(String command, @Nullable ReplyCallback replyCallback, Void ignored) {
        VoipFacade.logCallNotice(TAG, "sendToFlutterCommand command:" + command + ", reply:" + ignored);
        if (replyCallback != null) {
            replyCallback.onReply(ignored);
        }
    }

    /**
     * Same as onSendCommandReply; it handles replies for sends that were re-posted from a
     * background thread.
     */
    public static void onSendCommandReplyBg(String command, @Nullable ReplyCallback replyCallback, Void ignored) {
        VoipFacade.logCallNotice(TAG, "sendToFlutterCommand command:" + command + ", reply:" + ignored);
        if (replyCallback != null) {
            replyCallback.onReply(ignored);
        }
    }

    /**
     * When unbound, it calls replyCallback with null at once so that callers such as
     * requestMeetingArSetting still finish. It uses the same main-thread rule as sendToFlutter.
     */
    public void sendToFlutterWithResponse(@Nullable String command, @Nullable Map<Object, Object> params, @Nullable ReplyCallback replyCallback) {
        if (api2Flutter == null) {
            VoipFacade.logCallNotice(TAG, "sendToFlutterWithResponse api2Flutter == null");
            if (replyCallback != null) {
                replyCallback.onReply(null);
            }
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            api2Flutter.toFlutterWithResponse(command, params, reply -> onSendResponseReply(command, replyCallback, reply));
        } else {
            ThreadDispatcher.getInstance().postMain(() -> sendResponseOnMain(command, params, replyCallback));
        }
    }

    private void sendResponseOnMain(String command, Map params, @Nullable ReplyCallback replyCallback) {
        api2Flutter.toFlutterWithResponse(command, params, reply -> onSendResponseReplyBg(command, replyCallback, reply));
    }

    /**
     * Passes Flutter's answer through unchanged; any type checking is left to the callback.
     */
    public static void onSendResponseReply(String command, @Nullable ReplyCallback replyCallback, Object reply) {
        VoipFacade.logCallNotice(TAG, "sendToFlutterWithResponse command:" + command + ", reply:" + reply);
        if (replyCallback != null) {
            replyCallback.onReply(reply);
        }
    }

    /**
     * Same as onSendResponseReply; it handles replies for sends that were re-posted from a
     * background thread.
     */
    public static void onSendResponseReplyBg(String command, @Nullable ReplyCallback replyCallback, Object reply) {
        VoipFacade.logCallNotice(TAG, "sendToFlutterWithResponse command:" + command + ", reply:" + reply);
        if (replyCallback != null) {
            replyCallback.onReply(reply);
        }
    }

    /**
     * 结束 Flutter 当前通话
     */
    public void endCurrentCall() {
        sendCommand("end_flutter_current_call", null);
    }

    public void notifyCloseArSetting() {
        sendCommand("event_close_ar_setting", null);
    }

    public void notifyArToMainContainer() {
        sendCommand("event_ar_to_main_container", null);
    }


    /**
     * 查询手机端在线状态
     */
    public static void queryMobileClientOnlineStatus(@Nullable Map<Object, Object> params, @NonNull BIFMeetingMainChannel.Result<Map<Object, Object>> callback) {
        // Null params fail the callback at once.
        if (params == null) {
            callback.error(new Exception("query_mobile_client_online_status query params error"));
            return;
        }
        Object object = params.get("imids");
        // If imids is missing or not a List, this returns without replying to the callback.
        if (!(object instanceof List)) return;
        final List<Object> imidsObj = (List<Object>) object;
        final List<Long> friendsIds = new ArrayList<>();
        for (Object imidObj : imidsObj) {
            // Only String entries are used and other types are skipped; a non-numeric string makes
            // Long.parseLong throw NumberFormatException.
            if (imidObj instanceof String) {
                String imid = (String) imidObj;
                friendsIds.add(Long.parseLong(imid));
            }
        }
        // The friend lookup is asynchronous, and the answer to Flutter is built in
        // replyOnlineStatus.
        VoipFacade.requestWithCallback(friendsIds, (errorCode, friends, total) -> replyOnlineStatus(callback, errorCode, friends, total));
    }

    /**
     * Since && binds tighter than ||, onlineStatus is "0" only when the terminal type is 2 or 3
     * and status is 1; otherwise it is "1". Examples: type 2 with status 1 gives "0", type 2 with
     * status 0 gives "1", and type 5 with status 1 gives "1". A null or empty friend list fails
     * with the errorCode.
     */
    public static void replyOnlineStatus(BIFMeetingMainChannel.Result<Map<Object, Object>> callback, int errorCode, List<Friend> friends, int total) {
        if (friends != null && !friends.isEmpty()) {
            final List infoList = new JSONArray();
            final HashMap<Object, Object> result = new HashMap<>();
            for (Friend friend : friends) {
                final HashMap<Object, Object> info = new HashMap<>();
                info.put("imid", String.valueOf(friend.imId));
                info.put("onlineStatus", friend.getTernimalType() != 2 && friend.getTernimalType() != 3 || friend.status != 1 ?
                        "1"
                        : "0");
                infoList.add(info);
            }
            result.put("info", infoList);
            callback.success(result);
        } else {
            callback.error(new Exception("query_mobile_client_online_status failed, errorCode=" + errorCode));
        }
    }

    /**
     * Called on each media_minimize command; because it is a set, adding the same listener twice
     * registers it once.
     */
    public Set<MinimizeListener> minimizeListeners = new HashSet<>();
    public void addMinimizeListener(MinimizeListener minimizeListener) {
        this.minimizeListeners.add(minimizeListener);
    }
    public void removeMinimizeListener(MinimizeListener minimizeListener) {
        this.minimizeListeners.remove(minimizeListener);
    }

    public interface MinimizeListener {
        /**
         * 媒体界面最小化时回调
         */
        void onMinimize();
    }

    /**
     * Starts the activity from the application context, not from an Activity. Android requires
     * FLAG_ACTIVITY_NEW_TASK in that case, and without it startActivity throws.
     */
    public final void openGeneralSettings() {
        Context context = VoipContext.application;
        Intent intent = new Intent(context, GeneralSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * reply is always null for plain commands; for with-response sends it is Flutter's answer, or
     * null when no engine is bound.
     */
    public interface ReplyCallback {
        void onReply(Object reply);
    }

}
