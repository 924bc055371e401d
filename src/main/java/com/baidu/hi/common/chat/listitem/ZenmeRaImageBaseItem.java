/*
 * Adds image-specific bubble handling to the expression-reply base. When replies show, the image
 * gets a left-side bubble background with padding around it and around the list. When they hide,
 * the background and the bubble and image padding are removed. Subclasses must set bubbleView and
 * imageView2 before any of these methods run.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.view.ZenmeRaRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.chat.longclick.ChatItemLongClickListener;

public abstract class ZenmeRaImageBaseItem extends ZenmeRaBubbleBaseItem {

    /**
     * 外部气泡样式layout
     */
    public View bubbleView;
    /**
     * 图片视图
     */
    public SimpleDraweeView imageView2;

    public ZenmeRaImageBaseItem(Context context, int layoutMode, ChatListItemListener chatListItemListener) {
        super(context, layoutMode, chatListItemListener);
    }

    @Override
    public float getBubbleScale() {
        // The list's right padding, set by updateBubbleLayout while replies show, comes off the
        // base scale.
        return super.getBubbleScale() - zenmeRaView.getPaddingRight();
    }

    @Override
    public float getMaxTextWidth() {
        // The limit shrinks by the bubble's left padding. That padding is EXP_LIST_MARGIN while
        // replies show and 0 after they are hidden.
        return context.getResources().getDimensionPixelSize(R.dimen.exp_reply_txt_bubble_max_width)
                - bubbleView.getPaddingLeft();
    }

    @Override
    public void updateBubbleLayout(boolean visible, ZenmeRaRecyclerView zenmeRaRecyclerView) {
        if (visible) {
            int bubblePadding = Constant.EXP_LIST_MARGIN;
            bubbleView.setBackground(getLeftBackground());
            bubbleView.setPadding(
                    bubblePadding,
                    bubblePadding,
                    0,
                    0
            );
            imageView2.setPadding(
                    0,
                    0,
                    bubblePadding,
                    0
            );
            // The list's right and bottom padding is the margin minus the reply bubble's own end
            // and bottom padding.
            zenmeRaRecyclerView.setPadding(
                    0,
                    0,
                    bubblePadding - Constant.EXP_REPLY_BUBBLE_PADDING_END,
                    bubblePadding - Constant.EXP_REPLY_BUBBLE_PADDING_BOTTOM
            );
            // A new long-click listener is attached to the bubble each time the list is shown.
            new ChatItemLongClickListener(context, this, bubbleView).attachListener();
        } else {
            // Hiding clears the bubble background and the bubble and image padding; the list
            // padding is left as it was.
            bubbleView.setBackground(null);
            bubbleView.setPadding(
                    0,
                    0,
                    0,
                    0
            );

            imageView2.setPadding(
                    0,
                    0,
                    0,
                    0
            );
        }
    }
}
