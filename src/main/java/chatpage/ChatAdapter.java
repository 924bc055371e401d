package chatpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.adapter.ChatListAdapter;
import com.baidu.hi.cache.GroupCache;
import com.baidu.hi.common.chainfinger.StarLinkContentChangedHandler;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.common.chat.listitem.RightImageItem;
import com.baidu.hi.common.msg.CompositeMsgListener;
import com.baidu.hi.common.msg.MsgGetDiffCallback;
import com.baidu.hi.common.msg.MsgGetDiffTransaction;
import com.baidu.hi.common.msg.MsgLoadListener;
import com.baidu.hi.common.msg.MsgSendConfig;
import com.baidu.hi.common.msg.analysis.MsgAnalysisPresenter;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.WorkState;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.luckymoney.LuckyMoneyActivity;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.messagecenter.otto.MCFunctionBarClickEvent;
import com.baidu.hi.receipt.MsgLocationInfo;
import com.baidu.hi.receipt.ReceiptDetailActivity;
import com.baidu.hi.receipt.ReceiptMsgDetailGettedEvent;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.ChatListView;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account2.AccountManager2;
import app.chat.messages.ChatInformationUpdater;
import app.chat.messages.ChatListUpdater;
import app.chat.messages.ChatMessageModifier;
import app.chat.messages.ReceiptStatusUpdater;
import app.email.logic.EmailLogic;
import app.luckymoney3.LuckyMoneyLogic;


/**
 * The message list of one chat page: the host of the page's ChatListAdapter and its rows. It keeps
 * the chat's messages in the list adapter, shows them in the page's ChatListView, hands the rows'
 * screen-level callbacks to the Chat screen and answers the screen about the chat partner and the
 * list modes.
 */
public class ChatAdapter implements ChatListItemListener {

    private static final int CHAT_TYPE_GROUP = 2;
    private static final int CHAT_TYPE_TOPIC = 6;
    private static final int CHAT_TYPE_PUBLIC = 7;
    /** Messages in a page of the chat's history. */
    private static final int PAGE_SIZE = 20;

    private final Chat screen;
    private final int chatType;
    private final long chatImid;
    private final ChatListAdapter listAdapter = new ChatListAdapter();
    private final ChatListUpdater listUpdater = new ChatListUpdater(this);
    private final ReceiptStatusUpdater receiptStatusUpdater = new ReceiptStatusUpdater(this);
    private final ChatInformationUpdater chatInformationUpdater = new ChatInformationUpdater(this);
    private final ChatMessageModifier messageModifier = new ChatMessageModifier(this);
    /** What the message code changes in listed messages (UIEvent): sent and receipt states, recalls, edits. */
    private final Handler rowEvents = new Handler(Looper.getMainLooper(), this::onRowEvent);
    /** The packet detail this page asked for (LuckyMoneyLogic.queryDetails); -1 when none. */
    private int detailQuery = -1;
    /** Diff keys of recalled messages whose edit window already has a timer (RecallNoticeItem). */
    private final List<String> recallTimers = new ArrayList<>();
    private ChatListView listView;
    private boolean msgChooserMode;
    private boolean msgBatchSelectMode;
    private boolean isFirst;
    private boolean visible;
    private boolean readAckPaused;
    private boolean staffTipShown;
    private int chatMode;
    /** Position of the "unread above" marker; -1 when none. */
    private int unreadOverPosition = -1;
    private MsgLocationInfo msgLocationInfo;
    private String highlightText;
    private Friend friend;
    private Group group;
    private PublicAccount publicAccount;
    private String headMd5;
    /** Handed each loaded page of history along with the list: the message recognition and the star links. */
    private final MsgLoadListener msgLoadListener = new CompositeMsgListener(new MsgAnalysisPresenter(),
            new StarLinkContentChangedHandler());
    private boolean historyAsked;
    private boolean historyLoading;
    private boolean hasMoreHistory;

