/*
 * Filters message pages from the transaction channel down to the chat set by setTarget and passes
 * them to a MsgReceiveView, either at once or, while paused, through two pending lists.
 * handleMsgPage picks a filter from the page's send and receive modes. It routes target messages
 * to showOrQueueReceived, showOrQueueSent or queueLostMsgs, and qualifying messages of other chats
 * to showOtherReceived. The pending lists and the paused flag are guarded by a lock on the
 * MsgReceiver class object, shared by every instance, and resumeMsgReceive drains them. Until
 * setTarget runs, the target is id 0 and type 0, which isForTarget never matches.
 */
package com.baidu.hi.common.msg;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import transaction.TransactionChannel;

/**
 * 消息接收器,负责AIO/聊天会话的消息同步接收
 */
public class MsgReceiver implements MsgReceiveControl, MsgReceiveHandler {
    public static final String TAG = "MsgReceive";

    /**
     * 消息接收消息的回调
     */
    public final MsgReceiveView callback;
    /**
     * 收发是否停止
     */
    public final AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * 停止更新时收到的消息队列 对应 会话级别
     */
    public final List<ChatInformation> pendingMyMsgs = new ArrayList<>();

    /**
     * Holds sent messages while paused; showOrQueueSent fills it and resumeMsgReceive empties it,
     * mirroring pendingMyMsgs for received ones.
     */
    public final List<ChatInformation> pendingSendMsgs = new ArrayList<>();

    // 以下为独立AIO接收消息所必须得参数
    public long targetId;
    public int targetType;


    public MsgReceiver(MsgReceiveView callback) {
        this.callback = callback;
    }

    @Override
    public void setTarget(long targetId, int targetType) {
        this.targetId = targetId;
        this.targetType = targetType;
    }

    /**
     * 判断消息是否指向当前会话target
     *
     * @return 是否指向当前会话target
     */
    public final boolean isForTarget(ChatInformation info) {
        // Types 1 and 4 match each other and compare the target with the opposite uid. Types 2 and
        // 6 need an exact type match and compare with the opposite owner. Type 7 needs an exact
        // type and compares the opposite uid, and any other type never matches. For example, with
        // target 42 and type 4, a type-1 message whose opposite uid is 42 matches, while a type-2
        // message with owner 42 does not.
        switch (info.getMsgType()) {
            case 1:
            case 4:
                return (targetType == 1 ||
                        targetType == 4)
                        && targetId == info.getOppositeUid();
            case 2:
                return targetType == info.getMsgType()
                        && targetId == info.getOppositeOwner();
            case 6:
                return targetType == info.getMsgType() && targetId == info.getOppositeOwner();
            case 7:
                return targetType == info.getMsgType() && targetId == info.getOppositeUid();
            default:
                return false;
        }
    }

    /**
     * Unlike showOrQueueReceived, this queues even when not paused, so the messages stay in
     * pendingMyMsgs until the next resumeMsgReceive shows them.
     */
    public final void queueLostMsgs(@NonNull List<ChatInformation> data) {
        if (callback == null || data.isEmpty()) {
            return;
        }
        synchronized (MsgReceiver.class) {
            pendingMyMsgs.addAll(data);
            LogUtil.w(TAG, "notifyLostMsgs: add into myMsgPendingList " + pendingMyMsgs.size());
        }
    }

    public final void showOrQueueReceived(@NonNull List<ChatInformation> data) {
        if (callback == null || data.isEmpty()) {
            return;
        }
        synchronized (MsgReceiver.class) {
            // The pause check and the enqueue happen under one lock, so a concurrent resume cannot
            // drain the list between them and leave the new messages stranded.
            if (paused.get()) {
                pendingMyMsgs.addAll(data);
                LogUtil.w(TAG, "add into myMsgPendingList " + pendingMyMsgs.size());
                return;
            }
        }
        // The callback runs outside the lock, so the view is never called while the lock is held.
        // A null callback or an empty list returns early, and that data is dropped, not queued.
        callback.showAndReceiveChatInformationList(data);
    }

