/*
 * Handles the messages the Flutter home page sends over the Pigeon bridge. getExpectedEventKeys
 * declares the tokens this receiver accepts, and onReceivedMessage switches on the token. Most
 * cases parse the region string as JSON and then either answer through reply or open a native
 * screen from a tracked activity; only some tokens ever call reply. Joining a conference from the
 * blue bar first reuses or ends any current call or voice channel, then goes through
 * checkPermissionAndJoin and joinConference. getUserSettings answers a batch of setting-key
 * lookups with one map.
 */
package com.baidu.hi.flutter.main.receiver;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.GroupAssistantActivity;
import com.baidu.hi.activities.OnlinePushSettingActivity;
import com.baidu.hi.activities.PABoxActivity;
import com.baidu.hi.activities.SystemMessage;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.VoipEventCancelPanel;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.main.FlutterMainActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClientFrameworkReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.flutter.channel.VoiceFlutterChannel;
import com.baidu.hi.voice.interactor.ConferenceInteractor;
import com.baidu.hi.presenter.VoicePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account2.AccountManager2;
import newhome.ChannelLauncher;
import com.baidu.hi.logic.SettingLogic;
import newhome.MainPageParams;
import newhome.VoiceChannel;
import app.messaging.VoiceUtils;
import newhome.ActivityTracker;
import newhome.LiveManager;
import newhome.ChannelManager;
import app.permission.PermissionCallback;
import app.messaging.ThreadDispatcher;

/**
 * 首页 Flutter 页面发来的事件的处理。
 */
public class FlutterMainPageReceiver implements FlutterReceiver {
    public static final String TAG = "FlutterMainPageReceiver";

