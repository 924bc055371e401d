/*
 * Builds the parameter objects handed to the task-flow JavaScript page and returns them through a
 * TaskFlowCallback. dispatchByEntry picks the path from the entry code. Entry 4 gets cached
 * defaults synchronously. A single message is either sent as text with server-fetched tags or,
 * when previewable, routed like multi-message requests through a merged-forward upload on
 * TaskExecutor. That upload sorts and deduplicates the messages, transfers attached files, posts
 * the bundle, and turns the server reply into tags, members, source chat and a multi-message body.
 * The includeAbstractInfo flag adds the plain abstract next to its Base64 form.
 */
package app.taskflow;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.taskflow.entity.JSLoadTaskFlowParams;
import com.baidu.hi.common.taskflow.entity.TaskFlowTagParams;
import com.baidu.hi.common.taskflow.logic.TaskFlowParams;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.message.mergedmessage.entity.ChatDestinationEntity;
import com.baidu.hi.message.mergedmessage.entity.ChatSourceEntity;
import com.baidu.hi.message.mergedmessage.entity.FileEntity;
import com.baidu.hi.message.mergedmessage.entity.MergedMessageEntity;
import com.baidu.hi.message.mergedmessage.entity.SubMessage;
import com.baidu.hi.notes.logic.FileProxyLogic;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.HiRichMediaMsgEngine;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.TaskExecutor;

import app.bos.http.RetryPolicy;

import app.bos.client.HttpClient;

import app.dns.ServerUrls;

import net.HttpResponse2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import account2.AccountManager2;

import callback.TaskFlowCallback;

/**
 * jsBridge交互显示层
 */

public class TaskFlowPresenter {
    // 摘要截取的长度
    public static final int MAX_ABSTRACT_LENGTH = 500;
    public static final String LOG_TAG = "TaskFlowPresenter";
    // 是否在参数中附带摘要原文
    public boolean includeAbstractInfo = false;

    /**
     * 加载单条消息的数据给js
     */
    public void loadFromChatInfo(final TaskFlowParams params, final TaskFlowCallback callback) {
        // Only the first message in the list decides which path is taken.
        final ChatInformation chatInformation = params.getChatInformationList().get(0);
        // 可预览的消息走合并转发
        if (isPreviewable(chatInformation)) {
            // Previewable messages go through the merged-forward upload, so the page receives a
            // multi-message body rather than a plain description.
            loadAsync(params, callback);
        }
        // 其他消息直接组装参数
        else {
            // Runs on the executor because building the parameters makes a blocking HTTP request
            // for tags.
            TaskExecutor.getInstance().execute(() -> buildLoadParamsFromMessage(chatInformation, params, callback));
        }
    }

    /**
     * 从缓存中加载（{@link TaskFlowParams}）
     */
    public void loadCacheParams(final TaskFlowParams params, TaskFlowCallback callback) {
        // Runs on the caller's thread and makes no network request. The result carries only
        // members and the source chat, with no description, tags or message body.
        final JSLoadTaskFlowParams loadParams = new JSLoadTaskFlowParams();

        // 默认成员为当前用户
        final Set<String> members = new HashSet<>();
        // Members default to the current user's imid. With no logged-in user the set stays empty
        // but is still sent.
        final User user = AccountManager2.getInstance().getNowUser();
        if(user!=null)
        {
            members.add(String.valueOf(user.imid));
        }
        loadParams.setMembers(members);

        // 群Id & 群类型
        final JSLoadTaskFlowParams.SourceChat sourceChat = new JSLoadTaskFlowParams.SourceChat();
        sourceChat.setChatId(String.valueOf(params.getChatId()));
        // The stored chat type is passed through mapChatType before being sent, as on every other
        // path in this class.
        sourceChat.setChatType(
                String.valueOf(MergedMessageLogic.getInstance().mapChatType(params.getChatType()))
        );
        sourceChat.setName(
                ConversationLogic.getInstance().getConversationName(params.getChatType(), params.getChatId())
        );
        loadParams.setSourceChat(sourceChat);

        LogUtil.i(LOG_TAG, "cacheCreateTaskParams::" + loadParams.toJSONString());
        callback.onSuccess(loadParams);
    }

