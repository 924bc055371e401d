/*
 * Sends requests that change or sync a cloud-stored list, and applies the server's replies to the
 * local cache kept by CloudResourceManager. Each send method reads the list's stored flag or
 * timestamp from preferences, sends a ListCommand through NetManager and records it in
 * pendingRequests under the returned sequence number. When a reply with that sequence number
 * reaches onReceivedMessage, the stored request is taken back out, because several handlers use
 * the request's items rather than the reply's. Successful replies update the cache, notify every
 * registered CloudListCallback, and then persist the new flag (plus the timestamp for sync).
 */
package cloud.mitavel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import app.command.ProtocolRequest;
import app.command3.ListAppendCommand;
import app.command3.ListCommand;
import app.command3.ListItemDeleteCommand;
import app.command3.ListItemModifyCommand;
import app.command3.ListSeqModifyCommand;
import app.command3.ListSyncCommand;
import app.response.BaseResponse2;

import cloud.CloudEntity;
import cloud.CloudResourceManager;

import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.PatternSyntaxException;

import userlist.UserListAppendResponse;
import userlist.UserListChangeNotifyResponse;
import userlist.UserListItemDeleteResponse;
import userlist.UserListItemModifyResponse;
import userlist.UserListSeqModifyResponse;
import userlist.UserListSyncResponse;

/**
 * 通用云端同步列表——协议处理
 */
public class CloudListChannel implements CommandReceiver, CloudListSender {
    public static final String TAG="CloudListProtocolChannel";
    /**
     * The preference key for a list's last sync timestamp is this prefix plus the parsed list
     * type's enum name; readListTimestamp defaults it to "0".
     */
    public static final String TIMESTAMP_PREFIX = "CLOUD_LIST_TIMESTAMP_";
    /**
     * The preference key for a list's flag is this prefix plus the parsed list type's enum name;
     * every send except sync reads this flag.
     */
    public static final String FLAG_PREFIX = "CLOUD_LIST_FLAG_";

    /**
     * This is the initial capacity for the list built in getExpectedCommandKeys, which adds
     * exactly six keys.
     */
    public static final int EXPECTED_KEY_COUNT = 6;
    /**
     * Holds one callback per list type, so adding again under the same key replaces the old
     * callback. It is static and concurrent, so registration can run while notifyListeners
     * iterates.
     */
    public static final Map<String, CloudListCallback> listeners = new ConcurrentHashMap<>();

    /**
     * The field is volatile so the double-checked locking in getInstance never hands another
     * thread a partly built instance.
     */
    public volatile static CloudListChannel INSTANCE = null;

