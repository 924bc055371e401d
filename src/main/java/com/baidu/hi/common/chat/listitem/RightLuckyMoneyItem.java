/*
 * Right-side sent lucky-money item. It hides the nickname, binds the avatar, shows the lucky-money
 * message as the title and binds expression replies with no anchor view.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 右侧红包发消息
 *
 */
public class RightLuckyMoneyItem extends RightLuckyMoneyListItem {


    public RightLuckyMoneyItem(Context context, int listPosition, ChatListItemListener listener) {
        super(context, listPosition, listener);

        this.layoutMode = R.layout.chat_listitem_right_lucky_money;
        msgType = 50;
    }

    /**
     * 红包消息
     */
    public TextView luckyMoneyTitle;

    @Override
    public View createContentView(View globalView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutMode, null);
        super.createContentView(view);

        // Sent messages never show a nickname, so the view is hidden once here.
        View tv = view.findViewById(R.ViewIds.chat_item_right_text_nickname);
        tv.setVisibility(View.GONE);
        imageView = (SimpleDraweeView) view.findViewById(R.ViewIds.chat_item_right_text_head);
        contentView = view.findViewById(R.ViewIds.chat_item_right_lucky_money_content);
        contentView.setBackgroundResource(R.drawable.chat_item_lucky_money_round_normal);

        luckyMoneyTitle = (TextView) view.findViewById(R.ViewIds.lucky_money_title);

        view.setTag(this);

        return view;
    }

    @Override
    public void resetViews() {
        // The base reset runs first, then the avatar, the message text and the expression replies.
        super.resetViews();
        super.bindAvatarAndClick();
        showLuckyMoneyMessage();
        bindZenmeRa(null);
    }

    /**
     * 显示祝福语
     */
    public final void showLuckyMoneyMessage() {
        // Returns early with the title unchanged when there is no entity; tabs in the message
        // become spaces.
        LuckyMoneyEntity oldLuckyMoney = chatInfo.getLuckyMoneyEntity();
        if (oldLuckyMoney == null) {
            return;
        }

        String contentText = oldLuckyMoney.message.replace('\t', ' ');
        luckyMoneyTitle.setText(contentText);
    }

}
