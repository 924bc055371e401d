/*
 * Builds the start-up data for the Flutter meeting prepare page, opens that page, and relays
 * messages both ways between it and native code. Each generate method writes a JSON object with a
 * page mode, a speaker mode and entry-specific call info, and returns it Base64 encoded. The
 * matching start method passes that string as the "data" route parameter of an FVideoActivity
 * intent for the BIFMeetingPreparePage route. Messages from Flutter arrive in onReceivedMessage,
 * which parses out a command and hands it on the main thread to the SelectMemberCallback set
 * through setCallback. The static send methods push commands back under the single meeting_prepare
 * event.
 */
package com.baidu.hi.voice.persenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.booking.entity.BookingPreviewEntity;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.flutter.activity.FVideoActivity;
import com.baidu.hi.voip.VoipContext;

import app.flutter.rtc.FlutterMessage;
import app.messaging.ConferenceDbProvider;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import conference.video.FlutterCallLogic;
import conference.video.VoipMemberFlutterLogic;
import brivalio.End2EndEncryptUtils;
import flutter.bridge.FlutterIntentBuilder;
import flutter.bridge.FlutterRoutePredicates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfEntrancePresenter implements FlutterReceiver {

    /**
     * debug tag
     */
    public static final String TAG = "ConfEntranceFlutterPresenter";

    /**
     * 准备页面事件名
     */
    public static final String EVENT_MEETING_PREPARE = "meeting_prepare";

    /**
     * flutter 指定命令名
     */
    public static final String EVENT_PREPARE_SELECT_MEMBER = "meeting_prepare_select_member";
    /**
     * Commands this class sends to Flutter under EVENT_MEETING_PREPARE through
     * sendChangeSelectedMembers, sendClosePage and sendToContainer; EVENT_PREPARE_SELECT_MEMBER is
     * the only inbound command dispatchCommand acts on.
     */
    public static final String EVENT_CHANGE_SELECTED_MEMBERS = "change_selected_members";
    public static final String EVENT_CLOSE_PREPARE_PAGE = "close_prepare_page";
    public static final String EVENT_PREPARE_TO_CONTAINER = "meeting_prepare_to_container";

    /**
     * Flutter命令监听器
     */
    public SelectMemberCallback callback;

    /**
     * 生成预览页面启动flutter必备的参数
     *
     * @return data
     */
    public static String generateCreateInitData() {
        // The mode is PageSource.TYPE_NEW. The speaker mode comes from the connected audio devices
        // through getDeviceSpeakerMode and toSpeakerMode, so a connected Bluetooth headset yields
        // SpeakerMode.MODE_BLUETOOTH.
        JSONObject params = new JSONObject();
        params.put("mode", PageSource.TYPE_NEW);
        params.put("speakerMode", toSpeakerMode(getDeviceSpeakerMode()));

        // Here conf_info carries only the end-to-end encryption switch, unlike the join path,
        // which also fills in name, pin and invitation from the booking.
        JSONObject conf_info = new JSONObject();
        conf_info.put("encrypt", End2EndEncryptUtils.isE2eEnabled());
        params.put("conf_info", conf_info);

        String data = params.toJSONString();
        VoipFacade.logCallNotice(TAG, "generateFlutterInitData data:" + data);
        // URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP leaves out line breaks, so the
        // whole payload travels as one route parameter; the bytes come from the platform default
        // charset.
        return android.util.Base64.encodeToString(data.getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    /**
     * 生成通话页面启动flutter必备的参数
     *
     * @return data
     */
    public static String generateJoinInitData(BookingPreviewEntity entity) {
        // The entity must be non-null, since its fields are read without a check; the mode is
        // PageSource.TYPE_MEETING.
        JSONObject params = new JSONObject();
        params.put("mode", PageSource.TYPE_MEETING);
        params.put("speakerMode", toSpeakerMode(getDeviceSpeakerMode()));

        JSONObject conf_info = new JSONObject();
        conf_info.put("conf_name", entity.subject);
        conf_info.put("pin", entity.pin);
        conf_info.put("invitation_id", entity.uriSign);
        conf_info.put("is_multi_person_style", true);
        conf_info.put("encrypt", entity.encrypted);
        params.put("conf_info", conf_info);

        // A new Call holding only the current member is built just to feed buildMembersArray,
        // which takes a Call; that member's mute state and mute mode are set to 2 first.
        Call call = new Call(0);
        ConferenceMember self = ConferenceDbProvider.getInstance().getCurrentMember();
        self.setMuteState(2);
        self.setMuteMode(2);
        call.addMember(self);
        params.put("members", VoipMemberFlutterLogic.getInstance().buildMembersArray(call, true));

        String data = params.toJSONString();
        VoipFacade.logCallNotice(TAG, "generateFlutterInitData data:" + data);
        return android.util.Base64.encodeToString(data.getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    /**
     * Start-up data for the pin entry path: mode PageSource.TYPE_CALL and the speaker mode only,
     * with no conf_info, encoded the same way as the other two.
     */
    public static String generatePinInitData() {
        JSONObject params = new JSONObject();
        params.put("mode", PageSource.TYPE_CALL);
        params.put("speakerMode", toSpeakerMode(getDeviceSpeakerMode()));
        String data = params.toJSONString();
        VoipFacade.logCallNotice(TAG, "generateFlutterInitData data:" + data);
        return android.util.Base64.encodeToString(data.getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    /**
     * The checks are ordered so a Bluetooth headset wins over a wired headset or an SCO link: with
     * both a Bluetooth and a wired headset present, the result is 2, not 1. Any other case gives
     * 4, which toSpeakerMode turns into SpeakerMode.MODE_DEFAULT.
     */
    public static int getDeviceSpeakerMode() {
        if (Utils.isBluetoothHeadsetConnected()) {
            return 2;
        } else if (Utils.hasHeadsetPlugged(VoipContext.application) || Utils.isBluetoothScoConnected()) {
            return 1;
        } else {
            return 4;
        }
    }

    /**
     * Only EVENT_PREPARE_SELECT_MEMBER reaches the callback; any other command is ignored.
     * onReceivedMessage calls this through the main-thread dispatcher.
     */
    public static void dispatchCommand(@NonNull String cmd, @NonNull SelectMemberCallback callback) {
        switch (cmd) {
            //发送选人消息
            case EVENT_PREPARE_SELECT_MEMBER:
                callback.onSelectMember();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转flutter创建页
     */
    public static void startCreateActivity(Bundle bundle) {
        // Both checks return without opening anything and without telling the caller, so a request
        // made before voice login, or with no BaseActivity on top, is dropped.
        if (!FlutterCallLogic.checkVoiceLogin()) {
            VoipFacade.logCallNotice(TAG, "startFlutterCreateActivity Engine is not ready");
            return;
        }
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("data", generateCreateInitData());
        // All three start methods share this route and activity; they differ only in the encoded
        // data and the extras added after build.
        Intent intent = new FlutterIntentBuilder(FVideoActivity.class)
                .setRouter("BIFMeetingPreparePage")
                .setRouterParams(params)
                .build(activity);
        intent.putExtra("page", "prepare");
        // The caller's bundle, such as the from value and work-flow ids and names from
        // MeetingEntranceHelper.startConference, is merged into the intent extras next to page.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转flutter预览页
     */
    public static void startJoinActivity(BookingPreviewEntity entity) {
        if (!FlutterCallLogic.checkVoiceLogin()) {
            VoipFacade.logCallNotice(TAG, "startFlutterJoinActivity Engine is not ready");
            return;
        }
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("data", generateJoinInitData(entity));
        Intent intent = new FlutterIntentBuilder(FVideoActivity.class)
                .setRouter("BIFMeetingPreparePage")
                .setRouterParams(params)
                .build(activity);
        intent.putExtra("page", "prepare");
        // Here from is 6, while startPinActivity uses 5. The booking entity is also attached as an
        // extra, in addition to the copy of its fields in the encoded data.
        intent.putExtra("from", 6);
        intent.putExtra("booking_entity", entity);
        activity.startActivity(intent);
    }

    public static void startPinActivity() {
        if (!FlutterCallLogic.checkVoiceLogin()) {
            VoipFacade.logCallNotice(TAG, "startFlutterPinActivity Engine is not ready");
            return;
        }
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("data", generatePinInitData());
        Intent intent = new FlutterIntentBuilder(FVideoActivity.class)
                .setRouter("BIFMeetingPreparePage")
                .setRouterParams(params)
                .build(activity);
        intent.putExtra("page", "prepare");
        intent.putExtra("from", 5);
        activity.startActivity(intent);
    }

    @Override
    public List<String> getExpectedEventKeys() {
        // The receiver subscribes to exactly one key, EVENT_MEETING_PREPARE, which is the same
        // event the send methods use.
        List<String> keys = new ArrayList<>(1);
        keys.add(EVENT_MEETING_PREPARE);
        return keys;
    }

    @Override
    public boolean isAccumulating() {
        return FlutterRoutePredicates.alwaysTrue(this);
    }

    @Override
    public boolean isDisposable() {
        return FlutterRoutePredicates.alwaysFalse(this);
    }

    /**
     * Example with getDeviceSpeakerMode: 2 gives MODE_BLUETOOTH (2), 1 gives MODE_EARPIECE (1),
     * and 4 gives MODE_DEFAULT (0). The value 8 gives MODE_SPEAKERPHONE (3) and is never produced
     * by getDeviceSpeakerMode.
     */
    public static int toSpeakerMode(int audioMode) {
        if (audioMode == 8) {
            return ConfEntrancePresenter.SpeakerMode.MODE_SPEAKERPHONE;
        } else if (audioMode == 1) {
            return ConfEntrancePresenter.SpeakerMode.MODE_EARPIECE;
        } else if (audioMode == 2) {
            return ConfEntrancePresenter.SpeakerMode.MODE_BLUETOOTH;
        } else {
            return ConfEntrancePresenter.SpeakerMode.MODE_DEFAULT;
        }
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> result) {
        // The event name is read from the message token, and the JSON payload from its region
        // field.
        String event = message.getToken();
        String data = message.getRegion();
        VoipFacade.logCallNotice(TAG, "Receive event from flutter, event is " + event + ", params is " + data);
        // The callback is copied into a local so that the null check and the later main-thread
        // dispatch use the same listener, even if setCallback replaces it in between.
        SelectMemberCallback finalListener = callback;
        // A missing event, a missing listener or empty data ends handling with only a log line.
        if (event == null || finalListener == null || TextUtils.isEmpty(data)) {
            VoipFacade.logCallNotice(TAG, "onReceivedMessage flutterEntranceCallback is null");
            return;
        }
        // The payload is expected to be a JSON object with a cmd field, e.g.
        // {"cmd":"meeting_prepare_select_member"}; a missing or empty cmd stops here.
        JSONObject json = JSON.parseObject(data);
        String cmd = json.getString("cmd");
        if (TextUtils.isEmpty(cmd)) {
            VoipFacade.logCallNotice(TAG, "onReceivedMessage cmd is null");
            return;
        }
        // Posted through ThreadDispatcher.postMain so that onSelectMember runs on the main thread
        // rather than on the delivering thread.
        ThreadDispatcher.getInstance().postMain(() -> {
            dispatchCommand(cmd, finalListener);
        });
    }

    public static void sendToContainer() {
        // The three send methods share the event EVENT_MEETING_PREPARE and differ only by command;
        // only sendChangeSelectedMembers carries data, passed on as given.
        FlutterMessage.createMessage(EVENT_MEETING_PREPARE)
                .setCommand(EVENT_PREPARE_TO_CONTAINER)
                .send();
    }

    public static void sendClosePage() {
        FlutterMessage.createMessage(EVENT_MEETING_PREPARE)
                .setCommand(EVENT_CLOSE_PREPARE_PAGE)
                .send();
    }

    public static void sendChangeSelectedMembers(String members) {
        FlutterMessage.createMessage(EVENT_MEETING_PREPARE)
                .setCommand(EVENT_CHANGE_SELECTED_MEMBERS)
                .setData(members)
                .send();
    }

    /**
     * 设置监听器
     *
     * @param callback callback
     */
    public void setCallback(SelectMemberCallback callback) {
        this.callback = callback;
    }

    public interface SelectMemberCallback {
        void onSelectMember();
    }

    /**
     * 页面跳转来源
     */
    public interface PageSource {
        /**
         * TYPE_NEW is used by generateCreateInitData, TYPE_CALL by generatePinInitData, and
         * TYPE_MEETING by generateJoinInitData.
         */
        int TYPE_NEW = 0;
        int TYPE_CALL = 1;
        int TYPE_MEETING = 2;
    }

    /**
     * 发声模式
     */
    public interface SpeakerMode {
        /**
         * 默认
         */
        int MODE_DEFAULT = 0;
        /**
         * 听筒
         */
        int MODE_EARPIECE = 1;
        /**
         * 蓝牙
         */
        int MODE_BLUETOOTH = 2;
        /**
         * 扬声器
         */
        int MODE_SPEAKERPHONE = 3;
    }
}
