package com.baidu.hi.logic;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.BaseMessageEntity;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.LinkedBlockingQueue;

import app.chat.message.CardMessage2;
import app.chat.message.BosFileMessage;
import app.chat.message.FileMessage;
import app.chat.message.ImageMessage;
import app.chat.message.VideoMessage;
import com.baidu.hi.entity.VideoEntity;
import app.chat.message.ShareActivityMessage;
import app.chat.message.VCardMessage;
import com.baidu.hi.entity.ShareInfo;
import app.db.MsgDatabaseUtil;
import menu.ActionSheetBuilder;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.msg.ChatMsgPageData;
import com.baidu.hi.common.msg.MsgSendListener;
import com.baidu.hi.common.msg.MsgSenderManager;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.group.bean.GroupApp;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import transaction.TransactionChannel;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.command.EventMessageCommand;
import com.baidu.hi.utils.ShareContentUtil;
import net.HttpResponseHandler;
import app.command.ProtocolRequest;
import app.command.MsgRequestCommand;
import app.command.TmsgRequest;
import app.command.VerifyCommand;
import app.response.SendMsgResponse;
import app.response.BaseResponse2;
import app.response.VerifyResponse;
import app.response.MessagesGetDiffResponse;
import app.command.MessagesBatchGetDiffCommand;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import app.chat.message.BaseMessage;
import app.chat.message.TextMessage;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

/**
 * The chat the user has open (its id and chat type: 2 group, 6 topic, anything else a 1v1 or
 * service chat) and the id rules for robots and special accounts. The chat screen sets the open
 * chat when it shows and clears it (id 0, type 0) when it closes; the notifier, receipts and
 * reports ask here whether a message belongs to the chat on screen.
 */
public class ChatLogic implements CommandReceiver {
    public static final String TAG = "ChatLogic";

    /**
     * Robot accounts use this id range, both ends inclusive (as ChatInformation.isRobotMsg).
     */
    public static final long ROBOT_UID_MIN = 4100000000L;
    public static final long ROBOT_UID_MAX = 4109999999L;

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    public static volatile ChatLogic instance;

    public volatile long currentChatId;
    public volatile int currentChatType;
    /** The user's tmsg_policy: whether chats with strangers may be started (saved as "tmsg_policy"). */
    /** 本次登录是否为自动重连 */
    public volatile boolean relogin;

    public volatile boolean tmsgPolicy = PreferenceUtil.getBoolean("tmsg_policy", false);

    public static ChatLogic getInstance() {
        if (instance == null) {
            synchronized (ChatLogic.class) {
                if (instance == null) {
                    instance = new ChatLogic();
                }
            }
        }
        return instance;
    }

    public static boolean isRobot(long imid) {
        return imid >= ROBOT_UID_MIN && imid <= ROBOT_UID_MAX;
    }



    /**
     * Robots and the assistant account have no friend record, so the friend cache never loads them.
     */
    public static boolean isSpecialUid(long uid) {
        return isRobot(uid) || uid == FriendLogic.UID_ASSISTANT;
    }

    public void setTmsgPolicy(boolean policy) {
        tmsgPolicy = policy;
    }

    public boolean isStrangerChatAllowed() {
        return tmsgPolicy;
    }

    public static String getRobotName(GroupApp groupApp, long robotImid) {
        return GroupApp.getRobotName(groupApp, robotImid);
    }

    /**
     * Called when a chat screen shows; (0, 0) marks that no chat is open.
     */
    public synchronized void setCurrentChat(long chatId, int chatType) {
        currentChatId = chatId;
        currentChatType = chatType;
        loadingHistory = false;
        historyAnchorId = 0L;
    }

    /** True from the list's ask for a page of older messages until another message shows at its top. */
    public volatile boolean loadingHistory;
    /** msgDbId of the message at the list's top when the last page of older messages was asked for. */
    public volatile long historyAnchorId;

    public boolean isLoadingHistory() {
        return loadingHistory;
    }

    /**
     * The list asks with the message at its top while it may load more. A page of older messages
     * is asked for once per top message: a new message at the top means the last page is in.
     */
    public boolean needsLoadMore(@Nullable ChatInformation top) {
        if (top == null || (loadingHistory && top.msgDbId == historyAnchorId)) {
            return false;
        }
        historyAnchorId = top.msgDbId;
        loadingHistory = true;
        return true;
    }

    /** Where the open chat's unread messages start. */
    public static class UnreadMessage {
        /** The read position (a server base msg id); the unread messages come after it. */
        public final long msgId;

        public UnreadMessage(long msgId) {
            this.msgId = msgId;
        }
    }

    /** The open chat's unread messages, from its conversation; null when none are unread. */
    @Nullable
    public UnreadMessage getUnreadMessage() {
        long chatId = currentChatId;
        Conversation conversation = chatId == 0L ? null
                : ConversationCache.getInstance().getConversation(chatId, currentChatType, true);
        if (conversation == null || conversation.getUnreadCount() <= 0) {
            return null;
        }
        return new UnreadMessage(conversation.getMsgReadSbmi());
    }


    public void setRelogin(boolean relogin) {
        this.relogin = relogin;
    }

