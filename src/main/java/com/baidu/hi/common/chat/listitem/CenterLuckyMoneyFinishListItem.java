/*
 * Renders the centered notice shown when a lucky-money packet is finished: a single text line with
 * an icon, part of which is a red clickable span. createContentView inflates the layout and
 * attaches the icon once. resetViews rebuilds the text from the chat's finish notify each time the
 * item is bound. The wording depends on whether the sender is the logged-in account, and the
 * clickable range is handed to LuckyMoneyClickableSpan together with the notify and the bubble
 * style.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import account2.AccountManager2;

import app.luckymoney3.LuckyMoneyLogic;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.luckymoney.LuckyMoneyClickableSpan;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;

import java.util.Locale;

/**
 * @Package com.baidu.hi.common.chat.listitem
 *          红包结束
 */
public class CenterLuckyMoneyFinishListItem extends CommonListItem {
    public TextView luckyMoneyTextView;

    public CenterLuckyMoneyFinishListItem(Context mContext, int mLayoutMode, ChatListItemListener mListener) {
        super(mContext, mLayoutMode, mListener);
        layoutMode = R.layout.chat_listitem_center_text;
        msgType = 57;
    }

    @Override
    public View createContentView(View convertView) {
        convertView = LayoutInflater.from(context).inflate(layoutMode, null);
        luckyMoneyTextView = convertView.findViewById(R.id.chat_item_center_text);

        Drawable drawable = ContextCompat.getDrawable(luckyMoneyTextView.getContext(), R.drawable.lucky_money_notify_icon);
        if (drawable != null){
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to the intrinsic size first; otherwise the icon would have empty bounds and would
            // not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            luckyMoneyTextView.setCompoundDrawables(drawable, null, null, null);
            luckyMoneyTextView.setCompoundDrawablePadding(luckyMoneyTextView.getResources().getDimensionPixelOffset(R.dimen.px_6));
        }

        convertView.setTag(this);
        return convertView;
    }

    @Override
    public void resetViews() {
        LuckyMoneyFinishNotify finishNotify = chatInfo.getLuckyMoneyFinishNotify();
        if (finishNotify == null){
            return;
        }

        String likeText = context.getString(R.string.lucky_money_type_like_1);

        String senderName = LuckyMoneyLogic.getInstance().getFinishDisplayName(finishNotify.getSenderName(), finishNotify.getSenderUID());
        if (senderName != null){
            // Names longer than five characters are cut to five plus an ellipsis, so "ABCDEFGH"
            // becomes "ABCDE..."; a null name is left as it is.
            if (senderName.length() > 5){
                senderName = senderName.substring(0, 5) + "...";
            }
        }

        int start = 0;
        int end;
        // The total is in hundredths and is printed with two decimals in the default locale, so
        // 1234 becomes 12.34, or 12,34 where a comma is the decimal mark.
        String middleMsg = String.format(Locale.getDefault(), "%.2f", finishNotify.getTotalMoney() / 100f);
        String tempStr;
        if (finishNotify.getSenderUID() != AccountManager2.getInstance().getUserIdValue()){
            tempStr = String.format(context.getString(R.string.like_lucky_money_finish_notify_msg_1), senderName);
        } else {
            tempStr = senderName;
        }

        // start is where the like text begins: the prefix length, or 0 when there is no prefix.
        // end is taken after joining and marks the end of the like text, so the span covers
        // exactly that phrase and not the trailing message.
        if (tempStr != null) {
            start = tempStr.length();
            likeText = tempStr + likeText;
        }

        end = likeText.length();
        if (finishNotify.getSenderUID() == AccountManager2.getInstance().getUserIdValue()){
            tempStr = likeText + context.getString(R.string.like_lucky_money_finish_notify_msg_3);
        } else {
            tempStr = likeText + String.format(context.getString(R.string.like_lucky_money_finish_notify_msg_2), middleMsg);
        }

        SpannableString spannableString = new SpannableString(tempStr);
        LuckyMoneyClickableSpan drTouchableSpan = new LuckyMoneyClickableSpan(context, Color.RED, spannableString, start, end,
            luckyMoneyTextView, finishNotify, getBubbleStyle());
        spannableString.setSpan(drTouchableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        luckyMoneyTextView.setText(spannableString);
        // LinkMovementMethod routes touches to the clickable span; without it the span would not
        // respond.
        luckyMoneyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        luckyMoneyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 + getTextScale());
    }

    @Override
    public void bindData(ChatInformation info) {

    }
}