    public ChatAdapter(Chat screen, int chatType, long chatImid, boolean msgChooserMode) {
        this.screen = screen;
        this.chatType = chatType;
        this.chatImid = chatImid;
        this.msgChooserMode = msgChooserMode;
        listAdapter.setHost(this);
    }

    public void attach(ChatListView list) {
        listView = list;
        list.setAdapter(listAdapter);
        list.setUiController(this);
        list.setPullRefreshListViewListener(new PullRefreshHelper.PullRefreshListener() {
            @Override
            public void onRefresh() {
                onRefresh2();
            }

            @Override
            public void onMore() {
            }

            @Override
            public void onStateChanged(int state) {
                onStateChanged2(state);
            }
        });
        scrollToEnd();
        HiApplication.getInstance().ottoEventRegister(this);
        UIEvent.getInstance().register(rowEvents);
        if (!historyAsked) {
            onStartRefresh();
        }
    }

    /**
     * Loads a page of the chat's history through MsgGetDiffTransaction: the newest page from the
     * store (oldest null, no wait for the IM server), or the page before the oldest listed row, which
     * the transaction asks the IM server for where the stored messages run out.
     */
    private void loadHistory(@Nullable final ChatInformation oldest) {
        historyLoading = true;
        MsgGetDiffCallback callback = new MsgGetDiffCallback() {
            @Override
            public void onDiffResult(int id, int transactionCode, boolean hasMoreHistoryMessages, List<ChatInformation> messages) {
                // The rows draw the text spans that the receiver builds for the messages it shows.
                for (ChatInformation info : messages) {
                    info.preprocessLink(screen);
                }
                screen.runOnUiThread(() -> onHistoryLoaded(oldest, hasMoreHistoryMessages, messages));
            }

            @Override
            public void notifyResult(int taskId, int errorCode, String errorMsg) {
                screen.runOnUiThread(() -> onHistoryLoaded(oldest, hasMoreHistory, Collections.<ChatInformation>emptyList()));
            }
        };
        TaskExecutor.getInstance().execute(oldest == null
                ? new MsgGetDiffTransaction(chatType, chatImid, true, 0L, PAGE_SIZE, 0L, false, callback, msgLoadListener)
                : new MsgGetDiffTransaction(chatType, chatImid, true, oldest.getMsgKeyOne(), oldest.getMsgid2(),
                PAGE_SIZE, MsgSendConfig.DEFAULT_TIMEOUT_MS, false, callback, msgLoadListener));
    }

    /** Lists the page: the newest one scrolled to its end (or to the searched text), an older one above the rows shown, the view kept. */
    private void onHistoryLoaded(@Nullable ChatInformation oldest, boolean hasMore, List<ChatInformation> page) {
        historyLoading = false;
        hasMoreHistory = hasMore;
        ChatLogic.getInstance().loadingHistory = false;
        if (listView != null) {
            listView.stopRefresh();
        }
        if (page.isEmpty()) {
            return;
        }
        int listed = getMessages().size();
        int first = listView == null ? 0 : listView.getFirstVisiblePosition();
        View top = listView == null ? null : listView.getChildAt(0);
        // The store gives the page newest first; listed oldest first, a date row comes only where the
        // gap to the row before is over five minutes, not above every row inserted at the head.
        Collections.reverse(page);
        listAdapter.addMessages(page);
        if (listView == null) {
            return;
        }
        if (oldest != null) {
            listView.setSelectionFromTop(first + getMessages().size() - listed, top == null ? 0 : top.getTop());
        } else if (!TextUtils.isEmpty(highlightText)) {
            scrollToText(highlightText);
        } else {
            scrollToEnd();
        }
    }

    /** The oldest message listed (date rows aside), or null. */
    @Nullable
    private ChatInformation oldestMessage() {
        for (ChatInformation info : getMessages()) {
            if (info.isNotDateMsg()) {
                return info;
            }
        }
        return null;
    }

