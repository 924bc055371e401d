/*
 * A pull-to-refresh list of voice-command conversation rows. It counts the rows still below the
 * visible area and notifies an optional ChatUiController when that unread count becomes positive
 * or is cleared, and when the list is pressed. Callers store an adapter with setListAdapter and
 * call setAddView after adding data, to refresh the rows and move to the end.
 */
package com.baidu.hi.voicecontrol.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voicecontrol.adapter.VoiceChatAdapter;
import com.baidu.hi.widget.PullRefreshListView;

/**
 * 语音指令会话的列表
 */
public class VoiceChatListView extends PullRefreshListView {

    private VoiceChatAdapter listAdapter = null;

    private ChatUiController uiController;

    // 用户正在浏览消息（没有滑动到底部时间）时，为用户显示，当前还有多少条未读消息
    private int unreadCount = 0;

    public VoiceChatListView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 2);
        initView(context);
        initParam(context);
        initHandler();

        // isInEditMode is true only in layout preview tools, so listener setup is skipped there.
        if (!isInEditMode()) {
            // 数据相关初始化
            initListener(context);
        }
    }

    /**
     * @return the listAdapter
     */
    public VoiceChatAdapter getListAdapter() {
        return listAdapter;
    }

    /**
     * Only records the reference; setAddView and getListAdapter read it from here.
     */
    public void setListAdapter(final VoiceChatAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView(final Context context) {
        // This runs from the constructor before any setListAdapter call can happen, so it passes
        // the field's initial null.
        setAdapter(listAdapter);
    }

    @Override
    protected void initParam(final Context context) {
    }

    @Override
    protected void initListener(final Context context) {
    }

    @Override
    protected void initHandler() {
    }

    public void setAddView(ChatInfo chatInfo) {
        listAdapter.notifyDataSetChanged();
        // Passes the item count, which is one past the last index, so the newest row is brought
        // into view.
        setSelection(listAdapter.getCount());
    }

    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, boolean completely) {
        // 当屏幕滑到底部未读信息隐藏，且还原创见新消息numberTip
        if (completely) {
            // For example, with 20 rows, first visible 15 and 5 visible, the remainder is 0, so
            // the count is reset and the controller is told it was cleared.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) { // 表示已经到达底部
                if ((totalItemCount - firstVisibleItem - visibleItemCount) == 0) {
                    unreadCount = 0;
                    if (null != uiController) {
                        uiController.onUnreadCleared();
                    }
                }
            } else if ((totalItemCount - firstVisibleItem) <= (unreadCount + visibleItemCount)) {
                unreadCount = totalItemCount - firstVisibleItem - visibleItemCount;
                LogUtil.d("ChatListView", "ChatMsgOpt::onScroll mMsgUnreadNums: " + unreadCount);
                if (null != uiController) {
                    if (unreadCount <= 0) {
                        uiController.onUnreadCleared();
                    } else {
                        uiController.onUnreadPresent();
                    }
                }
            }
        }
    }

    @Override
    public void onListScrollState(AbsListView view, int scrollState, boolean completely) {
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // Only the initial press notifies the controller; every event still goes to super so
            // scrolling and pull-to-refresh keep working.
            case MotionEvent.ACTION_DOWN:
                if (null != uiController) {
                    uiController.onChatClick();
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public ChatUiController getUiController() {
        return uiController;
    }

    public void setUiController(ChatUiController uiController) {
        this.uiController = uiController;
    }

    public interface ChatUiController {
        //用户之前在在滑动聊天记录，当前又滑会底部了,都被清除了
        void onUnreadCleared();

        //新增了消息开关的展现
        void onUnreadPresent();

        //会话列表被点击了
        void onChatClick();
    }
}
