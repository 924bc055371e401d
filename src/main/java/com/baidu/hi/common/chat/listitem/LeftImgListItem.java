/*
 * Shows a received image message. createContentView inflates the layout, lets the superclass set
 * up the shared views, then looks up this item's own children. Each reset binds the content and
 * view state, the default thumbnail, and the reaction, pin-time, pin-hint and task-flow areas.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.hi.R;

/**
 * 收到一个图片消息之后显示item
 *
 */
public class LeftImgListItem extends ZenmeRaImageBaseItem {

    public LeftImgListItem(Context context, int mLayoutMode, ChatListItemListener mListener) {
        super(context, mLayoutMode, mListener);
        layoutMode = R.layout.chat_listitem_left_img;
        // Group and topic chats get one type code; all other chats get another.
        msgType = chatInfo.isGroupOrTopicChat() ? 20 : 19;
    }

    @Override
    public View createContentView(View convertView) {
        convertView = LayoutInflater.from(context).inflate(layoutMode, null);

        // The superclass receives the freshly inflated view before this class looks up its own
        // children in it.
        super.createContentView(convertView);

        bubbleView = convertView.findViewById(R.id.chat_item_left_img_bubble);
        imageView2 = convertView.findViewById(R.id.chat_item_left_img);
        imageView = convertView.findViewById(R.id.chat_item_left_text_head);
        textView = convertView.findViewById(R.id.chat_item_left_text_nickname);
        taskFlowView = convertView.findViewById(R.id.tv_create_task_flow);

        convertView.setTag(this);

        return convertView;
    }

    /**
     * 重置每个控件的值
     */
    @Override
    public void resetViews() {
        super.bindContent(chatInfo);
        bindView(chatInfo);

        loadAssetImage(chatInfo.getDefaultThumbnailUrl(), imageView2, null);
        bindZenmeRa(null);
        bindPinTime();
        bindPinHint();
        bindTaskFlow();
    }

    /**
     * Unlike the three-argument constructor, this one passes layout 0 and no listener, and assigns
     * neither layoutMode nor msgType itself.
     */
    public LeftImgListItem(Context context) {
        super(context, 0, null);
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return imageView2;
    }
}
