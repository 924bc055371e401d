/*
 * Loads one page of chat history for a conversation, reading local database identities first and
 * asking the server only when the local run is too short or has gaps. doWork drives the steps in a
 * fixed order: loadLocalIds resolves an anchor from a database row, loadLocalMessages lists key
 * pairs next to the anchor, checkLocalList decides whether a server request is needed and narrows
 * the local bounds, requestServer fetches and widens them, and loadMessageList reads the final
 * page between anchor and bound. The start, end and local fields are mutable state handed from
 * step to step, so each step depends on the ones before it. Results reach the caller through
 * notifyCaller and, for a loaded page, also through the listener.
 */
package com.baidu.hi.common.msg;

import androidx.annotation.NonNull;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;
import app.request.ExchangeBase;
import app.response.MessagesGetDiffResponse;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageChatIds;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.Collections;
import java.util.List;

import transaction.BaseTransaction;
import transaction.TransactionCallback;
import transaction.TransactionChannel;

/**
 * Direction decides which anchor is used: with isForward the end pair is the anchor and the local
 * start bound moves, otherwise the start pair is the anchor and the local end bound moves.
 */
public class MsgGetDiffTransaction extends BaseTransaction {

    public static final boolean LOG_ENABLED = false;

    public static final boolean TRACE_ENABLED = false;

    public static final boolean ASYNC_ENABLED = true;

    /**
     * Log tag for trace and LogUtil.d, and the prefix that getTag adds the transaction id to.
     */
    public static final String TAG20 = "MsgGetDiffTransaction";

    /**
     * Selects the store: 2 uses the group store, 6 the topic store, and any other value the
     * default store, where loadLocalMessages and loadMessageList add separate queries for type 7.
     */
    public final int chatType;

    public final long chatId;

    public final boolean isForward;

    /**
     * Database row id of the anchor message; when non-zero, loadLocalIds overwrites the anchor
     * from that row, and zero means no row lookup.
     */
    public long msgDbId;

    /**
     * Page size; checkParams rejects zero or less, checkLocalList compares the local run against
     * it, and the server is asked for one more.
     */
    public final int size;

    /**
     * When set, local listing for non-type-7 chats starts at the start anchor, the span test in
     * checkLocalList allows one extra message, and doWork checks that the anchor message exists
     * and is not recalled.
     */
    public boolean startFromLocal = false;

    /**
     * Await value for the server request; zero skips the network entirely and yields code 2001.
     */
    public final long timeout;

    /**
     * When true no message list is read; the caller gets an empty list with result code 2002.
     */
    public final boolean preload;

    /**
     * May be null, in which case notifyCaller only traces.
     */
    public final MsgGetDiffCallback callback;

    /**
     * In the forward direction, picks the alternate identity query and is passed on to the forward
     * message query.
     */
    public boolean isFirstQuery = false;

    /**
     * Start anchor as time id, message id and the subId and cutCount of the database identity; a
     * zero time id means unset, and doWork then widens the pair to Long.MIN_VALUE.
     */
    public long startTimeId = 0;
    public long startMsgId = 0;
    public int startTimeIndex = 0;
    public int startMsgIndex = 0;

    /**
     * End anchor in the same form; a zero time id in the forward direction is widened to
     * Long.MAX_VALUE.
     */
    public long endTimeId = 0;
    public long endMsgId = 0;
    public int endTimeIndex = 0;
    public int endMsgIndex = 0;


    /**
     * Bounds of the range the server request starts from and loadMessageList reads up to; set from
     * the anchor, narrowed by checkLocalList and widened by requestServer.
     */
    public long localStartTimeId = 0;

    public long localStartMsgId = 0;

    public long localEndTimeId = 0;

    public long localEndMsgId = 0;

    /**
     * Created and registered as a response listener by requestServer; onComplete unregisters it,
     * and it stays null when no request was sent.
     */
    public MsgGetDiffProcessor processor;

    //timediff: just for profiling
    public long lastTimeMillis;

