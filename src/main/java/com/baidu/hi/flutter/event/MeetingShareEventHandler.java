/*
 * Dispatches meeting and smart-device commands that Flutter sends as JSON objects with cmd and
 * data fields. Most commands pass straight to MeetingMessenger, HiTvFeedbackSender, QrManager or a
 * page launcher. The two suggestion commands instead build lists and broadcast them back as
 * smart_device_event messages through HostToFlutterRouter. Device suggestions are fetched by
 * HiTvMeetingHandler, posted to the main thread and cached in deviceByCode and meetings. A later
 * meeting-suggestion request reads those caches and fills meetingById, which choose_member_to_call
 * then uses. For this reason get_suggestion_device has to complete before get_suggestion_meeting
 * has anything to send.
 */
package com.baidu.hi.flutter.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.smartdevice.bean.DeviceItem;
import com.baidu.hi.flutter.smartdevice.bean.MeetingInfo;
import com.baidu.hi.hitvlink.entity.RoomMeetingEntity;
import com.baidu.hi.hitvlink.entity.SearchMeetingResult;
import app.webapp2.HiAppUtils;
import com.baidu.hi.utils.AccountWebPages;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dns.ServerUrls;
import app.quaritix.HiTvMeetingHandler;
import app.qr2.QrManager;
import hitv.HiTvFeedbackSender;
import com.baidu.hi.hitvlink.MeetingMessenger;

public class MeetingShareEventHandler implements FlutterEventHandler {
    /**
     * Holds the meeting list from the latest device fetch. sendMeetingFeedback falls back to it
     * when the requested device code is not cached.
     */
    public List<SearchMeetingResult.Data.Meeting> meetings;
    /**
     * Moves fetch results onto the main thread before the caches are written.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String TAG = "MeetingShareEventHandler";

    public static final String CMD_KEY = "cmd";
    public static final String DATA_KEY = "data";

    public static final String SHARE_CONF_CMD = "share_conf";
    public static final String WIRELESS_SCREEN_CMD = "wireless_screen";
    public static final String OPEN_FEEDBACK_PAGE_CMD = "open_feedback_page";
    public static final String ADD_MEMBERS_CMD = "add_members";
    public static final String SCAN_QRCODE_CMD = "scan_qrcode";
    public static final String CLOSE_FEEDBACK_PAGE_CMD = "close_feedback_page";
    public static final String GO_BACK_CMD = "go_back";
    public static final String SUGGESTION_DEVICE_CMD = "get_suggestion_device";
    public static final String SUGGESTION_MEETING_CMD = "get_suggestion_meeting";
    public static final String CHOOSE_MEMBER_TO_CALL_CMD = "choose_member_to_call";
    /**
     * Same string as SCAN_QRCODE_CMD; the switch matches "scan_qrcode" through this constant.
     */
    public static final String SCAN_QRCODE_CMD_ALT = "scan_qrcode";
    public static final String OPEN_HELP_PAGE_CMD = "open_help_page";
    public static final String MINIMIZE_VIEW_CMD = "minimize_view";
    public static final String QUIT_LINK_CMD = "quit_link";
    public static final String OPEN_PRIVACY_POLICY_PAGE_CMD = "open_privacy_policy_page";
    public static final String UPLOAD_SURVEY_CMD = "upload_survey";
    public static final String ADD_MEMBERS_REPLY_CMD = "add_members_reply";
    public static final String CHOOSE_MEMBER_TO_CALL_REPLY_CMD = "choose_member_to_call_reply";

    /**
     * Reply commands. The two suggestion feedback values are set as cmd in the messages broadcast
     * back to Flutter.
     */
    public static final String SUGGESTION_DEVICE_FEEDBACK_CMD = "get_suggestion_device_feedback";
    public static final String SUGGESTION_MEETING_FEEDBACK_CMD = "get_suggestion_meeting_feedback";
    public static final String FLOAT_PERMISSION_REPLY_CMD = "check_float_permission_reply";

    /**
     * Maps each device code to its room entry. sendDeviceFeedback fills it, and entries are only
     * added or replaced there.
     */
    public final HashMap<String, RoomMeetingEntity> deviceByCode = new HashMap<>();
    /**
     * Maps each meeting id, as a decimal string, to its meeting. sendMeetingFeedback fills it, and
     * it is passed to MeetingMessenger.chooseMemberToCall.
     */
    public final HashMap<String, SearchMeetingResult.Data.Meeting> meetingById = new HashMap<>();

