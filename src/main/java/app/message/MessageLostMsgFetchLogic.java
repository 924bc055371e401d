/*
 * Fetches messages the client found missing, in batches of at most 30 ids, and feeds them into
 * normal message handling. fetchLostMessages resets all state, queues the ids and sends the first
 * batch. Each response whose sequence number is still pending sends the next batch, so the queue
 * drains as responses arrive. Received messages go to a ChatMessageDispatcher and are then posted
 * as page data through TransactionChannel. The class registers for the batch-get command key as a
 * CommandReceiver.
 */
package app.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.command.ProtocolRequest;
import app.batchget.BatchGetMsgCommand;
import app.response.BaseResponse2;

import com.baidu.hi.common.msg.ChatMsgPageData;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.logic.ChatMessageDispatcher;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import labelmodel.LabelMsgId;
import im.labelmsg.QueryBatchMsgResponse;

import transaction.TransactionChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 消息丢失主动请求拉取消息
 * </p>
 */
public class MessageLostMsgFetchLogic implements CommandReceiver {

    public static final String TAG = "MessageLostMsgFetchLogic";

    /**
     * An upper bound on ids per request. The remainder waits in pendingEntities until the next
     * accepted response.
     */
    public static final int MAX_BATCH_SIZE = 30;

    /**
     * Ids still to be requested. Reads and changes in fetchLostMessages and sendBatchGetMsgCommand
     * hold this list's lock.
     */
    public final List<LabelMsgId> pendingEntities = new ArrayList<>();

    /**
     * Sequence numbers of requests in flight. A response is acted on only if its seq is found and
     * removed here.
     */
    public final List<Integer> pendingCommandIds = new ArrayList();

    public final ChatMessageDispatcher batchProcessor = new ChatMessageDispatcher();

    public static volatile MessageLostMsgFetchLogic instance = null;

    public static MessageLostMsgFetchLogic getInstance() {
        if (instance == null) {
            synchronized (MessageLostMsgFetchLogic.class) {
                if (instance == null) {
                    instance = new MessageLostMsgFetchLogic();
                }
            }
        }
        return instance;
    }

    public final void processBatchGetResponse(BatchGetMsgCommand bgmc, QueryBatchMsgResponse response) {
        // The Integer cast makes remove() delete by value rather than by index. Responses to
        // requests sent before the last fetchLostMessages reset are no longer listed, so they are
        // dropped.
        if (!pendingCommandIds.remove((Integer)response.seq)) {
            return;
        }

        // The request's own id list is edited in place below when the reply is partial.
        List entities = bgmc.msgIds;
        if (entities == null || entities.isEmpty()) {
            return;
        }

        // Both 200 and 210 deliver messages. Each non-empty batch goes to the dispatcher first and
        // is then converted and dispatched to the UI.
        if (response.code == 200 || response.code == 210){
            LogUtil.d(TAG, "processQueryBatchGetResponse msgSize:" + response.messages.size());
            if (!response.messages.isEmpty()) {
                LogUtil.d(TAG, "processQueryBatchGetResponse");
                batchProcessor.receiveMessages(response.messages, true, false);
                dispatchMessages(response.messages);
            }
        }

        if (response.code == 210){
            // On 210, ids that match an entry in response.contacts by chat id, chat type and base
            // message id are dropped. Iterating backward keeps the remaining indices valid after
            // each remove.
            for (int i = entities.size() - 1; i >= 0; i--){
                LabelMsgId label = (LabelMsgId)entities.get(i);
                for (LabelMsgId d : response.contacts){
                    if ((label.getChatId() == d.getChatId()) && (label.getChatType() == d.getChatType()) && (label.getSBaseMsgId() == d.getSBaseMsgId())){
                        entities.remove(i);
                    }
                }
            }
            // Ids the partial reply did not cover are requested again. The new request's sequence
            // number is tracked like any other.
            if (!entities.isEmpty()) {
                LogUtil.d(TAG, "send next command:" + entities);
                BatchGetMsgCommand bgms = new BatchGetMsgCommand(entities);
                int commandId = NetManager.getInstance().sendCommandDefault(bgms);
                pendingCommandIds.add(commandId);
            }
        }

        // After any accepted response, whatever its code, the next queued batch is sent.
        sendBatchGetMsgCommand();
    }

    public final void dispatchMessages(List<MessageNotifyEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        NotificationLogic notificationLogic = NotificationLogic.getInstance();
        // Raw notify entities are converted to chat messages and wrapped in page data with receive
        // mode 4.
        List<MessageChat> chatMessages = notificationLogic.toEntities(list);
        ChatMsgPageData pageData = new ChatMsgPageData();
        pageData.setReceiveMode(4);
        pageData.setReceivedList(chatMessages, false);
        TransactionChannel.getInstance().dispatchNotify(pageData);
    }

    public final void sendBatchGetMsgCommand() {
        // An empty queue returns without taking the lock.
        if (pendingEntities.isEmpty()) {
            return;
        }

        synchronized (pendingEntities) {
            LogUtil.d(TAG, "sendBatchGetMsgCommand entities size:" + pendingEntities.size());
            List<LabelMsgId> sendList = new ArrayList<>();
            // With 70 ids queued, three calls send 30, 30 and 10. subList(...).clear() removes
            // exactly the ids just copied.
            if (pendingEntities.size() > MAX_BATCH_SIZE) {
                sendList.addAll(pendingEntities.subList(0, MAX_BATCH_SIZE));
                pendingEntities.subList(0, MAX_BATCH_SIZE).clear();
            } else {
                sendList.addAll(pendingEntities);
                pendingEntities.clear();
            }
            LogUtil.d(TAG, "sendBatchGetMsgCommand:" + sendList);
            BatchGetMsgCommand bgs = new BatchGetMsgCommand(sendList);
            int commandId = NetManager.getInstance().sendCommandDefault(bgs);
            pendingCommandIds.add(commandId);
        }
    }

    /**
     * 丢失的消息的远程唯一的id(MsgKeyOne, MsgID2, uid)
     */
    @UiThread
    public void fetchLostMessages(final List<LabelMsgId> entities) {
        if (entities == null || entities.isEmpty()) {
            LogUtil.e(TAG, "sendBatchGetMsgCommand entities is empty");
            return;
        }
        synchronized (pendingEntities) {
            // A new fetch forgets all in-flight sequence numbers, so replies to earlier batches
            // are ignored and only this list is requested.
            pendingCommandIds.clear();
            pendingEntities.clear();
            pendingEntities.addAll(entities);
            sendBatchGetMsgCommand();
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // Only the batch-get command key is registered, though the list is sized for two.
        List<String> expect = new ArrayList<>(2);
        expect.add(BatchGetMsgCommand.getCommandKey());
        return expect;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        // Only batch-query responses are handled. The request is assumed to be the matching
        // BatchGetMsgCommand.
        if (response instanceof QueryBatchMsgResponse) {
            processBatchGetResponse((BatchGetMsgCommand) request, (QueryBatchMsgResponse) response);
        }
    }

    @Override
    public void onTimeout(ProtocolRequest bgmc) {
        // A timed-out request is passed with this receiver to MessageHelper.dispatchMessage. No
        // pending state is changed here.
        MessageHelper.dispatchMessage(this, bgmc);
    }
}
