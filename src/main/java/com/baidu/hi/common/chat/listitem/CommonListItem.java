/*
 * An abstract chat list row whose four view accessors all return null, so a subclass gets click
 * handling only for the views it overrides. refreshView binds a click dispatcher to the footer
 * view and a long-click listener to the header view, and skips each one whose accessor returns
 * null.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.View;

import app.chat.click.ChatItemClickDispatcher;
import app.chat.longclick.ChatItemLongClickListener;

public abstract class CommonListItem extends ChatItemBase {

    public CommonListItem(final Context context1, final int layoutMode1,
                          final ChatListItemListener chatListItemListener1) {
        super(context1, layoutMode1, chatListItemListener1);
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getBodyView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void refreshView() {
        View itemFooter = getFooterView();
        // The header view, not the body view, is the one that gets the long-press listener below.
        View itemContent = getHeaderView();

        if (itemFooter != null) {
            final ChatItemClickDispatcher chatItemClickDispatcher = new ChatItemClickDispatcher(context, this);
            chatItemClickDispatcher.bindClickListener(itemFooter);
        }
        if (itemContent != null) {
            final ChatItemLongClickListener  chatItemLongClickListener = new ChatItemLongClickListener(context, this, itemContent);
            chatItemLongClickListener.attachListener();
        }
    }
}
