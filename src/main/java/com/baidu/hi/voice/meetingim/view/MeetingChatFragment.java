/*
 * Runs the meeting chat panel during a call: it lists the call's messages in a RecyclerView, takes
 * typed text and emoticons, and hands sent text to the ChatListPresenter. initView looks up the
 * views, initParams builds the layout manager, adapter and scroll listener on the RecyclerView,
 * and initListener wires click, text, scroll, refresh, long-press and emoticon callbacks; each
 * step reads fields the previous one set, so they must run in that order. The soft keyboard and
 * the emoticon grid share the space under the input box, and KeyboardUtil and InputKeyboardHelper
 * callbacks switch between them, sizing the grid and swapping the toggle icon. Two fields carry
 * state across calls: selectedMsg is the message highlighted under the long-press popup, and
 * lastReadMsg is the farthest read message used to count unread ones.
 */
package com.baidu.hi.voice.meetingim.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.PopWindowParams;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.meetingim.adapter.MeetingChatAdapter;
import com.baidu.hi.voice.meetingim.listener.MeetChatRecyclerViewScrollListener;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.BaseSlidingUpFragment;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.baidu.hi.voice.widget.SwipeRefreshHeaderLayout;
import com.baidu.hi.voice.widget.SwipeToLoadLayout;

import app.chat.ChatMessage;
import app.chat.MenuItem;
import app.messaging.ItemActionListener;
import app.messaging.VoipFacade;
import app.store.EmotionTable;
import app.store.ExpressionLogic;
import app.store.ExpressionParser;
import keyboard.InputKeyboardHelper;
import keyboard.KeyboardUtil;
import keyboard.KeyboardHeightListener;
import app.meeting.MeetingChatManager;

import java.util.ArrayList;
import java.util.List;

import presenter.ChatListPresenter;

/**
 * 语音视频会议聊天对话框.
 */
