/*
 * Runs the text chat of the current meeting call. It sends phrases and emoticons as requests keyed
 * by the meeting type and the call id, and it pulls recent and older history for that call.
 * Incoming and queried message data becomes ChatMessage entries in the call's ChatMessageList, and
 * only items whose nickname equals the call id and that are active are kept. Most methods first
 * look up the active call through InCallPresenter and return early when there is none. Listener
 * notifications are posted to the main thread, and the recent and cached expression lists are kept
 * in memory for the expression panel.
 */
package app.meeting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.expression.ExpressPackage;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voip.VoipContext;

import app.chat.ChatMessage;
import app.chat.ChatMessageList;
import app.command2.MsgRequestCommand;
import app.store.EmotionTable;
import app.store.ExpressionLogic;
import handler.LightMessageHandler;
import app.messaging.ThreadDispatcher;
import caltanex.LightCallback;
import caltanex.LightCallbacks;
import caltanex.CaltaNexLogic;
import chat.event.ChatListener;
import chat.event.ResultCallback;
import app.message4.ChatMessageData;
import msgrequest.LightReadAckRequest;
import app.message3.EmptyResponse;
import app.message3.MsgReadNotifyResponse;
import app.message3.ReadReceiptResponse;
import app.message2.MessageState;
import app.expression.RecentExpManager;
import app.response.BaseResponse2;
import net.sydalor.ServerResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 会议聊天管理类
 */
public class MeetingChatManager implements LightMessageHandler {
    /**
     * Used as the type for both outgoing read-ack requests and the MessageState queries in
     * syncMessages and loadHistory.
     */
    public static final String TYPE_MEETING = "meeting";
    // 快捷短语来源
    public static final int SOURCE_QUICK = 1;
    // 表达短语来源
    public static final int SOURCE_EXPRESS = 2;

    /**
     * Shared by every instance. getExpressList fills it once, while it is empty, with a text entry
     * followed by package emoticons, and clearCache empties it so the next call rebuilds it.
     */
    public static final List<ExpressContent> sCachedExpressions = new ArrayList<>();
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference
     * before construction is visible to other threads.
     */
    public static volatile MeetingChatManager sInstance = null;

    /**
     * Most-recent-first list used when the user is authorized. recordRecentExpress keeps entries
     * unique, and loadDefaultExpress seeds it when it is empty.
     */
    public final List<ExpressContent> recentExpressions = new ArrayList<>();
    /**
     * A set, so registering the same listener twice still delivers each notification to it once.
     */
    public final Set<ChatListener> listeners = new HashSet<>();
    /**
     * Time in milliseconds of the last send that passed both checks in sendExpress; it drives the
     * one-second throttle.
     */
    public long lastSendTime;

    public static MeetingChatManager getInstance() {
        if (sInstance == null) {
            synchronized (MeetingChatManager.class) {
                if (sInstance == null) {
                    sInstance = new MeetingChatManager();
                }
            }
        }
        
        return sInstance;
    }

    /**
     * 发送快捷短语
     * @param message 消息
     * @param source 短语来源
     */
    public void sendExpress(@NonNull final String message, int source) {
        // For example, with the last send at 10000 and now at 10600, the gap of 600 is under 1000,
        // so the send is rejected with a toast. A rejected send does not move lastSendTime, so the
        // window is not extended.
        if (System.currentTimeMillis() - lastSendTime < 1000) {
            // 发送太快，比如连续点击两次发送
            Utils.postToastResShort(R.string.send_too_fast);
            return;
        }
        
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        // Updated only once a call exists, so an attempt made without a call does not start the
        // throttle window.
        lastSendTime = System.currentTimeMillis();
        final LightReadAckRequest request = new LightReadAckRequest(TYPE_MEETING, String.valueOf(call.getCallId()));
        request.setContent(message);
        request.build();
        CaltaNexLogic.getInstance().sendReadAck(request);
        
        reportEvent("20003.7.6");
        
        // Only SOURCE_QUICK sends produce this report; see reportSend.
        reportSend(source, request, call.getCallId());
    }

