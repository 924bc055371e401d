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

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;

import com.baidu.hi.HiApplication;
import com.baidu.hi.group.otto.GroupCreateResultEvent;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;

import java.util.HashSet;
import java.util.Set;

import account2.AccountManager2;
import app.command.ContactQueryCommand;
import app.command.CreateGroupCommand;
import app.command.DisbandCommand;
import app.command.GetListCommand;
import app.command.PersonalSetCommand;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.widget.CustomDialogHelper;
import com.baidu.hi.utils.Utils;
import app.command.SetGroupMsgSchemeCommand;
import app.db.GroupMemberDao;
import app.response.GroupAddMemberAckNotifyResponse;
import app.response.GroupCreateNotifyResponse;
import app.response.GroupCreateResponse;
import app.response.GroupDisbandNotifyResponse;
import app.response.GroupSetInfoNotifyResponse;
import app.response.GroupSysMsgJoinAckNotifyResponse;
import app.response.GroupTransferNotifyResponse;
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

    /** The groups a list page shows: their basic info first (sendBatchGetGroups asks for the full). */
    public int batchGetGroupsByList(List<Group> groups) {
        return NetManager.getInstance().sendCommand(new GroupBatchGetCommand(GroupBatchGetCommand.LEVEL_BASIC, groups), this);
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
        } else if (response instanceof GroupCreateResponse) {
            onGroupCreated((GroupCreateResponse) response);
        } else if (originCommand instanceof SetGroupInfoCommand) {
            // the edit screens wait for 66034: arg1 the setting, arg2 1 when set (the group is fetched again)
            SetGroupInfoCommand set = (SetGroupInfoCommand) originCommand;
            UIEvent.getInstance().sendArgs2(66034, set.type, response.code == 200 ? 1 : 0);
            if (response.code == 200) {
                requestGroupInfo("set_info", Long.parseLong(set.getHeaders().get("gid")));
            }
        } else if (response instanceof GroupSetInfoNotifyResponse) {
            requestGroupInfo("set_info_notify", ((GroupSetInfoNotifyResponse) response).gid);
        } else if (originCommand instanceof DisbandCommand) {
            // the settings page takes the result (16408, arg1 the code); a disbanded group is dropped and its screens close
            long gid = Long.parseLong(originCommand.getHeaders().get("gid"));
            UIEvent.getInstance().sendArg1(16408, response.code);
            if (response.code == 200) {
                clearGroup(gid, 2, false);
                UIEvent.getInstance().sendToFriend(16409, gid);
            }
        } else if (response instanceof GroupDisbandNotifyResponse) {
            // the owner disbanded a group the user is in: it is dropped here too and its screens close
            GroupDisbandNotifyResponse notify = (GroupDisbandNotifyResponse) response;
            clearGroup(notify.groupId, notify.chatType, false);
            UIEvent.getInstance().sendToFriend(16409, notify.groupId);
        } else if (originCommand instanceof GroupTransferCommand) {
            UIEvent.getInstance().sendArg1(4126, response.code);
        } else if (response instanceof GroupTransferNotifyResponse) {
            // the new owner is stored as the group's createTime (its owner_id)
            GroupTransferNotifyResponse notify = (GroupTransferNotifyResponse) response;
            Group group = loadGroupFromDb(notify.gid);
            if (group != null) {
                group.createTime = notify.acceptor;
                GroupDao.getInstance().updateEntityById(group, group.id);
                GroupCache.getInstance().putGroup(group);
                UIEvent.getInstance().sendToFriend(4113, group.id);
            }
        }
    }

    /**
     * The create reply goes to the create screen: 200, or 230 (created, members listed as for 200),
     * with a group id is the new group (chat type 2); any other code is the error it shows.
     */
    public void onGroupCreated(GroupCreateResponse response) {
        if ((response.code == 200 || response.code == 230) && response.groupId > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("group_id", response.groupId);
            bundle.putInt("chat_type", 2);
            HiApplication.getInstance().ottoEventPost(new GroupCreateResultEvent(true, response.code, 0, response.groupId, bundle));
        } else {
            HiApplication.getInstance().ottoEventPost(new GroupCreateResultEvent(false, response.code));
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> commands = new ArrayList<>(8);
        commands.add(GroupBatchGetCommand.getCommandKey());
        commands.add(CreateGroupCommand.getCommandName());
        commands.add(SetGroupInfoCommand.getCommandKey());
        commands.add(SetGroupInfoCommand.getNotifyKey());
        commands.add(DisbandCommand.commandName());
        commands.add(DisbandCommand.notifyCommandName());
        commands.add(GroupTransferCommand.getCommandKey());
        commands.add(GroupTransferCommand.getNotifyKey());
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

    /** Disbands the group (its owner's choice); the answer closes the group's screens. */
    public int disbandGroup(long gid) {
        return NetManager.getInstance().sendCommandDefault(new DisbandCommand(gid));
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
        saveAndShow(message);
    }

    /** Stores a local message and hands it to the open chat. */
    private void saveAndShow(MessageChat message) {
        long rowId = ChatLogic.getInstance().saveMessage(message);
        if (rowId > 0) {
            message.setMsgDbId(rowId);
            ChatMsgPageData pageData = new ChatMsgPageData();
            pageData.setReceiveMode(1);
            pageData.addMessage(message);
            TransactionChannel.getInstance().dispatchNotify(pageData);
        }
    }

    /** The contact the member selection started from (set before the selection opens). */
    public volatile long fromImid;
    /** The group being created: whether it is a corp group, the picked members and the group's settings. */
    public volatile boolean createInEntCorp;
    public volatile List<ContactsSelectSort> createSelected;
    public volatile Group createGroup;

    /** Callback of loadGroupsWithDialog: a group with exactly the members, or null. */
    public interface GroupCallback {
        void onGroup(@Nullable Group group);
    }

    /** Stores a local system message of a group app change (msgType, text) by opUid in the group. */
    public void addGroupAppMessage(long opUid, long fromUid, long gid, long timestamp, long baseMsgId, int msgType, String content) {
        MessageChat message = MessageChat.createGroupMessage(fromUid, null, gid, baseMsgId, content, 1, 2, 0, msgType, 0, 0L, 0);
        LogUtil.d(TAG, "addGroupAppMessage op=" + opUid + " gid=" + gid + " time=" + timestamp);
        saveAndShow(message);
    }

    /** A manager change notice (msgAType, text) shown in the group as coming from the member. */
    public void sendManagerChangeMsg(int chatType, long gid, long memberId, String memberAvatar, long baseMsgId, int msgAType, String content) {
        MessageChat message = MessageChat.createGroupMessage(memberId, null, gid, baseMsgId, content, 1, chatType, 0, msgAType, 0, 0L, 0);
        saveAndShow(message);
    }

    /** Drops the group here (cache and group row; members too unless keepMembers). */
    public void clearGroup(long gid, int chatType, boolean keepMembers) {
        removeGroup(gid, chatType);
        GroupDao dao = GroupDao.getInstance();
        if (dao != null) {
            dao.deleteById(gid);
        }
        if (!keepMembers) {
            GroupMemberDao.getInstance().deleteMembersByGroup(gid);
        }
    }

    /** Removes the members from the stored member list of the group. */
    public void updateGroupMembers(long gid, List<Long> memberIds) {
        GroupMemberDao.getInstance().deleteMembersByIds(gid, memberIds);
    }

    /** With the corp enabled, the groups' full info (corp fields included) is fetched again. */
    public void fetchCorpInfoIfEnabled(List<Group> groups) {
        if (CorpLogic.getInstance().isCorpEnabled() && !groups.isEmpty()) {
            sendBatchGetGroups(groups);
        }
    }

    /** The person's contact name, else the account name the notify carried. */
    public String getDisplayName(long imid, String lid) {
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(imid);
        if (friend != null && !TextUtils.isEmpty(friend.getDisplayName())) {
            return friend.getDisplayName();
        }
        return lid == null ? String.valueOf(imid) : lid;
    }

    /** The head the group has now, so an avatar view's tag changes when the head does. */
    public String getHeadTagPrefix(String reason, long gid) {
        Group group = getGroupCached(gid, false);
        LogUtil.d(TAG, "getHeadTagPrefix " + reason + " gid=" + gid);
        return group == null || group.head == null ? "" : group.head;
    }

    /** The text with its web addresses, mail addresses and phone numbers as links. */
    public SpannableStringBuilder linkifyText(Context context, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Linkify.addLinks(builder, Linkify.ALL);
        return builder;
    }

    /**
     * Looks (with a progress dialog) for a stored group whose members are exactly the ids; the
     * callback gets it on the UI thread, or null when there is none.
     */
    public void loadGroupsWithDialog(Activity activity, String message, List<Long> memberIds, GroupCallback callback) {
        final Dialog dialog = ProgressDialog.show(activity, null, message, true, false);
        final Set<Long> wanted = new HashSet<>(memberIds);
        TaskExecutor.getInstance().execute(() -> {
            Group found = null;
            for (Group group : getAllGroups()) {
                if (group.memberCount == wanted.size()
                        && wanted.equals(new HashSet<>(GroupMemberDao.getInstance().getGroupMemberIds(group.id)))) {
                    found = group;
                    break;
                }
            }
            final Group result = found;
            HiApplication.getInstance().runOnUIThread(() -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                callback.onGroup(result);
            });
        });
    }

    /** Sends the group's new message scheme (the old one is logged); the scheme notify updates the store. */
    public int setGroupScheme(long gid, int groupType, int newScheme, int oldScheme) {
        LogUtil.d(TAG, "setGroupScheme gid=" + gid + " " + oldScheme + "->" + newScheme);
        return NetManager.getInstance().sendCommandDefault(new SetGroupMsgSchemeCommand(gid, groupType, newScheme));
    }

    /** Accepts (scheme kept, or 1 when it was blocked) or blocks (scheme 3) the group's messages. */
    public int sendGroupSchemeChange(long gid, int groupType, boolean accept, int scheme) {
        int newScheme = accept ? (scheme == 3 ? 1 : scheme) : 3;
        return setGroupScheme(gid, groupType, newScheme, scheme);
    }

    /** The group list since the stored timestamp. */
    public int sendGroupSync() {
        return NetManager.getInstance().sendCommandDefault(new GetListCommand());
    }

    /** Sets the user's remark of the group. */
    public int sendQueryGroup(long gid, String remark) {
        return NetManager.getInstance().sendCommandDefault(new PersonalSetCommand(gid, remark == null ? "" : remark));
    }

    /** The picked contacts as group members. */
    public List<GroupMember> toGroupMembers(List<ContactsSelectSort> sorts) {
        List<GroupMember> members = new ArrayList<>(sorts.size());
        for (ContactsSelectSort sort : sorts) {
            GroupMember member = new GroupMember();
            member.uid = sort.getFriendId();
            member.chatId = sort.getFriendId();
            member.nickname = sort.nickname;
            member.remark = sort.remark;
            member.avatar = sort.getHeadMd5();
            members.add(member);
        }
        return members;
    }

    /** Queries the contacts' corp relation (stored with them). */
    public void updateCorpFlag(List<Friend> friends) {
        if (!friends.isEmpty()) {
            ContactLogic.getInstance().sendContactQuery(new ContactQueryCommand(new ArrayList<>(friends), 6), 6, null);
        }
    }

    /** Keeps the group being created and sends the create request. */
    public int setCreateParams(boolean isEntCorp, List<ContactsSelectSort> selected, Group group) {
        createInEntCorp = isEntCorp;
        createSelected = selected;
        createGroup = group;
        return sendCreateGroup(null);
    }

    /** The create request of the kept group, with the verify code the server asked for when given. */
    public int sendCreateGroup(@Nullable String verifyCode) {
        List<ContactsSelectSort> selected = createSelected == null ? new ArrayList<ContactsSelectSort>() : createSelected;
        return NetManager.getInstance().sendCommandDefault(new CreateGroupCommand(null, null, null, verifyCode,
                toGroupMembers(selected), createInEntCorp ? 1 : 0, createGroup));
    }

    /** Asks for the code in the picture; a code of at least 4 characters resends the create request with it. */
    public void showVerifyCodeDialog(Activity activity, Bitmap bitmap) {
        final CustomDialogHelper[] holder = new CustomDialogHelper[1];
        holder[0] = DialogLogic.getInstance().createImageBuilder(activity, activity.getString(R.string.dialog_verifycode_title),
                activity.getString(R.string.dialog_verifycode_msg), null, null, new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        String code = holder[0] == null ? "" : holder[0].verifyCodeEdit.getText().toString().trim();
                        if (code.length() < 4) {
                            Utils.showErrorToastRes(R.string.verify_code_length_short);
                        } else {
                            sendCreateGroup(code);
                        }
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }
                }, null, bitmap);
    }

    /** A group created with the user in it (offline notify): stored with its members, full info fetched. */
    public void processGroupCreateNotify(GroupCreateNotifyResponse notify) {
        Group group = new Group();
        group.id = notify.groupId;
        group.name = notify.groupName;
        group.createTime = notify.createTime;
        group.memberCount = notify.members.size();
        List<Group> groups = new ArrayList<>(1);
        groups.add(group);
        GroupDao dao = GroupDao.getInstance();
        if (dao != null) {
            dao.updateOrInsert(groups);
        }
        GroupCache.getInstance().putGroup(group);
        GroupMemberDao.getInstance().insertMembers(notify.members);
        requestGroupInfo("processGroupCreateNotify", notify.groupId);
    }

    /** Members added to a group (offline notify): stored; the group's info is fetched again. */
    public void processAddMemberNotify(GroupAddMemberAckNotifyResponse notify) {
        if (notify.members != null && !notify.members.isEmpty()) {
            GroupMemberDao.getInstance().insertMembers(notify.members);
        }
        requestGroupInfo("processAddMemberNotify", notify.groupId);
        UIEvent.getInstance().sendToFriend(99, notify.groupId);
    }

    /** A join request answered (offline notify): an accepted applicant is a member now. */
    public void processJoinAckNotify(GroupSysMsgJoinAckNotifyResponse notify) {
        if (notify.agree == 1 && notify.applicantUid != null) {
            GroupMember member = new GroupMember();
            member.groupId = notify.groupId;
            member.uid = notify.applicantUid;
            member.chatId = notify.applicantUid;
            GroupMemberDao.getInstance().insertIfAbsent(member);
            requestGroupInfo("processJoinAckNotify", notify.groupId);
        }
    }

    /** Opens the group's avatar setting page when the user may change it (source: where it was opened from). */
    public void openGroupHead(Activity activity, Group group, boolean canEdit, int source) {
        if (group == null || !canEdit) {
            LogUtil.d(TAG, "openGroupHead: not editable");
            return;
        }
        FlutterPageLauncher.openAvatarSettingPage(activity, AccountManager2.getInstance().getUserIdValue(), group.id, 2,
                group.getDisplayName(), group.head, null, source);
    }

    /** A group picked from search results: fetched when it is not stored here yet. */
    public void onGroupClicked(String reason, long gid) {
        if (getGroupCached(gid, false) == null) {
            requestGroupInfo(reason, gid);
        }
    }

    /** Makes the group an inner (corp) group (innerGroup 1), once all its members are in the corp. */
    public int upgradeGroup(long gid, int innerGroup) {
        return setGroupInfo(gid, SetGroupInfoCommand.TYPE_INNER_GROUP, String.valueOf(innerGroup));
    }

    /** Whether the group lets every member pin messages (its top_msg_ability, kept in isActive). */
    public boolean isGroupLocked(long gid) {
        Group group = getGroupCached(gid, false);
        return group != null && group.isActive();
    }
}
