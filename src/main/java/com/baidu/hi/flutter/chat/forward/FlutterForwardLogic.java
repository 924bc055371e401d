/*
 * Bridges native selection screens and a Flutter chat layer for forwarding and sending messages.
 * It turns Flutter-side message records into ChatInformation, opens a multi-target picker and
 * confirms through dialogs. It then serializes the chosen conversations and messages to JSON and
 * posts them to Flutter through FlutterMessage under an action name. Three entry flows register a
 * SelectCallback on the current select host before launching the picker: one-by-one forwarding,
 * forwarding as one merged message, and forwarding local messages. Selections arrive as a
 * SparseArray keyed by chat type with lists of chat ids, which each path flattens into
 * FConversation entries, while generateSendMsgsParam separately converts native send items into
 * per-conversation send requests.
 */
package com.baidu.hi.flutter.chat.forward;

import android.app.Activity;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.flutter.chat.forward.entity.AtItem;
import com.baidu.hi.flutter.chat.forward.entity.ForwardParams;
import com.baidu.hi.flutter.chat.forward.entity.ForwardSelectReplyParams;
import com.baidu.hi.flutter.chat.multiselect.entity.FChatInformation;
import com.baidu.hi.flutter.chat.multiselect.entity.FConversation;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageForwarder;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ShareDispatcher;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import app.config10.FileManager;
import app.flutter.rtc.FlutterMessage;
import newhome.ActivityTracker;
import newhome.CardSendItem;
import newhome.ConversationTracker;
import newhome.FavoriteSendItem;
import newhome.FileSendItem;
import newhome.FileUtil;
import newhome.ImageSendItem;
import newhome.SendItem;
import newhome.ShareSendItem;
import newhome.StickerSendItem;
import newhome.TextSendItem;
import util.ToastUtil;

/**
 * flutter转发相关的处理
 * 处理转发消息相关功能
 */

public class FlutterForwardLogic {

    public static final String TAG = "FlutterForwardLogic";

    /**
     * Value of evt_id in a message body that marks a type 7 or 8 record for the extra
     * ChatInformation built in buildChatInformationList.
     */
    public static final int FORWARD_EVT_ID = 8388613;

    /**
     * Nullable; when present, only its task id is read, and it is copied into the
     * forward_local_msgs and select-reply payloads.
     */
    @Nullable
    public ForwardParams params;

    public FlutterForwardLogic(@Nullable ForwardParams params) {
        this.params = params;
    }

    /**
     * Message kinds whose integer is written as msg_type in the JSON built here; only text, img,
     * file, card, favorite and share are used in this class.
     */
    public enum MsgSendType {
        unknown(0),
        text(1),
        at(2),
        reply(3),
        receipt(4),
        todo(5),
        face(6),
        sticker(7),
        cface(8),
        img(9),
        voice(10),
        file(11),
        video(12),
        share(13),
        card(14),
        voip(15),
        markdown(16),
        code(17),
        robot(18),
        coordinate(19),
        doc(20),
        conf(21),
        hirm(22),
        hirm2(23),
        hirm3(24),
        location(25),
        confSummary(26),
        luckMoney(27),
        favorite(28);
        final int value;
        MsgSendType(int value) {
            this.value = value;
        }
    }

    /**
     * Builds the chat list used by the merged-forward path. Each Flutter record is parsed into a
     * MessageNotifyEntity and expanded by the contact handler into MessageChat entries, and the
     * whole batch goes through ChatLogic in one call. A second pass then appends a hand-built
     * entry for every record that carries the forward event id. A null record list sends an empty
     * batch to ChatLogic and adds nothing in the second pass.
     */
    public static List<ChatInformation> buildChatInformationList(ForwardParams forwardParams) {
        List<FChatInformation> chatList = forwardParams.getChatInformationList();
        List<MessageChat> msgNotify = new ArrayList<>();
        LogUtil.d(TAG, "handleForwardEvent::chatList.length=" + (chatList==null?null:chatList.size()));
        if (chatList != null) {
            for (FChatInformation fChatInformation : chatList) {
                // One notify entity is built per record, but convertNotify returns a list, so the
                // batch can be longer than the input.
                MessageNotifyEntity messageNotify = new MessageNotifyEntity();
                messageNotify.parseFrom(fChatInformation.transFChatInfo2MessageNotify());
                msgNotify.addAll(NotificationLogic.getInstance().contactHandler.convertNotify(messageNotify));
            }
        }
        List<ChatInformation> results = ChatLogic.getInstance().toChatInformationList(msgNotify, true, true);
        if (chatList != null) {
            for (FChatInformation fChatInformation : chatList) {
                // Only types 7 and 8 have their body parsed here, because the type test
                // short-circuits first, so for those types the body must be a JSON object string.
                if ((fChatInformation.getMsgType() == 7 || fChatInformation
                        .getMsgType() == 8) && JSON
                           .parseObject(fChatInformation.getMsgBody()).getLongValue("evt_id") == FORWARD_EVT_ID) {
                    // These entries are added alongside whatever the conversion above produced for
                    // the same records, with fields copied one by one from the Flutter record.
                    ChatInformation chatInformation = new ChatInformation();
                    chatInformation.setMsgType(fChatInformation.getChatType());
                    // The chat id goes to the opposite owner for group or topic chats and to the
                    // opposite uid otherwise, so setMsgType must run first for isGroupOrTopicChat
                    // to see the right type.
                    if (chatInformation.isGroupOrTopicChat()) {
                        chatInformation.setOppositeOwner(fChatInformation.getChatId());
                    } else {
                        chatInformation.setOppositeUid(fChatInformation.getChatId());
                    }
                    chatInformation.setMsgKeyOne(fChatInformation.getBasemsgid());
                    chatInformation.setMsgid2(fChatInformation.getMsgid2());
                    chatInformation.setMsgCtime(fChatInformation.getMsgCTime());
                    chatInformation.setDisplayMsg(fChatInformation.getDisplayMsg());
                    chatInformation.setDisplayTime(fChatInformation.getDisplayTime());
                    chatInformation.setDisplayName(fChatInformation.getDisplayName());
                    // Every entry added in this pass gets the fixed display type 80.
                    chatInformation.setDisplayMsgType(80);
                    results.add(chatInformation);
                }
            }
        }
        return results;
    }

