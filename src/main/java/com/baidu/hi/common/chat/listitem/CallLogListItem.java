/*
 * A left-side chat list item for audio and video call records. It binds the avatar, the call text
 * and the sender name. When the message has no stored display name, the name comes from a friend
 * lookup and is written back. The name row is shown only in group or topic chats.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatEntity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;

/**
 * 音视频聊天
 * <p>
 */

public class CallLogListItem extends AppMsgBaseItem {

    public TextView contentView;

    public CallLogListItem(Context context, int listItemType, ChatListItemListener listener) {
        super(context, listItemType, listener);
        // Reads chatInfo in the constructor, so the base constructor must already have set it.
        layoutMode = R.layout.chat_listitem_left_call_log;
        msgType = chatInfo.getDisplayMsgType();
    }

    /**
     * 获取内容视图
     *
     * @return 内容视图
     */
    @Override
    public View createContentView(View view) {
        // Inflates a fresh view each time without a parent and ignores the view passed in.
        view = LayoutInflater.from(context).inflate(layoutMode, null);
        imageView = view.findViewById(R.id.chat_item_left_text_head);
        contentView = view.findViewById(R.id.chat_item_left_text_content);
        textView = view.findViewById(R.id.chat_item_left_text_nickname);
        // The tag lets code holding only the view get back to this item.
        view.setTag(this);
        return view;
    }

    /**
     * 根据最新数据刷新界面
     */
    @Override
    public void resetViews() {
        super.bindContent(chatInfo);
        bindCallText(chatInfo, contentView);
        final String displayName = chatInfo.getDisplayName();
        // A stored non-empty name is used as is, with no lookup.
        if (displayName != null && displayName.length() > 0) {
            textView.setText(displayName);
        } else {
            ChatEntity ce = FriendLogic.getInstance().getFriendOrFetch(chatInfo.oppositeUid);
            // When no friend entity comes back, the name is cleared so a recycled view keeps no
            // stale name.
            if (ce != null) {
                textView.setText(ce.getShowName());
                final long msgDbId = chatInfo.getMsgDbId();
                final int msgType = chatInfo.getMsgType();
                // Saves the resolved name on the message record, so later refreshes can use the
                // stored name.
                ChatLogic.getInstance().updateDisplayName(ce.getShowName(), msgDbId, msgType);
            } else {
                textView.setText("");
            }
        }
        // Private chats hide the name row; only group and topic chats show the sender.
        if (chatInfo.isGroupOrTopicChat()) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        updateFollowIcon(textView);
    }

    /**
     * Empty; all binding happens in resetViews.
     */
    @Override
    public void bindData(ChatInformation chatInfo) {
    }

    @Override
    public View getFooterView() {
        return contentView;
    }

    @Override
    public View getHeaderView() {
        return contentView;
    }

    @Override
    public View getMainView() {
        return null;
    }
}
