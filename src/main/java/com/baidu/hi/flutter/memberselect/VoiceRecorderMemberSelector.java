/*
 * Handles member selection for the voice_recorder business type: selectMember parses a JSON query
 * and opens the contacts selector on the top activity, and callback turns the chosen contacts into
 * VoiceRecorderMemberEntity items. Outcomes are answered through addMemberReplay with a status of
 * confirmed, cancelled or failed and an optional error code. requestId and maxOtherCount are
 * written by selectMember and read later by callback, so callback reports against whatever the
 * latest selectMember stored. A failure in selectMember replies at once instead of launching the
 * selector.
 */
package com.baidu.hi.flutter.memberselect;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.flutter.memberselect.entity.VoiceRecorderMemberEntity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;

public class VoiceRecorderMemberSelector extends BaseMemberSelector {
    public static final String BIZ_TYPE = "voice_recorder";

    private static final String TAG = "VoiceRecorderMemberSelector";
    private static final String ERROR_INVALID_ARGUMENT = "INVALID_ARGUMENT";
    private static final String ERROR_NO_ACTIVITY = "NO_ACTIVITY";
    private static final String ERROR_INVALID_RESULT = "INVALID_RESULT";
    private static final String STATUS_CONFIRMED = "confirmed";
    private static final String STATUS_CANCELLED = "cancelled";
    private static final String STATUS_FAILED = "failed";
    /**
     * Total head count, self included, used when the query has no max_count.
     */
    private static final int DEFAULT_MAX_COUNT = 11;
    private static final int CHAT_TYPE_PERSON = 1;

    private String requestId;
    /**
     * Limit on members other than the current user, checked in callback; it starts at 10 until
     * selectMember recomputes it.
     */
    private int maxOtherCount = DEFAULT_MAX_COUNT - 1;

    public VoiceRecorderMemberSelector() {
        super(BIZ_TYPE);
    }

    @Override
    public void selectMember(String queryRule) {
        JSONObject params = parseParams(queryRule);
        if (params == null) {
            LogUtil.w(TAG, "[VoiceRecorderSelect] selectMember: params invalid");
            // No request id could be read yet, so this failure reply carries a null id.
            addMemberReplay(null, STATUS_FAILED, null, ERROR_INVALID_ARGUMENT, "params invalid");
            return;
        }

        requestId = params.getString("request_id");
        int maxCount = params.containsKey("max_count")
                ? params.getIntValue("max_count") : DEFAULT_MAX_COUNT;
        // An absent include_self counts as true; e.g. max_count 5 with self included leaves
        // maxOtherCount 4, and max_count 0 is clamped to 0 rather than -1.
        boolean includeSelf = !params.containsKey("include_self")
                || params.getBooleanValue("include_self");
        // max_count 为含自己的总人数，包含自己时换算成其他人的数量
        maxOtherCount = includeSelf ? Math.max(0, maxCount - 1) : maxCount;

        long[] selectedImids = parseSelectedImids(params);

        LogUtil.i(TAG, "[VoiceRecorderSelect] selectMember: requestId="
                + shortId(requestId) + ", maxCount=" + maxCount + ", preSelected=" + selectedImids.length);

        // The id is checked after parsing, so a missing id still gets a failure reply, carrying
        // the null or empty id.
        if (TextUtils.isEmpty(requestId)) {
            LogUtil.w(TAG, "[VoiceRecorderSelect] selectMember: request_id missing");
            addMemberReplay(requestId, STATUS_FAILED, null, ERROR_INVALID_ARGUMENT, "request_id missing");
            return;
        }

        // The selector needs a foreground activity to start from; without one the request fails
        // with NO_ACTIVITY.
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            LogUtil.w(TAG, "[VoiceRecorderSelect] selectMember: activity null, requestId=" + shortId(requestId));
            addMemberReplay(requestId, STATUS_FAILED, null, ERROR_NO_ACTIVITY, "no foreground activity");
            return;
        }

