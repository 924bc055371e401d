/*
 * Renders a centered system notice about a lucky-money open event as one line of text with an icon
 * on its left. createContentView inflates the center-text layout and attaches the icon. resetViews
 * later reads the open-notify record from the bound chat info and builds a sentence that depends
 * on the locale. It records where the lucky-money word falls so that only that span becomes
 * clickable. Chinese and non-Chinese locales use different string templates, and non-Chinese text
 * also varies by whether the current user is the sender or the opener.
 */
package com.baidu.hi.common.chat.listitem;

import com.baidu.hi.utils.LocaleUtil;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.luckymoney.LuckyMoneyClickableSpan;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;

import account2.AccountManager2;
import app.luckymoney3.LuckyMoneyLogic;

/**
 * 拆红包通知消息
 */
public class LuckyMoneyNoticeItem extends CommonListItem {
    public TextView centerText;

    public LuckyMoneyNoticeItem(Context context, int layoutMode, ChatListItemListener clickListener) {
        super(context, layoutMode, clickListener);
        // Replaces the layout passed to the constructor; createContentView inflates this one and
        // ignores its contentView argument.
        this.layoutMode = R.layout.chat_listitem_center_text;
        // 拆红包通知消息类型
        msgType = 48;
    }

    @Override
    public View createContentView(View contentView) {
        // Inflated without a parent, so the list that later attaches the row supplies its layout
        // params.
        View rootView = LayoutInflater.from(context).inflate(layoutMode, null);
        centerText = (TextView) rootView.findViewById(R.id.chat_item_center_text);

        Drawable drawable = ContextCompat.getDrawable(centerText.getContext(), R.drawable.lucky_money_notify_icon);
        if (null != drawable) {
            // setCompoundDrawables needs explicit bounds; using the intrinsic size keeps the icon
            // at its natural dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            centerText.setCompoundDrawables(drawable, null, null, null);
            centerText.setCompoundDrawablePadding(centerText.getResources().getDimensionPixelOffset(R.dimen.px_6));
        }

        // Stores this item on the row view, so code holding the view can get back to the item.
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void resetViews() {
        LuckyMoneyOpenNotify openNotify = chatInfo.getLuckyMoneyOpenNotify();
        // Without an open-notify record, the text view keeps whatever it showed before.
        if (null == openNotify) {
            return;
        }

        // Both flags compare the logged-in user's id with ids from the record, and both can be
        // true at once.
        boolean isSender = AccountManager2.getInstance().getUserIdValue() == openNotify.getSenderUID();
        boolean isOpener = AccountManager2.getInstance().getUserIdValue() == openNotify.getOpenerUID();

        String language = LocaleUtil.getCurrentLocale().getLanguage();

        // Entries 0 and 1 are read below, so the returned array must hold at least two names.
        String[] openerDisplayNames = LuckyMoneyLogic.getInstance().getOpenerDisplayNames(openNotify);

        String content = "";
        int linkStart = 0;
        int linkEnd = 0;

        String luckyMoneyText = context.getString(R.string.lucky_money);
        if ("zh".equals(language)) {
            if (openNotify.isLikeMoney()) {
                content = String.format(context.getString(R.string.like_someone_lucky_money_again), openerDisplayNames[1]);
                // linkStart and linkEnd bracket exactly the appended lucky-money word. For a
                // 10-character prefix and a 2-character word, the span covers 10 to 12, and any
                // suffix added later falls outside it.
                linkStart = content.length();
                content += luckyMoneyText;
                linkEnd = content.length();
                content += context.getString(R.string.like_thumbs_up_1);
            } else {
                content = String.format(context.getString(R.string.lucky_money_system_msg), openerDisplayNames[0], openerDisplayNames[1]);
                linkStart = content.length();
                content += luckyMoneyText;
                linkEnd = content.length();
            }
        } else {
            if (openNotify.isLikeMoney()) {
                content = context.getString(R.string.like_someone_lucky_money_again_1);
                if (isSender) {
                    content += context.getString(R.string.lucky_money_system_msg_yourself);
                } else {
                    content += String.format(context.getString(R.string.like_someone_lucky_money_again_2), openerDisplayNames[1]);
                }
                linkStart = content.length();
                content += luckyMoneyText;
                linkEnd = content.length();
            } else {
                // For non-Chinese, non-like notices, an opener gets text with the link near the
                // start. Anyone else gets the sender template, even a user who is neither sender
                // nor opener.
                if (isOpener) {
                    content = context.getString(R.string.lucky_money_system_msg_you_are_opener_pre);
                    linkStart = content.length();
                    content += luckyMoneyText;
                    linkEnd = content.length();
                    content += String.format(context.getString(R.string.lucky_money_system_msg_you_are_opener_post), openerDisplayNames[1]);
                } else {
                    content = String.format(context.getString(R.string.lucky_money_system_msg_you_are_sender), openerDisplayNames[0]);
                    linkStart = content.length();
                    content +=  luckyMoneyText;
                    linkEnd = content.length();
                }
            }
        }

        // The closing phrase goes after the link. It is added only for the sender of a non-like
        // lucky money in a group or topic chat once the remain count is 0.
        if (openNotify.getRemainCount() == 0 && isSender && !openNotify.isLikeMoney() && chatInfo.isGroupOrTopicChat()) {
            content += context.getString(R.string.lucky_money_system_msg_last);
        }

        int bgColor = -65536;
        SpannableString ss = new SpannableString(content);
        // The clickable span receives the text, its bounds, the target view and the notify record.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        ss.setSpan(new LuckyMoneyClickableSpan(context, bgColor, ss, linkStart, linkEnd, centerText, openNotify, this.getBubbleStyle()), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        centerText.setText(ss);
        // LinkMovementMethod routes taps on the span to its click handler; without it the span
        // would not respond.
        centerText.setMovementMethod(LinkMovementMethod.getInstance());
        // Base size is 12dp plus the getTextScale() offset.
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f + getTextScale());
    }

    /**
     * Left empty; all binding for this item happens in resetViews.
     */
    @Override
    public void bindData(ChatInformation information) {
    }

}
