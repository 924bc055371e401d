/*
 * Keeps in-memory copies of three cloud lists: the people the user follows, and the groups and
 * topics the user has unfollowed. It changes them through async append and delete commands on the
 * shared list channel. The id of each command sent is stored in pendingRequests with its target
 * id, and onCommandResult matches the reply's seq against it. The reply updates the matching
 * cache, then posts a UI event with a RESULT_* code and calls the listener. Sync replies reload a
 * cache from CloudResourceManager and run the queued syncCallbacks, and change notices start a new
 * sync. For people, follow means append and unfollow means delete; for groups and topics this is
 * inverted.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.bean.command.QueryBothListCommand;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import cloud.CloudResourceManager;

import app.response.BaseResponse2;
import app.command.ProtocolRequest;
import app.command3.ListAppendCommand;
import app.command3.ListItemDeleteCommand;
import app.response.QueryBothListResponse;

import cloud.CloudEntity;
import cloud.mitavel.CloudListCallback;
import cloud.mitavel.CloudListChannel;
import cloud.mitavel.CloudListSender;

import userlist.ListResponse;
import userlist.UserListAppendResponse;
import userlist.UserListChangeNotifyResponse;
import userlist.UserListItemDeleteResponse;
import userlist.UserListSyncResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The constructor registers the instance with the channel under TAG. Each append or delete command
 * also passes this object as its callback. As a CommandReceiver it takes only QueryBothListCommand
 * replies.
 */
public class FollowLogic implements CloudListCallback, CommandReceiver {

    public static final String TAG = "FollowLogic";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public volatile static FollowLogic instance;

    //返回状态码
    public static final int STATUS_ON = 1;
    /**
     * The RESULT_* codes reach the UI as the third argument of notifyStateChanged: 0 for success,
     * -1 for failure and -2 for a full list.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_TOO_MANY = -2;
    public static final int ERROR_TIMEOUT = -1010;

    // 命令超时时间
    public static final int COMMAND_TIMEOUT_MS = 5000;

    // 关注的用户信息，uid->user_entity
    public final Map<Long, CloudEntity> followPersonCache;

    // 已取关的群和话题信息
    public final Map<Long, CloudEntity> unfollowCache;

    // 只用于操作关注和取关，key是commond的id，value是uid
    public final Map<Integer, Long> pendingRequests;

    // 命令管理器
    public final CloudListSender commandManager;

    /**
     * Filled lazily by the getters below and reused afterwards, so the first Context passed in
     * decides how each one is loaded.
     */
    public Drawable starDrawable;
    public Drawable smallStarDrawable;
    public Drawable greyStarDrawable;
    public Drawable smallGreyStarDrawable;

    // 事件监听器
    public FollowListener listener;

    public FollowLogic() {
        // The channel is a shared singleton, and registering under TAG routes list replies to
        // onCommandResult.
        this.commandManager = CloudListChannel.getInstance();
        commandManager.addListener(TAG, this);

        // Concurrent maps, since getters read them while command callbacks and @WorkerThread
        // reloads write them.
        this.followPersonCache = new ConcurrentHashMap<>();
        this.unfollowCache = new ConcurrentHashMap<>();
        this.pendingRequests = new ConcurrentHashMap<>();
    }

    /**
     * 同步关注和取关的列表
     */
    public void cancelFollowLists() {
        // Each of the three lists is synced on its own. Each reply comes back as a
        // UserListSyncResponse and reloads only that list's cache.
        commandManager.sendListSync(Command.ListType.FOLLOW_PERSON.getType());
        commandManager.sendListSync(Command.ListType.UN_FOLLOW_GROUP.getType());
        commandManager.sendListSync(Command.ListType.UN_FOLLOW_TOPIC.getType());
    }

