/*
 * Renders an outgoing image message with send status, expression replies, pin hint and task-flow
 * view. createContentView inflates the right-side image layout, hides the nickname and progress
 * views, and wires the bubble, avatar, image and send-state views. resetViews then binds them in
 * turn.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.hi.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 右侧图片显示消息
 */
public class RightImageItem2 extends ZenmeRaTextBaseItem {

    public RightImageItem2(Context context, int type, ChatListItemListener listener) {
        super(context, type, listener);
        layoutMode = R.layout.chat_listitem_right_img;
        msgType = 30;
    }

    @Override
    public View createContentView(final View rootView) {
        // The rootView argument is ignored: a new view is inflated, handed to the superclass so it
        // can wire its views, and returned.
        View rootView1 = LayoutInflater.from(context).inflate(layoutMode, null);
        super.createContentView(rootView1);

        rootView1.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        rootView1.findViewById(R.id.chat_item_right_img_progress).setVisibility(View.GONE);
        bubbleView = rootView1.findViewById(R.id.chat_item_right_img_bubble);
        imageView = (SimpleDraweeView) rootView1.findViewById(R.id.chat_item_right_text_head);
        imageView3 = (SimpleDraweeView) rootView1.findViewById(R.id.chat_item_right_img);
        sendErrorView = rootView1.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = (ImageView) rootView1.findViewById(R.id.chat_item_sending_display);
        taskFlowView = rootView1.findViewById(R.id.tv_create_task_flow);
        rootView1.setTag(this);
        return rootView1;
    }

    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        super.bindThumbnail(chatInfo, imageView3);
        bindZenmeRa(null);
        bindPinHint();
        bindTaskFlow();
    }

    @Override
    public View getHeaderView() {
        // The image view serves as both header and main view; there is no footer view.
        return imageView3;
    }

    @Override
    public View getMainView() {
        return imageView3;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }

}
