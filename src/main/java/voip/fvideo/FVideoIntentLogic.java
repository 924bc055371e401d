/*
 * Builds the JSON parameters that the Flutter video-call page reads, and launches that page for
 * each way of entering a call: creating a one-to-one or multi-party call, answering an offline
 * incoming call, joining by cid from several sources, or opening the AR setting page. Each start
 * method first checks that the Flutter meeting engine is initialized. It then calls the matching
 * build method, puts that method's JSON string in the intent under FVIDEO_PARAMS_EXTRA with
 * PAGE_EXTRA set, and starts FVideoActivity. After the launch, a FlutterConference describing the
 * call is registered in FlutterCallLogic, or stored on FVideoActivity for incoming calls, so that
 * other code can see a call is under way.
 */
package voip.fvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.hitvlink.json.MemberEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.flutter.activity.FVideoActivity;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voip.VoipContext;

import app.messaging.VoipFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.voice.request.PhoneEntity2;
import app.voice.request.CreateDoubleEntity;
import app.voice.request.CreateMultiEntity;
import app.voice.request.JoinDoubleConfEntity;
import app.voice.request.JoinMultiConfEntity;
import app.voice.request.JoinRecordEntity;

import flutter.bridge.FlutterIntentBuilder;

import app.multimedia.ConferenceCall;
import app.multimedia.IncomingNotify;

import conference.video.FlutterCallLogic;
import conference.video.VoipMemberFlutterLogic;

import app.voice.FlutterConference;

import meeting2.FlutterAbTestLogic;
import flutter.meeting2.FlutterMeetingEngineManager;

import account2.AccountManager2;

/**
 * flutter页面参数拼装逻辑
 */

public class FVideoIntentLogic {
    /**
     * Tag passed to every log call in this class.
     */
    public static final String LOG_TAG = "FVideoIntentLogic";

    /**
     * Intent extra naming where the page was opened from; in this class only
     * startWithIncomingNotify sets it.
     */
    public static final String FROM_EXTRA = "f_video_from";
    /**
     * Intent extra that picks the Flutter page: "main" for the call screens and "ar_setting" for
     * the AR setting page.
     */
    public static final String PAGE_EXTRA = "page";
    /**
     * Intent extra that holds the JSON string produced by one of the build methods below.
     */
    public static final String FVIDEO_PARAMS_EXTRA = "f_video_params";

    /**
     * 将好友转化为json格式
     */
    public static JSONObject buildContactJson(Friend user) {
        // Both uid and imid carry the friend's imid, so receivers reading either key get the same
        // id; the remaining keys are copied straight from the friend's fields.
        JSONObject userObj = new JSONObject();
        userObj.put("uid", user.getImid());
        userObj.put("imid", user.getImid());
        userObj.put("display_name", user.displayName);
        userObj.put("nick_name", user.nickName);
        userObj.put("custom_name", user.monikerName);
        userObj.put("head", user.getHeadMd5());
        userObj.put("phone_number", user.getMobile());
        return userObj;
    }

    /**
     * 将选择的联系人转换为json格式
     */
    public static JSONObject buildSortJson(ContactsSelectSort sort, int state) {
        // As in buildContactJson, uid and imid hold the same value; state is written exactly as
        // the caller passes it, with no range check.
        JSONObject userObj = new JSONObject();
        userObj.put("uid", sort.getUid());
        userObj.put("imid", sort.getUid());
        userObj.put("display_name", sort.getDisplayName());
        userObj.put("head", sort.headMd5);
        userObj.put("state", state);
        return userObj;
    }

