/*
 * Renders the unread divider (message type 42) in the shared centred-text layout. resetViews sets
 * the text from the message's display text and sizes it like the centred time rows: the chat text
 * scale plus CenterTimeItem's size delta.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;

/**
 * 未读消息分割线: a centred row above the first unread message, showing the row's display text.
 */
public class UnreadLineItem extends CommonListItem {

    public TextView lineText;

    public UnreadLineItem(Context context, int type, ChatListItemListener listener) {
        super(context, type, listener);
        layoutMode = R.layout.chat_listitem_center_text;
        msgType = 42;
    }

    @Override
    public View createContentView(View rootView) {
        // The passed view is not reused; every call inflates a fresh layout.
        rootView = LayoutInflater.from(context).inflate(layoutMode, null);
        lineText = rootView.findViewById(R.id.chat_item_center_text);
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void bindData(ChatInformation info) {
    }

    @Override
    public void resetViews() {
        lineText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + CenterTimeItem.TEXT_SIZE_DELTA);
        lineText.setText(chatInfo.getDisplayMsg());
    }
}
