/*
 * Base for outgoing chat messages. Each subclass turns its own fields into a MessageChat payload
 * in buildPayload and wraps a payload into a ChatInformation in buildChatInformation. This class
 * holds the shared routing data (sender, receiver, chat type, flags), the send-timing stamps and
 * the delivery state. fillCommonFields stamps a payload with a sent status, a flag, a display time
 * and ids derived from the server clock. compareTo orders messages by the key on their
 * ChatInformation. Timing works in pairs: a mark call records a start, and the matching compute
 * call measures from it.
 */
package app.chat.message;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.Utils;

import cache.MessageIdPair;
import app.response.VerifyResponse;

/**
 * 所有消息基类
 * 通过{@link #buildChatInformation(MessageChat, long)},{@link #buildPayload()} 分别构造ChatInfo及Payload对象
 */

public abstract class BaseMessage implements Comparable<BaseMessage> {

    //发送相关时间信息
    public long startTime;//消息开始发送时间
    /**
     * Total elapsed milliseconds, filled by computeDuration from startTime.
     */
    public long duration;//消息发送花费时间
    public long uploadStart;//上传开始时间
    public long uploadDuration;//上传文件花费时间
    public long sendStart;//发送开始时间
    public long sendDuration;//发送消息花费时间

    public long senderId;//发送者id
    public long receiverId;//接受者Id
    /**
     * Subclasses choose their payload builders by this value, branching on 2, 6, 7 and everything
     * else. isResendable also tests 2, 6 and 7.
     */
    public int chatType;//会话类型
    /**
     * Bit field. isFlag3Set reads bit 3, and MultiImageMessage copies the whole value onto its
     * payload when that bit is set.
     */
    public long flags;//消息标识

    public int sequence;
    public String msgKey;

    public boolean isReady;//消息是否准备就绪
    public boolean isReceipt;//是否需要已读回执

    /**
     * Read by compareTo and by subclasses: ImageMessage reads it after compression, and
     * InfoflowFileMessage reads it for type 7. It must be set through setChatInfo before those
     * run.
     */
    public ChatInformation chatInfo;
    public VerifyResponse fileTransfer;
    public MessageChat payload;
    /**
     * When true, fillCommonFields gives the payload sent status 5 instead of 4.
     */
    public boolean isNeedWaitingFileTransfer;//是否需要等待文件传输完成
    /**
     * A new message starts at 1; only setStatus changes it.
     */
    public int status = 1;//消息当前状态

    /**
     * 从模板复制生成DB记录所需的公共字段到目标消息对象
     *
     * @param chatInformation 模板
     * @param target          需要加工的对象
     */
    public MessageChat fillCommonFields(ChatInformation chatInformation, MessageChat target) {
        // Two clocks are used: Beijing wall time for the displayed text, and server time for every
        // id, so keys follow the server's clock.
        long currentTime = DateUtil2.getBeijingTimeMillis();
        long timeStamp = ServerTimeSync.getInstance().getServerTime();
        MessageIdPair pair = MessageLogic.getInstance().createPacketHeader(timeStamp);
        if (isNeedWaitingFileTransfer) {
            target.setSentStatus(5);
        } else {
            target.setSentStatus(4);
        }
        target.flag = chatInformation.flag;
        // Reads the reply flag from the flag copied on the line above, so that copy must come
        // first. The receipt unread count is copied only when the flag is set.
        if (target.isReplyFlagSet()) {
            target.receiptUnreadCount = chatInformation.receiptMsgUnreadCount;
        }
        target.setDisplayTime(DateUtil2.formatMillis(currentTime, "yyyy-MM-dd HH:mm:ss"));
        target.setMsgIdText(String.valueOf(timeStamp));
        // Shifting left by 20 bits multiplies by 1,048,576 and leaves the low 20 bits zero. For
        // example, timeStamp 1000 gives key 1,048,576,000.
        target.setMsgKeyOne(timeStamp << 20);
        // Both the base id and the message id come from the one header pair built from the same
        // timeStamp.
        target.setBaseMessageId(pair.getBaseMessageId());
        target.setMessageId(pair.getMessageId());
        return target;
    }

    /**
     * 判断消息是否可以重发
     */
    public boolean isResendable() {
        // A temporary session: chat types 7, 6 and 2 never are; others are when the receiver is a
        // stranger. Its messages are sent only after the security verify (VerifyCodeTmpSession).
        return chatType != 7
                && chatType != 6
                && chatType != 2
                && FriendLogic.getInstance().isStrangeFriend(getReceiverId());
    }