    /**
     * 将create params转换json
     */
    public static JSONObject buildCreateConfJson(CreateDoubleEntity entity) {
        // The action is "create" and conf_info carries no cid key. conf_info and members are each
        // stored as serialized strings inside the outer object, so the reader has to parse them a
        // second time.
        JSONObject createParams = new JSONObject();
        createParams.put("action", "create"); //发起
        // One self object serves both as the inviter in conf_info and as the first entry of
        // members.
        JSONObject userObj = buildSelfJson();
        JSONObject confInfo = new JSONObject();
        confInfo.put("meeting_type", 0);
        confInfo.put("media_type", entity.getMediaType());
        confInfo.put("encrypt", entity.isEncrypt());
        confInfo.put("meeting_source", 1);
        confInfo.put("is_meeting", false);
        confInfo.put("inviter", userObj);
        // conf_info is serialized at this point, so later changes to confInfo or userObj would not
        // reach it.
        createParams.put("conf_info", confInfo.toJSONString());
        JSONArray members = new JSONArray();
        members.add(userObj);
        // Members are appended in a fixed order: self, then the opposite uid when it is positive,
        // then the phone number when a phone entity exists, then each meeting contact. For
        // example, opposite uid 123, no phone and two contacts give four entries. A uid of 0 or
        // below is skipped. Every invited entry gets state 1, while self keeps the state set in
        // buildSelfJson.
        if (entity.getOppositeUid() > 0) {
            members.add(buildUidJson(entity.getOppositeUid(), 1));
        }
        if (entity.getPhoneEntity() != null) {
            PhoneEntity2 phoneEntity2 = entity.getPhoneEntity();
            members.add(buildPhoneJson(phoneEntity2.getNumber(), 1));
        }
        if (entity.getContacts() != null && entity.getContacts().size() > 0) {
            for (ContactsWithMeeting participant : entity.getContacts()) {
                members.add(buildMeetingMemberJson(participant, 1));
            }
        }
        createParams.put("members", members.toJSONString());
        return createParams;
    }

    /**
     * This is the multi-party counterpart of buildCreateConfJson. It adds opposite_id from the
     * entity's thread id, derives is_meeting from the entity, and takes lists of member ids and
     * phone entities instead of single values.
     */
    public static JSONObject buildCreateMultiJson(CreateMultiEntity entity) {
        JSONObject createParams = new JSONObject();
        createParams.put("action", "create");
        JSONObject userObj = buildSelfJson();
        JSONObject confInfo = new JSONObject();
        confInfo.put("meeting_type", 0);
        confInfo.put("media_type", entity.getMediaType());
        confInfo.put("encrypt", entity.isEncrypt());
        confInfo.put("opposite_id", entity.getThreadId());
        confInfo.put("meeting_source", 1);
        // is_meeting is true only when getMeeting() returns exactly 1; a value of 0, 2 or anything
        // else gives false.
        confInfo.put("is_meeting", entity.getMeeting() == 1);
        confInfo.put("inviter", userObj);
        createParams.put("conf_info", confInfo.toJSONString());

        JSONArray members = new JSONArray();
        members.add(userObj);
        // Null or empty lists are skipped, so a call with no invitees still sends a members array
        // holding only self; each uid entry carries only uid and state 1.
        if (entity.getMemberImids() != null && !entity.getMemberImids().isEmpty()) {
            for (Long uid : entity.getMemberImids()) {
                members.add(buildUidJson(uid, 1));
            }
        }
        if (entity.getPhoneEntities() != null && !entity.getPhoneEntities().isEmpty()) {
            for (PhoneEntity2 phoneEntity : entity.getPhoneEntities()) {
                members.add(buildPhoneJson(phoneEntity.getNumber(), 1));
            }
        }
        if (entity.getContacts() != null && entity.getContacts().size() > 0) {
            for (ContactsWithMeeting participant : entity.getContacts()) {
                members.add(buildMeetingMemberJson(participant, 1));
            }
        }

        createParams.put("members", members.toJSONString());
        return createParams;
    }

