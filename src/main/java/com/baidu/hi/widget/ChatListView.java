/*
 * Shows the chat messages in a pull-to-refresh list, passes scroll and touch events to its
 * presenters, and triggers loading of older messages. When scrolling comes to rest, notifyOnScroll
 * gives positions to fastBackwardPresenter and chatListViewPresenter. If chatAction can load more,
 * it asks ChatLogic whether the first visible message needs older history. Touch interception
 * reports short taps to SyriBexManager and passes touches inside its areas on to child views. post
 * runs actions at once on the main thread. chatAction and the presenters are set from outside and
 * may be null, which each handler checks.
 */
package com.baidu.hi.widget;

import app.chat.messages.ChatScrollTracker;
import app.chat.messages.FastLocateBackwardPresenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.SyriBexManager;
import com.baidu.hi.widget.pullrefresh.PullRefreshListView;

public class ChatListView extends PullRefreshListView {
    public ChatListItemListener chatAction;
    public FastLocateBackwardPresenter fastBackwardPresenter;
    public ChatScrollTracker chatListViewPresenter;

    /**
     * 点击事件
     */
    public long lastTouchTime;

    public ChatListView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 4);
    }

    public ChatListItemListener getChatAction() {
        return chatAction;
    }

    /**
     * Gives access to the inherited queued post, which the overridden post skips when called on
     * the main thread.
     */
    public boolean originalPost(final Runnable action) {
        return super.post(action);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public boolean isScrollToBottom() {
        // True when the bottom of the visible window reaches the full scroll range, e.g. offset
        // 900 plus extent 100 against range 1000.
        return computeVerticalScrollOffset() + computeVerticalScrollExtent() >= computeVerticalScrollRange();
    }

    public boolean isChatInformationVisible(int position) {
        // Subtracts header rows so that position is an index into the message adapter. For
        // example, with one header and list rows 3 to 8 on screen, messages 2 to 7 count as
        // visible.
        int firstVisiblePosition = getFirstVisiblePosition() - getHeaderViewsCount();
        int lastVisiblePosition = getLastVisiblePosition() - getHeaderViewsCount();
        return (lastVisiblePosition >= position && firstVisiblePosition <= position);
    }

    @Override
    public void notifyOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount, boolean isScrollIdle) {
        // All the work runs only when scrolling becomes idle, not on every frame of a fling.
        if (!isScrollIdle) {
            return;
        }
        if (chatAction == null) {
            return;
        }
        // Fast-backward tracking needs both presenters, because it reads loadedOffset from
        // chatListViewPresenter.
        if (fastBackwardPresenter != null && chatListViewPresenter != null) {
            fastBackwardPresenter.onListScrolled(chatAction.getMessages(),
                    firstVisibleItem, visibleItemCount, totalItemCount,
                    getHeaderViewsCount(), getFooterViewsCount(), getHeight(), chatListViewPresenter.loadedOffset);
            //计算显示索引
            if (chatAction != null && chatAction.isFastBackwardEnabled()) {
                ListAdapter adapter = getAdapter();
                if (adapter instanceof HeaderViewListAdapter) {
                    // Unwrapping the header adapter makes getCount and getItem refer to messages
                    // only. The last message, or null for an empty list, goes to
                    // checkBottomReached.
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                if (adapter != null) {
                    fastBackwardPresenter.checkBottomReached(firstVisibleItem, visibleItemCount, totalItemCount, adapter.getCount(),
                            adapter.getCount() > 0 ? (ChatInformation) adapter.getItem(adapter.getCount() - 1) : null);
                }
            }
        }
        if (chatListViewPresenter != null) {
            chatListViewPresenter.onScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        }
        //如果滚到到顶了, 读取下一页消息内容
        if (chatAction != null && chatAction.canLoadMore()) {
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // firstVisibleItem counts header rows, so they are subtracted and the result is
            // clamped at 0; with 2 headers and firstVisibleItem 1, the index is 0. An index at or
            // past the message count returns early.
            int firstChatIndex = Math.max(0, firstVisibleItem - getHeaderViewsCount());
            if (adapter == null || adapter.getCount() <= firstChatIndex) {
                return;
            }
            ChatInformation chat = (ChatInformation) adapter.getItem(firstChatIndex);
            if (ChatLogic.getInstance().needsLoadMore(chat)) {
                chatAction.loadMoreMessages();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long currentTime = System.currentTimeMillis();
                // A DOWN followed by an UP within 300 ms counts as a tap and is reported as an
                // outside click at the UP coordinates.
                if (currentTime - lastTouchTime < 300) {
                    SyriBexManager.getInstance().onOutsideClick(this, ev.getX(), ev.getY());
                }
                break;
            default:
                break;
        }
        // Returning false keeps the list from intercepting touches inside SyriBexManager's areas,
        // so child views receive them; the check runs for every action type.
        if (SyriBexManager.getInstance().isTouchInsideAreas(this, ev.getX(), ev.getY())
                || SyriBexManager.getInstance().isTouchInsideAreaLists(this, ev.getX(), ev.getY())) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (chatListViewPresenter != null)
            chatListViewPresenter.onTouch(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean post(Runnable action) {
        // On the main thread, the action runs synchronously before post returns true; other
        // threads queue it through originalPost.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            action.run();
            return true;
        } else {
            return originalPost(action);
        }
    }

    /**
     * The listener reaches the scroll tracker only if the tracker is already set, so
     * setChatListViewPresenter must be called first for the tracker to get it here.
     */
    public void setUiController(ChatListItemListener chatAction) {
        this.chatAction = chatAction;
        if (chatListViewPresenter != null)
            chatListViewPresenter.setAdapter(chatAction);
    }

    public void setChatListViewPresenter(ChatScrollTracker presenter) {
        this.chatListViewPresenter = presenter;
    }

    public void setFastBackwardPresenter(FastLocateBackwardPresenter fastBackwardPresenter) {
        this.fastBackwardPresenter = fastBackwardPresenter;
    }

}