    /**
     * Returns the time since the previous mark and resets the mark, so each costTime in the trace
     * is per step; marked at 1000 ms and called at 1040 and 1050, it returns 40 and then 10.
     */
    public final long elapsedMillis() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastTimeMillis;
        lastTimeMillis = now;
        return elapsed;
    }

    public final void markStart() {
        lastTimeMillis = System.currentTimeMillis();
    }

    /**
     * Receives the page read by loadMessageList; it is not called for preload or for the -1006 and
     * -1007 exits.
     */
    @NonNull
    public final MsgLoadListener listener;

    /**
     * 明确起始位置的diff查询
     */
    public MsgGetDiffTransaction(int chatType, long chatId, boolean isForward,
                                 long time, long id,
                                 int size, long timeout, boolean preload, MsgGetDiffCallback callback, @NonNull MsgLoadListener listener) {
        this.chatType = chatType;
        this.chatId = chatId;
        this.isForward = isForward;
        // The one time/id pair is the anchor: end side for forward, start side otherwise; the
        // other side stays 0 until doWork or checkLocalList fills it.
        if (isForward) {
            endTimeId = time;
            endMsgId = id;
        } else {
            startTimeId = time;
            startMsgId = id;
        }
        this.size = size;
        this.timeout = timeout;
        this.preload = preload;
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * 明确起始位置且是否是第一次查询
     */
    public MsgGetDiffTransaction(int chatType, long chatId, boolean isForward,
                                 long time, long id,
                                 int size, long timeout, boolean preload, boolean isFirstQuery, MsgGetDiffCallback callback, @NonNull MsgLoadListener listener) {
        this.chatType = chatType;
        this.chatId = chatId;
        this.isForward = isForward;
        if (isForward) {
            endTimeId = time;
            endMsgId = id;
        } else {
            startTimeId = time;
            startMsgId = id;
        }
        this.size = size;
        this.timeout = timeout;
        this.preload = preload;
        this.isFirstQuery = isFirstQuery;
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * 明确起始位置、起始位置如果本地查询或者网络查询的diff查询
     */
    public MsgGetDiffTransaction(int chatType, long chatId, boolean isForward, boolean startFromLocal,
                                 long time, long id,
                                 int size, long timeout, boolean preload, MsgGetDiffCallback callback, @NonNull MsgLoadListener listener) {
        this.chatType = chatType;
        this.chatId = chatId;
        this.isForward = isForward;
        this.startFromLocal = startFromLocal;
        if (isForward) {
            endTimeId = time;
            endMsgId = id;
        } else {
            startTimeId = time;
            startMsgId = id;
        }
        this.size = size;
        this.timeout = timeout;
        this.preload = preload;
        this.callback = callback;
        this.listener = listener;
    }


    /**
     * 当前消息可能为空的diff查询
     */
    public MsgGetDiffTransaction(int chatType, long chatID, boolean isForward,
                                 long msgDbId,
                                 int size, long timeout, boolean preload, MsgGetDiffCallback callback, @NonNull MsgLoadListener listener) {
        // No time/id anchor is set here; loadLocalIds resolves it from msgDbId, and a zero msgDbId
        // leaves both anchors at 0, which doWork treats as an open range.
        this.chatId = chatID;
        this.chatType = chatType;
        this.isForward = isForward;
        this.msgDbId = msgDbId;
        this.size = size;
        this.timeout = timeout;
        this.preload = preload;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public boolean checkParams() {
        trace("0 消息同步开始:" + this);
        // The transaction runs only when chat id, chat type and size are all positive.
        return chatId > 0 && chatType > 0 && size > 0;
    }

    @Override
    public int doWork() throws Exception {
        markStart();
        // Must run first: it may replace the anchor from msgDbId and throws if that row is
        // missing, ending doWork before any query.
        loadLocalIds();
        // Local bounds start at the anchor so requestServer and loadMessageList have values even
        // when checkLocalList returns early on an empty list.
        if (isForward) {
            localEndTimeId = endTimeId;
            localEndMsgId = endMsgId;
        } else {
            localStartTimeId = startTimeId;
            localStartMsgId = startMsgId;
        }

        List<MessageChatIds> messageChatIdsList = Collections.emptyList();
        // An unset anchor means open-ended: no local listing is done, the empty list makes
        // checkLocalList ask the server, and the anchor becomes the extreme value for the final
        // read, while the local bound copied above stays 0 for the request.
        if (isForward && endTimeId == 0) {
            endTimeId = Long.MAX_VALUE;
            endMsgId = Long.MAX_VALUE;
            trace("2. 查询本地已有消息,将结尾值调整成最大值: endTimeID:" + endTimeId
                    + " endMsgID:" + endMsgId + " costTime:" + elapsedMillis());
        } else if (!isForward && startTimeId == 0) {
            startTimeId = Long.MIN_VALUE;
            startMsgId = Long.MIN_VALUE;
            trace("2. 查询本地已有消息,将起始值调整成最小值: startTimeID:" + startTimeId
                    + " startMsgID:" + startMsgId + " costTime:" + elapsedMillis());
        } else {
            messageChatIdsList = loadLocalMessages();
        }

        // True means the local data cannot fill the page and the server must be asked.
        boolean needFetchFromServer = checkLocalList(messageChatIdsList);

        // Defaults: 200 for the transaction and 2001 for the result, the latter kept when
        // startFromLocal finds the anchor message locally.
        int transactionCode = 200;
        int resultCode = 2001;
        boolean hasMoreMessages = false;

        // A zero timeout opens the far side (local start 0 forward, local end Long.MAX_VALUE
        // backward) so the local read is bounded only by the anchor and size.
        if (timeout == 0) {
            if (isForward) {
                localStartTimeId = 0;
            } else {
                localEndTimeId = Long.MAX_VALUE;
            }
            transactionCode = 2001;
            needFetchFromServer = false;
            trace("4. 超时时间设置为0,不请求网络,且将反方向边界值推到最大");
        }

        if (needFetchFromServer) {
            // Only a 210 from requestServer reports more history; 200, 500 or a transport code
            // report none.
            transactionCode = requestServer();
            if (transactionCode == 210) {
                //仍然有更多消息
                hasMoreMessages = true;
                trace("4. 服务器明确告知还有更多消息" + transactionCode);
            } else {
                trace("4. 移动端在其它情况下,均不继续请求服务器" + transactionCode);
            }
        } else {
            // Without a server round trip nothing shows the history has ended, so more messages
            // are reported.
            hasMoreMessages = true;
            trace("4. 不从服务器请求,即服务器可能还有更多消息");
        }
        List<MessageChat> messageList = Collections.emptyList();
        //增加判断只请求，但是服务器没有数据
        //再查询本地数据库，如果本地没有，再告知回调
        if (startFromLocal) {
            // The anchor message must exist locally: missing after a successful fetch gives -1007
            // with an empty list, missing after a failed fetch passes the failure code on, and a
            // recalled one gives -1006.
            MessageChat message = loadLocalMessage();
            if (message == null) {
                if (isSuccessCode(transactionCode)) {
                    notifyCaller(messageList, -1007, hasMoreMessages);
                    return -1007;
                }
                resultCode = transactionCode;
            } else {
                if (message.isRecalled()) {
                    notifyCaller(messageList, -1006, hasMoreMessages);
                    return -1006;
                }
                //本地存在该消息时沿用本地结果码
            }
        } else {
            // Without startFromLocal the server code, or 2001 for a zero timeout, becomes the
            // result.
            resultCode = transactionCode;
        }
        // Preload still fetches from the server but skips the local read and reports 2002 with an
        // empty list.
        if (!preload) {
            messageList = loadMessageList();
        } else {
            resultCode = 2002;
        }
        notifyCaller(messageList, resultCode, hasMoreMessages);
        return resultCode;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onComplete() {
        // Unregisters the listener added by requestServer; nothing to do when no request was sent.
        if (processor != null) {
            TransactionChannel.getInstance().removeResponseListener(processor);
        }
    }

    /**
     * 查询当前消息点
     */
    public final void loadLocalIds() throws Exception {
        // Zero means no database row; the anchor passed to the constructor is kept as it is.
        if (msgDbId != 0) {
            MessageChatIds identity = null;
            // Types 2 and 6 have their own stores; every other type, 7 included, reads from the
            // default store.
            switch (chatType) {
                case 2: {
                    GroupMessageDbUtil groupMessageDB = GroupMessageDbUtil.getInstance();
                    if (groupMessageDB != null) {
                        identity = groupMessageDB.getMsgIdentity(msgDbId);
                    }
                }

                break;
                case 6: {
                    TopicMessageDBUtil topicMessageDB = TopicMessageDBUtil.getInstance();
                    if (topicMessageDB != null) {
                        identity = topicMessageDB.getMsgPositionById(msgDbId);
                    }
                }
                break;
                default: {
                    MessageDBUtil messageDB = MessageDBUtil.getInstance();
                    if (messageDB != null) {
                        identity = messageDB.getMsgPosition(msgDbId);
                    }
                }
                break;

            }
            // A non-zero id that matches no row, or a missing store, aborts the transaction with
            // an exception.
            if (null == identity) {
                throw new Exception("Local Parameters error.");
            }

            // Fills all four position values on the anchor side for the direction; the opposite
            // side is left unchanged.
            if (isForward) {
                endTimeId = identity.basementId;
                endMsgId = identity.msgId;
                endTimeIndex = identity.subId;
                endMsgIndex = identity.cutCount;
            } else {
                startTimeId = identity.basementId;
                startMsgId = identity.msgId;
                startTimeIndex = identity.subId;
                startMsgIndex = identity.cutCount;
            }
            trace("1. 查询当前消息的IDs:" + identity);
        } else {
            trace("1. 查询当前消息的IDs:" + null);
        }
    }

    /**
     * 查询符合ChatType和指定IDPair之后的Entity
     *
     * @return 返回本地消息ID列表
     */
    public final List<MessageChatIds> loadLocalMessages() {
        // Stays empty when the store instance is null, and for type 7 whenever the direction is
        // not forward.
        List<MessageChatIds> baseKeysEntityList = Collections.emptyList();

        switch (chatType) {
            case 2: {
                GroupMessageDbUtil groupMessageDB = GroupMessageDbUtil.getInstance();
                if (groupMessageDB != null) {
                    // For types other than 7, startFromLocal takes precedence over direction and
                    // lists from the start anchor.
                    if (startFromLocal) {
                        baseKeysEntityList = groupMessageDB.listIdentitiesAscAfter(chatId, startTimeId, startTimeIndex, startMsgIndex, size);
                    } else if (isForward) {
                        // isFirstQuery switches the forward listing to its alternate query.
                        if (isFirstQuery) {
                            baseKeysEntityList = groupMessageDB.listIdentitiesAscBefore(chatId, endTimeId, endTimeIndex, endMsgIndex, size);
                        } else {
                            baseKeysEntityList = groupMessageDB.listIdentitiesDescBefore(chatId, endTimeId, endTimeIndex, endMsgIndex, size);
                        }
                    } else {
                        baseKeysEntityList = groupMessageDB.listIdentitiesDescAfter(chatId, startTimeId, startTimeIndex, startMsgIndex, size);
                    }
                }
            }
            break;
            case 6: {
                TopicMessageDBUtil topicMessageDB = TopicMessageDBUtil.getInstance();
                if (topicMessageDB != null) {
                    if (startFromLocal) {
                        baseKeysEntityList = topicMessageDB.getNextMsgPositionsInclusive(chatId, startTimeId, startTimeIndex, startMsgIndex, size);
                    } else if (isForward) {
                        if (isFirstQuery) {
                            baseKeysEntityList = topicMessageDB.getPrevMsgPositionsInclusive(chatId, endTimeId, endTimeIndex, endMsgIndex, size);
                        } else {
                            baseKeysEntityList = topicMessageDB.getPrevMsgPositions(chatId, endTimeId, endTimeIndex, endMsgIndex, size);
                        }
                    } else {
                        baseKeysEntityList = topicMessageDB.getNextMsgPositions(chatId, startTimeId, startTimeIndex, startMsgIndex, size);
                    }
                }
            }
            break;

            case 7: {
                MessageDBUtil messageDB = MessageDBUtil.getInstance();
                if (messageDB != null) {
                    if (isForward) {
                        if (isFirstQuery) {
                            baseKeysEntityList = messageDB.queryType7KeyPairsAfter(chatId, endTimeId, endTimeIndex, endMsgIndex, size);
                        } else {
                            baseKeysEntityList = messageDB.queryType7LatestKeyPairs(chatId, endTimeId, endTimeIndex, endMsgIndex, size);
                        }
                    }
                }
            }
            break;
            default: {
                MessageDBUtil messageDB = MessageDBUtil.getInstance();
                if (messageDB != null) {
                    if (startFromLocal) {
                        baseKeysEntityList = messageDB.queryOldestKeyPairs(chatId, startTimeId, startTimeIndex, startMsgIndex, size);
                    } else if (isForward) {
                        if (isFirstQuery) {
                            baseKeysEntityList = messageDB.queryKeyPairsAfter(chatId, endTimeId, endTimeIndex, endMsgIndex, size);
                        } else {
                            baseKeysEntityList = messageDB.queryLatestKeyPairs(chatId, endTimeId, endTimeIndex, endMsgIndex, size);
                        }
                    } else {
                        baseKeysEntityList = messageDB.queryKeyPairsBefore(chatId, startTimeId, startTimeIndex, startMsgIndex, size);
                    }
                }
            }
            break;
        }

        trace("2. 查询本地已有消息: list size " + baseKeysEntityList.size()
                + " isForward:" + isForward + " startTimeID:" + startTimeId + " startMsgID:" + startMsgId
                + " endTimeID:" + endTimeId + " endMsgID:" + endMsgId + " costTime:" + elapsedMillis());

        return baseKeysEntityList;
    }

    /**
     * 分析本地数据，判断是否存在数据断点（不连续的问题），并且得到本地数据起始点
     *
     * @param messageChatIdsList 本地数据列表
     */
    public final boolean checkLocalList(List<MessageChatIds> messageChatIdsList) {

        // No local entries at all means the page must come from the server.
        if (messageChatIdsList.isEmpty()) {
            trace("3. 本地没有数据, 需要请求网络. costTime:" + elapsedMillis());
            return true;
        }

        // The gap test below expects msgId to fall from one entry to the next, so the first entry
        // gives the end bound and the last entry the start bound.
        final int localSize = messageChatIdsList.size();
        final MessageChatIds firstEntity = messageChatIdsList.get(0);
        localEndTimeId = firstEntity.basementId;
        localEndMsgId = firstEntity.msgId;
        final MessageChatIds lastEntity = messageChatIdsList.get(localSize - 1);
        localStartTimeId = lastEntity.basementId;
        localStartMsgId = lastEntity.msgId;
        // The anchor side is then reset to the requested anchor, so the span measured runs from
        // the anchor to the far end of the list.
        if (isForward) {
            localEndTimeId = endTimeId;
            localEndMsgId = endMsgId;
        } else {
            localStartTimeId = startTimeId;
            localStartMsgId = startMsgId;
        }

        //是否没有断点
        boolean hasBreakpoint;

        // An end anchor of Long.MAX_VALUE counts as a first load and always goes to the server.
        if (endTimeId == Long.MAX_VALUE) {
            trace("3. 查询断点:第一次初始化必须请求网络  costTime:" + elapsedMillis());
            return true;
        }
        //起始位置是否是从本地获取，因为另外一个方向是从本地获取，所以起始位置数量多一个，所以前五行代码主要就是对这一点进行控制
        hasBreakpoint = (localEndMsgId - localStartMsgId) == size;
        if (startFromLocal) {
            hasBreakpoint = (localEndMsgId - localStartMsgId + 1) == size;
        }
        if (hasBreakpoint) {
            // Adjacent entries may share a msgId (difference 0) or differ by one; any other
            // difference, including a rise, marks a gap.
            for (int i = 0; i < localSize - 1; i++) {
                final MessageChatIds currentEntity = messageChatIdsList.get(i);
                final MessageChatIds nextEntity = messageChatIdsList.get(i + 1);
                //同一秒内的消息
                boolean withinOneSecond = currentEntity.msgId - nextEntity.msgId == 0;
                //不同秒内的消息
                boolean differentSecond = (currentEntity.msgId - nextEntity.msgId) == 1;
                if (!withinOneSecond && !differentSecond) {
                    hasBreakpoint = false;
                    break;
                }
            }
        }
        //本地数据数量足够且没有断点
        if (localSize == size && hasBreakpoint) {
            trace("3. 查询断点:没有断点 localStartMsgID:" + localStartMsgId + " localStartTimeID:" + localStartTimeId
                    + " localEndMsgID:" + localEndMsgId + " localEndTimeID:" + localEndTimeId
                    + ", 不需要请求网络. costTime:" + elapsedMillis());
            return false;
        }
        //从开始位置开始往后查找
        if (isForward) {
            // With startFromLocal the first entry must carry the anchor msgId; if not, the anchor
            // is absent locally and the server is asked.
            if (startFromLocal && localEndMsgId != messageChatIdsList.get(0).msgId) {
                trace("3.云端向前查找，本地消息集合不包含要找的消息，有断点");
                trace("3. 查询断点:有断点 localStartMsgID:" + localStartMsgId + " localStartTimeID:" + localStartTimeId
                        + " localEndMsgID:" + localEndMsgId + " localEndTimeID:" + localEndTimeId
                        + ", 需要请求网络. costTime:" + elapsedMillis());
                return true;
            }
            // Moves the end bound through entries that continue from the anchor without a gap and
            // stops at the first jump; e.g. anchor 10 with ids 9, 8, 5 stops at 8, so the server
            // is asked from 8.
            for (MessageChatIds entity : messageChatIdsList) {
                if (localEndMsgId - 1 == entity.msgId
                        || localEndMsgId == entity.msgId) {
                    localEndTimeId = entity.basementId;
                    localEndMsgId = entity.msgId;
                } else {
                    break;
                }
            }
        } else { //从结束位置往前查找
            // Mirror of the forward case: the last entry must carry the anchor msgId, and the walk
            // starts at the last entry and moves the start bound while ids stay equal or rise by
            // one.
            if (startFromLocal && localStartMsgId != messageChatIdsList.get(localSize - 1).msgId) {
                trace("3.云端向后查找，本地消息集合不包含要找的消息，有断点");
                trace("3. 查询断点:有断点 localStartMsgID:" + localStartMsgId + " localStartTimeID:" + localStartTimeId
                        + " localEndMsgID:" + localEndMsgId + " localEndTimeID:" + localEndTimeId
                        + ", 需要请求网络. costTime:" + elapsedMillis());
                return true;
            }
            for (int i = localSize - 1; i >= 0; i--) {
                MessageChatIds entity = messageChatIdsList.get(i);
                if (localStartMsgId + 1 == entity.msgId
                        || localStartMsgId == entity.msgId) {
                    localStartTimeId = entity.basementId;
                    localStartMsgId = entity.msgId;
                } else {
                    break;
                }
            }

        }

        trace("3. 查询断点:有断点 localStartMsgID:" + localStartMsgId + " localStartTimeID:" + localStartTimeId
                + " localEndMsgID:" + localEndMsgId + " localEndTimeID:" + localEndTimeId
                + ", 需要请求网络. costTime:" + elapsedMillis());

        // Reaching here means too few entries or a gap, so the server is always asked.
        return true;
    }

    /**
     * 发送网络请求
     *
     * @return 返回服务器状态码
     */
    public final int requestServer() {
        MsgGetDiffRequest msgGetDiffRequest;
        // Forward passes 1 and the local end pair, backward passes 0 and the local start pair,
        // with zeros for the unused pair and size + 1 as the count.
        if (isForward) {
            trace("getServerResponse endTimeId->" + localEndTimeId + " endMsgId->" + localEndMsgId);
            msgGetDiffRequest = new MsgGetDiffRequest(chatId, chatType, 1, 0, 0, localEndTimeId, localEndMsgId, size + 1);
        } else {
            msgGetDiffRequest = new MsgGetDiffRequest(chatId, chatType, 0, localStartTimeId, localStartMsgId, 0, 0, size + 1);
        }
        processor = new MsgGetDiffProcessor(msgGetDiffRequest);
        // The processor waits at most the transaction timeout for the answer.
        processor.getTimeout().setAwaitValue(timeout);

        // Registration must come before execute so the response can reach the processor;
        // onComplete removes it.
        TransactionChannel.getInstance().addResponseListener(processor);
        // Sends the request and waits for the answer (or the processor's timeouts).
        ExchangeBase msgGetDiffResponse = processor.execute();
        long costTime = elapsedMillis();
        trace("4. 收到网络请求结果, tcpCode:" + msgGetDiffResponse.getResponseCode()
                + " request:" + msgGetDiffRequest
                + " costTime:" + costTime);
        // 根据不同的结果码更新状态
        int responseCode = msgGetDiffResponse.getResponseCode();
        // A transport code other than 200 is returned unchanged and the body is not examined.
        int transactionCode = responseCode;
        MessagesGetDiffResponse messagesGetDiffResponse = (MessagesGetDiffResponse) msgGetDiffResponse.getBody();
        if (responseCode == 200) {
            // A body code other than 200 or an empty message list counts as 500; the non-empty
            // check also keeps the subList calls below in range.
            if (messagesGetDiffResponse.code != 200 || messagesGetDiffResponse.messages.size() <= 0) {
                transactionCode = 500;
            } else {
                int result = messagesGetDiffResponse.result;
                // Only 200 and 210 pass through; 210 is what doWork reads as more history on the
                // server.
                switch (result) {
                    case 200:
                        transactionCode = 200;
                        break;
                    case 210:
                        transactionCode = 210;
                        break;
                    default:
                        transactionCode = 500;
                        break;
                }

                LogUtil.d(TAG20, "MsgGetDiffRequest=" + msgGetDiffRequest + "; getServerResponse=" + messagesGetDiffResponse.result);

                // Widens the far bound over every returned message: forward keeps the smallest
                // sBaseMsgId, backward the largest; e.g. forward from 0 with 50, 40, 45 ends at
                // 40.
                for (MessageNotifyEntity currentEntity : messagesGetDiffResponse.messages) {
                    if (isForward) {
                        if (localStartTimeId == 0
                                || localStartTimeId > currentEntity.sBaseMsgId) {
                            localStartTimeId = currentEntity.sBaseMsgId;
                        }
                    } else {
                        if (localEndTimeId == 0
                                || localEndTimeId < currentEntity.sBaseMsgId) {
                            localEndTimeId = currentEntity.sBaseMsgId;
                        }
                    }
                }
                // Contact names are fetched for all returned messages, with only the first
                // (forward) or last (backward) message passed with true.
                if (isForward) {
                    NotificationLogic.getInstance().getContactNames(
                            messagesGetDiffResponse.messages.subList(0, 1), true);
                    NotificationLogic.getInstance().getContactNames(
                            messagesGetDiffResponse.messages.subList(1, messagesGetDiffResponse.messages.size()), false);
                } else {
                    NotificationLogic.getInstance().getContactNames(
                            messagesGetDiffResponse.messages.subList(messagesGetDiffResponse.messages.size() - 1,
                                    messagesGetDiffResponse.messages.size()), true);
                    NotificationLogic.getInstance().getContactNames(
                            messagesGetDiffResponse.messages.subList(0, messagesGetDiffResponse.messages.size() - 1), false);
                }
            }
        }
        // Unless the server said 210, the far bound is opened (0 forward, Long.MAX_VALUE backward)
        // so the local read is not limited on that side.
        if (transactionCode != 210) {
            if (isForward) {
                localStartTimeId = 0;
            } else {
                localEndTimeId = Long.MAX_VALUE;
            }
            trace("4. 服务器没有明确告知还有更多消息, 将反方向边界值推到最大");
        }

        trace("4. 网络请求处理结果, costTime:" + elapsedMillis());
        return transactionCode;
    }

    /**
     * 获取本地消息内容
     *
     */
    public final MessageChat loadLocalMessage() {
        // Looks up the start anchor pair whatever the direction; returns null when the store is
        // missing or no row matches.
        MessageChat message = null;
        switch (chatType) {
            case 2: {
                GroupMessageDbUtil groupMessageDB = GroupMessageDbUtil.getInstance();
                if (groupMessageDB != null) {
                    message = groupMessageDB.getByKeyOne(startTimeId, startMsgId);
                }
                break;
            }
            case 6: {
                TopicMessageDBUtil topicMessageDB = TopicMessageDBUtil.getInstance();
                if (topicMessageDB != null) {
                    message = topicMessageDB.findByKey(startTimeId, startMsgId);
                }
                break;
            }
            default: {
                MessageDBUtil messageDB = MessageDBUtil.getInstance();
                if (messageDB != null) {
                    message = messageDB.findByKeys(startTimeId, startMsgId);
                }
                break;
            }

        }

        if (message != null) {
            trace("5.1 获取本地消息 timeID:" + message.getMsgKeyOne() + " msgID:" + message.getSMsgId2());
        } else {
            trace("5.1 没有获取到本地消息");
        }

        return message;
    }

    /**
     * 获取本地消息内容
     *
     * @return 返回完整消息数组
     */
    public final List<MessageChat> loadMessageList() {
        trace("getMessageList endTimeId->" + localEndTimeId
                + " endMsgId->" + localEndMsgId);

        // Stays empty when the store instance is null.
        List<MessageChat> msgEntityList = Collections.emptyList();
        switch (chatType) {
            case 2: {
                GroupMessageDbUtil groupMessageDB = GroupMessageDbUtil.getInstance();
                if (groupMessageDB != null) {

                    // Forward reads between the end anchor and localStartTimeId; backward reads
                    // between the start anchor and localEndTimeId, with the flag fixed to false.
                    if (isForward) {
                        msgEntityList = groupMessageDB.listOlderMessages(chatId, localStartTimeId, endTimeId, endTimeIndex,
                                endMsgIndex, size, isFirstQuery);
                    } else {
                        msgEntityList = groupMessageDB.listNewerMessages(chatId, startTimeId, startTimeIndex, startMsgIndex,
                                localEndTimeId, size, false);
                    }
                }
            }
            break;

            case 6: {
                TopicMessageDBUtil topicMessageDB = TopicMessageDBUtil.getInstance();
                if (topicMessageDB != null) {
                    if (isForward) {
                        msgEntityList = topicMessageDB.getMessagesAfter(chatId, localStartTimeId, endTimeId, endTimeIndex,
                                endMsgIndex, size, isFirstQuery);
                    } else {
                        msgEntityList = topicMessageDB.getMessagesBefore(chatId, startTimeId, startTimeIndex, startMsgIndex,
                                localEndTimeId, size, false);
                    }
                }
            }
            break;
            case 7: {
                MessageDBUtil messageDB = MessageDBUtil.getInstance();
                if (messageDB != null) {
                    // Type 7 reads by time ids only: forward between localStartTimeId and the end
                    // anchor, otherwise from localStartTimeId with no upper limit.
                    if (isForward) {
                        msgEntityList = messageDB.queryNewerType7Messages(chatId, localStartTimeId, endTimeId, size);
                    } else {
                        long endCursor = Long.MAX_VALUE;
                        msgEntityList = messageDB.queryBriefType7Messages(chatId, localStartTimeId, endCursor, size);
                    }
                }
            }
            break;
            default: {
                MessageDBUtil messageDB = MessageDBUtil.getInstance();
                if (messageDB != null) {
                    if (isForward) {
                        msgEntityList = messageDB.queryNewerMessages(chatId, localStartTimeId, endTimeId, endTimeIndex,
                                endMsgIndex, size, isFirstQuery);
                    } else {
                        msgEntityList = messageDB.queryOlderMessages(chatId, startTimeId, startTimeIndex, startMsgIndex,
                                localEndTimeId, size, false);
                    }
                }
            }
            break;
        }
        trace("5. 获取本地消息: startTimeID:" + startTimeId + " endTimeID:" + endTimeId
                + " localStartTimeID:" + localStartTimeId + " localStartMsgID:" + localStartMsgId
                + " localEndTimeID:" + localEndTimeId + " localEndMsgID:" + localEndMsgId + " costTime:" + elapsedMillis());

        // The listener gets the raw database list before conversion; this is its only call in the
        // transaction.
        listener.onHistoryLoaded(msgEntityList);
        return msgEntityList;
    }

    public final void notifyCaller(List<MessageChat> message, int transactionCode, boolean hasMoreMessages) {
        // Converts to ChatInformation only when there is a callback, and reports under this
        // transaction's id.
        if (callback != null) {
            List<ChatInformation> chatInformationList = ChatLogic.getInstance().toChatInformationList(message, true, true);
            callback.onDiffResult(getId(), transactionCode, hasMoreMessages, chatInformationList);
        }

        trace("6.通知调用方: size:" + message.size()
                + " transactionCode:" + transactionCode
                + " hasMoreMessages:" + hasMoreMessages + " costTime:" + elapsedMillis());
    }

    @Override
    public TransactionCallback getCallback() {
        return callback;
    }

    @Override
    public String getTag() {
        // TAG20 followed by the transaction id, so concurrent transactions log under separate
        // tags.
        return TAG20 + getId();
    }

    public final void trace(String msg) {
        // Every trace line is written at warning level under TAG20.
        LogUtil.w(TAG20, msg);
    }

    public final boolean isSuccessCode(int code) {
        // 200 and 210 come from the server, 2001 from a zero timeout and 2002 from preload;
        // negative and 500 codes are not success.
        boolean ret = code == 200 || code == 210 || code == 2001 || code == 2002;
        return ret;
    }

    @NonNull
    @Override
    public String toString() {

        return "MsgGetDiffTransaction{" +
                "chatID=" + chatId +
                ", chatType=" + chatType +
                ", size=" + size +
                ", msgDBID=" + msgDbId +
                ", timeout=" + timeout +
                ", isForward=" + isForward +
                ", preload=" + preload +
                "} " + super.toString();
    }
}
