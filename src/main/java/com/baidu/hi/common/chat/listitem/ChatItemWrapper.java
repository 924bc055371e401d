/*
 * A chat list item that wraps another item and forwards view creation, selection, reset, refresh
 * and the header, body, footer and main view lookups to it. The constructor passes the delegate's
 * context, position and bubble style to the base class. The wrapper keeps its own ChatInformation,
 * set only through setChatInformation.
 */
package com.baidu.hi.common.chat.listitem;

import android.view.View;

import com.baidu.hi.entity.ChatInformation;

public class ChatItemWrapper extends ChatItemBase {
    public final ChatItemBase delegate;
    public ChatInformation chatInformation;

    public ChatItemWrapper(ChatItemBase delegate) {
        super(delegate.context, delegate.getPosition(), delegate.getBubbleStyle());
        this.delegate = delegate;
    }

    @Override
    public View createContentView(View view) {
        return delegate.createContentView(view);
    }

    /**
     * Ignores its argument and does not reach the delegate, so the data returned by
     * getChatInformation must be supplied through setChatInformation.
     */
    @Override
    public void bindData(ChatInformation chatInfo) {
        return;
    }

    @Override
    public void setSelectable(boolean flag) {
        delegate.setSelectable(flag);
    }

    @Override
    public void resetViews() {
        delegate.resetViews();
    }

    /**
     * Returns the wrapper's own field, not the delegate's data; it is null until
     * setChatInformation is called.
     */
    @Override
    public ChatInformation getChatInformation() {
        return chatInformation;
    }

    @Override
    public void refreshView() {
        delegate.refreshView();
    }

    @Override
    public View getHeaderView() {
        return delegate.getHeaderView();
    }

    @Override
    public View getBodyView() {
        return delegate.getBodyView();
    }

    @Override
    public View getFooterView() {
        return delegate.getFooterView();
    }

    @Override
    public View getMainView() {
        return delegate.getMainView();
    }

    public ChatItemBase getDelegate() {
        return delegate;
    }

    public void setChatInformation(ChatInformation chatInformation) {
        this.chatInformation = chatInformation;
    }
}
