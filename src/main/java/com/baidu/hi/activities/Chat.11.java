package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.bean.event.PostNotificationEvent;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.chat.listitem.DCFlutterHelper;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.common.msg.MsgReceiver;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.common.msg.MultiMsgSenderTransaction;
import com.baidu.hi.syribex.engine.widget.dcview.IDCContactSelectListener;
import com.baidu.hi.syribex.engine.widget.dcview.IDCTimeSelectListener;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.email.models.EmailMsgNotify;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.LocationEntity;
import com.baidu.hi.expression.panel.ExpressPanelGridView;
import com.baidu.hi.group.otto.AppChangeEvent;
import com.baidu.hi.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.kpswitch.widget.KPSwitchRootRelativeLayout;
import com.baidu.hi.labelmsgs.view.TopMsgBanner;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ContactStatusSubscriptionLogic;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.presenter.ExpressionPresenter;
import com.baidu.hi.presenter.OperationPresenter;
import com.baidu.hi.presenter.RichTextPresenter;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ChatWindowReport;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomLinearLayout;
import com.baidu.hi.widget.MViewPager;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;
import cards.CardLoader;
import chat.ChatAdapter;
import chat.ChatContract;
import app.chat.messages.DraftPresenter;
import app.email.logic.EmailLogic;
import keyboard.KeyboardUtil;
import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.messaging.VoiceUtils;
import app.chat.overlay.BatchRegionListener;
import app.player.AudioPlayer;
import app.media.ScreenshotListenManager;
import chat.message.TransactionManager;
import ae.VerificationListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 聊天窗口，支持文字、表情、图片等多种消息发送。
 */
