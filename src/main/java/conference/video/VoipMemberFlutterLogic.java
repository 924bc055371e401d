/*
 * Bridges the in-call member list between the native call layer and a Flutter UI. Flutter sends
 * member events through onReceivedMessage, which moves them onto the main thread; dispatchEvent
 * then routes each one to a handler that acts on the current Call only when the event's cid
 * matches it. Going the other way, memberToJson, memberToBriefJson and buildContactArray turn
 * members and picked contacts into JSON for Flutter, and sendAddMemberReply broadcasts the
 * add-member result. getMemberState turns a member's raw state, sub-state and RTC state into the
 * STATE_* codes that Flutter receives.
 */
package conference.video;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoMemberPresenter;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voip.VoipContext;

import meeting2.VideoMemberManageLogic;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import app.config10.ImageResult;

import account2.AccountManager2;

import dralalia.DralaLiaLogic;

import flutter.bridge.FlutterRoutePredicates;

import voip.fvideo.FVideoIntentLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shared singleton that receives Flutter member events; it has no fields of its own apart from the
 * instance.
 */
public class VoipMemberFlutterLogic implements FlutterReceiver {
    public static final String LOG_TAG = "VoipMemberFlutterLogic";

    /**
     * Event keys that Flutter sends as the connection token; getExpectedEventKeys lists the first
     * three, and dispatchEvent routes those same three.
     */
    public static final String CALL_MEMBER_EVENT = "call_member_event";
    public static final String CALL_ALL_MEMBER_EVENT = "call_all_member_event";
    public static final String MANAGE_MEMBER_EVENT = "manage_member_event";
    public static final String MEMBER_UPDATE_EVENT = "member_update_event";

    /**
     * Member state codes sent to Flutter in the "state" field of member JSON; only getMemberState
     * produces them.
     */
    public static final int STATE_UNKNOWN = 0; // 未知
    public static final int STATE_WAITING = 1; // 待加入
    public static final int STATE_JOINED = 2; // 已加入
    public static final int STATE_INVITING = 3; // 邀请中
    public static final int STATE_LEFT = 4; // 已离开
    public static final int STATE_DECLINED = 6; // 已拒绝
    public static final int STATE_BATCH_PENDING = 1001; // 拨号中
    public static final int STATE_BUSY = 1002; // 忙线中
    public static final int STATE_CONNECTING = 1003; // 连接中

    /**
     * Public and volatile so that double-checked locking in getInstance publishes a fully built
     * instance.
     */
    public static volatile VoipMemberFlutterLogic instance = null;

