/*
 * Keeps a local cache of the contacts the current user follows and sends follow and unfollow
 * requests over the cloud list channel. subscribe and unsubscribe send an append or delete and
 * record the returned sequence number in pendingRequests. When onCommandResult later receives the
 * matching append or delete response, it uses that number to find the user and update
 * subscribedContacts. Sync responses and change notifications rebuild the cache through
 * onListResult and clearSubscriptions, which reload it from the stored list. isSubscribed reads
 * only that cache.
 */
package com.baidu.hi.logic;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;

import cloud.CloudEntity;
import cloud.CloudResourceManager;
import cloud.mitavel.CloudListCallback;
import cloud.mitavel.CloudListChannel;
import cloud.mitavel.CloudListSender;
import app.response.BaseResponse2;
import userlist.ListResponse;
import userlist.UserListAppendResponse;
import userlist.UserListChangeNotifyResponse;
import userlist.UserListItemDeleteResponse;
import userlist.UserListSyncResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactStatusSubscriptionLogic implements CloudListCallback {
    public static final String LOG_TAG = "ContactStatusSubscriptionLogic";

    public static final int MODE_SUBSCRIBE = 1;

    public static final int MODE_UNSUBSCRIBE = 2;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ContactStatusSubscriptionLogic instance;

    public final CloudListSender commandManager;

    /**
     * User id mapped to the stored list entity for that contact; unsubscribe needs this entity to
     * build its delete request.
     */
    public final Map<Long, CloudEntity> subscribedContacts;

    /**
     * Request sequence number mapped to the user id it concerns. An entry is removed when its
     * append or delete response arrives, whatever its status.
     */
    public final Map<Integer, Long> pendingRequests;

    public ContactStatusSubscriptionLogic() {
        commandManager = CloudListChannel.getInstance();
        // Registers this object so that every list response on the channel reaches
        // onCommandResult, which filters by list type.
        commandManager.addListener("ContactStatusSubscriptionLogic", this);

        this.subscribedContacts = new ConcurrentHashMap<>();
        this.pendingRequests = new ConcurrentHashMap<>();
    }

    public static ContactStatusSubscriptionLogic getInstance() {
        if (instance == null) {
            synchronized (ContactStatusSubscriptionLogic.class) {
                if (instance == null) {
                    instance = new ContactStatusSubscriptionLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 关注联系人
     */
    public void subscribe(Command.ListType listType, long userId, int userType) {
        // Only SUBSCRIPTION_LIST builds a request; for any other list type seq stays 0 and nothing
        // is recorded. Example: userId 42, userType 1 sends id "42" with data
        // {"peer_uid":42,"type":1}; if the channel returns seq 7, pendingRequests gains 7→42.
        List<CloudEntity> datas = new ArrayList<>();
        int seq = 0;

        if (listType == Command.ListType.SUBSCRIPTION_LIST) {
            CloudEntity cloudEntity = new CloudEntity();
            cloudEntity.setId(String.valueOf(userId));
            JSONObject data = new JSONObject();
            data.put("peer_uid", userId);
            data.put("type", userType);
            cloudEntity.setData(data.toString());
            datas.add(cloudEntity);
            seq = commandManager.sendListAppend(listType.getType(), datas);
        }

        // A seq of 0 or less means no request is tracked, so no response will update the cache for
        // this call.
        if (seq > 0) {
            pendingRequests.put(seq, userId);
        }
    }

    @WorkerThread
    public final void onListResult(boolean resultSuccess, String listType) {
        if (Command.ListType.SUBSCRIPTION_LIST.getType().equals(listType)) {
            // Passes the sync outcome as the clear flag, so a successful sync always reloads the
            // cache.
            clearSubscriptions(resultSuccess, subscribedContacts);
        }
    }

    @Override
    public void onCommandResult(BaseResponse2 response) {
        if (!(response instanceof ListResponse)) {
            return;
        }
        ListResponse listResponse = (ListResponse) response;
        if (!listResponse.listType.equals(Command.ListType.SUBSCRIPTION_LIST.getType())) {
            return;
        }
        LogUtil.d(LOG_TAG, listResponse.listType + "#" + listResponse.statusCode + "#" + listResponse.getClass().getSimpleName() + "\n" + response);

        // A sync that fails leaves the cache as it is. A successful final packet reloads it from
        // the stored list.
        if (listResponse instanceof UserListSyncResponse) {
            Command.StatusCode statusCode = listResponse.statusCode;
            // 还有后续包时等待最后一包
            if (statusCode != Command.StatusCode.USER_LIST_RESULT_EXIST_MORE) {
                onListResult(statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS, listResponse.listType);
            }
        } else if (listResponse instanceof UserListItemDeleteResponse) {
            Long userId = pendingRequests.remove(listResponse.seq);
            if (userId == null || userId <= 0) {
                return;
            }

            if (listResponse.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS) {
                if (Command.ListType.SUBSCRIPTION_LIST.getType().equals(listResponse.listType)) {
                    subscribedContacts.remove(userId);
                }
                //report
                BusinessReport.reportSetFollow(listResponse.listType, userId, true);
            }
        } else if (listResponse instanceof UserListAppendResponse) {
            // The cache is filled from the stored list rather than from the request, so the entry
            // matches what the append stored under this list type and id.
            Long userId = pendingRequests.remove(listResponse.seq);
            if (userId != null && userId > 0
                    && listResponse.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS) {
                CloudEntity cloudEntity = CloudResourceManager.getInstance().findFirstBySelection(
                        "list_type=? and _id=?",
                        new String[]{
                                listResponse.listType,
                                String.valueOf(userId)
                        });

                if (cloudEntity != null) {
                    if (Command.ListType.SUBSCRIPTION_LIST.getType().equals(listResponse.listType)) {
                        subscribedContacts.put(userId, cloudEntity);
                    }
                }
                //report
                BusinessReport.reportSetFollow(listResponse.listType, userId, false);
            }
        } else if (listResponse instanceof UserListChangeNotifyResponse) {
            UserListChangeNotifyResponse response1 = (UserListChangeNotifyResponse) listResponse;
            // Only requests a fresh sync; its response packets come back through this method and
            // reload the cache.
            commandManager.sendListSync(response1.listType);
        }

        LogUtil.d(LOG_TAG, "Cache Size change: " + subscribedContacts.size());
    }

    @WorkerThread
    public final void clearSubscriptions(boolean clearAll, Map<Long, CloudEntity> entityMap) {
        // 全量或者当前缓存为空的时候，直接清除
        if (clearAll || entityMap.isEmpty()) {
            entityMap.clear();
            // Then refilled from the stored list, keyed by user id as the append response is.
            for (CloudEntity entity : CloudResourceManager.getInstance().getItems(Command.ListType.SUBSCRIPTION_LIST.getType())) {
                // Stored ids must be decimal numbers; any other id makes Long.parseLong throw.
                entityMap.put(Long.parseLong(entity.getId()), entity);
            }
        }
    }

    /**
     * 取消关注联系人
     */
    public void unsubscribe(Command.ListType listType, long corporationId) {
        List<CloudEntity> datas = new ArrayList<>();
        int seq = 0;

        if (listType == Command.ListType.SUBSCRIPTION_LIST) {
            // Only contacts already in the cache can be unfollowed; otherwise nothing is sent and
            // nothing is tracked.
            CloudEntity cloudEntity = subscribedContacts.get(corporationId);
            if (cloudEntity == null) {
                return;
            }
            datas.add(cloudEntity);
            seq = commandManager.sendListItemDelete(listType.getType(), datas);
        }

        if (seq > 0) {
            pendingRequests.put(seq, corporationId);
        }
    }

    /**
     * 未关注时关注联系人
     *
     * @param userId userId
     */
    public void subscribeIfNeeded(long userId, int type) {
        if (userId == 0) {
            return;
        }
        // 此id不关注
        if (!isSubscribed(userId) && userId != 3940000000L) {
            subscribe(Command.ListType.SUBSCRIPTION_LIST, userId, type);
        }
    }

    /**
     * 已关注时取消关注联系人
     *
     * @param userId userId
     */
    public void unsubscribeIfNeeded(long userId) {
        if (userId == 0) {
            return;
        }
        if (isSubscribed(userId)) {
            unsubscribe(Command.ListType.SUBSCRIPTION_LIST, userId);
        }
    }

    /**
     * Only requests a sync. The cache is reloaded when that sync's final packet reports success.
     */
    public void clearAll() {
        commandManager.sendListSync(Command.ListType.SUBSCRIPTION_LIST.getType());
    }

    /**
     * Reflects subscriptions confirmed by a successful append response or a successful sync.
     */
    public boolean isSubscribed(long userId) {
        return subscribedContacts.containsKey(userId);
    }
}
