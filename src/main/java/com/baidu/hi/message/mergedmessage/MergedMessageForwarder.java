/*
 * Forwards a set of chat messages as one merged message to several destination chats. forward
 * records the destinations and starts a background task that builds the merged entity, with a
 * title, deduplicated sub-messages and a summary capped at 200 characters, and queues a transfer
 * for each attached file. Each transfer runs on the IO executor and ends in onFileResolved. Once
 * every file result is in and all succeeded, createForAllDestinations posts one request per
 * destination chat. onForwardResult gathers those replies, calls finish and may send a follow-up
 * text message per destination; sendResults serves both phases and is cleared between them, so
 * they must run in that order.
 */
package com.baidu.hi.message.mergedmessage;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.msg.MsgSenderManager;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.message.mergedmessage.entity.ChatDestinationEntity;
import com.baidu.hi.message.mergedmessage.entity.ChatSourceEntity;
import com.baidu.hi.message.mergedmessage.entity.FileEntity;
import com.baidu.hi.message.mergedmessage.entity.MergedMessageEntity;
import com.baidu.hi.message.mergedmessage.entity.SubMessage;
import com.baidu.hi.notes.logic.FileProxyLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.textlink.LinkRegLogic;

import account2.AccountManager2;

import app.bos.client.HttpClient;

import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;

import app.chat.message.BaseMessage;

import app.dns.ServerUrls;

import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * pendingFiles is never cleared, so a second forward on the same instance would still count the
 * first forward's files.
 */
public class MergedMessageForwarder {

    public static final String TAG = "ForwardMergedMsg";

    public static final int MAX_SUMMARY_LENGTH = 200;

    /**
     * Set just before the message loop in fillMergedMessage; onFileResolved subtracts it to get
     * transferCost.
     */
    public long startTime;

    /**
     * Stays 0 when no files are attached, since only the all-files-succeeded path in
     * onFileResolved assigns it; reportForward sends it as transferFileCost.
     */
    public long transferCost;

    /**
     * Holds the mergedBySourceUidKey given to forward; when it is empty, onForwardResult skips the
     * follow-up text messages.
     */
    public String sourceKey;

    /**
     * One entity is shared by all destination requests; createForAllDestinations overwrites its
     * destination chat before each request is serialized.
     */
    public MergedMessageEntity mergedMessage;

    /**
     * Keys are raw chat types as passed in, mapped with mapChatType only when a request is built;
     * values are the chat ids of that type.
     */
    public SparseArray<List<Long>> destinations;

    /**
     * Keyed by a random UUID per queued file; once all transfers succeed, the values, now holding
     * new fids, become the merged message's file list.
     */
    public final Map<String, FileEntity> pendingFiles = new ConcurrentHashMap<>();

    /**
     * First holds file transfer results keyed by UUID, then, after createForAllDestinations clears
     * it, forward results keyed by destination chat id.
     */
    public final Map<String, Boolean> sendResults = new ConcurrentHashMap<>();

    // sendsNote false leaves the note (mergedBySourceUidKey) to the caller; listener hears the end.
    public final boolean sendsNote;

    public final ResultListener listener;

    /**
     * onResult receives the value passed to finish, which runs on every failure path and after all
     * destinations reply.
     */
    public interface ResultListener {
        void onResult(boolean success);
    }

    /**
     * Default mode: sends the follow-up text messages itself and reports to no listener.
     */
    public MergedMessageForwarder() {
        this(true, null);
    }

    public MergedMessageForwarder(boolean sendsNote, ResultListener listener) {
        this.sendsNote = sendsNote;
        this.listener = listener;
    }

    /** Ends this forward: it no longer counts as being created, and the listener gets the result. */
    public final void finish(boolean success) {
        MergedMessageLogic.getInstance().removeCreating(this);
        if (listener != null) {
            listener.onResult(success);
        }
    }

    /**
     * Precondition: chatInfoList is non-empty and its first element non-null, because the source
     * chat's id and type are read from it before any null check. Only this setup runs on the
     * caller's thread; addCreating is called here so the forward counts as being created from the
     * start.
     */
    public void forward(final Context context, final List<ChatInformation> chatInfoList, final String chatName,
                        SparseArray<List<Long>> destinations, final String mergedBySourceUidKey,
                        String mergedBySourceKey, int from) {
        this.destinations = destinations;
        this.sourceKey = mergedBySourceUidKey;
        MergedMessageLogic.getInstance().addCreating(this);
        // Dedup set local to this forward, filled while fillMergedMessage walks the messages.
        final Set<String> forwardedMsgs = new HashSet<>();

        mergedMessage = new MergedMessageEntity();
        final ChatSourceEntity sourceChatEntity = new ChatSourceEntity();
        sourceChatEntity.setChatId(chatInfoList.get(0).getChatId());
        int msgType = chatInfoList.get(0).getMsgType();
        sourceChatEntity.setChatType(MergedMessageLogic.getInstance().mapChatType(msgType));
        sourceChatEntity.setName(chatName);
        mergedMessage.setSourceChat(sourceChatEntity);
        final SparseArray<List<Long>> destRef = destinations;
        TaskExecutor.getInstance().execute(
                () -> fillMergedMessage(context, chatInfoList, forwardedMsgs, sourceChatEntity, mergedBySourceKey, from,
                        destRef));

    }

