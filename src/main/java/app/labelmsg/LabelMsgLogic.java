/*
 * Keeps the local store of pinned and top-of-chat labelled messages in step with the server and
 * drives the user actions that change them. As a CommandReceiver it gets every response whose key
 * is listed in getExpectedCommandKeys, and onReceivedMessage routes each one by its runtime type
 * to a process or delete method. Those methods update PinInfoDBUtil and PinMsgDBUtil rows and then
 * post Bundles through UIEvent. The user entry points check group status and membership, may show
 * a dialog, and send PinMsgCommand through NetManager. Batch message fetches are tracked by
 * sequence number in pendingCommandIds, so only replies to commands sent here are handled, and
 * partial replies lead to follow-up commands.
 */
package app.labelmsg;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.logic.ChatMessageDispatcher;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;

import app.db.GroupMessageDbUtil;
import app.db.TopicMessageDBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.command.ContactDeleteCommand;
import app.command.DisbandCommand;
import app.command.GroupDeleteMemberCommand;
import app.command.MsgDeleteCommand;
import app.command.MsgRecallCommand;
import app.command.ProtocolRequest;
import app.command.QueryOpListCommand;
import app.command.QuitGroupCommand;

import account2.AccountManager2;

import labelcommand.BatchGetLabelMsgIdsCommand;
import app.batchget.BatchGetMsgCommand;
import labelcommand.PinInfoUpdateCommand;
import labelcommand.PinMsgCommand;

import app.response.BaseResponse2;
import app.response.ConvDeleteNotifyResponse;
import app.response.GroupDeleteMemberNotifyResponse;
import app.response.GroupDisbandNotifyResponse;
import app.response.GroupQuitNotifyResponse;
import app.response.MsgDeleteNotifyResponse;
import app.response.MsgNotifyResponse;
import app.response.MsgRecallResponse;
import app.response.OpListResponse;

import pin.PinInfoDBUtil;
import pin.PinMsgDBUtil;

import im.labelmsg.LabelMsgIdsResponse;
import im.labelmsg.LabelMsgInfoResponse;
import im.labelmsg.LabelUpdateNotifyResponse;
import im.labelmsg.PinInfoResponse;
import im.labelmsg.QueryBatchMsgResponse;

import labelutil.TopMsgUtil;

import labelmodel.LabelMsgId;

/**
 * PIN消息
 */
public class LabelMsgLogic implements CommandReceiver {

    public static final String TAG = "LabelMsgLogic";
    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * reference before the constructor has finished writing the fields.
     */
    public static volatile LabelMsgLogic instance;
    /**
     * Holds the sequence numbers of the BatchGetMsgCommand requests sent from this class.
     * processQueryBatchGetResponse removes a number before it handles the reply, so each reply is
     * handled at most once. The synchronizedList wrapper makes each single add or remove call
     * atomic.
     */
    public final List<Integer> pendingCommandIds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Received messages go in through receiveMessages, and stored message bodies come back out as
     * MessageChat objects through its messageConverter.
     */
    public final ChatMessageDispatcher msgCache = new ChatMessageDispatcher();
    public boolean pending;

