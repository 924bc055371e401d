package com.baidu.hi.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.cache.GroupCache;
import com.alibaba.fastjson.JSON;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.common.msg.ChatMsgPageData;
import transaction.TransactionChannel;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.command.GroupBatchGetCommand;
import app.command.GroupTransferCommand;
import app.command.ProtocolRequest;
import app.command.SetGroupInfoCommand;
import app.db.GroupDao;
import app.response.BaseResponse2;
import app.response.GroupBatchGetResponse;

/**
 * Groups by id: the group cache first, then the user's group table; missing or stale groups are
 * fetched from the server with group:batch_get, whose reply is stored in the table and the cache.
 */
public class GroupLogic implements CommandReceiver {
    public static final String TAG = "GroupLogic";

    public static volatile GroupLogic instance;

    public static GroupLogic getInstance() {
        if (instance == null) {
            synchronized (GroupLogic.class) {
                if (instance == null) {
                    instance = new GroupLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the group table only; null when no user store is open or the group is unknown.
     */
    @Nullable
    public Group loadGroupFromDb(long groupId) {
        GroupDao dao = GroupDao.getInstance();
        return dao == null ? null : dao.getById(groupId);
    }

    /**
     * The cached group, loaded from the table on a miss (groups that do not allow chat included).
     */
    @Nullable
    public Group getGroup(long groupId) {
        return GroupCache.getInstance().getGroupSync(groupId, true);
    }

    /**
     * Sends group:batch_get for one group (with its stored timestamp when it is known) and returns
     * the request's sequence number.
     */
    public int requestGroupInfo(String reason, long groupId) {
        LogUtil.d(TAG, "requestGroupInfo " + reason + " gid=" + groupId);
        List<Long> ids = new ArrayList<>(1);
        ids.add(groupId);
        return batchGetGroupsByIds(ids);
    }

    public int requestGroupInfo(long groupId) {
        return requestGroupInfo(TAG, groupId);
    }

    /**
     * One group:batch_get for all the ids; groups already stored carry their timestamp so the
     * server can skip unchanged ones.
     */
    public int batchGetGroupsByIds(List<Long> groupIds) {
        List<Group> groups = new ArrayList<>(groupIds.size());
        for (Long groupId : groupIds) {
            Group group = loadGroupFromDb(groupId);
            if (group == null) {
                group = new Group();
                group.id = groupId;
            }
            groups.add(group);
        }
        return sendBatchGetGroups(groups);
    }

    public int sendBatchGetGroups(List<Group> groups) {
        return NetManager.getInstance().sendCommand(new GroupBatchGetCommand(GroupBatchGetCommand.LEVEL_FULL, groups), this);
    }

    /**
     * With needChat false, a group that does not allow chat gives null (see GroupCache).
     */
    @Nullable
    public Group getGroupCached(long groupId, boolean needChat) {
        return GroupCache.getInstance().getGroupSync(groupId, needChat);
    }

    public boolean isGroupAvailable(long groupId) {
        return getGroupCached(groupId, false) != null;
    }

    public int getMemberCount(long groupId) {
        Group group = getGroup(groupId);
        return group == null ? 0 : group.memberCount;
    }

    public List<Group> getAllGroups() {
        GroupDao dao = GroupDao.getInstance();
        return dao == null ? new ArrayList<Group>() : dao.getAllGroups();
    }

    public List<Group> getValidGroups() {
        GroupDao dao = GroupDao.getInstance();
        return dao == null ? new ArrayList<Group>() : dao.getValidatedGroups();
    }

    public void removeGroup(long groupId, int chatType) {
        GroupCache.getInstance().removeGroup(groupId);
    }

    public void clearCache() {
        GroupCache.getInstance().clear();
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        if (response instanceof GroupBatchGetResponse && response.code == 200) {
            List<Group> groups = ((GroupBatchGetResponse) response).groups;
            if (groups == null || groups.isEmpty()) {
                return;
            }
            GroupDao dao = GroupDao.getInstance();
            if (dao != null) {
                dao.updateOrInsert(groups);
            }
            GroupCache.getInstance().putGroups(groups);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> commands = new ArrayList<>(1);
        commands.add(GroupBatchGetCommand.getCommandKey());
        return commands;
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        MessageHelper.dispatchMessage(this, command);
    }

    /**
     * Changes one group setting (a SetGroupInfoCommand type: name, desc, head, switches as "1"/"0",
     * levels as numbers); the group's notify brings the new value back.
     */
    public int setGroupInfo(long gid, int type, String value) {
        return NetManager.getInstance().sendCommandDefault(new SetGroupInfoCommand(gid, type, value));
    }

    /** Hands the group to another member (the acceptor); the transfer notify updates the owner. */
    public int transferGroup(long gid, long acceptorId) {
        return NetManager.getInstance().sendCommandDefault(new GroupTransferCommand(gid, acceptorId, null, null, null, null));
    }

    /** The group's fields as JSON, the form the Flutter pages take. */
    public JSON toJson(Group group) {
        return (JSON) JSON.toJSON(group);
    }

    /** The stored group's status (3: blocked); 0 when unknown. */
    public static int getGroupStatus(long groupId) {
        Group group = getInstance().getGroup(groupId);
        return group == null ? 0 : group.status;
    }

    /** The signed-in user's role in the group; 0 when unknown. */
    public static int getGroupRole(long groupId) {
        Group group = getInstance().getGroup(groupId);
        return group == null ? 0 : group.role;
    }

    public static int getGroupType(long groupId) {
        Group group = getInstance().getGroup(groupId);
        return group == null ? 0 : group.type;
    }

    /** The first character of the name (upper case), shown on a group's letter avatar. */
    public String getFirstCharacter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String trimmed = name.trim();
        return trimmed.substring(0, Character.charCount(trimmed.codePointAt(0))).toUpperCase();
    }

    /** The members' display names joined with "、". */
    public String getMemberNames(List<GroupMember> members) {
        StringBuilder names = new StringBuilder();
        for (GroupMember member : members) {
            if (names.length() > 0) {
                names.append('、');
            }
            names.append(member.getDisplayName());
        }
        return names.toString();
    }
    /** A pickable contact row for the person, or null while the contact is unknown here. */
    @Nullable
    public ContactsSelectSort getContactSort(long imid) {
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(imid);
        if (friend == null) {
            return null;
        }
        ContactsSelectSort sort = new ContactsSelectSort();
        sort.type = ContactsSelectSort.TYPE_CONTACT;
        sort.setFriendId(imid);
        sort.setDisplayName(friend.getDisplayName());
        sort.setHeadMd5(friend.headMd5);
        sort.setBaiduId(friend.getBaiduId());
        return sort;
    }

    /** The group members as pickable contact rows, in the same order. */
    public List<ContactsSelectSort> toContactSorts(List<GroupMember> members) {
        List<ContactsSelectSort> sorts = new ArrayList<>(members.size());
        for (GroupMember member : members) {
            ContactsSelectSort sort = new ContactsSelectSort();
            sort.type = ContactsSelectSort.TYPE_CONTACT;
            sort.setFriendId(member.chatId);
            sort.setDisplayName(member.getDisplayName());
            sort.setHeadMd5(member.avatar);
            sort.remark = member.remark;
            sort.nickname = member.nickname;
            sorts.add(sort);
        }
        return sorts;
    }
    /** Stores a local system message (msgAType, text) from fromImid in the group or topic chat and shows it. */
    public void sendSystemMsgToGroup(int chatType, long gid, long fromImid, int msgAType, String content) {
        MessageChat message = MessageChat.createGroupMessageWithFlags(fromImid, gid, content, 1, chatType, 0,
                msgAType, 0, 0L, 0);
        long rowId = ChatLogic.getInstance().saveMessage(message);
        if (rowId > 0) {
            message.setMsgDbId(rowId);
            ChatMsgPageData pageData = new ChatMsgPageData();
            pageData.setReceiveMode(1);
            pageData.addMessage(message);
            TransactionChannel.getInstance().dispatchNotify(pageData);
        }
    }
}