    /**
     * Runs on the executor thread and builds the whole entity before starting any file transfer. A
     * missing current user ends the forward at once with finish(false).
     */
    private void fillMergedMessage(final Context context, final List<ChatInformation> chatInfoList,
                                   Set<String> forwardedMsgs, ChatSourceEntity sourceChatEntity,
                                   String mergedBySourceKey, int from, SparseArray<List<Long>> destinations) {
        User currentUser = AccountManager2.getInstance().getCurrentUser();
        if (currentUser == null) {
            finish(false);
            return;
        }
        String title = MergedMessageLogic.getInstance().buildTitle(context, chatInfoList, currentUser);
        mergedMessage.setTitle(title);
        // Sorts the caller's list in place, so sub-messages, summary lines and msgIds follow
        // message-key order.
        Collections.sort(chatInfoList, NotesNewLogic::compareByMsgKey);
        StringBuilder summaryBuilder = new StringBuilder();
        startTime = System.currentTimeMillis();
        List<FileEntity> fileEntities = new ArrayList<>();
        List<Runnable> uploads = new ArrayList<>();
        for (ChatInformation chatInfo : chatInfoList) {
            if (null == chatInfo) {
                continue;
            }
            List<FileEntity> fileEntityList =
                    MergedMessageLogic.getInstance().getFileEntities(chatInfo);
            fileEntities.addAll(fileEntityList);
            final String diffKey = chatInfo.getDiffKey();
            // Dropping the last three characters lets messages whose diff keys differ only in that
            // suffix collapse into one sub-message; a key shorter than three characters throws
            // here.
            final String diffKeyWithoutRole = diffKey.substring(0, diffKey.length() - 3);
            if (!forwardedMsgs.contains(diffKeyWithoutRole)) {
                forwardedMsgs.add(diffKeyWithoutRole);
                SubMessage subMessage = new SubMessage();
                subMessage.setMsgId(chatInfo.getMsgKeyOne());
                subMessage.setFrom(MergedMessageLogic.getInstance().getTargetUid(chatInfo));
                String senderDisplayName = MergedMessageLogic.getInstance().getSenderDisplayName(chatInfo);
                if (senderDisplayName == null) {
                    senderDisplayName = "";
                }
                subMessage.setFromName(senderDisplayName);
                subMessage.setRealName(MergedMessageLogic.getInstance().getSenderName(chatInfo));
                subMessage.setFromType(1);
                // Takes the key's bits above the low 20 and divides by 1000: a key of
                // 1_700_000_000_000L << 20 becomes 1_700_000_000_000 after the shift and the
                // string "1700000000".
                subMessage.setTimestamp(String.valueOf((chatInfo.getMsgKeyOne() >> 20) / 1000));
                sourceChatEntity.getMsgIds().add(chatInfo.getMsgKeyOne());

                // A message that is itself a merged message adds its mid to the entity's mids.
                if (chatInfo.isMergedMessageMsgByDC() || chatInfo.isMergedMessageMsgByHiRM()) {
                    String mid = MergedMessageLogic.getInstance().getMergedMsgMid(chatInfo.getMsgEngine());
                    if (mid != null) {
                        try {
                            mergedMessage.getMids().add(Long.valueOf(mid));
                        } catch (NumberFormatException e) {
                            LogUtil.e(TAG, "forwardMergedMessages:" + e);
                            Utils.showErrorToastRes(R.string.merged_msg_forward_fail);
                            // A mid that is not a decimal long aborts the whole forward; no upload
                            // has run yet, since uploads only start after the loop.
                            finish(false);
                            return;
                        }
                    }
                }
                //构造消息摘要
                MergedMessageLogic.getInstance().appendMsgSummary(context, summaryBuilder, chatInfo);
                // Compared by identity with the last element of the sorted list, so the last
                // message gets no trailing separator; collapsed duplicates add no summary line at
                // all.
                if (chatInfo != chatInfoList.get(chatInfoList.size() - 1)) {
                    summaryBuilder.append("\r\n");
                }
                //获取消息体
                String mergedMsgXml = MergedMessageLogic.getInstance().getMsgXml(chatInfo);
                subMessage.setMsgBody(mergedMsgXml);
                mergedMessage.getContent().add(subMessage);
            }

            // Link recognition runs for every non-null entry, including ones collapsed as
            // duplicates.
            if (chatInfo.getRegUrlList().size() != 0) {
                LinkRegLogic.getInstance().startLinkReg(chatInfo.getRegUrlList(), 3, chatInfo.getChatId(), true);
            }
            //处理文件内容
            if (fileEntities.isEmpty()) {
                continue;
            }
            // -1 stays as the sender for files that are neither fshare nor video, and for fshare
            // in chat types other than 1, 2 or 3. For example, an fshare file in chat type 1 that
            // is neither a left fshare nor a left video gets currentUser.imid.
            long receiver = -1;
            if (chatInfo.isFshareMsg()) {
                if (sourceChatEntity.getChatType() == 3 || sourceChatEntity.getChatType() == 2) {
                    receiver = sourceChatEntity.getChatId();
                }
                if (sourceChatEntity.getChatType() == 1) {
                    //fshare消息 发送者是当前账号
                    if (!chatInfo.isLeftFShareMsg() && !chatInfo.isLeftVideoMsg()) {
                        receiver = currentUser.imid;
                    } else {
                        receiver = chatInfo.oppositeUid;
                    }
                }
            } else if (chatInfo.isVideoMsg()) {
                //视频消息 别人发给你的视频
                if (chatInfo.isLeftVideoMsg()) {
                    receiver = chatInfo.oppositeUid;//视频消息的发送者
                } else {
                    receiver = currentUser.imid;//视频消息的发送者
                }
            }
            final long fileReceiver = receiver;
            for (FileEntity fileEntity : fileEntities) {
                // One fresh UUID keys both the pending entry and its later result, so identical
                // files from different messages never collide.
                String transKey = UUID.randomUUID().toString();
                // Every file is registered before any upload starts, so onFileResolved counts it
                // when it compares result and pending sizes.
                pendingFiles.put(transKey, fileEntity);
                uploads.add(() -> resolveFileAsync(context, sourceChatEntity.getChatType(),
                        chatInfo.getChatId(), fileReceiver, fileEntity, transKey));
            }
            // Clearing keeps this entry's files from being queued again by a later entry.
            fileEntities.clear();
        }
        // Cuts at 200 characters regardless of line breaks, e.g. a 250-character summary keeps its
        // first 200, possibly mid-line.
        if (summaryBuilder.length() > MAX_SUMMARY_LENGTH) {
            summaryBuilder.setLength(MAX_SUMMARY_LENGTH);
        }
        mergedMessage.setAbstractInfo(summaryBuilder.toString());
        mergedMessage.setAiSummaryKey(mergedBySourceKey);
        mergedMessage.setSendAiSummary(from);
        // With no files the requests go out right away on this thread, and transferCost stays 0.
        if (pendingFiles.isEmpty()) {
            createForAllDestinations(destinations);
        } else {
            // Each run only schedules work on the IO executor, so results arrive later on other
            // threads.
            for (Runnable upload : uploads) {
                upload.run();
            }
        }
    }

