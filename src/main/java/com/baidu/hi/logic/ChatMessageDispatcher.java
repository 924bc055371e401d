/*
 * Turns incoming message notifies into chat messages, stores them and passes them on to the rest
 * of the app. receiveMessages converts each notify through convertNotify, keys the resulting lists
 * by the notify's hashCode in a SparseArray, and hands both to processMessages. processMessages
 * sorts messages into three storage buckets: 2 for raw type 2, 3 for raw type 6, and 1 for every
 * other type. It uses MessageCache to split first-seen messages from repeats, updates repeats and
 * inserts new ones. It then dispatches per-chat page data, requests employee info and sends acks,
 * and finally raises to-do dialogs through notifyToDoDialogs.
 */
package com.baidu.hi.logic;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.baidu.hi.common.msg.ChatMsgPageData;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.ToDoDialogEntry;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.MessageNotifier;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.MsgDatabaseUtil;
import app.db.TopicMessageDBUtil;

import app.chat.cache.MessageCache;

import app.command.MsgAckCommand;

import account2.AccountManager2;

import app.task2.TaskConfigFactory;

import transaction.TransactionChannel;

import monitor.ActivityMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatMessageDispatcher {
    public static final String TAG = "ChatMessageDispatcher";

    /**
     * A single converter instance, used by convertNotify for every notify this dispatcher handles.
     */
    public final MessageChatConvertor messageConverter = new MessageChatConvertor();

    /** One message notify (msg_notify, tmsg, ack) as it arrives online. */
    public void onMessageReceived(MessageNotifyEntity entity) {
        if (entity != null) {
            // Handled as an online batch of one, so isOffline is false and the saveFriends step in
            // receiveMessages always runs for it.
            receiveMessages(Collections.singletonList(entity), false, false);
        }
    }

    /** The messages of each notify, in order; a notify that fails to convert is logged and skipped. */
    public List<MessageChat> convertMessages(List<MessageNotifyEntity> entities) {
        List<MessageChat> result = new ArrayList<>();
        for (MessageNotifyEntity entity : entities) {
            result.addAll(convertNotify(entity));
        }
        return result;
    }

    /**
     * Any exception from the converter is logged and turned into an empty list, so one bad notify
     * yields no messages instead of stopping the batch; the empty list is immutable, and the shown
     * callers only read or copy it.
     */
    public List<MessageChat> convertNotify(MessageNotifyEntity entity) {
        try {
            return messageConverter.convertMessages(entity);
        } catch (Exception e) {
            LogUtil.e(TAG, "convert message failed", e);
            return Collections.emptyList();
        }
    }

    /**
     * Converts and stores the notifies' messages, then shows the notifications: for offline
     * batches only when isConsiderOnline. Returns the row ids of the newly stored messages.
     */
    public List<String> receiveMessages(List<MessageNotifyEntity> entities, boolean isOffline, boolean isConsiderOnline) {
        // Null or empty input returns a fresh empty list without touching storage.
        if (entities == null || entities.isEmpty()) {
            return new ArrayList<>();
        }
        SparseArray<List<MessageChat>> messagesMap = new SparseArray<>();
        List<MessageChat> received = new ArrayList<>();
        for (MessageNotifyEntity entity : entities) {
            // Null notifies are skipped here and again in processMessages.
            if (entity == null) {
                continue;
            }
            List<MessageChat> messages = convertNotify(entity);
            // The map is keyed by entity.hashCode(), and processMessages looks lists up with the
            // same key, so both must be given the same entity objects.
            messagesMap.put(entity.hashCode(), messages);
            received.addAll(messages);
        }
        // updateRecentLogic is always true on this path, so recent conversations are refreshed.
        List<String> ids = processMessages(entities, messagesMap, true);
        // Online batches always save friends; offline batches do so only when isConsiderOnline is
        // true. All converted messages are passed, including the ones processMessages treated as
        // repeats.
        if (!isOffline || isConsiderOnline) {
            NotificationLogic.getInstance().saveFriends(received);
        }
        return ids;
    }

    /**
     * Get-or-create, then append; the put is what stores a newly created list, and for an existing
     * list it writes the same reference back.
     */
    public final void addToSparseList(SparseArray<List<MessageChat>> spa, MessageChat messageChat, int type) {
        List<MessageChat> list = spa.get(type);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(messageChat);
        spa.put(type, list);
    }

    /**
     * The same get-or-create-and-append pattern as addToSparseList, keyed by chat key.
     */
    public final void addToMapList(Map<String, List<MessageChat>> map, MessageChat messageChat,
                                   String key) {
        List<MessageChat> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
        }

        list.add(messageChat);
        map.put(key, list);
    }

    /**
     * Builds to-do dialog entries per chat key from atype 74 messages and posts them to the UI
     * only while the app is not in the foreground.
     */
    public final void notifyToDoDialogs(@NonNull Map<String, List<MessageChat>> todoMap) {
        // 存在任务的会话，则解析 todo messages 待办数据
        if (todoMap.isEmpty()) {
            return;
        }

        for (String key : todoMap.keySet()) {
            // An empty key or an empty list ends the whole loop with break, so keys later in
            // HashMap iteration order are not examined.
            if (TextUtils.isEmpty(key)) {
                break;
            }

            List<MessageChat> currentList = todoMap.get(key);
            if (currentList == null || currentList.size() == 0) {
                break;
            }

            List<ToDoDialogEntry> todoDatas = new ArrayList<>();
            for (int i = 0; i < currentList.size(); i++) {
                MessageChat messageChat = currentList.get(i);
                ToDoDialogEntry entry = MessageNotifier.decodeToDoDialogEntry(messageChat);
                // Messages that don't decode to an entry are ignored.
                if (entry == null) {
                    continue;
                }

                // When task config is enabled, each decoded entry with a non-negative count
                // overwrites the cached task count, so the last such entry in the list wins.
                if (TaskConfigFactory.getInstance().isEnabled() && entry.getCount() >= 0) {
                    TaskLogic.getInstance().getCountCache().setCount(entry.getCount());
                }

                // Only atype 74 messages that still need notifying are shown; the count update
                // above applies even to messages that are not shown.
                if (messageChat.getMsgAType() == 74
                    && messageChat.needNotify()) {
                    todoDatas.add(entry);
                }
            }

            if (todoDatas.size() > 0) {
                // 在前台，不弹出
                if (ActivityMonitor.getInstance().isActive()) {
                    continue;
                }
                UIEvent.getInstance().sendObject(16407, todoDatas);
            }
        }
    }

    /**
     * Returns the database row ids of newly inserted messages as strings, in ascending bucket
     * order and then list order; repeats add nothing to the result.
     */
    public List<String> processMessages(List<MessageNotifyEntity> messageNotifyEntities,
                                        SparseArray<List<MessageChat>> messagesMap, boolean updateRecentLogic) {

        List<String> msgIdKeysOfResent = new ArrayList<>();

        List<MessageChat> msgFlyDBList = new ArrayList<MessageChat>();
        List<MessageChat> groupFlyDBList = new ArrayList<MessageChat>();
        List<MessageChat> talkFlyDBList = new ArrayList<MessageChat>();

        SparseArray<List<MessageChat>> flyDBSpa = new SparseArray<>();
        SparseArray<List<MessageChat>> flyACKSpa = new SparseArray<>();

        Map<String, List<MessageChat>> flyRecentMap = new HashMap<>();
        HashMap<String, List<MessageChat>> todoMap = new HashMap<>();

        SparseArray<List<MessageChat>> flyPushSpa = new SparseArray<>();
        Map<String, List<MessageChat>> flyPushMap = new HashMap<>();
        MessageChat messageChat;
        List<MessageChat> currentList;
        int msgType;
        long conversationId = 0;
        if (!messageNotifyEntities.isEmpty()) {
            for (MessageNotifyEntity entity : messageNotifyEntities) {
                if (entity == null) {
                    continue;
                }
                // Notifies whose msgFlags have bit 0 set are skipped entirely: flags 3 is skipped,
                // flags 2 is kept.
                if (isBitOneSet(entity.msgFlags)) {
                    continue;
                }

                currentList = messagesMap.get(entity.hashCode());
                if (currentList == null || currentList.isEmpty()) {
                    continue;
                }

                for (MessageChat temp : currentList) {
                    if (temp == null) {
                        continue;
                    }
                    msgType = temp.getMsgType();
                    // Raw type 2 goes to bucket 2 and raw type 6 to bucket 3, both keyed on the
                    // opposite owner; any other type goes to bucket 1, keyed on the peer id. The
                    // bucket later picks the database helper.
                    switch (msgType) {
                        case 2:
                            conversationId = temp.getOppositeOwner();
                            msgType = 2;
                            break;
                        case 6:
                            conversationId = temp.getOppositeOwner();
                            msgType = 3;
                            break;
                        default:
                            conversationId = temp.getPeerId();
                            msgType = 1;
                            break;
                    }
                    // 消息接收处理
                    if (MessageCache.getInstance().addIfNew(temp.buildIdKey(), temp.getMsgType(), conversationId)) {
                        addToSparseList(flyDBSpa, temp, msgType);
                        addToMapList(flyRecentMap, temp, temp.getChatKey());
                        // A non-empty taskId also puts the message on the push path, where it is
                        // saved with saveMessages and sent as the page data's send list.
                        if (!TextUtils.isEmpty(temp.taskId)) {
                            addToSparseList(flyPushSpa, temp, msgType);
                            addToMapList(flyPushMap, temp, temp.getChatKey());
                        }
                        // To-do candidates are atype 74 messages outside raw types 2 and 6.
                        if (temp.getMsgType() != 2 && temp.getMsgType() != 6 && temp.getMsgAType() == 74) {
                            addToMapList(todoMap, temp, temp.getChatKey());
                        }
                    } else {
                        addToSparseList(flyACKSpa, temp, msgType);
                    }
                }
            }
        }

        SparseArray<List<MessageChat>> ackDBSpa;
        // Repeats are merged into one list per bucket for the batch update calls below; unknown
        // bucket keys are ignored.
        if (flyACKSpa.size() > 0) {

            for (int i = 0; i < flyACKSpa.size(); i++) {
                int type = flyACKSpa.keyAt(i);
                switch (type) {
                    case 1:
                        ackDBSpa = flyACKSpa;
                        msgFlyDBList.addAll(ackDBSpa.get(type));
                        break;
                    case 2:
                        ackDBSpa = flyACKSpa;
                        groupFlyDBList.addAll(ackDBSpa.get(type));
                        break;
                    case 3:
                        ackDBSpa = flyACKSpa;
                        talkFlyDBList.addAll(ackDBSpa.get(type));
                        break;
                    default:
                        break;
                }
            }

        }

        MessageDBUtil msgDatabaseUtil = MessageDBUtil.getInstance();
        GroupMessageDbUtil groupMsgDatabaseUtil = GroupMessageDbUtil.getInstance();
        TopicMessageDBUtil topicMessageDBUtil = TopicMessageDBUtil.getInstance();
        // Each helper is called only when its list is non-empty and the helper instance is
        // non-null.
        if (msgFlyDBList.size() > 0) {
            if (msgDatabaseUtil != null) {
                msgDatabaseUtil.updateMessages(msgFlyDBList);
            }
        }
        if (groupFlyDBList.size() > 0) {
            if (groupMsgDatabaseUtil != null) {
                groupMsgDatabaseUtil.updateBatch(groupFlyDBList);
            }
        }
        if (talkFlyDBList.size() > 0) {
            if (topicMessageDBUtil != null) {
                topicMessageDBUtil.updateMessages(talkFlyDBList);
            }
        }

        List<Long> newKest = new ArrayList<>();

        // New messages are inserted one at a time, and SparseArray yields buckets in ascending key
        // order.
        for (int i = 0; i < flyDBSpa.size(); i++) {
            int type = flyDBSpa.keyAt(i);
            List<MessageChat> list = flyDBSpa.get(type);
            if (list == null) {
                continue;
            }
            List<MessageChat> pushList = flyPushSpa.get(type);
            MsgDatabaseUtil<MessageChat> msgDutil = null;
            switch (type) {
                case 1:
                    msgDutil = msgDatabaseUtil;
                    break;
                case 2:
                    msgDutil = groupMsgDatabaseUtil;
                    break;
                case 3:
                    msgDutil = topicMessageDBUtil;
                    break;

                default:
                    break;
            }
            if (msgDutil != null) {
                List<Long> keys = new ArrayList<>();
                for (MessageChat chat : list) {
                    keys.add(msgDutil.insertEntity(chat));
                }
                if (keys != null && keys.size() > 0) {
                    newKest.addAll(keys);
                    // keys holds exactly one entry per message in list, in the same order, so
                    // index j maps each returned row id onto its message through setMsgId.
                    for (int j = 0; j < keys.size(); j++) {
                        flyDBSpa.get(type).get(j).setMsgId(keys.get(j));
                    }
                }
                // Push messages are already in list and were inserted above; saveMessages is an
                // extra call on the same helper.
                if (pushList != null && pushList.size() != 0) {
                    msgDutil.saveMessages(pushList);
                }
            }
        }

        // Called on every run, even when flyPushMap is empty.
        EnterpriseCloudLogic.getInstance().processBatchMap(flyPushMap);

        if (updateRecentLogic) {
            RecentConversationLogic.getInstance().updateLastMessages(flyRecentMap);
        }

        Set<Long> userIdSet = new HashSet<Long>();
        List<MessageChat> ackList = new ArrayList<MessageChat>();

        // For each chat key, the page data carries that chat's new messages plus any push
        // messages. It is dispatched before the employee lookup and the ack send below.
        if (flyRecentMap.size() > 0) {

            ChatMsgPageData con;
            for (String key : flyRecentMap.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                currentList = flyRecentMap.get(key);
                if (currentList == null || currentList.isEmpty()) {
                    continue;
                }

                con = new ChatMsgPageData();
                con.setReceivedList(currentList, false);
                List<MessageChat> pushList = flyPushMap.get(key);
                if (pushList != null && pushList.size() != 0) {
                    con.setSendList(pushList);
                }
                // 内部消息通知
                TransactionChannel.getInstance().dispatchNotify(con);

                for (int i = 0; i < currentList.size(); i++) {
                    messageChat = currentList.get(i);
                    //发送ack包
                    int mType = messageChat.getMsgType();
                    // Peer ids from raw types 2 and 6 are collected into a set, so employee info
                    // is requested once for the whole batch.
                    if (mType == 2 || mType == 6) {
                        userIdSet.add(messageChat.getPeerId());
                    }
                    // An ack is needed for raw types 1 and 4 when flag is non-zero or waitAck is
                    // odd; in Java, waitAck % 2 == 1 holds only for positive odd values, so 3
                    // qualifies and -3 does not.
                    if ((messageChat.flag != 0 || messageChat.waitAck % 2 == 1)
                        && (messageChat.getMsgType() == 1
                        || messageChat.getMsgType() == 4)) {
                        ackList.add(messageChat);
                    }
                }
            }

        }

        if (userIdSet.size() > 0) {
            EmployeeLogic.getInstance().getEmployeesByUids(userIdSet, false, false);
        }
        if (!ackList.isEmpty()) {
            // All acks in the batch go into one command, tagged with the current user's id.
            MsgAckCommand pr = new MsgAckCommand(ackList, AccountManager2.getInstance().getUserIdValue());
            NetManager.getInstance().sendCommandDefault(pr);
        }

        for (long value : newKest) {
            msgIdKeysOfResent.add(Long.toString(value));
        }
        // To-do dialogs run last, after storage, dispatch and acks.
        notifyToDoDialogs(todoMap);

        return msgIdKeysOfResent;
    }

    /**
     * True when the lowest bit of flags is set: 5 (binary 101) gives true and 4 (binary 100) gives
     * false.
     */
    public final boolean isBitOneSet(int flags) {
        boolean ret = false;
        int flag = 1;
        int ret2 = flags & flag;
        if (ret2 == 1) {
            ret = true;
        }
        return ret;
    }

}
