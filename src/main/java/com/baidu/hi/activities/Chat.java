package com.baidu.hi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.common.expressionreply.view.ZenmeRaDetailFragment;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiver;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.syribex.engine.widget.dcview.FlutterKeyboardCallback;
import com.baidu.hi.syribex.engine.widget.dcview.IDCContactSelectListener;
import com.baidu.hi.syribex.engine.widget.dcview.IDCTimeSelectListener;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.expression.panel.ExpressPanelPagerAdapter;
import com.baidu.hi.expression.panel.ExpressPanelViewPager;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.kpswitch.widget.KPSwitchRootRelativeLayout;
import com.baidu.hi.labelmsgs.view.TopMsgBanner;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.ContactResolver;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.presenter.BotCommandPresenter;
import com.baidu.hi.presenter.OperationPresenter;
import com.baidu.hi.presenter.RichTextPresenter;
import com.baidu.hi.presenter.SelectMsgPresenter;
import com.baidu.hi.presenter.ExpressionPresenter;
import com.baidu.hi.receipt.MsgLocationInfo;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.report.ChatWindowReport;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.AutoLocateHorizontalView;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomDialogHelper;
import com.baidu.hi.widget.CustomLinearLayout;
import com.baidu.hi.widget.MViewPager;
import com.baidu.hi.widget.OperationScrollLayout;
import com.baidu.hi.widget.showcase.ShowcaseLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import app.chat.overlay.AudioModeController;
import app.chat.overlay.AudioModeView;
import app.chat.overlay.BatchRegionListener;
import app.chat.overlay.BatchRegionPresenter;
import app.chat.overlay.ChatBottomController;
import app.chat.overlay.ChatPublicAccountMenuDelegate;
import app.chat.overlay.ImagePopupDelegate;
import app.chat.overlay.ImageSaveCallback;
import chatstub.ReplyMessageStub;
import chatstub.ReplyMessageStubImpl;
import chatpage.ChatAdapter;
import chatpage.ChatContract;
import chatpage.ChatFragmentBase;
import app.chat.messages.DraftPresenter;
import linkcard.LinkCardLoader;
import app.media.ScreenshotListenManager;
import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.player.AudioPlayer;
import account2.AccountManager2;
import ae.VerificationListener;
import keyboard.KeyboardUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Chat window activity; it hosts one fragment per conversation in mViewPager and receives the many
 * input, sensor, audio and message callbacks it implements.
 */