    /**
     * Builds one text message per destination chat, carrying its chat type key and sourceKey, and
     * sends them all as one batch.
     */
    private void sendChatMessages() {
        List<BaseMessage> msgList = new ArrayList<>();
        BaseMessage baseMsg;
        for (int i = 0; i < destinations.size(); i++) {
            for (long chatId : destinations.valueAt(i)) {
                baseMsg = ChatLogic.getInstance().buildTextMessage(chatId, destinations.keyAt(i), sourceKey);
                msgList.add(baseMsg);
            }
        }
        MsgSenderManager.getInstance().sendMessages(msgList);
    }

    /**
     * 资源异步上传，然后构建合并消息异步，包装转发消息包装体
     */
    public final void resolveFileAsync(final Context context, final int chatType, final long chatId,
                                  final long senderUid, final FileEntity fileEntity,
                                  final String trans) {
        TaskExecutor.getInstance().executeIo(
                () -> resolveFileId(fileEntity, chatType, senderUid, chatId, trans, context));
    }

    private void resolveFileId(final FileEntity fileEntity, final int chatType, final long senderUid,
                               final long chatId, final String trans, final Context context) {
        // Request fields depend on file type: 1 image, 2 audio, 3 video, 4 other files, with type
        // 4 further split by source chat type.
        JSONObject fileJson = new JSONObject();
        final int fileType = fileEntity.getFileType();
        switch (fileType) {
            case 1:
                fileJson.put("md5", fileEntity.getMd5());
                fileJson.put("name", fileEntity.getFileName());
                fileJson.put("type", "image");
                break;
            case 2:
                // 音频文件
                fileJson.put("name", fileEntity.getFileName());
                fileJson.put("type", "audio");
                fileJson.put("fid", fileEntity.getOriginalFid());
                fileJson.put("md5", fileEntity.getMd5());
                // Audio from chat type 4 is sent with isBig 0, from any other chat type with 1.
                if (chatType == 4) {
                    fileJson.put("isBig", 0);
                } else {
                    fileJson.put("isBig", 1);
                }
                break;
            case 3:
                // 视频文件
                fileJson.put("type", "video_file");
                fileJson.put("sender", senderUid);
                fileJson.put("fid", fileEntity.getOriginalFid());
                // Video from group or topic chats, types 2 and 3, also carries the chat id as gid.
                if (chatType == 2 || chatType == 3) {
                    fileJson.put("gid", chatId);
                }
                fileJson.put("fv", fileEntity.getFv());

                break;
            case 4:
                switch (chatType) {
                    case 1:
                        fileJson.put("type", "user_file");
                        fileJson.put("sender", senderUid);
                        fileJson.put("fv", fileEntity.getFv());
                        break;
                    case 2:
                        fileJson.put("name", fileEntity.getFileName());
                        fileJson.put("type", "group_file");
                        fileJson.put("gid", chatId);
                        fileJson.put("size", fileEntity.getSize());
                        fileJson.put("md5", fileEntity.getMd5());
                        fileJson.put("fv", fileEntity.getFv());
                        break;

                    case 3:
                        fileJson.put("name", fileEntity.getFileName());
                        fileJson.put("type", "topic_file");
                        fileJson.put("tid", chatId);
                        fileJson.put("size", fileEntity.getSize());
                        fileJson.put("md5", fileEntity.getMd5());
                        fileJson.put("fv", fileEntity.getFv());
                        break;

                    // A type-4 file from any other chat type fails without sending a request.
                    default:
                        onFileResolved(trans, false);
                        return;
                }
                fileJson.put("fid", fileEntity.getOriginalFid());
                break;
            // Unknown file types fall through with an empty JSON object, which is still passed to
            // transferFile.
            default:
                break;
        }
        // The returned string becomes the file's new fid; an empty or null result fails this file.
        String isOk = FileProxyLogic.getInstance().transferFile(context, 3, fileJson);
        if (TextUtils.isEmpty(isOk)) {
            onFileResolved(trans, false);
            return;
        }
        fileEntity.setFid(isOk);
        // Video with params also needs its thumbnail transferred as an image; if that fails, the
        // whole file fails even though its new fid is already set.
        if (fileEntity.getFileType() == 3 && fileEntity.getParams() != null) {
            //转存缩略图
            JSONObject fileJson1 = new JSONObject();
            fileJson1.put("md5", fileEntity.getParams().getMd5());
            fileJson1.put("name", fileEntity.getParams().getFileName());
            fileJson1.put("type", "image");
            String isok = FileProxyLogic.getInstance().transferFile(context, 3, fileJson1);
            if (TextUtils.isEmpty(isok)) {
                onFileResolved(trans, false);
                return;
            }
            fileEntity.getParams().setThumbnailId(isok);
        }
        onFileResolved(trans, true);
    }

