/*
 * Holds outgoing chat messages in one shared priority queue and drains it in passes that send
 * ready messages, drop failed ones and leave the rest waiting. enqueue only adds to the static
 * queue. removeMsg, sendNowMsg or a direct processQueue call starts a pass, and the pass hands its
 * listener to each MsgSendProcessor it starts. A pass looks only at the current head, so a head
 * that is not ready holds back everything behind it until a later pass. The queue and the
 * singleton are static and shared by all callers, and clear empties the queue for everyone.
 */
package com.baidu.hi.common.msg;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.LogUtil;

import java.util.concurrent.PriorityBlockingQueue;

import app.chat.message.BaseMessage;
import app.chat.message.BosFileMessage;
import app.chat.message.ImageMessage;
import app.chat.message.ShareImageFileMessage;

import chat.msg.transfer.MsgSenderListener;

public class MsgSenderQueue {
    public static final String TAG = "MsgSenderQueue";
    /**
     * Published lazily by getInstance; volatile, so a thread that sees it non-null also sees the
     * fully built object.
     */
    public static volatile MsgSenderQueue instance;
    /**
     * Ordered by BaseMessage's natural ordering, so the head is the lowest-ordered message, not
     * necessarily the oldest; added elements must be Comparable or add throws.
     */
    public static final PriorityBlockingQueue<BaseMessage> queue = new PriorityBlockingQueue<>();

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each building one.
     */
    public static MsgSenderQueue getInstance() {
        if (instance == null) {
            synchronized (MsgSenderQueue.class) {
                if (instance == null) {
                    instance = new MsgSenderQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Logs msg's chat info, then runs a queue pass with initCallback; msg and its chat info must
     * be non-null because both are dereferenced for the log.
     */
    public void removeMsg(BaseMessage msg, MsgSenderListener initCallback) {
        LogUtil.i(TAG, "REMOVE MSG: " + msg.getChatInfo().toString());
        processQueue(initCallback);
    }

    /**
     * Same as removeMsg apart from the log label: logs msg, then triggers processQueue so that a
     * ready head is sent now.
     */
    public void sendNowMsg(BaseMessage msg, MsgSenderListener initCallback) {
        LogUtil.i(TAG, "NOW MSG: " + msg.getChatInfo().toString());
        processQueue(initCallback);
    }

    /**
     * Synchronized, so two passes on the singleton do not interleave their peek-then-poll steps.
     */
    public final synchronized void processQueue(MsgSenderListener initCallback) {
        // The pass is bounded by the size at its start. Messages added during the pass wait for
        // the next one. A head that stays in place (a waiting temp message or a PROCESSING upload)
        // is only re-peeked until the count runs out, so the loop ends. Example: with 3 queued
        // messages and a PROCESSING head, the loop peeks that same head 3 times and exits.
        int size = queue.size();
        for (int i = 0; i < size; i++) {
            BaseMessage msg = queue.peek();
            // The queue ran empty, for example through clear, before the count was used up.
            if (msg == null) {
                break;
            }
            ChatInformation chatInfo = msg.getChatInfo();
            LogUtil.i(TAG, "PENDING MSG: " + queue.size() + "|" + chatInfo.toString());
            int sentStatus = chatInfo.getSentStatus();
            // Read from the peeked head and later passed as the temp flag when a request is built
            // for the polled message.
            boolean isTempMsg = msg.isResendable();
            // Sent statuses 0 and 6 are removed from the queue without sending, whatever the
            // message type.
            if (sentStatus == 6 || sentStatus == 0) {
                BaseMessage failMsg = queue.poll();
                if (failMsg != null) {
                    ChatInformation pullChatInfo = failMsg.getChatInfo();
                    LogUtil.i(TAG, "PULL FAIL MSG: " + queue.size() + "|" + pullChatInfo.toString());
                }
            } else if (msg instanceof ImageMessage || msg instanceof ShareImageFileMessage) {
                // An image-type head whose status is not 1 ends the whole pass, leaving it and
                // every later message queued.
                if (sentStatus != 1) {
                    break;
                } else {
                    // A resendable message with no file transfer yet stays at the head. The loop
                    // continues but peeks the same message again, so nothing behind it is sent in
                    // this pass.
                    if (isTempMsg && msg.getFileTransfer() == null) {
                        LogUtil.i(TAG, "PENDING TEMP MSG WAITING FOR VERIFY CODE.");
                    } else {
                        // Removed only now, when it is ready to go; null if the queue was emptied
                        // in the meantime.
                        BaseMessage uploadMsg = queue.poll();
                        if (uploadMsg != null) {
                            ChatInformation uploadChatInfo = uploadMsg.getChatInfo();
                            LogUtil.i(TAG, "3. sendMessage " + queue.size() + "|" + uploadChatInfo.toString());
                            long fromId = uploadMsg.getSenderId();
                            long toId = uploadMsg.getReceiverId();
                            int chatType = uploadMsg.getChatType();
                            // Reports sender, receiver, chat type and creation time; e.g. 10, 20,
                            // 2 and 1000 give "10->20#chat_type=2#time=1000".
                            AnalyticsEvents.reportEvent23(fromId + "->" + toId
                                    + "#chat_type=" + chatType + "#time=" + uploadChatInfo.getMsgCtime());
                            MsgSendRequest request;
                            // Resendable messages are rebuilt from their own file transfer. Others
                            // get explicit sender, receiver and chat type plus the temp flag.
                            if (uploadMsg.isResendable()) {
                                request = new MsgSendRequest(fromId, uploadMsg, uploadMsg.getFileTransfer());
                            } else {
                                request = new MsgSendRequest(fromId, toId, chatType, uploadMsg, isTempMsg);
                            }
                            // Each sent message gets its own processor, given the same callback as
                            // the pass.
                            MsgSendProcessor sendProcessor = new MsgSendProcessor(request, initCallback);
                            sendProcessor.start();
                        }
                    }
                }
            } else if (msg instanceof BosFileMessage) {
                // BOS file messages are gated on the attached file's status instead of the sent
                // status; getFile() must return non-null here.
                FileStatus status = chatInfo.getFile().status;
                LogUtil.i(TAG, "BOS MSG STATE: " + status);
                // A finished upload takes the same send path as a ready image message.
                if (status == FileStatus.FINISHED) {
                    if (isTempMsg && msg.getFileTransfer() == null) {
                        LogUtil.i(TAG, "PENDING TEMP MSG WAITING FOR VERIFY CODE.");
                    } else {
                        BaseMessage fileMsg = queue.poll();
                        if (fileMsg != null) {
                            ChatInformation fileChatInfo = fileMsg.getChatInfo();
                            LogUtil.i(TAG, "3. sendMessage " + queue.size() + "|" + fileChatInfo.toString());
                            long fromId = fileMsg.getSenderId();
                            long toId = fileMsg.getReceiverId();
                            int chatType = fileMsg.getChatType();
                            AnalyticsEvents.reportEvent23(fromId + "->" + toId
                                    + "#chat_type=" + chatType + "#time=" + fileChatInfo.getMsgCtime());
                            MsgSendRequest request;
                            if (fileMsg.isResendable()) {
                                request = new MsgSendRequest(fromId, fileMsg, fileMsg.getFileTransfer());
                            } else {
                                request = new MsgSendRequest(fromId, toId, chatType, fileMsg, isTempMsg);
                            }
                            MsgSendProcessor sendProcessor = new MsgSendProcessor(request, initCallback);
                            sendProcessor.start();
                        }
                    }
                } else if (status == FileStatus.PROCESSING) {
                    // The upload is still running, so it is left at the head. The next iteration
                    // peeks it again, so the pass makes no progress past it.
                    continue;
                } else if (status == FileStatus.PENDING
                        || status == FileStatus.CANCELLED
                        || status == FileStatus.NOT_EXISTED
                        || status == FileStatus.FAILED) {
                    // Uploads that are pending, cancelled, missing or failed are dropped without
                    // sending. Any other file status leaves the head in place, the same as
                    // PROCESSING.
                    BaseMessage failFile = queue.poll();
                    if (failFile != null) {
                        ChatInformation pullChatInfo = failFile.getChatInfo();
                        LogUtil.i(TAG, "PULL BOS MSG: " + queue.size() + "|" + pullChatInfo.toString());
                    }
                }
            } else {
                // Every other message type is sent as soon as it reaches the head, unless it is a
                // resendable message still lacking its file transfer.
                if (isTempMsg && msg.getFileTransfer() == null) {
                    LogUtil.i(TAG, "PENDING TEMP MSG WAITING FOR VERIFY CODE.");
                } else {
                    BaseMessage unknownMsg = queue.poll();
                    if (unknownMsg != null) {
                        ChatInformation pullChatInfo = unknownMsg.getChatInfo();
                        LogUtil.i(TAG, "3. sendMessage " + queue.size() + "|" + pullChatInfo.toString());
                        long fromId = unknownMsg.getSenderId();
                        long toId = unknownMsg.getReceiverId();
                        int chatType = unknownMsg.getChatType();
                        AnalyticsEvents.reportEvent23(fromId + "->" + toId
                                + "#chat_type=" + chatType + "#time=" + pullChatInfo.getMsgCtime());
                        MsgSendRequest request;
                        if (unknownMsg.isResendable()) {
                            request = new MsgSendRequest(fromId, unknownMsg, unknownMsg.getFileTransfer());
                        } else {
                            request = new MsgSendRequest(fromId, toId, chatType, unknownMsg, isTempMsg);
                        }
                        MsgSendProcessor sendProcessor = new MsgSendProcessor(request, initCallback);
                        sendProcessor.start();
                    }
                }
            }
        }
    }

    /**
     * Does not start a pass; the message is only sent once processQueue, removeMsg or sendNowMsg
     * runs.
     */
    public void enqueue(BaseMessage msg) {
        queue.add(msg);
    }

    /**
     * Drops every pending message, including one held at the head, and no listener is told.
     */
    public void clear() {
        queue.clear();
    }
}