    /**
     * 将conference incoming转换为json
     */
    public static JSONObject buildIncomingJson(ConferenceCall conference) {
        // This builder starts from a conference that already exists, so unlike the create builders
        // it sets cid. The inviter is the conference's own member, converted by
        // VoipMemberFlutterLogic, rather than the local user.
        JSONObject incomingParams = new JSONObject();
        incomingParams.put("action", "incoming"); //incoming状态
        JSONObject confInfo = new JSONObject();
        confInfo.put("cid", conference.getCid());
        confInfo.put("meeting_type", 0);
        confInfo.put("media_type", conference.getMediaType());
        confInfo.put("encrypt", conference.isEncrypt());
        confInfo.put("meeting_source", 1);
        confInfo.put("is_meeting", conference.getMeeting() == 1);
        confInfo.put("inviter", VoipMemberFlutterLogic.getInstance().memberToBriefJson(conference.getMember(), false));
        incomingParams.put("conf_info", confInfo.toJSONString());
        // A null or empty member list yields the string "[]" for members.
        List<ConferenceMember> members = conference.getMembers();
        JSONArray membersJson = new JSONArray();
        if (members != null && !members.isEmpty()) {
            for (ConferenceMember member : members) {
                JSONObject memberJson = VoipMemberFlutterLogic.getInstance().memberToBriefJson(member, false);
                // is_host compares imids with conference.getMaster(), so the master must be
                // non-null whenever the list has members; otherwise this line throws
                // NullPointerException.
                memberJson.put("is_host", member.imid == conference.getMaster().imid);
                // Only the local user's entry is tagged with the android platform.
                if (member.isSelfUser()) {
                    memberJson.put("plat", "android");
                }
                membersJson.add(memberJson);
            }
        }
        incomingParams.put("members", membersJson.toJSONString());
        return incomingParams;
    }

    public static JSONObject buildJoinDoubleJson(JoinDoubleConfEntity conferenceEntity) {
        // Join builders list only the local user as a member. The conference itself is identified
        // by the cid in conf_info, and no inviter is written.
        JSONObject joinDoubleParams = new JSONObject();
        joinDoubleParams.put("action", "join");
        JSONObject userObj = buildSelfJson();
        JSONArray members = new JSONArray();
        members.add(userObj);
        //参会成员填写自己
        joinDoubleParams.put("members", members.toJSONString());
        JSONObject confInfo = new JSONObject();
        confInfo.put("cid", conferenceEntity.getCid());
        confInfo.put("meeting_type", 0);
        confInfo.put("media_type", conferenceEntity.getMediaType());
        confInfo.put("encrypt", conferenceEntity.isEncrypt());
        confInfo.put("meeting_source", 1);
        // A one-to-one join is never flagged as a meeting.
        confInfo.put("is_meeting", false);
        joinDoubleParams.put("conf_info", confInfo.toJSONString());
        return joinDoubleParams;
    }

    public static JSONObject buildJoinMultiJson(JoinMultiConfEntity conferenceEntity) {
        JSONObject joinMultiParams = new JSONObject();
        joinMultiParams.put("action", "join");
        JSONObject userObj = buildSelfJson();
        JSONArray members = new JSONArray();
        members.add(userObj);
        //参会成员填写自己
        joinMultiParams.put("members", members.toJSONString());
        JSONObject confInfo = new JSONObject();
        confInfo.put("cid", conferenceEntity.getCid());
        confInfo.put("meeting_type", 0);
        confInfo.put("media_type", conferenceEntity.getMediaType());
        confInfo.put("encrypt", conferenceEntity.isEncrypt());
        confInfo.put("meeting_source", 1);
        // The same rule as in buildCreateMultiJson applies: only a getMeeting() value of 1 marks
        // this as a meeting.
        confInfo.put("is_meeting", conferenceEntity.getMeeting() == 1);
        joinMultiParams.put("conf_info", confInfo.toJSONString());
        return joinMultiParams;
    }

    public static JSONObject buildJoinRecordJson(JoinRecordEntity conferenceEntity) {
        // The layout is the same as buildJoinMultiJson, but is_meeting is always true for joins
        // made from a record entity.
        JSONObject joinMultiParams = new JSONObject();
        joinMultiParams.put("action", "join");
        JSONObject userObj = buildSelfJson();
        JSONArray members = new JSONArray();
        members.add(userObj);
        //参会成员填写自己
        joinMultiParams.put("members", members.toJSONString());
        JSONObject confInfo = new JSONObject();
        confInfo.put("cid", conferenceEntity.getCid());
        confInfo.put("meeting_type", 0);
        confInfo.put("media_type", conferenceEntity.getMediaType());
        confInfo.put("encrypt", conferenceEntity.isEncrypt());
        confInfo.put("meeting_source", 1);
        confInfo.put("is_meeting", true);
        joinMultiParams.put("conf_info", confInfo.toJSONString());
        return joinMultiParams;
    }

