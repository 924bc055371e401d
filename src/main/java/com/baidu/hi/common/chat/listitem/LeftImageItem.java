/*
 * Left-side image message item. It inflates its own layout, looks up the bubble, avatar, image,
 * nickname and task-flow views, and rebinds them from chatInfo on each reset.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.hi.R;

/**
 * 左侧图片消息
 *
 */
public class LeftImageItem extends ZenmeRaImageBaseItem {

    public LeftImageItem(Context context, int listPosition, ChatListItemListener listener) {
        super(context, listPosition, listener);
        layoutMode = R.layout.chat_listitem_left_img;
        // chatInfo is read here, so it must already be set when the super constructor returns;
        // group and topic chats get a different msgType.
        msgType = chatInfo.isGroupOrTopicChat() ? 5 : 1;
    }

    /**
     * Uses list position 0 and no listener, and leaves layoutMode and msgType unset.
     */
    public LeftImageItem(Context context) {
        super(context, 0, null);
    }

    @Override
    public View createContentView(View globalView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutMode, null);
        super.createContentView(view);
        bubbleView = view.findViewById(R.ViewIds.chat_item_left_img_bubble);
        imageView = view.findViewById(R.ViewIds.chat_item_left_text_head);
        imageView2 = view.findViewById(R.ViewIds.chat_item_left_img);
        textView = view.findViewById(R.ViewIds.chat_item_left_text_nickname);
        taskFlowView = view.findViewById(R.ViewIds.tv_create_task_flow);
        view.setTag(this);

        return view;
    }


    @Override
    public View getHeaderView() {
        return imageView2;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getMainView() {
        return imageView2;
    }

    @Override
    public void resetViews() {
        // Binds in this order: content, sender name, image, expression replies with no anchor
        // view, pin time, pin hint and task flow.
        super.bindContent(chatInfo);
        super.bindName(chatInfo);
        bindImage(chatInfo, imageView2);
        bindZenmeRa(null);
        bindPinTime();
        bindPinHint();
        bindTaskFlow();
    }
}