public class Chat extends BaseActivity implements ChatContract, View.OnClickListener, AudioMsgPresenter.AudioMsgView,
        CardLoader.CardLoadListener, MoveDetector.MoveListener, ProximitySensorManager.ProximityListener,
        MsgReceiveView, ViewPager.OnPageChangeListener, BatchRegionListener, VerificationListener,
        VoiceCallbacks.ImageSaveListener, VoiceCallbacks.AudioModeListener, ChatView,
        CustomLinearLayout.ScrollListener, HeadsAdapter.ChatHeadItemListener, VoiceInputListener, LoadCallback,
        DraftPresenter.DraftView {
    public static IDCContactSelectListener dcContactSelectListener = null;
    public static WeakReference<IDCTimeSelectListener> dcTimeSelectListenerWeakRef = null;
    public final AudioMsgPresenter audioMsgPresenter = new AudioMsgPresenter(this);
    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);
    private final IVoiceInputStubCallBack mVoiceInputStub = new VoiceInputStub();
    // 消息接收管理
    public final MsgReceiver msgReceivePresenter = new MsgReceiver(this);
    // 富文本编辑器
    private final RichTextPresenter richTextEditorPresenter = new RichTextPresenter(this);
    // 草稿管理
    public final DraftPresenter mDraftPresenter = new DraftPresenter(this);
    // 是否退出聊天窗口删除聊天联系人信息
    private boolean clearChatInfo = true;
    public MViewPager mViewPager;
    // 消息发送入口管理
    public final MsgSenderPresenterImpl mMsgSenderPresenter = new MsgSenderPresenterImpl(this);
    public TopMsgBanner topMsgBanner;
    public CheckBox mAudioKeyboard;
    public ChatEditText mChatEditContent;
    // 表情输入管理
    public ExpressionPresenter mExpressionPresenter;
    // 操作面板管理
    private OperationPresenter mOperationPresenter;
    public KPSwitchRootRelativeLayout kpSwitchRootRL;
    public KPSwitchPanelLinearLayout mRootPanel;
    // 聊天HeadView左侧显示view
    public ImageView chatHeadLeft;
    // 聊天HeadView右侧显示view
    public ImageView chatHeadRight;
    // 聊天HeadView选中view
    public ImageView headSelector;
    // 输入框变更监听
    private final ChatTextWatcher mTextWatcher;
    // 用于感应手机移动状态的
    private MoveDetector mAccelerometerSensor;
    private AudioManager mAudioManager;
    // 距离传感器息屏锁
    private PowerManager.WakeLock mWakeLockProximity;
    // 大屏布局下的展开按钮
    private ImageView expandView;
    private long chatImid;
    private long myself;
    private int mSelectPosition;
    private VerificationListener listener;
    public ChatTabsListBanner chatTabsListBanner;
    public ViewTreeObserver.OnGlobalLayoutListener keyboardSwitchListener;
    public KeyboardUtil.KeyboardShowingListener keyboardShowingListener;
    private ScreenshotListenManager screenShotListenManager;

    public static class ChatHandler extends Handler {
        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat ref) {
            chatRef = new WeakReference<>(ref);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            LogUtil.d("Chat", "callback by LocationMapActivity: " + resultCode);
            switch (resultCode) {
                case RESULT_OK:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        double latitude = bundle.getDouble("latitude");
                        double longitude = bundle.getDouble("longitude");
                        String name = bundle.getString("name");
                        String address = bundle.getString("address");
                        LocationEntity locationInfo =
                                new LocationEntity(latitude, longitude, name, address);
                        mMsgSenderPresenter.sendLocationMessage(locationInfo);
                    }
                    break;
            }
            return;
        }

        if (requestCode == 18) {
            LogUtil.d("Chat", "NotifyMail::Callback by open mail detail: " + resultCode);
            switch (resultCode) {
                case RESULT_OK:
                    if (!EmailLogic.getInstance().isEmailCoreReady()) {
                        EmailMsgNotify msgNotify = EmailLogic.getInstance().getNotify();
                        if (msgNotify != null) {
                            EmailLogic.getInstance().openEmailDetailFromNotify(Chat.this, msgNotify);
                        } else {
                            LogUtil.e("Chat", "NotifyMail::Callback by open mail detail but msgNotify missing.");
                        }
                    }

                    break;
            }
            return;
        }
        if (requestCode == 10) {
            mDraftPresenter.onSelectionResult(getChatImid(), getChatType(), data);
        }

        if (requestCode == 13) { //语音上屏处理

            if (resultCode == RESULT_OK && data != null) {
                CharSequence text = data.getCharSequenceExtra("voice_result");
                if (text == null) {
                    text = data.getCharSequenceExtra("voice_send");
                    if (text != null) {
                        mMsgSenderPresenter.sendNormalMessage(text.toString(), false, false);
                    }
                    mVoiceInputStub.setHintText(null);
                } else {
                    mVoiceInputStub.setHintText(text);
                }
            }

        } else if (requestCode == 14) { //语音输入
            if (resultCode == RESULT_OK && data != null) {
                CharSequence text = data.getCharSequenceExtra("voice_result");
                boolean send = data.getBooleanExtra("voice_send", false);
                audioViewDelegate.onSpeechResult(text, send);
            }

        } else if (requestCode == 283) {
            IDCContactSelectListener listener = dcContactSelectListener;
            dcContactSelectListener = null;
            if (listener != null) {
                listener.onSelectedFinish(resultCode, data);
            }
        } else if (requestCode == 286) {
            IDCTimeSelectListener listener = null;
            if (dcTimeSelectListenerWeakRef != null) {
                listener = dcTimeSelectListenerWeakRef.get();
            }
            dcTimeSelectListenerWeakRef = null;
            if (listener != null) {
                listener.onTimeSelected(resultCode, data);
            }
        } else if (requestCode == 4099) {
            richTextEditorPresenter.forwardActivityResult(requestCode, resultCode, data);
        } else if (!MobileUtil.isExternalStorageMounted()) {
            Utils.showErrorToastRes(R.string.chat_SD_none);
        } else {
            handleImageActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAddMemberClick() {
        new GroupMemberLogic.GroupMemberLoadTask(this, getChatImid()).execute();
    }

    @Subscribe
    public void onAppChangeEvent(AppChangeEvent event) {
        LogUtil.d("Chat", "onAppDetailChangeEvent");
        TaskExecutor.getInstance().execute(() -> {
            refreshAfterAppChange();
        });
        ChatAdapter adapter = getCurrentChatBack();
        if (adapter != null) {
            adapter.updateRobotSender(event.gid);
        }
    }

    @Override
    public void onAtAllClick() {
        SpannableStringBuilder result = GroupAtUtil.buildAtSpannable(HiApplication.context,
                "@[" + getChatImid() + "] ", getChatType(), getChatImid());
        mChatEditContent.append(result);
    }

    @Override
    public void onBluetoothPlug(boolean isBluetoothPlug, boolean needChangeMode) {
        if (AudioPlayer.getInstance().isPlaying()) {// 当前处于播放状态
            if (isBluetoothPlug) {
                handleAudioNormalMessage();
            } else {
                handleAudioNormalMessage(false, false);
            }
        } else if (audioMsgPresenter.isRecording()) {//当前处于录音状态
            if (isBluetoothPlug) {
                Utils.startBluetoothSco(this);
            } else {
                Utils.stopBluetoothSco(this);
            }
        }
    }

    @Override
    public void onChatClick() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null && inputMethodManager.isActive(mChatEditContent)) {
            mChatEditContent.clearFocus();
        }

        hideOperationLayout();
        audioViewDelegate.hideRecordLayoutIfIdle();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        MultiMsgSenderTransaction.startTime = MultiMsgSenderTransaction.lastStepTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.chatSendButton:
                onSendButtonClick();
                break;

            case R.id.cancel_batch:
                ChatAdapter adapter = getCurrentChatBack();
                if (adapter != null) {
                    // 取消面板选
                    if (adapter.isMsgChooserMode()) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    // 取消批量操作模式
                    adapter.hideMsgBatchSelectView();

                    List<ChatInformation> chatInformationList = MessageLogic.getInstance().getSelectedMessages();
                    if (chatInformationList != null) {
                        ShareMultiActionReportUtil.reportSelectAction(
                                7, getChatType(), chatInformationList.size());
                    }
                }
                // 恢复聊天窗口
                recoverFromBatchSelect();
                break;
            case R.id.chat_listview:
                Toast.makeText(getApplicationContext(), "click", Toast.LENGTH_LONG).show();
                break;
            case R.id.chat_title_back:
                buttonBack();
                ChatWindowReport.reportTap(5);
                break;
            case R.id.chat_info_menu:
                buttonInfo();
                break;
            case R.id.nickname_layout:
                //点击title触发事件
                //展开
                expandTitle();
                break;

            // 一键建会
            case R.id.chat_create_conf:
                VoiceUtils.showFloatNoticeDialog(this, this::chatCreateConfClick);
                ChatWindowReport.reportTap(1);
                break;
            default:
                break;
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (keyboardSwitchListener != null) {
            mRootPanel.init(null);
            kpSwitchRootRL.init();
            KeyboardUtil.detach(this, keyboardSwitchListener);
            keyboardSwitchListener = KeyboardUtil.attach(this, mRootPanel, keyboardShowingListener);
        }
        if (null != expandView) {
            expandView.setVisibility(Utils.isLargeScreenLayout(this) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mMsgSenderPresenter.getSenderId() == 0) {
            Utils.showErrorToastRes(R.string.invalid_parameter);
            finish();
        }
        mAccelerometerSensor = new MoveDetector(this);
        PowerManager powerManager = (PowerManager) HiApplication.context.getSystemService(Context.POWER_SERVICE);
        int field = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;

        try {
            Field f = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
            field = f.getInt(null);
        } catch (Throwable ignored) {
        }

        if (powerManager != null) {
            mWakeLockProximity =
                    powerManager.newWakeLock(field, "Baiduhi:Chat");
        }

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        isTransActivity = true;
        super.onCreate(savedInstanceState);
        LogUtil.d("Chat", "onCreate ===> " + getChatImid() + "|" + getChatType() + "|" + this);

        if (AccountManager2.getInstance().getNowUser() != null) {
            myself = AccountManager2.getInstance().getNowUser().imid;
        }
        HiApplication.getInstance().ottoEventRegister(this);

        initAudioMode();
        initKPSwitchConflictKeyboard();
        initExpressionData(false, true);
        initNotificationMap();
        initImBotEditor();
        mOperationPresenter.refreshGrids();
        updateDynamicNotification();

        screenShotListenManager = ScreenshotListenManager.create(this);
        screenShotListenManager.startListening();
        screenShotListenManager.setOnScreenshotListener(path -> {
            onScreenshotTaken(path);
        });
    }

    @Override
    public void onDestroy() {
        LogUtil.w("Chat", "release::onDestroy");
        ChatAdapter adapter = getCurrentChatBack();
        if (adapter != null) {
            // 退出选择面板
            if (adapter.isMsgChooserMode()) {
                changeMessageChooserMode(false);
            }
            // 恢复聊天窗口
            if (adapter.isMsgBatchSelectMode()) {
                recoverFromBatchSelect();
            }
            adapter.pauseMsgReadAck();
        }
        LogUtil.w("Chat", "onDestroy ===> " + getChatImid() +
                "|" + getChatType());
        releaseChatFragments();
        mViewPager.removeAllViews();
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.setAdapter(null);
        mMsgSenderPresenter.release();
        mChatEditContent.removeTextChangedListener(mTextWatcher);
        audioMsgPresenter.release();
        chatHeadLeft.setVisibility(View.GONE);
        chatHeadRight.setVisibility(View.GONE);
        headSelector.setVisibility(View.GONE);
        mWakeLockProximity.setReferenceCounted(false);
        mWakeLockProximity.release();
        msgReceivePresenter.deinit();
        HiApplication.getInstance().ottoEventUnregister(this);
        BaseActivity topActivity = BaseActivity.getTopActivity();
        if (topActivity != null
                && ((!this.getClass().getName().equals(topActivity.getClass().getName())
                && getChatImid() == ChatLogic.getInstance().getCurrentChatImid())
                || this.equals(topActivity))) {
            //栈顶不是自己, 但chatImid是自己
            //栈顶是自己
            ChatLogic.getInstance().resetCurrentChat();
            mMsgSenderPresenter.onDetach();
        }
        mSelectPosition = 0;
        if (ExpressPanelGridView.getCallBackClick() != null
                && ExpressPanelGridView.getCallBackClick().equals(mExpressionPresenter)) {
            ExpressPanelGridView.setBaseExpressListener(null);
        }
        mExpressionPresenter.detachChat();
        mOperationPresenter.release();

        TransactionManager.getInstance().clearViews();

        EnterpriseCloudLogic.getInstance().release();
        mVoiceInputStub.setListening(false);
        UIEvent.getInstance().unregister(initHandler());

        OpenFileUtil.releaseDocumentLogic();
        AudioPlayer.getInstance().reset();
        PublicAccountLogic.currentUser = "";
        mOperationPresenter = null;
        mExpressionPresenter = null;
        ContactStatusSubscriptionLogic.getInstance().unsubscribeIfNeeded(chatImid);
        SelectableTextViewWrapper.SelectableLinkMovement.getInstance().reset();
        GroupAtUtil.clearPendingSpans();
        if (clearChatInfo && !Utils.isLargeScreenLayout(this)) {
            ChatLogic.getInstance().setCurrentChat(0L, 0);
        }

        PopWindowLogic.getInstance().closeGroupGuide();
        if (chatTabsListBanner != null) {
            chatTabsListBanner.setContentVisible(false);
            chatTabsListBanner.destroy();
        }
        if (topMsgBanner != null) {
            topMsgBanner.setContentVisible(false);
        }
        if (screenShotListenManager != null) {
            screenShotListenManager.stopListening();
        }

        MessageLogic.getInstance().clearBatchSelection();

        SyriBexHub.getInstance().stopRefresh();

        dcContactSelectListener = null;

        DCFlutterHelper.releaseAll();

        super.onDestroy();
    }

    @Override
    public void onEditHeadClick(int position) {
        GroupLogic.getInstance().openGroupFlutterPage(this, getGroup(true),
                GroupMemberLogic.getInstance().isSelfMember(getChatImid()), position);
    }

    @Subscribe
    public void onGetEmployeeEvent(GetEmployeeEvent event) {
        if (null != event && CorpLogic.getInstance().isCorpManager() && event.getEmployee() != null &&
                event.getEmployee().getUid() == getChatImid()
                && getChatType() != 6
                && getChatType() != 2
                && getChatType() != 7) {
            initChatOperation();
            initchaterInfo(true, true);
        }
        if (null != event
                && event.getUid() == getChatImid()
                && getChatType() != 6
                && getChatType() != 2
                && getChatType() != 7) {
            ChatAdapter adapter = getCurrentChatBack();
            if (adapter != null) {
                adapter.checkStaffInfoAndTips(false);
            }
        }
    }

    @Subscribe
    public void onGetNotificationEvent(PostNotificationEvent event) {
        if (event != null) {
            mOperationPresenter.refreshGrids();
            updateDynamicNotification();
        }
    }

    @Override
    public void onHeaderLongPressed(long imid) {
        hideExpressionLayout();
        hideOperationLayout();
        mAudioKeyboard.setChecked(false);
        mChatEditContent.requestFocus();
        boolean containsAt = false;
        List<Long> mentionedIds = GroupAtUtil.getMentionedIds(mChatEditContent.getEditableText());

        for (int i = 0; i < mentionedIds.size(); i++) {
            if (imid == mentionedIds.get(i)) {
                containsAt = true;
                break;
            }
        }

        if (!containsAt) {//查找@列表里是否已经@过了
            if (mentionedIds.size() >= 50) {//群@不能超过50人
                Utils.showErrorToastRes(R.string.group_at_input_over_limit);
            } else {
                addGroupAt(imid);
            }
        } else {
            showSoftKeyboard(mChatEditContent);
        }
    }

    /**
     * 监听耳机插入和拔出，正在播放语音时重新处理播放模式
     */
    @Override
    public void onHeadsetPlug(boolean isHeadsetPlug) {
        if (AudioPlayer.getInstance().isPlaying()) {
            handleAudioNormalMessage(false, false);
        }
    }
}
