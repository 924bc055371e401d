/*
 * Receives member-selection requests from Flutter as JSON and opens the matching native picker.
 * handleSync rejects only null params, posts handleAddedMembers to the UI thread and returns null
 * at once, so the Flutter caller never gets a selection back from it; async calls are declined.
 * The biz_type field routes to a live selector, a voice-recorder selector, or the meeting flow. In
 * the meeting flow, handleMeetingInvite parses the current members and handleConferenceMembers
 * builds the exclusion list and member count. With a nonzero id, dispatchSelector looks up the
 * group on a worker thread and posts startGroupMemberSelect or startMemberSelect back to the main
 * thread.
 */
package com.baidu.hi.flutter.event;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.Group;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.memberselect.LiveMemberSelector;
import com.baidu.hi.flutter.memberselect.VoiceRecorderMemberSelector;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.flutter.entitie.FConfMemberEntity;
import com.baidu.hi.voice.view.video.VideoActivity;

import conference.video.FlutterCallLogic;
import app.messaging.ConferenceDbProvider;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceReportHelper;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;
import app.voice.FlutterConference;

import java.util.ArrayList;
import java.util.List;

/**
 * flutter 选人
 */
public class AddMemberEventHandler implements FlutterEventHandler {
    public static final String TAG = "AddMemberHandler";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        // Only null is rejected here; any other payload is parsed later, on the UI thread.
        if (params == null) {
            LogUtil.w(TAG, "params is null");
            return null;
        }
        // Deferred so that JSON parsing and the picker launch run on the UI thread; the caller
        // always receives null, not a result.
        Runnable add = () -> handleAddedMembers(params);
        HiApplication.getInstance().runOnUIThread(add);
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult callback) {
        // Declining async handling makes a dispatcher fall back to handleSync.
        return EventHandlerDefaults.handleAsyncDefault(this, params, callback);
    }

    private void handleAddedMembers(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        String bizType = jsonObject.getString("biz_type");
        // biz_type picks the flow. Values other than "live", "voice_recorder" and "meeting" are ignored.
        switch (bizType) {
            case "live":
                // The live flow gets only the added_members string, not the whole payload.
                new LiveMemberSelector().selectMember(jsonObject.getString("added_members"));
                break;
            case VoiceRecorderMemberSelector.BIZ_TYPE:
                // Its request (request_id, max_count, include_self, selected_imids) is the payload itself.
                new VoiceRecorderMemberSelector().selectMember(params);
                break;
            case "meeting":
                // Missing numeric fields read as 0 through fastjson's getLongValue and
                // getIntValue; an id of 0 later selects the non-group picker.
                handleMeetingInvite(jsonObject.getString("added_members"), jsonObject.getLongValue("id"),
                        jsonObject.getIntValue("media_type"), jsonObject.getLongValue("inviter_uid"));
                break;
            default:
                break;
        }
    }

    /**
     * Records the inviter on the current Flutter conference and forwards the parsed member list to
     * handleConferenceMembers. Returns without effect when FlutterCallLogic has no call context,
     * so an invite outside a call opens nothing.
     */
    public final void handleMeetingInvite(String jsonString, long id, int mediaType, long inviteUid) {
        FlutterConference fConference = FlutterCallLogic.getInstance().getCallContext();
        if (null == fConference) {
            return;
        }
        // Set on the shared conference context before any picker is opened.
        fConference.inviteUid = inviteUid;
        List<FConfMemberEntity> members;
        members = JSON.parseArray(jsonString, FConfMemberEntity.class);

        BaseActivity baseActivity = BaseActivity.getTopActivity();
        // Only a VideoActivity on top has its floating window suppressed; any other top activity
        // is left as it is.
        if (baseActivity instanceof VideoActivity) {
            ((VideoActivity) baseActivity).setWillShowFloatingWindow(false);
        }
        VoiceReportHelper.reportSubSelect(3);
        handleConferenceMembers(members, id, mediaType);
    }

    /**
     * Converts the Flutter members to ConferenceMember objects, derives the imids the picker must
     * exclude and whether the current user is among them, then opens a picker. A null list gives
     * an empty exclusion array and a member count of 1, the current user alone.
     */
    public final void handleConferenceMembers(@Nullable List<FConfMemberEntity> members, long id, int callTypeCode) {
        BusinessReport.reportConfPage(19);
        // Taken here, on the UI thread, so the worker-thread path below still launches from the
        // activity that was on top when the request came in.
        Activity activity = BaseActivity.getTopActivity();
        List<ConferenceMember> conferenceMembers = new ArrayList<>();
        if (members != null) {
            for (FConfMemberEntity member : members) {
                ConferenceMember conferenceMember = new ConferenceMember(member.getImid());
                conferenceMembers.add(conferenceMember);
            }
        }
        // The exclusion array keeps list order; for example, members 101 and 205 give {101, 205}.
        long[] cannotSelectFriends = new long[conferenceMembers.size()];
        for (int i = 0; i < conferenceMembers.size(); i++) {
            ConferenceMember conferenceMember = conferenceMembers.get(i);
            cannotSelectFriends[i] = conferenceMember.imid;
        }
        boolean contained = false;
        // Compares each imid with the current conference member; the result decides whether the
        // count must add one for the current user.
        for (ConferenceMember conferenceMember : conferenceMembers) {
            if (conferenceMember.imid == ConferenceDbProvider.getInstance().getCurrentMember().imid) {
                contained = true;
                break;
            }
        }
        // A nonzero id is resolved as a group imid off the UI thread by dispatchSelector;
        // contained is copied into a final local so the lambda can capture it.
        if (!VoiceUtils.isZero(id)) {
            boolean finalContained = contained;
            ThreadDispatcher.getInstance().postWork(() -> AddMemberEventHandler.dispatchSelector(id, finalContained, conferenceMembers, activity, cannotSelectFriends, callTypeCode));
        } else {
            IntentUtil.ContactsSelectBuilder builder = new IntentUtil.ContactsSelectBuilder(activity)
                    .startFrom("start_from_value_chat_voice_multi_f")
                    .cannotSelectFriends(cannotSelectFriends)
                    .mediaType(callTypeCode);
            // Example: three members without the current user give memberNum 4, or 3 if the
            // current user is one of them. The cap comes from Call.maxMultiConfMembers.
            builder.withAnimation(false);
            // The current user is counted exactly once, as in startGroupMemberSelect and
            // startMemberSelect.
            builder.memberNum(contained ? conferenceMembers.size() : conferenceMembers.size() + 1)
                    .maxMemberNum(Call.maxMultiConfMembers)
                    .start();
        }
    }

    /**
     * Runs on a worker thread. Looks up imid as a group; when the group exists and its allowChat
     * is 1, it posts the group-scoped picker, otherwise the plain contacts picker, both on the
     * main thread. Despite its name, noGroupFlow being true selects the group picker.
     */
    public static void dispatchSelector(long imid, boolean isUnSelectableMembersContainedSelf, List<ConferenceMember> unSelectableMembers, Activity activity, long[] cannotSelectFriends, int callTypeCode) {
        Group group = GroupLogic.getInstance().getGroup(imid);
        // A null group, meaning imid is not a known group, also leads to the plain picker.
        boolean noGroupFlow = group != null && group.allowChat == 1;
        VoipFacade.logCallNotice(TAG, "isUnSelectableMembersContainedSelf:" + isUnSelectableMembersContainedSelf +
                " unSelectableMembers.size():" + unSelectableMembers.size());
        if (noGroupFlow) {
            ThreadDispatcher.getInstance().postMain(() -> AddMemberEventHandler.startGroupMemberSelect(activity, imid, cannotSelectFriends, callTypeCode, isUnSelectableMembersContainedSelf, unSelectableMembers));
        } else {
            ThreadDispatcher.getInstance().postMain(() -> AddMemberEventHandler.startMemberSelect(activity, cannotSelectFriends, callTypeCode, isUnSelectableMembersContainedSelf, unSelectableMembers));
        }
    }

    /**
     * Opens a picker scoped to groupId, with chatType 6 when VoiceUtils.isLargeId(groupId) holds
     * and 2 otherwise, excluding convertImidToLong. memberNum counts the current user once.
     */
    public static void startGroupMemberSelect(Activity activity, long groupId, long[] convertImidToLong, int callTypeCode, boolean isUnSelectableMembersContainedSelf, List<ConferenceMember> unSelectableMembers) {
        IntentUtil.ContactsSelectBuilder builder = new IntentUtil.ContactsSelectBuilder(activity)
                .imid(groupId)
                .chatType(VoiceUtils.isLargeId(groupId) ? 6 : 2)
                .startFrom("start_from_value_chat_voice_multi_tg_f")
                .cannotSelectFriends(convertImidToLong)
                .mediaType(callTypeCode);
        builder.withAnimation(false);
        builder.memberNum(isUnSelectableMembersContainedSelf
                ? unSelectableMembers.size() : unSelectableMembers.size() + 1)
                .maxMemberNum(Call.maxMultiConfMembers).start();
    }

    /**
     * Same counting and exclusion as startGroupMemberSelect, but with no group imid or chat type
     * and with the non-group start_from value.
     */
    public static void startMemberSelect(Activity activity, long[] convertImidToLong, int callTypeCode, boolean isUnSelectableMembersContainedSelf, List<ConferenceMember> unSelectableMembers) {
        IntentUtil.ContactsSelectBuilder builder = new IntentUtil.ContactsSelectBuilder(activity)
                .startFrom("start_from_value_chat_voice_multi_f")
                .cannotSelectFriends(convertImidToLong)
                .mediaType(callTypeCode);
        builder.withAnimation(false);
        builder.memberNum(isUnSelectableMembersContainedSelf
                ? unSelectableMembers.size() : unSelectableMembers.size() + 1)
                .maxMemberNum(Call.maxMultiConfMembers).start();
    }
}
