/*
 * Builds a request for the range of messages in one chat that lies between a start and an end
 * position, each given as a time id plus a message id. Each constructor keeps its parameters in
 * public final fields. It also copies them into a PendingMessage, together with the account's
 * device MD5 and the saved message preference. It then hands a MessagesBatchGetDiffCommand built
 * from that PendingMessage to setTimeout, inherited from TimeoutHolder. The two constructors
 * differ only in that the first also puts an unread count into seqB.
 */
package com.baidu.hi.common.msg;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.PendingMessage;

import account2.AccountManager2;
import app.command.MessagesBatchGetDiffCommand;
import app.request.TimeoutHolder;

/**
 * 获取离线补偿消息
 * class MsgGetDiffRequest
 *
 */
public class MsgGetDiffRequest extends TimeoutHolder {

    private static final String LOG_TAG = "MsgGetDiffRequest";

    public final long chatId;

    public final int chatType;

    public final int isForward; // 拉取消息方向

    public final long startTimeId; //拉取起始时间

    public final long startMsgId; //拉取起始ID

    public final long endTimeId; //拉取结束时间

    public final long endMsgId; // 拉取结束ID

    public final int size;  //每次拉取包大小

    /**
     * unreadCount is not kept in a field and does not appear in toString; it reaches the command
     * only through pendingMessage.seqB.
     */
    public MsgGetDiffRequest(long chatId, int chatType, long unreadCount,
                             int isForward, long startTimeId, long startMsgId,
                             long endTimeId, long endMsgId, int size) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.isForward = isForward;
        this.startTimeId = startTimeId;
        this.startMsgId = startMsgId;
        this.endTimeId = endTimeId;
        this.endMsgId = endMsgId;
        this.size = size;

        final PendingMessage pendingMessage = new PendingMessage();

        pendingMessage.seqA = chatId;
        pendingMessage.type = chatType;
        pendingMessage.timeA = startTimeId;
        pendingMessage.seqC = startMsgId;
        pendingMessage.timeB = endTimeId;
        pendingMessage.seqD = endMsgId;
        pendingMessage.code = size;
        // Both text fields are filled at construction time, so the device MD5 and the preference
        // are those of the account active when the request is created.
        pendingMessage.textB = AccountManager2.getInstance().getDeviceMd5();
        pendingMessage.textA = getSavedPreference();
        // This is the only difference from the other constructor, which leaves seqB at whatever
        // value a new PendingMessage holds.
        pendingMessage.seqB = unreadCount;

        // The command gets -1 and false as fixed extra arguments; only isForward varies with the
        // caller.
        setTimeout(new MessagesBatchGetDiffCommand(pendingMessage, -1, isForward, false));
    }

    /**
     * Same mapping as the constructor above, for callers that have no unread count to pass.
     */
    public MsgGetDiffRequest(final long chatId, final int chatType, final int isForward, final long startTimeId,
                             final long startMsgId, final long endTimeId, final long endMsgId, final int size) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.isForward = isForward;
        this.startTimeId = startTimeId;
        this.startMsgId = startMsgId;
        this.endTimeId = endTimeId;
        this.endMsgId = endMsgId;
        this.size = size;

        final PendingMessage pendingMessage = new PendingMessage();
        pendingMessage.seqA = chatId;
        pendingMessage.type = chatType;
        pendingMessage.timeA = startTimeId;
        pendingMessage.seqC = startMsgId;
        pendingMessage.timeB = endTimeId;
        pendingMessage.seqD = endMsgId;
        pendingMessage.code = size;
        pendingMessage.textB = AccountManager2.getInstance().getDeviceMd5();
        pendingMessage.textA = getSavedPreference();
        setTimeout(new MessagesBatchGetDiffCommand(pendingMessage, -1, isForward, false));
    }

    /**
     * Reads the message preference only when a user is logged in and HiApplication.context is set;
     * in every other case, and when the stored value is null, it returns "", so textA is never
     * null.
     */
    @NonNull
    private String getSavedPreference() {
        String preference = null;
        if (null != AccountManager2.getInstance().getNowUser() && null != HiApplication.context) {
            preference = PreferenceUtil.getMessagePreference();
        }
        if (null == preference) {
            preference = "";
        }
        return preference;
    }

    @Override
    public String getTag() {
        return LOG_TAG;
    }

    /**
     * Prints the eight stored fields under their own labels, followed by the TimeoutHolder part
     * from super.toString().
     */
    @NonNull
    @Override
    public String toString() {
        return "MsgGetDiffRequest{" +
                "chatID=" + chatId +
                ", chatType=" + chatType +
                ", isForward=" + isForward +
                ", startTimeID=" + startTimeId +
                ", startMsgID=" + startMsgId +
                ", endTimeID=" + endTimeId +
                ", endMsgID=" + endMsgId +
                ", size=" + size +
                "} " + super.toString();
    }
}
