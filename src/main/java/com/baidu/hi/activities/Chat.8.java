package com.baidu.hi.activities;

import account2.AccountManager2;
import ae.VerificationListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import app.chat.overlay.BatchRegionListener;
import chatstub.BatchRegionStub;
import app.chat.overlay.ChatInputDelegate;
import app.chat.overlay.ChatReplyBar;
import com.baidu.hi.ActivityStack;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.labelmsgs.view.TopMsgBanner;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.SkypeUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.AutoLocateHorizontalView;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomDialogHelper;
import com.baidu.hi.widget.CustomLinearLayout;
import app.chat.messages.DraftPresenter;
import app.cache2.GroupCardManager;
import id.InputKeyboardHelper;
import id.KeyboardUtil;
import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import app.player.AudioPlayer;
import app.response.BaseResponse2;
import chatui.ChatAdapter;
import chatui.ChatContract;
import chatui.ChatFragmentBase;

public class Chat extends BaseActivity implements
        ChatContract,
        View.OnClickListener,
        AudioMsgPresenter.AudioMsgView,
        GroupCardManager.CardLoadListener,
        MoveDetector.MoveListener,
        ProximitySensorManager.NearbyListener,
        MsgReceiveView,
        ViewPager.OnPageChangeListener,
        BatchRegionListener,
        VerificationListener,
        VoiceCallbacks.HeadsetPlugListener,
        VoiceCallbacks.BluetoothPlugListener,
        ChatView,
        CustomLinearLayout.ScrollListener,
        HeadsAdapter.ChatItemListener,
        VoiceInputListener, LoadCallback,
        DraftPresenter.DraftView {

    public ImageView chatInfoMenu;
    private ImageView ivGroupAppUnread;
    public CheckBox operationKeyboard;
    public KPSwitchPanelLinearLayout mRootPanel;
    public CheckBox mExpressionKeyboard;
    public ChatEditText mChatEditContent;
    public boolean isReplyMsg;
    public AutoLocateHorizontalView mAutolocatehorizontalview;
    /**
     * Stays -1 until a 131124 message sets it from its bundle.
     */
    public int groupAppUnreadCount = -1;
    public final Handler chatHandler = new ChatHandler(this);
    public CustomDialogHelper vCDialog = null;
    public ChatTabsListBanner chatTabsListBanner;
    public final MsgSenderPresenterImpl mMsgSenderPresenter = new MsgSenderPresenterImpl(this);
    public final AtomicInteger mShowCardFlag;
    public TopMsgBanner topMsgBanner;
    /**
     * Wrapped in synchronizedList, so each single call is synchronized; the index loops above
     * still read size and elements in separate calls.
     */
    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<>());
    private TextView mChatTitleNickName;
    private RelativeLayout mChatExpressionLayout;
    private RelativeLayout chatOperationLayout;
    private ImageView chatCreateConf;
    private ChatInformation mReplyChatInformation;
    private String copyText;

    private TextView cancelTv;
    private TextView unreadCountTxt;
    private final BatchRegionStub mBatchRegionStub;

    private VerificationListener listener;
    private PopupWindow mLinkCardInfoPopup;

    private PopupWindow mSkypeInfoCardPopup;

    private PopupWindow mVideoLiveCardPopup;

    /**
     * Set to true by initAudioMsgParams.
     */
    private boolean dispatchAble = false;
    /**
     * Guards GroupCardManager.loadGroupCards so one load runs per refresh.
     */
    private boolean isGroupCardsInitialized;

    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);

    private final ChatInputDelegate mReplyMessageStub = new ChatReplyBar();

    private final IVoiceInputStubCallBack mVoiceInputStub = new VoiceInputStub();

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * Chat in memory.
     */
    public static class ChatHandler extends Handler {

        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat chat) {
            this.chatRef = new WeakReference<>(chat);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Chat activity = chatRef.get();
            // Once the activity has been collected, any message still pending is dropped.
            if (activity == null) {
                return;
            }
            activity.handleChatMessage(msg);
        }
    }

    /**
     * Dispatches UI events by message.what; most cases act only when the event's id matches the
     * shown chat or one of the open fragments.
     */
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void handleChatMessage(Message message) {
        RelativeLayout.LayoutParams layoutParams;

        switch (message.what) {
            case 0:
            case 17:
            case 36886:
            case 36887:
                // For chat type 2 this clears the flag so the next 4122 message loads the group
                // cards again.
                if (getChatType() == 2) {
                    isGroupCardsInitialized = false;
                }
                initchaterInfo(true, true);
                break;
            case 18: {
                // Only the activity on top shows the verification dialog; otherwise the message is
                // ignored.
                if (this != BaseActivity.getTopActivity()) {
                    break;
                }
                String vcodeImagePath = (String) message.obj;
                BaseResponse2 vr = ChatLogic.getInstance().getVerifyResponse(vcodeImagePath);
                if (vr == null) {
                    break;
                }
                hideExpressionLayout();
                hideOperationLayout();
                LogUtil.i("Chat", "vr::" + vr + ":vcodeImagePath:" + vcodeImagePath + ":chatImid:"
                        + ChatLogic.getInstance().getChatImid());
                // The bitmap is always read from Constant.VCODE_IMAGE_PATH; the path in
                // message.obj is only used to look up the response.
                showVerifyCodeDialog(BitmapFactory.decodeFile(Constant.VCODE_IMAGE_PATH), listener, vr.seq);
                try {
                    Thread.sleep(1200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                InputMethodManager imm = (InputMethodManager)
                        this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The hide flags limit the toggle to a keyboard that was not forced open.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            case 26:
            case 69:
                if (UIEvent.getInstance().getFriendId(message) == getChatImid()) {
                    initchaterInfo(true, true);
                }
                break;
            case 34:
            case 4372:
                LogUtil.d("Chat", "==========>FRIEND_UPDATE_SUCCESS");
                initchaterInfo(true, true);
                break;
            case 51:
                Utils.showErrorToastRes(R.string.chat_net_fail);
                break;
            case 52:
                Utils.showErrorToastRes(R.string.chat_net_null);
                break;
            case 53:
                // Conversations are requeried only when arg1 is 2 and at least one fragment is
                // open.
                if (message.arg1 == 2 && mFragmentList.size() > 0) {
                    queryEveryChatConversation();
                }
                break;
            case 54: {
                if (!(message.obj instanceof ChatInformation)) {
                    break;
                }
                List<ChatInformation> newDatas = new ArrayList<ChatInformation>();
                newDatas.add((ChatInformation) message.obj);
                showAndReceiveChatInformationList(newDatas);
                break;
            }
            case 66:
                Utils.showErrorToastRes(R.string.chat_user_state_logout);
                break;
            case 75:
                switch (message.arg1) {
                    case 1:
                        Utils.showToastCompat(getResources().getString(R.string.save_to_cloud_success));
                        break;
                    case 2:
                        Utils.showToastCompat(getResources().getString(R.string.file_existed_in_cloud));
                        break;
                    case 3:
                        Utils.showToastCompat(getResources().getString(R.string.save_to_cloud_fail));
                        break;
                    default:
                        break;
                }
                break;
            case 76:
                showOpenLuckyMoneyDialog(message.getData());
                break;
            case 99:
                // Only the first fragment whose chat id matches is handled; the break leaves the
                // loop, not the switch.
                for (int i = 0; i < mFragmentList.size(); i++) {
                    ChatFragmentBase fragment = mFragmentList.get(i);
                    if (UIEvent.getInstance().getFriendId(message) == fragment.getChatId()) {
                        Utils.showErrorToastRes(R.string.chat_group_removed);
                        chatCreateConf.setVisibility(View.GONE);
                        initchaterInfo(false, true);
                        break;
                    }
                }
                break;
            case 100:
            case 12306:
                for (int i = 0; i < mFragmentList.size(); i++) {
                    ChatFragmentBase fragment = mFragmentList.get(i);
                    if (UIEvent.getInstance().getFriendId(message) == fragment.getChatId()) {
                        Utils.showErrorToastRes(R.string.chat_friend_removed);
                        // MainActivity is started and the navigation key is reset to "message"
                        // before the matching fragment is removed.
                        IntentUtil.startActivitySimple(this, MainActivity.class);
                        NaviConstant.DEFAULT_MESSAGE_KEY = "message";
                        UIEvent.getInstance().sendString(4117, "message");
                        quite(fragment, i);
                        break;
                    }
                }
                break;
            case 101:
                finish();
                break;
            case 4105:
                for (int i = 0; i < mFragmentList.size(); i++) {
                    ChatFragmentBase fragment = mFragmentList.get(i);
                    if (UIEvent.getInstance().getFriendId(message) == fragment.getChatId()) {
                        quite(fragment, i);
                        break;
                    }
                    // For chat type 2 with a positive id, a match can also come from the message's
                    // object value rather than its friend id.
                    if ((fragment.getChatType() == 2)
                            && (fragment.getChatId() > 0)
                            && (UIEvent.getObjLong(message) == fragment.getChatId())) {
                        quite(fragment, i);
                        break;
                    }
                }
                break;
            case 4113: {
                long friendId = UIEvent.getInstance().getFriendId(message);
                if (friendId == getChatImid()) {
                    setTitleCall();
                    initchaterInfo(false, true);
                }
                // Runs for every friend id, not only when the event concerns the current chat.
                updataGroupCorp(friendId);
                break;
            }
            case 4121:
                // Acts only while the verification dialog and its loading view exist and the
                // dialog is showing; the loading view is shown before the network check.
                if (vCDialog != null && vCDialog.dialog != null && vCDialog.dialog.isShowing()
                        && vCDialog.loadingView != null) {
                    vCDialog.loadingView.setVisibility(View.VISIBLE);
                    // With no network this shows a toast and returns before asking for a new code.
                    if (!NetworkUtil2.isNetworkAvailable()) {
                        Utils.showErrorToastRes(R.string.chat_net_fail);
                        return;
                    }
                    changeVerifyCode();
                }
                break;
            case 4122: {
                Group group = getGroup(false);
                // Cards are loaded at most once until a refresh for chat type 2 clears the flag
                // again.
                if (group != null && !isGroupCardsInitialized) {
                    isGroupCardsInitialized = true;
                    GroupCardManager.getInstance().loadGroupCards(group.id, group.lastModifiedTime, this);
                }
                break;
            }
            case 10003:
                if (mAutolocatehorizontalview != null && mAutolocatehorizontalview.wrapAdapter != null) {
                    mAutolocatehorizontalview.wrapAdapter.notifyDataSetChanged();
                }

                refreshHeadDotView();
                break;
            case 16386:
                onLoginAllFinsh();
                break;
            case 16406: {
                Bundle data = message.getData();
                long chatId = data.getLong("chat_id");
                int chatType = data.getInt("chat_type");
                String diffKey = data.getString("diff_key");
                findRecallViewAndUpdate(chatId, chatType, diffKey);
                break;
            }
            case 16409:
                for (int i = 0; i < mFragmentList.size(); i++) {
                    ChatFragmentBase fragment = mFragmentList.get(i);
                    if (UIEvent.getInstance().getFriendId(message) == fragment.getChatId()) {
                        quite(fragment, i);
                        break;
                    }
                }
                break;
            case 131073: {
                long friendId = UIEvent.getInstance().getFriendId(message);
                // A friend id of -1 is ignored, as are chat types 2, 6 and 7.
                if ((friendId != -1) && (getChatType() != 2 && getChatType() != 6
                        && getChatType() != 7)
                        && (friendId == getChatImid())) {
                    initchaterInfo(true, true);
                }
                break;
            }
            case 131074:
                queryEveryChatConversation();
                queryChatConversationUnreadCount(message.arg1);
                break;
            case 131123:
                initOrUpdateGroupAppUnread();
                break;
            case 131124: {
                Bundle bundle2 = message.getData();
                if (bundle2 == null) {
                    break;
                }
                long groupId = bundle2.getLong("group_id");
                int scheme = bundle2.getInt("scheme");
                int groupChatType = bundle2.getInt("group_chat_type");
                // Overwrites the -1 initial value with the count carried in the bundle.
                groupAppUnreadCount = bundle2.getInt("group_app_unread");
                // A red mark is shown only for schemes 2, 3, 4 and 5.
                boolean showRed = scheme == 3 || scheme == 4 || scheme == 2 || scheme == 5;
                showAndReceiveOtherChatInformationList(showRed, new ArrayList<>(), groupChatType, groupId);
                break;
            }
            case 131140:
                // A count of zero or less hides the badge.
                if (message.arg1 > 0) {
                    unreadCountTxt.setVisibility(View.VISIBLE);
                    if (Utils.isLargeScreen(this)) {
                        layoutParams = (RelativeLayout.LayoutParams) mChatTitleNickName.getLayoutParams();
                        // On large screens the nickname width is capped at 120 dp, converted to
                        // pixels.
                        layoutParams.width = Utils.dip2px(120.0F);
                        mChatTitleNickName.setLayoutParams(layoutParams);
                    }
                    // Counts over 99 are clipped, so 150 shows "99+" and 42 shows "42".
                    if (message.arg1 > 99) {
                        unreadCountTxt.setText("99+");
                    } else {
                        unreadCountTxt.setText(String.valueOf(message.arg1));
                    }
                    break;
                }
                unreadCountTxt.setVisibility(View.GONE);
                break;
            case 458754:
            case 458756:
                // The second argument is true only when arg1 is 1.
                initExpressionData(true, message.arg1 == 1);
                break;
            case 589828: {
                LogUtil.i("Chat", "handleMessage:: receive CONV_DELETE_SUCCESS_NOTIFY");
                ChatAdapter chatBack = getCurrentChatBack();
                if (chatBack != null) {
                    chatBack.clearListData();
                }
                break;
            }
            case 589834: {
                // Chat tabs reload only when both the chat id and the chat type are nonzero and
                // the banner exists.
                if (0 != getChatImid() && 0 != getChatType() && chatTabsListBanner != null) {
                    chatTabsListBanner.startLoadChatTab(getChatImid(), getChatType());
                }
                // Closes ChatTabMoreOptionsDialog if it is still on the activity stack.
                Activity topActivity = ActivityStack.findActivityByName("ChatTabMoreOptionsDialog");
                if (topActivity != null) {
                    topActivity.finish();
                }
                break;
            }
            case 655456:
                LogUtil.i("Chat", "AUDIONEW::audioInCallHandler:: 手动 ！！ 转换为听筒模式 ");
                // The audio mode is stored before initAudioMode and handleAudioNormalMessage run,
                // so both see the new value.
                AccountManager2.getInstance().setAudioMode(1);
                initAudioMode();
                handleAudioNormalMessage(true, true);
                break;
            case 655457:
                LogUtil.i("Chat", "AUDIONEW::audioNormalHandler:: 手动 ！！ 转换为扬声器模式 ");
                AccountManager2.getInstance().setAudioMode(0);
                initAudioMode();
                handleAudioNormalMessage(true, true);
                break;
            case 655461:
            case 655464:
                voicePlayStart();
                break;
            case 655462:
            case 655463:
                voicePlayStop();
                break;
            case 655465:
                voicePlayNext();
                break;
            case 655472:
                audioRecordStop();
                break;
            case 2097252:
                topMsgBanner.refreshTopMsgView(getChatImid(), getChatType());
                break;
            case 2097266: {
                Bundle bundle = message.getData();
                if (bundle == null) {
                    break;
                }
                LabelMsgEntity newTopMsg = bundle.getParcelable("top_msg");
                // Ignores a top message that belongs to a different chat id or chat type.
                if (newTopMsg == null || getChatImid() != newTopMsg.getChatId()
                        || getChatType() != newTopMsg.getChatType()) {
                    break;
                }
                List<LabelMsgEntity> labelMsgEntityList = new ArrayList<>();
                labelMsgEntityList.add(newTopMsg);
                topMsgBanner.processTopMsgView(newTopMsg.getChatId(), newTopMsg.getChatType(), labelMsgEntityList);
                break;
            }
            case 2097269: {
                Bundle bundle1 = message.getData();
                if (bundle1 == null) {
                    break;
                }

                PinInfoEntity pinInfo = bundle1.getParcelable("pin_info");
                // Ignores pin info for any chat other than the one shown.
                if (pinInfo == null || getChatImid() != pinInfo.getChatId()
                        || getChatType() != pinInfo.getChatType()) {
                    break;
                }

                ArrayList<LabelMsgEntity> allTopMsg = bundle1.getParcelableArrayList("top_msg_new_msg");
                topMsgBanner.processTopMsgView(pinInfo.getChatId(), pinInfo.getChatType(), allTopMsg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles link-card and call-card popups; message.what selects the popup.
     */
    public void handleLinkCardMessage(Message message) {
        switch (message.what) {
            case 0:
                showLinkCardInfoPopup(0);
                break;
            case 1:
                showLinkCardInfoPopup(1);
                break;
            case 2:
                showLinkCardInfoPopup(2);
                break;
            case 3: {
                Bundle data = message.getData();
                String url = data.getString("url");
                String title = data.getString("title");
                String description = data.getString("description");
                String thumbUrl = data.getString("thumbUrl");
                // Only the newest request is shown: when mShowCardFlag is 5, only flag 4 passes
                // and older replies are dropped.
                int flag = data.getInt("flag");
                // only the card of the latest request is shown
                if (flag != mShowCardFlag.get() - 1) {
                    LogUtil.d("Chat", "ShareCard::checkLinkToShowCard-->cancel multiple request:flag->" + flag);
                    return;
                }
                showLinkCardPopup(url, title, description, thumbUrl);
                // The info popup is dismissed after the card popup has been shown.
                if (mLinkCardInfoPopup != null && mLinkCardInfoPopup.isShowing()) {
                    mLinkCardInfoPopup.dismiss();
                }
                break;
            }
            case 4: {
                // The text is read on the calling thread, and only its handling runs on
                // TaskExecutor.
                CharSequence text = mChatEditContent.getText();
                TaskExecutor.getInstance().execute(() -> handleLinkCardText(text));
                break;
            }
            case 5:
                mLinkCardInfoPopup.dismiss();
                break;
            case 6:
            case 7:
                // The edit box is held to two lines while a card popup is open.
                mChatEditContent.setMaxLines(2);
                // The returned popup is kept, so the next call receives the current instance.
                mSkypeInfoCardPopup = SkypeUtils.showSkypeInfoCardPopup(message.what, mSkypeInfoCardPopup,
                        message.getData(), this, mMsgSenderPresenter, mChatEditContent);
                mSkypeInfoCardPopup.setOnDismissListener(() -> onSkypeInfoCardDismissed());
                break;
            case 8: {
                mChatEditContent.setMaxLines(2);
                PopupWindow window = SkypeUtils.showVideoLiveCardPopup(mVideoLiveCardPopup, message.getData(), this,
                        mMsgSenderPresenter, mChatEditContent);
                mVideoLiveCardPopup = window;
                // A dismiss listener is attached only when a window was returned.
                if (window != null) {
                    window.setOnDismissListener(() -> onVideoLiveCardDismissed());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Acts only when the layout is visible, and unchecks the toggle so the two stay in step.
     */
    @Override
    public void hideExpressionLayout() {
        if (mChatExpressionLayout != null && mChatExpressionLayout.isShown()) {
            mChatExpressionLayout.setVisibility(View.GONE);
            mExpressionKeyboard.setChecked(false);
        }
    }

    /**
     * Hides both the panel and the soft keyboard, then resets the expression toggle.
     */
    @Override
    public void hideInput() {
        InputKeyboardHelper.hidePanelAndKeyboard(mRootPanel);
        KeyboardUtil.hideKeyboard(mChatEditContent);
        mExpressionKeyboard.setChecked(false);
    }

    public void hideOperationLayout() {
        if (chatOperationLayout != null && chatOperationLayout.isShown()) {
            chatOperationLayout.setVisibility(View.GONE);
            operationKeyboard.setChecked(false);
        }
    }

    /**
     * Clears the reply state first; the reply view is hidden only when the current adapter has a
     * list view.
     */
    public void hideReplyMessage() {
        mReplyChatInformation = null;
        copyText = null;
        isReplyMsg = false;
        ChatAdapter chatBack = getCurrentChatBack();
        if (chatBack != null && chatBack.getChatListView() != null) {
            mReplyMessageStub.hideReplyView(this, mChatEditContent, chatBack.getChatListView());
        }
    }

    /**
     * Each view is null-checked before it is hidden.
     */
    public void hideViewForBatchSelect() {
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
        mVoiceInputStub.setVoiceInputVisible(false);
    }

    /**
     * Marks dispatch as enabled, disables buttons and the audio player, then posts
     * audioRecordStart so it runs after this call returns.
     */
    @Override
    public void initAudioMsgParams() {
        LogUtil.d("Chat", "initAudioMsgParams");
        dispatchAble = true;
        setButtonAble(false);
        audioViewDelegate.initAudioView();
        AudioPlayer.getInstance().setEnabled(false);
        chatHandler.post(this::audioRecordStart);
    }

    /**
     * The cancel view is looked up once and reused on later calls.
     */
    public void initBatchSelectBtn() {
        mBatchRegionStub.showBatchRegion(this);
        if (cancelTv == null) {
            cancelTv = (TextView) findViewById(R.id.cancel_batch);
        }
        cancelTv.setVisibility(View.VISIBLE);
    }
}