    public static VoipMemberFlutterLogic getInstance() {
        if (instance == null) {
            synchronized (VoipMemberFlutterLogic.class) {
                if (instance == null) {
                    instance = new VoipMemberFlutterLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 下载通讯录联系人的头像，视频会议中的联系人的。
     *
     * @param conferenceMember ConferenceMember类
     */
    public static void downloadAvatar(final ConferenceMember conferenceMember) {
        // Looks only in the friend cache; a member with no cached friend or no head MD5 gets
        // nothing done.
        final Friend friend = FriendLogic.getInstance().getCachedFriendSync(conferenceMember.imid);
        if (friend == null || TextUtils.isEmpty(friend.headMd5)) {
            return;
        }
        String imagePath = friend.getHeadImageUrl();
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            // The image loader is touched only when a head URL exists and no file is at that path;
            // the callback given to it just logs.
            if (!file.exists()) {
                FrescoImageLoader.getInstance().registerLogger(
                        4, friend.headMd5, friend.imId,
                        imageResult -> logAvatarNotDownloaded(friend, imageResult));
            }
        }
    }

    /**
     * Only writes a debug log naming the friend's id; it neither fetches nor stores anything.
     */
    public static void logAvatarNotDownloaded(Friend friend, ImageResult imageResult) {
        LogUtil.d("VoipMemberFlutterLogic", friend.imId + "的头像没有下载，现在下载");
    }

    // 构建添加成员列表，回复给flutter
    public static void sendAddMemberReply(@NonNull List<ContactsSelectSort> nowGroup) {
        // The reply body is {"biz_type":"meeting","data":[...]}, where data is the contact array
        // built from the selection.
        JSONArray dataArray = buildContactArray(nowGroup);
        Pigeon.FlutterMessage flutterMessage = new Pigeon.FlutterMessage();
        flutterMessage.setTitle("add_member_reply");
        JSONObject object = new JSONObject();
        object.put("biz_type", "meeting");
        try {
            object.put("data", dataArray);
        } catch (Exception e) {
            LogUtil.e("VoipMemberFlutterLogic", "addMemberReplay error.", e);
        }
        flutterMessage.setBody(object.toJSONString());
        // Sent as a broadcast with the title "add_member_reply" rather than as a reply to a
        // particular request.
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
    }

    @NonNull
    public static JSONArray buildContactArray(@NonNull List<ContactsSelectSort> nowGroup) {
        JSONArray dataArray = new JSONArray();
        // Only the sorts kept by filterValidSorts are turned into JSON here; the other two sources
        // read the unfiltered nowGroup.
        List<ContactsSelectSort> sortList = DralaLiaLogic.getInstance().filterValidSorts(nowGroup);
        for (ContactsSelectSort sort : sortList) {
            int sdkType = 1;
            JSONObject contact = FVideoIntentLogic.buildSortJson(sort, sdkType);
            dataArray.add(contact);
        }
        List<JSONObject> linkageDataArray = DralaLiaLogic.getInstance().collectCheckedJsonContacts(nowGroup);
        dataArray.addAll(linkageDataArray);
        List<ContactsWithMeeting> meetings = ContactsSelect.getContactsWithMeetingsByContactsSelectSorts(nowGroup);
        for (ContactsWithMeeting meeting : meetings) {
            int sdkType = 1;
            JSONObject conferenceMember = FVideoIntentLogic.buildMeetingMemberJson(meeting, sdkType);
            dataArray.add(conferenceMember);
        }
        return dataArray;
    }

    @Override
    public List<String> getExpectedEventKeys() {
        List<String> events = new ArrayList<>();
        events.add(CALL_MEMBER_EVENT);
        events.add(CALL_ALL_MEMBER_EVENT);
        events.add(MANAGE_MEMBER_EVENT);
        return events;
    }

    private void dispatchEvent(String event, Pigeon.ConnectionInfo message) {
        switch (event) {
            case CALL_MEMBER_EVENT:
                handleCallMemberEvent(message.getRegion());
                break;
            case CALL_ALL_MEMBER_EVENT:
                handleBatchCallEvent(message.getRegion());
                break;
            case MANAGE_MEMBER_EVENT:
                handleManageMemberEvent(message.getRegion());
                break;
            default:
        }
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo info,
                                  @NonNull Pigeon.ApiResult<Object> reply) {
        // The token carries the event name, and the region (read later in dispatchEvent) carries
        // the JSON body.
        String event = info.getToken();
        VoipFacade.logCallNotice(LOG_TAG, "Receive event from flutter, event is " + event);
        // A message with no event name is logged and dropped.
        if (event == null) {
            return;
        }
        // Handlers read the Call and show dialogs, so they run on the main thread no matter which
        // thread the message arrived on.
        ThreadDispatcher.getInstance().postMain(() -> dispatchEvent(event, info));
    }

    @Override
    public boolean isAccumulating() {
        return FlutterRoutePredicates.alwaysFalse(this);
    }

    @Override
    public boolean isDisposable() {
        return FlutterRoutePredicates.alwaysTrue(this);
    }

    @Nullable
    public JSONObject buildUpdateAllJson() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        data.put("update_all", true);
        data.put("members", buildMembersArray(call, false));
        return data;
    }

    public JSONArray buildMembersArray(@NonNull Call call, boolean needLogo) {
        // Copied into a new list so that adding the pending meeting members does not change the
        // Call's own member list. Joined members come first, followed by pending meeting members.
        List<ConferenceMember> members = new ArrayList<>(call.getMembers());
        members.addAll(call.getPendingMeetingMembers());
        JSONArray remoteMembers = new JSONArray();
        for (ConferenceMember member : members) {
            JSONObject memberJson = memberToJson(call, member, needLogo);
            remoteMembers.add(memberJson);
        }
        return remoteMembers;
    }

    /**
     * Builds the full member object. The "head" value comes from one of three branches: the login
     * user's head file name appended to the loader's type-4 directory; the cached friend's head
     * URL for IM or non-external members; or an empty string for everyone else.
     */
    public JSONObject memberToJson(@NonNull Call call, ConferenceMember member, boolean needLogo) {
        JSONObject memberObj = new JSONObject();
        memberObj.put("uid", member.imid);
        if (member.isLoginUser()) {
            final User loginUser = AccountManager2.getInstance().getNowUser();
            // Throws NullPointerException if the member is the login user but no current user is
            // loaded.
            User user = Objects.requireNonNull(loginUser);
            String url = user.head;
            if (!TextUtils.isEmpty(url)) {
                url = FrescoImageLoader.getInstance().getDirForType(4) + url;
                memberObj.put("head", url);
            } else {
                memberObj.put("head", "");
            }
        } else if (member.isImUser() || !member.isExternalUser()) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(member.imid);
            if (needLogo) {
                // When needLogo is set, the avatar fetch is queued on a worker thread. The head
                // URL put below still comes from whatever is cached now.
                prefetchAvatar(member);
            }
            if (friend != null && !TextUtils.isEmpty(friend.headMd5)) {
                memberObj.put("head", friend.getHeadImageUrl());
            } else {
                memberObj.put("head", "");
            }
        } else {
            memberObj.put("head", "");
        }
        memberObj.put("display_name", member.getDisplayName());
        memberObj.put("custom_name", member.getCustomName());
        memberObj.put("account", member.linkId);
        memberObj.put("state", getMemberState(member));
        memberObj.put("room_id", member.getRoomId());
        MeetingEntity meetingEntity = member.getMeetingEntity();
        if (meetingEntity != null) {
            // room_info comes from the meeting entity when one exists; otherwise it is built from
            // the member's own fields, which gives null for members that are not meeting rooms.
            memberObj.put("room_info", meetingEntityToJson(meetingEntity, member.getLocation()));
        } else {
            memberObj.put("room_info", memberRoomInfoToJson(member));
        }
        if (!TextUtils.isEmpty(member.phoneKey)) {
            memberObj.put("phone_number", member.phoneKey);
        }
        PhoneContact phoneContact = member.contact;
        if (phoneContact != null && !TextUtils.isEmpty(phoneContact.getName())) {
            memberObj.put("phone_contact_name", phoneContact.getName());
        }
        // An unmuted mic always sends 0, whatever getMicState returns; a muted mic sends the
        // member's own mic state. The camera is handled the same way.
        memberObj.put("mic_state", (!member.isMicMuted()) ? 0 : member.getMicState());
        memberObj.put("cam_state", (!member.isCameraMuted()) ? 0 : member.getCameraState());
        // True if any one of the vip, pinned, sharing-top or top-member flags is set.
        memberObj.put("vip_top", member.isVip() || member.isPinned() ||
                member.isSharingTop() || member.isTopMember());
        // True if the member's own sharing flag is set, or if the call is screen- or board-sharing
        // and this member's imid is the sharer id for that mode.
        memberObj.put("sharing", member.sharing ||
                (call.isScreenSharing() && call.getScreenSharerId() == member.imid) ||
                (call.isBoardSharing() && call.getBoardSharerId() == member.imid));
        memberObj.put("is_host", member.imid == call.getHostId());
        memberObj.put("is_cohost", member.presenter);
        memberObj.put("is_self", member.isSelf());
        memberObj.put("is_temp_leave", member.inSystemCall);
        memberObj.put("is_pstn_call", member.isPstnCall());
        memberObj.put("is_audio_call", member.isAudioCall());
        // A member counts as speaking only while unmuted, so a stale speaking flag on a muted
        // member reports false.
        memberObj.put("is_speaking", !member.isMicMuted() && member.speaking);
        memberObj.put("is_anonymous", member.isAnonymous());
        // 负值按0处理
        memberObj.put("network_status", Math.max(member.getNetworkStatus(), 0));
        memberObj.put("plat", member.terminalType);
        memberObj.put("join_timestamp", member.lastIndexTime);
        memberObj.put("person_type", member.interviewMode);
        memberObj.put("order_tag", member.interviewNumber);
        return memberObj;
    }

    public final void prefetchAvatar(final ConferenceMember conferenceMember) {
        ThreadDispatcher.getInstance().postWork(() -> downloadAvatar(conferenceMember));
    }

    /**
     * Lighter version of memberToJson, and null-safe. Its head branch covers only IM users, not
     * every non-external member. It leaves out phone_contact_name, vip_top, sharing and is_host,
     * because it has no Call to compare against.
     */
    public JSONObject memberToBriefJson(ConferenceMember member, boolean needLogo) {
        if (member == null) {
            return null;
        }
        JSONObject memberObj = new JSONObject();
        memberObj.put("uid", member.imid);
        if (member.isLoginUser()) {
            final User loginUser = AccountManager2.getInstance().getNowUser();
            User user = Objects.requireNonNull(loginUser);
            String url = user.head;
            if (!TextUtils.isEmpty(url)) {
                url = FrescoImageLoader.getInstance().getDirForType(4) + url;
                memberObj.put("head", url);
            } else {
                memberObj.put("head", "");
            }
        } else if (member.isImUser()) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(member.imid);
            if (needLogo) {
                prefetchAvatar(member);
            }
            if (friend != null && !TextUtils.isEmpty(friend.headMd5)) {
                memberObj.put("head", friend.getHeadImageUrl());
            } else {
                memberObj.put("head", "");
            }
        } else {
            memberObj.put("head", "");
        }
        memberObj.put("display_name", member.getDisplayName());
        memberObj.put("custom_name", member.getCustomName());
        memberObj.put("account", member.linkId);
        memberObj.put("state", getMemberState(member));
        memberObj.put("room_id", member.getRoomId());
        MeetingEntity meetingEntity = member.getMeetingEntity();
        if (meetingEntity != null) {
            memberObj.put("room_info", meetingEntityToJson(meetingEntity, member.getLocation()));
        } else {
            memberObj.put("room_info", memberRoomInfoToJson(member));
        }
        if (!TextUtils.isEmpty(member.phoneKey)) {
            memberObj.put("phone_number", member.phoneKey);
        }
        memberObj.put("mic_state", (!member.isMicMuted()) ? 0 : member.getMicState());
        memberObj.put("cam_state", (!member.isCameraMuted()) ? 0 : member.getCameraState());
        memberObj.put("is_cohost", member.presenter);
        memberObj.put("is_self", member.isSelf());
        memberObj.put("is_temp_leave", member.inSystemCall);
        memberObj.put("is_pstn_call", member.isPstnCall());
        memberObj.put("is_audio_call", member.isAudioCall());
        memberObj.put("is_speaking", !member.isMicMuted() && member.speaking);
        memberObj.put("is_anonymous", member.isAnonymous());
        // 负值按0处理
        memberObj.put("network_status", Math.max(member.getNetworkStatus(), 0));
        memberObj.put("plat", member.terminalType);
        memberObj.put("join_timestamp", member.lastIndexTime);
        memberObj.put("person_type", member.interviewMode);
        return memberObj;
    }

