/*
 * Chat list item that keeps the left audio item's views and behavior but reports message type 9.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;

public class SimpleListItem extends ChatLeftAudioItem{

    public SimpleListItem(Context mContext, int mLayoutMode, ChatListItemListener mListener) {
        super(mContext, mLayoutMode, mListener);
        msgType = 9;
    }

}
