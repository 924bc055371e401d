/*
 * Chat list item that builds the left cloud-file content view through its parent, then finds the
 * send-failure marker in that view and makes it visible; the constructor sets msgType to 17.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.View;

import com.baidu.hi.R;

/**
 * 一般消息发送失败的小红点类型
 */
public class ChatItemWithErrorView extends LeftCloudFileListItem {
    /**
     * The send-failure marker of the caller's view.
     */
    public View sendErrorView;

    public ChatItemWithErrorView(Context context, int layoutMode, ChatListItemListener clickListener) {
        super(context, layoutMode, clickListener);
        // 发送失败消息类型
        msgType = 17;
    }

    @Override
    public View createContentView(View contentView) {
        super.createContentView(contentView);
        sendErrorView = contentView.findViewById(R.id.chat_item_right_send_error);
        // The marker is shown on every creation, whatever the message state.
        sendErrorView.setVisibility(View.VISIBLE);
        return contentView;
    }
}
