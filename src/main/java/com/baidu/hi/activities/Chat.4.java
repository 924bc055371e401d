package com.baidu.hi.activities;

import ae.VerificationListener;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.syribex.engine.widget.dcview.FlutterKeyboardCallback;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.expression.ExpressPackage;
import com.baidu.hi.expression.market.ExpressionMarket;
import com.baidu.hi.expression.panel.ExpressPanelPagerAdapter;
import com.baidu.hi.expression.panel.ExpressPanelViewPager;
import com.baidu.hi.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.presenter.BotCommandPresenter;
import com.baidu.hi.presenter.RichTextPresenter;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PadFoldUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.ReceiptHintSpans;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.ActivityLoadCallback;
import com.baidu.hi.utils.report.ChatWindowReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.ImageClipboardUtil;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.CustomLinearLayout;

import account2.AccountManager2;
import chatcore.ChatAdapter;
import chatcore.ChatContract;
import chatcore.ChatFragmentBase;
import app.store.ExpressionLogic;
import keyboard.InputKeyboardHelper;
import keyboard.KeyboardUtil;
import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.chat.overlay.BatchRegionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;

import app.chat.messages.DraftPresenter;

public class Chat extends BaseActivity implements ChatContract, View.OnClickListener, AudioMsgPresenter.AudioMsgView,
        GroupCardManager.CardLoadListener, MoveDetector.MoveListener,
        ProximitySensorManager.NearbyListener, MsgReceiveView, ViewPager.OnPageChangeListener, BatchRegionListener,
        VerificationListener, VoiceCallbacks.HeadsetPlugListener, VoiceCallbacks.BluetoothPlugListener, ChatView,
        CustomLinearLayout.ScrollListener, HeadsAdapter.ChatHeadItemListener, VoiceInputListener, ActivityLoadCallback,
        DraftPresenter.DraftView {

    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<>());

    public static WeakReference<FlutterKeyboardCallback> dcFocusViewWeakRef = null;

    private TextView mChatTitleNickName;

    public CheckBox operationKeyboard;

    public CheckBox mAudioKeyboard;

    public ChatEditText mChatEditContent;

    public CheckBox mExpressionKeyboard;

    public KPSwitchPanelLinearLayout mRootPanel;

    private RadioGroup expressionRadioGroup;

    private RadioButton customStickerBtn;

    private final RichTextPresenter richTextEditorPresenter = new RichTextPresenter(this);

    private final BotCommandPresenter botCommandPresenter = new BotCommandPresenter(this);

    public final DraftPresenter mDraftPresenter = new DraftPresenter(this);

    public View chatMenu;

    public ImageButton mRichTextEditor;

    public Button chatSendButton;

    public ExpressPanelViewPager expressionPages;

    public int currentFragment;

    public ExpressPanelPagerAdapter mExpressionAdapter;

    public ImageView emotionNotificationImg;

    public int groupAppUnreadCount = -1;

    public RelativeLayout editAndexpressionLayoutInner;

    public boolean isReplyMsg;

    public ImageView headSelector;

    private int chatType;

    public static class ExpressionInitTask extends AsyncTask<String, Integer, Integer> {
        public final WeakReference<Chat> chatRef;
        public final boolean clearCache;
        public final boolean refreshAdapter;
        public ExpressionInitTask(Chat chat, boolean clearCacheIn, boolean refreshAdapterIn) {
            chatRef = new WeakReference<>(chat);
            clearCache = clearCacheIn;
            refreshAdapter = refreshAdapterIn;
        }
        @Override
        public Integer doInBackground(String... params) {
            int result = ExpressionLogic.getInstance().buildEmotionBarDataInfo();
            if (clearCache) {
                ExpressionLogic.getInstance().buildCustomEmotionsDataInfo();
                if (result > 0) {
                    ExpressionLogic.getInstance().buildAllEmotionsDataInfo();
                }
                Chat chat = chatRef.get();
                if (chat != null) {
                    ExpressionLogic.getInstance().preloadDrawables(chat);
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Integer result) {
            Chat chat = chatRef.get();
            if (chat != null) {
                chat.initExpressionAdapter(result, refreshAdapter);
            }
        }
    }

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

    public final Handler chatHandler = new ChatHandler(this);

    public final MsgSenderPresenterImpl mMsgSenderPresenter = new MsgSenderPresenterImpl(this);

    /**
     * 表情标签被选中
     */
    private void onExpressionTagClick(View view) {
        ExpressPackage expressPackage = (ExpressPackage) view.getTag();
        if (expressPackage != null) {
            expressionPages.setCurrentItem(expressPackage.pageIndex);
            setRadioButtonPosition(expressPackage.pageIndex);
            //10007.1.1 表情包面板打点
            SoBigDataReport.builder("10007.1.1").addString("name", expressPackage.name).addValue("id", expressPackage.id).report();
        }
    }

    private void onKeyboardPanelChange(boolean isShowing, int KPType) {
        if (1 == KPType) {
            if (isShowing) {
                ChatWindowReport.reportSession(20);
            }
        } else {
            if (isShowing) {
                Rect r = new Rect();
                //获取当前界面可视部分
                this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = Utils.getScreenHeight(this);
                int hiddenHeight = screenHeight - r.bottom;
                if (hiddenHeight == 0) {
                    hiddenHeight = KeyboardUtil.getValidPanelHeight(Chat.this);
                }
                final int minHeight = KeyboardUtil.getMaxPanelHeight(getResources());
                int keyboardHeight = KeyboardUtil.getMinPanelHeight(getResources());
                /*同步输入法用户选择的高度和正常情况下的表情键盘高度，为异常的时候设置一个合理高度*/
                keyboardHeight = Math.max(Math.min(minHeight, hiddenHeight), keyboardHeight);
                if (mExpressionAdapter != null) {
                    mExpressionAdapter.setVerticalSpacing(keyboardHeight);
                }
            }
        }

        if (isShowing) {
            ImageClipboardUtil.getInstance().popupLatestPhoto();
            KeyboardUtil.hideKeyboard(mChatEditContent);
            mChatEditContent.clearFocus();
            if (mAudioKeyboard.isChecked()) {
                mAudioKeyboard.setChecked(false);
                mExpressionKeyboard.setChecked(false);
                if (mChatEditContent.getText() != null && mChatEditContent.isFocused() && mChatEditContent.getText().length() > 0) {
                    chatSendButton.setVisibility(View.VISIBLE);
                    operationKeyboard.setVisibility(View.GONE);
                } else {
                    chatSendButton.setVisibility(View.GONE);
                    operationKeyboard.setVisibility(View.VISIBLE);
                }
            }
            updateChatAudioOperation(false);
            richTextEditorPresenter.removeGuideView();
        } else {
            mChatEditContent.requestFocus();
        }
    }

    private void onEditorFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (mAudioKeyboard.isChecked() || mChatEditContent.getText() == null || mChatEditContent.getText().length() <= 0) {
                chatSendButton.setVisibility(View.GONE);
                operationKeyboard.setVisibility(View.VISIBLE);
            } else {
                chatSendButton.setVisibility(View.VISIBLE);
                operationKeyboard.setVisibility(View.GONE);
            }
        } else {
            chatSendButton.setVisibility(View.GONE);
            operationKeyboard.setVisibility(View.VISIBLE);
        }
    }

    private CharSequence filterInput(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int dstStart, int dstEnd) {
        final boolean isInsertAtStart = dstStart == 0;
        if (isInsertAtStart && mDraftPresenter.isDraftApplied() && ReceiptHintSpans.containsReceiptSpan(mChatEditContent.getText())) {
            return "";
        }
        return null;
    }

    private boolean onCopyImageLongClick(View v) {
        if (mChatEditContent.hasFocus()) {
            LogUtil.i("Chat", "COPYIMAGE::onLongClick try to get latest photo");
            ImageClipboardUtil.getInstance().copyLatestPhoto();
        }
        return false;
    }

    private void onClassicEmotionClick(View v) {
        expressionPages.setCurrentItem(0);
        setRadioButtonPosition(0);
        //10007.1.1 表情包面板打点
        SoBigDataReport.builder("10007.1.1").addString("name", "\u9ec4\u8c46\u8868\u60c5").addString("id", "A1").report();
    }

    private void onOfficeBearClick(View v) {
        expressionPages.setCurrentItem(1);
        setRadioButtonPosition(1);
        //10007.1.1 表情包面板打点
        SoBigDataReport.builder("10007.1.1").addString("name", "\u529e\u516c\u718a\u8868\u60c5").addString("id", "A2").report();
    }

    private void onBubbleBearClick(View v) {
        expressionPages.setCurrentItem(2);
        setRadioButtonPosition(2);
        //10007.1.1 表情包面板打点
        SoBigDataReport.builder("10007.1.1").addString("name", "\u6c14\u6ce1\u718a\u8868\u60c5").addString("id", "A3").report();
    }

    private void onFavoriteClick(View v) {
        expressionPages.setCurrentItem(expressionRadioGroup.indexOfChild(customStickerBtn));
        setRadioButtonPosition(expressionRadioGroup.indexOfChild(customStickerBtn));
        //10007.1.1 表情包面板打点
        SoBigDataReport.builder("10007.1.1").addString("name", "\u6536\u85cf\u8868\u60c5").addString("id", "A5").report();
    }

    private void onEmotionMarketClick(View v) {
        emotionNotificationImg.setVisibility(View.GONE);
        int msgTime = PreferenceUtil.getInt("me_list_item_emotion");
        boolean needUpdat = (msgTime == 1 ? true : false);
        if (needUpdat) {
            PreferenceUtil.putInt("me_list_item_emotion", 0);
            String lastMsgId = PreferenceUtil.getString("key_notification_emotion_last_read");
            AppCenterLogic.getInstance().sendAppCenterReadAck(AccountManager2.getInstance().getUserIdValue(),
                    1000001L, AccountManager2.getInstance().getUserId(), lastMsgId);
        }
        Intent intent = new Intent(this, ExpressionMarket.class);
        intent.putExtra("needUpdate", needUpdat);
        startActivity(intent);
    }

    private void onKeyboardToggleClick(View v) {
        if (!mAudioKeyboard.isChecked()) {
            showSoftKeyboard(mChatEditContent);
        } else {
            ChatWindowReport.reportSession(16);
        }
    }

    private void onRichTextClick(View v) {
        if (ThrottleGate.forKey(v).isThrottled()) {
            return;
        }
        InputKeyboardHelper.hidePanelAndKeyboard(mRootPanel);
        KeyboardUtil.hideKeyboard(mChatEditContent);
        richTextEditorPresenter.showEditor(getChatImid(), getChatType(), mChatEditContent.getText());
    }

    private void onSwitchChatPageClick(View v) {
        if (ThrottleGate.forKey(Chat.class).isThrottled()) return;

        boolean isPreFullScreen = PadFoldUtil.getInstance().getEnabled();

        Activity mainActivity = ActivityStackManager.findActivityOf(MainActivity.class);
        if (mainActivity == null) {
            mainActivity = ActivityStackManager.findActivityOf(MainActivity.class);
        }
        Intent intent = new Intent();
        String toClassName = isPreFullScreen ? Chat.class.getName() : ChatSplitFull.class.getName();
        PadFoldUtil.getInstance().setEnabled(!isPreFullScreen);
        intent.setComponent(new ComponentName(mainActivity, toClassName));
        intent.putExtras(getIntent().getExtras());
        for (int i = ActivityStackManager.activityStack.size() - 1; i >= 0; i--) {
            Activity activity = ActivityStackManager.activityStack.get(i);
            if (activity instanceof MainActivity || activity instanceof PadBlankActivity || activity == Chat.this) {
                continue;
            }
            activity.finish();
        }
        mainActivity.startActivityForResult(intent, 0, ActivityOptions.makeCustomAnimation(this, 0, 0).toBundle());
        finish();
    }

    private boolean onEditorActionSend(TextView v, int actionId, KeyEvent event) {
        // comes from the soft keyboard
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                // comes from the hard keyboard
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
            chatSendButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * 表情面板Keyboard Checked 按钮的回调事件
     */
    private void onExpressionCheckedChange(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            expressionPages.onPanelRefresh();
        } else {
            ChatWindowReport.reportSession(15);
        }
    }

    private void onGroupLoaded(Group group) {
        String preNickName = processGroupName(group.getDisplayName(), group.id);
        mChatTitleNickName.setText(preNickName);
    }

    private void onFriendLoaded(Friend friend) {
        if (isFileAssist()) {
            mChatTitleNickName.setText(R.string.file_assist);
        } else {
            mChatTitleNickName.setMaxWidth(Utils.dpToPx(160f));
            mChatTitleNickName.setText(friend.getShowName());
        }
    }

    private void onExpressionKeyboardChanged(boolean isShowing) {
        LogUtil.v("Chat", String.format("Expression Keyboard is %s", isShowing ? "showing" : "hiding"));
        FlutterKeyboardCallback dcFocusView = null;
        if (null != dcFocusViewWeakRef) {
            dcFocusView = dcFocusViewWeakRef.get();
        }
        if (isShowing) {
            if (!richTextEditorPresenter.isEditorExpanded() && !isReplyMsg) {
                botCommandPresenter.onEditorTextChanged(getChatImid(), getChatType(), mChatEditContent.getText());
            }
            boolean isDraftContainReceiptHint = ReceiptHintSpans.containsReceiptSpan(mChatEditContent.getText());
            if (chatType == 7 || isReplyMsg || isDraftContainReceiptHint) {
                mRichTextEditor.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editAndexpressionLayoutInner.getLayoutParams();
                lp.addRule(RelativeLayout.LEFT_OF, R.id.chat_expressionbutton);
                lp.addRule(RelativeLayout.START_OF, R.id.chat_expressionbutton);
                editAndexpressionLayoutInner.setLayoutParams(lp);
            } else {
                mRichTextEditor.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editAndexpressionLayoutInner.getLayoutParams();
                lp.addRule(RelativeLayout.LEFT_OF, R.id.btn_rich_text_editor_entrance);
                lp.addRule(RelativeLayout.START_OF, R.id.btn_rich_text_editor_entrance);
                editAndexpressionLayoutInner.setLayoutParams(lp);
                richTextEditorPresenter.showGuide(this, mRootPanel.getHeight());
            }
            mExpressionKeyboard.setChecked(false);
            if (null != dcFocusView) {
                chatMenu.setVisibility(View.GONE);
                if (dcFocusView.isFlutterDC()) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
                dcFocusView.onKeyBoardShow();
            }
        } else {
            botCommandPresenter.hideMenu();
            if (chatType != 7) {
                mRichTextEditor.setVisibility(View.GONE);
                richTextEditorPresenter.removeGuideView();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editAndexpressionLayoutInner.getLayoutParams();
                lp.addRule(RelativeLayout.LEFT_OF, R.id.chat_expressionbutton);
                lp.addRule(RelativeLayout.START_OF, R.id.chat_expressionbutton);
                editAndexpressionLayoutInner.setLayoutParams(lp);
            }
            closePopupAndTextSelectionMode();
            if (null != dcFocusView) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dcFocusView.onKeyBoardHide();
            }
            if (chatMenu.getVisibility() != View.VISIBLE) {
                chatMenu.post(() -> showChatMenu());
            }
        }
    }

    private void onAppChangeEventHandled() {
        int appUnread = GroupAppLogic.getInstance().getUnreadCount(getChatImid());
        Message msgMore = new Message();
        msgMore.what = 131123;
        if (currentFragment < mFragmentList.size() && mFragmentList.get(currentFragment) != null) {
            mFragmentList.get(currentFragment).setGroupAppUnreadCount(appUnread);
        }
        chatHandler.sendMessage(msgMore);
    }

    private void onLoginAllFinishedHandled() {
        /*此时账号全部login完成*/
        int isNeedGetMask = FriendLogic.getInstance().getMaskStatus(getChatImid(), getChatType());
        if (isNeedGetMask == 0 || isNeedGetMask == 2) {
            FriendLogic.getInstance().requestFriendMask(getChatImid());
        }
    }

    private void onRobotCommandSelected(SpannableStringBuilder spannableStringBuilder) {
        mChatEditContent.setText(spannableStringBuilder);
        mChatEditContent.setSelection(spannableStringBuilder.length());
        botCommandPresenter.hideMenu();
    }

    /* Unread count of the other conversations, the current chat excluded */
    private void onUnreadCountQueried(int total) {
        int chatUnread = total - ConversationCache.getInstance().getUnreadNumber(getChatImid(), getChatType());
        UIEvent.getInstance().sendStringArg1(131140, "message", chatUnread);
    }

    private void onQueryEveryChatConversation() {
        synchronized (Chat.this) {
            List<ChatFragmentBase> fragmentList = new ArrayList<>(mFragmentList);
            final List<Conversation> conversations = ConversationCache.getInstance().getConversationsForRefs(fragmentList);
            if (null == conversations) {
                LogUtil.e("Chat", "onversationMap == null is true");
                return;
            }

            for (int i = 0; i < fragmentList.size(); i++) {
                ChatFragmentBase baseFragment = fragmentList.get(i);
                if (null != baseFragment) {
                    baseFragment.setConversation(conversations.get(i));
                }
            }

            chatHandler.sendEmptyMessage(10003);
        }
    }

    private void notifyAdapterChangedOnUi() {
        ChatAdapter adapterNew = getCurrentChatBack();
        if (adapterNew != null) {
            adapterNew.notifyDataSetChanged();
        }
    }

    private void onAtRobotItemClick(String chatImid, AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            mMsgSenderPresenter.sendNormalMessage(chatImid, false, true);
            mChatEditContent.setText(null);
        }
    }

    private void onChatInfoListReceived(List<ChatInformation> chatInformationListTemp) {
        if (chatInformationListTemp == null || chatInformationListTemp.isEmpty()) {
            return;
        }

        ChatInformation info = chatInformationListTemp.get(0);
        if (info == null) {
            return;
        }

        int position = switchFragment(info.getChatId(), info.getMsgType());
        if (position == -1) {
            return;
        }
        ChatFragmentBase baseFragment = mFragmentList.get(position);
        if (baseFragment == null || baseFragment.getFragment().isDetached()) {
            return;
        }
        ChatAdapter chatAdapter = baseFragment.getChatAdapter();
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.update(chatInformationListTemp);
    }

    private void onNeedDeleteMsgReceived(List<ChatInformation> chatInformations) {
        if (chatInformations == null || chatInformations.isEmpty()) {
            return;
        }

        int position = switchFragment(chatInformations.get(0).getChatId(), chatInformations.get(0).getMsgType());
        if (position == -1) {
            return;
        }
        ChatFragmentBase baseFragment = mFragmentList.get(position);
        if (baseFragment == null || baseFragment.getFragment().isDetached()) {
            return;
        }
        ChatAdapter chatAdapter = baseFragment.getChatAdapter();
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.removeBoothCardMsg(chatInformations);
    }

    private void onOtherChatInfoListReceived(long chatId, int msgType, boolean hiddenMessage, List<ChatInformation> chatInformationListTemp) {
        boolean otherChatFound = false;
        for (ChatFragmentBase fragment : mFragmentList) {
            if (fragment.getChatId() == chatId && fragment.getMsgType() == msgType) {
                otherChatFound = true;
                break;
            }
        }
        if (!otherChatFound && !hiddenMessage) {
            ChatFragmentBase baseFragment = new ChatFragmentBase(msgType, chatId);
            if (groupAppUnreadCount >= 0) {
                baseFragment.setGroupAppUnreadCount(groupAppUnreadCount);
            }
            mFragmentList.add(baseFragment);

            headSelector.setVisibility(View.VISIBLE);

            setHeadImg(true);
            baseFragment.setUnreadCount(chatInformationListTemp.size());
            refreshHeadDotView();
        } else {
            if (!otherChatFound) {
                return;
            }
            int position = switchFragment(chatId, msgType);
            if (position == -1) {
                return;
            }

            ChatFragmentBase baseFragment = mFragmentList.get(position);
            if (groupAppUnreadCount >= 0) {
                baseFragment.setGroupAppUnreadCount(groupAppUnreadCount);
                mFragmentList.set(position, baseFragment);
                initOrUpdateGroupAppUnread();
            }
            if (baseFragment == null || baseFragment.getFragment().isDetached()) {
                return;
            }
            ChatAdapter chatAdapter = baseFragment.getChatAdapter();
            if (chatAdapter != null) {
                chatAdapter.update(chatInformationListTemp);
            }

            if (position != currentFragment) {
                baseFragment.setUnreadCount(baseFragment.getUnreadCount() + chatInformationListTemp.size());
                refreshHeadDotView();
            }

        }
    }

    private void onChatInfoListSent(List<ChatInformation> chatInformationListTemp) {
        if (chatInformationListTemp == null || chatInformationListTemp.isEmpty()) {
            return;
        }

        int position = switchFragment(chatInformationListTemp.get(0).getChatId(), chatInformationListTemp.get(0).getMsgType());
        if (position == -1) {
            return;
        }
        ChatFragmentBase baseFragment = mFragmentList.get(position);
        if (baseFragment == null || baseFragment.getFragment().isDetached()) {
            return;
        }
        ChatAdapter chatAdapter = baseFragment.getChatAdapter();
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.msgUnreadOverToLatestPosition();
        chatAdapter.update(chatInformationListTemp);
    }

}
