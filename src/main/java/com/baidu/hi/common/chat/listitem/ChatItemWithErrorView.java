package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.View;

/**
 * 一般消息发送失败的小红点类型
 */
public class ChatItemWithErrorView extends LeftCloudFileListItem {
    public ChatItemWithErrorView(Context context, int layoutMode, ChatListItemListener clickListener) {
        super(context, layoutMode, clickListener);
        // 发送失败消息类型
        msgType = 17;
    }

    /**
     * Unlike its siblings this reuses the caller's view rather than inflating one. It forces the
     * send-error marker visible on every creation.
     */
    @Override
    public View createContentView(View contentView) {
        super.createContentView(contentView);
        sendErrorView.setVisibility(View.VISIBLE);
        return contentView;
    }
}