    // 无会议室实体时成员的room_info
    public JSONObject memberRoomInfoToJson(ConferenceMember member) {
        // Returns null for members that are not meeting rooms, so the "room_info" key holds null
        // for them.
        if (!member.isMeetingRoom()) {
            return null;
        }
        JSONObject memberRoomInfoObj = new JSONObject();
        memberRoomInfoObj.put("room_id", member.getRoomId());
        memberRoomInfoObj.put("name", member.getDisplayName());
        memberRoomInfoObj.put("is_video", true);
        // An ITV device puts its imid under itv_uid; a member whose terminal type is "vhbox" puts
        // it under ibox_uid; any other terminal gets neither key.
        if (member.isItvDevice()) {
            memberRoomInfoObj.put("itv_uid", member.imid);
        } else if (TextUtils.equals(member.terminalType, "vhbox")) {
            memberRoomInfoObj.put("ibox_uid", member.imid);
        }
        return memberRoomInfoObj;
    }

    // 会议室实体的room_info
    public JSONObject meetingEntityToJson(@NonNull MeetingEntity meeting, String location) {
        // Every room field is read from the contact produced from the entity's device list;
        // location is the only value that comes from the member.
        ContactsWithMeeting contact = meeting.getContactsWithMeetingFromDeviceList();
        JSONObject roomObj = new JSONObject();
        roomObj.put("room_id", contact.getRoomIdXp());
        roomObj.put("name", contact.getDisplayName());
        roomObj.put("location", location);
        roomObj.put("is_video", contact.hasTvOrCiscoPhone());
        roomObj.put("cisco_num", contact.getCiscoPhone());
        roomObj.put("ibox_uid", contact.getDeviceId());
        roomObj.put("itv_uid", contact.getTvUid());
        roomObj.put("lync_num", contact.getLyncNum());
        return roomObj;
    }