    public final void showOtherReceived(@NonNull List<ChatInformation> data) {
        if (data.isEmpty()) {
            return;
        }
        // Only the first element decides the route: its type and opponent are used for the whole
        // list, so a mixed list is reported under the first message's chat.
        ChatInformation info = data.get(0);
        if (info == null) {
            return;
        }
        boolean recvFlag;
        long opponentId;
        int msgType;
        switch (info.msgType) {
            case 2:
            case 6:
                recvFlag = false;
                final Group group = GroupLogic.getInstance().getGroup(info.oppositeOwner);
                if (group != null) {
                    // For group and topic messages, recvFlag is true only when the group is known
                    // locally and its role is 2, 3, 4 or 5; otherwise it stays false.
                    int type = GroupLogic.getGroupRole(group.id);
                    recvFlag = type == 3
                            || type == 4
                            || type == 2
                            || type == 5;
                }
                opponentId = info.getOppositeOwner();
                break;
            default:
                opponentId = info.oppositeUid;
                recvFlag = false;
                break;
        }
        msgType = info.msgType;
        if (callback != null) {
            callback.showAndReceiveOtherChatInformationList(recvFlag, data, msgType, opponentId);
        }
    }

    public final void showOrQueueSent(@NonNull List<ChatInformation> data) {
        if (callback == null || data.isEmpty()) {
            return;
        }
        synchronized (MsgReceiver.class) {
            if (paused.get()) {
                pendingSendMsgs.addAll(data);
                LogUtil.w(TAG, "add into sendMsgPendingList " + pendingSendMsgs.size());
                return;
            }
        }
        callback.showAndSendChatInformationList(data);
    }

    @Override
    public void handleMsgPage(ChatMsgPageData chatMsgPageList) {
        if (chatMsgPageList == null || chatMsgPageList.isEmpty()) {
            return;
        }
        // With send mode SYNC_ALL, the receive mode chooses one of four filters. With send mode
        // SYNC_TYPE_2, target messages go to the sent path. Any other send mode drops the page.
        if (chatMsgPageList.getSendMode() == ChatMsgPageData.SYNC_ALL) {
            int syncMode = chatMsgPageList.getReceiveMode();
            switch (syncMode) {
                case ChatMsgPageData.SYNC_ALL:
                    // 消息同步本端
                    List<ChatInformation> syncMsgs = new ArrayList<>();
                    List<ChatInformation> otherMsgs = new ArrayList<>();
                    for (ChatInformation info : chatMsgPageList.getReceivedList()) {
                        // Messages flagged as incremental sync are skipped in this mode only; the
                        // other modes do not check the flag.
                        if (info != null && !info.isIncreSync()) {
                            if (isForTarget(info)) {
                                info.preprocessLink(HiApplication.context);
                                syncMsgs.add(info);
                            } else if (info.getSystemMsgType() == Integer.parseInt("0")) {
                                info.preprocessLink(HiApplication.context);
                                otherMsgs.add(info);
                            }
                        }
                    }
                    showOrQueueReceived(syncMsgs);
                    showOtherReceived(otherMsgs);
                    break;
                case ChatMsgPageData.SYNC_TYPE_2:
                    // 消息同步本端
                    List<ChatInformation> sync2Msgs = new ArrayList<>();
                    for (ChatInformation info : chatMsgPageList.getReceivedList()) {
                        if (info != null
                                && info.getMsgType() == 2
                                && isForTarget(info)) {
                            info.preprocessLink(HiApplication.context);
                            sync2Msgs.add(info);
                        }
                    }
                    showOrQueueReceived(sync2Msgs);
                    break;
                case ChatMsgPageData.SYNC_TYPE_3:
                    // 只显示AIO
                    List<ChatInformation> sync3Msgs = new ArrayList<>();
                    for (ChatInformation info : chatMsgPageList.getReceivedList()) {
                        if (info != null
                                && info.getMsgType() == 6
                                && isForTarget(info)) {
                            info.preprocessLink(HiApplication.context);
                            sync3Msgs.add(info);
                        }
                    }
                    showOrQueueReceived(sync3Msgs);
                    break;
                case ChatMsgPageData.SYNC_TYPE_4:
                    // 只显示AIO
                    List<ChatInformation> sync4Msgs = new ArrayList<>();
                    List<ChatInformation> showMinds = new ArrayList<>();
                    for (ChatInformation info : chatMsgPageList.getReceivedList()) {
                        if (info != null) {
                            if (isForTarget(info)) {
                                info.preprocessLink(HiApplication.context);
                                sync4Msgs.add(info);
                            } else if (info.getSystemMsgType() == Integer.parseInt("0")) {
                                info.preprocessLink(HiApplication.context);
                                showMinds.add(info);
                            }
                        }
                    }
                    // In this mode, target messages are queued instead of shown, so they appear
                    // only on the next resumeMsgReceive.
                    queueLostMsgs(sync4Msgs);
                    showOtherReceived(showMinds);
                    break;
                default:
                    break;
            }
        } else if (chatMsgPageList.getSendMode() == ChatMsgPageData.SYNC_TYPE_2) {
            // 只更新AIO发送
            List<ChatInformation> data = new ArrayList<>();
            // Synced sent messages are filtered only by target, with no type or system-type check,
            // and then pass through the pause-aware sent path.
            for (ChatInformation info : chatMsgPageList.getReceivedList()) {
                if (info != null && isForTarget(info)) {
                    info.preprocessLink(HiApplication.context);
                    data.add(info);
                }
            }
            showOrQueueSent(data);
        }
    }