    /**
     * The first null check skips the lock once the singleton exists. The second check, taken
     * inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static LabelMsgLogic getInstance() {
        if (instance == null) {
            synchronized (LabelMsgLogic.class) {
                if (instance == null) {
                    instance = new LabelMsgLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Folds a display message type into the source code that the report events send as "msgType".
     * For example, 36 gives 1, 85 gives 3, 90 gives 2, and any value not listed, such as 7, gives
     * 0.
     */
    public static int getDisplayMsgSource(int displayMsgType) {
        switch (displayMsgType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 36:
            case 53:
            case 54:
            case 55:
            case 56:
                return 1;
            case 16:
            case 17:
            case 22:
            case 37:
            case 38:
            case 85:
            case 86:
                return 3;
            case 90:
            case 91:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 处理批量获取置顶跟pin消息信息返回
     * @param response 后台回包
     */
    public final void processBatchGetLabelMsgIdsResponse(@NonNull LabelMsgIdsResponse response) {
        // A failure posts event 2097241 with no bundle, which is the same event id the success
        // path posts with a bundle, and onTimeout posts it the same way. Listeners can therefore
        // tell failure only by the missing payload.
        if (response.code != 200 || response.pinInfo == null) {
            //通知ui消息拉取错误
            UIEvent.getInstance().sendEmpty(2097241);
            return;
        }
        final Bundle bundle = new Bundle();
        LogUtil.d(TAG, "processBatchGetLabelMsgIds info:" + response.pinInfo);
        // The chat's pin info is saved before any of the lists are looked at, so it is stored even
        // when all three lists are empty.
        PinInfoDBUtil.getInstance().saveOrUpdate(response.pinInfo);
        // Gathers the new pin and top entities so their extra info can be loaded in one call
        // further down. Invisible (deleted) entities are not added.
        List<LabelMsgEntity> list = new ArrayList<>();
        if (response.pinMsgList != null && !response.pinMsgList.isEmpty()) {
            LogUtil.d(TAG, "updateLabelMsgEntity new list:" + response.pinMsgList);
            list.addAll(response.pinMsgList);
            // The cast requires the response list to be an ArrayList at runtime, because Bundle
            // only takes ArrayList for parcelable lists.
            bundle.putParcelableArrayList("pin_new_msg", (ArrayList<LabelMsgEntity>) response.pinMsgList);
        }
        if (response.topAddList != null && !response.topAddList.isEmpty()) {
            LogUtil.d(TAG, "updateLabelMsgEntity new Top msg list:" + response.topAddList);
            // Builds a comma-separated list of base message ids. For ids 11 and 12 the loop gives
            // "11,12,", and the substring below cuts the trailing comma to give "11,12". The list
            // is known to be non-empty here, so there is always a comma to cut.
            StringBuilder sb = new StringBuilder();
            for (LabelMsgEntity entity : response.topAddList) {
                sb.append(entity.getSBaseMsgId()).append(",");
            }
            // Removes every stored label type 2 row for this chat whose base id is not in the
            // returned top list. Afterwards the table holds only the top messages the server just
            // reported.
            PinMsgDBUtil.getInstance().deleteExceptMsgs(response.pinInfo.getChatId(),
                    response.pinInfo.getChatType(), 2,
                    sb.substring(0, sb.length() - 1));
            list.addAll(response.topAddList);
            bundle.putParcelableArrayList("top_msg_new_msg", (ArrayList<LabelMsgEntity>) response.topAddList);
        } else if (TopMsgUtil.isTopType(response.labelType)) {
            PinMsgDBUtil.getInstance().deleteByChatAndType(response.pinInfo.getChatId(),
                    response.pinInfo.getChatType(), 2);
        }
        if (response.pinInvisibleList != null && !response.pinInvisibleList.isEmpty()) {
            LogUtil.d(TAG, "updateLabelMsgEntity delete list:" + response.pinInvisibleList);
            // The chat id and type are read from the first invisible entity only, so every entry
            // is assumed to belong to that same chat.
            long chatId = response.pinInvisibleList.get(0).getChatId();
            int chatType = response.pinInvisibleList.get(0).getChatType();
            PinMsgDBUtil.getInstance().deleteByMsgs(chatId,chatType, 1,
                    response.pinInvisibleList);
            bundle.putParcelableArrayList("pin_delete_msg", (ArrayList<LabelMsgEntity>) response.pinInvisibleList);
        }

        //补充ext info
        if (!list.isEmpty()) {
            // The entities in list are the same objects held by the bundle's lists. Any extra info
            // written into them here is therefore seen by the receivers of both events below.
            PinMsgDBUtil.getInstance().loadLabelInfoByType(
                response.pinInfo.getChatId(),
                response.pinInfo.getChatType(),
                list
            );
        }
        // The same bundle is posted under two event ids, once for the UI and once for the cache.
        // Because of that, pin_info has to be added before either post.
        bundle.putParcelable("pin_info", response.pinInfo);
        UIEvent.getInstance().sendBundle(2097241, bundle);
        //缓存更新
        UIEvent.getInstance().sendBundle(2097269,bundle);
    }

    /**
     * 处理标记消息更新通知
     * @param response 后台回包
     */
    public final void processMsgLabelUpdateNotifyResponse(LabelUpdateNotifyResponse response) {
        // The label entity is used without a null check, so the notify must always carry one.
        final LabelMsgEntity entity = response.getLabelMsg();
        LogUtil.d(TAG, "processMsgLabelUpdateNotifyResponse entity:" + entity.toString());
        // Op type 0 is ignored: nothing is stored and no event is sent.
        if (entity.getOpType() == 0) {
            return;
        }
        // For op type 1, the messages in the notify go into the message pipeline before the label
        // is processed. This lets the new label's message be resolved locally.
        if (entity.getOpType() == 1) {
            msgCache.receiveMessages(response.getMessages(), false, false);
        }
        // Loads the chat's pin counters, or starts a fresh record. The update methods below change
        // it in place, and the closing replaceEntity writes it back.
        PinInfoEntity info = PinInfoDBUtil.getInstance().queryByChat(entity.getChatId(), entity.getChatType());
        if (info == null) {
            info = new PinInfoEntity(entity.getChatId(), entity.getChatType());
        }
        PinInfoEntity finalInfo = info;
        final Bundle bundle = new Bundle();
        // Every label type other than 2 takes the pin path. Its bundle is posted under two event
        // ids, 2097240 and 2097239.
        if (entity.getLabelType() != 2) {
            updatePinMsgNotify(entity,finalInfo);
            bundle.putParcelable("pin_msg", entity);
            UIEvent.getInstance().sendBundle(2097240,bundle);
            UIEvent.getInstance().sendBundle(2097239,bundle);
        } else {
            // The boolean result of updateTopMsgNotify is not checked, so the UI event is posted
            // even when the delete found nothing.
            updateTopMsgNotify(entity,finalInfo,response.getBodies());
            // The label entities carried by the notify are the top messages this one replaces.
            // Each is deleted under the notify's chat, but with its own label type and base id,
            // before the list is handed to the UI.
            if (response.getLabelEntities() != null) {
                final ArrayList<LabelMsgEntity> list = response.getLabelEntities();
                final Iterator<LabelMsgEntity> iterator = list.iterator();
                while (iterator.hasNext()) {
                    LabelMsgEntity replaceEntity = iterator.next();
                    PinMsgDBUtil.getInstance().deleteByMsg(entity.getChatId(), entity.getChatType(),
                            replaceEntity.getLabelType(), replaceEntity.getSBaseMsgId());
                }
                bundle.putParcelableArrayList("replaced_top_msg_list", list);
            }
            // Posts the group system tip for the new or removed top message before the UI event
            // goes out.
            sendTopMsgTip(entity);
            bundle.putParcelable("top_msg", entity);
            UIEvent.getInstance().sendBundle(2097266,bundle);
        }
        //更新
        PinInfoDBUtil.getInstance().replaceEntity(finalInfo);
    }

    /**
     * Code 200 means the pin or top request worked, so there is nothing to report.
     */
    public final void processPinErrorResponse(LabelMsgInfoResponse response) {
        if (response.code == 200) {
            return;
        }
        LabelMsgEntity entity = response.labelMsg;
        if (entity == null) {
            return;
        }
        //因为消息已经被删除或者已经被取消 pin（书签静默处理）
        if (response.code == 454
                || response.code == 455) {
            // Codes 454 and 455 are logged and dropped with no toast.
            LogUtil.w(
                    TAG,"消息已经删除 or 消息已经被取消 pin，不需要处理，用户无感知"
            );
            return;
        }
        // The resource is resolved first so it can serve as the fallback text when no creator name
        // is available.
        final int errRes = getPinErrorStringRes(response.code, entity.getLabelType());
        String errString = "";
        // For an already-pinned reply (201) on a pin (label type 1), the message names the friend
        // who made the pin. Only the cached friend is looked up; if it is not cached, the generic
        // text from errRes is used.
        if (response.code == 201
            && response.labelMsg.getLabelType() == 1) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(response.labelMsg.getPinCreator());
            if (friend != null) {
                errString = HiApplication.context.getString(R.string.pin_error_has_pin,
                    friend.getShowName());
            }
        }
        if (TextUtils.isEmpty(errString)) {
            errString = HiApplication.context.getString(errRes);
        }
        // The toast is shown only when the failed label belongs to the chat now open. Errors from
        // any other chat are dropped without notice.
        if (entity.getChatId() != ChatLogic.getInstance().getCurrentChatId()
            || entity.getChatType() != ChatLogic.getInstance().getCurrentChatType()) {
            return;
        }
        Utils.postToastText(errString);
    }

    public void processQueryBatchGetResponse(BatchGetMsgCommand command, QueryBatchMsgResponse response) {
        // A false result means this sequence number was never recorded here, or its reply was
        // already handled. Either way the reply is ignored.
        if (!pendingCommandIds.remove(response.seq)) {
            return;
        }
        // Any code other than 200 or 210 ends here. Code 210 goes on to the follow-up logic
        // further down.
        if (response.code != 200 && response.code != 210) {
            LogUtil.e(TAG,"processQueryBatchGetResponse error");
            return;
        }
        LogUtil.d(TAG,"processQueryBatchGetResponse msgSize:" + response.messages.size());
        // The messages list is read without a null check, so it must be present whenever the code
        // is 200 or 210.
        if (!response.messages.isEmpty()) {
            msgCache.receiveMessages(response.messages, false, false);
            // Only the first requested id is paired with the first returned body. The result is
            // one type 2 row whose extra info is that body, which fetchMessageChatInfo can decode
            // later without another fetch. For a request of [A, B], only A's row is updated.
            if (command.msgIds != null && !command.msgIds.isEmpty()
                && !response.bodies.isEmpty()) {
                final LabelMsgId msgId = command.msgIds.get(0);
                long chatId = msgId.getChatId();
                int chatType = msgId.getChatType();
                final List<LabelMsgEntity> labelMsgEntities = new ArrayList<>();
                LabelMsgEntity labelMsgEntity = new LabelMsgEntity();
                labelMsgEntity.setChatId(chatId);
                labelMsgEntity.setChatType(chatType);
                labelMsgEntity.setLabelType(2);
                labelMsgEntity.setSBaseMsgId(msgId.getSBaseMsgId());
                labelMsgEntity.setExtraInfo(response.bodies.get(0));
                labelMsgEntities.add(labelMsgEntity);
                PinMsgDBUtil.getInstance().updateMsgBodies(chatId,chatType,
                        2,labelMsgEntities);
            }
            //通知UI有新消息被拉取下来了
            UIEvent.getInstance().sendEmpty(2097252);
        }
        // Only a 210 reply carries a contacts list of ids it fully delivered. Any other code stops
        // here.
        if (response.code != 210) {
            return;
        }
        // The command's own id list is changed in place and then reused for the next request.
        List<LabelMsgId> originalMsgIds = command.msgIds;
        if (originalMsgIds == null) {
            return;
        }
        //在原始列表里面删除拉取到消息的
        for (int ix = originalMsgIds.size() - 1; ix >= 0; ix--) {
            // Walks backwards so that remove(ix) moves only entries already visited. For example,
            // with ids [A, B, C] and contacts [B], the list ends as [A, C].
            final LabelMsgId currentId = originalMsgIds.get(ix);
            //删除掉完整拉取到的
            for (LabelMsgId label : response.contacts) {
                if (currentId.getChatId() == label.getChatId()
                        && currentId.getChatType() == label.getChatType()
                        && currentId.getSBaseMsgId() == label.getSBaseMsgId()) {
                    originalMsgIds.remove(ix);
                }
            }
        }
        // The ids that are still missing go out in a new command, and its sequence number is
        // recorded so its reply passes the check at the top. This repeats until a reply is not 210
        // or no ids are left.
        if (!originalMsgIds.isEmpty()) {
            LogUtil.d(TAG,"send next command:" + originalMsgIds);
            //发送下一次命令
            BatchGetMsgCommand nextCommand = new BatchGetMsgCommand(originalMsgIds);
            int seq = NetManager.getInstance().sendCommandDefault(nextCommand);
            pendingCommandIds.add(seq);
        }
    }

    /**
     * 已读消息
     * @param response 服务器回包
     */
    public final void processReadNotifyResponse(PinInfoResponse response) {
        // Loads the stored counters for the chat, or starts fresh ones, before applying the read
        // position from the server.
        final PinInfoEntity entity = response.pinInfo;
        LogUtil.d(TAG,"processReadNotifyResponse read notify:" + entity.toString());
        PinInfoEntity info = PinInfoDBUtil.getInstance().queryByChat(entity.getChatId(), entity.getChatType());
        if (info == null) {
            info = new PinInfoEntity(entity.getChatId(), entity.getChatType());
        }
        // The last-read mark is copied from the notify, and the unread count is set to zero
        // whatever its old value was.
        info.setLastRead(entity.getLastRead());
        info.setUnreadCount(0);
        PinInfoDBUtil.getInstance().replaceEntity(info);
        final Bundle bundle = new Bundle();
        // The bundle carries the server's entity, not the merged row that was just saved.
        bundle.putParcelable("pin_info", entity);
        UIEvent.getInstance().sendBundle(2097248,bundle);
    }

    /**
     * 弹框提示用户是否将当前Top消息替换掉
     * @param content 替换掉的消息内容
     * @param sender 替换掉的消息发送者
     * @param chatInfo 与页面信息相关的ChatInfo
     * @param msgSource 消息展示的样式
     */
    private void showReplaceTopMsgDialog(
        String content,
        String sender,
        ChatInformation chatInfo,
        int msgSource
    ) {

        // The left button only reports type 2 and sends no command. The right button sends the
        // replace command (op type 1, sub-op 2) and reports type 1. Both return true.
        DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {

            @Override
            public boolean leftLogic() {
                SoBigDataReport.builder(
                    "10002.10.5"
                ).setAction(
                    "click"
                ).putInt("chatType", chatInfo.getMsgType()
                ).putLong("chatId", chatInfo.getChatId()
                ).putLong("msgId", chatInfo.getMsgKeyOne()
                ).putInt("msgType", msgSource
                ).putInt("type", 2
                 ).send();
                return true;
            }

            @Override
            public boolean rightLogic() {
                //直接发送替换命令
                sendTopMsgCommand(chatInfo, 1, 2);
                SoBigDataReport.builder(
                    "10002.10.5"
                ).setAction(
                    "click"
                ).putInt("chatType", chatInfo.getMsgType()
                ).putLong("chatId", chatInfo.getChatId()
                ).putLong("msgId",chatInfo.getMsgKeyOne()
                ).putInt("msgType",msgSource
                ).putInt("type", 1
                ).send();
                return true;
            }
        };

        // The body reads "sender: content". When the summary is empty the body is left blank, even
        // if the sender is known.
        DialogLogic.getInstance().showTopStrDialog(
                HiApplication.context.getString(R.string.top_msg_confirm_replace_title),
                TextUtils.isEmpty(content) ? "" : sender + ": " + content,
                2,
                HiApplication.context.getString(R.string.cancel),
                HiApplication.context.getString(R.string.top_msg_replace_button),
                listener);

    }

    /**
     * 查询并且尝试替换掉之前的Top消息
     * @param chatInfo 页面对应的chatInfo
     * @param context 上下文
     */
    private void queryAndReplaceTopMsg(@NonNull ChatInformation chatInfo, Context context) {
        // Runs on a TaskExecutor thread, started by addTopMsgAsync. The chat's message type is
        // passed as the chat type when looking up stored label type 2 rows.
        List<LabelMsgEntity> list = PinMsgDBUtil.getInstance().queryByType(chatInfo.getChatId(),
                chatInfo.getMsgType(), 2);
        //库里没消息，直接发送命令，不需要弹框
        if (list == null || list.isEmpty()) {
            sendTopMsgCommand(chatInfo, 1, 2);
            // Logs the direct add under report id 10002.10.2. The branch below logs the same
            // report, because it also adds without asking.
            SoBigDataReport.builder(
                    "10002.10.2"
            ).setAction(
                    "click"
            ).putInt("chatType", chatInfo.getMsgType()
            ).putLong("chatId", chatInfo.getChatId()
            ).putLong("msgId",chatInfo.getMsgKeyOne()
            ).putInt("msgType",getDisplayMsgSource(chatInfo.displayMsgType)
            ).send();
            return;
        }
        //拉取原先置顶消息
        List<MessageChat> msgs = fetchMessageChatInfo(chatInfo.getChatId(),chatInfo.getMsgType(),list.get(0));
        // The old top message cannot be shown, so there is nothing to ask the user about, and the
        // add command is sent at once.
        if (msgs == null || msgs.isEmpty()) {
            //直接发送
            sendTopMsgCommand(chatInfo, 1, 2);
            SoBigDataReport.builder(
                    "10002.10.2"
            ).setAction(
                    "click"
            ).putInt("chatType", chatInfo.getMsgType()
            ).putLong("chatId", chatInfo.getChatId()
            ).putLong("msgId",chatInfo.getMsgKeyOne()
            ).putInt("msgType",getDisplayMsgSource(chatInfo.displayMsgType)
            ).send();
            return;
        }
        // The summary and sender name are worked out on the worker thread. Only the dialog is
        // posted to the UI thread, because dialogs must be shown there.
        String content = MessagePatterns.getPlainSummary(context,chatInfo.getChatId(),msgs.get(0));
        String sender = RoamMsgSearchLogic.getInstance().getGroupSenderName(msgs.get(0).getOppositeUid(), chatInfo.getChatId());
        int msgSource = getDisplayMsgSource(chatInfo.getDisplayMsgType());
        HiApplication.getInstance().runOnUIThread(
                () -> showReplaceTopMsgDialog(content, sender, chatInfo, msgSource)
        );
    }

    @UiThread
    public void addTopMsg(Context context, ChatInformation chatInfo) {
        // Top messages exist only in group or topic chats. Calls from any other chat do nothing.
        if (!chatInfo.isGroupOrTopicChat()) {
            return;
        }
        // A group status of 3 stops the action with the blocked toast. showRemoveFromTopDialog
        // applies the same check.
        if (GroupLogic.getGroupStatus(chatInfo.getChatId()) == 3) {
            Utils.showErrorToastRes(R.string.top_msg_error_blocked);
            return;
        }
        // Adding is allowed when the user is a synced member of the group or when the group is
        // locked. showRemoveTopDialogById and showRemoveFromTopDialog use the same rule.
        boolean hasPermisson = false;
        long uid = AccountManager2.getInstance().getUserIdValue();
        if (GroupMemberSyncManager.getInstance().isMember(chatInfo.getChatId(), uid)
                || GroupLogic.getInstance().isGroupLocked(chatInfo.getChatId())) {
            hasPermisson = true;
        }
        if (!hasPermisson) {
            Utils.showErrorToastRes(R.string.top_msg_error_no_permisson);
            return;
        }
        addTopMsgAsync(context, chatInfo);
    }

    public void sendBatchGetMsgCommand(List<LabelMsgEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            LogUtil.e(TAG,"sendBatchGetMsgCommand entities is empty");
            return;
        }
        LogUtil.d(TAG,"sendBatchGetMsgCommand:" + entities);
        // Only the chat id, chat type and base id of each entity go into the request.
        BatchGetMsgCommand command = new BatchGetMsgCommand(toBatchGetItems(entities));
        // The sequence number is recorded so that processQueryBatchGetResponse accepts the reply.
        int seq = NetManager.getInstance().sendCommandDefault(command);
        pendingCommandIds.add(seq);
    }