    @Override
    public int compareTo(@NonNull BaseMessage another) {
        // A message with no ChatInformation, on either side, compares equal to any other message.
        if (getChatInfo() == null || another.getChatInfo() == null) {
            return 0;
        }
        // Otherwise the order follows the msgKeyOne on each ChatInformation, which is the key
        // fillCommonFields derives from server time.
        return Utils.compareLongs(getChatInfo().getMsgKeyOne(), another.getChatInfo().getMsgKeyOne());
    }

    @Override
    public String toString() {
        return "BaseMessage{" +
                "senderId=" + senderId +
                ", receiverId=" + receiverId +
                ", chatType=" + chatType +
                ", isReceipt=" + isReceipt +
                ", isNeedWaitingFileTransfer=" + isNeedWaitingFileTransfer +
                '}';
    }

    /**
     * 用于标记开始发送时间
     */
    public void markStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * 用于标记上传文件开始时间
     */
    public void markUploadStart() {
        this.uploadStart = System.currentTimeMillis();
    }

    /**
     * 用于标记发送消息开始时间
     */
    public void markSendStart() {
        this.sendStart = System.currentTimeMillis();
    }

    /**
     * 用于上传文件完成后，计算上传文件花费时间
     */
    public void computeUploadDuration() {
        // Uses System.currentTimeMillis. If markUploadStart was never called, uploadStart is 0 and
        // the result is the whole epoch time.
        this.uploadDuration = System.currentTimeMillis() - this.uploadStart;
    }

    /**
     * 用于发送消息完成后，计算发送消息花费时间
     */
    public void computeSendDuration() {
        // The same applies here: without markSendStart, sendStart is 0 and the result is the whole
        // epoch time.
        this.sendDuration = System.currentTimeMillis() - this.sendStart;
    }

    /**
     * 用于发送消息完成后，计算总花费时间
     */
    public void computeDuration() {
        // Measures from startTime, which markStartTime must have set earlier.
        this.duration = System.currentTimeMillis() - startTime;
    }


    /**
     * 根据payload构造ChatInformation对象
     *
     * @param message   消息对象
     * @param timeStamp 消息key
     */
    public abstract ChatInformation buildChatInformation(MessageChat message, long timeStamp);

    /**
     * 通过对应不同的单聊群聊等形成不同的消息实体。
     */
    public abstract MessageChat buildPayload();

    /**
     * 消息优先级，默认为0
     */
    public int getPriority() {
        // No message type here overrides this, so all of them share priority 0.
        return 0;
    }

    /**
     * 判断消息flag的第3位是否置位
     */
    public boolean isFlag3Set() {
        // Shifts bit 3 down and masks it. Flags 10 (binary 1010) gives 1 and returns true; flags 7
        // (binary 0111) gives 0 and returns false.
        return ((flags >> 3) & 1L) == 1L;
    }

    /**
     * 获取消息花费时间
     */
    public long getDuration() {
        return duration;
    }


    public ChatInformation getChatInfo() {
        return chatInfo;
    }

    public MessageChat getPayload() {
        return payload;
    }

    public int getStatus() {
        return status;
    }

    public long getUploadDuration() {
        return uploadDuration;
    }

    public long getSendDuration() {
        return sendDuration;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public void setReceipt(boolean receipt) {
        isReceipt = receipt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public long getFlags() {
        return flags;
    }


    public void setPayload(MessageChat payload) {
        this.payload = payload;
    }

    public void setFileTransfer(VerifyResponse fileTransfer) {
        this.fileTransfer = fileTransfer;
    }

    public VerifyResponse getFileTransfer() {
        return fileTransfer;
    }


    public void setNeedWaitingFileTransfer(boolean needWaitingFileTransfer) {
        isNeedWaitingFileTransfer = needWaitingFileTransfer;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatInfo(ChatInformation chatInfo) {
        this.chatInfo = chatInfo;
    }


    public boolean isReceipt() {
        return isReceipt;
    }

    public boolean isReady() {
        return isReady;
    }

    public long getReceiptFlag() {
        // Returns 2 when a read receipt is wanted, otherwise 0.
        return isReceipt() ? 2 : 0;
    }

    public boolean isNeedWaitingFileTransfer() {
        return isNeedWaitingFileTransfer;
    }
}