    public void detach() {
        if (listView != null) {
            listView.setAdapter(null);
            HiApplication.getInstance().ottoEventUnregister(this);
            UIEvent.getInstance().unregister(rowEvents);
        }
        listView = null;
    }

    /** The rows of this chat follow the message code's changes: sent and receipt states, recalls, edits. */
    private boolean onRowEvent(Message message) {
        Bundle data = message.getData();
        if (data.getLong("chat_id") != chatImid) {
            return true;
        }
        switch (message.what) {
            case 131104:
            case 131105:
            case 131106:
                receiptStatusUpdater.onDataAvailable(data);
                break;
            case 131107:
                receiptStatusUpdater.onDataChanged(data);
                break;
            case 589825:
                chatInformationUpdater.updateChatInformationInList(data);
                break;
            case 589830:
                messageModifier.onResult(data, chatType, chatImid);
                break;
            default:
                break;
        }
        return true;
    }

    public ViewGroup getChatListView() {
        return listView;
    }

    public void notifyDataSetChanged() {
        listAdapter.notifyDataSetChanged();
    }

    private int indexOf(String text) {
        List<ChatInformation> messages = getMessages();
        for (int i = 0; i < messages.size(); i++) {
            String shown = messages.get(i).getDisplayMsg();
            if (shown != null && shown.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Merges the messages into the list in key order; repeats of listed messages are dropped. */
    public void update(List<ChatInformation> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        listAdapter.addMessages(list);
        if (isFirst && !TextUtils.isEmpty(highlightText)) {
            scrollToText(highlightText);
        } else if (isFirst || visible) {
            scrollToEnd();
        }
        isFirst = false;
    }

    public void addChatInformationToView(ChatInformation info) {
        insertItemIntoEnd(info);
    }

    /** A message the user sends: its text spans are built as the receiver builds them for the messages it shows. */
    public void insertItemIntoEnd(ChatInformation info) {
        if (info == null) {
            return;
        }
        info.preprocessLink(screen);
        listAdapter.addMessage(info);
        scrollToEnd();
    }

    public void removeBoothCardMsg(List<ChatInformation> list) {
        if (list == null) {
            return;
        }
        for (ChatInformation info : list) {
            listAdapter.removeMessage(info);
        }
        notifyDataSetChanged();
    }

    public void updateMessageStatus(ChatInformation info) {
        if (info != null) {
            listUpdater.updateMessage(info);
        }
    }

    /** Shows the upload percentage on the sent picture's row (the row tags its text with the message). */
    public void uploadImageProgress(int progress, ChatInformation message) {
        View text = listView == null ? null : listView.findViewWithTag(RightImageItem.getOverlayTag(message));
        if (text instanceof TextView) {
            ((TextView) text).setText(String.format(screen.getString(R.string.upload_image_percent), progress));
            text.setVisibility(View.VISIBLE);
        }
    }

    /** Moves the unread marker past the latest message: everything listed now counts as read. */
    public void msgUnreadOverToLatestPosition() {
        unreadOverPosition = getMessages().size();
    }

    public void setIsFirst() {
        isFirst = true;
    }

    /** Where the page should open: the message location and the searched text, if any. */
    public void initLocalData(MsgLocationInfo locationInfo, String option) {
        this.msgLocationInfo = locationInfo;
        this.highlightText = option;
        if (!TextUtils.isEmpty(option)) {
            scrollToText(option);
        }
    }

    private void scrollToText(String text) {
        int index = indexOf(text);
        if (index >= 0 && listView != null) {
            listView.setSelection(index + listView.getHeaderViewsCount());
        }
    }

    private void scrollToEnd() {
        if (listView != null && !getMessages().isEmpty()) {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    public void userVisible(boolean scrollToLatest) {
        visible = true;
        readAckPaused = false;
        if (scrollToLatest) {
            scrollToEnd();
        }
    }

    public void userInvisible() {
        visible = false;
    }

    /** Stops acknowledging read messages until the page is visible again. */
    public void pauseMsgReadAck() {
        readAckPaused = true;
    }

    public boolean isMsgChooserMode() {
        return msgChooserMode;
    }

    public void hideMsgChooseView() {
        msgChooserMode = false;
        notifyDataSetChanged();
    }

    public boolean isMsgBatchSelectMode() {
        return msgBatchSelectMode;
    }

    public void hideMsgBatchSelectView() {
        msgBatchSelectMode = false;
        notifyDataSetChanged();
    }

    /** Shows the staff tip once when the chat partner is not yet a friend. */
    public void checkStaffInfoAndTips(boolean force) {
        Friend current = getFriend(force);
        staffTipShown = current != null && !current.isFriendAccepted() && (force || !staffTipShown);
    }

    /** State 1 marks the chat partner as a stranger, which shows the staff tip. */
    public void setStrangeFriendVisible(int state) {
        staffTipShown = state == 1;
    }

    public void dismissStaffNotificationStub() {
        staffTipShown = false;
    }

    /** A robot of the group changed: its messages are shown again with the new sender. */
    public void updateRobotSender(long gid) {
        if (isGroupChat() && gid == chatImid) {
            notifyDataSetChanged();
        }
    }

    public void updataGroupVcard(long groupId) {
        if (isGroupChat() && groupId == chatImid) {
            group = GroupCache.getInstance().fetchGroup(groupId, true, true);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isGroupChat() {
        return chatType == CHAT_TYPE_GROUP || chatType == CHAT_TYPE_TOPIC;
    }

    public Friend getFriend(boolean isNew) {
        if (isGroupChat() || chatType == CHAT_TYPE_PUBLIC) {
            return null;
        }
        if (isNew || friend == null) {
            Friend loaded = isNew ? FriendLogic.getInstance().getCachedFriendSync(chatImid)
                    : FriendLogic.getInstance().getFriendAsyncCached(chatImid);
            if (loaded != null) {
                friend = loaded;
            }
        }
        return friend;
    }

    public Group getGroup(boolean getNew) {
        if (!isGroupChat()) {
            return null;
        }
        if (getNew || group == null) {
            Group loaded = getNew ? GroupCache.getInstance().getGroupSync(chatImid, true)
                    : GroupCache.getInstance().getGroupAsync(chatImid, true);
            if (loaded != null) {
                group = loaded;
            }
        }
        return group;
    }

    public PublicAccount getPublicAccount(boolean isNew) {
        if (chatType != CHAT_TYPE_PUBLIC) {
            return null;
        }
        if (isNew || publicAccount == null) {
            PublicAccount loaded = isNew ? PublicAccountLogic.getInstance().getAccountFromDb(chatImid)
                    : PublicAccountLogic.getInstance().getCachedAccountByImid(chatImid);
            if (loaded != null) {
                publicAccount = loaded;
            }
        }
        return publicAccount;
    }

    /** The chat partner's presence state; 0 when unknown. */
    public int getChaterState(boolean getNew) {
        Friend current = getFriend(getNew);
        return current == null ? 0 : current.getStatus();
    }

    /** The stored work state of the chat partner: only the user's own one is kept. */
    public WorkState getFriendWorkState() {
        WorkState own = WorkStateLogic.getInstance().getCurrentState();
        return own != null && own.getImid() == chatImid ? own : null;
    }

    public boolean isStrangeFriend(boolean isChecked) {
        Friend current = getFriend(isChecked);
        return current != null && !current.isFriendAccepted();
    }

    /** The partner's head image changed: the message rows show it again. */
    public void setHasHeadMD5Changed(String md5) {
        if (!TextUtils.equals(headMd5, md5)) {
            headMd5 = md5;
            notifyDataSetChanged();
        }
    }

    /** The conversation was deleted: its messages leave the list. */
    public void clearListData() {
        listUpdater.clearMessages();
        unreadOverPosition = -1;
    }

    @Override
    public void release() {
        listAdapter.releaseAsync();
        msgLoadListener.release();
        msgLocationInfo = null;
        highlightText = null;
        detach();
    }

    // The rows' host (ChatListItemListener): the list itself, its modes, and the screen's callbacks.

    @Override
    public Activity getActivity() {
        return screen;
    }

    @Override
    public long getChatImid() {
        return chatImid;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @NonNull
    @Override
    public List<ChatInformation> getMessages() {
        return listAdapter.getMessages();
    }

    @Override
    public void onItemNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void refreshChat() {
        notifyDataSetChanged();
    }

    @Override
    public void updateMessage(int position, ChatInformation chatInformation) {
        notifyDataSetChanged();
    }

    /** A failed message is taken off the list before it is sent again; the resend lists it anew. */
    @Override
    public void showMeetingInfo(ChatInformation chatInformation) {
        listAdapter.removeMessage(chatInformation);
        notifyDataSetChanged();
    }

    @Override
    public void onDeleteMessage(ChatInformation chatInformation) {
        listAdapter.removeMessage(chatInformation);
        notifyDataSetChanged();
    }

    @Override
    public void sendFailMessage(ChatInformation info) {
        screen.sendFailMessage(info);
    }

    @Override
    public void showReplyMessage(ChatInformation chatInfo, String s) {
        screen.showReplyMessage(chatInfo, s);
    }

    @Override
    public void onChatClick() {
        screen.onChatClick();
    }

    @Override
    public void onAtAllClick() {
        screen.onAtAllClick();
    }

    @Override
    public void onAddMemberClick() {
        screen.onAddMemberClick();
    }

    @Override
    public void onEditHeadClick(int chatType) {
        screen.onEditHeadClick(chatType);
    }

    @Override
    public void setTitle(String title) {
        screen.setTitle(title);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(screen, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getChatName2() {
        Group g = getGroup(false);
        if (g != null) {
            return g.getName();
        }
        PublicAccount account = getPublicAccount(false);
        if (account != null) {
            return account.getShowName();
        }
        Friend f = getFriend(false);
        return f != null ? f.getShowName() : "";
    }

    /** Batch select: its mode shows each row's check box. */
    @Override
    public boolean isSelfSender() {
        return msgBatchSelectMode;
    }

    @Override
    public boolean isMultiSelect() {
        return msgBatchSelectMode;
    }

    /** The message chooser: its mode selects rows for the chooser. */
    @Override
    public boolean isMeetingEditable() {
        return msgChooserMode;
    }

    /** A row's long-press menu starts batch select: the input panel gives way to the batch buttons. */
    @Override
    public void resetStyle() {
        screen.hideInputPanel();
    }

    @Override
    public void applyStyle() {
        msgBatchSelectMode = true;
        screen.initBatchSelectBtn();
        notifyDataSetChanged();
    }

    @Override
    public void scrollToBottom() {
        scrollToEnd();
    }

    @Override
    public void clearSelection() {
        listAdapter.updateRange(0, 0);
    }

    /** Goes to the quoted or acknowledged message (its key is the second argument). */
    @Override
    public void onTimeRangeChanged(int direction, long msgImid, long msgSendTime, long msgMid, long msgMsgid) {
        jumpToMessage(0, msgImid, 0);
    }

    @Override
    public void jumpToMessage(int locateType, long baseMsgId, long msgId2) {
        if (locateType == 1) {
            scrollToEnd();
            return;
        }
        List<ChatInformation> messages = getMessages();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isNotDateMsg() && messages.get(i).getMsgKeyOne() == baseMsgId) {
                listAdapter.updateRange(msgId2, baseMsgId);
                if (listView != null) {
                    listView.setSelection(i + listView.getHeaderViewsCount());
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public List<String> getSelectedNames() {
        return recallTimers;
    }

    @Override
    public boolean isActive() {
        return visible && !readAckPaused;
    }

    @Override
    public boolean isChatActive() {
        return visible;
    }

    @Override
    public boolean isChatResumed() {
        return visible;
    }

    @Override
    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    /** The views that rows look up their tagged views in, and that menus are shown over: the list. */
    @Override
    public View getView() {
        return listView;
    }

    @Nullable
    @Override
    public View getHeaderView() {
        return listView;
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public float getScrollRatio() {
        return 0;
    }

    @Override
    public int getMemberCount() {
        return getMessages().size();
    }

    @Override
    public void onLuckyMoneyTap(LuckyMoneyEntity luckyMoneyEntity, ChatInformation chatInfo) {
        tryOpen(luckyMoneyEntity, chatInfo.getOppositeUid());
    }

    @Override
    public void onLuckyMoneyReceived(LuckyMoneyEntity receiveLuckyMoneyEntity, boolean fromNet) {
        tryOpen(receiveLuckyMoneyEntity, chatImid);
    }

    /** Asks the lucky-money server whether the packet can be opened; its answer opens the envelope. */
    private void tryOpen(LuckyMoneyEntity luckyMoney, long foreignId) {
        User user = AccountManager2.getInstance().getNowUser();
        LuckyMoneyLogic.getInstance().tryOpenLuckyMoney(user == null ? null : user.account, chatType, chatImid,
                foreignId, luckyMoney);
    }

    @Override
    public void onLuckyMoneyOpened(LuckyMoneyOpenNotify luckyMoneyOpenNotify, boolean isCome) {
        notifyDataSetChanged();
    }

    @Override
    public void onLuckyMoneyFinished(LuckyMoneyFinishNotify notify) {
        notifyDataSetChanged();
    }

    /** A lucky-money notice row tapped: the packet's detail, once the server answers (onLuckyMoneyDetail). */
    @Override
    public void openLuckyMoneyDetail(int chatType, long chatId, String moneyId) {
        detailQuery = LuckyMoneyLogic.getInstance().queryDetails(chatType, chatId, moneyId);
    }

    /** The server's answer to a packet tapped in this chat, as the lucky-money screens take it. */
    @Subscribe
    public void onTryOpenLuckyMoneyResponse(LuckyMoneyTryOpenEvent event) {
        if (event.getFromChatType() != chatType || event.getFromChatId() != chatImid) {
            return;
        }
        LmChannelCode code = LmChannelCode.parse(event.getResponseCode());
        if (event.isSuccess()) {
            openLuckyMoney(LuckyMoneyActivity.OPEN_ENVELOPE_FRAGMENT, event);
        } else if (code == LmChannelCode.RESULT_TRY_OPEN_DUPLICATED) {
            // already asked: its detail instead
            openLuckyMoneyDetail(chatType, chatImid, event.getMoneyId());
        } else if (code == LmChannelCode.RESULT_TRY_OPEN_NO_MORE || code == LmChannelCode.RESULT_TRY_OPEN_EXPIRED
                || code == LmChannelCode.RESULT_TRY_OPEN_NOT_EXIST) {
            openLuckyMoney(LuckyMoneyActivity.ENVELOPE_FRAGMENT, event);
        } else if (code == LmChannelCode.RESULT_TRY_OPEN_NOT_ALLOW) {
            Utils.showToast(R.string.lm_open_error_not_allow);
        } else {
            showLuckyMoneyError(code);
        }
    }

    @Subscribe
    public void onLuckyMoneyDetail(LuckyMoneyDetailsEvent event) {
        if (event.getTransactionID() != detailQuery) {
            return;
        }
        detailQuery = -1;
        if (event.isSuccess()) {
            openLuckyMoney(LuckyMoneyActivity.ENVELOPE_DETAIL_LINKED_FRAGMENT, event);
        } else {
            showLuckyMoneyError(LmChannelCode.parse(event.getResponseCode()));
        }
    }

    private void openLuckyMoney(int fragment, Parcelable event) {
        Intent intent = new Intent(screen, LuckyMoneyActivity.class)
                .putExtra(LuckyMoneyActivity.FRAGMENT_KEY, fragment)
                .putExtra(LuckyMoneyActivity.PARCELABLE_KEY, event);
        screen.startActivityWithoutSwipe(intent);
        screen.overridePendingTransition(0, 0);
    }

    private static void showLuckyMoneyError(LmChannelCode code) {
        Utils.showToast(code == LmChannelCode.LOCAL_NETWORK_ERROR || code == LmChannelCode.LOCAL_SEND_TIMEOUT
                ? R.string.lm_send_network_error : R.string.lm_server_error);
    }

    /** A receipt count of this chat tapped (MessageLogic.getReceiptDetailFromServer): the readers, once the server answers. */
    @Subscribe
    public void onReceiptDetail(ReceiptMsgDetailGettedEvent event) {
        ChatInformation asked = event.getOldChatInformation();
        if (asked == null || asked.getChatId() != chatImid || asked.getMsgType() != chatType) {
            return;
        }
        if (event.isDeleted()) {
            Utils.showToast(R.string.receipt_msg_deleted);
        } else if (!event.isSuccess()) {
            Utils.showToast(R.string.receipt_msg_get_fail);
        } else {
            screen.startActivity(new Intent(screen, ReceiptDetailActivity.class));
        }
    }

    /** A message tapped in the pin or message-center panel: shown here when it is this chat's, else its chat opens. */
    @Subscribe
    public void onFunctionBarClick(MCFunctionBarClickEvent event) {
        // the chat's shown page takes it (visible is set only once its page is swiped to)
        if (screen.getCurrentChatBack() != this) {
            return;
        }
        if (event.getChatId() == chatImid && event.getChatType() == chatType) {
            jumpToMessage(0, event.getsBaseMsgId(), event.getsMsgId2());
        } else {
            MsgLocationInfo location = new MsgLocationInfo();
            location.setLastMsgIds(event.getsBaseMsgId());
            ChatLauncher.startChatAtLocation(screen, event.getChatId(), event.getChatType(), location, false);
        }
    }

    @Override
    public void onLuckyMoneyClick(int chatType) {
    }

    /** The mail account needs setting up: its sign-in, whose result (the request code) opens the kept mail. */
    @Override
    public void notifyAuthNeeded(int requestCode) {
        EmailLogic.getInstance().gotoAuthed(screen, requestCode);
    }

    @Override
    public void onAtMember(int atType, long atId, String atName) {
    }

    /** The list pulled down at its top: the page before the oldest row, if there may be one. */
    @Override
    public void onRefresh2() {
        if (canLoadMore()) {
            loadMoreMessages();
        } else if (listView != null) {
            listView.stopRefresh();
        }
    }

    /** The page opens: its newest page of history is loaded. */
    @Override
    public void onStartRefresh() {
        historyAsked = true;
        loadHistory(null);
    }

    @Override
    public void onStateChanged2(int state) {
    }

    @Override
    public void onTypeChanged(int touch) {
    }

    /** Whether the chat partner is a friend, whom a call record row may call back. */
    @Override
    public boolean isLoading() {
        Friend current = getFriend(true);
        return current != null && current.isFriendAccepted();
    }

    @Override
    public int getMenuType() {
        return 0;
    }

    @Override
    public boolean isFastBackwardEnabled() {
        return false;
    }

    @Override
    public boolean canLoadMore() {
        return hasMoreHistory && !historyLoading && listView != null
                && listView.getFirstVisiblePosition() <= listView.getHeaderViewsCount();
    }

    @Override
    public void loadMoreMessages() {
        ChatInformation oldest = oldestMessage();
        if (oldest == null || historyLoading) {
            ChatLogic.getInstance().loadingHistory = historyLoading;
            return;
        }
        loadHistory(oldest);
    }
}
