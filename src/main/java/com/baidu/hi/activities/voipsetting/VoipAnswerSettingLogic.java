/*
 * Reads and writes the user's call answer option on the VoIP management server, and decides
 * whether to show a one-time prompt about PSTN calls. loadCallOption and setCallOption only post
 * work to ThreadDispatcher. The blocking HTTP request and the callback both run inside that posted
 * task, so UI callers must switch threads themselves. Both requests use the same URL built from
 * ServerUrls: a parameter request reads the value, and a body request carrying {"call_option":
 * value} writes it.
 */
package com.baidu.hi.activities.voipsetting;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

import app.messaging.HttpResponse2;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import app.dns.ServerUrls;

public class VoipAnswerSettingLogic {

    public static final String TAG = "VoipAnswerSettingLogic";

    public interface AnswerSettingDialogListener {

        void onLeftClick();

        void onRightClick();
    }

    public interface SettingCallback {

        void onSuccess(String callOption);

        void onFailed();
    }

    /**
     * True only when a call exists, this side is the PSTN callee, and the prompt flag has not been
     * cleared; the flag defaults to true, so the first such call qualifies.
     */
    public static boolean shouldShowPstnNotifyDialog() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return false;
        }
        return call.isPstnCallee() &&
                PreferenceUtil.getBoolean("VOIP_PSTN_NOTIFY_SETTING_DIALOG_SHOW", true);
    }

    public static void showPstnNotifyDialog(AnswerSettingDialogListener listener) {
        // The flag is cleared before the dialog opens, so the prompt appears at most once however
        // it is closed.
        PreferenceUtil.putBoolean("VOIP_PSTN_NOTIFY_SETTING_DIALOG_SHOW", false);
        DialogLogic.getInstance().showResFourFlagDialog(R.string.call_notify,
                R.string.meeting_accept_dialog_tips, R.string.meeting_accept_dialog_left_button,
                R.string.meeting_accept_dialog_right_button, new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        listener.onRightClick();
                        return false;
                    }

                    @Override
                    public boolean rightLogic() {
                        listener.onLeftClick();
                        return false;
                    }
                }, false);
    }

    public final String getSettingUrl() {
        // Reads and writes share this path, appended to the host taken from ServerUrls.
        return ServerUrls.getInstance().voipManageUrl + "/voip/api/meeting/call/option";
    }

    /**
     * 请求用户设置
     * @param callback 根据返回结果进行回调
     */
    private void fetchAnswerSetting(SettingCallback callback) {
        // Blocking request, so it must run off the main thread; loadCallOption arranges that.
        HttpResponse2 httpResponse = VoipFacade.requestWithParams(getSettingUrl(), null, null);
        VoipFacade.logCallNotice(TAG, "getAnswerSetting" + httpResponse.getBody());
        if (httpResponse.isSuccess()) {
            JSONObject res = JSON.parseObject(httpResponse.getBody(), JSONObject.class);
            // Success needs both a data object and a non-empty call_option inside it; if either is
            // missing, onFailed is called. The string is passed on as received and not checked
            // against the three known constants.
            JSONObject jsonObject = res.getJSONObject("data");
            if (jsonObject == null) {
                callback.onFailed();
                return;
            }
            String callOption = jsonObject.getString("call_option");
            if (TextUtils.isEmpty(callOption)) {
                callback.onFailed();
                return;
            }
            callback.onSuccess(callOption);
        } else {
            callback.onFailed();
        }
    }

    private void saveAnswerSetting(String callOption, SettingCallback callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("call_option", callOption);
        String body = jsonObject.toString();
        HttpResponse2 httpResponse = VoipFacade.requestWithBody(getSettingUrl(), null, body);
        VoipFacade.logCallNotice(TAG, "setAnswerSetting" + httpResponse.getStatusCode());
        // A null callback is allowed: the request is still sent and logged, and only the result is
        // dropped.
        if (callback == null) {
            return;
        }
        if (httpResponse.isSuccess()) {
            // Reports the value that was sent, not one read from the response.
            callback.onSuccess(callOption);
        } else {
            callback.onFailed();
        }
    }

    /**
     * 设置来电选项
     * @param callOption 来电选项的值
     */
    public void setCallOption(String callOption, @Nullable SettingCallback callback) {
        // The local value changes before the save starts, so it already holds the new option even
        // if the save later fails.
        SettingAPIRouter.getInstance().setDisplayModeValue(callOption);
        ThreadDispatcher.getInstance().postWork(() -> saveAnswerSetting(callOption, callback));
    }

    /**
     * 加载用户的来电选项
     */
    public void loadCallOption(SettingCallback callback) {
        // Returns at once; the callback runs later inside the posted task.
        ThreadDispatcher.getInstance().postWork(() -> fetchAnswerSetting(callback));
    }
}
