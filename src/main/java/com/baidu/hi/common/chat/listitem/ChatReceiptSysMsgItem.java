/*
 * Shows a read-receipt system message as centred text, with a tappable tail whose meaning depends
 * on who views it. For the sender, the tail of the receipt text becomes a link that fetches
 * receipt details. For a reader with a valid message-id range, a check link is appended that
 * reports that range to the bubble style. Otherwise the text stays plain.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.receipt.MsgReceiptReadNotify;
import com.baidu.hi.ui.TextViewLinkSpan;
import com.baidu.hi.utils.LogUtil;

/**
 * 消息已读回执 系统消息
 */

public class ChatReceiptSysMsgItem extends CommonListItem {

    public TextView textView;

    /**
     * The layoutMode argument is replaced by the centred text layout, and the msg type is always
     * 53.
     */
    public ChatReceiptSysMsgItem(Context context, int layoutMode, ChatListItemListener chatListItemListener) {
        super(context, layoutMode, chatListItemListener);
        this.layoutMode = R.layout.chat_listitem_center_text;
        msgType = 53;
    }

    @Override
    public View createContentView(final View convertView) {
        final View contentLayout = LayoutInflater.from(context).inflate(layoutMode, null);
        textView = contentLayout.findViewById(R.id.chat_item_center_text);

        contentLayout.setTag(this);

        return contentLayout;
    }

    @Override
    public void resetViews() {
        final MsgReceiptReadNotify msgReceiptReadNotify = chatInfo.getReceiptReadNotify();
        // Items without receipt data are left unbound.
        if (msgReceiptReadNotify == null) {
            return;
        }

        final long sBaseMsgId = msgReceiptReadNotify.getsBaseMsgId();
        final long eMsgId = msgReceiptReadNotify.getMsgId2();
        String message = MessageLogic.getInstance().getReceiptDisplayText(msgReceiptReadNotify);
        if (msgReceiptReadNotify.isTheSender()) {
            // The sender's link covers the trailing receipt_system_msg text, so the display text
            // is expected to end with it. For a 20-character message and a 4-character suffix, the
            // span runs from 16 to 20.
            int startIndex = message.length() -
                    context.getString(R.string.receipt_system_msg).length();
            SpannableString ss = new SpannableString(message);
            TextViewLinkSpan textViewLinkSpan = new TextViewLinkSpan(
                    context.getResources().getColor(R.color.C_7, null),
                    ss, startIndex, ss.length(),
                    textView, () -> markAsRead());
            ss.setSpan(textViewLinkSpan, startIndex, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);

        } else if (sBaseMsgId > 0 && eMsgId > 0) {
            // The read-detail link needs both ids to be positive. The log line records the range
            // the link will report.
            LogUtil.d("ChatListitemReceiptSysMsg", "basemsgid:" + sBaseMsgId +
                    " msgid2:" + eMsgId);
            final String label = message +
                    context.getString(R.string.receipt_readed_notify_msg_you_are_reader_seperator);
            // The link starts after the separator and covers only the appended check text. A
            // 10-character message with a 1-character separator puts the span from 11 to the end.
            final int startIndex = label.length();
            final String labelAll = label +
                    context.getString(R.string.receipt_readed_notify_msg_you_are_reader_check);

            final SpannableString spStr = new SpannableString(labelAll);
            final TextViewLinkSpan spanItem = new TextViewLinkSpan(
                    context.getResources().getColor(R.color.C_7, null),
                    spStr, startIndex, labelAll.length(), textView, () -> {
                    openReadDetail(sBaseMsgId, eMsgId);
            });
            spStr.setSpan(spanItem, startIndex, labelAll.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spStr);

        } else {
            textView.setText(message);
        }
        // The movement method is set in every branch so that link spans receive taps. The text
        // size is 12 dip plus the text scale.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f + getTextScale());
    }

    private void markAsRead() {
        // Requests the receipt details from the server first and then from local storage, both for
        // this chat message.
        MessageLogic.getInstance().getReceiptDetailFromServer(chatInfo);
        MessageLogic.getInstance().getReceiptDetailFromLocal(chatInfo);
    }

    private void openReadDetail(final long sBaseMsgId, final long eMsgId) {
        // Without a bubble style there is nowhere to report the range, so the tap does nothing.
        if (getBubbleStyle() == null) {
            return;
        }
        getBubbleStyle().onTimeRangeChanged(getPosition(), sBaseMsgId,
                eMsgId, chatInfo.getMsgKeyOne(), chatInfo.getMsgid2());

    }

    @Override
    public void bindData(ChatInformation data) {
    }
}
