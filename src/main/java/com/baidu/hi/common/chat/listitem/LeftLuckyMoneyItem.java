/*
 * Left-side received lucky-money item. It inflates its layout, shows the nickname only in group or
 * topic chats and shows the lucky-money message as the title. It swaps the content background
 * between stroke and normal on selection.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.view.ZenmeRaRecyclerView;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 左侧红包收消息
 *
 */
public class LeftLuckyMoneyItem extends LeftLuckyMoneyListItem {


    public LeftLuckyMoneyItem(Context context, int listPosition, ChatListItemListener listener) {
        super(context, listPosition, listener);

        this.layoutMode = R.layout.chat_listitem_left_lucky_money;
        msgType = 49;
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
        imageView = (SimpleDraweeView) view.findViewById(R.ViewIds.chat_item_left_text_head);
        view.setTag(this);
        contentView = view.findViewById(R.ViewIds.chat_item_left_lucky_money_content);
        // Starting background of the content area; updateBubbleLayout replaces it when the
        // selection changes.
        contentView.setBackgroundResource(R.drawable.chat_item_lucky_money_left);
        textView = view.findViewById(R.ViewIds.chat_item_left_text_nickname);

        luckyMoneyTitle = (TextView) view.findViewById(R.ViewIds.lucky_money_title);

        return view;
    }

    @Override
    public void resetViews() {
        super.bindContent(chatInfo);
        super.resetViews();
        if (chatInfo.isGroupOrTopicChat()) {
            bindName(chatInfo);
        } else {
            textView.setVisibility(View.GONE);
        }

        // Without a LuckyMoneyEntity the title keeps whatever text it had; otherwise tabs become
        // spaces.
        LuckyMoneyEntity oldLuckyMoney = chatInfo.getLuckyMoneyEntity();
        if (oldLuckyMoney == null) {
            return;
        }
        String contentText = oldLuckyMoney.message.replace('\t', ' ');
        luckyMoneyTitle.setText(contentText);
    }

    /**
     * 选中
     *
     * @param select                是否选中
     * @param zenmeRaRecyclerView  表情回复view
     */
    @Override
    public void updateBubbleLayout(boolean select, ZenmeRaRecyclerView zenmeRaRecyclerView) {
        // Selected gets the stroke background and unselected the normal one; both are set before
        // the base class updates the bubble.
        if (select) {
            contentView.setBackgroundResource(R.drawable.chat_item_lucky_money_round_stroke);
        } else {
            contentView.setBackgroundResource(R.drawable.chat_item_lucky_money_round_normal);
        }
        super.updateBubbleLayout(select, zenmeRaRecyclerView);
    }

}