    /**
     * Called once per queued file, from IO threads. It waits for one result per pending file: with
     * 3 pending files the first two calls return early and the third decides. Any failure ends the
     * forward with finish(false).
     */
    public final void onFileResolved(final String trans, final boolean isSuccess) {
        sendResults.put(trans, isSuccess);
        if (sendResults.size() < pendingFiles.size()) {
            return;
        }

        for (String key : sendResults.keySet()) {
            boolean succeeded = sendResults.get(key);
            if (succeeded == false) {
                Utils.showErrorToastRes(R.string.merged_msg_forward_fail);
                finish(false);
                return;
            }
        }

        transferCost = System.currentTimeMillis() - startTime;

        // File order follows the map's iteration, not the order the files were queued.
        mergedMessage.setFiles(new ArrayList<>(pendingFiles.values()));
        createForAllDestinations(destinations);
    }

    /**
     * Clearing first lets sendResults count destination replies instead of file results. Each loop
     * step resets the shared entity's destination, so every request must be serialized before the
     * next step runs.
     */
    public final void createForAllDestinations(SparseArray<List<Long>> destArray) {
        sendResults.clear();
        for (int i = 0; i < destArray.size(); i++) {
            for (Long chatId : destArray.valueAt(i)) {
                ChatDestinationEntity destEntity = new ChatDestinationEntity();
                destEntity.setChatId(chatId);

                destEntity.setChatType(MergedMessageLogic.getInstance().mapChatType(destArray.keyAt(i)));
                mergedMessage.setDestinationChat(destEntity);
                createMergedMessage(mergedMessage, chatId);
            }
        }
    }

