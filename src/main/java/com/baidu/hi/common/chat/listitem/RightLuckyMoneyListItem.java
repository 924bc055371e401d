/*
 * Abstract base for right-side lucky-money bubbles that reserves room for the reaction list.
 * onZenmeRaVisibilityChanged reads contentView's layout params, so contentView must be assigned
 * before it runs. It then either gives the bubble a background, padding and an end margin, or
 * removes all three.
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
 * @Package com.baidu.hi.common.chat.listitem
 *          我发出的红包消息的基类，用于预留表情回复区域
 */
public abstract class RightLuckyMoneyListItem extends ZenmeRaBubbleItem {
    /**
     * @param context context
     * @param mLayoutMode layoutMode
     * @param mListener mListener
     */
    public RightLuckyMoneyListItem(Context context, int mLayoutMode, ChatListItemListener mListener) {
        super(context, mLayoutMode, mListener);
    }

    public View luckyMoneyBubble;
    public View contentView;

    @Override
    public View createContentView(View convertView) {

        // The bubble is looked up before the superclass setup runs, and the view the superclass
        // returns is what this method returns.
        luckyMoneyBubble = convertView.findViewById(R.id.chat_item_right_lucky_money_bubble);

        return super.createContentView(convertView);
    }

    @CallSuper
    @Override
    public void resetViews() {
        // @CallSuper keeps the reaction area bound in any subclass that overrides this method.
        bindZenmeRa(null);
    }

    @Override
    public float getZenmeRaMaxWidth() {
        // Reports the reaction list's own maximum width.
        return zenmeRaView.getMaxWidth();
    }

    @Override
    public void onZenmeRaVisibilityChanged(boolean isZenmeRaViewVisible, ZenmeRaRecyclerView g4ZenmeRaView) {
        // Requires contentView's parent to supply margin params; any other params type makes the
        // cast throw ClassCastException.
        ViewGroup.MarginLayoutParams bubbleParam = (ViewGroup.MarginLayoutParams)contentView.getLayoutParams();

        if (isZenmeRaViewVisible) {
            int padding = Constant.EXP_LIST_MARGIN;
            // 显示背景
            luckyMoneyBubble.setBackground(getRightBackground());
            // Left and top padding get EXP_LIST_MARGIN, right padding gets 0, and bottom padding
            // gets EXP_LIST_MARGIN minus EXP_REPLY_BUBBLE_PADDING_BOTTOM.
            luckyMoneyBubble.setPadding(padding, padding, 0, padding - Constant.EXP_REPLY_BUBBLE_PADDING_BOTTOM);
            // 右侧的margin也需要预留出来
            bubbleParam.setMarginEnd(padding);
            // 气泡区域长按显示菜单
            ChatItemLongClickListener chatItemLongClickListener = new ChatItemLongClickListener(context, this,
                    luckyMoneyBubble);
            chatItemLongClickListener.attachListener();
        } else {
            // When reactions are hidden, the background, padding and margin are reset to zero so a
            // reused view loses the padded look.
            luckyMoneyBubble.setBackground(null);
            luckyMoneyBubble.setPadding(0, 0, 0, 0);
            bubbleParam.setMarginEnd(0);
        }

        contentView.setLayoutParams(bubbleParam);
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getBodyView() {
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
