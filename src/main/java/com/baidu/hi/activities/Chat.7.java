package com.baidu.hi.activities;

import app.chat.overlay.BatchRegionListener;
import app.chat.overlay.ChatBottomController;

import ae.VerificationListener;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.bean.command.VerifyCodeType;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.common.editor.DeleteNormalTextEvent;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.labelmsgs.view.TopMsgBanner;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ContactResolver;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.presenter.BotCommandPresenter;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SkypeUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.report.DCReport;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomLinearLayout;
import com.baidu.hi.widget.MViewPager;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.squareup.otto.Subscribe;

import app.messaging.ProximitySensorManager;
import app.messaging.MoveDetector;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import app.cache2.GroupCardManager;

import app.command.VerifyCommand;

import app.chat.messages.DraftPresenter;

import chatui.ChatAdapter;
import chatui.ChatContract;
import chatui.ChatFragmentBase;

import account2.AccountManager2;
import app.feature.MiscToggles;
import app.player.AudioPlayer;
import app.taskflow.TaskFlowLogic;

public class Chat extends BaseActivity implements ChatContract, View.OnClickListener,
        AudioMsgPresenter.AudioMsgView, GroupCardManager.CardLoadListener, MoveDetector.MoveListener,
        ProximitySensorManager.NearbyListener,
        MsgReceiveView, ViewPager.OnPageChangeListener, BatchRegionListener, VerificationListener,
        VoiceCallbacks.HeadsetPlugListener, VoiceCallbacks.BluetoothPlugListener, ChatView,
        CustomLinearLayout.ScrollListener,
        HeadsAdapter.ChatHeadItemListener, VoiceInputListener, LoadCallback, DraftPresenter.DraftView {

    /**
     * Matches when the first character is not an ASCII letter or digit.
     */
    private static final Pattern NO_LETTER_OR_NUM = Pattern.compile("^[^0-9a-zA-Z]");
    /**
     * Matches one or more consecutive non-breaking spaces.
     */
    private static final Pattern REPLACE_SPACES = Pattern.compile("\\u00A0+");

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished Chat alive.
     * Messages that arrive after the activity is collected are dropped.
     */
    public static class ChatHandler extends Handler {
        public final WeakReference<Chat> chatRef;

        public ChatHandler(final Chat activity) {
            super();
            chatRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            final Chat chat = chatRef.get();
            if (chat == null) {
                return;
            }

            chat.handleChatMessage(msg);
        }
    }

    //tab容器
    public ChatTabsListBanner chatTabsListBanner;

    public TopMsgBanner topMsgBanner;

    //聊天消息对话表
    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<ChatFragmentBase>());

    //键盘切换按钮
    public CheckBox mExpressionKeyboard;

    //键盘与音频切换控层次
    public CheckBox operationKeyboard;

    //表情面板根布局
    public KPSwitchPanelLinearLayout mRootPanel;

    public View mChatMenuContainer;
    public MViewPager mViewPager;

    private boolean dispatchAble = false;
    private CustomLinearLayout root;

    // 输入框
    public ChatEditText mChatEditContent;

    public RelativeLayout editAndexpressionLayoutInner;
    private AudioManager mAudioManager;

    private ImageView chatCreateConf;
    public ImageView chatInfoMenu;          //聊天窗口右上角菜单
    public LinearLayout workstatusLL;

    private boolean isFromChatSearch;
    //取消消息
    private TextView cancelTv;

    // 上次设置的扬声器状态
    private boolean oldSpeaker;
    private IBinder token;

    // 音频消息发送组件
    public final AudioMsgPresenter audioMsgPresenter = new AudioMsgPresenter(this);
    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);
    private final IVoiceInputStubCallBack mVoiceInputStub = new VoiceInputStub();

    // robot menu
    private final BotCommandPresenter botCommandPresenter = new BotCommandPresenter(this);
    public final DraftPresenter mDraftPresenter = new DraftPresenter(this);
    private ScheduledFuture<?> mCheckLinkScheduledFuture = null;
    private boolean isPassFirstWordCheck;
    private boolean isCheckFirstWord;
    public final AtomicInteger mShowCardFlag;
    public final Handler mLinkCardHandler;
    private ImageView ivGroupAppUnread;//群应用未读标记
    private final ChatBottomController mBatchRegionStub;
    private PopupWindow mLinkCardInfoPopup;
    public PopupWindow mLinkCardPopupWindow;    //链接卡片弹出框控件
    public PopupWindow workStatusPopWindow;     //工作状态弹出框控件
    public int currentFragment;         //当前fragment下标

    private boolean isProximitySensorNearby;

    public void changeChatAudioOperation(boolean isAudioMode) {
        updateChatAudioOperation(isAudioMode);
        if (isAudioMode) {
            hideInput();
            if (getChatType() == 7) {
                audioViewDelegate.hideSendModeSwitch();
            }
            mChatEditContent.clearFocus();
            mChatEditContent.setVisibility(View.GONE);
            InputMethodManager imtmanager = (InputMethodManager) getSystemService(
                    android.content.Context.INPUT_METHOD_SERVICE);
            // The token is kept in a field because closeExpressPanel reuses it. Until audio mode
            // has been entered once it stays null, and that method then leaves the keyboard alone.
            token = mChatEditContent.getWindowToken();
            if (mChatEditContent.isFocusable() && imtmanager != null && imtmanager.isActive()) {
                imtmanager.hideSoftInputFromWindow(token, 0);
            }
            mChatEditContent.setVisibility(View.GONE);
            audioViewDelegate.setChatAudioVisible(true, getChatType() == 7);
            // The audio popup appears at most once, because the stored flag is cleared as soon as
            // it is shown.
            if (PreferenceUtil.isFirstShowAudioPopup() && !audioMsgPresenter.isInSpecialChat() && MiscToggles.isVoiceToTextEnabled()) {
                audioViewDelegate.showPopup(editAndexpressionLayoutInner);
                PreferenceUtil.setFirstShowAudioPopup(false);
            }
            operationKeyboard.setChecked(false);
            operationKeyboard.setVisibility(View.VISIBLE);
        } else {
            mExpressionKeyboard.setChecked(false);
            audioViewDelegate.setChatAudioVisible(false, getChatType() == 7);
            mChatEditContent.setVisibility(View.VISIBLE);
            mChatEditContent.requestFocus();
            // The send/audio button is sized from the current text length, using 0 when the text
            // is null or empty.
            if (mChatEditContent.getText() != null && mChatEditContent.getText().length() > 0) {
                initSendOrAudioButton(mChatEditContent.getText().length());
            } else {
                initSendOrAudioButton(0);
            }
        }
    }

    public void changeMessageChooserMode(boolean isFlow) {
        LogUtil.d("Chat", "MessageChooser::changeMessageChooserMode " + isFlow);
        if (isFlow) {
            hideInputPanel();
            if (chatCreateConf != null) {
                chatCreateConf.setVisibility(View.GONE);
            }
            if (chatInfoMenu != null) {
                chatInfoMenu.setVisibility(View.GONE);
            }
            if (ivGroupAppUnread != null) {
                ivGroupAppUnread.setVisibility(View.GONE);
            }
            // cancelTv is looked up lazily, and the click listener is attached in both modes.
            if (cancelTv == null) {
                cancelTv = (TextView) findViewById(R.id.cancel_batch);
            }
            cancelTv.setVisibility(View.VISIBLE);
            cancelTv.setText(R.string.ok);
            // A nonzero "select_msg_to_share_group_id" extra hides the confirm button in selection
            // mode.
            if (IntentUtil.readLongExtra(this, "select_msg_to_share_group_id") != 0L) {
                cancelTv.setVisibility(View.GONE);
            }
        } else {
            showInputPanel();
            setTitleCall();
            if (chatInfoMenu != null) {
                chatInfoMenu.setVisibility(View.VISIBLE);
            }
            if (cancelTv == null) {
                cancelTv = (TextView) findViewById(R.id.cancel_batch);
            }
            cancelTv.setVisibility(View.GONE);
            cancelTv.setText(R.string.cancel);
        }
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void changeTime(long second) {
        // Formatting runs on the caller's thread; only the view update is posted to the UI thread,
        // so this may be called from a worker.
        final String timeText = DateUtil2.formatMinuteSecond(second);
        runOnUiThread(() -> updateChatTime(timeText));
    }

    /**
     * 改变验证码
     */
    public void changeVerifyCode() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e("Chat", "changeVerifyCode user is null");
            return;
        }
        VerifyCommand command = new VerifyCommand(VerifyCodeType.VerifyCodeTmpSession, user.imid, user.account,
            ChatLogic.getInstance().getCurrentChatImid(), ChatLogic.getInstance().getCurrentChatImid());
        ChatLogic.getInstance().sendCommand(command);
    }

    public void chatCreateConfClick() {
        // A throttle keyed on Chat.class drops rapid repeat taps across all Chat instances.
        if (!ThrottleGate.forKey(Chat.class).allow()) {
            return;
        }

        LogUtil.voipWarning("Chat", "chatCreateConfClick");
        Call call = InCallPresenter.getInstance().getCall();
        // Any existing call ends this method. Only an in-progress call starts a call or
        // conference, so a call in any other state makes the tap do nothing.
        if (call != null) {
            if (Call.State.isInProgress(call.getState())) {
                if (getChatType() == 1) {
                    InCallPresenter.getInstance().startCall(getChatImid(), 4);
                } else if ((getChatType() == 6 || getChatType() == 2)) {
                    InCallPresenter.getInstance().startConference(getChatImid(), 4);
                }
            }
            return;
        }


        if (getChatType() == 6 || getChatType() == 2) {
            InCallPresenter.getInstance().startConference(getChatImid(), 4);
        } else {
            EappLogic.getInstance().checkDralaLiaAsync("contact_selector_bottom",
                this::onDralaLiaChecked);

        }
    }

    public void checkLinkToShowCard(final String content) {
        // Empty input re-arms the first-word check, so the next text typed is judged by its own
        // first character.
        if (TextUtils.isEmpty(content)) {
            isCheckFirstWord = false;
        }

        // While either link-card popup is showing, input is ignored entirely: the counter does not
        // advance and a pending request is not cancelled.
        if (!(mLinkCardPopupWindow != null && mLinkCardPopupWindow.isShowing()) && !(mLinkCardInfoPopup != null && mLinkCardInfoPopup.isShowing())) {
            // Runs of non-breaking spaces are removed entirely for the length and first-character
            // checks, but turned into one space for the Skype card text below.
            String replaceContent = REPLACE_SPACES.matcher(content).replaceAll("");
            int showCardFlagTemp = mShowCardFlag.getAndIncrement();

            if (mCheckLinkScheduledFuture != null) {
                mCheckLinkScheduledFuture.cancel(true);
                mCheckLinkScheduledFuture = null;
            }

            if (replaceContent.trim().length() < 4) return;

            if (!TextUtils.isEmpty(content)) {
                String replaceNbspContent = REPLACE_SPACES.matcher(content).replaceAll(" ");
                // A Skype card, when one can be built from the text, goes straight to the handler
                // and skips the delayed link request.
                Message skypeCardMsg = SkypeUtils.buildSkypeCardMessage(mLinkCardHandler, replaceNbspContent);
                if (skypeCardMsg != null) {
                    mLinkCardHandler.sendMessage(skypeCardMsg);
                    return;
                }
            }
            // The first-word check runs once per stretch of input and is reset only when the
            // content becomes empty. Text starting with "#" fails it, and no card is requested
            // until the box is cleared, even if that character is later deleted.
            if (!isCheckFirstWord) {
                isCheckFirstWord = true;
                isPassFirstWordCheck = !NO_LETTER_OR_NUM.matcher(replaceContent.trim()).find();
            }

            if (!isPassFirstWordCheck) {
                return;
            }

            // 去掉零宽空格
            String sendContent = replaceContent;
            if (sendContent.contains("\u200b")) {
                sendContent = sendContent.replace("\u200b", "");
            }
            String finalContent = sendContent.trim();

            // Debounce: a card request runs only if no later call cancels it within 1000 ms. The
            // counter value taken above goes with it, so each scheduled request carries a larger
            // value than any before it.
            mCheckLinkScheduledFuture = TaskExecutor.getInstance().schedule(() -> requestLinkCard(finalContent, showCardFlagTemp), 1000L);
        }
    }

    @Override
    public void clearEditText() {
        // Exceptions from setText are logged, and the draft state is reset either way.
        try {
            mChatEditContent.setText(null);
        } catch (Exception e) {
            LogUtil.e("Chat", "", e);
        }
        mDraftPresenter.clearFromIcon();
        mDraftPresenter.resetCursorPos();
    }


    @Override
    public void closeAudioMsgSendUi() {
        setButtonAble(true);
        audioMsgPresenter.setFinished(false);
        audioViewDelegate.showError();
        audioRecordStop();
    }

    @Override
    public void closeExpressPanel() {
        hideExpressionLayout();
        InputMethodManager imtmanager = (InputMethodManager) getSystemService(
                android.content.Context.INPUT_METHOD_SERVICE);
        if (token != null && imtmanager != null && imtmanager.isActive()) {
            imtmanager.hideSoftInputFromWindow(token, 0);
        }
    }

    public void closePopupAndTextSelectionMode() {
        LogUtil.d("Chat", "closePopupAndTextSelectionMode");
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
        SelectableTextViewWrapper.stopSelectAction();
    }

    @Override
    public void closeShield() {
        LogUtil.d("Chat", "closeShield");
        audioViewDelegate.showLoading();
        audioRecordStop();
    }

    /**
     * 设置导航条
     *
     * @param isSelct 是否有批量选择
     */
    @Override
    public void configNaviBar(boolean isSelct) {
        // The navigation root is hidden while batch selection is active. Leaving selection sets
        // RESULT_OK and clears the chat-search flags.
        if (isSelct) {
            root.setVisibility(View.GONE);
        } else {
            setResult(RESULT_OK);
            isFromChatSearch = false;
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setIsFromChatSearch(false);
            }
            if (topMsgBanner != null) {
                topMsgBanner.setIsFromChatSearch(false);
            }
            root.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void createTaskFlow() {
        if (!MessageLogic.getInstance().isSelectionEmpty()) {
            ChatAdapter chatAdapter = getCurrentChatBack();
            if (chatAdapter != null) {
                chatAdapter.hideMsgBatchSelectView();
            }
            // Batch selection is exited before the checks, so one code-segment message leaves the
            // user outside selection with no task created.
            recoverFromBatchSelect();
            List<ChatInformation> cis = MessageLogic.getInstance().getSelectedMessages();
            if (cis != null && !cis.isEmpty()) {
                for (ChatInformation ci : cis) {
                    if (ci.isCodeSegmentMsg()) {
                        DialogLogic.getInstance().showTopDialogFlag(null, getString(R.string.taskflow_save_other), getString(R.string.msg_delete_i_know), null, false);
                        return;
                    }
                }
                TaskFlowLogic.getInstance().createTodoFromMessages(cis);
                ShareMultiActionReportUtil.reportSelectAction(3, getChatType(), cis.size());
            }
        }
    }

    @Subscribe
    public void deleteNormalText(DeleteNormalTextEvent event) {
        if (event.delete) {
            mChatEditContent.setText("");
        }
    }

    @Override
    public void dismissBoardListener(final boolean isRobotOpen) {
        // The menu and panel are restored only when the batch region is collapsed.
        if (!mBatchRegionStub.isExpanded()) {
            //显示功能菜单
            mChatMenuContainer.setVisibility(View.VISIBLE);
            if (isRobotOpen) {
                //显示表情框
                mRootPanel.setVisibility(View.VISIBLE);
            }
        }
        final RelativeLayout.LayoutParams layoutParams;

        if (mViewPager.getLayoutParams() != null) {
            // The cast assumes the pager sits in a RelativeLayout. A negative bottom margin of 12
            // px pulls the pager 12 px below its normal bottom edge.
            layoutParams = (RelativeLayout.LayoutParams) (mViewPager.getLayoutParams());
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.setMargins(0, 0, 0, -12);
        mViewPager.setLayoutParams(layoutParams);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down first stops voice input, then closes the panel. Consuming the key keeps
        // the activity from finishing.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mVoiceInputStub.isInputActive()) {
                mVoiceInputStub.setListening(false);
                return true;
            } else if (mRootPanel.getVisibility() == View.VISIBLE) {
                hideInput();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The bot presenter and the work-status popup see every event, even when normal dispatch
        // is enabled.
        botCommandPresenter.handleTouch(ev, mChatEditContent);

        if (ev.getAction() == MotionEvent.ACTION_DOWN && workStatusPopWindow != null
                && workStatusPopWindow.isShowing()) {
            Rect viewRect = new Rect();
            workstatusLL.getGlobalVisibleRect(viewRect);
            if (!viewRect.contains((int) ev.getX(), (int) ev.getY())) {
                workStatusPopWindow.dismiss();
            }
        }


        // When dispatchAble is set, the custom touch handling below is bypassed.
        if (dispatchAble) {
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            audioViewDelegate.dismissSendModeList(ev);
            if (touchOutOfListview(ev)) {
                closePopupAndTextSelectionMode();
            }
        }

        // With the panel open or voice input active, touches use default dispatch, not the custom
        // processing.
        if (mRootPanel.getVisibility() == View.VISIBLE || mVoiceInputStub.isInputActive()) {
            return super.dispatchTouchEvent(ev);
        }

        // Multi-touch gestures go to separate handling from single-touch ones.
        if (ev.getPointerCount() > 1) {
            return dispatchDoubleTouchProcess(ev);
        }

        return dispatchTouchProcess(ev);
    }

    @Override
    public void forwardMsgForSure() {
        if (!MessageLogic.getInstance().isSelectionEmpty()) {
            LogUtil.i("MESSAGE_FORWARD", "Chat::forwardMsgForSure::批量转发消息");
            ChatAdapter chatAdapter = getCurrentChatBack();
            if (chatAdapter != null) {
                chatAdapter.hideMsgBatchSelectView();
            }

            recoverFromBatchSelect();
            showForwardSelectPanel();
        }
    }

    public void forwardMsgsAsMsgs() {
        List<ChatInformation> cis = MessageLogic.getInstance().getSelectedMessages();
        if (cis == null) {
            return;
        }
        ShareMultiActionReportUtil.entryType = 3;
        // No unforwardable messages means a direct forward with no dialog. Otherwise the flag
        // tells the dialog whether some messages can still be forwarded (true) or none can
        // (false).
        if (ChatLogic.getInstance().getUnforwardableCount(cis) == 0) {
            ShareMultiActionReportUtil.forwardFrom = getChatType();
            //直接转发，不弹出确认对话框
            ChatLogic.getInstance().forwardMessages(this, cis, true,
                    isContainPublicAccount(cis), false);
        } else {
            if (ChatLogic.getInstance().getUnforwardableCount(cis) != cis.size()) {
                batchForwardMsgForSure(cis, true);
            } else {
                batchForwardMsgForSure(cis, false);
            }
        }
        DCReport.reportForwardOneByOne(cis);
        ShareMultiActionReportUtil.reportSelectAction(1, getChatType(), cis.size());
    }

    public void forwardMsgsAsOneMsg() {
        List<ChatInformation> selectedMsgs = MessageLogic.getInstance().getSelectedMessages();

        // Nothing to merge for a null or empty selection, so no report is sent.
        if (selectedMsgs == null || selectedMsgs.isEmpty()) {
            return;
        }

        MergedMessageLogic.getInstance().selectAndForwardFiles(this, selectedMsgs, true, false);
        DCReport.reportMergedForward(selectedMsgs);
        ShareMultiActionReportUtil.reportSelectAction(2, getChatType(), selectedMsgs.size());
    }

    public long getChatImid() {
        try {
            // The list is shared and synchronized, so it can shrink between the size check and
            // get(). The exception is caught and 0 is returned, as when no fragment exists.
            if (currentFragment < mFragmentList.size()) {
                return mFragmentList.get(currentFragment).getImid();
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("Chat", "", e);
        }
        return 0;
    }

    @Override
    public int getChatType() {
        // Returns 0 when currentFragment is past the end of the list; callers treat the type as a
        // plain number.
        if (currentFragment < mFragmentList.size()) {
            return mFragmentList.get(currentFragment).getChatType();
        }
        return 0;
    }


    public ChatAdapter getCurrentChatBack() {
        // Null when there is no current fragment or it is detached, so callers must handle a
        // missing adapter.
        if (currentFragment > -1 && currentFragment < mFragmentList.size()) {
            if (mFragmentList.get(currentFragment).getFragment().isDetached()) {
                return null;
            }
            return mFragmentList.get(currentFragment).getAdapter();
        }
        return null;
    }

    public Friend getFriend(boolean isParseSignature) {
        Friend friend = null;
        ChatAdapter adapter = getCurrentChatBack();
        if (adapter != null) {
            friend = adapter.getFriend(isParseSignature);
        }
        // Falls back to a lookup by the current chat imid when the adapter is missing or has no
        // friend.
        if (friend == null) {
            friend = ContactResolver.getUserEntity(getChatImid(), true);
        }
        return friend;
    }

    public PublicAccount getPublicAccount(boolean isQrcode) {
        PublicAccount publicAccount = null;
        ChatAdapter adapter = getCurrentChatBack();
        if (adapter != null) {
            publicAccount = adapter.getPublicAccount(isQrcode);
        }
        if (publicAccount == null) {
            publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(getChatImid());
        }
        return publicAccount;
    }

    /**
     * 扬声器模式音频消息声音大小控制
     *
     * @param showDialog   是否显示提示
     * @param showDialogOn 是否强制显示音频模式提示
     */
    public void handleAudioNormalMessage(boolean showDialog, boolean showDialogOn) {
        // 播放时需要判断模式
        LogUtil.i("Chat", "AUDIONEW::audioNormalHandler:: 转换为扬声器模式 showAudioTip->" + showDialog);
        // Speaker is on only in audio mode 0 with nothing near the proximity sensor. A plugged
        // headset or a Bluetooth SCO link always forces it off.
        boolean speakerOn = (AccountManager2.getInstance().getAudioMode() == 0 && !isProximitySensorNearby);
        if (Utils.hasHeadsetPlugged(this) || Utils.isBluetoothScoConnected()) {
            speakerOn = false;
        }

        // The mode tip is shown when forced, or when asked for while in audio mode 1.
        if (showDialogOn || (showDialog && AccountManager2.getInstance().getAudioMode() == 1)) {
            showAudioMode(AccountManager2.getInstance().getAudioMode() == 0, showDialogOn);
        }

        // 转换听筒和扬声器状态
        LogUtil.i("Chat", "AUDIONEW::audioNormalHandler:: 转换为扬声器模式 speakerOn->" + speakerOn);
        AudioPlayer.getInstance().changeStreamType(speakerOn);

        boolean isPlay = AudioPlayer.getInstance().isPlaying() &&
                !TextUtils.isEmpty(AudioLogic.getInstance().getCurrentKey());
        // Routing and the volume hint apply only while a clip is playing and has a current key.
        if (isPlay) {
            // oldSpeaker records the last mode applied, so the system call repeats only when the
            // state changes or a plain showDialog request asks for it.
            if ((showDialog && !showDialogOn) || oldSpeaker != speakerOn) {
                oldSpeaker = speakerOn;
                Utils.setSpeakerMode(this, oldSpeaker);
            }

            if (showDialog && speakerOn && mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                Utils.showErrorToastRes(R.string.volume_higher);//扬声器模式下音量为0时提示调高音量
            }
        }
    }

}
