/*
 * Pushes host-side changes to Flutter as one-way messages. Locale and user-info changes go out as
 * titled Pigeon messages broadcast through the HostToFlutterRouter singleton. Config and
 * login-state changes go out as FlutterMessage events, and PSTN call state goes out as a
 * MeetingFlutterApiHandler command. Every method is static and keeps no state, and
 * onSelfUserInfoUpdated feeds onUserInfoUpdate.
 */
package app.calratro;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.UserInfoEventHandler;
import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.flutter.channel.MeetingFlutterApiHandler;
import com.baidu.hi.voice.utils.VoiceDaemonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.flutter.rtc.FlutterMessage;

/**
 * flutter 公共事件
 */
public class FlutterCommonEvents {
    public static final String TAG = "FlutterCommonEvent";

    /**
     * Only the language part of the locale is sent, so a zh_CN locale reaches Flutter as "zh" and
     * a region-only change leaves the body the same. Any exception while building or broadcasting
     * is logged and swallowed, so callers never see a failure.
     */
    public static void onLocaleChanged(@NonNull Locale locale) {
        try {
            Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
            message.setTitle("change_locale_event");
            message.setBody(locale.getLanguage());
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        } catch (Exception e) {
            LogUtil.e(TAG, "onChangeLocaleEvent exception", e);
        }
    }

    public static void onConfigChanged() {
        try {
            // The warning log follows the send, so it appears only when the send did not throw.
            FlutterMessage.createMessage("event_dynamics_config_changed").send();
            LogUtil.voipWarning(TAG, "onElveRenConfigChanged");
        } catch (Exception e) {
            LogUtil.e(TAG, "onElveRenConfigChanged exception", e);
        }
    }

    public static void onUserStateChanged(@NonNull LocalLoginState event, long currentErrorCode, LocalLoginResult localLoginResult) {
        // Only event.stateCode is sent, under the key user_state.
        FlutterMessage.createMessage("user_state_changed").putField("user_state", event.stateCode).send();
    }

    /**
     * Returns without sending when UserInfoEventHandler yields no object. Otherwise the body is a
     * JSON array of exactly one element, which matches the batch form that onUserInfoUpdate
     * broadcasts.
     */
    public static void onSelfUserInfoUpdated() {
        List<JSONObject> jsonObjectList = new ArrayList<>();
        UserInfoEventHandler userInfoMapManager = new UserInfoEventHandler();
        JSONObject userJsonObject = userInfoMapManager.getUserInfoObject();
        if (userJsonObject == null) {
            LogUtil.w(TAG, "onSelfUserInfoUpdate userJsonObject is null");
            return;
        }
        jsonObjectList.add(userJsonObject);
        onUserInfoUpdate(JSON.toJSONString(jsonObjectList));
    }

    public static void onPstnCallStateChanged(final @VoiceDaemonService.PstnCallState int pstnCallState) {
        // 转换为 Flutter 侧使用的通话状态值
        final int state;

        // Input 0 maps to 3, 1 to 1 and 3 to 2, while 2 and every other value fall to 0, so
        // Flutter sees a different numbering from the host annotation.
        switch (pstnCallState) {
            case 0:
                state = 3;
                break;
            case 1:
                state = 1;
                break;
            case 3:
                state = 2;
                break;
            default:
                state = 0;
                break;
        }

        HashMap<Object, Object> map = new HashMap<>();
        map.put("pstnCallState", state);
        MeetingFlutterApiHandler.getInstance().sendCommand("system_pstn_call_state_event", map);
    }

    /**
     * Unlike onLocaleChanged, there is no try/catch here, so a failure while broadcasting
     * propagates to the caller, including onSelfUserInfoUpdated.
     */
    public static void onUserInfoUpdate(@NonNull final String userJsonString) {
        LogUtil.voipWarning(TAG, "onUserInfoUpdate");

        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("user_info_batch_update");
        message.setBody(userJsonString);
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

}