public class MeetingChatFragment extends BaseSlidingUpFragment<ChatListPresenter, ChatListPresenter.ChatListView2>
        implements ChatListPresenter.ChatListView2 {
    public static final String TAG = "MeetingChatFragment";
    /**
     * 消息长度限制
     */
    public static final int MAX_MSG_LENGTH = 3000;
    /**
     * 表情输入切换键盘常量
     */
    public static final int PANEL_EXPRESS = 0;
    /**
     * 键盘输入切换表情常量
     */
    public static final int PANEL_KEYBOARD = 1;

    /**
     * 发送按钮
     */
    public View sendButton;
    /**
     * 关闭按钮
     */
    public View closeButton;
    /**
     * 回到底部按钮
     */
    public View gotoLastButton;
    /**
     * 未读消息条数
     */
    public TextView unreadCountText;
    /**
     * 消息输入框
     */
    public EditText inputEdit;
    /**
     * 消息列表RecyclerView
     */
    public RecyclerView recyclerView;
    /**
     * 下拉刷新布局
     */
    public SwipeToLoadLayout swipeRefreshLayout;
    /**
     * 消息输入框表情切换键盘图标
     */
    public ImageView inputTypeImage;
    /**
     * 表情面板
     */
    public MeetingChatExpressGrid expressGrid;
    /**
     * 消息列表RecyclerView的Layout Manager
     */
    public LinearLayoutManager layoutManager;
    /**
     * 消息列表RecyclerView的适配器
     */
    public MeetingChatAdapter adapter;
    /**
     * 消息列表RecyclerView的滑动事件监听器
     */
    public MeetChatRecyclerViewScrollListener scrollListener;
    /**
     * 菜单列表
     * 语音通话中，只提供复制菜单
     */
    public final List<MenuItem> menuItems = new ArrayList<>();
    /**
     * 上次计算未读数时的已读消息
     */
    public ChatMessage lastReadMsg;

    /**
     * 初始化时添加复制菜单
     */
    {
        // This copy item is the only menu entry, so the long-press popup has one row and
        // onMenuItemClick finds it by position.
        menuItems.add(MenuItem.createCopyItem());
    }

    /**
     * 界面与逻辑交互接口
     *
     * @return ui
     */
    @Override
    public ChatListPresenter.ChatListView2 getUi() {
        // The fragment implements ChatListView2 itself, so the presenter talks back to this same
        // object.
        return this;
    }

    /**
     * 创建presenter
     *
     * @return ChatListPresenter
     */
    @Override
    public ChatListPresenter createPresenter() {
        return new ChatListPresenter();
    }

    /**
     * 获取Layout资源文件ID
     *
     * @return layout id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_meeting_chat;
    }

    /**
     * 获取contentId
     *
     * @return view id
     */
    @Override
    public int getSlidingUpPanelResId() {
        return R.id.meeting_chat_panel;
    }

    /**
     * 初始化UI依赖参数
     */
    @Override
    public void initParams() {
        // If the fragment has no context, nothing is built and adapter, layoutManager and
        // scrollListener stay null.
        Context context = getContext();
        if (context == null) {
            return;
        }
        layoutManager = new LinearLayoutManager(context);
        adapter = new MeetingChatAdapter(context);
        // recyclerView was found by initView, so initView must run before this method.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Each time the listener moves its last-read position, the unread badge and the
        // go-to-bottom button are recomputed.
        scrollListener = new MeetChatRecyclerViewScrollListener() {
            @Override
            public void lastReadPosChanged() {
                updateUnreadTips();
            }
        };
    }

    /**
     * 获取布局内的各个控件
     *
     * @param rootView 根View
     */
    @Override
    public void initView(@NonNull View rootView) {
        // Only looks up the views; every later setup step and callback reads these fields.
        sendButton = rootView.findViewById(R.id.btn_meeting_chat_send);
        closeButton = rootView.findViewById(R.id.img_meeting_chat_close);
        gotoLastButton = rootView.findViewById(R.id.meeting_chat_goto_last);
        unreadCountText = rootView.findViewById(R.id.tv_meeting_chat_unread_count);
        inputEdit = rootView.findViewById(R.id.et_meeting_chat_input);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.meeting_chat_recyclerview);
        inputTypeImage = rootView.findViewById(R.id.img_meeting_chat_input_type);
        expressGrid = rootView.findViewById(R.id.meeting_chat_input_express_grid);
    }

    /**
     * 初始化监听器
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener() {
        closeButton.setOnClickListener(this::onCloseClick);
        // The touch handler hides the keyboard and the menu on finger down but never consumes the
        // event.
        recyclerView.setOnTouchListener(this::onRecyclerTouch);
        // Needs expressGrid, inputEdit and inputTypeImage from initView, because the panel
        // switcher attaches to them.
        registerKeyboardListener();
        sendButton.setOnClickListener(this::onSendClick);
        gotoLastButton.setOnClickListener(this::onGotoLastClick);
        inputEdit.setOnClickListener(this::onInputClick);
        inputEdit.setOnEditorActionListener(this::onEditorAction);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims over-long text in place. For example, pasting into a field that reaches
                // 3005 characters shows a toast and deletes characters 3000 to 3004. The delete
                // fires this watcher again, but the length is then 3000, so it does not loop.
                if (s != null && s.length() > MAX_MSG_LENGTH) {
                    Utils.postToastResShort(R.string.live_msg_oversize);
                    s.delete(MAX_MSG_LENGTH, s.length());
                }
                // Runs after every edit, including the clear in sendMessage, so the send button
                // colour follows whether the box is empty.
                updateSendButtonColor();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        // A pull-down asks the presenter for older history; loadMoreFinished later stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(this::loadMoreHistory);
        adapter.setItemClickListener(new ItemActionListener<ChatMessage>() {
            @Override
            public void onItemBind(@NonNull ChatMessage data) {
                // Binding a message row needs no action here.
            }

            @Override
            public void onItemClick(@NonNull ChatMessage data) {
                closeLongClickMenuPopWind();
            }

            @Override
            public void onItemLongClick(int position, @NonNull View itemView, @NonNull ChatMessage data) {
                // A long press on the message that is already selected is ignored, so its popup is
                // not rebuilt.
                if (data == selectedMsg) {
                    return;
                }
                // The new message is highlighted first. closeLongClickMenuPopWind then clears the
                // previous selectedMsg, which has not been replaced yet. Only after that is
                // selectedMsg set to the new message; reversing these steps would unhighlight the
                // new message instead.
                data.setSelected(true);
                adapter.updateItemStyle(data);
                closeLongClickMenuPopWind();
                selectedMsg = data;
                showLongClickMenu(itemView, data);
            }
        });
        expressGrid.setPanelOperationListener(new MeetingChatExpressGrid.PanelOperationListener() {
            @Override
            public void onExpressSelected(ExpressContent express) {
                insertExpression(express);
            }

            @Override
            public void onPanelClosed() {
                // When the grid reports a panel-closed action, one delete key press is sent to the
                // input box through onBackspace.
                onBackspace();
            }
        });
    }

    /**
     * 关闭按钮事件
     */
    private void onCloseClick(View view) {
        closeWithAnim();
    }

    /**
     * 监听recycler view滑动事件，处理点击事件
     *
     * @param view  recycler view
     * @param event 点击事件
     * @return 是否消费事件
     */
    private boolean onRecyclerTouch(View view, MotionEvent event) {
        // On finger down the keyboard, emoticon grid and popup are dismissed. Both paths return
        // false, so the list still scrolls and its rows still get clicks.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard(rootView);
            closeLongClickMenuPopWind();
            return false;
        }
        return false;
    }

    /**
     * 发送消息按钮点击事件
     */
    private void onSendClick(View view) {
        sendMessage();
    }

    /**
     * 回到底部按钮点击事件
     */
    private void onGotoLastClick(View view) {
        closeLongClickMenuPopWind();
        // Scrolls to the last row only when the list is not empty; with 0 items the target would
        // be -1.
        if (adapter.getItemCount() - 1 >= 0) {
            scrollListener.scrollToPosition(layoutManager, adapter.getItemCount() - 1);
        }
    }

    /**
     * RecyclerView下拉刷新触发
     */
    private void loadMoreHistory() {
        getPresenter().registerLoadMoreCallback();
    }

    /**
     * 加载更多历史消息完成
     *
     * @param result 结果
     */
    @Override
    public void loadMoreFinished(int result) {
        // The load result goes to the header only when it is a SwipeRefreshHeaderLayout. The
        // spinner is stopped in every case.
        if (swipeRefreshLayout.getRefreshHeaderView() instanceof SwipeRefreshHeaderLayout) {
            ((SwipeRefreshHeaderLayout) swipeRefreshLayout.getRefreshHeaderView()).loadResult = result;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 消息草稿点击事件
     */
    private void onInputClick(View view) {
        // In landscape, tapping the box removes the emoticon grid and shows the emoticon icon
        // again, leaving the space to the keyboard.
        if (isLandscape()) {
            expressGrid.setVisibility(View.GONE);
            setExpressIcon(PANEL_EXPRESS);
        }
    }

    /**
     * 发送按钮和回车发送消息事件
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Sends on the IME send or done action, or on a hardware Enter key-down; returning true
        // marks the action handled. An Enter key-up or any other action returns false.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null
                && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                && KeyEvent.ACTION_DOWN == event.getAction())
        ) {
            sendMessage();
            return true;
        }
        return false;
    }

    /**
     * 获取消息草稿，发送消息
     */
    public final void sendMessage() {
        // The text is trimmed, so input of only spaces counts as empty and gets an error toast
        // instead of being sent.
        String msg = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            Utils.showErrorToastRes(R.string.receipt_no_empty_msg);
            return;
        }
        // The trimmed text goes to the presenter's readSession.
        getPresenter().readSession(msg);
        // Reuses the go-to-bottom click handler, which closes the popup and scrolls to the last
        // row.
        gotoLastButton.performClick();
        // Clearing the box fires the TextWatcher, which greys the send button.
        inputEdit.setText("");
        if (isLandscape()) {
            hideKeyboard(rootView);
        }
    }

    /**
     * 关闭会议聊天对话框
     */
    @Override
    public void closeFragment() {
        // Tears down in order: keyboard, popup, then the unread count, and finally asks the host,
        // cast to VideoActivity, to close this panel.
        hideKeyboard(rootView);
        closeLongClickMenuPopWind();
        getPresenter().clearUnread();
        if (getActivity() != null) {
            ((VideoActivity) getActivity()).openOrCloseMeetingChatFragment(false);
        }
    }

    /**
     * 更新发送按钮颜色
     */
    public void updateSendButtonColor() {
        if (sendButton instanceof TextView) {
            // The colour is L_11 when the box holds any character and L_5 when it is empty;
            // nothing changes if sendButton is not a TextView.
            boolean clickable = inputEdit.getText() != null && inputEdit.getText().length() > 0;
            ((TextView) sendButton).setTextColor(
                    clickable ? getResources().getColor(R.color.L_11, null)
                            : getResources().getColor(R.color.L_5, null));
        }
    }

    /**
     * 隐藏表情面板并清除输入框焦点
     *
     * @param container 根View
     */
    public final void hideKeyboard(View container) {
        // Any exception raised while hiding is logged and not rethrown, so lifecycle callbacks
        // that call this do not fail.
        try {
            InputKeyboardHelper.hidePanel(expressGrid);
            //强制隐藏键盘
            KeyboardUtil.hideKeyboard(inputEdit);
            //收起键盘后输入框聚焦消失
            inputEdit.clearFocus();
            setExpressIcon(MeetingChatFragment.PANEL_EXPRESS);
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "Hide Keyboard error", e);
        }
    }

    /**
     * 注册键盘高度变化监听器
     */
    public final void registerKeyboardListener() {
        // Without an activity, neither the keyboard-height listener nor the keyboard/emoticon
        // switcher is attached.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        KeyboardUtil.attach(activity, new KeyboardHeightListener() {
            @Override
            public void onKeyboardShowing(boolean showing) {
                VoipFacade.logCallInfo(TAG, "onKeyboardShowing, showing = " + showing);
                // When the keyboard opens, the grid is hidden or resized, the last visible message
                // is scrolled back into view, and the toggle shows the emoticon icon.
                final boolean showingTemp = showing;
                updateExpressVisibility(showingTemp);
                if (showingTemp) {
                    scrollToLastVisible();
                    setExpressIcon(MeetingChatFragment.PANEL_EXPRESS);
                }
            }

            @Override
            public void refreshHeight(int panelHeight) {
                // Landscape uses the fixed px_330 grid height, so keyboard height changes are
                // ignored there.
                if (isLandscape()) {
                    return;
                }
                VoipFacade.logCallInfo(TAG, "refreshHeight::panelHeight = " + panelHeight);
                updatePanelHeight();
            }

            @Override
            public int getHeight() {
                // Always reports 0 to KeyboardUtil.
                return 0;
            }
        });
        // 键盘和表情切换
        InputKeyboardHelper.attach(expressGrid, inputEdit, this::switchToPanel,
                new InputKeyboardHelper.ExpressionPanelHelper(
                        expressGrid, inputTypeImage,
                        PANEL_KEYBOARD));
    }

    /**
     * 是否横屏
     *
     * @return 是否横屏
     */
    public boolean isLandscape() {
        // A detached fragment is treated as portrait.
        Context context = getContext();
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * UI状态切换，表情/键盘面板
     *
     * @param isKeyboardShowing 键盘是否显示
     * @param requestPanel      当前面板
     */
    private void switchToPanel(final boolean isKeyboardShowing,
                               final int requestPanel) {
        // Called by InputKeyboardHelper. On true, the grid is sized and the toggle shows the
        // keyboard icon. On false, the emoticon icon returns and the grid is hidden: GONE in
        // landscape, INVISIBLE in portrait so its space is kept.
        if (isKeyboardShowing) {
            // 操作完成后设置键盘图标显示
            VoipFacade.logCallNotice(TAG, "switchToPanel to show express true");
            updatePanelHeight();
            scrollToLastVisible();
            setExpressIcon(MeetingChatFragment.PANEL_KEYBOARD);
        } else {
            VoipFacade.logCallNotice(TAG, "switchToPanel show express false");
            setExpressIcon(MeetingChatFragment.PANEL_EXPRESS);
            expressGrid.setVisibility(isLandscape() ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * 设置表情面板高度
     */
    public void updatePanelHeight() {
        // Does nothing when detached, because the keyboard height is read from the activity.
        if (getActivity() == null) {
            return;
        }
        if (isLandscape()) {
            // 横屏默认高度
            int defaultHeight = getResources().getDimensionPixelSize(R.dimen.px_330);
            expressGrid.setPanelHeight(defaultHeight);
        } else {
            // In portrait the grid takes the measured keyboard height, so it fills the same space
            // the keyboard used.
            int keyBoardHeight = KeyboardUtil.getKeyboardHeight(getActivity());
            expressGrid.setPanelHeight(keyBoardHeight);
        }
    }

    /**
     * 更新表情面板可见性， 横屏直接隐藏panel， 竖屏隐藏面板但保留占位高度
     *
     * @param keyboardShown 键盘是否显示
     */
    public void updateExpressVisibility(boolean keyboardShown) {
        // Cases traced. Keyboard shown in landscape: the grid becomes GONE. Keyboard shown in
        // portrait with the grid GONE or VISIBLE: it becomes INVISIBLE and is resized to keep the
        // space. Keyboard hidden with the grid INVISIBLE: it becomes GONE. Keyboard hidden with
        // the grid VISIBLE: it stays open.
        if (keyboardShown && isLandscape()) {
            expressGrid.setVisibility(View.GONE);
            return;
        }
        if (keyboardShown && (expressGrid.getVisibility() == View.GONE || expressGrid.getVisibility() == View.VISIBLE)) {
            expressGrid.setVisibility(View.INVISIBLE);
            updatePanelHeight();
        }
        if (!keyboardShown && expressGrid.getVisibility() == View.INVISIBLE) {
            expressGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 退格键
     */
    public void onBackspace() {
        // With an empty box nothing happens. Otherwise a DEL key-down is fed to the EditText,
        // which deletes as the delete key would.
        String msg = inputEdit.getText().toString();
        if (msg.length() == 0) {
            return;
        }
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    /**
     * 向输入框中插入表情字符串
     */
    public void insertExpression(@NonNull ExpressContent expressContent) {
        // Uses the emoticon's own translation first; only when that is empty is the code looked up
        // by expId.
        String content = expressContent.expressTranslation;
        if (TextUtils.isEmpty(content)) {
            // 没有表情翻译时，按表情ID查找翻译
            List<String> nameList = ExpressionLogic.EMOTION_IDS;
            // The loaded EMOTION_IDS list is used when it is non-empty, otherwise the built-in
            // EmotionTable.NORMAL ids. The found index selects the code from EMOTION_CODES or
            // NORMAL.tags, chosen the same way. An unknown id leaves content empty.
            int index = nameList.size() > 0 ?
                    nameList.indexOf(expressContent.expId)
                    : EmotionTable.NORMAL.ids.indexOf(expressContent.expId);
            if (index != -1) {
                List<String> nameTranslation = ExpressionLogic.EMOTION_CODES;
                content = nameTranslation.size() > 0 ?
                        nameTranslation.get(index)
                        : EmotionTable.NORMAL.tags.get(index);
            }
        }
        if (TextUtils.isEmpty(content)) {
            VoipFacade.logCallNotice(TAG, "Express content is empty, expId = " + expressContent.expId);
            return;
        }
        // Checks before inserting so no partial code lands. For example, 2995 characters plus a
        // 6-character code makes 3001, which is over 3000, so a toast is shown and nothing is
        // inserted.
        if (inputEdit.getText().toString().length() + content.length() > MAX_MSG_LENGTH) {
            Utils.postToastResShort(R.string.live_msg_oversize);
            return;
        }
        // Inserts at the cursor. A cursor of -1 or one at the end of the text falls through to
        // append, which ends the same way at the end.
        int index = inputEdit.getSelectionStart();
        Editable edit = inputEdit.getEditableText();
        // The spans are sized to the input's line height so emoticons match the text.
        CharSequence charSequence = ExpressionParser.getInstance().buildEmojiSpans(content, inputEdit.getLineHeight());
        if (index >= 0 && index < inputEdit.length()) {
            edit.insert(index, charSequence);
        } else {
            inputEdit.append(charSequence);
        }
        // 保存最近使用表情
        MeetingChatManager.getInstance().saveRecentExpress(expressContent);
    }

    /**
     * 更新Fragment各个控件
     */
    @Override
    public void updateData() {
        // With no active call, nothing is refreshed.
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // 是否在底部
        boolean atBottom = adapter.getItemCount() - 1 == layoutManager.findLastVisibleItemPosition();
        // atBottom is read before the update because the item count changes. For example, 10 rows
        // with row 9 visible counts as at the bottom, so after an update to 12 rows the list
        // scrolls to row 11. Otherwise only the unread badge is updated.
        adapter.updateData(call.signaling.getMessages());
        if (atBottom) {
            // 滚动到最新的消息
            scrollListener.scrollToPosition(layoutManager, adapter.getItemCount() - 1);
            closeLongClickMenuPopWind();
        } else {
            updateUnreadTips();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to shown reloads the list and clears the unread count.
        if (hidden) {
            return;
        }
        resetRecyclerView();
        getPresenter().clearUnread();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the list is reloaded and scrolled to the newest message.
        resetRecyclerView();
        // 重置未读消息数
        getPresenter().clearUnread();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is closed on pause so it does not outlive the visible fragment.
        closeLongClickMenuPopWind();
    }

    /**
     * 展开时回到最底部
     */
    public void resetRecyclerView() {
        // Reloads, then jumps without animation to the last row. With one row or none, no scroll
        // is needed.
        getPresenter().reloadMessages();
        if (adapter.getItemCount() - 1 > 0) {
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }
        gotoLastButton.setVisibility(View.GONE);
    }

    /**
     * 更新未读消息提示
     */
    public void updateUnreadTips() {
        // The scroll listener supplies the last read position. If either row is missing, such as
        // in an empty list, the badge is left as it is.
        ChatMessage lastMsg = adapter.getItemInPosition(adapter.getItemCount() - 1);
        ChatMessage readMsg = adapter.getItemInPosition(scrollListener.lastPosHasRead);
        if (lastMsg == null || readMsg == null) {
            return;
        }
        // 已读位置比上次更早时不更新
        if (lastReadMsg != null && readMsg.getMessageId() < lastReadMsg.getMessageId()) {
            return;
        }
        // lastReadMsg only moves forward, so scrolling back up never raises the unread count.
        lastReadMsg = readMsg;
        // The count is a difference of message ids, not of rows. For example, a last id of 120 and
        // a read id of 117 shows 3 with the go-to-bottom button.
        long unread = lastMsg.getMessageId() - readMsg.getMessageId();
        if (unread > 0) {
            gotoLastButton.setVisibility(View.VISIBLE);
            unreadCountText.setText(getString(R.string.meeting_chat_unread_tips, unread));
        } else {
            gotoLastButton.setVisibility(View.GONE);
        }
    }

    /**
     * 滚动到最后可见的位置
     */
    public void scrollToLastVisible() {
        // Re-scrolls to the row that was last visible before the keyboard or grid shrank the list,
        // so it stays on screen.
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (lastVisible < adapter.getItemCount()) {
            scrollListener.scrollToPosition(layoutManager, lastVisible);
        }
    }

    @Override
    public void panelIsDragging() {
        super.panelIsDragging();
        // Dragging the sliding panel closes any open popup.
        closeLongClickMenuPopWind();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change such as rotation, the keyboard and grid are dismissed,
        // since the grid height depends on orientation.
        hideKeyboard(rootView);
    }

    /**
     * 长按消息展示弹窗.
     */
    public void showLongClickMenu(@NonNull View contentView, @NonNull ChatMessage chatMessage) {
        Context context = getContext();
        // No popup is shown without a context or without menu items.
        if (context == null || menuItems.size() == 0) {
            return;
        }
        // The titles and icons are copied into parallel arrays, so a popup position maps straight
        // back to menuItems.
        String[] menuItemsArr = new String[menuItems.size()];
        Integer[] menuIconsArr = new Integer[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            menuItemsArr[i] = menuItems.get(i).title;
            menuIconsArr[i] = menuItems.get(i).icon;
        }
        PopWindowParams params = new PopWindowParams(contentView, 1, context);
        params.titles = menuItemsArr;
        params.icons = menuIconsArr;
        params.fillColor = getResources().getColor(R.color.D_5, null);
        // The listener keeps the context and the pressed message for onMenuItemClick.
        params.itemClickListener = (parent, v, position, id) -> onMenuItemClick(context, chatMessage, parent, v, position, id);
        PopWindowLogic.getInstance().showSelectableMenu(contentView, recyclerView, params);
    }

    /**
     * 当前长按选中的消息
     */
    public ChatMessage selectedMsg = null;

    /**
     * 关闭长按菜单
     */
    @SuppressLint("NotifyDataSetChanged")
    public void closeLongClickMenuPopWind() {
        // The current popup is always dismissed. The highlight is cleared only when a message is
        // selected and the adapter exists, which it may not before initParams.
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
        if (selectedMsg == null || adapter == null) {
            return;
        }
        selectedMsg.setSelected(false);
        adapter.updateItemStyle(selectedMsg);
        selectedMsg = null;
    }

    /**
     * 长按菜单点击事件
     */
    private void onMenuItemClick(Context context,
                                 ChatMessage chatMessage,
                                 AdapterView<?> parent,
                                 View view,
                                 int position,
                                 long id) {
        closeLongClickMenuPopWind();
        // The popup position indexes menuItems directly, matching the array order built in
        // showLongClickMenu.
        MenuItem menuItem = menuItems.get(position);
        if (menuItem == null) {
            return;
        }
        switch (menuItem.id) {
            // Id 0 copies the pressed message's text; any other id does nothing.
            case 0:
                CommonUtil.copyText(context,
                        chatMessage.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 切换表情面板的图标
     *
     * @param panel 面板：键盘面板、表情面板
     */
    public void setExpressIcon(int panel) {
        // PANEL_EXPRESS shows the emoticon icon; any other value shows the keyboard icon.
        inputTypeImage.setImageResource(panel == PANEL_EXPRESS ? R.drawable.icon_meeting_im_express
                        : R.drawable.icon_meeting_im_keyboard);
    }
}