    @Override
    public void handleNeedDelete(List<ChatInformation> info) {
        // Deletions bypass the pause and the queue: target messages are reported at once, and an
        // empty result makes no call.
        if (callback == null || info == null || info.isEmpty()) {
            return;
        }
        List<ChatInformation> currentChatInfo = new ArrayList<>();
        for (ChatInformation data : info) {
            if (data != null && isForTarget(data)) {
                currentChatInfo.add(data);
            }
        }
        if (currentChatInfo.size() == 0) {
            return;
        }
        callback.showAndReceiveNeedDeleteMsg(currentChatInfo);
    }

    @Override
    public void pauseMsgReceive() {
        // This only raises the flag. Messages already handed to the view are unaffected, and later
        // ones collect in the pending lists.
        synchronized (MsgReceiver.class) {
            paused.set(true);
        }
    }

    @Override
    public void resumeMsgReceive() {
        // Both pending lists are copied out and cleared, and the flag is cleared, inside one lock;
        // the copies are shown outside it. If another pause happens before the show calls, the
        // copies are queued again rather than lost.
        List<ChatInformation> myMsgTempList = new ArrayList<>();
        List<ChatInformation> sendMsgTempList = new ArrayList<>();
        synchronized (MsgReceiver.class) {
            if (pendingMyMsgs.size() > 0 || pendingSendMsgs.size() > 0) {
                myMsgTempList.addAll(pendingMyMsgs);
                pendingMyMsgs.clear();
                LogUtil.w(TAG, "resumeMsgReceive in myMsgTempList " + myMsgTempList.size());
                sendMsgTempList.addAll(pendingSendMsgs);
                pendingSendMsgs.clear();
                LogUtil.w(TAG, "resumeMsgReceive in sendMsgTempList " + sendMsgTempList.size());
            }
            paused.set(false);
        }
        showOrQueueReceived(myMsgTempList);
        showOrQueueSent(sendMsgTempList);
    }

    /**
     * 销毁接口，用于取消监听
     */
    @Override
    public void deinit() {
        TransactionChannel.getInstance().removeEventListener(this);
    }

    /**
     * 初始化接口，用于注册监听
     */
    @Override
    public void init() {
        // Pair each init with deinit, which removes this same instance from the channel.
        TransactionChannel.getInstance().addEventListener(this);
    }
}