    /**
     * 处理信息转发结果，同时逐个发送
     */
    public void startToForwardOneByOne(final List<FChatInformation> selectMsgs,
                                        final List<ChatInformation> chatList,
                                        final String leaveMsg,
                                        boolean containPublicAccount, boolean allowMultiSelect) {
        // Starts one-by-one forwarding and needs a select host from ActivityTracker; without one
        // it logs and returns. The selection parameters are built from the chat list and the
        // callback is attached to the host, and only then is the picker started on the top
        // activity, so the callback is in place before a result arrives. Each accepted selection
        // ends in forwardOneByOneDialog, reached directly or through one of two confirmation
        // dialogs.
        final SelectResultListener activity = ActivityTracker.getSelectHost();
        if (activity == null) {
            LogUtil.e(TAG, "startToForwardOneByOne::activity is null");
            return;
        }

        final SelectParameters selectParameters = ChatLogic.getInstance().buildSelectParameters(activity, chatList,
                true, containPublicAccount, false, allowMultiSelect);
        activity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(final Activity[] activities, final SparseArray<List<Long>> selectedIds) {
                LogUtil.d(TAG, "forwardMsgsAsMsgs::selectedIds=" + selectedIds);
                // The public-account dialog takes precedence: if the parameters ask for that check
                // and the selection has a key 7 entry, it is shown instead of the general confirm
                // dialog, never both.
                if (selectParameters.needsPublicAccountCheck() & containsType7(selectedIds)) {
                    Utils.showPublicAccountDialog(new DialogHelper.ButtonCallback() {
                        @Override
                        public boolean rightLogic() {
                            forwardOneByOneDialog(activity, selectMsgs, chatList, leaveMsg, activities, selectedIds);
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            // Cancel path: returns true without forwarding anything.
                            return true;
                        }
                    });
                } else if (Utils.needsConfirm(selectParameters, selectedIds)) {
                    Utils.showConfirmDialog(new DialogHelper.ButtonCallback() {
                        @Override
                        public boolean rightLogic() {
                            forwardOneByOneDialog(activity, selectMsgs, chatList, leaveMsg, activities, selectedIds);
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    });
                } else {
                    forwardOneByOneDialog(activity, selectMsgs, chatList, leaveMsg, activities, selectedIds);
                }
            }

            // Reports whether any selection key equals 7; a null selection counts as none.
            private boolean containsType7(SparseArray<List<Long>> selectedIds) {
                if (selectedIds == null) {
                    return false;
                }
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (selectedIds.keyAt(i) == 7) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            // Nothing is written, so this callback's state lives only in the variables it
            // captures.
            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        IntentUtil.startShareMultiTargetSelect(ActivityTracker.getTopActivity(), selectParameters, null);
    }

    /**
     * Builds the mention list for a leave message, only when the selection is exactly one
     * group-type target (see isSingleTarget); otherwise, or with no EditText, it returns null.
     * Mentioned ids come from the edit text, and null or non-positive ids are dropped. An at-all
     * mention gets an empty display name, while others get the name looked up for that chat. An
     * empty result is returned as null, so mentions of only 0 give null.
     */
    public final List<AtItem> buildAtList(EditText edit, SparseArray<List<Long>> selectedIds) {
        if (edit == null || !isSingleTarget(selectedIds)) {
            return null;
        }
        List<Long> imids = GroupAtUtil.getMentionedIds(edit.getText());
        if (imids.isEmpty()) {
            return null;
        }

        // isSingleTarget above guarantees one key holding one id, so position 0 is the only entry.
        long cid = selectedIds.valueAt(0).get(0);
        int type = selectedIds.keyAt(0);
        List<AtItem> atList = new ArrayList<>();
        for (Long imid : imids) {
            if (imid != null && imid > 0) {
                AtItem atItem = new AtItem();
                atItem.setImid(imid);
                boolean isAtAll = GroupAtUtil.isAtAll(type, cid, imid);
                atItem.setAtAll(isAtAll);
                atItem.setDisplayName(isAtAll ? "" : GroupAtUtil.getAtDisplayName(type, cid, imid));
                atList.add(atItem);
            }
        }
        LogUtil.i(TAG, "buildForwardAtList atCount=" + atList.size());
        return atList.isEmpty() ? null : atList;
    }

    /**
     * Forwards the chosen chat records as one merged message. Each type 2 or 6 target whose group
     * is missing or invalid shows a toast. The method stops if no target remains or if the chat
     * list is empty, yet the selection handed to the forwarder is the original selectedIds.
     * context must hold at least one activity, since its first element hosts the forward. After a
     * successful merge, a forward_select_reply payload with the merge flag set is posted one
     * second later on the application handler.
     */
    public final void forwardMergedMessages(List<FChatInformation> selectMsgs,
                                       List<ChatInformation> selectedActivity,
                                       String leaveMsg, List<AtItem> atList,
                                       Activity[] context, String aiSummaryKey,
                                       int aiSummary, SparseArray<List<Long>> selectedIds) {
        if (selectedIds == null || selectedIds.size() <= 0) {
            return;
        }
        // This list only decides whether any valid target remains; it is not passed on.
        List<FConversation> conversationList = new ArrayList<>();
        for (int i = 0; i < selectedIds.size(); ++i) {
            List<Long> ids = selectedIds.valueAt(i);
            int type = selectedIds.keyAt(i);
            for (Long id : ids) {
                if (type == 6 || type == 2) {
                    Group group = GroupLogic.getInstance().getGroup(id);
                    if (group == null || !group.isValid()) {
                        ToastUtil.show(HiApplication.context,
                                R.string.top_msg_error_group_not_exist);
                        continue;
                    }
                }
                conversationList.add(new FConversation(id, type));
            }
        }
        if (conversationList.isEmpty()) {
            return;
        }
        if (selectedActivity == null || selectedActivity.isEmpty()) {
            Utils.showToast(R.string.merged_msg_forward_fail);
            return;
        }
        // The session name is derived from the first chat record's type and chat id.
        int targetType = selectedActivity.get(0).getMsgType();
        String targetSession = ConversationLogic.getInstance().getConversationName(targetType,
                selectedActivity.get(0).getChatId());
        // A false result only logs and returns; a true one schedules the reply with a 1000 ms
        // delay on the application handler.
        new MergedMessageForwarder(false, success -> {
                LogUtil.w(TAG, "onCreateMergedResult=" + success);
                if (!success) {
                    return;
                }
                HiApplication.getInstance().getHandler().postDelayed(
                        () -> forwardSelectReply(true, selectMsgs, selectedIds, leaveMsg,
                                atList, "forward_select_reply"), 1000L);
        }).forward(context[0], selectedActivity, targetSession, selectedIds,
                leaveMsg, aiSummaryKey, aiSummary);
        // Runs right after forward is called, without waiting for the merge result callback.
        MergedMessageLogic.getInstance().finishActivities(context);
    }

    /**
     * Forwards a merged message straight to known conversations without a picker. chatList must be
     * non-empty, because its first record names the session. Conversations are grouped by chat
     * type into the SparseArray shape the forwarder takes, e.g. (10,2), (11,2), (5,1) become {2:
     * [10, 11], 1: [5]}. No leave message is sent on either branch.
     */
    public final void forwardToConversations(List<ChatInformation> chatList,
                                        List<FConversation> conversations, boolean withSummary) {
        int targetType = chatList.get(0).getMsgType();
        String targetSession = ConversationLogic.getInstance().getConversationName(targetType,
                chatList.get(0).getChatId());
        SparseArray<List<Long>> selectedIds = new SparseArray<>();
        for (FConversation conversation : conversations) {
            List<Long> ids = selectedIds.get(conversation.getChatType());
            if (ids == null) {
                ids = new ArrayList<>();
            }
            ids.add(conversation.getChatId());
            selectedIds.put(conversation.getChatType(), ids);
        }
        if (withSummary) {
            // The copy is what the summary request and the later forward see, so later changes to
            // the caller's list do not reach the callback.
            List<ChatInformation> infoCopy = new ArrayList<>(chatList);
            ShareDispatcher.getInstance().requestSummaryWithCallback(infoCopy, false, result -> {
                LogUtil.d(TAG, "getSummaryMessages result:" + result);
                // Any response code other than 200 ends the flow silently, so nothing is
                // forwarded.
                if (result.getLongValue("code") != 200) {
                    return;
                }
                JSONObject jsonObject = result.getJSONObject("data");
                String aiSummaryKey = jsonObject.getString("aiSummaryKey");
                int aiSummary;
                // An empty or missing key is sent as "" with flag 2, matching the no-summary
                // branch below; a present key is sent with flag 1.
                if (TextUtils.isEmpty(aiSummaryKey)) {
                    aiSummaryKey = "";
                    aiSummary = 2;
                } else {
                    aiSummary = 1;
                }
                new MergedMessageForwarder().forward(HiApplication.context, infoCopy, targetSession, selectedIds,
                        "", aiSummaryKey, aiSummary);
            });
        } else {
            new MergedMessageForwarder().forward(HiApplication.context, chatList, targetSession, selectedIds,
                    "", "", 2);
        }
    }

    /**
     * Sends locally held chat records to Flutter for forwarding under the action
     * forward_local_msgs. Every selected id becomes a conversation, with no group validity check,
     * and the source chat id and type come from the first record. Each record's body is replaced
     * by the XML that MergedMessageLogic produces for it. With a null or empty record list, the
     * payload still goes out with an empty message list and no source chat.
     */
    public void generateForwardLocalMsgsParam(@NonNull SparseArray<List<Long>> selectedIds,
                                              String leaveMsg, List<ChatInformation> selectedActivity) {
        ForwardSelectReplyParams forwardSelectReplyParams = new ForwardSelectReplyParams();
        List<FConversation> conversationList = new ArrayList<>();
        for (int i = 0; i < selectedIds.size(); ++i) {
            List<Long> ids = selectedIds.valueAt(i);
            int type = selectedIds.keyAt(i);
            for (Long id : ids) {
                conversationList.add(new FConversation(id, type));
            }
        }
        List<FChatInformation> selectMsgs = new ArrayList<>();
        if (selectedActivity != null && !selectedActivity.isEmpty()) {
            forwardSelectReplyParams.setFromChatId(selectedActivity.get(0).getChatId());
            forwardSelectReplyParams.setFromChatType(selectedActivity.get(0).getMsgType());
            for (ChatInformation chatInformation : selectedActivity) {
                String msgBody = MergedMessageLogic.getInstance().getMsgXml(chatInformation);
                FChatInformation fChatInformation = new FChatInformation(chatInformation);
                fChatInformation.setMsgBody(msgBody);
                selectMsgs.add(fChatInformation);
            }
        }
        forwardSelectReplyParams.setSelectMsgList(selectMsgs);
        forwardSelectReplyParams.setConversationList(conversationList);
        forwardSelectReplyParams.setLeaveMsg(leaveMsg);

        if (params != null) {
            forwardSelectReplyParams.setTaskId(params.getTaskId());
        }

        String data = JSON.toJSONString(forwardSelectReplyParams);
        LogUtil.d(TAG, "generateForwardLocalMsgsParam data: " + data);

        FlutterMessage.createMessage("forward_local_msgs")
                .setData(data).send();
    }

    /**
     * Same as forwardSelectReply with a null mention list.
     */
    public final void forwardSelectReplyWithoutAt(boolean mergedMessage, List<FChatInformation> selectMsgs, SparseArray<List<Long>> selectedIds, String leaveMsg, String action) {
        forwardSelectReply(mergedMessage, selectMsgs, selectedIds, leaveMsg, null, action);
    }

    /**
     * Posts chosen messages to Flutter under the given action name. Targets of type 2 or 6 whose
     * group is missing or invalid are dropped with a toast; if none remain, nothing is sent and
     * nothing is tracked. Each kept target is also pushed as an "id,type" string, e.g. "42,2",
     * onto a stack handed to ConversationTracker after the send, so the last kept target is on
     * top.
     */
    public final void forwardSelectReply(boolean mergedMessage, List<FChatInformation> selectMsgs, SparseArray<List<Long>> selectedIds, String leaveMsg, List<AtItem> atList, String action) {
        ForwardSelectReplyParams forwardSelectReplyParams = new ForwardSelectReplyParams();
        List<FConversation> conversationList = new ArrayList<>();
        Stack<String> cursorStack = new Stack<>();
        for (int i = 0; i < selectedIds.size(); ++i) {
            List<Long> ids = selectedIds.valueAt(i);
            int type = selectedIds.keyAt(i);
            for (Long id : ids) {
                if (type == 6 || type == 2) {
                    Group group = GroupLogic.getInstance().getGroup(id);
                    if (group == null || !group.isValid()) {
                        ToastUtil.show(HiApplication.context,
                                R.string.top_msg_error_group_not_exist);
                        continue;
                    }
                }
                cursorStack.push(id + "," + type);
                conversationList.add(new FConversation(id, type));
            }
        }
        if (conversationList.isEmpty()) {
            return;
        }
        forwardSelectReplyParams.setConversationList(conversationList);
        forwardSelectReplyParams.setSelectMsgList(selectMsgs);
        forwardSelectReplyParams.setLeaveMsg(leaveMsg);
        forwardSelectReplyParams.setMergeMsg(mergedMessage);
        forwardSelectReplyParams.setAtList(atList);

        if (params != null) {
            forwardSelectReplyParams.setTaskId(params.getTaskId());
        }

        String data = JSON.toJSONString(forwardSelectReplyParams);

        FlutterMessage.createMessage(action)
                .setData(data)
                .send();
        ConversationTracker.getInstance().track(cursorStack);
    }

    /**
     * Returns the leave message text. For a single group target, mentions are converted with
     * GroupAtUtil.toRawText, and a null result becomes ""; for any other selection the plain text
     * is used as typed. A null EditText gives "".
     */
    public final String getLeaveMsgText(EditText edit, SparseArray<List<Long>> selectedIds) {
        if (edit == null) {
            return "";
        }
        String leaveMsg;
        if (isSingleTarget(selectedIds)) {
            leaveMsg = GroupAtUtil.toRawText(edit.getText());
            if (leaveMsg == null) {
                leaveMsg = "";
            }
        } else {
            leaveMsg = edit.getText().toString();
        }
        return leaveMsg;
    }

    /**
     * Builds a share-type send entry: msg_type is the share value, and content copies the share
     * message fields under snake_case keys, with c_type taken from the content type's string
     * value.
     */
    @NonNull
    public final JSONObject buildShareJson(ShareSendItem chatInformation) {
        JSONObject sendMessage = new JSONObject();
        sendMessage.put("msg_type", MsgSendType.share.value);
        ShareMessage shareMessage = chatInformation.getShareMessage();
        JSONObject content = new JSONObject();
        content.put("src", shareMessage.getSrc());
        content.put("src_info", shareMessage.getSrcInfo());
        content.put("appkey", shareMessage.getAppKey());
        content.put("title", shareMessage.getTitle());
        content.put("digest", shareMessage.getDigest());
        content.put("thumb_url", shareMessage.getThumbUrl());
        content.put("thumb_data", shareMessage.getThumbData());
        content.put("c_type", shareMessage.getContentType().getStringValue());
        content.put("c_md5", shareMessage.getContentMd5());
        content.put("c_file_type", shareMessage.getContentFileType());
        content.put("c_url", shareMessage.getContentUrl());
        content.put("c_puid", shareMessage.getPubid());
        content.put("app_id", shareMessage.getAppId());
        content.put("app_name", shareMessage.getAppName());
        sendMessage.put("content", content);
        return sendMessage;
    }

    /**
     * True only when there is exactly one key, it holds exactly one id, and the key is 2 or 6. For
     * example {2: [42]} gives true, while {1: [42]}, {2: [1, 2]} and a null selection give false.
     */
    public final boolean isSingleTarget(SparseArray<List<Long>> selectedIds) {
        if (selectedIds == null || selectedIds.size() != 1) {
            return false;
        }
        List<Long> ids = selectedIds.valueAt(0);
        if (ids == null || ids.size() != 1) {
            return false;
        }
        int type = selectedIds.keyAt(0);
        return type == 2 || type == 6;
    }

    /**
     * Shows the share dialog for local records, and cancel returns true without sending. Send
     * reads the text as typed, with no mention conversion and no length check. It then builds the
     * forward_local_msgs payload and finishes the picker activities; a null selection returns true
     * before either step.
     */
    public final void forwardLocalMsgs(final SelectResultListener activity, final List<ChatInformation> chatList,
                                  final Activity[] selectedActivity,
                                  final SparseArray<List<Long>> selectedIds) {
        // 弹框显示转发信息（是否需要留言）
        ShareDispatcher
                .getInstance()
                .showChatShareDialog(activity, chatList, selectedActivity,
                        selectedIds, new ShareDispatcher.ShareListener() {

                            @Override
                            public boolean onLeftClick() {
                                return true;
                            }

                            @Override
                            public boolean onRightClick(EditText edit) {
                                String leaveMsg = edit.getText().toString();
                                LogUtil.d(TAG,
                                        "onSelectedFinishWhenForwardLocalMsgs::click send="
                                                + selectedIds + ",leaveMsg=" + leaveMsg);
                                if (selectedIds == null) {
                                    return true;
                                }

                                // The payload is sent before the activities are finished.
                                generateForwardLocalMsgsParam(selectedIds, leaveMsg, chatList);
                                // 关闭选择联系人界面，结束转发界面
                                ShareLogic.getInstance().finishActivities(selectedActivity);
                                return true;
                            }
                        });
    }

    /**
     * The conversation_ai_summary feature gate picks between the summary dialog and the plain
     * merged-forward dialog; both end in forwardMergedMessages.
     */
    public void dispatchForward(final SelectResultListener activity, List<FChatInformation> selectMsgs, List<ChatInformation> chatInformations, Activity[] selectedActivity, SparseArray<List<Long>> selectedIds) {
        if (FeatureGatesLogic.getInstance().isFeatureEnabled("conversation_ai_summary")) {
            showSelectFinishSummaryDialog(activity, selectMsgs, chatInformations, selectedActivity, selectedIds);
        } else {
            showSelectFinishDialog(activity, selectMsgs, chatInformations, selectedActivity, selectedIds);
        }
    }

    /**
     * Shows the forward dialog for one-by-one sending, prefilled with initialLeaveMsg. On send, a
     * leave message longer than 6800 characters gets a toast and a false return, and a null
     * selection returns true with nothing sent. Otherwise it sets the report counters in
     * ShareMultiActionReportUtil, builds the text and mentions for the selection and posts the
     * reply with the merge flag off. It then finishes the picker activities and sends the report
     * last, so the report sees the counters set above.
     */
    public final void forwardOneByOneDialog(final SelectResultListener activity, final List<FChatInformation> selectMsgs,
                                       final List<ChatInformation> chatList, final String initialLeaveMsg,
                                       final Activity[] selectedActivity,
                                       final SparseArray<List<Long>> selectedIds) {
        ShareDispatcher.getInstance().showForwardDialog(activity, chatList,
                initialLeaveMsg, selectedActivity, selectedIds, false, new ShareDispatcher.ShareListener() {

                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick(EditText edit) {
                        int count = edit.length();
                        if (count > 6800) {
                            ToastUtil.show(BaseActivity.getTopActivity(),
                                    R.string.forward_leave_msg_over_limit);
                            return false;
                        }
                        if (selectedIds == null) {
                            return true;
                        }
                        // 当前留言是否可用
                        if (!TextUtils.isEmpty(edit.getText().toString())) {
                            // The counter is set to 1 only when text is present; it is not reset
                            // here when the text is empty.
                            ShareMultiActionReportUtil.addMsgCount = 1;
                        }
                        if (!chatList.isEmpty()) {
                            // Records the type of the first chat record; an empty list leaves the
                            // previous value in place.
                            ShareMultiActionReportUtil.forwardFrom = chatList.get(0).getMsgType();
                        }
                        String leaveMsg = getLeaveMsgText(edit, selectedIds);
                        List<AtItem> atList = buildAtList(edit, selectedIds);
                        // hasAt is 1 when at least one mention was built, else 0.
                        ShareMultiActionReportUtil.hasAt = (atList == null
                                    || atList.isEmpty()) ? 0 : 1;
                        LogUtil.d(TAG, "onSelectedFinishWhenOneByOne::click "
                                + "send=" + selectedIds + ",leaveMsg=" + leaveMsg);
                        forwardSelectReply(false, selectMsgs, selectedIds, leaveMsg, atList, "forward_select_reply");
                        // 关闭选择联系人界面，结束转发界面
                        ShareLogic.getInstance().finishActivities(selectedActivity);
                        ShareMultiActionReportUtil.reportShareMulti(selectedIds);
                        return true;
                    }
                });
    }

    /**
     * Turns native send items into Flutter send requests, one per target conversation. Items are
     * grouped under a "chatId&chatType" key, e.g. chat 42 of type 2 gives "42&2", and keep their
     * input order inside each group. Each item type maps to its own msg_type and content shape,
     * and the first matching instanceof branch wins. Targets are then sent as send_msg_from_na
     * messages in HashMap iteration order, which is unspecified. A null or empty list sends
     * nothing.
     */
    public void generateSendMsgsParam(List<SendItem> chatInformations) {
        if (chatInformations == null || chatInformations.isEmpty()) {
            return;
        }
        Map<String, JSONArray> sendMessMap = new HashMap<>();
        for (SendItem temp : chatInformations) {
            String key = temp.getChatId() + "&" + temp.getChatType();
            JSONArray sendMessageArray = sendMessMap.get(key);
            // The array is registered before the type checks, so a target whose items match no
            // branch still gets a request with an empty message list.
            if (sendMessageArray == null) {
                sendMessageArray = new JSONArray();
                sendMessMap.put(key, sendMessageArray);
            }
            if (temp instanceof TextSendItem) {
                JSONObject sendMessage = new JSONObject();
                sendMessage.put("msg_type", MsgSendType.text.value);
                TextSendItem fte = (TextSendItem) temp;
                JSONObject content = new JSONObject();
                content.put("text", fte.getText());
                sendMessage.put("content", content);
                sendMessageArray.add(sendMessage);
            } else if (temp instanceof ImageSendItem) {
                ImageSendItem fie = (ImageSendItem) temp;
                JSONObject sendMessage = new JSONObject();
                sendMessage.put("msg_type", MsgSendType.img.value);
                JSONObject content = new JSONObject();
                String fileName = fie.getFilePath();
                // HEIF images are converted to a JPEG file first, and that file's path is what
                // goes into path.
                if (FileManager.isHeifType(FileTypeUtil.detectFileType(new File(fileName)))) {
                    fileName = FileManager.compressToJpgFile(fileName);
                }
                fie.getImageUrl();
                long oriSize = fie.getOriginSize();
                String imageName = fie.getImageName();
                // The thumbnail md5 and type are split out of the image name with FileUtil, and
                // the same md5 value fills both thumbMd5 and name.
                String md5 = FileUtil.getMainName(imageName);
                String fileType = FileUtil.getExtension(imageName);
                content.put("thumbMd5", md5);
                content.put("name", md5);
                content.put("type", fileType);
                content.put("width", fie.getWidth());
                content.put("height", fie.getHeight());

                // The original image's name is split the same way for oriMd5 and oriType.
                String oriImageName = fie.getOriginImageName();
                String oriMd5 = FileUtil.getMainName(oriImageName);
                String oriType = FileUtil.getExtension(oriImageName);
                content.put("oriMd5", oriMd5);
                content.put("oriSize", oriSize);
                content.put("oriType", oriType);
                content.put("path", fileName);
                content.put("isOrigin", fie.isOrigin());
                sendMessage.put("content", content);
                sendMessageArray.add(sendMessage);
            } else if (temp instanceof StickerSendItem) {
                StickerSendItem fisticker = (StickerSendItem) temp;
                JSONObject sendMessage = new JSONObject();
                // Stickers use the img msg_type; md5, name, type and size come from the attached
                // share message, and the flags mark them as already compressed and not original.
                sendMessage.put("msg_type", MsgSendType.img.value);
                JSONObject content = new JSONObject();
                String fileName = fisticker.getFilePath();
                fisticker.getImageUrl();
                ShareMessage shareMessage = fisticker.getShareMessage();
                content.put("md5", shareMessage.getContentMd5());
                content.put("name", shareMessage.getContentMd5());
                content.put("type", shareMessage.getContentFileType());
                content.put("width", shareMessage.contentWidth);
                content.put("height", shareMessage.contentHeight);
                content.put("needCompress", false);
                content.put("compressDone", true);
                content.put("path", fileName);
                content.put("isOrigin", false);
                sendMessage.put("content", content);
                sendMessageArray.add(sendMessage);
            } else if (temp instanceof FileSendItem) {
                JSONObject sendMessage = new JSONObject();
                sendMessage.put("msg_type", MsgSendType.file.value);
                FileSendItem ffileitem = (FileSendItem) temp;
                String path = ffileitem.getFilePath();
                File file = new File(path);
                JSONObject content = new JSONObject();
                // The display name comes from the file name in the path; a non-empty extension is
                // sent with a leading dot, so "pdf" becomes ".pdf", otherwise type is "".
                String pathFileName = FileUtil.getFileName(path);
                String displayName = FileUtil.getDisplayName(pathFileName);
                content.put("name", displayName);
                String extension = FileUtil.getExtension(pathFileName);
                if (!TextUtils.isEmpty(extension)) {
                    content.put("type", '.' + extension);
                } else {
                    content.put("type", "");
                }
                // size and new_size both carry this one measured size.
                long size = FileUtil.getFileSize(file.getPath());
                content.put("size", size);
                content.put("new_size", size);
                content.put("path", path);
                sendMessage.put("content", content);
                sendMessageArray.add(sendMessage);
            } else if (temp instanceof CardSendItem) {
                JSONObject sendMessage = new JSONObject();
                sendMessage.put("msg_type", MsgSendType.card.value);
                ShareInfo shareInfo = ((CardSendItem) temp).getShareInfo();
                JSONObject content = new JSONObject();
                // Maps the card kind to sender_type: friend 1, group 2, topic 6, public 7, robot
                // 9, phone contact 8. Other kinds keep 0 and get neither sender_id nor title. The
                // id kinds parse shareInfo.param as a long, so it must be numeric, and this parse
                // is outside the try block below.
                int type = 0;
                switch (shareInfo.getContentType()) {
                    case VCARDFRIEND:
                        type = 1;
                        content.put("sender_id", Long.parseLong(shareInfo.param));
                        break;
                    case VCARDGROUP:
                        type = 2;
                        content.put("sender_id", Long.parseLong(shareInfo.param));
                        break;
                    case VCARDTOPIC:
                        type = 6;
                        content.put("sender_id", Long.parseLong(shareInfo.param));
                        break;
                    case VCARDPUBLIC:
                        type = 7;
                        content.put("sender_id", Long.parseLong(shareInfo.param));
                        break;
                    case VCARDROBOT:
                        type = 9;
                        content.put("sender_id", Long.parseLong(shareInfo.param));
                        break;
                    case PHONE_CONTACT:
                        type = 8;
                        content.put("title", shareInfo.title);
                        break;
                    default: break;
                }
                content.put("sender_type", type);
                sendMessage.put("content", content);
                sendMessageArray.add(sendMessage);
            } else if (temp instanceof FavoriteSendItem) {
                JSONObject sendMessage = new JSONObject();
                sendMessage.put("msg_type", MsgSendType.favorite.value);
                FavoriteSendItem favChatInformation = (FavoriteSendItem) temp;
                // Favorite content is passed through as the item provides it.
                JSONObject content = favChatInformation.getContent();
                sendMessage.put("content", content);
                sendMessageArray.add(sendMessage);
            } else if (temp instanceof ShareSendItem) {
                JSONObject sendMessage = buildShareJson((ShareSendItem) temp);
                sendMessageArray.add(sendMessage);
            }
        }

        // The first exception in this loop is logged and ends it, so targets not yet reached are
        // not sent.
        try {
            for (Map.Entry<String, JSONArray> entry : sendMessMap.entrySet()) {
                String key = entry.getKey();
                JSONArray array = entry.getValue();
                JSONObject param = new JSONObject();

                // Splitting on "&" recovers the id and type from the key built above, e.g. "42&2"
                // gives chat_id 42 and chat_type 2.
                String[] keys = key.split("&");
                JSONArray sendList = new JSONArray();
                JSONObject sendObj = new JSONObject();
                sendObj.put("chat_id", Long.parseLong(keys[0]));
                sendObj.put("chat_type", Integer.parseInt(keys[1]));
                sendList.add(sendObj);
                // Each request carries a single-entry cov_list holding that one conversation.
                param.put("cov_list", sendList);
                param.put("select_msg_list", array);

                String data = JSON.toJSONString(param);
                LogUtil.d(TAG, "generateSendMsgsParam data: " + data);
                // 发送到Flutter
                FlutterMessage.createMessage("send_msg_from_na")
                        .setData(data).send();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }


    }


    /**
     * Shows the plain merged-forward dialog with an empty prefilled message. Its send handler
     * applies the same 6800-character limit, null check and report counters as the one-by-one
     * dialog. It then forwards as a merged message with an empty summary key and summary flag 2,
     * and finishing the picker is left to forwardMergedMessages.
     */
    public final void showSelectFinishDialog(final SelectResultListener activity, List<FChatInformation> selectMsgs,
                                        final List<ChatInformation> chatInformations,
                                        final Activity[] selectedActivity,
                                        final SparseArray<List<Long>> selectedIds) {
        ShareDispatcher.
                getInstance().showForwardDialog(activity, chatInformations, "",
                selectedActivity, selectedIds, true, new ShareDispatcher.ShareListener() {

                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick(EditText edit) {
                        int count = edit.length();
                        if (count > 6800) {
                            ToastUtil.show(BaseActivity.getTopActivity(),
                                    R.string.forward_leave_msg_over_limit);
                            return false;
                        }
                        if (selectedIds == null) {
                            return true;
                        }
                        // 当前留言是否可用
                        if (!TextUtils.isEmpty(edit.getText().toString())) {
                            ShareMultiActionReportUtil.addMsgCount = 1;
                        }
                        if (!chatInformations.isEmpty()) {
                            ShareMultiActionReportUtil.forwardFrom = chatInformations.get(0).getMsgType();
                        }
                        final String leaveMsg = getLeaveMsgText(edit, selectedIds);
                        List<AtItem> atList = buildAtList(edit, selectedIds);
                        ShareMultiActionReportUtil.hasAt = (atList == null
                                || atList.isEmpty()) ? 0 : 1;
                        LogUtil.d(TAG, "showSelectFinishDialog::click "
                                + "send=" + selectedIds + ",leaveMsg=" + leaveMsg);
                        forwardMergedMessages(selectMsgs, chatInformations,
                                leaveMsg, atList, selectedActivity, "", 2, selectedIds);
                        ShareMultiActionReportUtil.reportShareMulti(selectedIds);
                        return true;
                    }
                });
    }

    /**
     * Same as showSelectFinishDialog but uses the summary dialog, whose send handler also supplies
     * the summary key and flag that are passed to forwardMergedMessages unchanged.
     */
    public final void showSelectFinishSummaryDialog(final SelectResultListener activity, List<FChatInformation> selectMsgs,
                                               final List<ChatInformation> chatInformations,
                                               final Activity[] selectedActivity,
                                               final SparseArray<List<Long>> selectedIds) {
        ShareDispatcher.
                getInstance().showSummaryShareDialog(activity, chatInformations, "",
                selectedActivity, selectedIds, true, new ShareDispatcher.SummaryShareListener() {

                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick(EditText edit, String aiSummaryKey, int aiSummary) {
                        int count = edit.length();
                        if (count > 6800) {
                            ToastUtil.show(BaseActivity.getTopActivity(),
                                    R.string.forward_leave_msg_over_limit);
                            return false;
                        }
                        if (selectedIds == null) {
                            return true;
                        }
                        // 当前留言是否可用
                        if (!TextUtils.isEmpty(edit.getText().toString())) {
                            ShareMultiActionReportUtil.addMsgCount = 1;
                        }
                        if (!chatInformations.isEmpty()) {
                            ShareMultiActionReportUtil.forwardFrom = chatInformations.get(0).getMsgType();
                        }
                        final String leaveMsg = getLeaveMsgText(edit, selectedIds);
                        List<AtItem> atList = buildAtList(edit, selectedIds);
                        ShareMultiActionReportUtil.hasAt = (atList == null
                                || atList.isEmpty()) ? 0 : 1;
                        LogUtil.d(TAG, "showSelectFinishSummaryDialog::click "
                                + "send=" + selectedIds + ",leaveMsg=" + leaveMsg);
                        forwardMergedMessages(selectMsgs, chatInformations,
                                leaveMsg, atList, selectedActivity, aiSummaryKey,
                                aiSummary, selectedIds);
                        ShareMultiActionReportUtil.reportShareMulti(selectedIds);
                        return true;
                    }
                });
    }

    /**
     * Entry for forwarding records as one merged message. It returns without action when there is
     * no select host or while a merged message is being created. It also stops, with a toast, when
     * the records' total file size exceeds 4294967296 bytes (2^32). With no targets in the params
     * it opens the picker and routes the result through dispatchForward. With targets it forwards
     * to them directly and requests a summary only when the params' summary flag is 1.
     */
    public void forwardMsgsAsMsgs(ForwardParams forwardParams) {
        final SelectResultListener activity = ActivityTracker.getSelectHost();
        if (activity == null) {
            LogUtil.e(TAG, "forwardMsgsAsMsgs::activity is null");
            return;
        }
        if (MergedMessageLogic.getInstance().isCreating()) {
            return;
        }
        final List<ChatInformation> chatList = buildChatInformationList(forwardParams);
        if (MergedMessageLogic.getInstance().totalFileSize(chatList) > 4294967296L) {
            Utils.showToast(R.string.merged_msg_exceed_max_file_size);
            return;
        }
        // A null target list and an empty one both take the picker path.
        List<FConversation> fConversationList = forwardParams.getTargets();
        if (fConversationList == null || forwardParams.getTargets().isEmpty()) {
            final SelectParameters selectParameters = MergedMessageLogic.getInstance().buildSelectParameters(chatList, true, true);
            activity.setSelectCallback(new SelectCallback<Long>() {
                @Override
                public void onSelectFinish(final Activity[] activities, final SparseArray<List<Long>> selectedIds) {
                    // A null selection becomes an empty array, so the handlers below never see
                    // null, and an empty one makes forwardMergedMessages return at its first
                    // check. SparseArray.clone copies the array, but the id lists inside are
                    // shared.
                    final SparseArray<List<Long>> selectedCopy = (selectedIds != null) ? selectedIds.clone()
                            : new SparseArray<List<Long>>();
                    if (Utils.needsConfirm(selectParameters, selectedIds)) {
                        Utils.showConfirmDialog(new DialogHelper.ButtonCallback() {
                            @Override
                            public boolean rightLogic() {
                                // The record list is read from forwardParams again at the moment
                                // the dialog is confirmed.
                                dispatchForward(activity, forwardParams.getChatInformationList(),
                                        chatList, activities, selectedCopy);
                                return true;
                            }
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }
                        });
                    } else {
                        dispatchForward(activity, forwardParams.getChatInformationList(),
                                chatList, activities, selectedCopy);
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }
            });
            IntentUtil.startShareMultiTargetSelect(ActivityTracker.getTopActivity(), selectParameters, null);
        } else {
            forwardToConversations(chatList, forwardParams.getTargets(),
                    forwardParams.getAiSummary() == 1);
        }
    }

    /**
     * Starts forwarding local records and needs a select host. It builds the picker parameters
     * with the public-account flag computed from the records, attaches the callback and then opens
     * the picker. Unlike the one-by-one flow there is no public-account dialog. A selection that
     * needs confirmation goes through the confirm dialog, and cancelling there forwards nothing.
     */
    public void startToForwardLocalMsgs(final List<ChatInformation> chatList) {
        final SelectResultListener activity = ActivityTracker.getSelectHost();
        if (activity == null) {
            LogUtil.e(TAG, "startToForwardLocalMsgs::activity is null");
            return;
        }

        final SelectParameters selectParameters = ChatLogic.getInstance().buildSelectParameters(activity, chatList,
                true, Chat.isContainPublicAccount(chatList), false, false);
        activity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(final Activity[] activities, final SparseArray<List<Long>> selectedIds) {
                LogUtil.d(TAG, "forwardMsgsAsMsgs::selectedIds=" + selectedIds);
                if (Utils.needsConfirm(selectParameters, selectedIds)) {
                    Utils.showConfirmDialog(new DialogHelper.ButtonCallback() {
                        @Override
                        public boolean rightLogic() {
                            forwardLocalMsgs(activity, chatList, activities, selectedIds);
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    });
                } else {
                    forwardLocalMsgs(activity, chatList, activities, selectedIds);
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        IntentUtil.startShareMultiTargetSelect(ActivityTracker.getTopActivity(), selectParameters, null);

    }


}
