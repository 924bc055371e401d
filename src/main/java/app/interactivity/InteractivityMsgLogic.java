/*
 * Sends dynamic card interaction requests and batch content requests through the network manager,
 * and handles the replies and server pushes. Content is saved to the message table for the chat
 * type or to the dynamic content table, and a refresh event is posted only when a save reports a
 * write. sendInteractivity registers a dedup key and, optionally, a callback keyed by the
 * command's sequence number. onReceivedMessage and onTimeout release these, the key after a short
 * delay and the callback at once. onReceivedMessage tells incoming messages apart by class, fans
 * out to the handle methods and forwards some of them to the card manager. One shared instance is
 * obtained through getInstance.
 */
package app.interactivity;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.interactivity.content.ChatMessageItem;
import app.interactivity.content.ChatMsgRef;
import app.interactivity.content.DynamicContent;

import account2.AccountManager2;

import app.command.ProtocolRequest;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;
import app.dc.report.DcUtils;
import app.syribex.db.DynamicContentDBUtil;
import app.interactivity.protocol.BatchGetContentCommand;
import app.interactivity.protocol.BatchGetContentResponse;
import app.interactivity.protocol.DynamicContentChangedNotify;
import app.interactivity.protocol.InteractivityEventNotify;
import app.interactivity.protocol.InteractivityMsgCommand;
import app.interactivity.protocol.InteractivityResponse;
import app.interactivity.protocol.PersonalContentChangedNotify;
import app.response.BaseResponse2;
import app.schedule.ScheduledTransactionManager;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.interactivity.DynamicContentTuple;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.message.syribex.interactivity.entity.event.DCMsgContentsOttoEvent;
import com.baidu.hi.message.syribex.interactivity.entity.event.SessionNotifyEntity;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import callback.ChatMemberCallback;
import input.UserInputItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.mina.util.ConcurrentHashSet;

import newhome.CardManager;

/**
 * dc互动信息处理类
 *
 * 发送交互请求、批量拉取动态卡片内容，
 * 接收到动态卡片的内容后存储到 DB，并通知UI层更新界面
 */
public class InteractivityMsgLogic implements CommandReceiver {

    public static final String TAG = "InteractivityMsgLogic";

    /**
     * singleton
     */
    public static volatile InteractivityMsgLogic instance;


    /**
     * map for query callback
     * 正在请求的 序列号 -> 回调函数
     * key is sequenceNo of the request
     */
    public final Map<Integer, ChatMemberCallback> pendingCallbacks = new HashMap<>();

    /**
     * pending key set
     * a task will not start when its key exists in the key set
     *    1.key combination of requests
     *     method + token + interactivityId
     *    2.key removed when receiving resp or on command timeout
     */
    public final Set<String> pendingKeys = new ConcurrentHashSet<>();

