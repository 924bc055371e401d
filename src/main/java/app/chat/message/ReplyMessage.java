/*
 * Reply message. When targetMessage is set, buildPayload turns it into an ElriLorObject quote
 * holding the quoted text, the target name, the ids and any images, and appends it to replyQuotes.
 * It then builds the reply payload from the normalized replyText and the quote list. The builder
 * and flag depend on the chat type and the receipt request, and the ready state is copied onto the
 * payload. buildChatInformation wraps the finished payload into the sender's record. context is
 * passed to ChatLogic to render the quote text and the target name.
 */
package app.chat.message;

import android.content.Context;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ElriLorObject;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.CommonUtil;

import account2.AccountManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复消息
 */

public class ReplyMessage extends BaseMessage {

    /**
     * Passed to ChatLogic for the quote text and the target name; the no-argument constructor
     * leaves it null.
     */
    public Context context;
    public ChatInformation targetMessage;
    public String replyText;
    /**
     * Quotes sent with the reply; addElriLor creates the list lazily, so it is null until the
     * first quote is added.
     */
    public List<ElriLorObject> replyQuotes;
    /**
     * Passed to getQuoteText together with the target message when the quoted body is built.
     */
    public String copyText;

    public ReplyMessage() {
        super();
    }

    public ReplyMessage(Context c) {
        super();
        context = c;
    }

    /**
     * Appends a quote, creating the list on first use; duplicates are not filtered.
     */
    public void addElriLor(ElriLorObject elriLorObject) {
        if (replyQuotes == null) {
            replyQuotes = new ArrayList<>();
        }
        replyQuotes.add(elriLorObject);
    }

    /**
     * All branches make the same call, so the chat type does not change the record.
     */
    @Override
    public ChatInformation buildChatInformation(MessageChat messageChat, long sendTime) {
        long uid = getSenderId();

        int chatType = getChatType();
        switch (chatType) {
            case 2:
                return ChatLogic.createChatInformation(uid, sendTime, messageChat);
            case 6:
                return ChatLogic.createChatInformation(uid, sendTime, messageChat);
            default:
                return ChatLogic.createChatInformation(uid, sendTime, messageChat);
        }
    }

    @Override
    public MessageChat buildPayload() {
        long uid = getSenderId();
        long otherId = getReceiverId();
        int chatType = getChatType();
        // Each call with a target appends a new quote and never clears the list, so two calls
        // leave two quotes; without a target only the existing replyQuotes are sent, which may be
        // null.
        if (targetMessage != null) {
            // 原文
            String msgBody = ChatLogic.getInstance().getQuoteText(context, targetMessage, false, copyText);
            long replyImid;
            // Group or topic targets are attributed to their opposite uid. In a one-to-one chat,
            // an outgoing target is attributed to the current user, or 0 when there is none, and
            // an incoming one to the other side.
            if (targetMessage.isGroupOrTopicChat()) {
                replyImid = targetMessage.getOppositeUid();
            } else {
                User user = AccountManager2.getInstance().getCurrentUser();
                if (targetMessage.isMsgInOut()) {
                    replyImid = user == null ? 0 : user.imid;
                } else {
                    replyImid = targetMessage.getOppositeUid();
                }
            }
            // 目标对象的名字
            String objName = ChatLogic.getInstance().getQuoteTargetName(context, targetMessage, false);
            // Both message ids of the target are copied, along with its chat id and message type,
            // so the quote carries the target's identifiers.
            long sMsgIdOne = targetMessage.getMsgKeyOne();
            long sMsgIdTwo = targetMessage.getMsgid2();

            ElriLorObject elriLorObject = new ElriLorObject();
            elriLorObject.msgBody = msgBody;
            elriLorObject.replyTarget = objName;
            elriLorObject.replyImid = replyImid;
            elriLorObject.sBasementId = sMsgIdOne;
            elriLorObject.sMsgId2 = sMsgIdTwo;
            elriLorObject.chatId = targetMessage.getChatId();
            elriLorObject.chatType = targetMessage.getMsgType();

            // Images are attached only when the target has an image list and is one of the
            // image-bearing kinds checked here.
            if (targetMessage.getImgInfoList() != null && (targetMessage.isImageMsg() || targetMessage.isImgTextMsg() ||
                    targetMessage.isExpression() || targetMessage.isRemoteExpressionMsg() ||
                    targetMessage.isShareInfoImage())) {
                // 图片相关（原图、转发的图片、混合消息的图片、e&emoji消息）
                elriLorObject.setImgInfoList((ArrayList) targetMessage.getImgInfoList());
            }

            addElriLor(elriLorObject);
        }

        MessageChat messageChat;
        boolean receiptFlag = isReceipt();
        // In every branch the flag is 36, or 56 when a receipt is requested; only the builder and
        // the type argument differ. Type 7 and every other value use createGroupReplyMessage, with
        // any other value sent as 1.
        switch (chatType) {
            case 2:
                int flag = 36;
                if (receiptFlag) {
                    flag = 56;
                }

                messageChat = MessageChat.createTopicMessageWithReply(uid, otherId, CommonUtil.normalize(replyText), 4,
                        2, 0, flag, 0, replyQuotes, getReceiptFlag(), getPriority());
                break;
            case 6:
                int flag2 = 36;
                if (receiptFlag) {
                    flag2 = 56;
                }

                messageChat = MessageChat.makeSendGroupMessageWithReply(uid, otherId, CommonUtil.normalize(replyText), 4,
                        6, 0, flag2, 0, replyQuotes, getReceiptFlag(), getPriority());
                break;
            case 7:
                int flag3 = 36;
                if (receiptFlag) {
                    flag3 = 56;
                }

                messageChat = MessageChat.createGroupReplyMessage(uid, otherId, CommonUtil.normalize(replyText), 4,
                        7, 0, flag3, 0, replyQuotes, getReceiptFlag(), getPriority());
                break;
            default:
                int flag4 = 36;
                if (receiptFlag) {
                    flag4 = 56;
                }

                messageChat = MessageChat.createGroupReplyMessage(uid, otherId, CommonUtil.normalize(replyText), 4,
                        1, 0, flag4, 0, replyQuotes, getReceiptFlag(), getPriority());
                break;
        }

        // Only a true ready state is copied onto the payload.
        if (isReady()) {
            messageChat.setReady(true);
        }

        return messageChat;
    }

    public String getCopyText() {
        return copyText;
    }

    public List<ElriLorObject> getReplyQuotes() {
        return replyQuotes;
    }

    public String getReplyText() {
        return replyText;
    }

    public ChatInformation getTargetMessage() {
        return targetMessage;
    }

    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public void setTargetMessage(ChatInformation targetMessage) {
        this.targetMessage = targetMessage;
    }

    @Override
    public String toString() {
        return "ReplyMessage{" +
                "context=" + context +
                ", targetMsgObj=" + targetMessage +
                ", replyMsg='" + replyText + '\'' +
                ", replyList=" + replyQuotes +
                ", copyText='" + copyText + '\'' +
                '}';
    }
}