    @Override
    public List<String> getExpectedEventKeys() {
        // Each of the nine tokens has a matching case in onReceivedMessage; a new token needs both
        // an entry here and a case there.
        List<String> expectedKeys = new ArrayList<>(1);
        expectedKeys.add("get_home_list_image_action");
        expectedKeys.add("open_special_conversation");
        expectedKeys.add("event_goto_online_push_view");
        expectedKeys.add("event_blue_bar_join_conf");
        expectedKeys.add("handle_url_in_native");
        expectedKeys.add("join_live_cast");
        expectedKeys.add("event_get_user_setting_config");
        expectedKeys.add("event_get_main_flutter_page_params");
        expectedKeys.add("main_page_on_resume");
        return expectedKeys;
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> reply) {
        LogUtil.d(TAG, "onReceivedMessage: " + msg.getToken() + " : " + msg.getRegion());
        // Returns early because a switch on a null String throws NullPointerException.
        if(msg.getToken() == null) {
            return;
        }
        switch (msg.getToken()) {
            case "get_home_list_image_action":
                // The style is stored per user id and defaults to 0. The reply is 1 for style 0 or
                // 1 and 0 for anything else; for example, style 2 replies 0.
                int temp = PreferenceUtil.getHomeListStyle(String.valueOf(AccountManager2.getInstance().getUid()), 0);
                reply.success(temp == 0 || temp == 1 ? 1 : 0);
                break;
            case "open_special_conversation":
                Activity activity = ActivityTracker.getTopActivity();
                // Returns without calling reply; the other activity lookups below do the same.
                if(activity == null) {
                    LogUtil.w(TAG, "没有activity，无法打开");
                    return;
                }
                String url = msg.getRegion();
                JSONObject jsonObject = JSON.parseObject(url);
                long chatIdOrMsgType = jsonObject.getLong("chat_id");
                int chatType = jsonObject.getIntValue("chat_type");
                // chat_id selects the screen: 1001 opens GroupAssistantActivity, 1002 opens
                // PABoxActivity and 12 opens SystemMessage. Any other id opens nothing.
                if(chatIdOrMsgType == 1001L) {
                    activity.startActivity(new Intent(activity, GroupAssistantActivity.class));
                } else if(chatIdOrMsgType == 1002L) {
                    activity.startActivity(new Intent(activity,PABoxActivity.class));
                } else if(chatIdOrMsgType == 12L) {
                    activity.startActivity(new Intent(activity, SystemMessage.class));
                }
                break;
            case "event_goto_online_push_view":
                activity = ActivityTracker.getTopActivity();
                if(activity == null) {
                    LogUtil.w(TAG, "没有activity，无法打开");
                    return;
                }
                activity.startActivity(new Intent(activity, OnlinePushSettingActivity.class));
                ClientFrameworkReport.report(1);
                break;
            case "event_blue_bar_join_conf":
                String conferenceStr = msg.getRegion();
                JSONObject jsonData = JSON.parseObject(conferenceStr);
                // A region that parses to null ends this case with no action.
                if (jsonData == null) {
                    break;
                }

                Conference conference = Conference.fromJson(jsonData);
                Call mCall = VoicePresenter.getInstance().getCurrentCall();
                VoiceChannel mCallChannel = ChannelManager.getInstance().getCurrentChannel();
                // If a call is active, the same conference target returns to it; otherwise the
                // call is hung up and the join runs 1500 ms later. If the user is in a voice
                // channel instead, the same id reopens it; otherwise the channel is left and the
                // join runs 3500 ms later. With neither, the join is immediate. The delays let the
                // hang-up or leave start before the new join.
                if (mCall != null) { //当前有通话
                    if (conference.id == mCall.getTargetId()) {
                        VoicePresenter.getInstance().backToCall();
                        HiApplication.getInstance().ottoEventPost(new VoipEventCancelPanel());
                    } else {//挂断当前通话，延迟后加入群聊
                        VoicePresenter.getInstance().hangUp(5, true, false);
                        ThreadDispatcher.getInstance().postMainDelayed(() -> checkPermissionAndJoin(conference), 1500);
                    }
                } else if (mCallChannel != null) { //频道中，
                    if (conference.id == mCallChannel.id) {
                        // 与当前频道相同，打开频道
                        ChannelLauncher.open(HiApplication.context);
                        HiApplication.getInstance().ottoEventPost(new VoipEventCancelPanel());
                    } else {
                        //退出当前频道,然后加入群聊
                        VoiceFlutterChannel.getInstance().leaveChannel();
                        ThreadDispatcher.getInstance().postMainDelayed(() -> checkPermissionAndJoin(conference), 3500);
                    }
                } else {
                    checkPermissionAndJoin(conference);
                }

                break;
            case "event_get_user_setting_config":
                // getUserSettings decides whether and what to reply.
                getUserSettings(msg.getRegion(), reply);
                break;
            case "handle_url_in_native":
                activity = ActivityTracker.getTopActivity();
                if(activity == null) {
                    LogUtil.w(TAG, "没有activity，无法打开");
                    return;
                }
                // Opens the value of the url key from the region JSON, using the top activity as
                // context.
                Utils.openUrl(activity, JSON.parseObject(msg.getRegion()).getString("url"));
                break;

            case "join_live_cast":
                JSONObject extraInfo = JSON.parseObject(msg.getRegion());
                // Takes the stream address from the liveURL key; 3 is passed through as given.
                LiveManager.getInstance().openLive(extraInfo.getString("liveURL"), 3);
                break;

            case "event_get_main_flutter_page_params":
                String modal_id = MainPageParams.get();
                // URL_SAFE uses - and _ in place of + and /, and NO_WRAP leaves out line breaks,
                // so the string passes to Flutter as one token. getBytes with no argument uses the
                // platform default charset.
                String params_str = android.util.Base64.encodeToString(modal_id.getBytes(),  android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
                reply.success(params_str);
                break;

            case "main_page_on_resume":
                // Looks up a FlutterMainActivity rather than the top activity, and the cast below
                // relies on that type.
                activity = ActivityTracker.findActivity(FlutterMainActivity.class);
                if(activity == null) {
                    LogUtil.w(TAG, "没有activity，无法打开");
                    return;
                }
                jsonObject = JSON.parseObject(msg.getRegion());
                String itemKey = jsonObject.getString("item_key");
                ((FlutterMainActivity)activity).onPageResume(itemKey);
                break;

            // Unknown tokens do nothing and never call reply.
            default:
        }
    }

    /**
     * 加入群聊，并发送关闭面板的事件
     *
     * @param conference 群聊entity
     */
    public void joinConference(final Conference conference) {
        // While live is active it returns without joining and without posting the panel-close
        // event.
        if (LiveManager.getInstance().isLiving()) { //直播中
            return;
        }
        // CONFERENCE mode goes through ConferenceInteractor; any other mode passes the conference
        // fields to VoicePresenter. In both branches the boolean is true only when role is 1 and
        // the creator's imid equals the current uid.
        if (conference.callMode == Call.CallMode.CONFERENCE) {
            ConferenceInteractor.getInstance().joinConference(conference, false, conference.role == 1
                    && conference.creator.imid == AccountManager2.getInstance().getUid());
        } else {
            VoicePresenter.getInstance().joinConference(conference.groupId, conference.id, conference.topic,
                    conference.memberIds, conference.mediaType, conference.role == 1
                            && conference.creator.imid == AccountManager2.getInstance().getUid(), conference.extraInfo, conference);
        }
        // Posted after either join call, so the panel closes once the join has been started.
        HiApplication.getInstance().ottoEventPost(new VoipEventCancelPanel());
    }

    /**
     * 群组蓝条点击，依次检查权限，加入群聊
     */
    public void checkPermissionAndJoin(Conference conference) {
        // The flag passed with the request is true when mediaType is 0. Both the granted and
        // denied callbacks join only if checkVoiceReady(false) returns true, so a denial alone
        // does not block the join.
        VoiceUtils.requestPermissionOn(new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, List<String> permissions, Object[] extras) {
                if (VoiceUtils.checkVoiceReady(false)) {
                    FlutterMainPageReceiver.this.joinConference(conference);
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> permissions, Object[] extras, boolean[] grantResults) {
                if (VoiceUtils.checkVoiceReady(false)) {
                    FlutterMainPageReceiver.this.joinConference(conference);
                }
            }
        }, conference.mediaType == 0);
    }