    public void sendPinInfoUpdate(PinInfoEntity entity) {
        // Sent with the default path and no receiver, unlike the BatchGetLabelMsgIdsCommand
        // senders below, so this class gets no timeout callback for it.
        PinInfoUpdateCommand command = new PinInfoUpdateCommand(entity);
        NetManager.getInstance().sendCommandDefault(command);
    }

    /**
     * 发送 pin 或取消 pin 的命令
     * @param chatInfo 当前页面对应的chatinfo
     */
    public void sendPinMsg(ChatInformation chatInfo) {
        // Toggles the pin: type 1 pins a message that has no pin, and type 2 removes an existing
        // pin. The same value is reported and sent.
        boolean isPin = !chatInfo.hasPinMsg();
        int type = isPin ? 1 : 2;
        SoBigDataReport.reportWithType("10005.2.1",type);
        PinMsgCommand command = new PinMsgCommand(chatInfo.getChatId(),
                chatInfo.getMsgType(),
                chatInfo.getMsgKeyOne(),
                chatInfo.getMsgid2(),
                chatInfo.getOppositeUid(),
                type);
        NetManager.getInstance().sendCommandDefault(command);
    }

    /**
     * 发送Top消息的tip
     * @param entity pin消息实体对象LabelMsgEntity
     */
    public final void sendTopMsgTip(@NonNull LabelMsgEntity entity) {
        // Only top messages (label type 2) produce a tip. Pin updates return here.
        if (entity.getLabelType() != 2) {
            return;
        }
        // Adding (op type 1) posts message type 81 and is credited to the pin creator. Any other
        // op posts 82 and is credited to the entity's user id.
        final int messageType = entity.getOpType() == 1
            ? 81
            : 82;
        GroupLogic.getInstance().sendSystemMsgToGroup(entity.getChatType(), entity.getChatId(),
            entity.getOpType() == 1 ? entity.getPinCreator() : entity.getUserId(),
            messageType, "");
    }