    @Override
    public Object handleSync(String params) {
        JSONObject object = JSON.parseObject(params);
        String cmd = object.getString(CMD_KEY);
        String data = object.getString(DATA_KEY);
        // An empty cmd is only logged, and a cmd matching no case is ignored. Every path returns
        // null.
        if (TextUtils.isEmpty(cmd)) {
            LogUtil.d(TAG, "cmd is empty");
        } else {
            switch (cmd) {
                case ADD_MEMBERS_CMD:
                    MeetingMessenger.addMembers(data);
                    break;
                case CHOOSE_MEMBER_TO_CALL_CMD:
                    MeetingMessenger.chooseMemberToCall(data, meetingById);
                    break;
                case MINIMIZE_VIEW_CMD:
                    MeetingMessenger.minimizeView();
                    break;
                case QUIT_LINK_CMD:
                    MeetingMessenger.quitLink();
                    break;
                case SHARE_CONF_CMD:
                    MeetingMessenger.shareConf(data);
                    break;
                case WIRELESS_SCREEN_CMD:
                    MeetingMessenger.wirelessScreen(data);
                    break;
                case SUGGESTION_MEETING_CMD:
                    // Meeting suggestions reply at once from cached data. Device suggestions reply
                    // later, after an asynchronous fetch.
                    sendMeetingFeedback(data);
                    break;
                case SUGGESTION_DEVICE_CMD:
                    requestSuggestedDevices();
                    break;
                case CLOSE_FEEDBACK_PAGE_CMD:
                    HiTvFeedbackSender.closeFeedbackPage(data);
                    break;
                case OPEN_FEEDBACK_PAGE_CMD:
                    HiTvFeedbackSender.openFeedbackPage(data);
                    break;
                case SCAN_QRCODE_CMD_ALT:
                    // Releases QrManager for the current top activity, which is passed even when
                    // it is null.
                    QrManager.getInstance().release(BaseActivity.getTopActivity());
                    break;
                case OPEN_PRIVACY_POLICY_PAGE_CMD:
                {
                    BaseActivity activity = BaseActivity.getTopActivity();
                    if (activity != null) {
                        HiAppActivity.launchHiAppActivity(activity, AccountWebPages.getPrivacyPolicyLink(activity), true);
                    }
                    break;
                }
                case OPEN_HELP_PAGE_CMD:
                {
                    BaseActivity activity = BaseActivity.getTopActivity();
                    if (activity != null) {
                        HiAppUtils.openApp(activity, ServerUrls.getInstance().hardwareHelpUrl);
                    }
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Sends Flutter the meetings for one device code. If str is a cached code, it sends that
     * device's meetings; otherwise it sends the list from the last device fetch. For example, an
     * unknown code after a fetch that returned meetings A and B still replies with A and B.
     * Nothing is sent when both sources are null or empty.
     */
    public void sendMeetingFeedback(String str) {
        List<SearchMeetingResult.Data.Meeting> meetings = null;
        RoomMeetingEntity entity = deviceByCode.get(str);

        if (entity != null) {
            meetings = entity.getMeetings();
        } else if (this.meetings != null) {
            meetings = this.meetings;
        }

        if (meetings == null || meetings.isEmpty()) {
            LogUtil.w(TAG, "meeting is empty");
            return;
        }

        List<MeetingInfo> list = new ArrayList<>();

        // Each meeting is also recorded in meetingById under String.valueOf(id), so a later
        // choose_member_to_call can resolve ids sent back from Flutter.
        for (SearchMeetingResult.Data.Meeting info : meetings) {
            MeetingInfo info1 = new MeetingInfo();
            info1.setCode(info.pin);
            info1.setId(String.valueOf(info.id));
            info1.setSubject(info.subject);
            info1.setMultiPlaceMeeting(info.isMultiPlaceMeeting());
            list.add(info1);
            meetingById.put(String.valueOf(info.id), info);
        }

        // data holds the list as a JSON string nested inside the outer JSON object, so the
        // receiver decodes twice.
        String json = JSON.toJSONString(list);

        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("smart_device_event");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(CMD_KEY, SUGGESTION_MEETING_FEEDBACK_CMD);
        jsonObject.put(DATA_KEY, json);
        message.setBody(jsonObject.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    /**
     * Runs on the main thread through postDeviceFeedback. It replaces the fallback meeting list
     * with ms and caches each device by code before broadcasting. With no devices nothing is sent,
     * but meetings is still replaced.
     */
    private void sendDeviceFeedback(List<SearchMeetingResult.Data.Meeting> ms, List<RoomMeetingEntity> res) {
        meetings = ms;
        List<DeviceItem> items = new ArrayList<>();
        for (RoomMeetingEntity entity : res) {
            DeviceItem item = new DeviceItem();
            item.setCode(entity.getDeviceCode());
            item.setLocation(entity.getLocation());
            item.setName(entity.getName());
            items.add(item);
            deviceByCode.put(entity.getDeviceCode(), entity);
        }

        if (items.isEmpty()) {
            return;
        }

        String json = JSON.toJSONString(items);

        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("smart_device_event");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(CMD_KEY, SUGGESTION_DEVICE_FEEDBACK_CMD);
        jsonObject.put(DATA_KEY, json);
        message.setBody(jsonObject.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }

    /**
     * Supplies the device and meeting lists; this one instance is reused for every request.
     */
    public final HiTvMeetingHandler suggestionLoader = new HiTvMeetingHandler();

    /**
     * The fetch callback delivers the room list first and the meeting list second.
     * postDeviceFeedback keeps that order, while sendDeviceFeedback takes the two lists in reverse
     * order.
     */
    public void requestSuggestedDevices() {
        suggestionLoader.fetchMeetingList((rm, sm) -> postDeviceFeedback(rm, sm));
    }

    private void postDeviceFeedback(List<RoomMeetingEntity> res, List<SearchMeetingResult.Data.Meeting> ms) {
        // Posting to mainHandler puts the cache writes on the main thread, whatever thread the
        // callback ran on.
        mainHandler.post(() -> sendDeviceFeedback(ms, res));
    }
}