public class Chat extends BaseActivity implements ChatContract,
        View.OnClickListener,
        AudioMsgPresenter.AudioMsgView,
        LinkCardLoader.CardLoadListener,
        MoveDetector.MoveListener,
        ProximitySensorManager.NearbyListener,
        MsgReceiveView,
        ViewPager.OnPageChangeListener,
        BatchRegionListener,
        VerificationListener,
        VoiceCallbacks.HeadsetPlugListener,
        VoiceCallbacks.BluetoothPlugListener, ChatView, CustomLinearLayout.ScrollListener,
        HeadsAdapter.ChatHeadItemListener, VoiceInputListener, LoadCallback,
        DraftPresenter.DraftView {

    /**
     * 查询被at的群成员，最大数量
     */
    public static final int MAX_AT_NUM = 50;
    /**
     * Request code for the message chooser; it is kept apart from the result codes 10 to 12 below.
     */
    public static final int REQUEST_CODE_FOR_MESSAGE_CHOOSER = 13;
    public static final int ACTIVITY_RESULT_CODE_GROUP_AT = 10;
    public static final int ACTIVITY_RESULT_CODE_SEND_LOCATION = 11;
    public static final int ACTIVITY_RESULT_CODE_SEND_NOTE = 12;
    private static final String TAG = "Chat";
    /**
     * 展示name卡片的消息类型
     */
    public static final int LINK_CARD_LOADING = 0;
    public static final int LINK_CARD_LOADED_ERROR = 1;
    public static final int LINK_CARD_LOADED_EMPTY = 2;
    public static final int LINK_CARD_LOAD_COMPLETION = 3;
    public static final int LINK_CARD_VIDEO_LIVE = 8;
    public static final int HEIGHT = Utils.dpToPx(50f);
    /**
     * The 32 is added after the dp conversion, so only the 5 dp part scales with screen density.
     */
    public static final int BITS_WIDTH = Utils.dpToPx(5f) + 32;
    public static final int UPDATE_MSG_UNREAD_NUMS = 10003;
    public static final int LINK_CARD_BOOKING_MEETING_INFO = 7;
    public static final int LINK_CARD_SKYPE_INFO = 6;
    private static final int CLICK_OPERATION = 1;
    private static final int CLICK_EMOJI = 2;
    private static final int LINK_CARD_HIDE_LOADTIP = 5;
    private static final int LINK_CARD_RELOAD = 4;
    /**
     * What-codes for messages handled through chatHandler.
     */
    private static final int LOAD_CHAT_DATA_WITH_NEW_CHAT = 200;
    private static final int LOAD_CHAT_DATA_WITH_RESUME = 205;
    private static final int GET_FRIEND = 204;
    /**
     * Focus and time-select listeners are static but weakly held, so they can be collected with
     * their views; the contact listener is held strongly until it is replaced.
     */
    public static WeakReference<FlutterKeyboardCallback> dcFocusViewWeakRef = null;
    public static IDCContactSelectListener dcContactSelectListener = null;
    public static WeakReference<IDCTimeSelectListener> dcTimeSelectListenerWeakRef = null;
    /**
     * Matches a first character that is not an ASCII digit or letter, e.g. "#tag" or "你好", but not
     * "a1"; an empty string never matches.
     */
    private static final Pattern NO_LETTER_OR_NUM = Pattern.compile("^[^0-9a-zA-Z]");
    private static final Pattern REPLACE_SPACES = Pattern.compile("\\u00A0+");
    /**
     * Each single call on the list is synchronized; iterating still requires holding the list's
     * own lock.
     */
    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<ChatFragmentBase>());
    public final AudioMsgPresenter audioMsgPresenter = new AudioMsgPresenter(this);
    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);
    private final ProximitySensorManager proximitySensor = new ProximitySensorManager(this, null);
    public final MsgReceiver msgReceivePresenter = new MsgReceiver(this);
    private final ReplyMessageStub mReplyMessageStub = new ReplyMessageStubImpl();
    private final IVoiceInputStubCallBack mVoiceInputStub = new VoiceInputStub();
    private final ChatPublicAccountMenuDelegate chatPublicAccountMenuDelegate = new ChatPublicAccountMenuDelegate();
    private final RichTextPresenter richTextEditorPresenter = new RichTextPresenter(this);
    private final BotCommandPresenter botCommandPresenter = new BotCommandPresenter(this);
    private final SelectMsgPresenter selectMsgPresenter = new SelectMsgPresenter();
    public final DraftPresenter mDraftPresenter = new DraftPresenter(this);
    public final MsgSenderPresenterImpl mMsgSenderPresenter = new MsgSenderPresenterImpl(this);
    public final Handler chatHandler = new ChatHandler(this);
    /**
     * Link-card state starts as LINK_CARD_LOADING; atomic so an update made on one thread is seen
     * on another.
     */
    public final AtomicInteger mShowCardFlag = new AtomicInteger(LINK_CARD_LOADING);
    public final Handler mLinkCardHandler = new LinkCardHandler(this);
    private final AudioModeController audioModeStub = new AudioModeView();
    private final ImageSaveCallback mPopupImageStub = new ImagePopupDelegate();
    private final ChatBottomController mBatchRegionStub = new BatchRegionPresenter(this);
    private final Handler mHandler = new Handler();
    private final ChatTextWatcher mTextWatcher = new ChatTextWatcher();
    private int unReadCount;
    public int childCount;
    public int childCountTotal;
    /**
     * Starts at -1, which is distinct from any real count of zero or more.
     */
    public int groupAppUnreadCount = -1;
    public CustomDialogHelper vCDialog = null;
    public MViewPager mViewPager;
    public ExpressPanelViewPager expressionPages;
    /**
     * 第一个字不为符号数字字母英文
     */
    private boolean isPassFirstWordCheck = false, isCheckFirstWord = false;
    public int currentFragment;
    public ExpressPanelPagerAdapter mExpressionAdapter;
    public FragmentStatePagerAdapter mAdapter;
    public TextView sendMsgTip;
    public RelativeLayout editAndexpressionLayoutInner;
    public CheckBox mAudioKeyboard;
    public CheckBox mExpressionKeyboard;
    public TopMsgBanner topMsgBanner;
    public ImageView headSelector;
    public boolean isReplyMsg;
    private ScheduledFuture<?> mCheckLinkScheduledFuture = null;
    public ExpressionPresenter mExpressionPresenter;
    private OperationPresenter mOperationPresenter;
    public OperationScrollLayout operationScrollLayout;
    public CheckBox operationKeyboard;
    public KPSwitchPanelLinearLayout mRootPanel;
    /**
     * 工作状态弹框
     */
    public PopupWindow workStatusPopWindow;
    public LinearLayout workstatusLL;
    private MsgLocationInfo msgLocationInfo;
    private boolean isMoveing;
    private boolean isProximitySensorNearby;
    private PowerManager.WakeLock mWakeLockProximity;
    private CustomLinearLayout root;
    private int oldFragmentIndex;
    private IBinder token;
    private Button paShowMenuButton;
    private View paShowMenuContainer;
    public View mChatMenuContainer;
    private MoveDetector mAccelerometerSensor;
    private boolean isMsgChooser;
    private boolean isFromChatSearch;
    private boolean isCloudMsgSearch;
    private ShowcaseLayout showcaseLayout;
    private ChatInformation mReplyChatInformation;
    private int mSelectPosition;
    private boolean clearChatInfo = true;
    private boolean isIdle = true;
    private ScreenshotListenManager screenShotListenManager;
    public PopupWindow mLinkCardPopupWindow;
    private PopupWindow mLinkCardInfoPopup;
    private PopupWindow mSkypeInfoCardPopup;
    private PopupWindow mVideoLiveCardPopup;
    private ZenmeRaDetailFragment mZenmeRaDetailBottomSheet;
    private AudioManager mAudioManager;
    private boolean oldSpeaker;
    private HeadsAdapter headsAdapter;
    private int headLinearHeight;
    public int headBitScrolled;

    /**
     * 群应用未读消息数
     */
    private ImageView ivGroupAppUnread;
    private TextView unreadCountTxt;
    private TextView cancelTv;
    private RelativeLayout chatOperationLayout;
    private Button expressionMarket;//表情商店
    private RadioGroup expressionRadioGroup;
    private RadioButton expressionEmojBtn;
    private RadioButton expressionBearBtn;
    private RadioButton expressionOfficeBearBtn;

    private RadioButton customStickerBtn;
    /**
     * 展开的视图
     */
    private ImageView expandView;
    public LinearLayout headBitsLinear;
    /**
     * 左箭头
     */
    public ImageView chatHeadLeft;
    /**
     * 右箭头
     */
    public ImageView chatHeadRight;
    private ImageView chatCreateConf;
    private int chatType;
    private int oldHeadSelectLayoutHeight = 0;
    public ViewTreeObserver.OnGlobalLayoutListener keyboardSwitchListener;
    private Friend friend;
    private long myself;
    private boolean isGroupCardsInitialized;
    private String from;
    private String copyText;
    public ChatEditText mChatEditContent;
    public ImageButton mRichTextEditor;
    public View chatMenu;
    public ImageView chatInfoMenu;
    private RelativeLayout nicknameLayout;
    public KPSwitchRootRelativeLayout kpSwitchRootRL;
    /**
     * Forwards keyboard visibility changes to onKeyboardShowingChanged.
     */
    public KeyboardUtil.KeyboardShowingListener keyboardShowingListener = showing -> onKeyboardShowingChanged(showing);
    public AutoLocateHorizontalView mAutolocatehorizontalview;
    public ChatTabsListBanner chatTabsListBanner;
    private TextView mChatTitleNickName;
    private ImageView mChatAudioModeTitleIcon;
    private boolean isClick;
    private SimpleDraweeView chatTitleOnLineStause;
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        // 监听回退按键
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    mExpressionPresenter.dismissFacePopWindow();
                    break;
                default:
                    break;
            }
            // Returning false leaves the back key unconsumed, so normal back handling still runs
            // after the face popup is dismissed.
            return false;
        }
    };
    public Button chatSendButton;
    private RelativeLayout mChatExpressionLayout;
    private boolean isGetFriendsRelation;
    private String accountSearchKey;
    /**
     * Its callbacks are empty; it only gives unbindService a connection to release.
     */
    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };
    private final Handler handler = new Handler();
    private boolean dispatchAble = false;
    private long chatImid;
    private VerificationListener listener;
    private String msgBody;
    private boolean isSelected;
    private Map<String, ImageView> dynamicNotificationMap;
    public ImageView emotionNotificationImg;

    /**
     * 加载当前选中会话的标签栏、置顶消息和标题
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing when currentFragment has no entry, e.g. index 3 while only three
            // fragments exist.
            if (currentFragment >= mFragmentList.size()) {
                return;
            }
            ChatFragmentBase fragment = mFragmentList.get(currentFragment);
            if (fragment == null) {
                return;
            }
            long imid = fragment.getChatImid();
            int type = fragment.getChatType();
            if (chatTabsListBanner != null) {
                chatTabsListBanner.startLoadChatTab(imid, type);
            }
            if (topMsgBanner != null) {
                topMsgBanner.initializeFromLabelDB(imid, type);
            }
            ChatAdapter currentChatBack = getCurrentChatBack();
            if (currentChatBack != null) {
                currentChatBack.initLocalData(fragment.getLocalDataKey(), fragment.getLocalDataOption());
                currentChatBack.userVisible(true);
            }
            // Playback and recording from the previously shown conversation are stopped before the
            // title switches to the new one.
            stopVoiceAndRecord();
            initOrUpdateTitle();
            PopWindowLogic.getInstance().closeGroupGuide();
            showHeadPopGuide(chatInfoMenu);
        }
    };

    private void backtoMainActivity() {
        BaseActivity secondActivity = BaseActivity.getSecondActivity();
        LogUtil.i(
                TAG,
                "backtoMainActivity::top activity:" + secondActivity
        );
        // MainActivity is started only when BaseActivity.getSecondActivity() returns null;
        // otherwise nothing is started.
        if (secondActivity == null) {
            IntentUtil.startActivity(
                    Chat.this,
                    MainActivity.class
            );
        }
    }

    /**
     * 群成员 艾特成员
     *
     * @param uid
     */
    private void addGroupAt(long uid) {
        Spannable text = mChatEditContent.getText();
        if (text == null || text.length() < 1) {
            text = new SpannableStringBuilder();
        }
        int position = mChatEditContent.getSelectionStart();
        // Raw mention token before formatting, e.g. uid 123 gives "@[123] " with a trailing space
        // that separates it from what is typed next.
        String at = "@[" + uid + "] ";
        CharSequence atText = GroupAtUtil.formatAtText(Chat.this, at, getChatType(), getChatImid());
        ((SpannableStringBuilder) text).replace(position, position, atText);
        // Moves the cursor past the inserted mention, e.g. from 4 to 12 when the formatted text is
        // 8 characters long.
        position += atText.length();
        showSoftKeyboard(mChatEditContent);
        // Clamps the cursor into [0, length] before it is used with setSelection.
        if (position < 0 || position > text.length()) {
            position = text.length();
        }
        // Only an empty editor gets the built text and cursor set here; when it already held text,
        // the replace above worked on the editor's own text and only the keyboard is shown.
        if (mChatEditContent.getText().length() == 0) {
            mChatEditContent.setText(text);
            mChatEditContent.setSelection(position);
        }
        // Records this uid as a recently mentioned member for this chat.
        ContactsSelectGroupAt.updateRecentMember(getChatType(), getChatImid(), uid);
    }

    private void addMsgObject(JSONArray msgInfoArrays,
                              ChatInformation msg) {
        JSONObject object = new JSONObject();
        object.put(
                "sbaseMsgId",
                String.valueOf(msg.getMsgKeyOne())
        );
        object.put(
                "smsgId2",
                String.valueOf(msg.msgid2)
        );
        long fromUid2;
        // Outgoing messages are attributed to the current user, or uid 0 when no user is logged
        // in; incoming ones use the opposite side's uid.
        if (msg.msgInOut) {
            User mine = AccountManager2.getInstance().getNowUser();
            fromUid2 = 0;
            if (mine != null) {
                fromUid2 = mine.imid;
            }
        } else {
            fromUid2 = msg.getOppositeUid();
        }
        Friend fromFriend = ContactResolver.getUser(fromUid2);
        // fromName is left out when the sender cannot be resolved to a contact.
        if (fromFriend != null) {
            object.put(
                    "fromName",
                    fromFriend.getShowName()
            );
        }
        // Message ids and fromUid are written as strings, while userId is written as a number.
        object.put(
                "fromUid",
                String.valueOf(fromUid2)
        );
        object.put(
                "userId",
                AccountManager2.getInstance().getNowUser().imid
        );
        msgInfoArrays.add(object);
    }

    private void audioRecordStop() {

        LogUtil.d(TAG, "audioRecordStop");
        AudioPlayer.getInstance().restoreAudio(this);
        VoiceDaemonService.removeBluetoothListener(this);
        try {
            // unbindService throws when this connection is not bound; the catch logs it so
            // stopping a recording never crashes the screen.
            unbindService(connection);
        } catch (Exception e) {
            LogUtil.e(TAG, "audioRecordStop", e);
        }
    }

    private void buttonInfo() {
        // While a voice message is being recorded the info screen is not opened.
        if (audioMsgPresenter.isRecording()) {
            return;
        }
        // Finishes any info or detail screen already on the stack, so only one is open when a new
        // one starts.
        for (Activity activity : ActivityStackManager.activityStack) {
            if (activity instanceof GroupInfo || activity instanceof FlutterBaseActivity
                    || activity instanceof PublicAccountDetail || activity instanceof SpecialFriendData
                    || activity instanceof FriendData) {
                activity.finish();
            }
        }
        int type = getChatType();
        // Types 2 and 6 open group info, 7 opens the public account page, and any other type opens
        // the person page, but only when the chat id is nonzero.
        if (type == 2 || type == 6) {
            FlutterPageLauncher.openGroupInfoActivityByChatId(this, getChatImid());
            ChatWindowReport.reportTap(2);
        } else if (type == 7) {
            PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(
                    ChatLogic.getInstance().getChatAccountId());
            Intent intent = new Intent();
            if (publicAccount != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", publicAccount);
                intent.putExtras(bundle);
            } else {
                publicAccount = new PublicAccount();
                publicAccount.setAccountId(ChatLogic.getInstance().getChatAccountId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", publicAccount);
                intent.putExtras(bundle);
            }
            intent.setClass(this, PublicAccountDetail.class);
            startActivity(intent);
            ChatWindowReport.reportTap(4);
        } else if (getChatImid() != 0L) {
            Friend fd = FriendLogic.getInstance().getFriend(getChatImid());
            int fromType = 1;
            // fromType is 0 for a friend or a member of the user's own corp and 1 otherwise,
            // including when the contact is unknown.
            if (fd != null && (fd.isFriend() || CorpLogic.getInstance().isCorpOfUser(fd.getCorpId()))) {
                fromType = 0;
            }
            Intent intent = new Intent();
            // The file assistant chat opens its own data page, which gets only the id.
            if (isFileAssist()) {
                intent.setClass(this, SpecialFriendData.class);
                intent.putExtra("im_id", getChatImid());
            } else {
                intent.setClass(this, FriendDataNotStranger.class);
                intent.putExtra("FriendDataNotStranger_from", from);
                intent.putExtra("type", fromType);
                intent.putExtra("im_id", getChatImid());
            }
            startActivity(intent);
            ChatWindowReport.reportTap(3);
        }
    }

    private void batchForwardMsgForSure(final List<ChatInformation> messages,
                                        boolean isContainOtherType) {
        Resources res = getResources();
        Dialog dialog;
        // Mixed message types get a confirm dialog whose right button forwards; otherwise a notice
        // dialog is shown and both buttons only close it.
        if (isContainOtherType) {
            dialog = DialogLogic.getInstance().showSafeDialog(Chat.this, res.getString(
                    R.string.title_dialog_title),
                    res.getString(R.string.forward_contains_othertype),
                    res.getString(R.string.cancel),
                    res.getString(R.string.forward_dialog_rightbtn), new DialogLogic.DialogListener() {

                        @Override
                        public boolean rightLogic() {
                            ShareMultiActionReportUtil.forwardFrom = getChatType();
                            ChatLogic.getInstance().forwardMessages(
                                    Chat.this,
                                    messages,
                                    true,
                                    isContainPublicAccount(messages),
                                    false
                            );
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    }
            );
        } else {
            dialog = DialogLogic.getInstance().showCharTitleDialog(Chat.this, res.getString(
                    R.string.title_dialog_title),
                    res.getString(R.string.forward_is_not_allow),
                    res.getString(R.string.forward_dialog_know), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    }
            );
        }

        // Either dialog call may return null, in which case nothing is shown; a touch outside
        // never closes the dialog.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Handler for link-card messages, holding the activity weakly for the same reason as
     * ChatHandler.
     */
    public static class LinkCardHandler extends Handler {

        public final WeakReference<Chat> chatRef;

        public LinkCardHandler(Chat chat) {
            this.chatRef = new WeakReference<Chat>(chat);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only a weak reference is held, so queued link-card messages never keep a finished
            // Chat alive.
            final Chat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            // Reached only while the activity is still reachable; messages that arrive after it
            // has been collected are dropped.
            super.handleMessage(msg);
            chat.handleLinkCardMessage(msg);
        }
    }

    /**
     * Handler for chat-level messages that holds the activity weakly, so pending messages never
     * keep it alive.
     */
    public static class ChatHandler extends Handler {

        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat chat) {
            this.chatRef = new WeakReference<Chat>(chat);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Chat messages posted after the activity is gone are ignored, not delivered to a dead
            // screen.
            final Chat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            chat.handleChatMessage(msg);
        }

    }
}