    /**
     * 发送移除Top的命令
     * @param chatId 会话Id
     * @param chatType 会话类型
     * @param baseId 会话baseId
     * @param msgId 消息ID
     * @param owner Owner信息
     */
    public void sendRemoveTopCommand(long chatId, int chatType, long baseId, long msgId, long owner, int opType, int subOpType) {
        // Passes its arguments through unchanged to the seven-argument PinMsgCommand constructor.
        // The order is chat, type, base id, message id, owner, op type, sub-op type.
        PinMsgCommand command = new PinMsgCommand(chatId,
                chatType,
                baseId,
                msgId,
                owner,
                opType,
                subOpType);
        NetManager.getInstance().sendCommandDefault(command);
    }



    /**
     * 发送Top消息命令
     * @param ChatInformation Top消息命令携带信息
     * @param opType 命令操作类型
     * @param subOpType 子操作类型
     */
    public void sendTopMsgCommand(ChatInformation ChatInformation, int opType, int subOpType) {
        // Fills the same seven-argument command from the chat info. The base id comes from
        // getMsgKeyOne, the message id from getMsgid2, and the owner from getOppositeUid.
        PinMsgCommand command = new
            PinMsgCommand(ChatInformation.getChatId(),
                ChatInformation.getMsgType(),
                ChatInformation.getMsgKeyOne(),
                ChatInformation.getMsgid2(),
                ChatInformation.getOppositeUid(),
                opType,
                subOpType);
        NetManager.getInstance().sendCommandDefault(command);
    }