    /**
     * Maps the raw member state to a STATE_* code. For example: raw 1 with sub-state 4 gives
     * STATE_JOINED (2); raw 1 with sub-state 1 or 2 gives STATE_BUSY (1002); any other raw 1 gives
     * STATE_WAITING (1). Raw 3 with RTC state 2 gives JOINED; with RTC 4 or 13 it gives
     * STATE_CONNECTING (1003); otherwise STATE_INVITING (3). A raw value not listed gives
     * STATE_UNKNOWN (0).
     */
    public final int getMemberState(ConferenceMember member) {
        int state = member.getState();
        switch (state) {
            case 0:
            case 100:
            case 10001:
                return STATE_BUSY;
            case 1: {
                int subState = member.getSubState();
                if (subState == 1 || subState == 2) {
                    return STATE_BUSY;
                }
                if (subState == 4) {
                    return STATE_JOINED;
                }
                return STATE_WAITING;
            }
            case 3: {
                int rtcState = member.getRtcState();
                switch (rtcState) {
                    case 2:
                        return STATE_JOINED;
                    case 4:
                    case 13:
                        return STATE_CONNECTING;
                    default:
                        return STATE_INVITING;
                }
            }
            case 4:
                return STATE_LEFT;
            case 6:
                return STATE_DECLINED;
            case 1000:
                return STATE_CONNECTING;
            case 101:
            case 10002:
                return STATE_BATCH_PENDING;
            default:
                return STATE_UNKNOWN;
        }
    }