    /**
     * 发送 DC 交互类型的請求
     * @param chatInfo
     * @param method
     * @param token
     * @param interactivityId
     * @param hasResponse
     * @param fields
     * @param callback
     */
    public void sendInteractivity(
            ChatInfo chatInfo,
            String method,
            String token,
            String interactivityId,
            boolean hasResponse,
            @Nullable List<UserInputItem> fields,
            @Nullable ChatMemberCallback callback
    ) {
        // isDuplicate both tests and claims the key. The first call adds method + token +
        // interactivityId and returns false, so an identical call made before the key is released
        // is dropped here without sending anything.
        if (isDuplicate(method, token, interactivityId)) {
            LogUtil.i(TAG, "Abort for same interactivity command waiting for resp");
            return;
        }

        // Chat types 2 and 6 use the chat id as is, and types 1 and 7 build a pair id from both
        // users. Any other type is logged and returns without sending.
        String commandChatId;
        switch (chatInfo.getMsgType()) {
            case 2: //群组聊天
            case 6:
                commandChatId = String.valueOf(chatInfo.getChatId());
                break;
            case 1: //单聊
            case 7:
                long senderId = AccountManager2.getInstance().getUserIdValue(); //当前用户
                long receiverId = chatInfo.getChatId(); //会话对方
                // The smaller id goes first, so both sides of a one-to-one chat build the same
                // string. For example, user 500 talking to 300 gives "300:500", and so does user
                // 300 talking to 500.
                commandChatId = senderId > receiverId ? receiverId + ":" + senderId : senderId + ":" + receiverId;
                break;
            default:
                LogUtil.e(TAG, "doInteractivity: unknown chatType->" + chatInfo.getMsgType());
                return;
        }

        InteractivityMsgCommand command = new InteractivityMsgCommand(method);
        command.setSourceId(chatInfo.getChatId());
        command.setChatId(commandChatId);
        command.setChatType(chatInfo.getMsgType());
        command.setBaseMsgId(chatInfo.getMsgKeyOne());
        command.setMsgId2(chatInfo.getMsgid2());
        command.setToken(token);
        command.setInteractivityId(interactivityId);
        command.setFields(fields);
        command.setReplyTime(Long.MAX_VALUE);
        // The flag carries hasResponse, and onReceivedMessage reads it back through isFlag to
        // suppress the toast when it is true.
        command.setFlag(hasResponse);

        // The sequence number returned by the send is what the reply or the timeout later looks
        // up, so the callback can only be stored after sending. With a null callback nothing is
        // stored, and handleQueryResponse then delivers the contents nowhere.
        int commandSeqId = NetManager.getInstance().sendCommandDefault(command);
        if (callback != null) {
            pendingCallbacks.put(commandSeqId, callback);
        }
    }

    /**
     * 批量拉取DC内容接口,发送 BatchGetContentCommand 给服务器
     * @param sourceId
     * @param chatType
     * @param baseMsgId
     * @param msgId2
     * @param msgNumber
     * @param contentQueryList
     * @param cardIdQueryList
     */
    public void requestDynamicContents(
            long sourceId,
            int chatType,
            long baseMsgId,
            long msgId2,
            int msgNumber,
            @Nullable List<DynamicContentTuple> contentQueryList,
            @Nullable List<ChatMsgRef> cardIdQueryList
    ) {
        // The chat id string is built from sourceId and chatType by DcUtils. Either query list may
        // be null or empty and is handed to the command as given.
        BatchGetContentCommand command = new BatchGetContentCommand(
                DcUtils.buildChatId(sourceId, chatType),
                chatType,
                baseMsgId,
                msgId2,
                msgNumber,
                contentQueryList,
                cardIdQueryList
        );
        // Batch requests keep no sequence number or dedup key, so repeated calls each send a
        // command, and the reply is recognised only by its class in onReceivedMessage.
        NetManager.getInstance().sendCommandDefault(command);
    }

