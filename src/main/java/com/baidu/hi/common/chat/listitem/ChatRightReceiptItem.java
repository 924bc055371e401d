/*
 * Displays the user's own text message that asks for read receipts, with a line below it
 * describing receipt status. createContentView inflates the layout, hides the nickname, collects
 * the text, sending, translation and receipt views and sets up the optional dynamic card
 * container. resetViews binds the avatar, the send display and the text. It refreshes the dynamic
 * card only when the content changed, then updates the translation and the receipt line.
 * refreshView makes the receipt line clickable; a click requests receipt details for the message
 * from the server and from local storage.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.logic.MessageLogic;

import app.store.ExpressionParser;
import app.chat.click.MessageTextRenderer;

/**
 * 自己的消息回执消息样式显示
 *
 */
public class ChatRightReceiptItem extends BaseTextChatItem {
    /**
     * Same amount as the literal 12 added to the text scale in updateReceiptText.
     */
    public static final float TEXT_SIZE_OFFSET = 12f;
    public TextView unreadInfoText;
    public TextView receiptSignText;
    public final ExpressionParser ackManager;

    public ChatRightReceiptItem(Context context, int mode, ChatListItemListener listener) {
        super(context, mode, listener);
        layoutMode = R.layout.chat_listitem_right_text_receipt;
        msgType = 55;
        ackManager = ExpressionParser.getInstance();
        chatItemHelper = new MessageTextRenderer(context, this);
    }

    @Override
    public View createContentView(View itemView) {
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        super.createContentView(view);
        View nickNameText = view.findViewById(R.ViewIds.chat_item_right_text_nickname);
        // Own messages never show a nickname.
        nickNameText.setVisibility(View.GONE);
        imageView = view.findViewById(R.ViewIds.chat_item_right_text_head);
        selectableTextView = view
                .findViewById(R.ViewIds.chat_item_text_content);
        selectableTextView.setSelectAllText(true);
        sendErrorView = view.findViewById(R.ViewIds.chat_item_right_send_error);
        sendingIcon = view.findViewById(R.ViewIds.chat_item_sending_display);
        imgTextContainer = view.findViewById(R.ViewIds.chat_content);
        unreadInfoText = view.findViewById(R.ViewIds.receipt_unread_info);
        receiptSignText = view.findViewById(R.ViewIds.receipt_msg_sign);
        translateContainer = view.findViewById(R.ViewIds.divider);
        translateTextView = view.findViewById(R.ViewIds.chat_item_text_translate_content);
        translateStatusView = view.findViewById(R.ViewIds.translate_state);
        chainFingerList = view.findViewById(R.ViewIds.rv_chain_finger);

        // The layout may lack this container; the field is only set when it exists.
        ConstraintLayout syriBexContainer = view.findViewById(R.ViewIds.chat_item_text_dc);
        if (null != syriBexContainer) {
            DCWidget.setDefaultClickListener(syriBexContainer);
            setRootBackground(syriBexContainer);
            this.syriBexContainer = syriBexContainer;
        }
        view.setTag(this);
        return view;
    }

    /**
     * Builds the receipt line. Text appears only when the sent status is 1; any other status
     * leaves it empty. Group or topic chats show either the all-read string or the unread-count
     * string formatted with the count; for example 3 unread gives that format with 3. Other chats
     * show only the read or unread string, with no number.
     */
    public final void updateReceiptText() {
        int unreadCount = chatInfo.receiptMsgUnreadCount;
        String text = "";
        if (chatInfo.getSentStatus() == 1) {
            if (chatInfo.isGroupOrTopicChat()) {
                if (unreadCount == 0) {
                    text = context.getResources().getString(R.string.receipt_all_readed);
                } else {
                    text = String.format(context.getResources().getString(R.string.receipt_msg_unread_num), unreadCount);
                }
            } else {
                if (unreadCount == 0) {
                    text = context.getResources().getString(R.string.receipt_msg_readed);
                } else {
                    text = context.getResources().getString(R.string.receipt_msg_unread);
                }
            }
        }

        unreadInfoText.setText(text);
        // Both labels follow the text scale plus 12 dip.
        unreadInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + 12);
        receiptSignText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + 12);
    }

    @Override
    public void resetViews() {
        super.resetViews();
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        chatItemHelper.render(chatInfo, this);
        // Card refresh and field binding run only when the content differs from what was last
        // bound.
        if (isContentChanged(
                msgKey, personalContents, attachmentJson, chatInfo)) {
            refreshSyriBex();
            bindMessageFields(chatInfo);
        }
        refreshTranslation();
        // Runs after setSendDisplay2, on the same chatInfo whose sent status it reads.
        updateReceiptText();
        refreshContentLayout();
        updateShowMsgButton(true);
        refreshChainFingers();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Set on every refresh, replacing the previous listener.
        unreadInfoText.setOnClickListener(view -> onReceiptClicked(view));
    }

    /**
     * 当回执消息未读信息被点中的时候
     */
    private void onReceiptClicked(View v) {
        // The flag is set before both requests, which receive the same chatInfo; the server
        // request is issued before the local one.
        chatInfo.flag = 2L;
        MessageLogic.getInstance().getReceiptDetailFromServer(chatInfo);
        MessageLogic.getInstance().getReceiptDetailFromLocal(chatInfo);
    }

    public ExpressionParser getAckManager() {
        return ackManager;
    }
}