    /**
     * 成员呼入呼出
     * <p>
     * event: call_member_event
     * body: {
     * "cid": 123456,        // 必选，房间号
     * "uid": 123456,        // 可选，成员uid
     * "room_id": "",        // 可选，会议室id
     * "phone_number": "67878",    // 可选，电话号码
     * "room_info": {}       // 可选，会议室信息
     * }
     * <p>
     * 参数校验：
     * 1. 如果uid存在，则以uid为准
     * 2. 如果uid为空，如果room_info存在，以room_info为准
     * 3. 否则使用 phone_number
     *
     * @param body 成员参数
     */
    public void handleCallMemberEvent(String body) {
        Call call = InCallPresenter.getInstance().getCall();
        if (TextUtils.isEmpty(body) || call == null) {
            return;
        }
        // Fastjson's getLongValue returns 0 for a missing key, so a missing cid never matches a
        // live call, and a missing uid goes to the non-uid branches below.
        JSONObject memberParams = JSON.parseObject(body);
        long callId = memberParams.getLongValue("cid");
        if (callId != call.getCallId()) {
            return;
        }
        long uid = memberParams.getLongValue("uid");
        String roomId = memberParams.getString("room_id");
        JSONObject roomInfo = memberParams.getJSONObject("room_info");
        // The lookup runs even when uid is 0; its result is used only inside the uid > 0 branch.
        ConferenceMember member = call.getMemberById(uid);
        if (uid > 0) {
            if (member != null) {
                // Compares the raw state with 4; a member already in the call in any other state
                // is recalled instead of invited again.
                if (member.getState() != STATE_LEFT) {
                    VideoMemberPresenter.recallMemberImid(member);
                }
            } else if (roomInfo != null) {
                addContactFromRoomInfo(roomInfo, roomId, call);
            } else {
                List<Long> ids = new ArrayList<>(1);
                ids.add(uid);
                InCallPresenter.getInstance().inviteMembers(
                        call.getMediaType(), ids, null, null, false);
            }
        } else if (roomInfo != null) {
            addContactFromRoomInfo(roomInfo, roomId, call);
        } else {
            String phoneNumber = memberParams.getString("phone_number");
            if (!TextUtils.isEmpty(phoneNumber)) {
                List<String> pNumbers = new ArrayList<>(1);
                pNumbers.add(phoneNumber);
                InCallPresenter.getInstance().inviteMembers(
                        call.getMediaType(), null, null, pNumbers, false);
            }
        }
    }