    /**
     * 请求单条消息的任务流分析标签
     */
    public JSONArray fetchTagsForMessage(final ChatInformation chatInformation) {
        // Blocks for an HTTP post. In this class it is called only from
        // buildLoadParamsFromMessage, which already runs on the executor.
        final TaskFlowTagParams tagParams = new TaskFlowTagParams();
        final TaskFlowTagParams.TagSourceChat sourceChat = new TaskFlowTagParams.TagSourceChat();
        sourceChat.setChatId(chatInformation.getChatId());
        sourceChat.setChatType(
                MergedMessageLogic.getInstance().mapChatType(chatInformation.getMsgType())
        );
        // The msg id is sent empty, while the serial field below carries msgKeyOne.
        sourceChat.setMsgId("");
        // Takes msgKeyOne's bits above the lowest 20 and divides by 1000. For example, msgKeyOne =
        // 5_000_000L << 20 gives 5_000_000 and then 5000.
        sourceChat.setTimestamp((chatInformation.getMsgKeyOne() >> 20) / 1000L);

        sourceChat.setName(MergedMessageLogic.getInstance().getSenderDisplayName(chatInformation));
        sourceChat.setSerial(chatInformation.msgKeyOne);

        tagParams.setSourceChat(sourceChat);
        // Sends an empty member list and a single content entry holding the message's copy text.
        tagParams.setMemberIds(new ArrayList<String>());
        List<String> contents = new ArrayList<>();
        contents.add(chatInformation.getCopyContent());
        tagParams.setChatContents(contents);

        // 请求
        HttpResponse2 response2 = HttpClient.getInstance().post(ServerUrls.getInstance().apiHost +
                        "/merged-message/taskflow/getTag-by-singleMessage",
                tagParams.toJSONString(),
                null,
                new RetryPolicy(1, 3, 15000L));

        // 解析
        try {
            // A null response, a non-JSON body or a missing data object throws here and is caught,
            // giving an empty array. A missing tags key inside data returns null instead.
            JSONObject rtnTags = JSON.parseObject(response2.getBody());
            JSONObject dataJson = rtnTags.getJSONObject("data");
            return dataJson.getJSONArray("tags");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        return new JSONArray(new ArrayList(0));
    }

    /**
     * 异步组装合并转发参数
     */
    public void loadAsync(final TaskFlowParams params, final TaskFlowCallback callback) {
        // Uses submit, but the returned future is ignored; results and failures arrive only
        // through the callback.
        TaskExecutor.getInstance().submit(() -> buildMergedForwardParams(params, callback));
    }

    /**
     * 构建拉起js的参数
     */
    private void buildLoadParamsFromMessage(final ChatInformation chatInformation,
                                            final TaskFlowParams params,
                                            final TaskFlowCallback callback) {
        // The chat type is read with getMsgType, the same source the merged-forward path uses.
        final long chatId = chatInformation.getChatId();
        final int chatType = chatInformation.getMsgType();

        final JSLoadTaskFlowParams loadParams = new JSLoadTaskFlowParams();

        final String desc = params.getSelectedText();
        // Encodes the selected text as Base64 without line breaks, using the platform default
        // charset; for example, "hi" becomes "aGk=".
        loadParams.setDescription(Base64.encodeToString(desc.getBytes(), Base64.NO_WRAP));
        // Members are the mentions stored in params, already capped at 100 when the member dialog
        // was confirmed.
        loadParams.setMembers(params.getAtMembers());
        // This is the blocking network call, so the callback fires only after the tag request
        // finishes or fails.
        loadParams.setTags(fetchTagsForMessage(chatInformation));

        final JSLoadTaskFlowParams.SourceChat sourceChat = new JSLoadTaskFlowParams.SourceChat();
        sourceChat.setChatId(String.valueOf(chatId));
        sourceChat.setChatType(String.valueOf(MergedMessageLogic.getInstance().mapChatType(chatType)));
        // Unlike the cached path, this sends the message's msgKeyOne as the msg id.
        sourceChat.setMsgId(String.valueOf(chatInformation.msgKeyOne));
        sourceChat.setName(
                ConversationLogic.getInstance().getConversationName(chatType, chatId)
        );
        loadParams.setSourceChat(sourceChat);
        LogUtil.i(LOG_TAG, "loadDataByMenu::" + loadParams.toJSONString());

        callback.onSuccess(loadParams);
    }

    /**
     * 构建拉起js的参数（多选）
     */
    private void buildMergedForwardParams(final TaskFlowParams params, final TaskFlowCallback callback) {
        // Starts empty and is filled by buildMergedForwardRequest; its title and abstract are read
        // back below once the request succeeds.
        final MergedMessageEntity mergedMessageEntity = new MergedMessageEntity();
        List<ChatInformation> chatInformationList = params.getChatInformationList();
        // Chat id and chat type are read before the request, which sorts this same list in place.
        long chatId = chatInformationList.get(0).getChatId();
        // 特殊会话id换成当前用户id
        if (chatId == 3940000000L) {
            chatId = AccountManager2.getInstance().getUserIdValue();
        }
        final int chatType = chatInformationList.get(0).getMsgType();

        HttpResponse2 response = buildMergedForwardRequest(
                HiApplication.getInstance(), chatInformationList, mergedMessageEntity
        );

        // Three failure results are possible. A null or unsuccessful response gives a fixed
        // message, a body that does not parse to an object gives the HTTP code, and a code other
        // than 200 gives the server's code string.
        if (response != null && response.isSuccess()) {
            final String rtnBody = response.getBody();
            LogUtil.d(LOG_TAG, "mergedForwardTaskFlow::" + rtnBody);
            // 执行结果
            JSONObject rtnMergedForwardJson = JSON.parseObject(rtnBody);
            if (rtnMergedForwardJson != null) {
                int code = rtnMergedForwardJson.getIntValue("code");
                if (code == 200) {
                    JSONObject dataJson = rtnMergedForwardJson.getJSONObject("data");
                    // 标签
                    JSONArray tagArrayJson = dataJson.getJSONArray("tags");
                    // 合并转发id
                    long mid = dataJson.getLongValue("mid");
                    // midtype
                    long midType = dataJson.getIntValue("midType");

                    final JSLoadTaskFlowParams loadParams = new JSLoadTaskFlowParams();
                    loadParams.setTags(tagArrayJson);

                    // 成员，没有@人时为当前用户
                    final Set<String> members = new HashSet<>();
                    // Mentions win whenever the set exists, even if it is empty; only a null set
                    // falls back to the current user.
                    if (params.getAtMembers() != null) {
                        members.addAll(params.getAtMembers());
                    } else {
                        final User user = AccountManager2.getInstance().getNowUser();
                        if (user != null) {
                            members.add(String.valueOf(user.imid));
                        }
                    }

                    loadParams.setMembers(members);
                    // 源群信息
                    final JSLoadTaskFlowParams.SourceChat sourceChat = new JSLoadTaskFlowParams.SourceChat();
                    sourceChat.setChatId(String.valueOf(chatId));
                    // 消息类型7按类型1处理
                    if (chatType == 7) {
                        sourceChat.setChatType(
                                String.valueOf(1)
                        );
                    } else {

                        sourceChat.setChatType(
                                String.valueOf(MergedMessageLogic.getInstance().mapChatType(chatType))
                        );
                    }
                    sourceChat.setName(
                            ConversationLogic.getInstance().getConversationName(chatType, chatId)
                    );

                    // Read after the request sorted the list, so this is the earliest message by
                    // ctime. chatId and chatType came from the first element before sorting.
                    sourceChat.setMsgId(String.valueOf(chatInformationList.get(0).msgKeyOne));

                    loadParams.setSourceChat(sourceChat);
                    //合并转发Body
                    final JSLoadTaskFlowParams.MultiMessage multiMessage = new JSLoadTaskFlowParams.MultiMessage();
                    multiMessage.setTitle(mergedMessageEntity.getTitle());
                    // The abstract was already cut to 500 characters by the request builder before
                    // being Base64-encoded here.
                    multiMessage.setAbstractInfo(
                            Base64.encodeToString(mergedMessageEntity.getAbstractInfo().getBytes(), Base64.NO_WRAP)
                    );
                    // When enabled, the page also receives the plain abstract alongside the
                    // encoded one.
                    if (includeAbstractInfo) {
                        multiMessage.setAbstractInfoStr(mergedMessageEntity.getAbstractInfo());
                    }
                    multiMessage.setMidType(String.valueOf(midType));
                    multiMessage.setMid(String.valueOf(mid));
                    loadParams.setMultiMessage(multiMessage);

                    LogUtil.d(LOG_TAG, "loadData::" + loadParams.toJSONString());
                    callback.onSuccess(loadParams);
                } else {
                    LogUtil.w(LOG_TAG, rtnBody);
                    callback.onFailure(rtnMergedForwardJson.getString("code"));
                }
            } else {
                callback.onFailure(String.valueOf(response.getCode()));
            }
        } else {
            callback.onFailure("mergedForwardTaskFlow fail");
        }
    }

    /**
     * 判断消息类型是否可以本地预览
     */
    public final boolean isPreviewable(ChatInformation chatInformation) {
        // Image-text messages are previewable regardless of their display type.
        if (chatInformation.isImgTextMsg()) {
            return true;
        }
        int msgType = chatInformation.getDisplayMsgType();
        // Display types in the first group are previewable outright. Types 27 and 29 qualify only
        // for image shares, and 60 and 61 only when funcId is 2; otherwise the break falls through
        // to false.
        switch (msgType) {
            case 1:
            case 3:
            case 37:
            case 38:
            case 16:
            case 17:
            case 85:
            case 86:
            case 44:
            case 45:
            case 46:
            case 5:
                return true;
            case 27:
            case 29:
                ShareMessage shareMessage = chatInformation.getShareMessage();
                if (shareMessage != null && shareMessage.getContentType() == ContentType.IMAGE) {
                    return true;
                }
                break;
            case 61:
            case 60:
                if (chatInformation.getFuncId() == 2L) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * 组装合并转发参数，发起合并转发请求
     *
     * @param context              context
     * @param chatInformationArray 消息
     * @param mergedMessageEntity  合并转发返回流水
     */
    public final HttpResponse2 buildMergedForwardRequest(final Context context,
                                                         final List<ChatInformation> chatInformationArray,
                                                         final MergedMessageEntity mergedMessageEntity) {

        // Returns null without sending anything when no user is logged in, when a nested merged
        // message has no readable mid, or when a file transfer fails. The caller treats null as
        // failure.
        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.w(LOG_TAG, "mergedForwardTaskFlow::user is null");
            return null;
        }

        // 文件实体列表
        List<FileEntity> fileEntityList = new ArrayList<>();
        // 消息体去重
        Set<String> summaryIds = new HashSet<>();
        // 源群信息
        final ChatSourceEntity chatSourceEntity = new ChatSourceEntity();
        // Source and destination are both taken from the first element before sorting, so the
        // bundle targets the same chat it came from.
        long currentChatId = chatInformationArray.get(0).getChatId();
        int chatType = chatInformationArray.get(0).getMsgType();
        chatSourceEntity.setChatId(currentChatId);
        chatSourceEntity.setChatType(MergedMessageLogic.getInstance().mapChatType(chatType));
        chatSourceEntity.setName(
                ConversationLogic.getInstance().getConversationName(chatType, currentChatId)
        );
        mergedMessageEntity.setSourceChat(chatSourceEntity);
        // The title is built before sorting, from the list in its incoming order.
        mergedMessageEntity.setTitle(MergedMessageLogic.getInstance().buildTitle(context, chatInformationArray, user));
        // 对消息排序
        Collections.sort(chatInformationArray, TaskFlowPresenter::compareByCtime);
        StringBuilder abstractInfo = new StringBuilder();
        List<FileEntity> files = new ArrayList<>();
        for (final ChatInformation chat : chatInformationArray) {
            if (chat == null) {
                continue;
            }
            // 收集消息中的文件
            files.addAll(MergedMessageLogic.getInstance().getFileEntities(chat));

            // 重复的消息不再添加
            final String msgKey = chat.getDiffKey();
            // The dedup key drops the diff key's last three characters. For example, "A1001" and
            // "A1002" both become "A1", so only the first of them is added.
            final String key = msgKey.substring(0, msgKey.length() - 3);
            if (!summaryIds.contains(key)) {
                summaryIds.add(key);
                final SubMessage subMessage = new SubMessage();
                subMessage.setMsgId(chat.getMsgKeyOne());
                subMessage.setFrom(MergedMessageLogic.getInstance().getTargetUid(chat));
                String fromName = MergedMessageLogic.getInstance().getSenderDisplayName(chat);
                fromName = (fromName == null) ? "" : fromName;
                subMessage.setFromName(fromName);
                subMessage.setFromType(1);
                subMessage.setRealName(MergedMessageLogic.getInstance().getSenderName(chat));
                subMessage.setTimestamp(String.valueOf((chat.getMsgKeyOne() >> 20) / 1000L));
                chatSourceEntity.getMsgIds().add(chat.getMsgKeyOne());
                chatSourceEntity.getFromUids().add(MergedMessageLogic.getInstance().getTargetUid(chat));
                chatSourceEntity.getSmsgId2s().add(chat.msgid2);
                // Nested merged messages must contribute their own mid, read from the path of
                // their click URL; for example, the path "/12345" gives mid 12345.
                if (chat.isMergedMessageMsgByHiRM() || chat.isMergedMessageMsgByDC()) {
                    String url = "";
                    if (chat.isMergedMessageMsgByHiRM()) {
                        HiRichMediaMsgEngine richMediaMsgEngine = (HiRichMediaMsgEngine) chat.getMsgEngine();
                        url = richMediaMsgEngine.getClickUrl().getSelector().mRef;
                    } else {
                        SyriBexEngine syriBexEngine = (SyriBexEngine) chat.getMsgEngine();
                        url = syriBexEngine
                                .getWholeContents()
                                .get("ifengine_merged_msg_url")
                                .getValue("url").toString();
                    }
                    try {
                        Uri uri = Uri.parse(url);
                        // A path of two characters or fewer aborts without a toast, while a mid
                        // with non-digits aborts with a toast.
                        if (uri.getPath() != null && uri.getPath().length() > 2) {
                            String mid = uri.getPath().substring(1);
                            if (!TextUtils.isDigitsOnly(mid)) {
                                Utils.showErrorToastRes(
                                        R.string.merged_msg_forward_fail
                                );
                                LogUtil.e(LOG_TAG, "forwardMergedMessages: empty mid");
                                return null;
                            }
                            // An all-digit mid too large for a long throws NumberFormatException,
                            // which is handled below with a toast.
                            mergedMessageEntity.getMids().add(Long.valueOf(mid));
                        } else {
                            LogUtil.e(LOG_TAG, "forwardMergedMessages: empty mid");
                            return null;
                        }
                    } catch (NumberFormatException e) {
                        LogUtil.e(LOG_TAG, "forwardMergedMessages:" + e);
                        Utils.showErrorToastRes(
                                R.string.merged_msg_forward_fail
                        );
                        return null;
                    }
                }
                MergedMessageLogic.getInstance().appendMsgSummary(context, abstractInfo, chat);
                // Messages are joined with CRLF. The check compares by identity against the list's
                // last element.
                if (chat != chatInformationArray.get(chatInformationArray.size() - 1)) {
                    abstractInfo.append("\r\n");
                }
                subMessage.setMsgBody(MergedMessageLogic.getInstance().getMsgXml(chat));
                mergedMessageEntity.getContent().add(subMessage);
            }
            // Only messages that brought files reach the upload below, which sends them and clears
            // the list for the next message.
            if (files.isEmpty()) {
                continue;
            }
            // 传文件
            long fromUid = -1;
            if (chat.isFshareMsg()) {
                if (chatSourceEntity.getChatType() == 3
                        || chatSourceEntity.getChatType() == 2) {
                    fromUid = chatSourceEntity.getChatId();
                }
                if (chatSourceEntity.getChatType() == 1) {
                    fromUid = chat.isLeftFShareMsg() || chat.isLeftVideoMsg() ? chat.oppositeUid : user.imid;
                }
            } else if (chat.isVideoMsg()) {
                fromUid = chat.isLeftVideoMsg() ? chat.oppositeUid : user.imid;
            }
            // uploadFiles writes the transferred fid into each entity, so the entities added to
            // fileEntityList carry the new ids.
            if (uploadFiles(context, chatSourceEntity.getChatType(), chat.getChatId(), fromUid, files) == -1) {
                LogUtil.w(LOG_TAG, "transferChatFiles::retValue = -1");
                return null;
            }
            fileEntityList.addAll(files);
            files.clear();
        }
        // The abstract is cut to 500 characters only after every message has been appended.
        if (abstractInfo.length() > MAX_ABSTRACT_LENGTH) {
            abstractInfo.setLength(MAX_ABSTRACT_LENGTH);
        }
        mergedMessageEntity.setAbstractInfo(abstractInfo.toString());
        mergedMessageEntity.setFiles(fileEntityList);
        ChatDestinationEntity destinationEntity = new ChatDestinationEntity();
        destinationEntity.setChatId(currentChatId);
        destinationEntity.setChatType(MergedMessageLogic.getInstance().mapChatType(chatType));
        mergedMessageEntity.setDestinationChat(destinationEntity);

        //组装成json字符串
        JSONObject mergedJsonObject = (JSONObject) JSON
                .toJSON(mergedMessageEntity);
        // midType exists only in the JSON sent, not in the entity.
        mergedJsonObject.put("midType", 1);

        //移除files中的字段
        JSONArray fileJSONArr = mergedJsonObject.getJSONArray("files");
        if (fileJSONArr != null) {
            for (int i = 0; i < fileJSONArr.size(); i++) {
                JSONObject file = fileJSONArr.getJSONObject(i);
                file.remove("pageId");
                file.remove("localNoteId");
                file.remove("size");
                file.remove("source");
            }
        }

        // 发请求
        return HttpClient.getInstance().post(ServerUrls.getInstance().apiHost +
                        "/merged-message/v1/merged-forward",
                mergedJsonObject.toString(),
                null,
                new RetryPolicy(1, 3, 15000L));
    }

    /**
     * Orders messages by ctime, earliest first.
     */
    public static int compareByCtime(ChatInformation chatInformation1, ChatInformation chatInformation2) {
        return chatInformation1.getMsgCtime().compareTo(chatInformation2.getMsgCtime());
    }

    /**
     * Returns 1 once every entity has transferred, or -1 at the first failure. Entities handled
     * before the failure keep their new fid.
     */
    public final int uploadFiles(Context context, int chatType, long chatId, long fromUid,
                                 List<FileEntity> fileEntityList) {
        for (FileEntity fileEntity : fileEntityList) {
            JSONObject fileJson = new JSONObject();
            // File types 1 to 4 become image, audio, video and regular-file requests. Fields
            // differ by type, and for video and regular files also by chat type.
            switch (fileEntity.getFileType()) {
                case 1:
                    fileJson.put("md5", fileEntity.getMd5());
                    fileJson.put("name", fileEntity.getFileName());
                    fileJson.put("type", "image");
                    break;
                case 2:
                    fileJson.put("name", fileEntity.getFileName());
                    fileJson.put("type", "audio");
                    fileJson.put("fid", fileEntity.getOriginalFid());
                    fileJson.put("md5", fileEntity.getMd5());
                    // Audio is sent with isBig 0 only for chat type 4, and with 1 otherwise.
                    if (chatType == 4) {
                        fileJson.put("isBig", 0);
                    } else {
                        fileJson.put("isBig", 1);
                    }
                    break;
                case 3:
                    fileJson.put("type", "video_file");
                    fileJson.put("sender", fromUid);
                    fileJson.put("fid", fileEntity.getOriginalFid());
                    if (chatType == 2 ||
                            chatType == 3) {
                        fileJson.put("gid", chatId);
                    }
                    fileJson.put("fv", fileEntity.getFv());
                    break;
                case 4:
                    // Regular files are supported only in chat types 1, 2 and 3; any other type
                    // fails the whole upload before any transfer of that file.
                    switch (chatType) {
                        case 1:
                            fileJson.put("type", "user_file");
                            fileJson.put("sender", fromUid);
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
                        default:
                            return -1;
                    }
                    fileJson.put("fid", fileEntity.getOriginalFid());
                    break;
            }
            // 转存文件
            String fid = FileProxyLogic.getInstance().transferFile(context,
                    3,
                    fileJson);
            // An empty fid from the transfer means failure and stops the loop.
            if (TextUtils.isEmpty(fid)) {
                return -1;
            }
            fileEntity.setFid(fid);
            // 处理视频的缩略图
            if (fileEntity.getFileType() == 3 && fileEntity.getParams() != null) {
                JSONObject thumbJson = new JSONObject();
                thumbJson.put("md5", fileEntity.getParams().getMd5());
                thumbJson.put("name", fileEntity.getParams().getFileName());
                thumbJson.put("type", "image");
                String thumbId = FileProxyLogic.getInstance().transferFile(context,
                        3,
                        thumbJson);
                if (TextUtils.isEmpty(thumbId)) {
                    return -1;
                }
                fileEntity.getParams().setThumbnailId(thumbId);
            }
        }
        return 1;
    }

    public void setIncludeAbstractInfo(boolean includeAbstractInfo) {
        this.includeAbstractInfo = includeAbstractInfo;
    }

    public boolean getIncludeAbstractInfo() {
        return this.includeAbstractInfo;
    }

    /**
     * Entries other than 1 to 4 do nothing, so the callback is never called for them.
     */
    public void dispatchByEntry(TaskFlowParams taskFlowParams, TaskFlowCallback taskFlowCallback) {
        final int entry = taskFlowParams.getEntry();
        switch (entry) {
            // Entry 2 always takes the merged-forward path, entries 1 and 3 decide per message,
            // and entry 4 uses only the chat id and type.
            case 2: {
                loadAsync(taskFlowParams, taskFlowCallback);
                break;
            }
            case 1:
            case 3: {
                loadFromChatInfo(taskFlowParams, taskFlowCallback);
                break;
            }
            case 4: {
                loadCacheParams(taskFlowParams, taskFlowCallback);
                break;
            }
            default:
                break;
        }
    }
}
