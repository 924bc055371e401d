/*
 * Reads group members from the local database and pushes them to Flutter as a get_group_member
 * broadcast rather than as the return value. With type 2 and a positive imid it looks up that
 * single member; otherwise it loads the deduplicated member list, capped by limit. buildMemberJson
 * turns each member into a JSON object, merging the member row with cached friend data, employee
 * names for corp managers and the avatar md5. The broadcast body is {type, data:[...]}.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;

import java.util.List;

import account2.AccountManager2;

import app.db.GroupMemberDao;

/**
 * 获取群成员本地
 */
public class GetGroupMemberHandler implements FlutterEventHandler {
    public static final String TAG = "GetGroupMemberHandler";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        if (params == null) {
            return null;
        }
        JSONObject json = JSON.parseObject(params);
        long chatId = json.getLong("group_id");
        int type = json.getIntValue("type");
        // Optional fields default to 0. An imid of 0 turns off the single-member lookup, and a
        // limit of 0 is passed to the DAO as is.
        long searchImId = json.containsKey("imid") ? json.getLong("imid") : 0;
        int limitNumber = json.containsKey("limit") ? json.getIntValue("limit") : 0;
        GroupMemberDao groupMemberDao = GroupMemberDao.getInstance();
        // Without a DAO instance nothing is read, and nothing is broadcast.
        if (groupMemberDao == null) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        // Read once per request and passed to each member build instead of being queried per
        // member.
        boolean withHonor = FriendLogic.getInstance().isHonorVisible();
        // Example: {type:2, imid:123} broadcasts a one-element array, or an empty one when 123 is
        // not found; {type:2} with no imid falls through to the full list.
        if (type == 2 && searchImId > 0) {
            GroupMember member = groupMemberDao.getMember(chatId, searchImId);
            if (member != null) {
                jsonArray.add(buildMemberJson(member, type, jsonArray, withHonor));
            }
        } else {
            List<GroupMember> memberList = groupMemberDao.getMembersDeduplicated(chatId, null, limitNumber);
            for (GroupMember member : memberList) {
                jsonArray.add(buildMemberJson(member, type, jsonArray, withHonor));
            }
        }
        JSONObject ret = new JSONObject();
        ret.put("type", type);
        ret.put("data", jsonArray);

        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("get_group_member");
        message.setBody(ret.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        return null;
    }

    /**
     * Builds one member's JSON. member.uid goes to group_id, while member.chatId goes to imid and
     * is the id used for the friend, employee and current-user lookups. Only the first five keys
     * are always written; the rest appear only when their source data exists.
     */
    public final JSONObject buildMemberJson(GroupMember member, int type, JSONArray jsonArray, boolean withHonor) {
        JSONObject data = new JSONObject();
        data.put("group_id", member.uid);
        data.put("imid", member.chatId);
        data.put("remark", member.remark);
        data.put("identity_type", member.memberType);
        data.put("order", member.joinTime);
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(member.chatId);
        // corp_name is added only for corp managers, and only when the employee record has a
        // non-empty name.
        if (CorpLogic.getInstance().isCorpManager()) {
            EmployeeEntity entity = EmployeeLogic.getInstance().getEmployee(member.chatId);
            if (entity != null && entity.getName() != null && entity.getName().length() > 0) {
                data.put("corp_name", entity.getName());
            }
        }
        // The current user's avatar md5 comes from the account's user object. For anyone else it
        // comes from the cached friend, and it is left out when neither exists.
        if (member.chatId == AccountManager2.getInstance().getUserIdValue()) {
            User user = AccountManager2.getInstance().getNowUser();
            if (user != null) {
                data.put("md5", user.head);
            }
        } else if (friend != null) {
            data.put("md5", friend.headMd5);
        }
        if (friend != null) {
            data.put("baidu_id", friend.baiduId);
            data.put("monicker_name", friend.monikerName);
            data.put("nick_name", friend.nickName);
            // The honor frame key is included only when honors are visible and the friend has a
            // non-empty key.
            if (withHonor && !TextUtils.isEmpty(friend.getHonorKey())) {
                data.put("honor_photo_frame_md5", friend.getHonorKey());
            }
        }
        return data;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
