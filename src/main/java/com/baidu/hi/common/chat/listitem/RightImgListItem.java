/*
 * Shows an image message on the right side. createContentView inflates the layout and hands it to
 * the superclass. It then hides the nickname and progress views and keeps references to the
 * bubble, avatar, image, send-state and task-flow views. resetViews binds the avatar, the send
 * state, the thumbnail, and the reaction, pin-hint and task-flow areas.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.hi.R;

/**
 * 显示图片消息
 *
 */
public class RightImgListItem extends ZenmeRaTextBaseItem {

    public RightImgListItem(Context context, int mLayoutMode, ChatListItemListener mListener) {
        super(context, mLayoutMode, mListener);
        layoutMode = R.layout.chat_listitem_right_img;
        msgType = 18;
    }

    @Override
    public View createContentView(View convertView) {
        convertView = LayoutInflater.from(context).inflate(layoutMode, null);

        super.createContentView(convertView);

        // The nickname and progress views are hidden once, at creation, and are not touched on
        // later resets.
        convertView.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        convertView.findViewById(R.id.chat_item_right_img_progress).setVisibility(View.GONE);
        bubbleView = convertView.findViewById(R.id.chat_item_right_img_bubble);
        imageView = convertView.findViewById(R.id.chat_item_right_text_head);
        imageView3 = convertView.findViewById(R.id.chat_item_right_img);
        sendErrorView = convertView.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = convertView.findViewById(R.id.chat_item_sending_display);
        taskFlowView = convertView.findViewById(R.id.tv_create_task_flow);

        convertView.setTag(this);
        return convertView;
    }

    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        loadThumbnail();
        bindZenmeRa(null);
        bindPinHint();
        bindTaskFlow();
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return imageView3;
    }

    /**
     * 加载图片
     */
    public final void loadThumbnail() {
        // Loads the chat's default thumbnail URL into the image view. The method is final, so
        // subclasses cannot change how the thumbnail is loaded.
        loadAssetImage(chatInfo.getDefaultThumbnailUrl(), imageView3, null);
    }
}