    /**
     * Set new msg red dot's visibility.
     *
     * @param isShow is show the red dot's tips
     */
    public void setNewMsgRedDotTips(final boolean isShow) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        
        ChatMessageList chatMessageList = call.signaling;
        // Both list flags are set to the same value before listeners are told whether to show the
        // red dot.
        chatMessageList.dirty = isShow;
        chatMessageList.loading = isShow;
        for (ChatListener listener : listeners) {
            listener.onNewMsgRedDotTipsShow(isShow);
        }
    }

    public void recordRecentExpress(@NonNull ExpressContent content) {
        // Removing first relies on ExpressContent equality: an entry already at position 3 moves
        // to position 0 instead of being duplicated. The list has no size cap.
        recentExpressions.remove(content);
        recentExpressions.add(0, content);
    }
    
    public void saveRecentExpress(@NonNull ExpressContent expressContent) {
        // Authorized users keep recents in this in-memory list; others hand the selection to the
        // RecentExpManager syncer under the key "conf_emotion_1".
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            recordRecentExpress(expressContent);
        } else {
            RecentExpManager.getSyncer().onExpressionSelected("conf_emotion_1", expressContent);
        }
    }

    @Override
    public void onMessagesReceived(@NonNull List<ChatMessageData> msgs) {
        // When no call exists, the batch is dropped without any notification.
        ChatMessageList chatMessageList = getCurrentChat();
        if (chatMessageList == null) {
            return;
        }
        final String id = getCurrentChatId();
        if (!msgs.isEmpty()) {
            for (ChatMessageData data : msgs) {
                // Keeps only active items addressed to this call. Each kept message gets its own
                // onMessageArrived posted to the main thread.
                if (id.equals(data.getNickname()) && data.isActive()) {
                    final ChatMessage chatMessage = new ChatMessage(data);
                    chatMessageList.add(chatMessage);
                    ThreadDispatcher.getInstance().postMain(() -> onMessageArrived(chatMessage));
                }
            }
            // One data-changed notification is posted per non-empty batch, even if no item passed
            // the filter.
            ThreadDispatcher.getInstance().postMain(MeetingChatManager.this::notifyDataChanged);
        }
    }

    @Override
    public void onSendResult(MsgRequestCommand request, ReadReceiptResponse response, List<ChatMessageData> msgs) {
        // 413 shows the illegal-content toast. 200 feeds the returned messages through
        // onMessagesReceived, so sent messages go through the same filter and listeners. Any other
        // code shows the generic send-error toast.
        if (response.code == 413) {
            Utils.postToastResShort(R.string.msg_illegal);
        } else if (response.code == 200) {
            onMessagesReceived(msgs);
        } else {
            Utils.postToastResShort(R.string.meeting_msg_send_error);
        }
    }

    @Override
    public void onReadNotify(MsgReadNotifyResponse response) {
        
    }

    public void syncMessages() {
        ChatMessageList chatMessageList = getCurrentChat();
        if (chatMessageList == null) {
            return;
        }

        // Both cursor fields are set to Long.MAX_VALUE, the same values loadHistory uses when the
        // list is empty.
        final MessageState msg = new MessageState(TYPE_MEETING, getCurrentChatId());
        msg.enabled = true;
        msg.expireTime = Long.MAX_VALUE;
        msg.updateTime = Long.MAX_VALUE;

        CaltaNexLogic.getInstance().sendWithCallback(msg, new LightCallback() {
            @Override
            public void onResult(@NonNull BaseResponse2 response) {
                if (response instanceof ServerResponse) {
                    ServerResponse serverResponse = (ServerResponse) response;
                    if (serverResponse.getCount() > 0) {
                        // A positive count shows the new-message red dot on the main thread.
                        ThreadDispatcher.getInstance().postMain(this::showRedDot);
                    }

                    handleQueryResult(serverResponse);

                    // If the list is not continuous after the merge, it is cleared and the same
                    // response is applied again, so it then holds only this response's messages.
                    if (!chatMessageList.isContinuous()) {
                        chatMessageList.clear();
                        handleQueryResult(serverResponse);
                    }
                }
            }

            // Wraps setNewMsgRedDotTips(true) so it can be posted as a method reference from
            // inside this anonymous callback.
            private void showRedDot() {
                setNewMsgRedDotTips(true);
            }

            @Override
            public void onError(int errorCode) {
                // Errors are handed to LightCallbacks together with this callback; nothing is
                // shown to the user here.
                LightCallbacks.notifyError(this, errorCode);
            }

            @Override
            public void onCancel() {
                LightCallbacks.notifyConnected(this);
            }
        });
    }

    /**
     * Seeds the defaults when empty, then returns a copy of at most size leading entries. For
     * example, size 8 with the 15 defaults yields the first 8. The copy keeps callers from holding
     * a view of the live list.
     */
    public void fetchRecentExpress(int size, @NonNull ExpressListCallback chatOperation) {
        if (recentExpressions.isEmpty()) {
            loadDefaultExpress();
        }

        List<ExpressContent> list = recentExpressions.subList(0, Math.min(size, recentExpressions.size()));
        chatOperation.onLoaded(new ArrayList<>(list));
    }

    /**
     * 获取该会话的所有表情集合
     * @return 会话所有表情列表
     */
    @NonNull
    public List<ExpressContent> getExpressList(final int recentSize) {
        // The result is assembled in order: a common-phrases text entry, the recent section from
        // the local list or the syncer, and then the shared cached emoticons.
        List<ExpressContent> expressions = new ArrayList<>();
        expressions.add(createTextExpressContent(R.string.meeting_chat_common_express));
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            // fetchRecentExpress calls the callback before it returns, so the recent entries are
            // already in the list when this line completes.
            getInstance().fetchRecentExpress(recentSize, expressions::addAll);
        } else {
            RecentExpManager.getSyncer().onItemAdded(recentSize, expressions::addAll);
        }
        
        if (sCachedExpressions.size() == 0) {
            sCachedExpressions.add(createTextExpressContent(R.string.exp_reply_all_exp));
            List<ExpressPackage> expressPackages = ExpressionLogic.getInstance().getExpressPackages();
            // Uses the first package from ExpressionLogic when there is one and changes its fields
            // in place; otherwise it uses a fresh ExpressPackage.
            ExpressPackage ep = expressPackages.size() > 0 ? expressPackages.get(0) : null;
            if (ep == null) {
                ep = new ExpressPackage();
            }
            
            ep.packageIndex = 0;
            // Prefers the loaded EMOTION_CODES and falls back to the normal table's tags when none
            // are loaded; resource ids always come from the normal table.
            ep.expression = ExpressionLogic.EMOTION_CODES.size() > 0 ? ExpressionLogic.EMOTION_CODES : EmotionTable.NORMAL.tags;
            ep.expressionRes = EmotionTable.NORMAL.resIds;
            ep.expType = 1;
            sCachedExpressions.addAll(ExpressionLogic.getInstance().buildPackageEmotions(
                    VoipContext.application, ep));
        }
        
        // Appended on every call, so each returned list carries its own copy of the cache entries.
        expressions.addAll(sCachedExpressions);
        
        return expressions;
    }

    /**
     * Builds a text-only entry with display type 6 whose category name is the resolved string
     * resource.
     */
    public final ExpressContent createTextExpressContent(@StringRes int titleId) {
        ExpressContent textEx = new ExpressContent();
        textEx.displayType = 6;
        textEx.setCategoryName(VoipContext.application.getResources().getString(titleId));
        
        return textEx;
    }
    
    @Nullable
    public ChatMessageList getCurrentChat() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return null;
        }

        return call.signaling;
    }
    
    @NonNull
    public String getCurrentChatId() {
        Call call = InCallPresenter.getInstance().getCall();
        // The string "-1" stands in when there is no call; it is what the message filters compare
        // nicknames against.
        return call == null ? "-1" : String.valueOf(call.getCallId());
    }
    
    public final void loadDefaultExpress() {
        // A fixed comma-separated id list turned into expressions by RecentExpManager. It is
        // appended rather than replacing the list, and it is only called when the list is empty.
        String content = "d48,d106,d47,d102,d101,d85,d86,d87,d88,d103,d73,d107,d62,d81,d89";
        recentExpressions.addAll(RecentExpManager.toExpressions(Arrays.asList(content.split(","))));
    }

    public void addListener(ChatListener listener) {
        this.listeners.add(listener);
    }
    
    public void removeListener(ChatListener listener) {
        this.listeners.remove(listener);
    }

    public void clearCache() {
        // The next getExpressList rebuilds the cache. For unauthorized users the syncer is also
        // asked to refresh.
        sCachedExpressions.clear();
        if (!AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            RecentExpManager.getSyncer().onRefresh();
        }
    }

    public void notifyDataChanged() {
        for (ChatListener listener : listeners) {
            listener.onChatEvent();
        }
    }

    public void notifyPopSwitchChanged() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        
        for (ChatListener listener : listeners) {
            // Passes the call's current autoSort flag to every listener; nothing is sent when
            // there is no call.
            listener.onChatPopSwitchStatusChanged(call.signaling.autoSort);
        }
    }

    public void notifyMessage(ChatMessage msgListItem) {
        for (ChatListener listener : listeners) {
            listener.onMessageNotify(msgListItem);
        }
        
        // Every listener sees the message, but only a non-null message from someone else turns on
        // the red dot.
        if (msgListItem != null && !msgListItem.isSelf()) {
            setNewMsgRedDotTips(true);
        }
    }
    
    /**
     * Applies the same nickname and active filter as onMessagesReceived. It posts only one
     * data-changed notification and no per-message notify, and it uses whichever call is current
     * when the response arrives.
     */
    public void handleQueryResult(ServerResponse serverResponse) {
        ChatMessageList chatMessageList = getCurrentChat();
        if (chatMessageList == null) {
            return;
        }
        
        final String id = getCurrentChatId();
        if (serverResponse.isSuccess() && !serverResponse.getItems().isEmpty()) {
            for (ChatMessageData data : serverResponse.getItems()) {
                if (id.equals(data.getNickname()) && data.isActive()) {
                    final ChatMessage chatMessage = new ChatMessage(data);
                    chatMessageList.add(chatMessage);
                }
            }
            ThreadDispatcher.getInstance().postMain(MeetingChatManager.this::notifyDataChanged);
        }
    }

    public void loadHistory(@NonNull final ResultCallback<Integer> callback) {
        final ChatMessageList chatMessageList = getCurrentChat();
        if (chatMessageList == null) {
            // With no call, success code 1 is reported at once on the calling thread.
            callback.onSuccess(1);
            return;
        }
        final long queueSize;
        final long cursor;
        final List<ChatMessage> msgs = chatMessageList.getMessages();
        // Pages backward from the first message in the list, using its position as cursor and its
        // length as queue size. An empty list queries with Long.MAX_VALUE for both.
        if (!msgs.isEmpty()) {
            ChatMessage firstMessage = msgs.get(0);
            cursor = firstMessage.getMessage().getPosition();
            queueSize = firstMessage.getMessage().getLength();
        } else {
            cursor = Long.MAX_VALUE;
            queueSize = Long.MAX_VALUE;
        }

        final MessageState msg = new MessageState(TYPE_MEETING, getCurrentChatId());
        msg.enabled = true;
        msg.expireTime = cursor;
        msg.updateTime = queueSize;

        CaltaNexLogic.getInstance().sendWithCallback(msg, new LightCallback() {
            @Override
            public void onResult(@NonNull BaseResponse2 response) {
                if (response instanceof ServerResponse) {
                    ServerResponse serverResponse = (ServerResponse) response;
                    handleQueryResult(serverResponse);
                    // Success is posted after handleQueryResult, which has already posted its own
                    // data-changed notification.
                    ThreadDispatcher.getInstance().postMain(() -> notifySuccess(callback));
                }
            }

            // Failure and cancellation both report code 2, so callers cannot tell them apart;
            // success is always 1.
            void notifyFailure(ResultCallback<Integer> callback) {
                callback.onError(2);
            }

            void notifyCancel(ResultCallback<Integer> callback) {
                callback.onError(2);
            }

            void notifySuccess(ResultCallback<Integer> callback) {
                callback.onSuccess(1);
            }

            @Override
            public void onError(int errCode) {
                ThreadDispatcher.getInstance().postMain(() -> notifyFailure(callback));
            }

            @Override
            public void onCancel() {
                ThreadDispatcher.getInstance().postMain(() -> notifyCancel(callback));
            }
        });
    }

    /**
     * 上报快捷回复发送埋点
     * @param source 来源
     * @param request 请求参数
     * @param cid 会议号
     */
    public final void reportSend(int source, @NonNull LightReadAckRequest request, long cid) {
        // Only SOURCE_QUICK is reported, with separate events for expression and text requests.
        // SOURCE_EXPRESS sends report nothing here, because sendDefaultExpress reports its own
        // event.
        if (source == SOURCE_QUICK) {
            if (request.isExpression()) {
                SoBigDataReport.builder("20003.7.10").addParam("cid", cid).report();
            } else if (request.isText()) {
                SoBigDataReport.builder("20003.7.11").addParam("cid", cid).report();
            }
        } 
    }

    public void reportEvent(String uiPath) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // The event carries the call id and is skipped when there is no call.
        SoBigDataReport.builder(uiPath).addParam("id", call.getCallId()).report();
    }

    /**
     * 发送default表情
     *  @param expressId 表情 ID
     */
    public void sendDefaultExpress(@NonNull String expressId) {
        // Looks up the id in the loaded EMOTION_IDS, or in the normal table when none are loaded,
        // and then sends the code at the same index. For example, an id at index 5 sends code 5.
        int index = ExpressionLogic.EMOTION_IDS.size() > 0 ?
                ExpressionLogic.EMOTION_IDS.indexOf(expressId) : EmotionTable.NORMAL.ids.indexOf(expressId);
        if (index != -1) {
            String value = ExpressionLogic.EMOTION_CODES.size() > 0 ?
                    ExpressionLogic.EMOTION_CODES.get(index) : EmotionTable.NORMAL.tags.get(index);

            sendExpress(value, SOURCE_EXPRESS);

            // Reported whenever the id is found, even if sendExpress then drops the send under the
            // throttle.
            reportEvent("20003.7.5");
        }
    }
    
    public void recallLastMessage() {
        ChatMessageList chatMessageList = getCurrentChat();
        if (chatMessageList == null) {
            return;
        }
        
        ChatMessage last = chatMessageList.getLast();
        if (last == null) {
            return;
        }
        
        // Hands the last message's data to sendGetDiffMsgs; nothing is sent when there is no call
        // or the list is empty.
        CaltaNexLogic.getInstance().sendGetDiffMsgs(last.getMessage());
    }
    
    private void onMessageArrived(ChatMessage chatMessage) {
        // Runs on the main thread, since onMessagesReceived posts it through ThreadDispatcher.
        notifyMessage(chatMessage);
    }

    @Override
    public void onEmptyResponse(EmptyResponse response) {
        
    }
}