    public static FollowLogic getInstance() {

        // The first check avoids locking once the instance exists, and the second stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (FollowLogic.class) {

                if (instance == null) {
                    instance = new FollowLogic();
                }
            }
        }

        return instance;
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest request) {

        // 添加和删除命令超时
        if (request instanceof ListAppendCommand || request instanceof ListItemDeleteCommand) {
            Utils.showToast(R.string.time_out);
        }
    }

    @Override
    public void onCommandResult(BaseResponse2 response) {

        if (!(response instanceof ListResponse)) {
            return;
        }

        ListResponse listResponse = (ListResponse)response;
        // 判断是否是关注／取消关注相关的命令
        if (!(listResponse.listType.equals(Command.ListType.UN_FOLLOW_GROUP.getType())
            || listResponse.listType.equals(Command.ListType.UN_FOLLOW_TOPIC.getType())
            || listResponse.listType.equals(Command.ListType.FOLLOW_PERSON.getType()))) {
            return;
        }

        LogUtil.d(TAG, listResponse.listType + "#" + listResponse.statusCode + "#"
            + listResponse.getClass().getSimpleName() + "\n" + response);

        if (listResponse instanceof UserListSyncResponse) {

            // Replies with USER_LIST_RESULT_EXIST_MORE change nothing; reloading and callbacks
            // wait for a reply with another status. A success forces a reload, while e.g. a
            // failure reloads only an empty cache.
            if (listResponse.statusCode != Command.StatusCode.USER_LIST_RESULT_EXIST_MORE) {
                reloadCache(listResponse.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS, listResponse.listType);
                // Runs every queued callback as soon as any one of the three lists finishes, not
                // after all three.
                runSyncCallbacks();
            }
        } else if (listResponse instanceof UserListItemDeleteResponse) {
            // 单个删除
            Long uid = pendingRequests.remove(listResponse.seq);
            if (uid == null || uid <= 0) {
                return;
            }

            // Deleting from the follow list unfollows a person; deleting from an unfollow list
            // follows the group or topic again.
            if (listResponse.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS) {

                // 更新缓存
                if (Command.ListType.FOLLOW_PERSON.getType().equals(listResponse.listType)) {
                    followPersonCache.remove(uid);
                } else if (Command.ListType.UN_FOLLOW_GROUP.getType().equals(listResponse.listType)
                    || Command.ListType.UN_FOLLOW_TOPIC.getType().equals(listResponse.listType)) {
                    unfollowCache.remove(uid);
                }

                notifyStateChanged(listResponse.listType, uid, RESULT_OK);
                // Deletes report true and appends report false, whatever the list type.
                BusinessReport.reportSetFollow(
                    listResponse.listType,
                    uid,
                    true
                );
            } else {
                notifyStateChanged(listResponse.listType, uid, RESULT_FAILED);
            }
        } else if (listResponse instanceof UserListAppendResponse) {
            // 单个添加
            Long uid = pendingRequests.remove(listResponse.seq);
            if (uid == null || uid <= 0) {
                return;
            }

            switch (listResponse.statusCode) {
                case USER_LIST_RESULT_SUCCESS: {

                    // 更新缓存
                    final CloudEntity data = CloudResourceManager.getInstance().findFirstBySelection("list_type=? and _id=?", new String[]{listResponse.listType, String.valueOf(uid)});
                    if (data != null) {
                        if (Command.ListType.FOLLOW_PERSON.getType().equals(listResponse.listType)) {
                            followPersonCache.put(uid, data);
                        } else if (Command.ListType.UN_FOLLOW_GROUP.getType().equals(listResponse.listType)
                            || Command.ListType.UN_FOLLOW_TOPIC.getType().equals(listResponse.listType)) {
                            unfollowCache.put(uid, data);
                        }
                        // The success event goes out only when the row was found, but the report
                        // below is sent either way.
                        notifyStateChanged(listResponse.listType, uid, RESULT_OK);
                    }

                    BusinessReport.reportSetFollow(
                        listResponse.listType,
                        uid,
                        false
                    );
                    break;
                }
                case USER_LIST_RESULT_ITEM_TOO_MORE:
                    notifyStateChanged(listResponse.listType, uid, RESULT_TOO_MANY);
                    break;
                default:
                    notifyStateChanged(listResponse.listType, uid, RESULT_FAILED);
                    break;
            }
        } else if (listResponse instanceof UserListChangeNotifyResponse) {
            UserListChangeNotifyResponse notifyResponse = (UserListChangeNotifyResponse)listResponse;

            // 列表发生变化，重新同步
            commandManager.sendListSync(notifyResponse.listType);
        }
        LogUtil.d(TAG, "Cache Size change: " + followPersonCache.size() + "," + unfollowCache.size());
    }

    /**
     * 发送关注用户，或将群／话题移出取关列表的请求
     */
    public void sendListRequest(Command.ListType listType, long uid) {
        // Stays 0 when nothing is sent, and only positive ids are tracked.
        int commandId = 0;
        final List<CloudEntity> dataList = new ArrayList<>();
        switch (listType) {
            case FOLLOW_PERSON: {
                final CloudEntity data = new CloudEntity();
                // The follow entry is keyed by the uid as a string, and its data holds {"uid":
                // id}. The "uid" key is the one reloadCache uses for this list.
                data.setId(String.valueOf(uid));

                final JSONObject object = new JSONObject();
                object.put("uid", uid);

                data.setData(object.toString());
                dataList.add(data);

                commandId = commandManager.sendListAppendAsync(listType.getType(), dataList, this, COMMAND_TIMEOUT_MS);
                break;
            }
            case UN_FOLLOW_GROUP:
            case UN_FOLLOW_TOPIC: {
                // Following a group or topic again deletes the cached unfollow entity. If the id
                // is not cached, no command is sent and no event fires.
                final CloudEntity data = unfollowCache.get(uid);
                if (data != null) {

                    dataList.add(data);
                    commandId = commandManager.sendListItemDeleteAsync(listType.getType(), dataList, this, COMMAND_TIMEOUT_MS);
                }
                break;
            }
            default:{
                break;
            }
        }

        if (commandId > 0) {
            // Ties the reply's seq back to the target id; without it, onCommandResult drops the
            // reply.
            pendingRequests.put(commandId, uid);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // Only QueryBothListCommand replies are wanted, and onReceivedMessage handles them.
        List<String> commandList = new ArrayList<>(1);
        commandList.add(QueryBothListCommand.getCommandKey());
        return commandList;
    }

    /**
     * 发送取关的请求
     * @param listType 操作的类型（取关群／取关话题／关注／取消关注）
     * @param uid 用户id
     */
    public void sendUnfollowRequest(Command.ListType listType, long uid) {

        final List<CloudEntity> dataList = new ArrayList<>();
        int commandId = 0;
        switch (listType) {
            case FOLLOW_PERSON: {
                // Unfollowing a person deletes the cached entity. If the person is not in
                // followPersonCache, nothing happens.
                final CloudEntity data = followPersonCache.get(uid);
                if (data != null) {

                    dataList.add(data);
                    commandId = commandManager.sendListItemDeleteAsync(listType.getType(), dataList, this, COMMAND_TIMEOUT_MS);
                }
                break;
            }
            case UN_FOLLOW_GROUP: {
                final CloudEntity data = new CloudEntity();
                data.setId(String.valueOf(uid));

                final JSONObject object = new JSONObject();
                // Groups are stored under "gid" and topics under "tid". These keys are the only
                // way loadCacheFromDb can tell the two apart inside the shared unfollowCache.
                object.put("gid", uid);

                data.setData(object.toString());
                dataList.add(data);

                commandId = commandManager.sendListAppendAsync(listType.getType(), dataList, this, COMMAND_TIMEOUT_MS);
                break;
            }
            case UN_FOLLOW_TOPIC: {
                final CloudEntity data = new CloudEntity();
                data.setId(String.valueOf(uid));

                final JSONObject object = new JSONObject();
                object.put("tid", uid);

                data.setData(object.toString());
                dataList.add(data);

                commandId = commandManager.sendListAppendAsync(listType.getType(), dataList, this, COMMAND_TIMEOUT_MS);
                break;
            }
            default:
                break;
        }

        if (commandId > 0) {
            pendingRequests.put(commandId, uid);
        }
    }

    /**
     * 判断消息是否可以取关
     */
    public boolean isFollowable(MessageChat message) {

        boolean result = false;

        // Recalled messages and messages with id 0 are never followable.
        if (message == null || message.isRecalled()) {
            return result;
        }

        // 消息id是空的，不支持
        if (message.getMessageId() == 0) {
            return result;
        }

        // 只有这两种会话类型支持取关
        int type = message.getMsgType();
        // Only these two message types qualify, and then only while the peer id is absent from
        // unfollowCache.
        if (type == 2
            || type == 6) {
            result = isNotInUnfollowCache(message.getPeerId());
        }
        return result;
    }

    public Drawable getStarDrawable(Context context) {
        if (starDrawable == null) {
            // Bounds are set to the intrinsic size so the drawable can be drawn right away. The
            // same pattern is used by the three getters below.
            starDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_follow_star);
            starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
        }

        return starDrawable;
    }

    public Drawable getSmallStarDrawable(Context context) {
        if (smallStarDrawable == null) {
            smallStarDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_follow_star_small);
            smallStarDrawable.setBounds(0, 0, smallStarDrawable.getIntrinsicWidth(), smallStarDrawable.getIntrinsicHeight());
        }

        return smallStarDrawable;
    }

    public Drawable getGreyStarDrawable(Context context) {
        if (greyStarDrawable == null) {
            greyStarDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_follow_star_grey);
            greyStarDrawable.setBounds(0, 0, greyStarDrawable.getIntrinsicWidth(), greyStarDrawable.getIntrinsicHeight());
        }

        return greyStarDrawable;
    }

    public Drawable getSmallGreyStarDrawable(Context context) {
        if (smallGreyStarDrawable == null) {
            smallGreyStarDrawable = DrawableUtils.getDrawable(context, R.drawable.ic_follow_star_grey_small);
            smallGreyStarDrawable.setBounds(0, 0, smallGreyStarDrawable.getIntrinsicWidth(), smallGreyStarDrawable.getIntrinsicHeight());
        }

        return smallGreyStarDrawable;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        if (response instanceof QueryBothListResponse && request instanceof QueryBothListCommand) {
            // The request's query type goes back with the id list so the UI can tell which query
            // the result answers.
            int flag = ((QueryBothListCommand) request).queryType;
            List<Long> userIdList = ((QueryBothListResponse) response).getBothList();
            UIEvent.getInstance().sendListMessage(10499, userIdList, flag);
        }
    }

    /**
     * 重新加载本地的数据到缓存
     */
    @WorkerThread
    public final void reloadCache(boolean forceReload, String listType) {
        // Picks the cache and the JSON id key for the list type. Unknown types load nothing and
        // send no event.
        if (Command.ListType.FOLLOW_PERSON.getType().equals(listType)) {
            loadCacheFromDb(forceReload, listType, followPersonCache, "uid");
        } else if (Command.ListType.UN_FOLLOW_GROUP.getType().equals(listType)) {
            loadCacheFromDb(forceReload, listType, unfollowCache, "gid");
        } else if (Command.ListType.UN_FOLLOW_TOPIC.getType().equals(listType)) {
            loadCacheFromDb(forceReload, listType, unfollowCache, "tid");
        }
    }

    @WorkerThread
    public final void loadCacheFromDb(boolean forceReload,
                                 String listType,
                                 Map<Long, CloudEntity> cache,
                                 String key) {

        // A reload that is not forced is skipped whenever the cache holds anything. For
        // unfollowCache, entries of the other list count too, so a failed group sync after topics
        // have loaded does nothing.
        if (!forceReload && !cache.isEmpty()) {
            return;
        }

        // Groups and topics share unfollowCache, so only entries holding this list's key are
        // cleared and entries of the other list are kept.
        for (Iterator<CloudEntity> it = cache.values().iterator(); it.hasNext(); ) {
            final JSONObject old = JSON.parseObject(it.next().getData());
            // Entries whose data lacks this list's key belong to the other list and stay.
            if (old != null && old.containsKey(key)) {
                it.remove();
            }
        }
        final List<CloudEntity> data = CloudResourceManager.getInstance().getItems(listType);
        for (CloudEntity entity: data) {
            final JSONObject object = JSON.parseObject(entity.getData());
            if (object.containsKey(key)) {
                // The cache key is the id parsed from the data JSON under this list's key, e.g.
                // {"gid": 42} maps to key 42.
                cache.put(object.getLong(key), entity);
            }
        }
        // A uid of 0 tells receivers the whole list changed rather than one entry.
        notifyStateChanged(listType, 0, RESULT_OK);
    }

    /**
     * 通知命令的执行结果
     * @param listType 操作的类型（取关群／取关话题／关注／取消关注）
     * @param uid 用户id
     */
    public void notifyStateChanged(String listType, long uid, int result) {
        // Each list type has its own UI event id. An unknown type sends no event, but the listener
        // is still called.
        if (Command.ListType.FOLLOW_PERSON.getType().equals(listType)) {
            UIEvent.getInstance().sendMessage(10496, uid, result);
        } else if (Command.ListType.UN_FOLLOW_GROUP.getType().equals(listType)) {
            UIEvent.getInstance().sendMessage(10497, uid, result);
        } else if (Command.ListType.UN_FOLLOW_TOPIC.getType().equals(listType)) {
            UIEvent.getInstance().sendMessage(10498, uid, result);
        }

        if (listener != null) {
            listener.onFollowChanged();
        }
    }

    // 关注用户列表发生变化
    private void onUserLoaded(Friend friend) {
        // Fires once fetched users arrive so the UI asks for the follow list again.
        notifyStateChanged(Command.ListType.FOLLOW_PERSON.getType(), 0, RESULT_OK);
    }

    @WorkerThread
    public List<Friend> getFollowList() {

        final List<Friend> result = new ArrayList<>();
        final List<Long> uidList = new ArrayList<>();
        // Ids without a cached Friend are left out of this result. So the first call may return
        // fewer entries than getFollowPersonIds until the fetch completes.
        for (long uid: getFollowPersonIds()) {

            final Friend friend = FriendLogic.getInstance().getCachedFriendSync(uid);
            if (friend != null) {
                result.add(friend);
            } else {
                uidList.add(uid);
            }
        }

        // 请求返回之后会刷新关注列表
        if (!uidList.isEmpty()) {
            ContactLogic.getInstance().fetchUsers(this::onUserLoaded, uidList);
        }

        // Sorted by the pinyin of each show name, so mixed-script names order by their romanized
        // form.
        Collections.sort(result, (o1, o2) -> comparePinyin(o1, o2));
        return result;
    }

    public static int comparePinyin(Friend friend1, Friend friend2) {
        return PinyinUtils.getPinyin(friend1.getShowName()).
                compareTo(PinyinUtils.getPinyin(friend2.getShowName()));
    }

    public Collection<Long> getFollowPersonIds() {
        // A live key view of the concurrent map, so it reflects later cache changes rather than a
        // copy.
        return followPersonCache.keySet();
    }

    /**
     * 判断用户如果不在取关缓存里面返回true
     */
    public boolean isNotInUnfollowCache(long uid) {
        return !unfollowCache.containsKey(uid);
    }

    /**
     * 判断是否已关注该用户
     */
    public boolean isFollowingPerson(long uid) {
        return followPersonCache.containsKey(uid);
    }

    /** A message from a person the user follows. */
    public boolean isFollowMessage(MessageChat message) {
        // Judged by the message's opposite uid; a null message is not a follow message.
        return message != null && isFollowingPerson(message.getOppositeUid());
    }

    /** Callbacks waiting for the next follow list sync to reload its cache. */
    public final List<Runnable> syncCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Syncs the follow lists; the callback runs once a sync has reloaded its cache. */
    public void syncList(Runnable callback) {
        // The callback is queued before the sync is sent, so even a fast reply cannot miss it.
        syncCallbacks.add(callback);
        cancelFollowLists();
    }

    public final void runSyncCallbacks() {
        // Takes a snapshot and removes only those entries, so callbacks added while these run wait
        // for the next sync.
        List<Runnable> callbacks = new ArrayList<>(syncCallbacks);
        syncCallbacks.removeAll(callbacks);
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    public interface FollowListener {
        void onFollowChanged();
    }

    /**
     * Only one listener is kept; a later call replaces it and null turns callbacks off.
     */
    public void setListener(FollowListener listener) {
        this.listener = listener;
    }
}
