package com.baidu.hi.hitvlink;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.hitvlink.entity.SearchMeetingResult;
import com.baidu.hi.hitvlink.json.MemberEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.wireless.ui.WirelessMainActivity;

import java.util.List;
import java.util.Map;

import dralalia.DralaLiaLogic;

/**
 * Messages between the host and the Flutter smart-device (TV link) pages: the host sends
 * commands as "smart_device_event" messages, and the pages' commands end up here.
 */
public class MeetingMessenger {
    public static final String TAG = "MeetingMessenger";
    public static final String EVENT_TITLE = "smart_device_event";

    /** Set while the linked device is in a meeting. */
    public static volatile boolean inMeeting;

    private static void post(String cmd, String data) {
        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle(EVENT_TITLE);
        JSONObject object = new JSONObject();
        object.put("cmd", cmd);
        object.put("data", data);
        message.setBody(object.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    /** The members chosen for the linked device go back to the page that asked for them. */
    public static void sendMembers(List<MemberEntity> members) {
        post("add_members_reply", JSON.toJSONString(members));
    }

    /** Members to add to the meeting running on the linked device. */
    public static void addMembers(List<MemberEntity> members) {
        post("add_members", JSON.toJSONString(members));
    }

    /** Opens a page of the smart-device module; null opens its default page. */
    public static void showPage(@Nullable String route) {
        post("show_page", route == null ? "" : route);
    }

    public static void openPage(String page, Object data) {
        JSONObject object = new JSONObject();
        object.put("page", page);
        object.put("params", data);
        post("open_page", object.toJSONString());
    }

    public static void clearCache(@Nullable String key) {
        post("clear_cache", key == null ? "" : key);
    }

    /** The page asks for members to add: the contact list opens with the given imids chosen. */
    public static void addMembers(String data) {
        Activity activity = ActivityStackManager.getTopActivity();
        if (activity != null) {
            List<Long> imids = TextUtils.isEmpty(data) ? new java.util.ArrayList<>() : JSON.parseArray(data, Long.class);
            DralaLiaLogic.getInstance().showTransferList(activity, imids);
        }
    }

    /** A meeting of the list is answered with its data; any other id is a contact to call. */
    public static void chooseMemberToCall(String data, Map<String, SearchMeetingResult.Data.Meeting> meetingById) {
        SearchMeetingResult.Data.Meeting meeting = meetingById.get(data);
        if (meeting != null) {
            post("choose_member_to_call_reply", JSON.toJSONString(meeting));
            return;
        }
        Activity activity = ActivityStackManager.getTopActivity();
        if (activity != null && !TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
            DralaLiaLogic.getInstance().showContactSelector(Long.parseLong(data), activity);
        }
    }

    public static void minimizeView() {
        Activity activity = ActivityStackManager.getTopActivity();
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }

    public static void quitLink() {
        LogUtil.i(TAG, "quitLink");
        inMeeting = false;
        DralaLiaLogic.getInstance().resetTransferType();
    }

    /** The meeting's text goes to the system share sheet. */
    public static void shareConf(String data) {
        Activity activity = ActivityStackManager.getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, data);
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    public static void wirelessScreen(String data) {
        Activity activity = ActivityStackManager.getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WirelessMainActivity.class);
            intent.putExtra("data", data);
            activity.startActivity(intent);
        }
    }
}
