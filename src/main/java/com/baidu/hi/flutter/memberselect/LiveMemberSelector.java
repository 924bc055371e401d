/*
 * Invites members to a live stream. selectMember reads the members already chosen from a JSON
 * array, opens contact selection with those imids locked and a cap on the total, and registers
 * this object as the callback. callback then turns the picked contacts into LiveAddMemberEntity
 * records built from the friend cache and sends them through addMemberReplay.
 */
package com.baidu.hi.flutter.memberselect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.flutter.memberselect.entity.LiveAddMemberEntity;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName LiveMemberSelector
 * @Description 直播邀请成员
 */
public class LiveMemberSelector extends BaseMemberSelector {
    private static final String TAG = "LiveMemberSelector";

    public static final String BIZ_TYPE = "live";

    /**
     * Read once, when the class is initialized, with 520 as the default when the preference is
     * absent. A later change to the preference is not seen unless this field is reassigned.
     */
    public static int sMaxInviteCnt = PreferenceUtil.getInt("live_max_guest_cnt", 520);

    public LiveMemberSelector() {
        super(BIZ_TYPE);
    }

    @Override
    public void callback(Object... objects) {
        try {
            // The first argument must be the list of picked contacts. A wrong type or an empty
            // argument array throws, and the exception is caught below, so no reply is sent. A
            // null or empty list also returns without a reply.
            List<ContactsSelectSort> contacts = (List<ContactsSelectSort>) objects[0];
            if (contacts == null || contacts.isEmpty()) {
                return;
            }
            List<LiveAddMemberEntity> members = new ArrayList<>();
            for (ContactsSelectSort contact : contacts) {
                long uid = contact.getFriendId();
                Friend friend = FriendCache.getInstance().getCachedFriend(uid);
                // Contacts missing from the friend cache are skipped, so the reply can hold fewer
                // members than were picked. If all are missing, an empty list is still sent.
                if (friend == null) {
                    continue;
                }
                LiveAddMemberEntity member = new LiveAddMemberEntity();
                member.setImid(friend.imId);
                member.setHeadPath(friend.getHeadImageUrl());
                member.setDisplayName(friend.getShowName());
                member.setAccount(friend.baiduId);
                member.setPhoneNumber(friend.getMobile());
                members.add(member);

            }
            addMemberReplay(members);
        } catch (Exception e) {
            LogUtil.e(TAG, "select callback error", e);
        }
    }

    @Override
    public void selectMember(String jsonArray) {
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            LogUtil.w(TAG, "activity is null");
            return;
        }
        JSONArray selectedIds = JSON.parseArray(jsonArray);
        // A null input parses to null and ends the call here without opening the picker.
        if (selectedIds == null) {
            LogUtil.voipWarning(TAG, "selectMember:: params is empty");
            return;
        }
        int selectedLen = selectedIds.size();
        long[] imIds = new long[selectedLen];
        // Parsing stops at the first element whose imid is missing or not numeric, and the
        // remaining slots stay 0 while the picker still opens. Example: [{"imid":"11"},{"x":1}]
        // gives imIds [11, 0].
        try {
            for (int i = 0; i < selectedIds.size(); i++) {
                JSONObject obj = selectedIds.getJSONObject(i);
                imIds[i] = Long.parseLong(obj.getString("imid"));
            }
        } catch (Exception ex) {
            LogUtil.voipError(TAG, "parse data error", ex);
        }
        // memberNum passes the count already chosen, and maxMemberNum caps the total against
        // sMaxInviteCnt. Passing this as the callback routes the result back into callback above.
        new IntentUtil.ContactsSelectBuilder(activity)
                .startFrom("start_from_live")
                .cannotSelectFriends(imIds)
                .withAnimation(false)
                .memberNum(selectedLen)
                .maxMemberNum(sMaxInviteCnt)
                .callback(LiveMemberSelector.this)
                .start();
    }
}
