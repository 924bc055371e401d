/*
 * Applies the same bubble handling as the image variant, but through its parent's
 * getZenmeRaMaxWidth and onZenmeRaVisibilityChanged hooks and with the right-side background.
 * Showing replies pads the bubble, the image view and the reply list. Hiding them removes the
 * background and the bubble and image padding. bubbleView and imageView3 must be set by a subclass
 * before these hooks run.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.view.ZenmeRaRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.chat.longclick.ChatItemLongClickListener;

public abstract class ZenmeRaTextBaseItem extends ZenmeRaBubbleItem {

    /**
     * 外部气泡样式layout
     */
    public View bubbleView;
    /**
     * 图片视图
     */
    public SimpleDraweeView imageView3;

    public ZenmeRaTextBaseItem(Context context, int layoutMode, ChatListItemListener chatListItemListener) {
        super(context, layoutMode, chatListItemListener);
    }

    @Override
    public float getBubbleScale() {
        // The reply list's right padding comes off the parent's bubble scale.
        return super.getBubbleScale() - zenmeRaView.getPaddingRight();
    }

    @Override
    public float getZenmeRaMaxWidth() {
        // The limit shrinks by the bubble's left padding. That padding is EXP_LIST_MARGIN while
        // replies show and 0 after they are hidden.
        return context.getResources().getDimensionPixelSize(R.dimen.exp_reply_txt_bubble_max_width)
                - bubbleView.getPaddingLeft();
    }

    /**
     * 可见性变化时，设置背景
     *
     * @param isVisible     true：可见，false不可见
     */
    @Override
    public void onZenmeRaVisibilityChanged(boolean isVisible, ZenmeRaRecyclerView mReplyView) {
        if (isVisible) {
            int bubblePadding = Constant.EXP_LIST_MARGIN;
            bubbleView.setBackground(getRightBackground());
            bubbleView.setPadding(
                    bubblePadding,
                    bubblePadding,
                    0,
                    0
            );

            imageView3.setPadding(
                    0,
                    0,
                    bubblePadding,
                    0
            );
            // The list's right and bottom padding is the margin minus the reply bubble's own end
            // and bottom padding.
            mReplyView.setPadding(
                    0,
                    0,
                    bubblePadding - Constant.EXP_REPLY_BUBBLE_PADDING_END,
                    bubblePadding - Constant.EXP_REPLY_BUBBLE_PADDING_BOTTOM
            );
            // Each show attaches a new long-click listener to the bubble.
            new ChatItemLongClickListener(context, this, bubbleView).attachListener();
        } else {
            bubbleView.setBackground(null);
            bubbleView.setPadding(
                    0,
                    0,
                    0,
                    0
            );

            imageView3.setPadding(
                    0,
                    0,
                    0,
                    0
            );
        }
    }
}