    public final void createMergedMessage(final MergedMessageEntity mergedMessage,
                                     final long destChatId) {
        LogUtil.d(TAG, "createMergedMessageSync:" + JSON.toJSONString(mergedMessage));
        final long startMillis = System.currentTimeMillis();
        // Converting to a JSON tree now keeps later changes to the shared entity out of this
        // request body.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(mergedMessage);
        JSONArray jsonArray = jsonObject.getJSONArray("files");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // These per-file fields are removed from the request tree only; the entity itself
                // keeps them.
                obj.remove("pageId");
                obj.remove("localNoteId");
                obj.remove("size");
                obj.remove("source");
            }
        }

        HttpClient.getInstance().post(ServerUrls.getInstance().apiHost
                        + "/merged-message/v1/merged-forward"
                , jsonObject.toString(), null,
                new HttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers,
                                          String errResponse) {
                        // A failed request still records its result and timing, so onForwardResult
                        // reaches its count either way.
                        LogUtil.e(TAG, "createMergedMessages: onFailure->" + statusCode);
                        Utils.showErrorToastRes(R.string.merged_msg_forward_fail);
                        onForwardResult(destChatId, false);
                        long forwardCost = System.currentTimeMillis() - startMillis;
                        reportForward(mergedMessage, forwardCost);
                    }

                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers,
                                          String responseBody) {
                        JSONObject jsonObject = JSON.parseObject(responseBody);
                        // Any code in the body other than 200 counts as failure for this
                        // destination, even when the HTTP call itself succeeded.
                        if (jsonObject.getInteger("code") == 200) {
                            LogUtil.d(TAG, "createMergedMessages：" + responseBody);
                            onForwardResult(destChatId, true);
                        } else {
                            LogUtil.e(TAG, "createMergedMessages response:" + responseBody);
                            Utils.showErrorToastRes(R.string.merged_msg_forward_fail);
                            onForwardResult(destChatId, false);
                        }
                        long forwardCost = System.currentTimeMillis() - startMillis;
                        reportForward(mergedMessage, forwardCost);
                    }

                }, new RetryPolicy(1, 3, 15 * 1000));
    }

    /**
     * Results are keyed by chat id, so two destinations with the same id fill one entry. Once the
     * count reaches countSelectedMsgs(destinations), one failure toast is shown per failed
     * destination, or a success toast when none failed, and finish reports the outcome.
     */
    public void onForwardResult(long destChatId, boolean isSuccess) {
        sendResults.put(String.valueOf(destChatId), isSuccess);
        int msgGroupCount = MergedMessageLogic.getInstance().countSelectedMsgs(destinations);
        if (sendResults.size() < msgGroupCount) {
            return;
        }
        boolean allSent = true;
        for (String key : sendResults.keySet()) {
            boolean succeeded = sendResults.get(key);
            if (!succeeded) {
                allSent = false;
                Utils.showErrorToastRes(R.string.merged_msg_forward_fail);
            }
        }
        if (allSent) {
            Utils.showErrorToastRes(R.string.sendok);
        }
        finish(allSent);
        // The follow-up text messages go out whether or not every destination succeeded, as long
        // as a source key exists and sendsNote is true.
        if (TextUtils.isEmpty(sourceKey) || !sendsNote) {
            return;
        }
        // Posted to the application handler with a one-second delay instead of being sent from the
        // callback thread.
        HiApplication.getInstance().getHandler().postDelayed(this::sendChatMessages, 1000L);
    }

    public void reportForward(MergedMessageEntity mergedMessage, long forwardCost) {
        // Measures content as its serialized JSON length; transferCost is the shared file transfer
        // time, 0 when nothing was transferred.
        int mergedMsgsLength = JSON.toJSONString(mergedMessage.getContent()).length();
        List<FileEntity> files = mergedMessage.getFiles();
        int transferFileCount = files != null ? files.size() : 0;
        SoBigDataReport.builder("10002.9.1")
                .setType("show")
                .putInt("mergedMsgsLength", mergedMsgsLength)
                .putInt("transferFileCount", transferFileCount)
                .putLong("transferFileCost", transferCost)
                .putLong("mergedForwardCost", forwardCost)
                .report();
    }
}
