/*
 * Persists outgoing messages so they can be resent after a failure and deletes the stored record
 * once the send is confirmed. sendWithFailRetry saves the message through SendMessageFailRetryDao,
 * tracks it in normalSeqMap under its sequence id, sends it through the MessageSender and then
 * resends stored messages of the same protocol that the DAO reports as stale. resendBatch gives
 * each stored message a new sequence id, writes it into the body and tracks it in batchSeqMap.
 * finishSend removes the entry for a confirmed sequence id from whichever map holds it and deletes
 * its record when the protocol type matches.
 */
package com.baidu.hi.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.SendMessageInfo;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

import app.db.SendMessageFailRetryDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息发送失败重试管理类
 */
@SuppressLint("NewApi")
public class FailRetryManager {
    public static final String TAG = "SendMessageFailRetry";
    
    /**
     * Separator characters stripPrefixes uses to find where a key's text ends.
     */
    public static final char SPACE_CHAR = 0x20;
    
    public static final char NEWLINE_CHAR = 0x0A;

    public static final char SLASH_CHAR = 0x2F;

    /**
     * Keyed by the sequence id a message was first sent with; the value carries the DAO record to
     * delete on confirmation.
     */
    public final Map<Integer, RetryEntry> normalSeqMap = Collections
            .synchronizedMap(new HashMap<>());

    /**
     * Keyed by the new sequence id given on resend, not the stored original.
     */
    public final Map<Integer, RetryEntry> batchSeqMap = Collections
            .synchronizedMap(new HashMap<>());

    public final MessageSender sender;

    public FailRetryManager(MessageSender sender) {
        this.sender = sender;
    }

    /**
     * normalSeqMap is checked before batchSeqMap, so an id present in both only clears the normal
     * entry. The entry is removed even when protocolType differs, but then the stored record is
     * not deleted.
     */
    public void finishSend(int sendSeqId, String protocolType) {
        if (normalSeqMap.isEmpty() && batchSeqMap.isEmpty()) {
            return;
        }
        if (normalSeqMap.containsKey(sendSeqId)) {
            RetryEntry entry = normalSeqMap.remove(sendSeqId);
            if (entry != null && entry.protocolType.equals(protocolType)) {
                SendMessageFailRetryDao dao = SendMessageFailRetryDao.getInstance();
                if (dao != null) {
                    dao.deleteById2(entry.recordId);
                }
                LogUtil.v(TAG, "finishSendNormalMessage sendSeqId = " + sendSeqId);
            }
        } else if (batchSeqMap.containsKey(sendSeqId)) {

            RetryEntry entry = batchSeqMap.remove(sendSeqId);
            if (entry != null && entry.protocolType.equals(protocolType)) {
                SendMessageFailRetryDao dao = SendMessageFailRetryDao.getInstance();
                if (dao != null) {
                    dao.deleteById2(entry.recordId);
                }
                LogUtil.v(TAG, "finishSendMessageWithFailRetryBatch sendSeqId = "
                        + entry.originalSeqId);
            }
        }
    }

    /**
     * Fingerprints a body while ignoring parts that change between sends, and returns its MD5, or
     * "" when nothing is left.
     */
    public final String stripPrefixes(String body, int sendSeqId, List<String> delFrontKeyList,
            List<String> delEndKeyList) {
        // The id is removed with its leading space, e.g. id 42 turns "msg 42 x" into "msg x".
        String seqText = SPACE_CHAR + String.valueOf(sendSeqId);
        body = body.replaceFirst(seqText, "");
        if (delFrontKeyList != null && delFrontKeyList.size() > 0) {
            // For each front key, the text from the key's first occurrence up to and including the
            // next newline is cut, e.g. "msg\nfrom:a\nhello" with key "from:" becomes
            // "msg\nhello".
            for (String delFrontKey : delFrontKeyList) {
                if (body.contains(delFrontKey)) {
                    int keyPos = body.indexOf(delFrontKey);
                    int newlinePos = body.indexOf(NEWLINE_CHAR, keyPos);
                    if (newlinePos == 0) {
                        newlinePos = body.indexOf(SPACE_CHAR, keyPos);
                    }
                    // keyPos is non-negative because contains succeeded; with no separator after
                    // it indexOf gives -1 and the text is left unchanged.
                    if (keyPos < newlinePos) {
                        body = body.substring(0, keyPos) + body.substring(newlinePos + 1);
                    }
                }
            }
        }
        if (delEndKeyList != null && delEndKeyList.size() > 0) {
            for (String delEndKey : delEndKeyList) {
                // End keys are cut the same way, but up to and including the next space.
                if (body.contains(delEndKey)) {
                    int keyPos = body.indexOf(delEndKey);
                    int newlinePos = body.indexOf(SPACE_CHAR, keyPos);
                    if (newlinePos == 0) {
                        newlinePos = body.indexOf(SLASH_CHAR, keyPos);
                    }
                    if (keyPos < newlinePos) {
                        body = body.substring(0, keyPos) + body.substring(newlinePos + 1);
                    }
                }
            }
        }
        String sendBodyIngnoreMd5 = "";
        if (!TextUtils.isEmpty(body)) {
            sendBodyIngnoreMd5 = CommonUtil.md5(body);
        }
        return sendBodyIngnoreMd5;
    }