    public static CloudListChannel getInstance() {
        if (INSTANCE == null) {
            synchronized (CloudListChannel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CloudListChannel();
                }
            }
        }
        return INSTANCE;
    }
    /**
     * Maps each send sequence number to the command that produced it. An entry is removed only
     * when a reply with the same seq arrives in onReceivedMessage.
     */
    public final Map<Integer, ListCommand> pendingRequests = new Hashtable<>();

    @Override
    public int sendListAppend(String listType, List<CloudEntity> items) {
        if (items == null || items.size() == 0) {
            LogUtil.w(TAG, "list append data is null.");
            return -1;
        }

        // This is null when listType does not parse to a known Command.ListType, and it is passed
        // to the command unchanged.
        String flag = readListFlag(listType);
        LogUtil.d(TAG, "sendListAppend:" + listType + "|" + flag);

        ListAppendCommand listCommand = new ListAppendCommand(listType, flag, items);
        int seq = NetManager.getInstance().sendCommandDefault(listCommand);
        // The command must be recorded here so receivedListAppend can match the reply's ids
        // against the items that were sent.
        pendingRequests.put(seq, listCommand);
        return seq;
    }

    @Override
    public int sendListItemModify(String listType, List<CloudEntity> items) {
        if (items == null || items.size() == 0) {
            LogUtil.w(TAG, "list modify data is null.");
            return -1;
        }

        String flag = readListFlag(listType);
        LogUtil.d(TAG, "sendListItemModify:" + listType + "|" + flag);

        ListItemModifyCommand listCommand = new ListItemModifyCommand(listType, flag, items);
        int seq = NetManager.getInstance().sendCommandDefault(listCommand);

        pendingRequests.put(seq, listCommand);
        return seq;
    }

    @Override
    public int sendListSeqModify(String listType, String seq) {
        if (TextUtils.isEmpty(seq)) {
            LogUtil.w(TAG, "list seq data is null.");
            return -1;
        }

        String flag = readListFlag(listType);
        LogUtil.d(TAG, "sendListSeqModify:" + listType + "|" + flag);

        ListSeqModifyCommand listCommand = new ListSeqModifyCommand(listType, flag, seq);
        int sendSeq = NetManager.getInstance().sendCommandDefault(listCommand);

        pendingRequests.put(sendSeq, listCommand);
        return sendSeq;
    }

    @Override
    public int sendListItemDelete(String listType, List<CloudEntity> items) {
        if (items == null || items.size() == 0) {
            LogUtil.w(TAG, "list delete data is null.");
            return -1;
        }

        String flag = readListFlag(listType);
        LogUtil.d(TAG, "sendListItemDelete:" + listType + "|" + flag);

        ListItemDeleteCommand listCommand = new ListItemDeleteCommand(listType, flag, items);
        int seq = NetManager.getInstance().sendCommandDefault(listCommand);
        pendingRequests.put(seq, listCommand);
        return seq;
    }
    @Override
    public int sendListItemModifyAsync(String listType, List<CloudEntity> items, CommandReceiver listener, long timeout) {
        if (items == null || items.size() == 0) {
            LogUtil.w(TAG, "list modify data is null.");
            return -1;
        }

        String flag = readListFlag(listType);
        LogUtil.d(TAG, "sendListItemModify:" + listType + "|" + flag);

        ListItemModifyCommand listCommand = new ListItemModifyCommand(listType, flag, items);
        listCommand.setReplyTime(timeout);
        int seq = NetManager.getInstance().sendCommand(listCommand, listener);
        pendingRequests.put(seq, listCommand);
        return seq;
    }
    @Override
    public int sendListItemDeleteAsync(String listType, List<CloudEntity> items, CommandReceiver listener, long timeout) {
        if (items == null || items.size() == 0) {
            LogUtil.w(TAG, "list delete data is null.");
            return -1;
        }
        String flag = readListFlag(listType);
        LogUtil.d(TAG, "sendListItemDelete:" + listType + "|" + flag);

        ListItemDeleteCommand listCommand = new ListItemDeleteCommand(listType, flag, items);
        listCommand.setReplyTime(timeout);
        int seq = NetManager.getInstance().sendCommand(listCommand, listener);
        pendingRequests.put(seq, listCommand);
        return seq;
    }
    @Override
    public int sendListAppendAsync(String listType, List<CloudEntity> items, CommandReceiver listener, long timeout) {
        if (items == null || items.size() == 0) {
            LogUtil.w(TAG, "list append data is null.");
            return -1;
        }

        String flag = readListFlag(listType);
        LogUtil.d(TAG, "sendListAppend:" + listType + "|" + flag);

        ListAppendCommand listCommand = new ListAppendCommand(listType, flag, items);
        listCommand.setReplyTime(timeout);
        int seq = NetManager.getInstance().sendCommand(listCommand, listener);
        pendingRequests.put(seq, listCommand);
        return seq;
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(EXPECTED_KEY_COUNT);
        keys.add(ListSyncCommand.getCommandType());
        keys.add(ListAppendCommand.getCommandType());
        keys.add(ListItemModifyCommand.getCommandType());
        keys.add(ListItemDeleteCommand.getCommandType());
        keys.add(ListSeqModifyCommand.getCommandType());
        keys.add("user:list_change");
        return keys;
    }

    @Override
    public int sendListSync(String listType) {
        //读取上次同步的时间
        String timestamp = readListTimestamp(listType);
        LogUtil.d(TAG, "sendListSync:" + listType + "|" + timestamp);
        ListSyncCommand listCommand = new ListSyncCommand(listType, timestamp);
        int seq = NetManager.getInstance().sendCommandDefault(listCommand);

        pendingRequests.put(seq, listCommand);
        return seq;
    }

    /**
     * Broadcasts every reply to all registered callbacks, whatever list they were registered for,
     * so callbacks must filter by the reply's own fields.
     */
    public final void notifyListeners(BaseResponse2 baseResponse2){
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (final CloudListCallback listener : listeners.values()){
            if (listener != null) {
                listener.onCommandResult(baseResponse2);
            }
        }
    }

    @Override
    public void addListener(String listType, CloudListCallback listener){
        listeners.put(listType, listener);
    }

    public void removeListener(String listType) {
        listeners.remove(listType);
    }

    /**
     * 读取当前列表的Flag。
     */
    public final String readListFlag(String listType) {
        Command.ListType type = Command.ListType.parse(listType);
        if (type == null) {
            return null;
        }

        // 读取本地保存的Flag，默认为0
        return PreferenceUtil.getString(FLAG_PREFIX + type.name(), "0");
    }

    public final String readListTimestamp(String listType) {
        Command.ListType type = Command.ListType.parse(listType);
        if (type == null) {
            return null;
        }

        return PreferenceUtil.getString(TIMESTAMP_PREFIX + type.name(), "0");
    }

    /**
     * 添加数据成功.
     */
    public final void receivedListAppend(ListCommand commandData, UserListAppendResponse responseData) {
        LogUtil.d(TAG, "receivedListAppend");
        if(!(commandData instanceof ListAppendCommand)){
            return;
        }

        // The reply's items list is assumed non-null, since size() is called on it directly.
        List<CloudEntity> receivedItems = responseData.items;

        List<CloudEntity> sendItems = ((ListAppendCommand)commandData).getItems();

        if (receivedItems.size() == 0 || sendItems == null || sendItems.size() == 0) {
            return;
        }

        List<CloudEntity> items = new ArrayList<>();
        for (CloudEntity receivedItem : receivedItems) {
            // Skips null entries, entries whose code is neither 200 nor 401, and entries without
            // an id.
            if (receivedItem == null || (receivedItem.getCode() != 200
                && receivedItem.getCode() != 401)
                || TextUtils.isEmpty(receivedItem.getId())) {
                continue;
            }
            for (CloudEntity sendItem : sendItems) {
                // Ids are compared ignoring case. If the sent list holds the same id twice, the
                // received item is added once per match.
                if (receivedItem.getId().equalsIgnoreCase(sendItem.getId())) {
                    // 将结构保存回去
                    receivedItem.setData(sendItem.getData());
                    items.add(receivedItem);
                }
            }
        }

        if (items.size() > 0) {
            CloudResourceManager.getInstance().saveItems(items);
        }

    }

    /**
     * 接收来自服务器的通知.
     */
    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 baseResponse2, @Nullable ProtocolRequest commandData) {
        // Replies whose superCommand is not "user" are ignored and leave their pendingRequests
        // entry in place.
        if (!baseResponse2.superCommand.equals("user")) {
            // 不是不是自己的resp
            return;
        }
        // This stays null when no request was recorded under this seq, for example a notification
        // or a reply that was already consumed; each handler then returns early.
        ListCommand requestData = null;
        if (pendingRequests.containsKey(baseResponse2.seq)) {
            requestData = pendingRequests.get(baseResponse2.seq);
            pendingRequests.remove(baseResponse2.seq);
        }
        // Sync counts both the success status and the "exist more" status as success.
        if (baseResponse2.command.equals("list_sync") && baseResponse2.type.equals("A")) {
            UserListSyncResponse responseData = (UserListSyncResponse)baseResponse2;
            if (responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS
                    || responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_EXIST_MORE) {
                receivedListSync(responseData);
                notifyListeners(baseResponse2);
                // The timestamp is saved before the follow-up sync below, because sendListSync
                // reads it back and so resumes from where this page ended.
                saveListTimestamp(responseData.listType, responseData.timestamp);
                saveListFlag(responseData.listType, responseData.flag);

                // 如果是还有更多的状态，继续发送同步
                if (responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_EXIST_MORE) {
                    // This repeats page by page until a reply arrives with a status other than
                    // "exist more".
                    sendListSync(responseData.listType);
                }
            } else {
                // The failure reply is given the list type of the request that caused it, or "-1"
                // when none was recorded, so callbacks can tell which list failed.
                responseData.listType = requestData != null ? requestData.listType : "-1";
                LogUtil.e(TAG, "LIST_SYNC FAIL. " + baseResponse2.code + "|" + responseData.statusCode);
                notifyListeners(baseResponse2);
            }
        } else if (baseResponse2.command.equals("list_append") && baseResponse2.type.equals("A")) {
            // The append, modify, delete and sequence replies follow the sync pattern but persist
            // only the flag. They never save a timestamp and never send a follow-up request.
            UserListAppendResponse responseData = (UserListAppendResponse)baseResponse2;
            if (responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS
                    || responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_EXIST_MORE) {
                receivedListAppend(requestData, responseData);
                notifyListeners(baseResponse2);
                saveListFlag(responseData.listType, responseData.flag);
            } else {
                responseData.listType = requestData != null ? requestData.listType : "-1";
                LogUtil.e(TAG, "LIST_APPEND FAIL. " + baseResponse2.code + "|" + responseData.statusCode);
                notifyListeners(baseResponse2);
            }
        } else if (baseResponse2.command.equals("list_item_modify") && baseResponse2.type.equals("A")) {
            UserListItemModifyResponse responseData = (UserListItemModifyResponse)baseResponse2;
            if (responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS
                    || responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_EXIST_MORE) {
                receivedListModified(requestData, responseData);
                notifyListeners(baseResponse2);
                saveListFlag(responseData.listType, responseData.flag);
            } else {
                responseData.listType = requestData != null ? requestData.listType : "-1";
                LogUtil.e(TAG, "LIST_ITEM_MODIFY FAIL. " + baseResponse2.code + "|" + responseData.statusCode);
                notifyListeners(baseResponse2);
            }
        } else if (baseResponse2.command.equals("list_item_delete") && baseResponse2.type.equals("A")) {
            UserListItemDeleteResponse responseData = (UserListItemDeleteResponse)baseResponse2;
            if (responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS
                    || responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_EXIST_MORE) {
                receivedListDeleted(requestData, responseData);
                notifyListeners(baseResponse2);
                saveListFlag(responseData.listType, responseData.flag);
            } else {
                responseData.listType = requestData != null ? requestData.listType : "-1";
                LogUtil.e(TAG, "LIST_ITEM_DELETE FAIL. " + baseResponse2.code + "|" + responseData.statusCode);
                notifyListeners(baseResponse2);
            }
        } else if (baseResponse2.command.equals("list_seq_modify") && baseResponse2.type.equals("A")) {
            UserListSeqModifyResponse responseData = (UserListSeqModifyResponse)baseResponse2;
            if (responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS
                    || responseData.statusCode == Command.StatusCode.USER_LIST_RESULT_EXIST_MORE) {
                receivedListSeqChanged(requestData, responseData);
                notifyListeners(baseResponse2);
                saveListFlag(responseData.listType, responseData.flag);
            } else {
                responseData.listType = requestData != null ? requestData.listType : "-1";
                LogUtil.e(TAG, "LIST_SEQ_MODIFY FAIL. " + baseResponse2.code + "|" + responseData.statusCode);
                notifyListeners(baseResponse2);
            }
        } else if (baseResponse2.command.equals("list_change") && baseResponse2.type.equals("N")) {
            // A change notification of type "N" only logs and is broadcast; no sync is started
            // here.
            UserListChangeNotifyResponse changeNotifyResponse = (UserListChangeNotifyResponse)baseResponse2;
            onListChanged(changeNotifyResponse.listType);
            notifyListeners(baseResponse2);
        }
    }

    /**
     * 删除数据成功.
     */
    public final void receivedListDeleted(ListCommand commandData, UserListItemDeleteResponse responseData) {
        LogUtil.d(TAG, "receivedListDeleted");
        if(!(commandData instanceof ListItemDeleteCommand)){
            return;
        }
        String listType = responseData.listType;

        List<CloudEntity> items = ((ListItemDeleteCommand)commandData).getItems();
        if (items != null && items.size() > 0) {
            CloudResourceManager.getInstance().deleteItems(listType, items);
        }
    }

    /**
     * This only logs; onReceivedMessage then notifies the listeners itself.
     */
    public final void onListChanged(String listType) {
        LogUtil.d(TAG, "receivedListChangeNotify: " + listType);
    }

    /**
     * 修改数据成功.
     */
    public final void receivedListModified(ListCommand commandData, UserListItemModifyResponse responseData) {
        LogUtil.d(TAG, "receivedListModified");
        if(!(commandData instanceof ListItemModifyCommand)){
            return;
        }
        List<CloudEntity> items = ((ListItemModifyCommand)commandData).getItems();
        if (items != null && items.size() > 0) {
            CloudResourceManager.getInstance().updateItems(items);
        }
    }

    /**
     * 修改排序顺序成功.
     */
    public final void receivedListSeqChanged(ListCommand commandData, UserListSeqModifyResponse responseData) {
        LogUtil.d(TAG, "receivedListSeqChanged");
        if(!(commandData instanceof ListSeqModifyCommand)){
            return;
        }

        String listType = responseData.listType;
        String seqs = ((ListSeqModifyCommand)commandData).getSeq();
        if (TextUtils.isEmpty(seqs)) {
            return;
        }

        String[] ids = null;
        try {
            ids = seqs.split(",");
        } catch (PatternSyntaxException ex) {
            LogUtil.e(TAG, "", ex);
        }
        if (ids == null) {
            return;
        }

        // The returned list is assumed non-null. An empty cache skips the reorder entirely.
        List<CloudEntity> items = CloudResourceManager.getInstance().getItems(listType);
        if (items.size() == 0) {
            return;
        }

        int length = ids.length;
        for (int i = 0; i < length; ++i) {
            // Each id must be a decimal long, because Long.parseLong throws on anything else.
            // Cached items whose cid is not listed keep their old seq.
            long id = Long.parseLong(ids[i]);
            for (CloudEntity item : items) {
                if (item != null && item.getCid() == id) {
                    // 设置新的排序顺序
                    item.setSeq(length - i);
                }
            }
        }

        // The whole cached list is saved, including items whose seq did not change.
        CloudResourceManager.getInstance().saveItems(items);
    }

    /**
     * 同步数据成功.
     */
    public final void receivedListSync(UserListSyncResponse response) {
        LogUtil.d(TAG, "receivedListSync");
        String listType = response.listType;
        String sequence = response.sequence;

        List<CloudEntity> serverDatas = response.items;

        List<CloudEntity> items = new ArrayList<>();
        if (!TextUtils.isEmpty(sequence)) {
            // 需要根据sequence的内容排序
            LongSparseArray<CloudEntity> snapshot = CloudResourceManager.getInstance().getSnapshot(listType);

            String[] ids = null;
            try {
                ids = sequence.split(",");
            } catch (PatternSyntaxException ex) {
                LogUtil.e(TAG, "", ex);
            }
            if (ids == null) {
                return;
            }

            // 先将getItems覆盖本地对应的数据
            if (serverDatas.size() > 0) {
                for (CloudEntity serverData : serverDatas) {
                    // Server entries replace cached entries that have the same cid, and add
                    // entries for new cids.
                    snapshot.put(serverData.getCid(), serverData);
                }
            }

            // 按照新的seq排序，并且将不在列表中的删除掉
            if (snapshot != null && snapshot.size() > 0) {

                // Entries are taken in sequence order and removed from the snapshot as they are
                // taken. Ids with no entry are skipped.
                int length = ids.length;
                for (int i = 0; i < length; ++i) {
                    long id = Long.parseLong(ids[i]);
                    final CloudEntity data = snapshot.get(id);
                    snapshot.remove(id);

                    if (data != null) {
                        items.add(data);
                    }
                }
            }

            // snapshot剩下的key为发生了删除操作的key
            if (snapshot != null && snapshot.size() > 0) {
                // Whatever is left was not in the sequence. For example, cached cids 1, 2 and 3
                // with sequence "4,1,3" and a server item 4 leave only 2 here, which is deleted.
                List<CloudEntity> deletedItem = new ArrayList<>();
                for (int i = 0; i < snapshot.size(); i++) {
                    CloudEntity cloudEntity = snapshot.valueAt(i);
                    deletedItem.add(cloudEntity);
                    response.pendingItems.add(cloudEntity);
                }

                if (deletedItem.size() > 0) {
                    CloudResourceManager.getInstance().deleteItems(listType, deletedItem);
                }
            }

            if (items.size() > 0) {
                // This numbers the items as receivedListSeqChanged does: the first id in the
                // sequence gets the largest seq, equal to the number of ids.
                int length = ids.length;
                for (int i = 0; i < length; ++i) {
                    long id = Long.parseLong(ids[i]);
                    for (CloudEntity item : items) {
                        if (item != null && item.getCid() == id) {
                            // 设置新的排序顺序
                            item.setSeq(length - i);
                        }
                    }
                }
            }
        } else {
            // A reply without a sequence counts as incremental. Each server item keeps the cached
            // status and seq of its cid, so its local order is not lost.
            if (serverDatas.size() > 0) {
                LongSparseArray<CloudEntity> snapshot = CloudResourceManager.getInstance().getSnapshot(listType);
                for (CloudEntity entity : serverDatas) {
                    CloudEntity cacheEntity = snapshot.get(entity.getCid());
                    if (cacheEntity != null) {
                        entity.setStatus(cacheEntity.getStatus());
                        entity.setSeq(cacheEntity.getSeq());
                    }
                    items.add(entity);
                }
            } else if(sequence != null && sequence.isEmpty()){
                // The snapshot is read before clearItems so the removed entries can still be
                // reported in pendingItems.
                LongSparseArray<CloudEntity> snapshot = CloudResourceManager.getInstance().getSnapshot(listType);
                CloudResourceManager.getInstance().clearItems(listType);
                if (snapshot != null && snapshot.size() > 0) {
                    for (int i = 0; i < snapshot.size(); i++) {
                        response.pendingItems.add(snapshot.valueAt(i));
                    }
                }
            }
        }

        if (items.size() > 0) {
            CloudResourceManager.getInstance().saveItems(items);
        }
    }

    /**
     * 保存Flag，用于下次列表修改带上Flag
     */
    public final void saveListFlag(String listType, String flag) {
        Command.ListType type = Command.ListType.parse(listType);
        if (type == null) {
            return;
        }

        PreferenceUtil.putString(FLAG_PREFIX + type.name(), flag);
    }

    /**
     * This is written only after a successful sync reply, and it is read back by the next
     * sendListSync.
     */
    public final void saveListTimestamp(String listType, String timestamp) {
        Command.ListType type = Command.ListType.parse(listType);
        if (type == null) {
            return;
        }

        PreferenceUtil.putString(TIMESTAMP_PREFIX + type.name(), timestamp);
    }

    @Override
    public void onTimeout(ProtocolRequest requestData) {
        MessageHelper.dispatchMessage(this, requestData);
    }
}