    /**
     * 通过加入通知进入会议
     */
    public static JSONObject buildJoinNotifyJson(IncomingNotify conferenceNotify) {
        JSONObject joinNotifyParams = new JSONObject();
        joinNotifyParams.put("action", "join");
        JSONObject userObj = buildSelfJson();
        JSONArray members = new JSONArray();
        members.add(userObj);
        //参会成员填写自己
        joinNotifyParams.put("members", members.toJSONString());
        JSONObject confInfo = new JSONObject();
        confInfo.put("cid", conferenceNotify.getCid());
        confInfo.put("meeting_type", 0);
        confInfo.put("media_type", conferenceNotify.getMediaType());
        confInfo.put("encrypt", conferenceNotify.isEncrypt());
        confInfo.put("meeting_source", 1);
        // Here is_meeting follows the notify's isActive() flag rather than a numeric meeting
        // field.
        confInfo.put("is_meeting", conferenceNotify.isActive());
        joinNotifyParams.put("conf_info", confInfo.toJSONString());
        return joinNotifyParams;
    }

    /**
     * 将参会成员转换json格式
     */
    public static JSONObject buildPhoneJson(String phoneNumber, int state) {
        // Minimal entry for a phone participant: just the number and the caller's state, with no
        // uid.
        JSONObject phoneObj = new JSONObject();
        phoneObj.put("phone_number", phoneNumber);
        phoneObj.put("state", state);
        return phoneObj;
    }

    /**
     * 将参会成员加上名称转化json
     *
     * @param displayName 联系人名称
     */
    public static JSONObject buildPhoneNameJson(String phoneNumber, @Nullable String displayName, int state) {
        JSONObject phoneObj = new JSONObject();
        phoneObj.put("phone_number", phoneNumber);
        phoneObj.put("state", state);
        // A null displayName is kept in the map as a null entry, and fastjson's default
        // serialization then leaves that key out of the JSON text.
        phoneObj.put("display_name", displayName);
        return phoneObj;
    }

    public static JSONObject buildMeetingMemberJson(ContactsWithMeeting participant, int state) {
        // Merges two views of the same participant: member fields from its MemberEntity go at the
        // top level, and room fields read from the participant itself go under room_info.
        MemberEntity memberEntity = participant.toMemberEntity();
        JSONObject memberObj = new JSONObject();
        // The imid arrives as a string. If it is null, the id keys are skipped. If it fails to
        // parse, for example "abc", the failure is logged and uid and imid are left out, while the
        // rest of the entry is still built.
        if (memberEntity.getImid() != null) {
            try {
                memberObj.put("uid", Long.parseLong(memberEntity.getImid()));
                memberObj.put("imid", Long.parseLong(memberEntity.getImid()));
            } catch (Exception e) {
                LogUtil.w(LOG_TAG, "generateRoomMember error room:" + participant, e);
            }
        }
        memberObj.put("room_id", memberEntity.getRoomId());
        memberObj.put("plat", memberEntity.getPlat());
        memberObj.put("phone_number", memberEntity.getCallNumber());
        memberObj.put("display_name", memberEntity.getDisplayName());
        memberObj.put("account", memberEntity.getDisplayName());

        // room_info carries the room's id, name, video flag and device identifiers, read directly
        // from the participant rather than from the MemberEntity.
        JSONObject roomObj = new JSONObject();
        roomObj.put("room_id", participant.getRoomIdXp());
        roomObj.put("name", participant.getDisplayName());
        roomObj.put("is_video", participant.hasTvOrCiscoPhone());
        roomObj.put("cisco_num", participant.getCiscoPhone());
        roomObj.put("ibox_uid", participant.getDeviceId());
        roomObj.put("itv_uid", participant.getTvUid());
        roomObj.put("lync_num", participant.getLyncNum());

        memberObj.put("room_info", roomObj);
        memberObj.put("state", state);
        return memberObj;
    }