    /**
     * Tracking is cleared first, so confirmations for earlier sends no longer delete their
     * records. Resending happens only with a network and a DAO; deleteOverMaxRetry runs only after
     * a non-empty batch.
     */
    public void resendAllPending() {
        normalSeqMap.clear();
        batchSeqMap.clear();
        SendMessageFailRetryDao dao = SendMessageFailRetryDao.getInstance();
        if (!NetworkUtil2.isNetworkAvailable(HiApplication.context) || dao == null) {
            return;
        }
        List<SendMessageInfo> sendMessageInfos = dao.getExpired();
        LogUtil.v(TAG, "SendMessageFailRetry::startSendMessageWithAllFailRetryBatch::size = "
                + (sendMessageInfos != null ? sendMessageInfos.size()
                : null));
        if (sendMessageInfos != null && sendMessageInfos.size() > 0) {
            resendBatch(sendMessageInfos);
            dao.deleteOverMaxRetry();
        }
    }

    /**
     * Runs on the caller's thread and sleeps 100 ms after each message, so a batch of n messages
     * blocks for at least n × 100 ms.
     */
    public final void resendBatch(List<SendMessageInfo> messages) {
        for (SendMessageInfo sendMessageInfo : messages) {
            LogUtil.v(TAG,
                    "SendMessageFailRetry::sendMessageWithAllFailRetryBatch::"
                            + sendMessageInfo.toString());
            int sendSeqId = sender.nextSeqId();
            RetryEntry retryEntry = new RetryEntry();
            retryEntry.recordId = sendMessageInfo.getSendId();
            retryEntry.newSeqId = sendSeqId;
            retryEntry.originalSeqId = sendMessageInfo.getSendSeqId();
            // replaceFirst swaps the first match of the old id's digits, e.g. old 17 and new 305
            // turn "cmd 17 x" into "cmd 305 x".
            retryEntry.sendBody = sendMessageInfo.getSendDataBody().replaceFirst(
                    Integer.toString(sendMessageInfo.getSendSeqId()),
                    Integer.toString(sendSeqId));
            retryEntry.protocolType = sendMessageInfo.getSendProtocolType();
            batchSeqMap.put(retryEntry.newSeqId, retryEntry);
            SendMessageFailRetryDao dao = SendMessageFailRetryDao.getInstance();
            if (dao != null) {
                // The send count is raised before sending, whatever the send's outcome.
                dao.incrementSendCount(sendMessageInfo);
            }
            sender.sendMessage(sendMessageInfo.getSendIsXpType(), retryEntry.sendBody, retryEntry.newSeqId);
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * recordId -1 marks a message that has no stored record.
     */
    public static class RetryEntry {
        public long recordId;
        public int newSeqId;
        public int originalSeqId;
        public String protocolType;
        public String sendBody;
    }

    /**
     * Without delete keys no fingerprint is computed and every call stores a new record. With
     * keys, a stored record with the same fingerprint is deleted and replaced, so repeats of one
     * message keep a single record.
     */
    public void sendWithFailRetry(String protocolType, int isXpType, int sendSeqId, String sendBody,
            List<String> delFrontKeyList, List<String> delEndKeyList) {
        LogUtil.v(TAG,
                "sendMessageWithFailRetry getNormalSeqIdMap().put sendSeqId = "
                        + sendSeqId + " protocolType = " + protocolType);
        RetryEntry sendParam = new RetryEntry();
        sendParam.recordId = -1;
        sendParam.protocolType = protocolType;
        sendParam.originalSeqId = sendSeqId;

        String sendBodyIngnoreMd5 = "";

        if ((delFrontKeyList != null && delFrontKeyList.size() > 0) || (delEndKeyList != null && delEndKeyList.size() > 0)) {
            sendBodyIngnoreMd5 = stripPrefixes(sendBody, sendSeqId, delFrontKeyList, delEndKeyList);
        }

        SendMessageFailRetryDao dao = SendMessageFailRetryDao.getInstance();
        if (dao != null) {
            if (TextUtils.isEmpty(sendBodyIngnoreMd5)) {
                sendParam.recordId = dao.saveMessage(protocolType, isXpType, sendSeqId, sendBody, "");
            } else {
                SendMessageInfo sendMessageInfo = dao.findByExt1(sendBodyIngnoreMd5);
                if (sendMessageInfo != null) {
                    long recordId = sendMessageInfo.getSendId();
                    // If this delete fails, recordId stays -1 and the message is neither tracked
                    // nor sent below.
                    if (dao.deleteById2(recordId)) {
                        sendParam.recordId = dao.saveMessage(protocolType, isXpType, sendSeqId,
                                sendBody, sendBodyIngnoreMd5);
                    }
                } else {
                    sendParam.recordId = dao.saveMessage(protocolType, isXpType, sendSeqId,
                            sendBody, sendBodyIngnoreMd5);
                }
            }
        }

        // A stored record is the only path to sending here, so a missing DAO skips the send as
        // well.
        if (sendParam.recordId > -1) {
            normalSeqMap.put(sendParam.originalSeqId, sendParam);
            LogUtil.v(TAG, "sendMessageWithFailRetry protocolType = " + protocolType
                    + " sendSeqId = " + sendSeqId
                    + " isXpType = " + isXpType
                    + " sendDataBody = " + sendBody
                    + " sendBodyIngoreMd5 = " + sendBodyIngnoreMd5);
            sender.sendMessage(isXpType, sendBody, sendSeqId);
        }
        // Runs whether or not the message above was sent, resending every stale record of the same
        // protocol.
        if (NetworkUtil2.isNetworkAvailable(HiApplication.context) && dao != null) {
            List<SendMessageInfo> sendMessageInfos = dao.findStaleByProtocol(
                    protocolType);
            if (sendMessageInfos != null && sendMessageInfos.size() > 0) {
                resendBatch(sendMessageInfos);
            }
        }

    }
}