    /** 非自动重连的新登录不沿用上一会话打开的聊天 */
    public void prepareAfterLogin() {
        if (!relogin) {
            resetCurrentChat();
        }
    }

    public void resetCurrentChat() {
        setCurrentChat(0L, 0);
    }

    public long getCurrentChatId() {
        return currentChatId;
    }





    public int getCurrentChatType() {
        return currentChatType;
    }



    /**
     * The open 1v1 chat's peer; 0 while a group or topic chat (or none) is open.
     */
    public long getCurrentFriendId() {
        return currentChatType == 2 || currentChatType == 6 ? 0L : currentChatId;
    }

    /**
     * The open chat as a key in the form the message keys use: group@id, topic@id or normal@id.
     */
    public String getCurrentChatKey() {
        switch (currentChatType) {
            case 2:
                return "group@" + currentChatId;
            case 6:
                return "topic@" + currentChatId;
            default:
                return "normal@" + currentChatId;
        }
    }

    /**
     * True while the chat with this id and type is the one on screen.
     */
    public boolean isChatOpen(long chatId, int chatType) {
        return chatId != 0L && currentChatId == chatId && currentChatType == chatType;
    }
    /**
     * The chat list's view of a stored message. uid is the account the message was sent or
     * received under, msgDbId the row id the store gave it. A null message gives null.
     */
    public static ChatInformation createChatInformation(long uid, long msgDbId, MessageChat message) {
        if (message == null) {
            return null;
        }
        ChatInformation info = new ChatInformation();
        info.from = uid;
        info.to = message.getPeerId();
        info.setMsgDbId(msgDbId);
        info.setMsgBody(message.getMsgBody());
        info.setAudioObject(message.getAudioObject());
        info.setFile(message.getFShareFile());
        info.setReadOrNot(message.isRead() ? 1 : 0);
        info.setOppositeUid(message.getOppositeUid());
        info.setOppositeOwner(message.getOppositeOwner());
        info.setAccount(message.getAccount());
        info.setMsgInOut(message.isInOut());
        info.setMsgType(message.getMsgType());
        info.setSystemMsgType(message.getMsgFlag());
        info.setMsgKeyOne(message.getMsgKeyOne());
        info.setMsgKeyTwo(message.getMsgKeyTwo());
        info.setMsgCtime(message.getMsgIdText());
        info.setDisplayTime(message.getDisplayTime());
        info.setRawMsg(message.getRawMsg());
        info.setDisplayMsg(message.getContent());
        info.setDisplayMsgType(message.getMsgAType());
        info.setDisplayName(message.getSenderName());
        info.setHeadURL(message.getHeadUrl());
        info.setSentStatus(message.getSentStatus());
        info.setImgInfoList(CIImgInfo.parseFromMCImgInfo(message.getImgInfos()));
        info.flag = message.flag;
        info.setBasemsgid(message.getBaseMessageId());
        info.setMsgid(message.getMessageId());
        info.setMsgid2(message.getSMsgId2());
        info.setSubId(message.getSubId());
        info.setNextSubId(message.getNextSubId());
        info.waitack = message.waitAck;
        info.setGroupAt(message.isGroupAt());
        info.setGroupAtAll(message.isGroupAtAll());
        info.setGroupAt2(message.isGroupAt2());
        info.setCutCount(message.getCutCount());
        info.fromType = message.fromType;
        info.followUsers = message.getFollowUid();
        info.taskId = message.taskId;
        info.receiptMsgUnreadCount = message.receiptUnreadCount;
        info.setShareMessage(message.getShareMessage());
        info.setBoothCardFile(message.getBoothCardFile());
        info.setTodoMessage(message.getOaTask());
        info.setAppMsg(message.getAppMsg());
        info.setAutoInEntity(message.getAutoIn());
        info.setVideoEntity(message.getVideoEntity());
        info.setMeetingEntity(message.getMeetingEntity());
        info.setMeetingSummeryShareEntity(message.getMeetingShare());
        info.setLiveEndGroupMsgEntity(message.getVideoLiveEnd());
        info.setReceiptReadNotify(message.receiptNotify);
        info.setReplyList(message.getReplyQuotes());
        info.setMsgEngine(message.engine);
        info.setKnowledgeLinkFlag(message.getKnowledgeLinkFlag());
        info.setTaskFlowFlag(message.getTaskflowFlag());
        info.setDocCoEditInvEntity(message.getDocCoEditInv());
        info.setInfoflowFileEntity(message.getInfoflowFile());
        info.setRecallTime(message.getRecallTime());
        info.setLuckyMoneyEntity(message.getLuckyMoney());
        info.setMsgReplyEntity(message.getReplyEntity());
        return info;
    }




















    /**
     * A message loaded from the store: its own row id, under the signed-in account.
     */
    public ChatInformation toChatInformation(MessageChat message, boolean incoming, boolean notify) {
        return message == null ? null
                : createChatInformation(AccountManager2.getInstance().getUserIdValue(), message.getMsgId(), message);
    }


