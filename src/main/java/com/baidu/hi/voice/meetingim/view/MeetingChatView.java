/*
 * Shows meeting messages as a short-lived overlay during a voice session: each incoming message is
 * added to a list and removed 5 seconds later. All constructors chain to the four-argument one,
 * which inflates the layout and sets up the adapter. init registers this view with
 * MeetingChatManager, and release unregisters it and cancels pending removals, so each init needs
 * a matching release.
 */
package com.baidu.hi.voice.meetingim.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.voice.meetingim.adapter.MeetingChatViewAdapter;

import app.chat.ChatMessage;
import app.messaging.ThreadDispatcher;
import chat.event.ChatListener;
import chat.event.ChatNotifier;
import app.meeting.MeetingChatManager;

/**
 * 语音会话过程中打开会议聊天界面，消息实时写屏View.
 */
public class MeetingChatView extends FrameLayout implements ChatListener {

    /**
     * 消息列表适配器
     */
    public MeetingChatViewAdapter adapter;

    /**
     * 构造函数.
     */
    public MeetingChatView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 构造函数.
     */
    public MeetingChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数.
     */
    public MeetingChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 构造函数.
     */
    public MeetingChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView(context);
    }

    /**
     * 初始化RecyclerView
     */
    public final void initRecyclerView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.layout_meeting_chat_view, this);
        RecyclerView recyclerView = rootView.findViewById(R.id.chat_list);
        // Reverse layout draws item 0 at the bottom of the list.
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, true);
        recyclerView.setLayoutManager(manager);
        adapter = new MeetingChatViewAdapter();
        recyclerView.setAdapter(adapter);
        // 去掉增删动画
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // Add and remove durations of 0 make messages appear and vanish without animation.
            itemAnimator.setAddDuration(0);
            itemAnimator.setRemoveDuration(0);
        }
    }

    /**
     * 初始化，开启会议im监听
     */
    public void init() {
        MeetingChatManager.getInstance().addListener(this);
    }

    /**
     * 接收到会议消息
     *
     * @param chatMessage 会议消息
     */
    @Override
    public void onMessageNotify(@NonNull ChatMessage chatMessage) {
        if (adapter == null) {
            return;
        }
        // Each message gets its own removal task 5000 ms later on the main thread. The task is
        // posted with what-code 83, the same code release cancels.
        adapter.addMsg(chatMessage);
        // 此消息5秒后自动移除
        ThreadDispatcher.getInstance().postMainDelayedWhat(() -> removeMessage(chatMessage),
                83, 5000L);
    }

    /**
     * 移除消息
     *
     * @param chatMessage 消息
     */
    private void removeMessage(ChatMessage chatMessage) {
        adapter.removeMsg(chatMessage);
    }

    @Override
    public void onChatPopSwitchStatusChanged(boolean chatPopWindwoUIShow) {
        // The overlay is shown or hidden to match the chat popup switch state.
        setVisibility(chatPopWindwoUIShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChatEvent() {
        // The chat event is forwarded to ChatNotifier with this view as the source.
        ChatNotifier.notifyChatEvent(this);
    }

    @Override
    public void onNewMsgRedDotTipsShow(boolean showRedTips) {
        ChatNotifier.notifyNewMsgRedDot(this, showRedTips);
    }

    /**
     * 注销会议im监听，并取消待移除的消息
     */
    public void release() {
        MeetingChatManager.getInstance().removeListener(this);
        // Cancelling code-83 messages drops every pending removal, so none runs against the view
        // after release.
        ThreadDispatcher.getInstance().cancelMainMessages(83);
    }
}
