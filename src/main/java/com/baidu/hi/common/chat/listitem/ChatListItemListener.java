/*
 * Callback contract through which chat list items reach the chat screen that hosts them. Items
 * such as the calendar and email rows receive it in their constructors and pass it on to
 * CommonListItem. It extends ChatHost and re-declares two of its getters.
 */
package com.baidu.hi.common.chat.listitem;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.overlay.ChatHost;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;

import java.util.List;

public interface ChatListItemListener extends ChatHost {
    void showMeetingInfo(ChatInformation chatInformation);

    void onDeleteMessage(ChatInformation chatInformation);

    void onAtMember(int atType, long atId, String atName);

    int getMemberCount();

    void onRefresh2();

    List<String> getSelectedNames();

    void onLuckyMoneyClick(int chatType);

    void showToast(String message);

    boolean isGroupChat();

    boolean isSelfSender();

    void setTitle(String title);

    void onLuckyMoneyOpened(LuckyMoneyOpenNotify luckyMoneyOpenNotify, boolean isCome);

    Activity getActivity();

    /**
     * Re-declared from ChatHost with the same signature, so one implementation satisfies both
     * interfaces.
     */
    @Override
    long getChatImid();

    @Override
    int getChatType();

    boolean isLoading();

    void onTimeRangeChanged(int direction, long msgImid, long msgSendTime, long msgMid, long msgMsgid);

    void clearSelection();

    void notifyDataChanged();

    void onTypeChanged(int touch);

    float getScrollRatio();

    void scrollToBottom();

    void onStateChanged2(int state);

    void onAddMemberClick();

    void onAtAllClick();

    void onChatClick();

    void onEditHeadClick(int chatType);

    void onItemNotifyDataSetChanged();

    void onLuckyMoneyFinished(LuckyMoneyFinishNotify notify);

    String getChatName2();

    void release();

    void onLuckyMoneyReceived(LuckyMoneyEntity receiveLuckyMoneyEntity, boolean fromNet);

    void sendFailMessage(ChatInformation info);

    void showReplyMessage(ChatInformation chatInfo, String s);

    void onLuckyMoneyTap(LuckyMoneyEntity luckyMoneyEntity, ChatInformation chatInfo);

    boolean isMultiSelect();

    void onStartRefresh();

    /**
     * Must never return null, so implementations return an empty list when there are no messages.
     */
    @NonNull
    List<ChatInformation> getMessages();

    void updateMessage(int position, ChatInformation chatInformation);

    /**
     * May be null, so callers check before using it.
     */
    @Nullable
    View getHeaderView();

    boolean isMeetingEditable();

    /** The list view that shows the messages. */
    View getView();

    /** The view a message menu is shown over. */
    View getContentView();

    int getMenuType();

    boolean isActive();

    boolean isFastBackwardEnabled();

    boolean canLoadMore();

    void loadMoreMessages();

    void resetStyle();

    void applyStyle();

    void notifyAuthNeeded(int requestCode);

    void openLuckyMoneyDetail(int chatType, long chatId, String moneyId);
}
