/*
 * Shows an incoming image message on the left with avatar, nickname, thumbnail, expression-reply
 * list, pin time, pin hint and task flow view, relying on ZenmeRaImageBaseItem for the reply list
 * and the bubble padding around it.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.hi.R;

/**
 * 左边图片消息显示
 */

public class ChatLeftImgItem extends ZenmeRaImageBaseItem {

    public ChatLeftImgItem(Context context) {
        super(context, 0, null);
    }

    /**
     * The layoutMode argument is replaced by the left image layout. The msg type is 32 for group
     * or topic chats and 31 otherwise.
     */
    public ChatLeftImgItem(Context context, int layoutMode, ChatListItemListener chatListItemListener) {
        super(context, layoutMode, chatListItemListener);
        this.layoutMode = R.layout.chat_listitem_left_img;
        msgType = chatInfo.isGroupOrTopicChat() ? 32 : 31;
    }

    @Override
    public View createContentView(final View convertView) {
        final View contentLayout = LayoutInflater.from(context).inflate(layoutMode, null);

        // The superclass call looks up the expression-reply list in this same layout, so it must
        // run on contentLayout before any bind.
        super.createContentView(contentLayout);
        imageView2 = contentLayout.findViewById(R.id.chat_item_left_img);
        bubbleView = contentLayout.findViewById(R.id.chat_item_left_img_bubble);
        imageView = contentLayout.findViewById(R.id.chat_item_left_text_head);
        textView = contentLayout.findViewById(R.id.chat_item_left_text_nickname);
        taskFlowView = contentLayout.findViewById(R.id.tv_create_task_flow);

        contentLayout.setTag(this);

        return contentLayout;
    }

    @Override
    public View getMainView() {
        return imageView2;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        // The image serves as both main and header view; there is no footer.
        return imageView2;
    }

    @Override
    public void resetViews() {
        super.bindContent(chatInfo);
        bindView(chatInfo);
        bindThumbnail(chatInfo, imageView2);
        // A null parent makes attachZenmeRaView return early, leaving the reply list where the
        // layout placed it.
        bindZenmeRa(null);
        bindPinTime();
        bindPinHint();
        bindTaskFlow();
    }

}