    public final List<LabelMsgId> toBatchGetItems(List<LabelMsgEntity> entities) {
        // Makes a new id list with one entry per entity, in the same order. Fields other than chat
        // id, type and base id are not copied.
        List<LabelMsgId> ids = new ArrayList<>();
        for (LabelMsgEntity entity : entities) {
            LabelMsgId id = new LabelMsgId();
            id.setChatId(entity.getChatId());
            id.setChatType(entity.getChatType());
            id.setSBaseMsgId(entity.getSBaseMsgId());
            ids.add(id);
        }
        return ids;
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest request) {
        // Only a timed-out label id fetch is reported, with the same empty 2097241 event the error
        // path of processBatchGetLabelMsgIdsResponse posts. Other timeouts are ignored here.
        if (request instanceof BatchGetLabelMsgIdsCommand) {
            LogUtil.e(TAG, "command timeOut: BatchGetLabelMsgIdsCommand");
            UIEvent.getInstance().sendEmpty(2097241);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // The initial capacity of 13 matches the number of keys added. Besides the label commands,
        // the list includes the recall, delete, contact delete, op-list, disband, quit and
        // member-removal notifies, so the labelled rows can be cleaned up when their messages or
        // chats go away.
        List<String> list = new ArrayList<>(13);
        list.add(PinMsgCommand.getCommandKey());
        list.add(PinMsgCommand.getNotifyKey());
        list.add(BatchGetLabelMsgIdsCommand.getCommandKey());
        list.add(PinInfoUpdateCommand.getCommandKey());
        list.add(PinInfoUpdateCommand.getNotifyKey());
        list.add(MsgRecallCommand.getNotifyKey());
        list.add(MsgDeleteCommand.getNotifyKey());
        list.add(ContactDeleteCommand.getDeleteNotifyKey());
        list.add(QueryOpListCommand.getCommandKey());
        list.add(DisbandCommand.notifyCommandName());
        list.add(QuitGroupCommand.getNotifyKey());
        list.add(GroupDeleteMemberCommand.notifyCommandName());
        list.add(BatchGetMsgCommand.getCommandKey());
        return list;
    }

    public final void updatePinMsgNotify(@NonNull LabelMsgEntity entity, @NonNull PinInfoEntity info) {
        // Changes info in place but does not save it. processMsgLabelUpdateNotifyResponse writes
        // it back once this returns.
        LogUtil.d(TAG, "updatePinMsgNotify info:" + info);
        // A new pin raises the unread count only when someone else made it. It raises
        // maxLabelTimestamp only when it is newer. It asks for the creator's employee record to be
        // refreshed when none is stored, and copies the friend's show name when there is one.
        if (entity.getOpType() == 1) {
            if (entity.getPinCreator() != AccountManager2.getInstance().getUserIdValue()) {
                info.setUnreadCount(info.getUnreadCount() + 1);
            }
            if (entity.getPinTime() > info.getMaxLabelTimestamp()) {
                info.setMaxLabelTimestamp(entity.getPinTime());
            }
            if (EmployeeLogic.getInstance().getEmployeeFromDb(entity.getPinCreator()) == null) {
                EmployeeLogic.getInstance().refreshEmployee(entity.getPinCreator());
            }
            Friend from = FriendLogic.getInstance().getFriendById(entity.getPinCreator());
            if (from != null) {
                entity.setShowName(from.getShowName());
            }
            PinMsgDBUtil.getInstance().replaceEntity(entity);
        } else {
            // Removing someone else's pin lowers the unread count once for each matching row in
            // the unread window, from lastRead to maxLabelTimestamp. For example, unread 3 with
            // the removed id found once gives 2. Rows outside the window leave the count as it is.
            if (entity.getPinCreator() != AccountManager2.getInstance().getUserIdValue()) {
                List<LabelMsgEntity> idList = PinMsgDBUtil.getInstance().queryByTimestampRange(
                        entity.getChatId(), entity.getChatType(), entity.getLabelType(),
                        info.getLastRead(), info.getMaxLabelTimestamp());
                LogUtil.d(TAG, "processMsgLabelUpdateNotifyResponse idList:" + idList);
                for (LabelMsgEntity longId : idList) {
                    if (longId.getSBaseMsgId() == entity.getSBaseMsgId()) {
                        info.setUnreadCount(info.getUnreadCount() - 1);
                    }
                }
            }
            PinMsgDBUtil.getInstance().deleteByMsg(
                    entity.getChatId(), entity.getChatType(), entity.getLabelType(),
                    entity.getSBaseMsgId());
        }
    }

    /**
     * 页面更新置顶消息方法
     * @param entity 置顶消息实体LabelMsgEntity
     * @param info 当前会话信息
     * @param bodies 消息体信息
     */
    public final boolean updateTopMsgNotify(
        @NonNull LabelMsgEntity entity,
        @NonNull PinInfoEntity info,
        List<String> bodies
    ) {
        // Returns true unless a removal that applies to all members (target type 2) finds no row
        // to delete. Op types other than 1 and 2, and removals with any other target type, change
        // nothing and also return true.
        LogUtil.d(TAG, "updateTopMsgNotify info:" + info);
        boolean result = true;
        // When a top message is added, the first body is kept as its extra info, so
        // fetchMessageChatInfo can decode it without a network fetch.
        if (entity.getOpType() == 1) {
            if (bodies != null && !bodies.isEmpty()) {
                entity.setExtraInfo(bodies.get(0));
            }
            if (entity.getPinTime() > info.getMaxLabelTimestamp()) {
                info.setMaxLabelTimestamp(entity.getPinTime());
            }
            if (EmployeeLogic.getInstance().getEmployeeFromDb(entity.getPinCreator()) == null) {
                EmployeeLogic.getInstance().refreshEmployee(entity.getPinCreator());
            }
            Friend friend = FriendLogic.getInstance().getFriendById(entity.getPinCreator());
            if (friend != null) {
                entity.setShowName(friend.getShowName());
            }
            PinMsgDBUtil.getInstance().replaceEntity(entity);
        } else if (entity.getOpType() == 2) {
            // A personal removal (target type 1) by the current user keeps the row and marks it
            // blocked. Through loadLabelInfo, startRemoveFromTopDialog can later offer only the
            // all-member option.
            if (entity.getTargetType() == 1
                    && entity.getUserId() == AccountManager2.getInstance().getUserIdValue()) {
                entity.setBlock(1);
                PinMsgDBUtil.getInstance().loadLabelInfo(entity.getChatId(), entity.getChatType(),
                    entity.getLabelType(), Arrays.asList(entity));
                result = true;
            } else if (entity.getTargetType() == 2) {
                result = PinMsgDBUtil.getInstance().deleteByMsg(
                        entity.getChatId(), entity.getChatType(), entity.getLabelType(),
                        entity.getSBaseMsgId());
            }
        }
        LogUtil.w(TAG,"updateTopMsgNotify result=" + result);
        return result;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response,
                                  @Nullable ProtocolRequest request) {
        // The response type alone decides the handler. The request is used only for batch message
        // replies.
        if (response instanceof LabelMsgInfoResponse) {
            processPinErrorResponse((LabelMsgInfoResponse) response);
        } else if (response instanceof LabelUpdateNotifyResponse) {
            processMsgLabelUpdateNotifyResponse((LabelUpdateNotifyResponse) response);
        } else if (response instanceof LabelMsgIdsResponse) {
            processBatchGetLabelMsgIdsResponse((LabelMsgIdsResponse) response);
        } else if (response instanceof PinInfoResponse) {
            processReadNotifyResponse((PinInfoResponse) response);
        } else if (response instanceof MsgDeleteNotifyResponse) {
            deleteMessages(((MsgDeleteNotifyResponse) response).deletedChats, false);
        } else if (response instanceof ConvDeleteNotifyResponse) {
            onConversationsDeleted(((ConvDeleteNotifyResponse) response).conversations);
        } else if (response instanceof MsgRecallResponse) {
            MsgRecallResponse recallNotify = (MsgRecallResponse) response;
            // A recall with cancel type 1 carries a list of chats and is cleaned up in bulk. Any
            // other recall describes one message, handled by deleteRecalledMsg.
            if (recallNotify.cancelType == 1) {
                deleteMessages(recallNotify.canceledChats, false);
            } else {
                deleteRecalledMsg(recallNotify);
            }
        } else if (response instanceof OpListResponse) {
            processGetOpListResponse((OpListResponse) response);
        } else if (response instanceof GroupDeleteMemberNotifyResponse) {
            onGroupMembersResponse((GroupDeleteMemberNotifyResponse) response);
        } else if (response instanceof GroupQuitNotifyResponse) {
            GroupQuitNotifyResponse notifyResponse = (GroupQuitNotifyResponse) response;
            // Labelled data for a group is cleared only when the quitting user is the current
            // user. A disband clears it for everyone.
            if (notifyResponse.uid == AccountManager2.getInstance().getUserIdValue()) {
                deleteGroupMessage(notifyResponse.groupId, notifyResponse.chatType);
            }
        } else if (response instanceof GroupDisbandNotifyResponse) {
            GroupDisbandNotifyResponse notifyResponse = (GroupDisbandNotifyResponse) response;
            deleteGroupMessage(notifyResponse.groupId, notifyResponse.chatType);
        } else if (response instanceof QueryBatchMsgResponse) {
            // The request is cast to the BatchGetMsgCommand whose sequence number was recorded, so
            // its id list can be trimmed for a follow-up.
            processQueryBatchGetResponse((BatchGetMsgCommand) request, (QueryBatchMsgResponse) response);
        }
    }

    public final void onGroupMembersResponse(GroupDeleteMemberNotifyResponse response) {
        // A null or empty member list means there is nothing to check.
        if (response.members == null || response.members.isEmpty()) {
            return;
        }
        boolean isMember = false;
        // Each member's chatId is compared with the current user's id. If a match is found, the
        // group's labelled data is removed once, after the loop.
        for (GroupMember member : response.members) {
            if (member.chatId == AccountManager2.getInstance().getUserIdValue()) {
                isMember = true;
                break;
            }
        }
        if (isMember) {
            deleteGroupMessage(response.groupId, response.chatType);
        }
    }

    public void sendPinInfoQuery(PinInfoEntity entity) {
        // The three query senders differ only in the extra constructor argument: none, 0 or 2.
        // Each passes this class as the receiver, so a timeout reaches onTimeout.
        BatchGetLabelMsgIdsCommand command = new BatchGetLabelMsgIdsCommand(entity);
        NetManager.getInstance().sendCommand(command,this);
    }

    public void sendBatchGetLabelMsgIds(PinInfoEntity entity) {
        BatchGetLabelMsgIdsCommand command = new BatchGetLabelMsgIdsCommand(entity, 0);
        NetManager.getInstance().sendCommand(command,this);
    }

    public void sendPinInfoFetch(PinInfoEntity entity) {
        BatchGetLabelMsgIdsCommand command = new BatchGetLabelMsgIdsCommand(entity, 2);
        NetManager.getInstance().sendCommand(command,this);
    }

    public final void processGetOpListResponse(OpListResponse response) {
        int listType = response.listType;
        List<ChatInformation> mayChanged = response.chatInfos;
        LogUtil.i(TAG, "getOpList::收到离线期间的消息请求回包: " + listType);
        // The chat info list is read without a null check, so every op-list reply must carry one.
        LogUtil.i(TAG, "getOpList::需要被更新的列表大小" + mayChanged.size());
        // List type 1 is keyed by the chat info's to field. List types 3 and 5 first clear the
        // deleted conversations and then the messages, using the per-chat-type id rule. Other list
        // types and failure codes are ignored.
        if (listType == 1) {
            if (response.code == 200
                    || response.code == 210) {
                deleteMessages(mayChanged, true);
            }
        } else if (listType == 3 || listType == 5) {
            if (response.code == 200
                    || response.code == 210) {
                //处理会话删除
                onConversationsDeleted(response.conversations);
                //处理消息
                deleteMessages(response.chatInfos, false);
            }
        }
    }

    public void togglePinMsg(Context context, ChatInformation chatInfo) {
        boolean isPin = !chatInfo.hasPinMsg();
        // Removing an existing pin first asks for confirmation. The right button reports 1 and
        // sends the unpin, and the left button only reports 2.
        if (!isPin) {
            String content = chatInfo.isGroupOrTopicChat()
                ? HiApplication.context.getString(R.string.un_pin_msg_group_content)
                : HiApplication.context.getString(R.string.un_pin_msg__friend_content);
            DialogLogic.getInstance().showSafeDialog(
                context,
                null,
                content,
                HiApplication.context.getString(R.string.button_cancel),
                HiApplication.context.getString(R.string.un_pin_msg_remove),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        SoBigDataReport.reportWithType("10005.3.9",1);
                        sendPinMsg(chatInfo);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        SoBigDataReport.reportWithType("10005.3.9",2);
                        return true;
                    }
                });
            return;
        }
        // Before pinning, a group with status 3 or a disabled friend (message type 1) stops the
        // action with a toast. Any other chat goes straight to sendPinMsg.
        if (chatInfo.isGroupOrTopicChat()
                && GroupLogic.getGroupStatus(chatInfo.getChatId()) == 3) {
            Utils.showErrorToastRes(R.string.pin_error_group_disable);
            return;
        } else if (chatInfo.getMsgType() == 1
                && FriendLogic.getInstance().isFriendDisabled(chatInfo.getMsgType(), chatInfo.getChatId())) {
            Utils.showErrorToastRes(R.string.pin_error_friend_disable);
            return;
        }
        sendPinMsg(chatInfo);
    }

    /**
     * 增加Top消息，在工作线程中查询数据库
     * @param context 上下文
     * @param ChatInformation 会话信息
     */
    public final void addTopMsgAsync(@NonNull Context context, @NonNull ChatInformation ChatInformation) {
        // Hands the database lookup to a worker thread. queryAndReplaceTopMsg then posts any
        // dialog back to the UI thread.
        TaskExecutor.getInstance().execute(
            () -> queryAndReplaceTopMsg(ChatInformation, context));
    }


    /**
     * 移除Top消息弹框展示
     * @param context
     * @param chatId 会话Id
     * @param chatType  会话类型
     * @param baseId 会话baseId
     * @param msgId 消息ID
     * @param owner Owner信息
     */
    @UiThread
    public void showRemoveTopDialogById(Context context,
                                        long chatId,
                                        int chatType,
                                        long baseId,
                                        long msgId,
                                        long owner) {
        // Permission is fixed when the dialog opens. Members, and anyone in a locked group, get
        // the full option list, while others get the personal list, whose only option is position
        // 0.
        long myUid = AccountManager2.getInstance().getUserIdValue();
        final boolean hasPermisson = GroupMemberSyncManager.getInstance().isMember(chatId,myUid)
                || GroupLogic.getInstance().isGroupLocked(chatId);
        int itemId = hasPermisson ?
                R.array.top_msg_remove_button_list : R.array.top_msg_remove_button_list_personal;
        final String title = HiApplication.context.getString(R.string.top_msg_remove_top_msg_title);
        Resources resources = HiApplication.context.getResources();
        DialogLogic.getInstance().showNoFlagListDialog(context,
                title,
                resources.getStringArray(itemId),
                (adapterView, view, position, id)
                        -> onRemoveTopChoice(hasPermisson, chatId, chatType,
                        baseId, msgId, owner,
                        adapterView, view, position, id));
    }

    /**
     * 移除Top消息
     * @param chatInfo 移除Top消息的ChatInfo
     */
    @UiThread
    public void showRemoveFromTopDialog(Context context, ChatInformation chatInfo) {
        // Uses the same chat and status checks as addTopMsg, then hands the permission flag to
        // startRemoveFromTopDialog.
        if (!chatInfo.isGroupOrTopicChat()) {
            return;
        }
        if (GroupLogic.getGroupStatus(chatInfo.getChatId()) == 3) {
            Utils.showErrorToastRes(R.string.top_msg_error_blocked);
            return;
        }
        long myUid = AccountManager2.getInstance().getUserIdValue();
        final boolean hasPermisson = GroupMemberSyncManager.getInstance().isMember(chatInfo.getChatId(), myUid)
            || GroupLogic.getInstance().isGroupLocked(chatInfo.getChatId());
        startRemoveFromTopDialog(context, chatInfo, hasPermisson);
    }

    /**
     * Each conversation's opposite uid is used as the chat id. Unread pins are reset to zero and
     * all pin rows (label type 1) are deleted. Event 2097251 is sent only when the delete reports
     * true.
     */
    public final void onConversationsDeleted(List<Conversation> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // One try block covers the whole loop, so an exception stops the remaining conversations
        // from being processed.
        try {
            for (Conversation conv : list) {
                int chatType = conv.getMsgType();
                long chatId = conv.getOppositeUid();
                PinInfoEntity info = PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);
                if (info == null) {
                    info = new PinInfoEntity(chatId, chatType);
                }
                info.setUnreadCount(0);
                PinInfoDBUtil.getInstance().replaceEntity(info);
                LogUtil.d(TAG, "deleteConversation->" + conv);
                if (PinMsgDBUtil.getInstance().deleteByChatAndType(chatId, chatType, 1)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("pin_info", info);
                    UIEvent.getInstance().sendBundle(2097251,bundle);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public void deleteGroupMessage(long groupId, int chatType) {
        LogUtil.d(TAG, "delete group message:" + groupId + "|" + chatType);
        // A new entity is made only to carry the group id and type in the event bundle, because
        // the stored row is deleted on the next line.
        PinInfoEntity info = new PinInfoEntity(groupId, chatType);
        PinInfoDBUtil.getInstance().deleteByChat(groupId, chatType);
        //PIN数据
        if (PinMsgDBUtil.getInstance().deleteByChat(groupId, chatType)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("pin_info", info);
            UIEvent.getInstance().sendBundle(2097251,bundle);
        }
    }

    public final void deleteMessages(List<ChatInformation> chatInfos, boolean useTo) {
        if (chatInfos == null || chatInfos.isEmpty()) {
            return;
        }
        try {
            // Only the values from the last chat info survive the loop and are passed to
            // deleteMsgEntities, so all entries are assumed to share one chat.
            long chatId = 0;
            int chatType = 0;
            ArrayList<LabelMsgEntity> entities = new ArrayList<>();
            for (ChatInformation info : chatInfos) {
                chatType = info.getMsgType();
                // Picks the chat id: the to field when useTo is set, the opposite owner for group
                // and topic chats, the opposite uid for double and temporary chats, and the to
                // field otherwise. For example, with useTo set and to 500, the id is 500.
                if (useTo) {
                    chatId = info.to;
                } else if (info.isGroupOrTopicChat()) {
                    chatId = info.getOppositeOwner();
                } else if (info.isDoubleChat() || info.isTempChat()) {
                    chatId = info.getOppositeUid();
                } else {
                    chatId = info.to;
                }
                LabelMsgEntity entity = new LabelMsgEntity();
                entity.setChatId(chatId);
                entity.setChatType(chatType);
                entity.setSBaseMsgId(info.getMsgKeyOne());
                entity.setSMsgId2(info.getMsgid2());
                entity.setOpType(2);
                entities.add(entity);
            }
            // The removal event with the deleted entities is posted only when deleteMsgEntities
            // reports a deleted row.
            if (deleteMsgEntities(chatId, chatType, entities)) {
                LogUtil.d(TAG, "delete message success size:" + entities.size());
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("pin_msgs", entities);
                UIEvent.getInstance().sendBundle(2097249,bundle);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public final boolean deleteMsgEntities(long id, int chatType, List<LabelMsgEntity> entities) {
        // A zero id together with a zero type means no chat could be worked out, so nothing is
        // changed.
        if (id == 0 && chatType == 0) {
            return false;
        }
        LogUtil.d(TAG, "delete msg->" + id + "|" + chatType + "|" + entities);
        PinInfoEntity info = PinInfoDBUtil.getInstance().queryByChat(id, chatType);
        if (info == null) {
            info = new PinInfoEntity(id, chatType);
        }
        LogUtil.d(TAG, "delete msg info->" + info);
        // Loads the chat's pin rows (label type 1) in the unread window. Each row not created by
        // the current user that matches a deleted entity lowers the unread count by one. For
        // example, unread 2 with one match gives 1.
        List<LabelMsgEntity> idList = PinMsgDBUtil.getInstance().queryByTimestampRange(
                info.getChatId(), info.getChatType(), 1,
                info.getLastRead(), info.getMaxLabelTimestamp());
        LogUtil.d(TAG, "deleteMsg idList:" + idList);
        for (LabelMsgEntity longId : idList) {
            for (LabelMsgEntity entity :  entities) {
                if (longId.getPinCreator() != AccountManager2.getInstance().getUserIdValue()) {
                    if (longId.getSBaseMsgId() == entity.getSBaseMsgId()) {
                        info.setUnreadCount(info.getUnreadCount() - 1);
                    }
                }
            }
        }
        // The counters are saved and 2097250 is posted before the delete runs, so the UI gets the
        // new counts even when no row is then removed.
        PinInfoDBUtil.getInstance().replaceEntity(info);

        final Bundle bundle = new Bundle();
        bundle.putParcelable("pin_info", info);
        UIEvent.getInstance().sendBundle(2097250,bundle);

        return PinMsgDBUtil.getInstance().deleteByMsgsAndType(
                id, chatType, 1, entities);
    }

    public final void deleteRecalledMsg(MsgRecallResponse response) {
        int chatType = response.msgType;
        long msgId2 = response.msgId2;
        long baseId = response.baseMsgId;
        long to = response.chatId;
        long from = response.fromUid;
        // 单聊中接收方是自己时，会话 id 取发送方
        long id = chatType != 2 && chatType != 6
                && to == AccountManager2.getInstance().getUserIdValue() ? from : to;
        ArrayList<LabelMsgEntity> entities = new ArrayList<>();
        LabelMsgEntity entity = new LabelMsgEntity();
        entity.setChatId(id);
        entity.setChatType(chatType);
        entity.setSBaseMsgId(baseId);
        entity.setSMsgId2(msgId2);
        entity.setOpType(2);
        entities.add(entity);
        // Reuses the bulk path, so the unread count is adjusted before the pin row of the recalled
        // message is removed.
        if (deleteMsgEntities(id, chatType, entities)) {
            LogUtil.d(TAG, "deleteRecallMsg success size " + entities.size());
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("pin_msgs", entities);
            UIEvent.getInstance().sendBundle(2097249,bundle);
        }
    }

    public final void startRemoveFromTopDialog(@NonNull Context context, @NonNull ChatInformation chatInfo, boolean hasPermisson) {
        final String title = HiApplication.context.getString(R.string.top_msg_remove_top_msg_title);
        // Needs the top message entity that is attached to the chat info. Without it, the dialog
        // is not shown and only an error is logged.
        LabelMsgEntity entity = chatInfo.getTopMsgEntity();
        if (entity == null) {
            LogUtil.e(TAG, "startRemoveFromTopDialog 没有对应topMsgEntity chatid:" + chatInfo.getChatId() + " chatType:" + chatInfo.getMsgType() + " baseMsgId:" + chatInfo.getMsgKeyOne());
            return;
        }
        //置顶消息已被禁用且有权限时，只提供对所有成员取消置顶的选项
        if (entity.getBlock() == 1 && hasPermisson) {
            DialogLogic.getInstance().showNoFlagListDialog(context, title,
                    HiApplication.context.getResources().getStringArray(R.array.top_msg_remove_button_list_all_member),
                    (adapterView, view, position, id)
                            -> onRemoveAllMembersChoice(chatInfo,
                            adapterView, view, position, id));
            return;
        }
        // Permitted users get the list with both options, and others get the personal list. The
        // choice goes to onRemoveTopOptionChosen.
        int itemId = hasPermisson ?
            R.array.top_msg_remove_button_list : R.array.top_msg_remove_button_list_personal;
        Resources resources = HiApplication.context.getResources();
        DialogLogic.getInstance().showNoFlagListDialog(context,
            title,
            resources.getStringArray(itemId),
            (adapterView, view, position, id)
                -> onRemoveTopOptionChosen(hasPermisson, chatInfo, adapterView, view,
                position, id));

    }

    /**
     * 发送取消置顶命令
     * @param hasPermisson 是否有权限取消
     * @param chatId 会话Id
     * @param chatType 会话类型
     * @param baseId 会话baseId
     * @param msgId 消息ID
     * @param owner Owner信息
     * @param parent view
     * @param view view
     * @param which view
     * @param id view
     */
    private void onRemoveTopChoice(
        boolean hasPermisson,
        long chatId,
        int chatType,
        long baseId,
        long msgId,
        long owner,
        AdapterView<?> parent,
        View view,
        int which,
        long id
        ) {
        // With permission, position 0 sends sub-op 1 and reports type 1, and position 1 sends
        // sub-op 2 and reports type 2. Without permission, only position 0 does anything. Other
        // positions send and report nothing. This path reports source 1.
        int reportType = 0;
        if (hasPermisson) {
            if (which == 0) {
                sendRemoveTopCommand(chatId, chatType, baseId,
                        msgId, owner,
                        2,
                        1);
                reportType = 1;
            } else if (which == 1) {
                sendRemoveTopCommand(chatId, chatType, baseId,
                        msgId, owner,
                        2,
                        2);
                reportType = 2;
            }
        } else {
            if (which == 0) {
                sendRemoveTopCommand(chatId, chatType, baseId,
                        msgId, owner,
                        2,
                        1);
                reportType = 1;
            }

        }
        if (reportType != 0) {
            SoBigDataReport.builder(
                    "10002.10.3"
            ).setAction(
                    "click"
            ).putInt("chatType", chatType
            ).putLong("chatId", chatId
            ).putLong("msgId", baseId
            ).putInt("type", reportType
            ).putInt("source", 1
            ).send();
        }
    }

    /**
     * 发送 删除置顶对所有人生效命令
     * @param chatInfo 当前页面携带信息
     * @param parent view
     * @param view view
     * @param which view
     * @param id view
     */
    private void onRemoveAllMembersChoice(
        ChatInformation chatInfo,
        AdapterView<?> parent,
        View view,
        int which,
        long id
    ) {
        // Only position 0 of the all-member list does anything: it sends op type 2 with sub-op 2
        // and reports type 2 with source 2.
        int reportType = 0;
        if (which == 0) {
            sendTopMsgCommand(chatInfo,
                2,
                2);
            reportType = 2;
        }
        if (reportType != 0) {
            SoBigDataReport.builder(
                "10002.10.3"
            ).setAction(
                "click"
            ).putInt("chatType", chatInfo.getMsgType()
            ).putLong("chatId", chatInfo.getChatId()
            ).putLong("msgId", chatInfo.getMsgKeyOne()
            ).putInt("type", reportType
            ).putInt("source", 2
            ).send();
        }
    }

    /**
     * 发送删除Top消息的命令
     * @param hasPermisson 权限保证可以移除
     * @param chatInfo 当前页面信息
     * @param parent view
     * @param view view
     * @param which view
     * @param id view
     */
    private void onRemoveTopOptionChosen(
        boolean hasPermisson,
        ChatInformation chatInfo,
        AdapterView<?> parent,
        View view,
        int which,
        long id
    ) {
        // Uses the same position mapping as onRemoveTopChoice, but builds the command from the
        // chat info and reports source 2.
        int reportType = 0;
        if (hasPermisson) {
            if (which == 0) {
                reportType = 1;
                sendTopMsgCommand(chatInfo,
                    2,
                    1);
            } else if (which == 1) {
                reportType = 2;
                sendTopMsgCommand(chatInfo,
                    2,
                    2);
            }
        } else {
            if (which == 0) {
                reportType = 1;
                sendTopMsgCommand(chatInfo,
                    2,
                    1);
            }
        }
        if (reportType != 0) {
            SoBigDataReport.builder(
                "10002.10.3"
            ).setAction(
                "click"
            ).putInt("chatType", chatInfo.getMsgType()
            ).putLong("chatId", chatInfo.getChatId()
            ).putLong("msgId", chatInfo.getMsgKeyOne()
            ).putInt("type", reportType
            ).putInt("source", 2
            ).send();
        }
    }

    @WorkerThread
    public List<MessageChat> fetchMessageChatInfo(
        long chatId,
        int chatType,
        @NonNull LabelMsgEntity e
    ) {
        // Looks in order: the message tables for chat types 2 and 6, then the entity's own extra
        // info, then the extra info of the stored type 2 row. Only chat types 2 and 6 have a
        // message table to search.
        List<MessageChat> msgs = null;
        switch (chatType) {
            case 2:
                msgs = GroupMessageDbUtil.getInstance().findByIds(chatId,
                        chatType, String.valueOf(e.getSBaseMsgId()));
                break;
            case 6:
                msgs = TopicMessageDBUtil.getInstance().findByBaseMsgIds(chatId,
                        chatType, String.valueOf(e.getSBaseMsgId()));
                break;
            default:
                break;
        }
        // No stored row means null right away, with no fetch. A row with no body starts a
        // background batch fetch and returns the empty or null result at once, so the caller does
        // not wait for it.
        if (msgs == null || msgs.isEmpty()) {
            if (!TextUtils.isEmpty(e.getExtraInfo())) {
                return transformMsgBodyToMessages(e.getExtraInfo());
            }
            List<LabelMsgEntity> esInDB =  PinMsgDBUtil.getInstance().queryByMsgIds(
                    chatId, chatType, 2, String.valueOf(e.getSBaseMsgId()));
            if (esInDB == null || esInDB.isEmpty()) {
                LogUtil.e(TAG,"fetchMessageChatInfo 数据库中未找到 baseMsgId:" +
                    e.getSBaseMsgId());
                return null;
            }
            if (!TextUtils.isEmpty(esInDB.get(0).getExtraInfo())) {
                return transformMsgBodyToMessages(esInDB.get(0).getExtraInfo());
            }
            //重新拉取
            sendBatchGetMsgCommand(Arrays.asList(e));
        }
        return msgs;
    }

    /**
     * 主要是通过body拿到消息
     * @param bodyBase64 消息内容
     * @return 转成messagechat对象
     */
    public final List<MessageChat> transformMsgBodyToMessages(@NonNull String bodyBase64) {
        // Decodes the Base64 body and parses it as a full response. A decode or parse exception is
        // logged and leads to the null return below.
        BaseResponse2 bs = null;
        try {
            byte[] body = Base64.decode(bodyBase64, Base64.DEFAULT);
            bs = BaseResponse2.parse2(body);
        } catch (Exception e) {
            LogUtil.e(TAG,"transformMsgBodyToMessageChat createRespons failed",e);
        }
        if (bs == null) {
            return null;
        }
        // A parsed body whose code is 10000 is not converted.
        if (bs.code == 10000) {
            return null;
        }
        // Only the four message-carrying command names are converted. Any other command gives
        // null.
        if (bs.command.equals("msg_notify")
                || bs.command.equals("tmsg_request")
                || bs.command.equals("msg_request")
                || bs.command.equals("msg_sync")) {
            MsgNotifyResponse response = new MsgNotifyResponse(bs);
            MessageNotifyEntity entity = response.msgNotify;
            // The flags are set on the notify entity before conversion. If the conversion throws,
            // the method returns null instead of a partial list.
            entity.edited = true;
            entity.forwarded = true;
            entity.hidden =true;
            entity.state = 0;
            entity.notifiable = false;
            entity.pinned = true;
            try {
                return msgCache.messageConverter.convertMessages(entity);
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    public boolean isPinEnabled() {
        // Asks the feature gates for the "message_pin" switch each time it is called. Nothing is
        // cached here.
        return FeatureGatesLogic.getInstance().isFeatureEnabled("message_pin");
    }

    public final int getPinErrorStringRes(int errorCode, int pinType) {
        // Label type 2 uses the top message strings, and every other type uses the pin strings.
        // For example, 462 with type 2 gives top_msg_error_max_count_title, while 462 with type 1
        // falls to pin_error.
        if (pinType == 2) {
            switch (errorCode) {
                case 451:
                    return R.string.top_msg_error_blocked;
                case 462:
                    return R.string.top_msg_error_max_count_title;
                case 463:
                    return R.string.top_msg_error_no_permisson;
                case 464:
                    return R.string.top_msg_error_remove_failed;
                case 201:
                    return R.string.top_msg_error_has_sticked_to_top;
                case 405:
                    return R.string.top_msg_error_group_not_exist;
                default:
                    return R.string.top_msg_error;
            }
        } else {
            switch (errorCode) {
                case 402:
                    return R.string.pin_error_max_count;
                case 401:
                case 451:
                    return R.string.pin_error_cannot_pin;
                case 201:
                    return R.string.pin_error_has_pin;
                case 452:
                case 405:
                    return R.string.pin_error_no_permisson;
                default:
                    return R.string.pin_error;
            }
        }
    }
}