    public static JSONObject buildSelfJson() {
        // Describes the local account from AccountManager2. getCurrentUser() must return a user,
        // because its fields are read without a null check.
        JSONObject userObj = new JSONObject();
        userObj.put("uid", AccountManager2.getInstance().getUserIdValue());
        userObj.put("imid", AccountManager2.getInstance().getUserIdValue());
        User self = AccountManager2.getInstance().getCurrentUser();
        String headName = self.head;
        // The head key is written only when the user has a head name. It is then written as a
        // path: the Fresco directory for type 4 followed by that name.
        if (!TextUtils.isEmpty(headName)) {
            userObj.put("head", FrescoImageLoader.getInstance().getDirForType(4) + headName);
        }
        userObj.put("display_name", self.getNickOrDisplay());
        userObj.put("account", self.account);
        userObj.put("is_anonymous", self.isAnonymous());
        userObj.put("plat", "android");
        // Self always gets state 4, while the invited members built by the create methods get
        // state 1.
        userObj.put("state", 4);
        return userObj;
    }

    public static JSONObject buildUidJson(long uid, int state) {
        // Only uid and state are written; no name or head is included for the member.
        JSONObject userObj = new JSONObject();
        userObj.put("uid", uid);
        userObj.put("state", state);
        return userObj;
    }