    /**
     * 请求超时
     * @param command Command that generate this call back.
     */
    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        // Only interaction commands hold a key and possibly a callback, so other timed-out
        // commands are ignored. The callback is dropped at once, which means a late reply finds
        // none, while the key is freed only after the delay.
        if (command instanceof InteractivityMsgCommand) {
            scheduleKeyRemoval((InteractivityMsgCommand) command);
            pendingCallbacks.remove(((InteractivityMsgCommand) command).sequenceNo);
        }
    }

    /**
     * 延迟移除 key
     */
    public final void scheduleKeyRemoval(@Nullable InteractivityMsgCommand command) {
        // The key is removed after ViewConfiguration's double-tap timeout rather than at once. An
        // identical request arriving within that window after a reply or timeout is therefore
        // still rejected by isDuplicate. The removal runs on the application handler, and a null
        // command does nothing.
        if (command != null) {
            HiApplication.getInstance().getHandler()
                .postDelayed(
                    () -> removeKey(command),
                    ViewConfiguration.getDoubleTapTimeout()
                );
        }
    }

    /**
     * Returns the seven action, response and notify keys this receiver declares as expected. Each
     * belongs to one of the classes that onReceivedMessage tells apart with instanceof.
     */
    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> list = new ArrayList<>(4);
        list.add(InteractivityResponse.getSubmitAction());
        list.add(InteractivityResponse.getQueryAction());
        list.add(InteractivityResponse.getLoadAction());

        list.add(BatchGetContentResponse.getKey());
        list.add(PersonalContentChangedNotify.getNotifyType());
        list.add(InteractivityEventNotify.getEventType());

        list.add(DynamicContentChangedNotify.getKey());

        return list;
    }

    /**
     * Set.add returns false when the key is already present, so true means an identical request is
     * still pending. A false result leaves the key registered, and it stays until removeKey runs
     * for a matching command.
     */
    public final boolean isDuplicate(String method, String token, String interactivityId) {
        String key = buildKey(method, token, interactivityId);
        return !pendingKeys.add(key);
    }

    /**
     * notify from 动态卡片内容更新了，更新DB数据，然后通知程序更新界面
     */
    public final void postContentsEvent(@NonNull DynamicContentChangedNotify notify) {
        // A notify whose tuple is not valid is dropped before anything is written.
        if (!notify.getTuple().isValid()) {
            return;
        }

        // save to db
        boolean saveSuccess = DynamicContentDBUtil.getInstance().saveIfNewer(notify.getTuple());
        // saveIfNewer reports whether a write happened. Only then is a refresh event carrying the
        // tuple posted, so no write means no UI update.
        if (saveSuccess) {
            // refresh ui
            HiApplication.getInstance().ottoEventPost(new DCMsgContentsOttoEvent(notify.getTuple()));
        }
    }

    /**
     * 处理 IM 协议的 SessionNotify 类型的服务器 notify
     * @param notify
     */
    public final void handleSessionNotify(@NonNull InteractivityEventNotify notify) {
        // A notify without a session entity is logged and ignored.
        SessionNotifyEntity sessionEntity = notify.getSessionNotify();
        if (sessionEntity == null) {
            LogUtil.e(TAG + "[DC_PROTOCOL]", "onEventNotify null");
            return;
        }
        // 检查时否是空参
        String sessionName = DcUtils.parseChatId(sessionEntity.getChatId(), sessionEntity.getChatType());
        // A null result from parseChatId stops handling. Otherwise the name must be numeric text,
        // because Long.parseLong turns it into the target id. The entity is then sent as a plain
        // message whose body is its JSON text and whose display text is getC() followed by
        // getUrlText(). Its message id is the current time in milliseconds shifted left 20 bits,
        // that is, multiplied by 1,048,576.
        if (sessionName == null) {
            LogUtil.e(TAG + "[DC_PROTOCOL]", "onEventNotify chatId null");
            return;
        }

        // 将 SessionNotifyEntity 转化成 IM 底层收发的类应该通信方式
        ChatLogic.getInstance().sendPlainMessage(
                Long.parseLong(sessionName),
                sessionEntity.getChatType(),
                75,
                System.currentTimeMillis() << 20,
                JSON.toJSONString(sessionEntity),
                sessionEntity.getC() + sessionEntity.getUrlText()
        );
    }

    /**
     * 收到 http 获取动态卡片内容的处理
     * @param responseEntity
     * @param requestEntity
     */
    public final void handleLoadResponse(@NonNull InteractivityResponse responseEntity, @NonNull InteractivityMsgCommand requestEntity) {
        // Any code other than 200 is logged and nothing is saved. On success, the source id, chat
        // type and message ids come from the request rather than the response, so the XML is
        // stored against the message the interaction was sent for, with status reporting off.
        if (responseEntity.code != 200) {
            LogUtil.e(TAG + "[DC_PROTOCOL]", "onLoadResponse " + responseEntity.code);
            return;
        }

        // 将从 DC 服务端返回的 xml 内容，以及渲染信息
        saveDynamicContents(
                responseEntity.getXmlText(),
                responseEntity.getContents(),
                requestEntity.getSourceId(),
                requestEntity.getChatType(),
                requestEntity.getBaseMsgId(),
                requestEntity.getMsgId2(),
                false
        );
    }

    /**
     * 收到 IM 主动推送 动态卡片的回复
     * @param notify
     */
    public final void handlePushContents(@NonNull PersonalContentChangedNotify notify) {
        // 如果需要被延迟处理，那就先不解析
        if (ScheduledTransactionManager.getInstance().shouldDelayBackgroundTask()) {
            // When background work is to be delayed, the method returns without saving, and
            // nothing here keeps the notify for later.
            return;
        }

        // An unresolvable chat id ends handling, and a resolved one must be numeric for the parse
        // below. Unlike load replies, pushes are saved with needsStatusReport set to true.
        String chatId = DcUtils.parseChatId(notify.getChatId(), notify.getChatType());
        if (chatId == null) {
            return;
        }

        // 会话的字符串转成 long 类型的数字，拉取 db 对应的数据
        long sourceId = Long.parseLong(chatId);

        // 将 xml 内容进行解析展示
        saveDynamicContents(
                notify.getRawContent(),
                notify.getContents(),
                sourceId,
                notify.getChatType(),
                notify.getSBaseMsgId(),
                notify.getSMsgId2(),
                true
        );
    }

    /**
     * 收到批量获取动态卡片的回复报文后
     * @param responseEntity
     */
    public final void handlePersonalContentResponse(@NonNull BatchGetContentResponse responseEntity) {
        // A non-200 code is logged and nothing is saved. Otherwise the response's sequence is
        // passed to saveContents as the message key, together with the response's own chat type.
        if (responseEntity.code != 200) {
            LogUtil.e(TAG + "[DC_PROTOCOL]", "onPersonalContentGetResponse " + responseEntity.code);
            return;
        }

        saveContents(
                responseEntity.getPersonalMsgs(),
                responseEntity.getDynamicContents(),
                responseEntity.getSequence(),
                responseEntity.getChatType()
        );
    }

    /**
     * 收到查询的对应请求的实时响应后
     * @param responseEntity
     * @param requestEntity
     */
    public final void handleQueryResponse(@NonNull InteractivityResponse responseEntity, @NonNull InteractivityMsgCommand requestEntity) {
        // The callback is removed as it is used, so it fires at most once per sequence number. A
        // missing callback, whether none was given or it was dropped on timeout or error, just
        // means nothing is delivered.
        ChatMemberCallback callback = pendingCallbacks.remove(requestEntity.sequenceNo);
        if (callback != null) {
            callback.onResult(responseEntity.getContents());
        }
    }

    /**
     * 通过 DC 封装的 Response 回复处理
     * @param responseEntity    IM 层协议回复
     * @param commandEntity     对应的请求，可能为空
     */
    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 responseEntity, @Nullable ProtocolRequest commandEntity) {

        // 交互响应的处理逻辑
        if (responseEntity instanceof InteractivityResponse) {
            // For every interaction reply with a known request, the dedup key is released (after
            // the delay) before any status check, whether the reply succeeded or not.
            if (commandEntity != null) {
                scheduleKeyRemoval((InteractivityMsgCommand) commandEntity);
            }

            InteractivityResponse responseInfo = (InteractivityResponse) responseEntity;

            // check status code
            if (responseInfo.code != 200) {
                // On an error code the pending callback is discarded without being called, so the
                // caller never learns of the failure through it.
                LogUtil.e(TAG + "[DC_PROTOCOL]", "onInteractivityResponse code " + responseInfo.code);
                if (commandEntity != null) {
                    pendingCallbacks.remove(((InteractivityMsgCommand) commandEntity).sequenceNo);
                }
                return;
            }

            // 进行 toast 提示
            String toastText = responseInfo.getToast();
            // A toast is shown only when all of these hold: the text is non-empty, the command is
            // not data_load, the request is known, and the request was sent with hasResponse
            // false.
            if (!TextUtils.isEmpty(toastText)
                    && !"data_load".equals(responseEntity.command)
                    && commandEntity != null
                    && !((InteractivityMsgCommand)commandEntity).isFlag()
            ) {
                Utils.postShortToast(toastText);
            }

            // A 200 code can still carry an unsuccessful result. This path also drops the callback
            // uncalled and stops before any dispatch.
            if (!responseInfo.isSuccess()) {
                LogUtil.e(TAG + "[DC_PROTOCOL]", "");
                if (commandEntity != null) {
                    pendingCallbacks.remove(((InteractivityMsgCommand) commandEntity).sequenceNo);
                }
                return;
            }

            // Without the request, the ids needed to store or deliver the reply are unknown, so a
            // successful reply without one is not processed further.
            if (commandEntity == null) {
                return;
            }
            // A card shown outside the chat list (robot panel) takes the reply under its interactivity id.
            CardManager.getInstance().dispatch(((InteractivityMsgCommand) commandEntity).getInteractivityId(), responseEntity);

            // 按照不同命令分别进行处理
            switch (responseEntity.command) {
                // Only data_load and data_query get further handling. Other commands end after the
                // card manager dispatch.
                case "data_load":
                    handleLoadResponse(responseInfo, (InteractivityMsgCommand) commandEntity);
                    break;
                case "data_query":
                    handleQueryResponse(responseInfo, (InteractivityMsgCommand) commandEntity);
                    break;
                default:
                    break;
            }


        }
        // IM 主动推送
        else if (responseEntity instanceof PersonalContentChangedNotify) {
            // The push is first saved, unless background work is delayed, and is then forwarded to
            // the card manager under its tuple key whether or not anything was saved.
            handlePushContents((PersonalContentChangedNotify) responseEntity);
            CardManager.getInstance().dispatch(((PersonalContentChangedNotify) responseEntity).getTupleKey(), responseEntity);
        }
        else if (responseEntity instanceof BatchGetContentResponse) {
            // Batch replies need no request lookup, because the sequence and chat type are read
            // from the response itself.
            handlePersonalContentResponse((BatchGetContentResponse) responseEntity);
        }
        else if (responseEntity instanceof InteractivityEventNotify) {
            // Session notifies are turned into plain chat messages.
            handleSessionNotify((InteractivityEventNotify) responseEntity);
        }
        // DC 动态卡片内容主动推送回来了，更新 db 中的内容
        else if (responseEntity instanceof DynamicContentChangedNotify) {
            // The tuple is saved and the event posted first. The notify then goes to the card
            // manager keyed by its content id, even when the tuple was invalid or not written.
            postContentsEvent((DynamicContentChangedNotify) responseEntity);
            CardManager.getInstance().dispatch(((DynamicContentChangedNotify) responseEntity).getContentId(), responseEntity);
        }
    }

    /**
     * 存储持久化的内容
     * @param personalMsgs
     * @param dynamicContents
     * @param msgKeyOne
     * @param chatType
     */
    public final void saveContents(@Nullable List<ChatMessageItem> personalMsgs, @Nullable List<DynamicContent> dynamicContents, long msgKeyOne, int chatType) {
        // saveSuccess becomes true if either the message-table batch update or the dynamic content
        // save reports a write. A single refresh event covering both lists is then posted.
        boolean saveSuccess = false;
        if (personalMsgs != null && !personalMsgs.isEmpty()) {
            // Chat types 1 and 7 go to the message table, 2 to the group table and 6 to the topic
            // table. Any other type writes nothing here and leaves saveSuccess false.
            switch (chatType) {
                case 1:
                case 7:
                    saveSuccess = MessageDBUtil.getInstance().updateDynamicContentsBatch(msgKeyOne, personalMsgs);
                    break;
                case 2:
                    saveSuccess = GroupMessageDbUtil.getInstance().updateDynamicContentsBatch(msgKeyOne, personalMsgs);
                    break;
                case 6:
                    saveSuccess = TopicMessageDBUtil.getInstance().updateDynamicBatch(msgKeyOne, personalMsgs);
                    break;
            }
            LogUtil.d(TAG + "[DC_DB]", "onContentGetResponse save personal to DB -> " + saveSuccess);
        }

        if (dynamicContents != null && !dynamicContents.isEmpty()) {
            // saveAllIfNewer sits to the left of ||, so it always runs even when the message-table
            // update already succeeded. With the operands swapped, the dynamic save would be
            // skipped in that case.
            saveSuccess = DynamicContentDBUtil.getInstance().saveAllIfNewer(dynamicContents) || saveSuccess;
            LogUtil.d(TAG + "[DC_DB]", "onContentGetResponse save dynamic to DB");
        }

        // The event carries both lists as received, either of which may be null, with its last
        // argument true.
        if (saveSuccess) {
            HiApplication.getInstance().ottoEventPost(new DCMsgContentsOttoEvent(msgKeyOne, chatType, personalMsgs, dynamicContents, true));
        }
    }

    /**
     * 将此次从服务端返回的动态卡片内容存入 DB，
     * 成功后发出 Otto UI 刷新事件
     * @param msg
     * @param dynamicContents
     * @param msgKeyOne
     * @param chatType
     * @param baseMsgId
     * @param msgId2
     * @param needsStatusReport
     */
    public final void saveDynamicContents(
            String msg,
            List<DCContent> dynamicContents,
            long msgKeyOne,
            int chatType,
            long baseMsgId,
            long msgId2,
            boolean needsStatusReport
    ) {
        // 保存到 DB
        boolean saveSuccess = false;
        // This uses the same chat-type mapping as saveContents, but stores the raw XML text for
        // the single message identified by baseMsgId and msgId2. An unknown type saves nothing and
        // posts no event, and is only logged below.
        switch (chatType) {
            case 1:
            case 7:
                saveSuccess = MessageDBUtil.getInstance().updateDynamicContents(baseMsgId, msgId2, msgKeyOne, msg);
                break;
            case 2:
                saveSuccess = GroupMessageDbUtil.getInstance().updateDynamicContents(baseMsgId, msgId2, msgKeyOne, msg);
                break;
            case 6:
                saveSuccess = TopicMessageDBUtil.getInstance().updateDynamicContents(baseMsgId, msgId2, msgKeyOne, msg);
                break;
            default:
                break;
        }
        // whether update ui
        if (saveSuccess) {
            // The event carries needsStatusReport, which is true for pushes and false for load
            // replies. The presenter uses it to decide whether to add an incremental-contents
            // item.
            HiApplication.getInstance().ottoEventPost(new DCMsgContentsOttoEvent(
                    msgKeyOne,
                    chatType,
                    baseMsgId,
                    msgId2,
                    msg,
                    dynamicContents,
                    needsStatusReport
            ));
        }

        // This is logged in every case, with the full XML text and the save result.
        LogUtil.w(TAG + "[DC_PROTOCOL]", "saveDynamicContents: chatId->" + msgKeyOne + " chatType->" + chatType
            + " msgId2->" + msgId2 + " xml->" + msg + " saveSuccess->" + saveSuccess);
    }

    /**
     * Rebuilds the key that isDuplicate stored from the command's method, token and interactivity
     * id. If any of these changed after sending, the removal misses.
     */
    private void removeKey(InteractivityMsgCommand command) {
        pendingKeys.remove(buildKey(command.method, command.getToken(), command.getInteractivityId()));
    }

    /**
     * 请求去重使用的 key
     */
    public final String buildKey(@NonNull String method, @NonNull String token, @NonNull String interactivityId) {
        // For example, method "submit", token "t1" and id "9" give the key "submitt19".
        return method + token + interactivityId;
    }

    /**
     * singleton
     * @return
     */
    public static InteractivityMsgLogic getInstance() {
        // Double-checked locking. The volatile field makes the unlocked first read see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (InteractivityMsgLogic.class) {
                if (instance == null) {
                    instance = new InteractivityMsgLogic();
                }
            }
        }

        return instance;
    }
}
