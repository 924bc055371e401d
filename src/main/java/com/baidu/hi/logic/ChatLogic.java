package com.baidu.hi.logic;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.msg.MsgSenderManager;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.group.bean.GroupApp;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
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
public class ChatLogic {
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
        info.to = message.getChatId();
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
        info.followUsers = message.getFollowUsers();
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
        return MessageDBUtil.fromChatInformation(information);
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
}