    /**
     * Converts each message in order; messages that give no chat information are left out.
     */
    public List<ChatInformation> toChatInformationList(List<MessageChat> messages, boolean incoming, boolean notify) {
        List<ChatInformation> result = new ArrayList<>();
        if (messages == null) {
            return result;
        }
        for (MessageChat message : messages) {
            ChatInformation info = toChatInformation(message, incoming, notify);
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    public List<ChatInformation> toChatInformationList(List<MessageChat> messages, boolean incoming) {
        return toChatInformationList(messages, incoming, false);
    }



    public MessageChat toMessageChat(ChatInformation information) {
        // the stored row is the whole message; fromChatInformation copies only its ids and pictures
        long id = information.getMsgDbId();
        MessageChat stored = information.getMsgType() == 2 ? GroupMessageDbUtil.getInstance().getById(id)
                : information.getMsgType() == 6 ? TopicMessageDBUtil.getInstance().getById(id) : MessageDBUtil.getInstance().getById(id);
        return stored != null ? stored : MessageDBUtil.fromChatInformation(information);
    }
    /**
     * Stores a 1v1 message and returns its row id; -1 when there is no store (no user signed in)
     * or the insert failed.
     */
    public long saveDoubleMessage(MessageChat message) {
        MessageDBUtil dao = MessageDBUtil.getInstance();
        return dao == null ? -1L : dao.insertEntity(message);
    }

    public long saveGroupMessage(MessageChat message) {
        GroupMessageDbUtil dao = GroupMessageDbUtil.getInstance();
        return dao == null ? -1L : dao.insertEntity(message);
    }

    public long saveTopicMessage(MessageChat message) {
        TopicMessageDBUtil dao = TopicMessageDBUtil.getInstance();
        return dao == null ? -1L : dao.insertEntity(message);
    }

    /**
     * Stores the message in the table of its chat type (2 group, 6 topic, else 1v1).
     */
    public long saveMessage(MessageChat message) {
        switch (message.getMsgType()) {
            case 2:
                return saveGroupMessage(message);
            case 6:
                return saveTopicMessage(message);
            default:
                return saveDoubleMessage(message);
        }
    }



    // A new system message is stored first; its row id is what the chat list shows it under.

    /**
     * Puts a message the client makes itself (a tip, a notice, a card) into the chat: stored and
     * handed to the open chat. msgKeyOne 0 keeps the current time; text is what the chat shows.
     */
    public void sendPlainMessage(long chatId, int chatType, int msgAType, long msgKeyOne, @Nullable String body, String text) {
        boolean group = chatType == 2 || chatType == 6;
        MessageChat message = MessageChat.createPlainMessage(group ? AccountManager2.getInstance().getUserIdValue() : chatId,
                chatId, body, text, 1, chatType, 0, msgAType);
        if (msgKeyOne != 0) {
            message.setMsgKeyOne(msgKeyOne);
        }
        message.setMsgId(saveMessage(message));
        notifyMessageReceived(message);
    }

    /** A system message between two users, put into the 1v1 chat with the one who is not this user. */
    public void addSystemMessage(long fromUid, long toUid, int msgAType, long msgKeyOne, @Nullable String body, String text) {
        long peer = fromUid == AccountManager2.getInstance().getUserIdValue() ? toUid : fromUid;
        sendPlainMessage(peer, 1, msgAType, msgKeyOne, body, text);
    }

    /** Hands stored messages to the open chat's page. */
    public static void notifyMessageReceived(MessageChat message) {
        ChatMsgPageData data = new ChatMsgPageData();
        data.setReceivedList(Collections.singletonList(message), false);
        TransactionChannel.getInstance().dispatchNotify(data);
    }

    /** Writes the message's type and sent status back to its row (table by chat type). */
    public static MessageChat updateMessage(long selfId, long msgDbId, MessageChat message) {
        ContentValues values = new ContentValues();
        values.put("display_msg_type", message.getMsgAType());
        values.put("sent_status", message.getSentStatus());
        LogUtil.d(TAG, "update message " + msgDbId + " of " + selfId + ": " + updateMessageRow(message.getMsgType(), msgDbId, values));
        return message;
    }

    /** Hands an updated message (e.g. resent) to the open chat's page. */
    public static void notifyMessageUpdated(MessageChat message) {
        ChatMsgPageData data = new ChatMsgPageData();
        data.setSendList(Collections.singletonList(message));
        TransactionChannel.getInstance().dispatchNotify(data);
    }





    /**
     * A text message from the signed-in user to the chat, ready for the sender.
     */
    public BaseMessage buildTextMessage(long chatId, int chatType, String text) {
        TextMessage message = new TextMessage();
        message.setText(text);
        message.setSenderId(AccountManager2.getInstance().getUserIdValue());
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        return message;
    }


    /**
     * Hands a text message to the message sender (stored, then sent).
     */
    public void sendTextMessage(long chatId, int chatType, String text) {
        MsgSenderManager.getInstance().delete(buildTextMessage(chatId, chatType, text));
    }

    /** Longest text a message may carry, quoted text included. */
    public static final int MAX_TEXT_LENGTH = 3000;

    /** Messages waiting for the verify code the server asked for before it takes them. */
    public final LinkedBlockingQueue<ChatInformation> verifyMsgQueue = new LinkedBlockingQueue<>();

    public LinkedBlockingQueue<ChatInformation> getVerifyMsgQueue() {
        return verifyMsgQueue;
    }

    /** The verify replies whose code image is being fetched or shown, by the reply's seq. */
    public final ConcurrentHashMap<Integer, VerifyResponse> pendingVerifies = new ConcurrentHashMap<>();

    /** Keeps the reply until the user types the code its image (v_url) shows. */
    public void putVerifyResponse(VerifyResponse response) {
        if (response != null && response.seq != null) {
            pendingVerifies.put(response.seq, response);
        }
    }

    /** The pending reply whose code image was downloaded from url; null when none waits for it. */
    @Nullable
    public VerifyResponse getVerifyResponse(String url) {
        for (VerifyResponse response : pendingVerifies.values()) {
            if (TextUtils.equals(response.verifyUrl, url)) {
                return response;
            }
        }
        return null;
    }

    /** The reply the code dialog answers now: the last one taken off by getVerifyResponse(seq). */
    @Nullable
    public volatile VerifyResponse verifyParam;

    /** The pending reply the code dialog (opened with the reply's seq) answers; it is taken off. */
    @Nullable
    public VerifyResponse getVerifyResponse(int seq) {
        VerifyResponse response = pendingVerifies.remove(seq);
        if (response != null) {
            verifyParam = response;
        }
        return response;
    }

    @Nullable
    public VerifyResponse getVerifyParam() {
        return verifyParam;
    }

    /**
     * Sends a message again, now with the code the user typed for the reply (verify), through the
     * temp sender that puts the code into its request (without one it sends plainly); it goes to
     * the open chat.
     */
    public void sendVerifiedMessage(long from, ChatInformation info, @Nullable VerifyResponse verify) {
        FileMessage message = new FileMessage();
        message.setChatInfo(info);
        message.setFileTransfer(verify);
        message.setSenderId(from);
        message.setReceiverId(getCurrentChatId());
        message.setChatType(getCurrentChatType());
        MsgSenderManager.getInstance().update(message);
    }

    /**
     * Fetches the linked page and posts its card to handler (what 3: url, title, description,
     * thumbUrl, flag); what 0 while it loads, 1 when the newest request fails.
     */
    public void requestLinkCard(final String url, final int flag, final Handler handler, final AtomicInteger showCardFlag) {
        handler.sendEmptyMessage(0);
        HttpClient.getInstance().get(url, null, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                ShareContentUtil page = ShareContentUtil.getInstance();
                Bundle data = new Bundle();
                data.putString("url", url);
                data.putString("title", page.getHtmlTitle(content));
                data.putString("description", page.getDescription(content));
                data.putString("thumbUrl", page.getImageUrl(content));
                data.putInt("flag", flag);
                Message message = handler.obtainMessage(3);
                message.setData(data);
                message.sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                if (flag == showCardFlag.get() - 1) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /** Tells a public account opened from global search what the user searched for (an event, not a message). */
    public void sendSearchKey(long chatId, int chatType, String key) {
        LogUtil.d(TAG, "search key to " + chatId + " type " + chatType);
        // The event body is written unescaped, so the user's text is escaped here.
        sendPublicAccountEvent("global_search", TextUtils.htmlEncode(key), "search", "search", chatId);
    }

    /** Reports an event (menu click, visit) to a public account; sourceFrom names where it came from. */
    public void sendPublicAccountEvent(String sourceFrom, String key, String type, String source, long accountImid) {
        NetManager.getInstance().sendCommandDefault(new EventMessageCommand(sourceFrom, key, type, source,
                AccountManager2.getInstance().getUserIdValue(), accountImid));
    }

    /** Asks for a new verify code; its image is fetched when the reply arrives. */
    public void sendCommand(VerifyCommand command) {
        NetManager.getInstance().sendWithCallback(command, new CommandReceiver() {
            @Override
            public void onTimeout(@NonNull ProtocolRequest request) {
                LogUtil.w(TAG, "verify code request timed out");
            }

            @Override
            public List<String> getExpectedCommandKeys() {
                return Collections.emptyList();
            }

            @Override
            public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
                ChatLogic.this.onReceivedMessage(response, request);
            }
        });
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        LogUtil.w(TAG, "command timed out: " + command);
    }

    /**
     * A verify reply the server sends unasked (a message needing a code) is kept like an asked one;
     * the acks of sent messages (msg_request, tmsg_request) end the retry control's wait for them;
     * a page of a chat's history (batch_get_diff_msgs) goes to the loader that asked for it.
     */
    @Override
    public List<String> getExpectedCommandKeys() {
        return Arrays.asList(VerifyCommand.commandName(), MsgRequestCommand.commandName(), TmsgRequest.getTmsgKey(),
                MessagesBatchGetDiffCommand.getQueryKey());
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        if (response instanceof SendMsgResponse) {
            SendMsgResponse ack = (SendMsgResponse) response;
            if (ack.code == 200) {
                NetManager.getInstance().getRetryControl().notifySuccess(ack.seq, ack.code, ack.getUnreadInfo());
            } else {
                NetManager.getInstance().getRetryControl().notifyFailure(ack.seq, ack.code, ack.errorMsg, ack.errorMsgEn);
            }
        } else if (response instanceof VerifyResponse && !TextUtils.isEmpty(((VerifyResponse) response).verifyUrl)) {
            putVerifyResponse((VerifyResponse) response);
            LoginLogic.getInstance().requestVerifyCode(((VerifyResponse) response).verifyUrl, false);
        } else if (response instanceof MessagesGetDiffResponse) {
            TransactionChannel.getInstance().dispatchMessage(response, originCommand);
        }
    }

    /** The message table of a chat type (2 group, 6 topic, else 1v1); null when no user store is open. */
    public static MsgDatabaseUtil<MessageChat> messageDao(int chatType) {
        switch (chatType) {
            case 2:
                return GroupMessageDbUtil.getInstance();
            case 6:
                return TopicMessageDBUtil.getInstance();
            default:
                return MessageDBUtil.getInstance();
        }
    }

    public static boolean updateMessageRow(int chatType, long msgDbId, ContentValues values) {
        MsgDatabaseUtil<MessageChat> dao = messageDao(chatType);
        return dao != null && dao.updateWhereLong(values, "_id", msgDbId);
    }

    /** Writes the whole message back to its row (_id = its msgId). */
    public static boolean updateStoredMessage(MessageChat message) {
        MsgDatabaseUtil<MessageChat> dao = messageDao(message.getMsgType());
        return dao != null && dao.updateEntityById(message, message.getMsgId());
    }

    public MessageChat getMessageByDbId(long msgDbId, int chatType) {
        MsgDatabaseUtil<MessageChat> dao = messageDao(chatType);
        return dao == null ? null : dao.getById(msgDbId);
    }

    public static boolean updateMessageBody(int chatType, long msgDbId, String body) {
        ContentValues values = new ContentValues();
        values.put("msg_body", body);
        return updateMessageRow(chatType, msgDbId, values);
    }

    /**
     * Puts xml (e.g. a call record whose state changed) as the body of the chat's newest message
     * and hands it to the open chat. 1v1 and public account chats only (types 1, 4, 7).
     */
    public void updateSessionMessage(long chatId, int chatType, String xml) {
        MessageDBUtil dao = MessageDBUtil.getInstance();
        MessageChat message = dao == null ? null : dao.getNewestSentMessage(chatId, chatType);
        if (message == null) {
            LogUtil.w(TAG, "updateSessionMessage: no message in " + chatId + " type " + chatType);
            return;
        }
        message.setMsgBody(xml);
        if (updateMessageBody(message.getMsgType(), message.getMsgId(), xml)) {
            notifyMessageUpdated(message);
        }
    }

    public boolean updateDisplayName(String name, long msgDbId, int chatType) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        return updateMessageRow(chatType, msgDbId, values);
    }

    /** An audio message has been played. */
    public boolean markAudioRead(long msgDbId, int chatType) {
        ContentValues values = new ContentValues();
        values.put("read_or_not", 1);
        return updateMessageRow(chatType, msgDbId, values);
    }

    public static boolean updateSentStatus(int chatType, long msgDbId, int status) {
        ContentValues values = new ContentValues();
        values.put("sent_status", status);
        return updateMessageRow(chatType, msgDbId, values);
    }

    /** Writes the message's current send state to its row. */
    public boolean updateSentStatus(ChatInformation info) {
        return updateSentStatus(info.getMsgType(), info.getMsgDbId(), info.getSentStatus());
    }

    /** Failed (state 0), in memory and in the store. */
    public static void markSendFailed(ChatInformation info) {
        info.setSentStatus(0);
        updateSentStatus(info.getMsgType(), info.getMsgDbId(), 0);
    }

    /** Sending again (state 2). */
    public static void markSending(ChatInformation info) {
        info.setSentStatus(2);
        updateSentStatus(info.getMsgType(), info.getMsgDbId(), 2);
    }

    /** 1v1 rows go to the given store, other chat types to theirs. */
    public static void updateMsgStatus(int chatType, long msgDbId, int status, MessageDBUtil dao, long flag) {
        if (chatType == 2 || chatType == 6 || dao == null) {
            updateSentStatus(chatType, msgDbId, status);
        } else {
            ContentValues values = new ContentValues();
            values.put("sent_status", status);
            dao.updateWhereLong(values, "_id", msgDbId);
        }
    }

    // menus

    /**
     * The tail every message menu shares: translate or show original (where TranslateLogic
     * translates the message), forward (not for failed or recalled messages), multi-select and
     * delete, each offered once.
     */
    public ActionSheetBuilder fillMenu(Context context, ChatInformation chatInfo, ActionSheetBuilder builder, boolean multiImage) {
        builder.setChatInfo(chatInfo).addTranslateItem(chatInfo);
        // a menu that offers forward already (the whole-message menu's) keeps its own
        if (!chatInfo.isMsgSendFail() && !chatInfo.isRecallMsg() && !builder.ids.contains(ActionSheetBuilder.FORWARD_MSG)) {
            builder.addForward();
        }
        builder.addMultiSelect();
        if (chatInfo.isMsgDeleteAble()) {
            builder.addDelete();
        }
        return builder.build();
    }

    public ActionSheetBuilder buildTextMenu(Context context, ChatInformation chatInfo, boolean multiImage) {
        ActionSheetBuilder builder = new ActionSheetBuilder(context).addReply(chatInfo).addCopy().addSelectTextItem();
        return fillMenu(context, chatInfo, builder, multiImage);
    }

    public ActionSheetBuilder buildMarkdownMenu(Context context, ChatInformation chatInfo) {
        return fillMenu(context, chatInfo, new ActionSheetBuilder(context).addReply(chatInfo).addCopy(), false);
    }

    public ActionSheetBuilder buildCodeSegmentMenu(Context context, ChatInformation chatInfo) {
        return fillMenu(context, chatInfo, new ActionSheetBuilder(context).addCopy(), false);
    }

    // text

    /** The text quoted from a message: the selected part when given, else what the message shows. */
    public String getQuoteText(Context context, ChatInformation target, boolean forNotice, String copyText) {
        if (copyText != null && copyText.length() > 0) {
            return copyText;
        }
        String text = target.getCopyContent();
        return text != null ? text : target.getDisplayMsg();
    }

    public String getQuoteTargetName(Context context, ChatInformation target, boolean forNotice) {
        return target.getDisplayName();
    }

    public boolean isTextTooLong(Context context, String text, boolean isReply, ChatInformation replyTo) {
        int length = text == null ? 0 : text.length();
        if (isReply && replyTo != null) {
            String quote = getQuoteText(context, replyTo, false, null);
            length += quote == null ? 0 : quote.length();
        }
        return length > MAX_TEXT_LENGTH;
    }

    // forwarding

    /** Recalled, failed, audio, call-log, lucky-money and centred system messages stay where they are. */
    public int getUnforwardableCount(List<ChatInformation> messages) {
        int count = 0;
        for (ChatInformation info : messages) {
            if (info.isRecallMsg() || info.isMsgSendFail() || info.isAudio() || info.isVoipMsg()
                    || info.isLuckyMoney() || info.isCenterText()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lets the user pick chats, then sends a copy of each message to each of them and closes the
     * pick pages. withMedia also offers the targets that take files.
     */
    public void forwardMessages(SelectActivity activity, final List<ChatInformation> messages, boolean oneByOne,
                                boolean hasPublicAccount, boolean withMedia) {
        SelectParameters parameters = buildSelectParameters(activity, messages, oneByOne, hasPublicAccount, withMedia, false);
        activity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] pages, SparseArray<List<Long>> targets) {
                if (targets != null) {
                    forwardTo(messages, targets);
                }
                ShareLogic.getInstance().finishActivities(pages);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });
        IntentUtil.startShareMultiTargetSelect(activity, parameters, null);
    }

    /**
     * The pick settings of a forward of the messages from activity: withMedia also offers the
     * targets that take files, multiSelect lets several chats be picked, and with hasPublicAccount
     * (the messages may go to public accounts) picking one asks for a confirmation first.
     */
    public SelectParameters buildSelectParameters(SelectResultListener activity, List<ChatInformation> messages, boolean oneByOne,
                                                  boolean hasPublicAccount, boolean withMedia, boolean multiSelect) {
        SelectParameters parameters = new SelectParameters();
        // The target lists read these flags (0x40: apps that take files).
        parameters.setSourceId(withMedia ? 79 : 15);
        parameters.setMultiSelect(multiSelect);
        parameters.publicAccountCheck = hasPublicAccount;
        // 1: the pick is handed back to the page's callback when confirmed
        parameters.setLimit(1);
        return parameters;
    }

    public void forwardTo(List<ChatInformation> messages, SparseArray<List<Long>> targets) {
        List<BaseMessage> copies = new ArrayList<>();
        for (int i = 0; i < targets.size(); i++) {
            for (Long id : targets.valueAt(i)) {
                for (ChatInformation info : messages) {
                    copies.add(new ForwardedMessage(info, toMessageChat(info), id, targets.keyAt(i)));
                }
            }
        }
        MsgSenderManager.getInstance().sendMessages(copies);
    }

    /** Copies of the messages for one chat, then the remark (when given) as a text message. */
    public List<BaseMessage> buildForwardMessages(List<ChatInformation> messages, int chatType, long chatId, String remark) {
        List<BaseMessage> copies = new ArrayList<>();
        for (ChatInformation info : messages) {
            copies.add(new ForwardedMessage(info, toMessageChat(info), chatId, chatType));
        }
        if (!TextUtils.isEmpty(remark)) {
            copies.add(buildTextMessage(chatId, chatType, remark));
        }
        return copies;
    }

    /** A stored message sent (again) to a chat: same content, fresh ids and time. */
    public static class ForwardedMessage extends BaseMessage {
        public final ChatInformation source;
        public final MessageChat template;

        public ForwardedMessage(ChatInformation source, MessageChat template, long targetId, int targetType) {
            this.source = source;
            this.template = template;
            setSenderId(AccountManager2.getInstance().getUserIdValue());
            setReceiverId(targetId);
            setChatType(targetType);
        }

        @Override
        public ChatInformation buildChatInformation(MessageChat message, long msgDbId) {
            return createChatInformation(getSenderId(), msgDbId, message);
        }

        @Override
        public MessageChat buildPayload() {
            MessageChat copy;
            try {
                copy = (MessageChat) template.clone();
            } catch (CloneNotSupportedException e) {
                LogUtil.e(TAG, "forward copy", e);
                return null;
            }
            copy.setMsgType(getChatType());
            // the copy is mine, whoever sent the message
            copy.setInOut(true);
            if (getChatType() == 2 || getChatType() == 6) {
                copy.setOppositeOwner(getReceiverId());
            } else {
                copy.setOppositeUid(getReceiverId());
            }
            return fillCommonFields(source, copy);
        }
    }

    /**
     * Lets the user pick chats, then sends the card (e.g. a meeting invitation) to each of them and
     * closes the pick pages; listener is the page the pick starts from. A null card sends nothing.
     */
    public void sendCardToChat(Activity activity, SelectResultListener listener, @Nullable final BaseMessageEntity card) {
        if (card == null) {
            LogUtil.w(TAG, "sendCardToChat: no card");
            return;
        }
        listener.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] pages, SparseArray<List<Long>> targets) {
                if (targets != null) {
                    List<BaseMessage> messages = new ArrayList<>();
                    for (int i = 0; i < targets.size(); i++) {
                        for (Long id : targets.valueAt(i)) {
                            CardMessage2 message = new CardMessage2();
                            message.setCard(card);
                            message.setSenderId(AccountManager2.getInstance().getUserIdValue());
                            message.setReceiverId(id);
                            message.setChatType(targets.keyAt(i));
                            messages.add(message);
                        }
                    }
                    MsgSenderManager.getInstance().sendMessages(messages);
                }
                ShareLogic.getInstance().finishActivities(pages);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });
        SelectParameters parameters = new SelectParameters();
        parameters.setSourceId(15);
        IntentUtil.startShareMultiTargetSelect(activity, parameters, null);
    }

    // opening a chat at a message

    /** Opens the chat scrolled to the message (server ids msgId2 / baseMsgId). */
    public void openChatAtMessage(Context context, long chatId, int chatType, long msgId2, long baseMsgId) {
        ChatLauncher.startCloudSearchChat(context, chatId, chatType, true, msgId2, baseMsgId, false);
    }

    /** The same, for a result; from names the page it was opened from. */
    public void openChatAtMessageForResult(Activity activity, int requestCode, long chatId, int chatType,
                                           long msgId2, long baseMsgId, String from) {
        Intent intent = ChatLauncher.createChatIntent(activity, false);
        intent.putExtra("chatUserImid", chatId);
        intent.putExtra("chat_intent_type", chatType);
        intent.putExtra("is_cloud_msg_search", true);
        intent.putExtra("cloud_s_msg_id2", msgId2);
        intent.putExtra("cloud_s_base_msg_id", baseMsgId);
        intent.putExtra("chat_from", from);
        intent.putExtra("from_chat_search", true);
        activity.startActivityForResult(intent, requestCode);
    }

    // images

    /** Sends the photos to the open chat; full images go uncompressed. */
    public void sendImages(Photo[] photos) {
        List<BaseMessage> messages = new ArrayList<>();
        for (Photo photo : photos) {
            ImageMessage message = new ImageMessage();
            message.setNeedWaitingFileTransfer(true);
            message.setSourcePath(photo.photoPath);
            message.setLargeImage(photo.isFullImage);
            message.setNeedCompress(true);
            message.setSenderId(AccountManager2.getInstance().getUserIdValue());
            message.setReceiverId(getCurrentChatId());
            message.setChatType(getCurrentChatType());
            messages.add(message);
        }
        MsgSenderManager.getInstance().sendMessages(messages);
    }

    /** Sends one image (e.g. pasted) of the given size to the open chat. */
    public void sendImage(String path, int width, int height) {
        ImageMessage message = new ImageMessage();
        message.setNeedWaitingFileTransfer(true);
        message.setSourcePath(path);
        message.setThumbWidth(width);
        message.setThumbHeight(height);
        message.setNeedCompress(true);
        message.setSenderId(AccountManager2.getInstance().getUserIdValue());
        message.setReceiverId(getCurrentChatId());
        message.setChatType(getCurrentChatType());
        MsgSenderManager.getInstance().delete(message);
    }

    /** Sends the local video file at path to the open chat; its file goes up before the message. */
    public void sendVideo(String path) {
        File file = new File(path);
        VideoEntity video = new VideoEntity();
        video.originalVideoUrl = path;
        String name = file.getName();
        String extension = FileUtil2.getFileExtension(name);
        video.videoType = extension;
        video.videoName = TextUtils.isEmpty(extension) ? name : name.substring(0, Math.max(0, name.length() - extension.length() - 1));
        video.videoSize = file.length();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            video.videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            LogUtil.e(TAG, "sendVideo duration", e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil.e(TAG, "sendVideo release", e);
            }
        }
        VideoMessage message = new VideoMessage();
        message.setNeedWaitingFileTransfer(true);
        message.setVideoEntity(video);
        message.setSenderId(AccountManager2.getInstance().getUserIdValue());
        message.setReceiverId(getCurrentChatId());
        message.setChatType(getCurrentChatType());
        MsgSenderManager.getInstance().delete(message);
    }

    /** Adds up the photos' file sizes off the UI thread and posts the total (event 12398) to the picker. */
    public void calculateImagesSize(final Photo[] photos) {
        TaskExecutor.getInstance().execute(() -> {
            long total = 0;
            for (Photo photo : photos) {
                if (photo.photoPath != null) {
                    total += new File(photo.photoPath).length();
                }
            }
            UIEvent.getInstance().sendString(12398, FileUtil2.formatFileSize(total));
        });
    }

    public static String getRobotAvatarUrl(GroupApp groupApp, long robotImid) {
        if (groupApp.getRobotType() == GroupApp.PLATFORM_ROBOT) {
            return groupApp.getLogo();
        }
        if (groupApp.getRobotType() == GroupApp.CUSTOMIZE_ROBOT && groupApp.getRobots() != null) {
            for (GroupApp.Robots robots : groupApp.getRobots()) {
                if (robots.getRobotImid() == robotImid) {
                    return robots.getLogo();
                }
            }
        }
        return null;
    }

    /** A chat id that names a public account this client knows. */
    public static boolean isPublicAccount(long imid) {
        return PublicAccountLogic.getInstance().getCachedAccountByImid(imid) != null;
    }

    /** A file message per path, then the remark (when there is one) as a text message. */
    public List<BaseMessage> buildFileMessages(List<String> paths, List<String> names, long chatId, int chatType, String remark) {
        List<BaseMessage> messages = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // a file goes up to the file store first (FileMessage is the plain text message)
            BosFileMessage message = new BosFileMessage();
            message.setNeedWaitingFileTransfer(true);
            message.setFilePath(paths.get(i));
            message.setFileName(names != null && i < names.size() ? names.get(i) : null);
            message.setSenderId(AccountManager2.getInstance().getUserIdValue());
            message.setReceiverId(chatId);
            message.setChatType(chatType);
            messages.add(message);
        }
        if (remark != null && !remark.trim().isEmpty()) {
            messages.add(buildTextMessage(chatId, chatType, remark));
        }
        return messages;
    }

    public void sendFiles(List<String> paths, long chatId, int chatType) {
        MsgSenderManager.getInstance().sendMessages(buildFileMessages(paths, null, chatId, chatType, null));
    }

    public void sendFileMessages(List<String> paths, long chatId, int chatType, String remark) {
        MsgSenderManager.getInstance().sendMessages(buildFileMessages(paths, null, chatId, chatType, remark));
    }

    /** An image message per shared image (its local copy), each followed by its text when it has one. */
    public List<BaseMessage> buildImageMessages(List<ShareMessage> shares, long chatId, int chatType) {
        List<BaseMessage> messages = new ArrayList<>();
        for (ShareMessage share : shares) {
            ImageMessage message = new ImageMessage();
            message.setNeedWaitingFileTransfer(true);
            message.setSourcePath(share.contentUrl);
            message.setNeedCompress(true);
            message.setSenderId(AccountManager2.getInstance().getUserIdValue());
            message.setReceiverId(chatId);
            message.setChatType(chatType);
            messages.add(message);
            if (share.additionalText != null && !share.additionalText.trim().isEmpty()) {
                messages.add(buildTextMessage(chatId, chatType, share.additionalText));
            }
        }
        return messages;
    }

    public void sendImageMessages(List<ShareMessage> shares, long chatId, int chatType) {
        MsgSenderManager.getInstance().sendMessages(buildImageMessages(shares, chatId, chatType));
    }

    /** A contact card (vCard) message to the chat. */
    public BaseMessage buildVCardMessage(ShareInfo card, int chatType, long chatId) {
        VCardMessage message = new VCardMessage();
        message.setShareInfo(card);
        message.setSenderId(AccountManager2.getInstance().getUserIdValue());
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        return message;
    }

    public void sendVCardMessage(ShareInfo card, int chatType, long chatId) {
        MsgSenderManager.getInstance().delete(buildVCardMessage(card, chatType, chatId));
    }

    /** A shared page or card as a share message to the chat. */
    public List<BaseMessage> buildShareCardMessages(ShareMessage share, int chatType, long chatId) {
        ShareActivityMessage message = new ShareActivityMessage();
        message.setShareMessage(share);
        message.setSenderId(AccountManager2.getInstance().getUserIdValue());
        message.setReceiverId(chatId);
        message.setChatType(chatType);
        List<BaseMessage> messages = new ArrayList<>();
        messages.add(message);
        return messages;
    }

    public void sendShareCardMessage(ShareMessage share, int chatType, long chatId) {
        MsgSenderManager.getInstance().sendMessages(buildShareCardMessages(share, chatType, chatId));
    }

    /**
     * Sends a message already stored (e.g. after its upload) to the chat: the stored row is
     * refreshed and sent through the retry sender (friendChat: a 1v1 chat with a friend, logged).
     * A listener, when given, hears the result.
     */
    public void sendMessage(long from, ChatInformation info, long to, int chatType, boolean friendChat,
                            @Nullable MsgSendListener listener) {
        LogUtil.d(TAG, "send stored message " + info.getMsgDbId() + " to " + to + " type " + chatType + " friend " + friendChat);
        ForwardedMessage message = new ForwardedMessage(info, toMessageChat(info), to, chatType);
        message.setSenderId(from);
        message.setChatInfo(info);
        if (listener != null) {
            MsgSenderManager.getInstance().setListener(listener);
        }
        MsgSenderManager.getInstance().add(message);
    }
}