        launchSelector(activity, selectedImids, maxCount, includeSelf);
    }

    @Override
    public void callback(Object... objects) {
        // A null or empty argument array, or a null first element, is treated as the user
        // cancelling.
        if (objects == null || objects.length == 0 || objects[0] == null) {
            LogUtil.i(TAG, "[VoiceRecorderSelect] callback cancelled: requestId=" + shortId(requestId));
            addMemberReplay(requestId, STATUS_CANCELLED, null, null, null);
            return;
        }

        try {
            // The cast only checks for a List; a non-List argument, or an element that is not a
            // ContactsSelectSort met while convertMembers iterates, throws ClassCastException and
            // is answered below as INVALID_RESULT.
            @SuppressWarnings("unchecked")
            List<ContactsSelectSort> resultMembers = (List<ContactsSelectSort>) objects[0];
            List<VoiceRecorderMemberEntity> members = convertMembers(resultMembers);
            // Counted after filtering, so self and skipped contacts don't count; e.g. with
            // maxOtherCount 4, five valid contacts fail the whole request rather than being
            // trimmed.
            if (members.size() > maxOtherCount) {
                LogUtil.w(TAG, "[VoiceRecorderSelect] callback exceed limit: requestId=" + shortId(requestId)
                        + ", count=" + members.size() + ", max=" + maxOtherCount);
                addMemberReplay(requestId, STATUS_FAILED, null, ERROR_INVALID_RESULT,
                        "selected members exceed limit");
                return;
            }
            LogUtil.i(TAG, "[VoiceRecorderSelect] callback confirmed: requestId=" + shortId(requestId)
                    + ", count=" + members.size());
            addMemberReplay(requestId, STATUS_CONFIRMED, members, null, null);
        } catch (ClassCastException e) {
            LogUtil.e(TAG, "[VoiceRecorderSelect] callback parse error: requestId=" + shortId(requestId), e);
            addMemberReplay(requestId, STATUS_FAILED, null, ERROR_INVALID_RESULT, "callback result type invalid");
        }
    }

    private void launchSelector(Activity activity, long[] selectedImids, int maxCount, boolean includeSelf) {
        // The selector gets the total max_count, while callback checks the limit with self left
        // out. Groups and departments are hidden.
        // ContactsSelect has no group, department or single-choice options, and self is never
        // selectable there, whatever includeSelf says.
        new IntentUtil.ContactsSelectBuilder(activity)
                .startFrom("start_from_voice_recorder")
                .defaultSelectFriends(selectedImids)
                .maxMemberNum(maxCount)
                .callback(this)
                .start();
    }

    /**
     * Keeps only individual contacts: an entry is dropped when null, when its id is non-positive,
     * equals the current user or one fixed id, when it is a group, department or public account,
     * or when FriendCache has no Friend for it. Id, name and avatar come from the cached Friend,
     * not from the selection entry.
     */
    private List<VoiceRecorderMemberEntity> convertMembers(List<ContactsSelectSort> resultMembers) {
        List<VoiceRecorderMemberEntity> members = new ArrayList<>();
        // Returns an empty list rather than null, so the caller's size check still works.
        if (resultMembers == null) {
            return members;
        }
        long currentImid = AccountManager2.getInstance().getCurrentImid();
        for (ContactsSelectSort contactsSelectSort : resultMembers) {
            if (contactsSelectSort == null) {
                continue;
            }
            long imid = contactsSelectSort.getFriendId();
            if (imid <= 0 || imid == currentImid || imid == 3940000000L
                    || contactsSelectSort.isGroup() || contactsSelectSort.isDepartment()
                    || ChatLogic.isPublicAccount(imid)) {
                continue;
            }
            Friend contactEntity = FriendCache.getInstance().getCachedFriend(imid);
            if (contactEntity == null) {
                continue;
            }

            VoiceRecorderMemberEntity entity = new VoiceRecorderMemberEntity();
            entity.setImid(contactEntity.imId);
            entity.setDisplayName(contactEntity.getShowName());
            entity.setHead(contactEntity.getHeadImageUrl());
            // Self was filtered out above, so each entry is marked not self and given the person
            // chat type 1.
            entity.setSelf(false);
            entity.setChatType(CHAT_TYPE_PERSON);
            members.add(entity);
        }
        return members;
    }

    /**
     * Returns null for an empty query or text fastjson cannot parse; selectMember answers both
     * with INVALID_ARGUMENT.
     */
    private JSONObject parseParams(String queryRule) {
        if (TextUtils.isEmpty(queryRule)) {
            return null;
        }
        try {
            return JSON.parseObject(queryRule);
        } catch (Exception e) {
            LogUtil.e(TAG, "[VoiceRecorderSelect] parseParams failed", e);
            return null;
        }
    }

    /**
     * Keeps non-null positive ids in their original order and returns an empty array when the key
     * is absent or empty; e.g. [5, 0, null, 7] becomes {5, 7}.
     */
    private long[] parseSelectedImids(JSONObject params) {
        JSONArray imidArray = params.getJSONArray("selected_imids");
        if (imidArray == null || imidArray.isEmpty()) {
            return new long[0];
        }
        List<Long> imids = new ArrayList<>();
        for (int i = 0; i < imidArray.size(); i++) {
            Long imid = imidArray.getLong(i);
            if (imid != null && imid > 0) {
                imids.add(imid);
            }
        }
        long[] result = new long[imids.size()];
        for (int i = 0; i < imids.size(); i++) {
            result[i] = imids.get(i);
        }
        return result;
    }

    /**
     * Trims ids to their first 8 characters for log lines and gives the text null for a null or
     * empty id; e.g. abcdefghij logs as abcdefgh.
     */
    private String shortId(String id) {
        if (TextUtils.isEmpty(id)) {
            return "null";
        }
        return id.length() > 8 ? id.substring(0, 8) : id;
    }
}