    /**
     * 启动flutter Activity
     */
    public static void startFVideoActivity(Context context) {
        // If the Flutter meeting engine is not initialized, nothing is launched and the method
        // returns after logging; every start method in this class opens with this guard.
        if (!FlutterMeetingEngineManager.getInstance().isInitialized()) {
            VoipFacade.logInfo(LOG_TAG, "startFVideoActivity Engine is not ready");
            return;
        }
        VoipFacade.logInfo(LOG_TAG, "startFVideoActivity");
        FlutterIntentBuilder builder = new FlutterIntentBuilder(FVideoActivity.class);
        Intent intent = builder.build(context);
        intent.putExtra(PAGE_EXTRA, "main");
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, so the flag is added only in that case; from an Activity, the page joins the
        // caller's task. No params extra is set, so the page opens without call data.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * create启动flutter Activity
     */
    public static void startWithCreateIntent(CreateDoubleEntity entity) {
        if (!FlutterMeetingEngineManager.getInstance().isInitialized()) {
            VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithCreateIntent CreateDoubleEntity Engine is not ready");
            return;
        }
        VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithCreateIntent CreateDoubleEntity" + entity);
        FlutterIntentBuilder builder = new FlutterIntentBuilder(FVideoActivity.class);
        // The page is started from the application context, so NEW_TASK is always set below; the
        // params are the create JSON serialized to a string.
        Intent intent = builder.build(VoipContext.application);
        intent.putExtra(PAGE_EXTRA, "main");
        intent.putExtra(FVIDEO_PARAMS_EXTRA, buildCreateConfJson(entity).toJSONString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoipContext.application.startActivity(intent);
        // A fresh FlutterConference in CONNECTING state is registered as the current call context
        // after the launch is requested. Its conferenceId is left unset, which matches the create
        // params carrying no cid.
        FlutterConference flutterCall = new FlutterConference();
        flutterCall.state = Call.State.CONNECTING;
        FlutterCallLogic.getInstance().setCallContext(flutterCall, "startFVideoActivityWithCreateIntent" + entity);
    }

    public static void startWithCreateMultiIntent(CreateMultiEntity entity) {
        if (!FlutterMeetingEngineManager.getInstance().isInitialized()) {
            VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithCreateIntent Engine is not ready");
            return;
        }
        VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithCreateIntent CreateMultiEntity:" + entity);
        FlutterIntentBuilder builder = new FlutterIntentBuilder(FVideoActivity.class);
        Intent intent = builder.build(VoipContext.application);
        intent.putExtra(PAGE_EXTRA, "main");
        // Follows the same sequence as startWithCreateIntent, but uses the multi-party create
        // params.
        intent.putExtra(FVIDEO_PARAMS_EXTRA, buildCreateMultiJson(entity).toJSONString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoipContext.application.startActivity(intent);
        FlutterConference flutterCall = new FlutterConference();
        flutterCall.state = Call.State.CONNECTING;
        FlutterCallLogic.getInstance().setCallContext(flutterCall, "startFVideoActivityWithCreateIntent" + entity);
    }

    /**
     * offline通知启动flutter Activity
     */
    public static void startWithIncomingNotify(ConferenceCall conference) {
        if (!FlutterMeetingEngineManager.getInstance().isInitialized()) {
            VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithCreateNotifyIntent Engine is not ready");
            return;
        }
        VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithCreateNotifyIntent CreateConferenceNotify" + conference);
        FlutterIntentBuilder builder = new FlutterIntentBuilder(FVideoActivity.class);
        Intent intent = builder.build(VoipContext.application);
        intent.putExtra(PAGE_EXTRA, "main");
        intent.putExtra(FVIDEO_PARAMS_EXTRA, buildIncomingJson(conference).toJSONString());
        // Only this start method records its origin, tagging the launch as an offline incoming
        // call.
        intent.putExtra(FROM_EXTRA, "na_offline_incoming_call");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //在application里启动，需要设置flag
        VoipContext.application.startActivity(intent);
        // The incoming call is not registered in FlutterCallLogic. Instead it is stored in the
        // static FVideoActivity.offlineFlutterCall with state INCOMING, its cid, and the current
        // time in milliseconds as incomingTime.
        FlutterConference flutterCall = new FlutterConference();
        flutterCall.conferenceId = conference.getCid();
        flutterCall.state = Call.State.INCOMING;
        flutterCall.incomingTime = System.currentTimeMillis();
        FVideoActivity.offlineFlutterCall = flutterCall;
    }

    /**
     * join启动flutter Activity
     */
    public static void startWithJoinDouble(JoinDoubleConfEntity entity) {
        if (!FlutterMeetingEngineManager.getInstance().isInitialized()) {
            VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithJoinIntent Engine is not ready");
            return;
        }
        VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithJoinIntent JoinDoubleConfEntity" + entity);
        FlutterIntentBuilder builder = new FlutterIntentBuilder(FVideoActivity.class);
        Intent intent = builder.build(VoipContext.application);
        intent.putExtra(PAGE_EXTRA, "main");
        intent.putExtra(FVIDEO_PARAMS_EXTRA, buildJoinDoubleJson(entity).toJSONString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoipContext.application.startActivity(intent);
        // Join paths register a JOINING call context that carries the cid, so getCallContext() is
        // non-null from here on, and a later startArSettingActivity sees a call in progress.
        FlutterConference flutterCall = new FlutterConference();
        flutterCall.conferenceId = entity.getCid();
        flutterCall.state = Call.State.JOINING;
        FlutterCallLogic.getInstance().setCallContext(flutterCall, "startFVideoActivityWithJoinIntent " + entity);
    }

    public static void startWithJoinMulti(JoinMultiConfEntity entity) {
        if (!FlutterMeetingEngineManager.getInstance().isInitialized()) {
            VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithJoinIntent Engine is not ready");
            return;
        }
        VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithJoinIntent JoinMultiConfEntity" + entity);
        FlutterIntentBuilder builder = new FlutterIntentBuilder(FVideoActivity.class);
        Intent intent = builder.build(VoipContext.application);
        intent.putExtra(PAGE_EXTRA, "main");
        // Same as startWithJoinDouble except for the params builder.
        intent.putExtra(FVIDEO_PARAMS_EXTRA, buildJoinMultiJson(entity).toJSONString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoipContext.application.startActivity(intent);
        FlutterConference flutterCall = new FlutterConference();
        flutterCall.conferenceId = entity.getCid();
        flutterCall.state = Call.State.JOINING;
        FlutterCallLogic.getInstance().setCallContext(flutterCall, "startFVideoActivityWithJoinIntent " + entity);
    }

    public static void startWithJoinRecord(JoinRecordEntity entity) {
        if (!FlutterMeetingEngineManager.getInstance().isInitialized()) {
            VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithJoinIntent Engine is not ready");
            return;
        }
        VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithJoinIntent JoinRecordEntity" + entity);
        FlutterIntentBuilder builder = new FlutterIntentBuilder(FVideoActivity.class);
        Intent intent = builder.build(VoipContext.application);
        intent.putExtra(PAGE_EXTRA, "main");
        // Same as startWithJoinMulti except that the params always mark the call as a meeting.
        intent.putExtra(FVIDEO_PARAMS_EXTRA, buildJoinRecordJson(entity).toJSONString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoipContext.application.startActivity(intent);
        FlutterConference flutterCall = new FlutterConference();
        flutterCall.conferenceId = entity.getCid();
        flutterCall.state = Call.State.JOINING;
        FlutterCallLogic.getInstance().setCallContext(flutterCall, "startFVideoActivityWithJoinIntent" + entity);
    }

    /**
     * notify加入启动flutter Activity
     */
    public static void startWithJoinNotify(IncomingNotify notify) {
        if (!FlutterMeetingEngineManager.getInstance().isInitialized()) {
            VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithJoinIntent Engine is not ready");
            return;
        }
        VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithJoinIntent incomingNotify" + notify);
        FlutterIntentBuilder builder = new FlutterIntentBuilder(FVideoActivity.class);
        Intent intent = builder.build(VoipContext.application);
        intent.putExtra(PAGE_EXTRA, "main");
        intent.putExtra(FVIDEO_PARAMS_EXTRA, buildJoinNotifyJson(notify).toJSONString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoipContext.application.startActivity(intent);
        FlutterConference flutterCall = new FlutterConference();
        // The cid comes from the notify and matches the cid written into the params.
        flutterCall.conferenceId = notify.getCid();
        flutterCall.state = Call.State.JOINING;
        FlutterCallLogic.getInstance().setCallContext(flutterCall, "startFVideoActivityWithJoinIntent " + notify);
    }

    /**
     * 启动flutter Activity的AR设置页
     */
    public static boolean startArSettingActivity(Context context, String meetingId, String displayName) {
        // Returns true only when the page was actually started. False covers three cases: the A/B
        // switch is off, the engine is not initialized, or a call is already in progress.
        if (FlutterAbTestLogic.useFlutterLogic()) {
            //首先判断引擎在不在,引擎不在不能做任何操作
            if (!FlutterMeetingEngineManager.getInstance().isInitialized()) {
                VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithSettingAPI engine is not ready");
                return false;
            }
            //会议在不在，不能起AR设置页
            if (FlutterCallLogic.getInstance().getCallContext() != null || InCallPresenter.getInstance().getCurrentCall() != null) {
                //参会页存在，不跳转直接return
                Utils.showToast(R.string.error_send_audio_msg);
                // A call counts as ongoing if either the Flutter call context or InCallPresenter's
                // current call is set; the user sees a toast before the request is refused.
                VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithSettingAPI current call is ongoing");
                return false;
            }
            //引擎在且会议不在需要启动意图跳转到AR设置页
            Map<String, Object> params = new HashMap<>();
            // The meeting id and display name reach the page as router params under key and tag,
            // not inside FVIDEO_PARAMS_EXTRA.
            params.put("key", meetingId);
            params.put("tag", displayName);
            FlutterIntentBuilder builder = new FlutterIntentBuilder(FVideoActivity.class).setRouterParams(params);
            Intent intent = builder.build(context);
            // The ar_setting page value selects the AR setting screen instead of the main call
            // page.
            intent.putExtra(PAGE_EXTRA, "ar_setting");
            context.startActivity(intent);
            return true;
        } else {
            // When FlutterAbTestLogic does not enable the Flutter path, nothing is launched and
            // false is returned without a toast.
            VoipFacade.logInfo(LOG_TAG, "startFVideoActivityWithSettingAPI engine is not ready");
            return false;
        }
    }
}
