package com.baidu.hi.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cardbean.CardItem;
import chatfragment.ChatFragmentBase;
import chatfragment.ChatFragmentHost;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.bean.event.PopupImageEvent;
import com.baidu.hi.beep.event.EmailRefreshEvent;
import com.baidu.hi.common.chainfinger.AddChatFragmentEvent;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.syribex.engine.widget.dcview.FlutterKeyboardCallback;
import com.baidu.hi.syribex.engine.widget.dcview.IDCContactSelectListener;
import com.baidu.hi.syribex.engine.widget.dcview.IDCTimeSelectListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.WorkState;
import com.baidu.hi.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.labelmsgs.view.TopMsgBanner;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.presenter.BotCommandPresenter;
import com.baidu.hi.presenter.ExpressionPresenter;
import com.baidu.hi.presenter.OperationPresenter;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.ImageClipboardUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReceiptHintSpans;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomLinearLayout;
import com.squareup.otto.Subscribe;

import app.chat.messages.DraftPresenter;
import app.store.ExpressionLogic;
import app.cache2.GroupCardManager;
import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import keyboard.InputKeyboardHelper;
import keyboard.PanelKeyboardHelper;
import app.receipt.Log2;
import app.chat.overlay.AudioModeController;
import app.chat.overlay.AudioModeView;
import app.chat.overlay.BatchRegionListener;
import app.chat.overlay.ImagePopupDelegate;
import app.chat.overlay.ImageSaveCallback;
import ae.VerificationListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class Chat extends BaseActivity
        implements ChatFragmentHost, View.OnClickListener, AudioMsgPresenter.AudioMsgView,
        GroupCardManager.CardLoadListener, MoveDetector.MoveListener, ProximitySensorManager.NearbyListener,
        MsgReceiveView,
        ViewPager.OnPageChangeListener,
        BatchRegionListener,
        VerificationListener,
        VoiceCallbacks.HeadsetPlugListener,
        VoiceCallbacks.BluetoothPlugListener,
        ChatView,
        CustomLinearLayout.ScrollListener, HeadsAdapter.ChatHeadItemListener, VoiceInputListener, LoadCallback,
        DraftPresenter.DraftView {

    /**
     * The bus can deliver this event on any thread. The work is re-posted through handler, so it
     * runs on that handler's looper and only after the message it is currently handling.
     */
    @Subscribe
    public void addChatFragmentEntity(final AddChatFragmentEvent event) {
        handler.post(() -> doAddChatFragmentEntity(event));
    }

    /**
     * Holds the activity weakly so that queued messages do not keep a finished Chat in memory. A
     * message that arrives after the activity has been collected is dropped.
     */
    public static class ChatHandler extends Handler {
        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat chat) {
            chatRef = new WeakReference<>(chat);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Chat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            chat.handleChatMessage(msg);
        }

    }

    /**
     * Uses the same weak reference rule as ChatHandler. Link-card messages are ignored once the
     * activity is gone.
     */
    public static class LinkCardHandler extends Handler {
        public final WeakReference<Chat> chatRef;

        public LinkCardHandler(Chat chat) {
            chatRef = new WeakReference<>(chat);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Chat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            super.handleMessage(msg);
            chat.handleLinkCardMessage(msg);
        }
    }

    /**
     * 后台读取表情数量，完成后初始化表情适配器
     */
    public static class ExpressionLoadTask extends AsyncTask<String, Integer, Integer> {
        public final WeakReference<Chat> chatRef;
        public final boolean reload;
        public final boolean refreshAdapter;

        public ExpressionLoadTask(Chat chat, boolean reload, boolean refreshAdapter) {
            chatRef = new WeakReference<>(chat);
            this.reload = reload;
            this.refreshAdapter = refreshAdapter;
        }

        @Override
        public Integer doInBackground(String... params) {
            // The count is read before any clearing. The value returned is therefore the count
            // from before a reload, even if the reload changes the store.
            int count = ExpressionLogic.getInstance().getExpressionCount();
            if (reload) {
                ExpressionLogic.getInstance().clearExpressions();
                // With a count of zero nothing is loaded, so after a reload the store is left
                // empty.
                if (count > 0) {
                    ExpressionLogic.getInstance().loadExpressions();
                }
                // If the activity has already been collected, the sync is skipped but the count is
                // still returned.
                Chat chat = chatRef.get();
                if (chat != null) {
                    ExpressionLogic.getInstance().syncExpressions(chat);
                }
            }
            return count;
        }

        @Override
        public void onPostExecute(Integer count) {
            Chat chat = chatRef.get();
            if (chat != null) {
                chat.initExpressionAdapter(count, refreshAdapter);
            }
        }
    }

    private boolean dispatchAble = false;

    @NonNull
    @Override
    public AudioViewDelegate getAudioViewDelegate() {
        return audioViewDelegate;
    }

    @Override
    public void setDispatchAble(boolean dispatchAble) {
        this.dispatchAble = dispatchAble;
    }

    /**
     * 检测滑动事件
     */
    @Override
    public void checkFling(int direction) {
        // Only direction value 4 closes the screen. Every other value is ignored.
        if (direction == 4) {
            finish();
        }
    }

    /**
     * 录音界面
     */
    private final AudioModeController audioModeStub = new AudioModeView();

    public RelativeLayout editAndexpressionLayoutInner;

    /**
     * 是否从聊天搜索进来的
     */
    private boolean isFromChatSearch;

    public CheckBox mAudioKeyboard;

    public ChatEditText mChatEditContent;
    private TextView mChatTitleNickName;
    public ImageButton mRichTextEditor;
    public View mChatMenuContainer;

    public KPSwitchPanelLinearLayout mRootPanel;
    public ChatTabsListBanner chatTabsListBanner;

    public TopMsgBanner topMsgBanner;
    public ExpressionPresenter mExpressionPresenter;
    /**
     * These static fields outlive any single Chat instance. The focus view and time listener are
     * held weakly. The contact listener is held strongly until the setter is called with null.
     */
    public static WeakReference<FlutterKeyboardCallback> dcFocusViewWeakRef = null;
    @Nullable
    public static IDCContactSelectListener dcContactSelectListener = null;

    @Nullable
    public static WeakReference<IDCTimeSelectListener> dcTimeSelectListenerWeakRef = null;

    /**
     * 语音的回调
     */
    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);

    /**
     * 语音输入框
     **/
    private final IVoiceInputStubCallBack mVoiceInputStub = new VoiceInputStub();

    /**
     * Presenter for handling bot command input tip.
     */
    private final BotCommandPresenter botCommandPresenter = new BotCommandPresenter(this);

    public final DraftPresenter mDraftPresenter = new DraftPresenter(this);

    /**
     * This handler is created during field initialization and returned from initHandler. Its
     * messages go to handleChatMessage while the activity is still reachable.
     */
    public final Handler chatHandler = new ChatHandler(this);

    private final Handler handler;

    private OperationPresenter mOperationPresenter;

    /** 图片弹窗 **/
    private final ImageSaveCallback mPopupImageStub = new ImagePopupDelegate();

    public final MsgSenderPresenterImpl mMsgSenderPresenter = new MsgSenderPresenterImpl(this);

    @Override
    public Handler initHandler() {
        return chatHandler;
    }

    @Override
    public boolean hasVoiceResult() {
        return false;
    }

    @Override
    public boolean isCurrentChat(long gid, int chatType) {
        // Returns true only when both the id and the chat type match. The same id with another
        // type is a different conversation.
        return gid == getChatImid() && chatType == getChatType();
    }

    @Override
    public void onTempVoice(CharSequence content) {

    }

    @Override
    public void onVoiceStart() {

    }

    @Override
    public void onExist() {

    }

    @Override
    public void onResultVoice(CharSequence content) {
    }

    @MainThread
    @Override
    public void findDraftFromDB(long targetId, int chatType) {
        // Uses the editor's current line height, so mChatEditContent must already be bound when
        // this runs.
        mDraftPresenter.restoreDraftInBackground(targetId, chatType, mChatEditContent.getLineHeight());
    }

    @Override
    public void displayDraftContent(long targetId, int chatType) {
        mDraftPresenter.restoreDraftInBackground(targetId, chatType, mChatEditContent.getLineHeight());
    }

    public class ChatTextWatcher implements TextWatcher {
        public String targetText;
        public boolean hasPendingRestore = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * The draft and @ detection run before the paste check. This way the draft reflects the
         * raw edit even when a paste is later replaced.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //保存输入框草稿信息
            mDraftPresenter.onInputChanged(mChatEditContent.getText());
            //检测自己输入框中的@符号
            mDraftPresenter.onAtTyped(getChatImid(), getChatType(), s, start, before, count,
                    mChatEditContent.getSelectionStart());
            // 检测图片
            checkCopyImageOnTextChanged(s, start, before, count);
            // 表情搜索内容实时显示
            updateExpressionSearch(s, start, before, count);
            //判断是否展示 【富文本入口】
            updateRichTextEditorVisibility(mChatEditContent.getText());
        }

        /**
         * 检测图片
         */
        public final void checkCopyImageOnTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.d("Chat", "watchCopyImageOnTextChanged " + this);
            // Does nothing until the draft restore has finished, so restored text never triggers
            // an image send. It also skips edits that insert 10 characters or fewer. A paste of 11
            // characters is checked; one of 10 is not.
            if (!mDraftPresenter.isRestored() || count <= 10) {
                return;
            }
            // Only the newly inserted span is inspected, not the whole field. For example, start=4
            // and count=20 takes characters 4 to 23.
            String str = s.subSequence(start, start + count).toString();
            int type = ImageClipboardUtil.getInstance().checkImageStatus(str, count);
            // Types 1, 2 and 3 send the image with that type. They also remember only the text
            // before the insertion point for afterTextChanged to restore. Any other type leaves
            // the text and flags unchanged.
            switch (type) {
                case 1:
                    ImageClipboardUtil.getInstance().sendImage(isStrangeFriend(), str, 1);
                    hasPendingRestore = true;
                    targetText = s.subSequence(0, start).toString();
                    break;
                case 2:
                    ImageClipboardUtil.getInstance().sendImage(isStrangeFriend(), str, 2);
                    hasPendingRestore = true;
                    targetText = s.subSequence(0, start).toString();
                    break;
                case 3:
                    ImageClipboardUtil.getInstance().sendImage(isStrangeFriend(), str, 3);
                    hasPendingRestore = true;
                    targetText = s.subSequence(0, start).toString();
                    break;
            }
        }

        /**
         * 根据输入内容展示不同的文字
         */
        @Override
        public void afterTextChanged(Editable s) {
            // A null or empty Editable is handled the same way: length 0 and an empty link string.
            if (s != null && 0 < s.toString().length()) {
                initSendOrAudioButton(s.toString().length());
                //判断是否展示 【透传卡片】
                checkLinkToShowCard(s.toString());
            } else {
                initSendOrAudioButton(0);
                //判断是否展示 【透传卡片】
                checkLinkToShowCard("");
            }

            String target;
            // Takes the text up to the cursor. A null Editable or an out-of-range selection start
            // (for example -1) throws. In that case the whole text is used, or "" when s is null.
            try {
                target = s.toString().substring(0, mChatEditContent.getSelectionStart());
            } catch (Throwable e) {
                target = s != null ? s.toString() : "";
            }
            botCommandPresenter.updateCommands(getChatImid(), getChatType(), target, 2);

            // 图片已发送，输入框还原为粘贴前的文字
            if (hasPendingRestore && targetText != null) {
                // The flags are cleared before setText. setText fires the text callbacks again,
                // and the nested afterTextChanged must not restore a second time.
                String target2 = targetText;
                targetText = null;
                hasPendingRestore = false;

                mChatEditContent.setText(target2);
                Editable editable = mChatEditContent.getText();
                if (editable == null) return;
                int chatEditContentLength = editable.length();
                Log2.error("Chat", "RECEIPT::afterTextChanged chatEditContentLength->" + chatEditContentLength);
                Log2.error("Chat", "RECEIPT::afterTextChanged mStrTarget.length()->" + target2.length());
                //调整光标位置
                if (chatEditContentLength > target2.length()) {
                    mChatEditContent.setSelection(target2.length());
                }
            }
        }

        /**
         * 更新表情搜索信息
         */
        public final void updateExpressionSearch(CharSequence s, int start, int before, int count) {
            // The hint is checked only when fewer than 10 characters were just inserted and the
            // whole field holds 1 to 10 characters. For example, typing "smile" (5 characters) is
            // checked. A field of 11 characters, or a paste of 10 or more, closes the popup.
            if (count < 10 && s != null && s.length() > 0 && s.length() <= 10) {
                mExpressionPresenter.checkFaceHint(s.toString());
            } else {
                mExpressionPresenter.dismissFacePopWindow();
            }
        }

        /***
         * 展示 【图文消息】入口
         */
        public final void updateRichTextEditorVisibility(Editable s) {
            // 没有软键盘弹出的时候，不走了
            if (!mRootPanel.isKeyboardShowing()) {
                // The entry point is shown only while the soft keyboard is up, only if it is not
                // already visible, and only when there is no receipt span. Nothing here hides it
                // again.
                return;
            }

            // 已经是展示的状态
            if (mRichTextEditor.getVisibility() == View.VISIBLE) {
                return;
            }

            // 如果含有@信息，不展示【富文本入口】
            if (ReceiptHintSpans.containsReceiptSpan(s)) {
                return;
            }

            // 展示
            mRichTextEditor.setVisibility(View.VISIBLE);

            // 输入框移到入口左侧
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) editAndexpressionLayoutInner.getLayoutParams();
            rl.addRule(RelativeLayout.LEFT_OF, R.id.btn_rich_text_editor_entrance);
            rl.addRule(RelativeLayout.START_OF, R.id.btn_rich_text_editor_entrance);
            editAndexpressionLayoutInner.setLayoutParams(rl);
        }
    }


    /**
     * 发送消息
     */
    @Override
    public void sendTextMsg(@NonNull final String inputText) {
        // May be called from any thread. The actual send always runs on the UI thread.
        runOnUiThread(() -> doSendTextMsg(inputText));
    }

    /**
     * 设置为陌生人状态
     */
    @Override
    public void setStrangeFriendVisible() {
        mOperationPresenter.setStrangeFriendState(1);
    }

    @Override
    public void setVolume(float volume) {
        audioViewDelegate.addWaveAmplitude(volume);
    }

    /**
     * 从底层获取的语音鉴别的流水，更新到输入框内
     *
     * @param text --文字消息
     */
    @Override
    public void setAudioText(CharSequence text) {
        audioViewDelegate.setInputText(text);
    }

    private boolean isMoveing;

    @Override
    public void notifyMoveStatus(boolean move) {
        isMoveing = move;
    }

    /**
     * 发送失败消息
     */
    @Override
    public void sendFailMessage(ChatInformation chatInformation) {
        mMsgSenderPresenter.sendFailMessage(chatInformation);
    }

    /**
     * 名片加载完成后刷新列表
     *
     * @param params 名片内容
     */
    @Override
    public void onSuccess(List<CardItem> params) {
        // Card loading may finish off the UI thread, so the adapter refresh is posted to the UI
        // thread.
        runOnUiThreadNotifyAdapterChanged();
    }

    private void runOnUiThreadNotifyAdapterChanged() {
        runOnUiThread(() -> notifyAdapterChanged());
    }

    private void queryEveryChatConversation() {
        // The conversation query runs on the shared executor, keeping database work off the UI
        // thread.
        TaskExecutor.getExecutor().execute(() -> doQueryEveryChatConversation());
    }

    /**
     * 更新未读消息个数
     */
    private void queryChatConversationUnreadCount(int count) {
        // The unread count work runs on the executor. count is captured by the lambda as it was at
        // the time of the call.
        TaskExecutor.getExecutor().execute(() -> doQueryChatConversationUnreadCount(count));
    }

    private void updateGroupAppUnreadCount(ChatFragmentBase entity, long gid) {
        // gid and entity are captured at the time of the call. A later change to the current chat
        // does not affect this update.
        TaskExecutor.getExecutor().execute(() -> doUpdateGroupAppUnreadCount(gid, entity));
    }

    @Override
    public void loadFinish(int LoadCallBackId, Object data) {
        DataLoaderBridge.notifyLoadFinish(this, LoadCallBackId, data);
    }

    @Override
    public Object loadDataArray(int LoadCallBackId, Object[] args) {
        return DataLoaderBridge.loadData(this, LoadCallBackId, args);
    }

    @Override
    public Void loadDataCompat(int LoadCallBackId, Object... args) {
        return DataLoaderBridge.loadDataCompat(this, LoadCallBackId, args);
    }

    @Override
    public void onLoadResult(int LoadCallBackId, Void data) {
        DataLoaderBridge.dispatchLoadResult(this, LoadCallBackId, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public boolean isFromChatSearch() {
        return isFromChatSearch;
    }

    /**
     * 显示接收的IM信息
     *
     * @param list --消息结构体列表
     */
    @Override
    public void showAndReceiveChatInformationList(final List<ChatInformation> list) {
        handler.post(() -> doShowAndReceiveChatInformationList(list));
    }

    /**
     * 显示需要删除的消息
     *
     * @param list -- 需要删除的消息列表
     */
    @Override
    public void showAndReceiveNeedDeleteMsg(final List<ChatInformation> list) {
        handler.post(() -> doShowAndReceiveNeedDeleteMsg(list));
    }

    /**
     * 显示发送的IM信息
     *
     * @param list --发送的消息列表
     */
    @Override
    public void showAndSendChatInformationList(final List<ChatInformation> list) {
        handler.post(() -> doShowAndSendChatInformationList(list));
    }

    /**
     * 显示语音消息
     */
    @Override
    public void showAudioMessageBubble(final ChatInformation info) {
        // A null bubble is ignored before anything is posted.
        if (info == null) {
            return;
        }
        runOnUiThread(() -> doShowAudioMessageBubble(info));
    }

    public TopMsgBanner getTopMsgBanner() {
        return topMsgBanner;
    }

    @Override
    public void changeAudioSendText(int state) {
    }

    @AnyThread
    public void updateChatAudioOperation(boolean isHidden) {
        // Callers may be on any thread. The work is always handed to the executor.
        TaskExecutor.getExecutor().execute(() -> doUpdateChatAudioOperation(isHidden));
    }

    @Override
    public boolean inputViaAudio() {
        return mAudioKeyboard.isChecked();
    }

    @Override
    public boolean isChatEditEmpty() {
        return TextUtils.isEmpty(mChatEditContent.getText());
    }

    @Override
    public Editable getEnteredContent() {
        return mChatEditContent.getText();
    }

    @Override
    public void recordCompleteCancel() {
        audioViewDelegate.hideLoading();
    }

    /**
     * 返回录音UI界面
     */
    @Override
    public AudioModeController getAudioModeStubCallback() {
        return audioModeStub;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    private void onWorkStateIconClick(ImageView ivLogo, WorkState.JsonData data, View v) {
        showWorkStatePopWindow(ivLogo, data);
    }

    private void showSoftKeyboardNow() {
        InputKeyboardHelper.showSoftKeyboard(mChatEditContent);
    }

    public static void setDcContactSelectListener(@Nullable IDCContactSelectListener dcContactSelectListener) {
        Chat.dcContactSelectListener = dcContactSelectListener;
    }

    public static void setDcFocusView(@Nullable FlutterKeyboardCallback focusView) {
        // Passing null clears the reference. Otherwise only a weak reference is stored, so the
        // view can still be collected.
        dcFocusViewWeakRef = focusView == null ? null : new WeakReference<>(focusView);
    }

    public static void setDcTimeSelectListenerWeakRef(@Nullable IDCTimeSelectListener listener) {
        dcTimeSelectListenerWeakRef = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void countdownReminder(int second) {
        // Posted through the application's UI-thread runner, so it does not depend on this
        // activity's handler.
        HiApplication.getInstance().runOnUIThread(() -> doCountdownReminder(second));
    }

    @Override
    public void dismissReplyMsgView() {
        // Posted rather than called directly, so the reply view is hidden on the handler's looper.
        handler.post(this::hideReplyMessage);
    }

    @Override
    public void dismissVoiceInput() {
        mVoiceInputStub.showVoiceInput(false);
    }

    public ChatTabsListBanner getChatTabsListBanner() {
        return chatTabsListBanner;
    }

    public String getChatTitleNickName() {
        return mChatTitleNickName.getText().toString();
    }

    public String getGroupName() {
        return getGroup(true).getName();
    }

    @Override
    public void hideInputPanel() {
        mChatMenuContainer.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEmailRefreshEvent(EmailRefreshEvent event) {
        // -1 is the value of Activity.RESULT_OK. The event's request code is replayed as a
        // successful result with no data.
        onActivityResult(event.getRequestCode(), -1, null);
    }

    @Subscribe
    public void onPopupImageEvent(PopupImageEvent event) {
        mPopupImageStub.showPopupImage(this, event.getFilePath(), event.getBitmap());
    }

    public void showBotCommandView() {
        // "/" acts as if the user typed a leading slash, which brings up the full bot command
        // list.
        botCommandPresenter.updateCommands(getChatImid(), getChatType(), "/", 3);
    }

    @Override
    public void toggleSoftKeyboardWithKpsConflict() {
        PanelKeyboardHelper.toggleSoftKeyboard(mRootPanel, mChatEditContent);
    }
}
