/*
 * Abstract base for left-side lucky-money bubbles that reserves room for the reaction list.
 * updateBubbleLayout switches the bubble between a plain look and a padded look with a background,
 * depending on whether reactions are shown. It reads contentView's layout params, so contentView
 * must be assigned before it runs.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.view.ZenmeRaRecyclerView;

import app.chat.longclick.ChatItemLongClickListener;

/**
 * 左侧红包的基类，用于预留表情回复区域
 *
 */
public abstract class LeftLuckyMoneyListItem extends ZenmeRaBubbleBaseItem {
    /**
     * @param context context
     * @param mLayoutMode layoutMode
     * @param mListener mListener
     */
    public LeftLuckyMoneyListItem(Context context, int mLayoutMode, ChatListItemListener mListener) {
        super(context, mLayoutMode, mListener);
    }

    public View luckyMoneyBubble;
    public View contentView;

    @Override
    public View createContentView(View convertView) {
        // The superclass sets up the shared views before the bubble is looked up in the same view
        // tree.
        super.createContentView(convertView);

        luckyMoneyBubble = convertView.findViewById(R.id.chat_item_left_lucky_money_bubble);

        return convertView;
    }

    @CallSuper
    @Override
    public void resetViews() {
        bindZenmeRa(null);
    }

    @Override
    public float getMaxTextWidth() {
        return zenmeRaView.getMaxWidth();
    }

    @Override
    public void updateBubbleLayout(boolean isZenmeRaViewVisible, ZenmeRaRecyclerView g4ZenmeRaView) {
        // The cast requires contentView's parent to give it margin-capable params; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams bubbleParam = (ViewGroup.MarginLayoutParams)contentView.getLayoutParams();

        if (isZenmeRaViewVisible) {
            int padding = Constant.EXP_LIST_MARGIN;
            luckyMoneyBubble.setBackground(getLeftBackground());
            // Left and top padding equal the list margin, right padding is 0, and bottom padding
            // is the list margin minus the reply-bubble bottom padding.
            luckyMoneyBubble.setPadding(padding, padding, 0, padding - Constant.EXP_REPLY_BUBBLE_PADDING_BOTTOM);

            bubbleParam.setMarginEnd(padding);
            ChatItemLongClickListener chatItemLongClickListener = new ChatItemLongClickListener(context, this,
                    luckyMoneyBubble);
            // A new long-click listener is attached on each visible call, so long presses on the
            // bubble are handled.
            chatItemLongClickListener.attachListener();
        } else {
            luckyMoneyBubble.setBackground(null);
            luckyMoneyBubble.setPadding(0, 0, 0, 0);
            bubbleParam.setMarginEnd(0);
        }

        // Setting the params again makes the changed end margin take effect.
        contentView.setLayoutParams(bubbleParam);
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return contentView;
    }

    @Override
    public View getHeaderView() {
        return contentView;
    }
}
