package com.baidu.hi.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.cache.GroupCache;
import com.baidu.hi.entity.Group;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.command.GroupBatchGetCommand;
import app.command.ProtocolRequest;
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

    @Nullable
    public Group getGroupFromDb(long groupId) {
        return loadGroupFromDb(groupId);
    }

    /**
     * The cached group, loaded from the table on a miss (groups that do not allow chat included).
     */
    @Nullable
    public Group getGroup(long groupId) {
        return GroupCache.getInstance().getGroupSync(groupId, true);
    }

    @Nullable
    public Group getGroupById(long groupId) {
        return getGroup(groupId);
    }

    @Nullable
    public Group getGroupWithCache(long groupId) {
        return getGroup(groupId);
    }

    @Nullable
    public Group findGroup(long groupId) {
        return getGroup(groupId);
    }

    /**
     * Asks the server for the full info of one group; reason names the caller in the log.
     */
    public void fetchGroupBatch(String reason, long groupId) {
        requestGroupInfo(reason, groupId);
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

    public void fetchGroup(String reason, long groupId) {
        requestGroupInfo(reason, groupId);
    }

    public void loadGroup(String reason, long groupId) {
        requestGroupInfo(reason, groupId);
    }

    public void fetchGroupById(long groupId) {
        requestGroupInfo(groupId);
    }

    public void requestGroupDetail(long groupId) {
        requestGroupInfo(groupId);
    }

    public void sendGroupDetailRequest(long groupId) {
        requestGroupInfo(groupId);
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

    public int batchGetGroupsByList(List<Group> groups) {
        return sendBatchGetGroups(groups);
    }

    @Nullable
    public Group getGroupInfo(long groupId) {
        return getGroup(groupId);
    }

    @Nullable
    public Group getGroupForMessage(long groupId) {
        return getGroup(groupId);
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
}
