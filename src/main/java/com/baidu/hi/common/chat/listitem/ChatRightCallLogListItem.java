/*
 * Shows a call-log message sent by the current user as a right-side chat row. createContentView
 * inflates the row, hides the nickname and keeps the avatar, content, send-error and sending
 * views. resetViews then binds the avatar and click handling, the send state and the call text
 * through superclass helpers.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatRightCallLogListItem extends ChatListRightItem {
    public TextView contentText;

    public ChatRightCallLogListItem(Context context, final int type, ChatListItemListener listener) {
        super(context, type, listener);
        layoutMode = R.layout.chat_listitem_right_call_log;
        // Reads chatInfo right after super(...), so the superclass constructor must already have
        // set it.
        msgType = chatInfo.getDisplayMsgType();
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
    public View getHeaderView() {
        return contentText;
    }

    @Override
    public View getFooterView() {
        return contentText;
    }

    @Override
    public View createContentView(View contentView) {
        View v = LayoutInflater.from(context).inflate(layoutMode, null);
        v.findViewById(R.ViewIds.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView) v.findViewById(R.ViewIds.chat_item_right_text_head);
        contentText = (TextView) v.findViewById(R.ViewIds.chat_item_right_text_content);
        sendErrorView = v.findViewById(R.ViewIds.chat_item_right_send_error);
        sendingIcon = (ImageView) v.findViewById(R.ViewIds.chat_item_sending_display);
        v.setTag(this);
        return v;
    }

    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        super.bindCallText(chatInfo, contentText);
    }

    /**
     * Empty: all binding for this row happens in resetViews.
     */
    @Override
    public void bindData(ChatInformation data) {

    }
}
