/*
 * Singleton that turns send requests into transactions and runs them on a BackgroundExecutor2.
 * Each entry point builds a transaction of a set subclass. It attaches the current listener only
 * when the message's receiver id and chat type match the chatId and msgType last set by
 * removeByIdAndType. It then stores the transaction in the static map keyed by its hashCode and
 * dispatches it. add, update, delete, removeAll and addAll each use a different transaction class,
 * and addAll never attaches the listener. waitFinish cancels and drops every stored transaction.
 */
package com.baidu.hi.common.msg;

import android.annotation.SuppressLint;

import app.async.BackgroundExecutor2;
import app.chat.message.BaseMessage;
import transaction.BaseTransaction;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgSenderManager implements MsgStore {

    public static final String TAG = "MsgSenderManager";
    public final BackgroundExecutor2 dispatcher;
    /**
     * Read without a lock in getInstance, so the field is volatile to make the double-checked
     * creation visible to other threads.
     */
    public static volatile MsgSenderManager instance;
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, BaseTransaction> transactions = Collections.synchronizedMap(new HashMap<Integer, BaseTransaction>());
    public long chatId;
    public int msgType;
    public MsgSendListener listener;

    public MsgSenderManager(final BackgroundExecutor2 dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Double-checked locking: the first caller creates the instance on TaskExecutor, and later
     * calls return it without locking.
     */
    public static MsgSenderManager getInstance() {
        if (instance == null){
            synchronized(MsgSenderManager.class){
                if (instance == null){
                    instance = new MsgSenderManager(TaskExecutor.getInstance());
                }
            }
        }
        return instance;
    }


    @Override
    public void clearAll() {
        chatId = 0;
        // After this the listener is null, so transactions matching the chat get a null callback
        // until setListener runs again.
        msgType = -1;
        listener = null;
    }

    @Override
    public void addAll(final List<BaseMessage> chats) {
        // A null or empty list is only logged, and no transaction is created.
        if (chats != null && chats.size() != 0) {
            LogUtil.i(TAG, "sendMultiMessageAuto messages. "+ chats.size());
            MultiMsgSenderTransaction transaction = new MultiAutoMsgSenderTransaction();
            transaction.addMessages(chats);
            putTransaction(transaction.hashCode(), transaction);
            dispatcher.runTask(transaction);
        } else {
            LogUtil.e(TAG, "sendMultiMessageAuto messages not found.");
        }
    }

    @Override
    public void add(final BaseMessage chat) {
        // 将发送状态变为发送中
        chat.setStatus(2);

        final long receiverId = chat.getReceiverId();
        final int chatType = chat.getChatType();

        MsgSenderTransaction transaction = new MsgRetrySenderTransaction();
        transaction.setMessage(chat);
        if (receiverId == chatId && chatType == msgType) {
            transaction.setCallback(listener);
        }
        putTransaction(transaction.hashCode(), transaction);
        dispatcher.runTask(transaction);

    }

    @Override
    public void removeAll(List<BaseMessage> chats) {
        if (chats != null && chats.size() != 0) {
            // Only the first message decides the listener. A batch whose first message matches the
            // current chat gets the listener for all its messages.
            final BaseMessage message = chats.get(0);
            final long receiverId = message.getReceiverId();
            final int chatType = message.getChatType();
            MultiMsgSenderTransaction transaction = new MultiMsgSenderTransaction();
            transaction.addMessages(chats);
            if (receiverId == chatId && chatType == msgType) {
                transaction.setCallback(listener);
            }
            putTransaction(transaction.hashCode(), transaction);
            dispatcher.runTask(transaction);
        } else {
            LogUtil.e(TAG, "sendMultiMessage messages not found.");
        }
    }

    /**
     * 批量发送消息，同 removeAll
     */
    public void sendMessages(List<BaseMessage> chats) {
        removeAll(chats);
    }

    @Override
    public void removeByIdAndType(long id, int type) {
        // Nothing is removed. This only sets the chat that later sends compare against for the
        // listener.
        chatId = id;
        msgType = type;
    }

    @Override
    public void update(BaseMessage chat) {
        final long receiverId = chat.getReceiverId();
        final int chatType = chat.getChatType();

        MsgSenderTransaction transaction = new TempMsgSenderTransaction();
        transaction.setMessage(chat);
        if (receiverId == chatId && chatType == msgType) {
            transaction.setCallback(listener);
        }
        putTransaction(transaction.hashCode(), transaction);
        dispatcher.runTask(transaction);
    }
    @Override
    public void delete(BaseMessage chat) {
        final long receiverId = chat.getReceiverId();
        final int chatType = chat.getChatType();

        MsgSenderTransaction transaction = new MsgSenderTransaction();
        transaction.setMessage(chat);
        if (receiverId == chatId && chatType == msgType) {
            transaction.setCallback(listener);
        }
        putTransaction(transaction.hashCode(), transaction);
        dispatcher.runTask(transaction);
    }

    /**
     * 取消全部事务，并从transactions中清除。
     */
    public void waitFinish(final boolean saveStatus) {
        // Iterates over a snapshot copy, so removeTransaction inside the loop does not change the
        // collection being walked.
        for(final BaseTransaction transactions : getTransactions()) {
            if (transactions == null) {
                continue;
            }
            transactions.setCancelled(true);
            LogUtil.i(TAG, "WAITFINISH::等待结束: " + transactions.hashCode());
            // Every transaction is marked cancelled. cancelWorkFlow runs only when saveStatus is
            // true.
            if (saveStatus) {// 是否进行cancel后续处理
                transactions.cancelWorkFlow();
            }
            LogUtil.i(TAG, "WAITFINISH::已结束: " + transactions.hashCode());
            // remove transaction. (could't retry again)
            removeTransaction(transactions.hashCode());
        }
        LogUtil.i(TAG, "WAITFINISH::cancelAllTransaction.");
    }

    private List<BaseTransaction> getTransactions() {
        List<BaseTransaction> tranList = new ArrayList<>();
        // Iterating a synchronizedMap's entry set needs a lock on the map itself. The copy lets
        // callers work on the transactions without holding that lock.
        synchronized (transactions) {
            Set<Map.Entry<Integer,BaseTransaction>> entrySet = transactions.entrySet();
            for(Map.Entry<Integer,BaseTransaction> entry : entrySet){
                BaseTransaction tran = entry.getValue();
                if (tran != null) {
                    tranList.add(tran);
                }

            }
        }
        return tranList;
    }

    @Override
    public void setListener(MsgSendListener listener) {
        this.listener = listener;
    }

    private void putTransaction(final int code, final BaseTransaction transaction) {
        transactions.put(code, transaction);
    }


    public void removeTransaction(final int code) {
        transactions.remove(code);
    }
}