    /**
     * Builds one meeting-room contact from the Flutter room_info and invites it. Missing ibox_uid
     * or itv_uid become 0, and a missing cisco_num, lync_num or name becomes null.
     */
    public final void addContactFromRoomInfo(JSONObject roomInfo, String roomId, Call call) {
        long iBoxId = roomInfo.getLongValue("ibox_uid");
        long iTvUid = roomInfo.getLongValue("itv_uid");
        String ciscoNumber = roomInfo.getString("cisco_num");
        String lyncNumber = roomInfo.getString("lync_num");
        String displayName = roomInfo.getString("name");
        ContactsWithMeeting contact = new ContactsWithMeeting(iBoxId, roomId, displayName, iTvUid);
        contact.setCiscoPhone(ciscoNumber);
        contact.setLyncNum(lyncNumber);
        List<ContactsWithMeeting> meetings = new ArrayList<>();
        meetings.add(contact);
        InCallPresenter.getInstance().inviteMembers(call.getMediaType(), null, meetings, null, false);
    }

    /**
     * 呼叫全员
     *
     * @param body 全员参数
     */
    public void handleBatchCallEvent(String body) {
        Call call = InCallPresenter.getInstance().getCall();
        if (TextUtils.isEmpty(body) || call == null) {
            return;
        }
        JSONObject memberParams = JSON.parseObject(body);
        long callId = memberParams.getLongValue("cid");
        if (callId != call.getCallId()) {
            return;
        }
        // Counts the members who would be called again: those whose raw state is not 100, 4, 3 or
        // 6 and whose sub-state is not 1. For example, members with raw states 3, 4, and 1 with
        // sub-state 0 give a count of 1.
        List<ConferenceMember> members = new ArrayList<>(call.getMembers());
        int itemSize = 0;
        for (ConferenceMember member : members) {
            if (member.getState() != 100
                    && member.getState() != 4
                    && member.getState() != 3
                    && member.getState() != 6
                    && member.getSubState() != 1) {
                itemSize++;
            }
        }
        String cancel = VoipContext.getApplication().getString(R.string.batch_call_cancel);
        String sure = VoipContext.getApplication().getString(R.string.batch_call_go_on);
        String message = VoipContext.getApplication().getString(R.string.batch_call_confirm_tips);
        // At or above the threshold, the dialog shows the stronger tips text and a "continue"
        // label on the right button.
        if (itemSize >= VoiceConstant.batchCallTipsThreshold) {
            message = VoipContext.getApplication().getString(R.string.batch_call_tips);
            cancel = VoipContext.getApplication().getString(R.string.batch_call_cancel);
            sure = VoipContext.getApplication().getString(R.string.batch_call_continue);
        }
        // The batch call starts only from the right button, which also sends a usage report with
        // the call id. Both buttons return true.
        DialogLogic.getInstance().showResTwoButtonDialog("", message, cancel, sure, new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                final InCallPresenter inCallPresenter = InCallPresenter.getInstance();
                inCallPresenter.getCallHandler().batchCall();
                SoBigDataReport.builder("20003.6.1").put("id", call.getCallId()).report();
                return true;
            }

            @Override
            public boolean leftLogic() {
                return true;
            }
        });
    }

    /**
     * 成员管理
     *
     * @param body 成员参数
     */
    public void handleManageMemberEvent(String body) {
        Call call = InCallPresenter.getInstance().getCall();
        if (TextUtils.isEmpty(body) || call == null) {
            return;
        }
        // Unlike the other handlers, this one checks cid, uid and the member all together in one
        // condition; any mismatch ignores the event.
        JSONObject memberParams = JSON.parseObject(body);
        long callId = memberParams.getLongValue("cid");
        long uid = memberParams.getLongValue("uid");
        final ConferenceMember conferenceMember = call.getMemberById(uid);
        if (callId == call.getCallId() && uid > 0 && conferenceMember != null) {
            // dispatchEvent already runs on the main thread, so this posts again and the menu
            // opens on a later pass of the main loop.
            ThreadDispatcher.getInstance().postMain(() -> dialMember(conferenceMember));
        }
    }

    public static void dialMember(ConferenceMember member) {
        // Opens the member's management menu, passing -1 as the second argument.
        VideoMemberManageLogic.getInstance().showMemberMenu(member, -1);
    }

}