    /**
     * Each value is a key string Flutter may list in the keys array that getUserSettings reads.
     */
    public enum UserLocalSettingKey {
        pressEnterSendMsg("press_enter_send_msg"),
        knowledgeLinkSwitch("knowledge_link_switch"),
        msgNotifyShowDetail("msg_notify_show_detail");

        final String value;

        UserLocalSettingKey(String value) {
            this.value = value;
        }
    }

    public void getUserSettings(String strJson, @NonNull Pigeon.ApiResult<Object> reply) {
        // Null or empty input returns without calling reply, unlike a missing keys array, which
        // replies null.
        if (TextUtils.isEmpty(strJson)) {
            return;
        }

        JSONObject jsonObject = JSON.parseObject(strJson);
        JSONArray keys = jsonObject.getJSONArray("keys");
        if (keys == null || keys.isEmpty()) {
            reply.success(null);
            return;
        }

        HashMap<String, Object> ret = new HashMap<>();
        // Unrecognised keys are left out and a repeated key overwrites its own entry. For example,
        // keys press_enter_send_msg and foo give a map holding only press_enter_send_msg.
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.getString(i);

            if (UserLocalSettingKey.pressEnterSendMsg.value.equals(key)) {
                ret.put(key, SettingLogic.getInstance().isPressEnterSendMsg());
                continue;
            }

            if (UserLocalSettingKey.knowledgeLinkSwitch.value.equals(key)) {
                // The switch is stored as an int: 1 maps to true and any other value to false.
                ret.put(key, PreferenceUtil.getKnowledgeLinkSwitch() == 1);
                continue;
            }

            if (UserLocalSettingKey.msgNotifyShowDetail.value.equals(key)) {
                // When settings is null the answer is false rather than a missing entry.
                ret.put(key, HiApplication.settings != null && HiApplication.settings.showDetail);
                continue;
            }
        }

        reply.success(ret);
    }
}
