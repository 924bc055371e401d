/*
 * Runs the chat screen as a pager of conversations. mFragmentList holds one ChatFragmentBase per
 * conversation and currentFragment indexes the page on screen, so getChatImid, getChatType,
 * getCurrentChatBack and almost every action follow the selected page. initParam reads the launch
 * extras and asks AsyncDataLoader for tag 200: its loadData adds the first page and its loadFinish
 * builds the pager and head-strip adapters. Message lists from the MsgReceiveView callbacks are
 * posted to the main handler and routed to the matching page's adapter. UI event codes reach
 * handleChatMessage through ChatHandler, and link-card results reach handleLinkCardMessage through
 * LinkCardHandler.
 */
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
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.expression.panel.ExpressPanelPagerAdapter;
import com.baidu.hi.expression.panel.ExpressPanelViewPager;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootRelativeLayout;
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
import app.chat.overlay.ChatInputDelegate;
import app.chat.overlay.ConversationNotifier;
import chatpage.ChatAdapter;
import chatpage.ChatContract;
import chatpage.ChatFragmentBase;
import app.chat.messages.DraftPresenter;
import app.media.ScreenshotListenManager;
import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.player.AudioPlayer;
import account2.AccountManager2;
import ae.VerificationListener;
import dralalia.DralaLiaLogic;
import keyboard.KeyboardUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import android.animation.ValueAnimator;
import android.os.AsyncTask;
import android.view.ViewGroup;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.Group;
import com.baidu.hi.elveren.GetDynamicConfigStringReply;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.MessageReadManager;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.StringCheckUtils;
import app.bot.BotLogic;
import app.cache2.GroupCardManager;
import app.channel.CoreChannelApi;
import app.store.ExpressionLogic;
import java.io.File;
import java.util.Arrays;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.AdapterView;
import app.feature.MeetingToggles;
import com.baidu.hi.bean.event.GetFriendeeRelation;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chainfinger.AddChatFragmentEvent;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.PhoneSecurityUtil;
import com.baidu.hi.utils.UrlPatternHolder;
import com.baidu.hi.voice.persenter.InCallPresenter;
import keyboard.InputKeyboardHelper;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Matcher;
import android.app.ActivityOptions;
import android.graphics.Rect;
import android.text.Spanned;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.baidu.hi.expression.ExpressPackage;
import com.baidu.hi.expression.market.ExpressionMarket;
import com.baidu.hi.utils.PadFoldUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.ReceiptHintSpans;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.ImageClipboardUtil;
import app.cache2.GroupAppLogic;
import android.annotation.SuppressLint;
import android.text.Editable;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.WorkState;
import com.baidu.hi.logic.EasterEggLogic;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.TaskExecutor;
import com.yy.mobile.emoji.EmojiReader;
import app.db.FriendsDao;
import app.db.GroupDao;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.NetworkUtil2;
import app.db.MessageDBUtil;
import app.bot.AiMessageLogic;
import app.luckymoney3.LuckyMoneyLogic;
import android.view.inputmethod.InputMethodManager;
import com.baidu.hi.bean.command.VerifyCodeType;
import com.baidu.hi.common.editor.DeleteNormalTextEvent;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.utils.SkypeUtils;
import com.baidu.hi.utils.report.DCReport;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.squareup.otto.Subscribe;
import app.command.VerifyCommand;
import app.feature.MiscToggles;
import app.taskflow.TaskFlowLogic;
import android.graphics.BitmapFactory;
import app.chat.overlay.ChatInputDelegate;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import app.response.BaseResponse2;
import android.text.InputFilter;
import android.util.Pair;
import androidx.core.content.ContextCompat;
import account2.AccountManager2;
import app.async.AsyncDataLoader;
import app.config10.StoragePaths;
import com.baidu.hi.entity.PublicEnums;
import com.baidu.hi.expression.panel.ExpressPanelGridView;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.BigBitmapUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.feature.SettingsToggles;
import android.content.res.Configuration;
import android.widget.Toast;
import com.baidu.hi.bean.event.PostNotificationEvent;
import com.baidu.hi.common.chat.listitem.DCFlutterHelper;
import com.baidu.hi.common.msg.MultiMsgSenderTransaction;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.email.models.EmailMsgNotify;
import com.baidu.hi.entity.LocationEntity;
import com.baidu.hi.group.otto.AppChangeEvent;
import com.baidu.hi.logic.ContactStatusSubscriptionLogic;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.OpenFileUtil;
import app.email.logic.EmailLogic;
import app.messaging.VoiceUtils;
import chat.message.TransactionManager;
import java.lang.reflect.Field;
import android.text.SpannableString;
import com.baidu.hi.common.chat.event.RobotCmdClickEvent;
import com.baidu.hi.common.editor.RichTextSaveDraftEvent;
import com.baidu.hi.eapp.event.RecallMsgEditAgainEvent;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.ui.SlidingUpPanelActivity;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.ImageSpanWithData;
import com.baidu.hi.utils.StatusBarUtil;
import app.store.ExpressionParser;
import android.view.Gravity;
import android.widget.FrameLayout;
import com.baidu.hi.common.bot.SendToChatInputEvent;
import com.baidu.hi.common.chat.viewstub.StaffNotificationStateChangedEvent;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaNotifyEvent;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaOpenDetailEvent;
import com.baidu.hi.entity.BotMenuEntity;
import app.expression.RecentExpManager;
import app.response.VerifyResponse;
import android.widget.EditText;
import refresh.ChatBackRefresher;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.utils.BusinessReport;
import android.text.TextWatcher;
import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import card.CardItem;
import com.baidu.hi.bean.event.PopupImageEvent;
import com.baidu.hi.beep.event.EmailRefreshEvent;
import com.baidu.hi.utils.DataLoaderBridge;
import keyboard.PanelKeyboardHelper;
import app.receipt.Log2;

/**
 * Implements many view and listener contracts, so presenters, sensors, the pager and the head
 * strip call straight back into the activity. The shared state lives in the fields.
 * currentFragment and mFragmentList pick the conversation. mShowCardFlag orders link-card
 * requests. dispatchAble sends touches down the default path during head-strip scrolls and
 * recording. isReplyMsg and mReplyChatInformation carry a pending reply until it is sent or
 * dismissed.
 */
public class Chat extends BaseActivity implements ChatContract,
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
        VoiceCallbacks.BluetoothPlugListener, ChatView, CustomLinearLayout.ScrollListener,
        HeadsAdapter.ChatHeadItemListener, VoiceInputListener, LoadCallback,
        DraftPresenter.DraftView {

    /**
     * 查询被at的群成员，最大数量
     */
    public static final int MAX_AT_NUM = 50;
    /**
     * onActivityResult compares requestCode with literal numbers, not with these names, so a value
     * changed here must also be changed there. In that method, request code 13 is handled as a
     * voice-input result.
     */
    public static final int REQUEST_CODE_FOR_MESSAGE_CHOOSER = 13;
    /**
     * Request code 10: onActivityResult hands the returned data to
     * mDraftPresenter.onSelectionResult for the current chat. That branch does not return, so the
     * same call then continues into the later branches of the method.
     */
    public static final int ACTIVITY_RESULT_CODE_GROUP_AT = 10;
    /**
     * Request code 11: on RESULT_OK, onActivityResult builds a LocationEntity from the latitude,
     * longitude, name and address extras, sends it through the sender presenter, and returns.
     */
    public static final int ACTIVITY_RESULT_CODE_SEND_LOCATION = 11;
    /**
     * Request code 12 has no branch of its own in onActivityResult. Such a result goes on to the
     * storage check and then to handleImageActivityResult, which opens a preview only for request
     * code 1.
     */
    public static final int ACTIVITY_RESULT_CODE_SEND_NOTE = 12;
    private static final String TAG = "Chat";
    /**
     * 展示name卡片的消息类型
     */
    public static final int LINK_CARD_LOADING = 0;
    /**
     * Together with LINK_CARD_LOADING, these are the what codes of mLinkCardHandler. Loading,
     * error and empty map to states 0, 1 and 2 of showLinkCardInfoPopup. Completion carries the
     * card's url, title, description, thumbnail and flag in the message data.
     */
    public static final int LINK_CARD_LOADED_ERROR = 1;
    public static final int LINK_CARD_LOADED_EMPTY = 2;
    public static final int LINK_CARD_LOAD_COMPLETION = 3;
    /**
     * handleLinkCardMessage handles this as the literal case 8. It shows the live-video card and
     * limits the edit box to two lines until that card is dismissed.
     */
    public static final int LINK_CARD_VIDEO_LIVE = 8;

    /**
     * Full height of the head strip. scrolling clamps the strip between 0 and this value,
     * scrollComplete snaps to one end, and both title animations run from minus this value to plus
     * this value.
     */
    public static final int HEIGHT = Utils.dpToPx(50f);
    /**
     * Width of one dot in the second-level dot row: 5 dp in pixels plus 32 px. If 5 dp comes to 15
     * px, a dot is 47 px wide. initView sizes the dot row's parent to this width times
     * childCountTotal.
     */
    public static final int BITS_WIDTH = Utils.dpToPx(5f) + 32;
    /**
     * doQueryEveryChatConversation sends this once every page has its conversation.
     * handleChatMessage then refreshes the head adapter and the dot colours.
     */
    public static final int UPDATE_MSG_UNREAD_NUMS = 10003;
    /**
     * Codes 6 and 7 share one case in handleLinkCardMessage. That case limits the edit box to two
     * lines and shows an info card built from the message data.
     */
    public static final int LINK_CARD_BOOKING_MEETING_INFO = 7;
    public static final int LINK_CARD_SKYPE_INFO = 6;
    private static final int CLICK_OPERATION = 1;
    private static final int CLICK_EMOJI = 2;
    /**
     * LINK_CARD_HIDE_LOADTIP is sent one second after the empty state is shown. LINK_CARD_RELOAD
     * is sent when the error icon is tapped to retry.
     */
    private static final int LINK_CARD_HIDE_LOADTIP = 5;
    private static final int LINK_CARD_RELOAD = 4;
    /**
     * Tags for AsyncDataLoader. 200 builds the first page. 204 loads the friend and applies its
     * stored audio preference. 205 reloads the title data on resume. loadData and loadFinish
     * switch on the same literal numbers, not on these names.
     */
    private static final int LOAD_CHAT_DATA_WITH_NEW_CHAT = 200;
    private static final int LOAD_CHAT_DATA_WITH_RESUME = 205;
    private static final int GET_FRIEND = 204;
    /**
     * Set through setDcFocusView and read in onKeyboardShowingChanged, which tells the view when
     * the keyboard shows or hides. The field is static, so it outlives any one activity; the weak
     * reference still lets the view be collected.
     */
    public static WeakReference<FlutterKeyboardCallback> dcFocusViewWeakRef = null;
    /**
     * Set through setDcContactSelectListener, taken once by onActivityResult for request code 283,
     * and cleared in onDestroy. Unlike its two neighbours, it is a strong reference.
     */
    public static IDCContactSelectListener dcContactSelectListener = null;
    /**
     * onActivityResult takes it once for request code 286 and then sets it to null, so each
     * registration receives at most one result.
     */
    public static WeakReference<IDCTimeSelectListener> dcTimeSelectListenerWeakRef = null;
    private static final Pattern NO_LETTER_OR_NUM = Pattern.compile("^[^0-9a-zA-Z]");
    /**
     * Matches one or more no-break spaces in a row. checkLinkToShowCard deletes them when it
     * measures and URL-checks the text, but replaces each run with a single space before it builds
     * a card message.
     */
    private static final Pattern REPLACE_SPACES = Pattern.compile("\\u00A0+");
    /**
     * One entry per conversation page. An entry's index is both its pager position and its
     * head-strip position, and currentFragment points into it. Loops that may overlap with changes
     * from other threads work on a copy, as doQueryEveryChatConversation and onZenmeRaNotifyEvent
     * do.
     */
    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<ChatFragmentBase>());

    // 语音批量处理
    public final AudioMsgPresenter audioMsgPresenter = new AudioMsgPresenter(this);
    /**
     * 返回键处理
     */
    public void buttonBack() {
        // Back is ignored while a voice message is being recorded, so a recording in progress
        // keeps the screen.
        if (audioMsgPresenter.isRecording()) {
            return;
        }

        // A chat opened from chat search returns RESULT_OK to its caller and skips
        // backtoMainActivity.
        if (isFromChatSearch) {
            // Callers from chat search get a result and do not go back to the main activity.
            setResult(RESULT_OK);
            finish();
            return;
        }
        // After finishing, backtoMainActivity opens MainActivity only when BaseActivity reports no
        // second activity on the stack.
        finish();
        backtoMainActivity();
    }

    /**
     * 语音的回调
     */
    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);
    /**
     * Proximity listener. registerSensor adds it while a voice message plays, unRegisterSensor
     * removes it, and its readings arrive in onNearby.
     */
    private final ProximitySensorManager proximitySensor = new ProximitySensorManager(this, null);
    // 消息接收管理
    public final MsgReceiver msgReceivePresenter = new MsgReceiver(this);
    /**
     * Reply bar controller. showReplyMessage sets it up with the quoted message, hideReplyMessage
     * attaches it again to the list, and paging or voice input resets it.
     */
    private final ChatInputDelegate mReplyMessageStub = new ConversationNotifier();

    /**
     * 语音输入框
     **/
    private final IVoiceInputStubCallBack mVoiceInputStub = new VoiceInputStub();

    /*
     * 普通聊天界面
     *
     */
    @Override
    public void showAndReceiveOtherChatInformationList(boolean isTransmit,
                                                       List<ChatInformation> chatInformationList, final int msgType, long sendSummarySyncId) {
        // In message-chooser mode, messages of other conversations are not shown and no page is
        // added for them.
        if (isMsgChooser) {
            return;
        }
        // The arguments are reordered here: sendSummarySyncId becomes the chat id and isTransmit
        // becomes the hiddenMessage flag. Posting to handler moves the page and view changes onto
        // the main looper.
        handler.post(() -> receiveOtherChatInformationList(sendSummarySyncId, msgType, isTransmit, chatInformationList));
    }

    /**
     * Shows the audio mode hint: the second icon with the normal-mode string in speaker mode,
     * otherwise the call-mode pair. The staff notification stub is dismissed first. The last
     * argument is 2000 when longDelay is set and 1000 otherwise.
     */
    public void showAudioMode(boolean speakerMode, boolean longDelay) {
        ChatAdapter currentChat = getCurrentChatBack();
        if (currentChat != null) {
            currentChat.dismissStaffNotificationStub();
        }
        int res = speakerMode ? R.drawable.chat_audio_mode_icon2 : R.drawable.chat_audio_mode_icon;
        int resId = speakerMode ? R.string.audio_normal_mode : R.string.audio_call_mode;
        audioModeStub.scheduleShow(this, mHandler, 0L, res, resId, longDelay ? 2000 : 1000);
    }

    /**
     * Opens the expression panel in place of the soft keyboard. Focus stays on the edit box and
     * the operation panel closes. The keyboard is hidden only when the box is focusable and the
     * input method is active. The window token is kept for closeExpressPanel.
     */
    public void showEmotion() {
        mChatEditContent.requestFocus();
        hideOperationLayout();

        mChatExpressionLayout.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        token = mChatEditContent.getWindowToken();
        if (mChatEditContent.isFocusable() && imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(token, 0);
        }
        mExpressionKeyboard.setChecked(true);
    }

    /**
     * The head guide applies only to group chats (types 2 and 6). The group lookup and member
     * reload run on TaskExecutor, and the popup is posted back to the view.
     */
    public void showHeadPopGuide(final View parentView) {
        if (getChatType() != 2
                && getChatType() != 6) {
            return;
        }
        TaskExecutor.getInstance().post(() -> loadHeadPopGuide(parentView));
    }

    /**
     * Shows the input menu and recomputes the call button, which setTitleCall shows or hides by
     * chat type and friend state.
     */
    @Override
    public void showInputPanel() {
        mChatMenuContainer.setVisibility(View.VISIBLE);
        setTitleCall();
    }

    /**
     * Enters reply mode for chatInformation. The reply bar is set up and a copy of the message is
     * kept for sending. In group chats the sender is @-mentioned, unless already mentioned or the
     * sender is the current user. In other chats, or when no mention is added, the keyboard is
     * brought up instead.
     */
    @Override
    public void showReplyMessage(ChatInformation chatInformation, String copiedText) {
        mReplyMessageStub.init(this, chatInformation, mChatEditContent, null,
                mAudioKeyboard, copiedText);
        mReplyMessageStub.setCallback(() -> onReplyMessageCallback());
        isReplyMsg = true;
        try {
            // A clone is stored so that setting display type 36 below does not change the message
            // shown in the list. If cloning is refused, the original object is used and receives
            // that type.
            mReplyChatInformation = (ChatInformation) chatInformation.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.e("Chat", "showReplyMessage", e);
            mReplyChatInformation = chatInformation;
        }
        // Shared name cards keep their own display type; any other quoted message is marked with
        // display type 36.
        if (!(mReplyChatInformation.isShareInfo()
                && (null != mReplyChatInformation.getShareMessage())
                && mReplyChatInformation.getShareMessage().isVcardContentType())) {
            mReplyChatInformation.setDisplayMsgType(36);
        }

        copyText = copiedText;

        boolean isAtNeedAddAt = false;

        // Collects the uids already @-mentioned in the edit box. If the quoted sender is among
        // them, no new mention is added.
        List<Long> atList = GroupAtUtil.getMentionedIds(mChatEditContent.getEditableText());
        for (int i = 0; i < atList.size(); i++) {
            if (chatInformation.getOppositeUid() == atList.get(i)) {
                isAtNeedAddAt = true;
                break;
            }
        }

        // Without a logged-in user, no mention or keyboard handling happens, although the reply
        // bar and copied text are already set.
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            LogUtil.e("Chat", "showReplyMessage user is null");
            return;
        }

        // A mention is added only when the sender is not yet mentioned and is someone other than
        // the current user.
        if (!isAtNeedAddAt && nowUser.imid != chatInformation.getOppositeUid()) {
            if (getChatType() == 2 || getChatType() == 6) {
                //输入框@个数已经达到50个
                if (atList.size() >= 50) {
                    // At 50 mentions, the same limit as MAX_AT_NUM, a toast warns and the sender's
                    // name is appended as plain "@name" text with no mention span, so it is sent
                    // as typed text.
                    Utils.showErrorToastRes(R.string.group_at_input_over_limit);
                    //自己输入的字符串还是要加到发送的值里
                    final int chatType = getChatType();
                    final long chatId = getChatImid();
                    final long oppositeUid = chatInformation.getOppositeUid();
                    // If any id is missing, the method stops here without appending a name.
                    if (chatType <= 0 || chatId <= 0 || oppositeUid <= 0) {
                        LogUtil.e("Chat", "showReplyMessage chatType/chatId/imid is null.");
                        return;
                    }
                    String name = GroupAtUtil.getAtDisplayName(chatType, chatId, oppositeUid);
                    name = '@' + name;
                    mChatEditContent.append(name);
                } else {
                    // Below the limit, addGroupAt inserts the sender as a mention span at the
                    // cursor.
                    addGroupAt(chatInformation.getOppositeUid());
                }
            } else {
                // One-to-one and public-account chats only need the keyboard. It is shown 200 ms
                // later through a post on the edit box.
                mChatEditContent.postDelayed(() -> showReplySoftKeyboard(), 200L);
            }
        } else {
            // The sender is already mentioned, or the reply is to oneself, so only the keyboard is
            // brought up.
            showSoftKeyboard(mChatEditContent);
        }

        // Replying switches input back from audio to text and stops any voice input.
        mAudioKeyboard.setChecked(false);
        mVoiceInputStub.setListening(false);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it. A missing input method manager is
     * skipped.
     */
    public void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void showWorkState() {
        // Posted to the main handler because setDefaultWorkState changes title views.
        handler.post(this::resetWorkState);
    }

    /**
     * Clears the current audio key first. Then either a playing message is stopped, with its
     * sensors and service released, or a running recording is stopped. At most one of the two
     * branches runs.
     */
    public void stopVoiceAndRecord() {
        AudioLogic.getInstance().setCurrentKey("");
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stopInternal(false);
            voicePlayStop();
        } else if (audioMsgPresenter.isRecording()) {
            audioMsgPresenter.stopRecord(false);
            audioRecordStop();
        }
    }

    /**
     * Returns the pager index of the page that holds chat imId for message type type, or -1. Only
     * the current page and its two neighbours are searched. With currentFragment 0 and five pages,
     * indexes 0 and 1 are checked (-1 is skipped), so a chat at index 3 gives -1 and the callers
     * drop its update.
     */
    public int switchFragment(long imId, int type) {
        int ret = -1;
        for (int index = (currentFragment - 1); index <= (currentFragment + 1) && index < mFragmentList.size(); index++) {
            if (index != -1) {
                ChatFragmentBase cfb = mFragmentList.get(index);
                if (cfb != null && isMyMsgList(cfb, imId, type)) {
                    ret = index;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Saves the selected messages to notes. collectSelectableMessages fills messages and reports
     * whether they are all of one kind. A single kind is saved at once, a mix asks first, and a
     * mix with nothing collectable shows a notice. The collect report runs in every case, with the
     * number of messages collected.
     */
    @Override
    public void toSaveNotes() {
        final List<ChatInformation> messages = new ArrayList<>();
        boolean isSingleType = MessageLogic.getInstance().collectSelectableMessages(messages);
        if (isSingleType) {
            // When the selection yields no messages of the single kind, nothing is saved and batch
            // mode stays on.
            if (!messages.isEmpty()) {
                ChatAdapter chat = getCurrentChatBack();
                if (chat != null) {
                    chat.hideMsgBatchSelectView();
                }
                recoverFromBatchSelect();

                NotesNewLogic.getInstance().chatSaveToNotes(this, messages);
            }
        } else {
            if (!messages.isEmpty()) {
                // Mixed kinds: confirming leaves batch mode and saves only what was collected;
                // cancelling keeps batch mode on.
                DialogLogic.getInstance().showStrFourDialog(null,
                        getString(R.string.notes_save_mix),
                        getString(R.string.button_cancel), getString(R.string.add_notes),
                        new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        ChatAdapter chat = Chat.this.getCurrentChatBack();
                        if (chat != null) {
                            chat
                                    .hideMsgBatchSelectView();
                        }
                        Chat.this.recoverFromBatchSelect();
                        NotesNewLogic.getInstance().chatSaveToNotes(Chat.this, messages);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }, false);
            } else {
                // A mixed selection with nothing collectable only shows a notice.
                DialogLogic.getInstance().showTopDialogFlag(null,
                        getString(R.string.notes_save_other), getString(R.string.msg_delete_i_know), null, false);
            }
        }

        //收藏上报
        DCReport.reportMultiCollect(messages);
        ShareMultiActionReportUtil.reportSelectAction(4, getChatType(), messages.size());
    }

    @Override
    public void toggleSoftKeyboard() {
        if (null != mChatEditContent) {
            mChatEditContent.postDelayed(() -> toggleSoftKeyboardNow(), 500L);
        }
    }

    /**
     * Only the current page's adapter gets the status change; other pages are not updated here.
     */
    @Override
    public void updateMessageStatus(ChatInformation info) {
        ChatAdapter currentChat = getCurrentChatBack();
        if (currentChat != null) {
            currentChat.updateMessageStatus(info);
        }
    }

    /**
     * Parses the state's JSON data and shows it. A null result hides the state row.
     */
    public void updateUserWorkStateUI(WorkState workState) {
        updateUserWorkStateUI(workState.parseDataJson());
    }

    @Override
    public void uploadImageProgress(int progress, @NonNull ChatInformation chatInformation) {
        ChatAdapter currentChat = getCurrentChatBack();
        if (currentChat != null) {
            currentChat.uploadImageProgress(progress, chatInformation);
        }
    }

    /**
     * Opens voice input in place of the text bar. It refuses when the network is not actually
     * connected or a call is in progress. Otherwise it hides the menu and panels, resets the reply
     * bar, and shows the voice input at the voice_input_height dimension.
     */
    public void voiceInputOperateClick() {
        //语音转换上报
        BusinessReport.reportVoiceInput(2, 0, 0);
        updateNotificationImageSync();
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.voice_input_network_not_available);
            return;
        }

        if (InCallPresenter.getInstance().getCall() != null && Call.State.isInProgress(InCallPresenter
                .getInstance().getCall().getState())) {
            Utils.showErrorToastRes(R.string.voice_call_inAvailable);
            return;
        }

        mChatMenuContainer.setVisibility(View.GONE);
        int height = getResources().getDimensionPixelSize(R.dimen.voice_input_height);
        mReplyMessageStub.reset(mChatEditContent);
        mRootPanel.setVisibility(View.GONE);
        mVoiceInputStub.setCancelVisible(true);
        mVoiceInputStub.showVoiceInput(Chat.this, height, Chat.this);

        RelativeLayout.LayoutParams layoutParams;
        if (mViewPager.getLayoutParams() != null) {
            layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        // Sets the message list's bottom margin to the voice panel height less 12 px, so the list
        // ends above that panel. dismissBoardListener sets the margin back to -12.
        layoutParams.setMargins(0, 0, 0, height - 12);
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.postInvalidate();
    }

    /**
     * False when no page is shown; otherwise the current adapter decides, with isChecked passed
     * through.
     */
    private boolean isStrangeFriend(boolean isChecked) {
        ChatAdapter currentChat = getCurrentChatBack();
        return (null != currentChat) && currentChat.isStrangeFriend(isChecked);
    }

	/**
     * 展示work state
     */
    public void showWorkState(final Friend friend, final WorkState workState) {
        // Nothing is shown when work states are disabled, when nobody is logged in, or when friend
        // is null.
        if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
            LogUtil.w("Chat", "showWorkState enableWorkState is false");
            return;
        }
        User user = AccountManager2.getInstance().getNowUser();
        if (null == user) {
            LogUtil.e("Chat", "showWorkState user is null");
            return;
        }

        if (null == friend) {
            LogUtil.e("Chat", "showWorkState friend is null");
            return;
        }
        //同步自己的工作状态到聊天区域。只有在3940000000都能看到
        if (workState.getImid() == friend.imId || ((3940000000L == friend.imId)
                && workState.getImid() == user.imid)) {
            // Reached when the state belongs to the chat partner, or when the chat target is
            // 3940000000 and the state is the user's own. 3940000000 is the id initParam
            // substitutes when the chat target is the logged-in user.
            LogUtil.w("Chat", "show work state: " + workState);
            updateUserWorkStateUI(workState);
        }
    }

    /**
     * Shows or hides the work state beside the title. A null state hides the row, gives the
     * nickname 160 dp and closes the popup. Otherwise the 12 dp icon is set (face_119 when no
     * drawable resolves) and the nickname shrinks to 108 dp to make room. An open popup is
     * refreshed in place with a 20 dp icon, the name and the time span.
     */
    public void updateUserWorkStateUI(WorkState.JsonData jsonData) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.work_status_ll);
        if (jsonData == null) {
            mChatTitleNickName.setMaxWidth(Utils.dpToPx(160));
            ll.setVisibility(View.GONE);
            LogUtil.w("Chat", "updateUserWorkStateUI jsonData is null");

            if (null != workStatusPopWindow && workStatusPopWindow.isShowing()) {
                workStatusPopWindow.dismiss();
            }
            return;
        }

        final ImageView workStateIcon = (ImageView) findViewById(R.id.work_status_icon);

        final int size = Utils.dpToPx(12);
        Drawable drawable = WorkStateLogic.getInstance().getIconDrawable(this, jsonData.getIcon(), size);
        if (null == drawable) {
            LogUtil.w("Chat", "updateUserWorkStateUI drawable is Empty");
            workStateIcon.setImageResource(R.drawable.face_119);
        } else {
            workStateIcon.setImageDrawable(drawable);
        }

        // The click handler is replaced on every call, so a tap always shows the newest state
        // data.
        workStateIcon.setOnClickListener(v -> onWorkStateIconClick(workStateIcon, jsonData, v));
        mChatTitleNickName.setMaxWidth(Utils.dpToPx(108));
        ll.setVisibility(View.VISIBLE);

        if (null != workStatusPopWindow && workStatusPopWindow.isShowing()) {
            View contentView = workStatusPopWindow.getContentView();
            TextView tvWorkStatusName = (TextView) contentView.findViewById(R.id.tv_work_status_name);
            TextView tvWorkStatusTime = (TextView) contentView.findViewById(R.id.tv_work_status_time);
            final ImageView ivWorkStatusIcon = (ImageView) contentView.findViewById(R.id.iv_work_status_icon);
            final int drawableSize = Utils.dpToPx(20);
            Drawable popWindowDrawable = WorkStateLogic.getInstance().getIconDrawable(this, jsonData.getIcon(), drawableSize);
            if (null == popWindowDrawable) {
                LogUtil.w("Chat", "showWorkStatePopWindow drawable is Empty");
                ivWorkStatusIcon.setImageResource(R.drawable.face_119);
            } else {
                ivWorkStatusIcon.setImageDrawable(popWindowDrawable);
            }
            // An empty name or time leaves the earlier text in the open popup.
            String name = WorkStateLogic.getInstance().getDisplayName(this, jsonData);
            String timeDisplay = jsonData.getTimeSpanDesc(this);
            if (!TextUtils.isEmpty(name)) {
                tvWorkStatusName.setText(name);
            }
            if (!TextUtils.isEmpty(timeDisplay)) {
                tvWorkStatusTime.setText(timeDisplay);
            }
        }
    }

    /**
     * Asks for confirmation when any message is selected. The select report then runs whenever
     * selectedMessages exists, even when nothing was selected.
     */
    @Override
    public void deleteMsgForSure() {
        if (!MessageLogic.getInstance().isSelectionEmpty()) {
            LogUtil.i("MESSAGE_DELETE", "Chat::deleteMsgForSure::批量删除消息");
            deleteMsgForSure(null, true);
        }

        List<ChatInformation> messages = MessageLogic.getInstance().selectedMessages;
        if (null != messages) {
            ShareMultiActionReportUtil.reportSelectAction(6, getChatType(), messages.size());
        }
    }

    /**
     * Moves a playing message to the earpiece. The stream type always changes. The speaker is
     * turned off only while a message with a current key is playing, and oldSpeaker is kept in
     * step.
     */
    public void handleAudioNormalMessage() {
        LogUtil.d("Chat", "handleAudioNormalMessage");
        AudioPlayer.getInstance().changeStreamType(false);
        if (AudioPlayer.getInstance().isPlaying() &&
                !TextUtils.isEmpty(AudioLogic.getInstance().getCurrentKey())) {
            oldSpeaker = false;
            Utils.setSpeakerMode(this, false);
        }
    }

    /**
     * A null message is ignored; otherwise that single message is deleted after confirmation.
     */
    public void deleteMsgForSure(ChatInformation chatInformation) {
        LogUtil.i("MESSAGE_DELETE", "Chat::deleteMsgForSure::删除单条消息");
        if (chatInformation == null) {
            return;
        }
        deleteMsgForSure(chatInformation, false);
    }

    /**
     * THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of queueing
     * behind them on the serial default executor.
     */
    private void executeAsyncTask(AsyncTask<String, Integer, Integer> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * True only when linkStr equals the clipboard text exactly.
     */
    private boolean isCheckSkypeLink(String linkStr) {
        String clipText = ImageClipboardUtil.getClipboardText(this);
        return linkStr.equals(clipText);
    }

    private boolean isFileAssist() {
        return FriendLogic.getInstance().isFileAssistant(getChatImid());
    }

    /**
     * Types 2 and 6 count as groups, matching the checks elsewhere in the class.
     */
    private boolean isGroup(int chatType) {
        boolean ret = false;
        if (chatType == 2
                || chatType == 6) {
            ret = true;
        }
        return ret;
    }

    /**
     * True when the current page's chat id is 3940000000, the id initParam uses when the chat
     * target is the logged-in user.
     */
    private boolean isVirtualSelf() {
        return getChatImid() == 3940000000L;
    }

    private void updateChatTime(String audioTime) {
        audioViewDelegate.setTimeText(audioTime);
    }

    private void doCountdownReminder(int i) {
        audioViewDelegate.setCountdown(i);
    }

    /**
     * Moves to the UI thread before applyFriendsRelation touches the title and posts its event.
     */
    private void onFriendsRelationResult(List list) {
        HiApplication.getInstance().runOnUIThread(() -> applyFriendsRelation(list));
    }

    /**
     * Both page listeners only keep operationScrollLayout's current screen in step; the scrolling
     * flag is not read.
     */
    private void onOperationPageChanged(int screen, boolean scrolling) {
        operationScrollLayout.setmCurScreen(screen);
    }

    private void onOperationPageSelected(int screen, boolean scrolling) {
        operationScrollLayout.setmCurScreen(screen);
    }

    private void onAudioKeyboardChecked(CompoundButton button, boolean isChecked) {
        changeChatAudioOperation(isChecked);
    }

    // Result is not needed
    private static void ignoreChaterInfo(Object result) {}

    /**
     * Only a PublicAccount result renames the title, and the rename runs on the UI thread. Any
     * other result, null included, is ignored.
     */
    private void onPublicAccountFetched(Object result) {
        if (result instanceof PublicAccount) {
            runOnUiThread(() -> mChatTitleNickName.setText(((PublicAccount) result).getName()));
        }
    }

    /**
     * A screenshot is the newest photo now: it is offered for sending, as when the panel opens.
     */
    private void onScreenshotTaken(String path) {
        LogUtil.i(ImageClipboardUtil.COPY_IMAGE_TAG, "screenshot taken: " + path);
        ImageClipboardUtil.getInstance().popupLatestPhoto();
    }

    private void showChatMenu() {
        chatMenu.setVisibility(View.VISIBLE);
    }

    /**
     * The string is ignored; the current page's adapter, which may be null, is refreshed.
     */
    private void onChatBackEvent(String s) {
        ChatBackRefresher.refresh(getCurrentChatBack());
    }

    private void doSendTextMsg(String text) {
        onMsgSender(text);
    }

    private void doShowAudioMessageBubble(ChatInformation chatInformation) {
        showAddSendChat(chatInformation);
    }

    /**
     * The decision was made off the UI thread in loadHeadPopGuide; this runs later, through the
     * view's post.
     */
    private void showGroupGuideIfNeeded(boolean show, Group group, View parentView) {
        if (show) {
            PopWindowLogic.getInstance().showGroupGuide(this, group, parentView);
        }
    }

    // Clicks on the link card are ignored
    private static void ignoreLinkCardClick(View view) {}

    private void showReplySoftKeyboard() {
        showSoftKeyboard(mChatEditContent);
    }

    private void resetWorkState() {
        setDefaultWorkState();
    }

    /**
     * Dropping the reference makes the next showWorkStatePopWindow build a fresh popup with
     * current data.
     */
    private void onWorkStatePopDismiss() {
        workStatusPopWindow = null;
    }
    /**
     * Binds the public account menu in initOfficialMenu, and collapses it when setChatEditText
     * fills the box.
     */
    private final ChatPublicAccountMenuDelegate chatPublicAccountMenuDelegate = new ChatPublicAccountMenuDelegate();
    // 富文本编辑器
    private final RichTextPresenter richTextEditorPresenter = new RichTextPresenter(this);

    // robot menu
    private final BotCommandPresenter botCommandPresenter = new BotCommandPresenter(this);
    /**
     * Sets up the share view in initView, decides in initListener whether expression clicks go to
     * mExpressionPresenter, and turns the share button on or off along with the batch region.
     */
    private final SelectMsgPresenter selectMsgPresenter = new SelectMsgPresenter();
    // 草稿管理
    public final DraftPresenter mDraftPresenter = new DraftPresenter(this);
    // 消息发送入口管理
    public final MsgSenderPresenterImpl mMsgSenderPresenter = new MsgSenderPresenterImpl(this);

    /**
     * UI events reach the activity through this handler, which is how handleChatMessage receives
     * them. onDestroy and quite unregister it from UIEvent.
     */
    @Override
    public Handler initHandler() {
        return chatHandler;
    }

    @Override
    public boolean hasVoiceResult() {
        return false;
    }

    /**
     * Both the id and the type must match the current page, so the same id under another type
     * counts as a different chat.
     */
    @Override
    public boolean isCurrentChat(long gid, int chatType) {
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

    /**
     * Both draft entry points do the same work: restore the stored draft for the chat in the
     * background, passing the edit box line height along.
     */
    @MainThread
    @Override
    public void findDraftFromDB(long targetId, int chatType) {
        mDraftPresenter.restoreDraftInBackground(targetId, chatType, mChatEditContent.getLineHeight());
    }

    @Override
    public void displayDraftContent(long targetId, int chatType) {
        mDraftPresenter.restoreDraftInBackground(targetId, chatType, mChatEditContent.getLineHeight());
    }

    /**
     * Watches the edit box. On each change it saves the draft, checks @ typing, image pastes, the
     * expression hint and the rich-text entrance. After the change it updates the send button, the
     * link card and the bot commands. targetText and hasPendingRestore carry a paste from
     * onTextChanged to afterTextChanged.
     */
    public class ChatTextWatcher implements TextWatcher {
        /**
         * The text before a pasted image string; afterTextChanged puts it back once the image has
         * been sent.
         */
        public String targetText;
        /**
         * Set when a paste was sent as an image and the box still has to be restored.
         */
        public boolean hasPendingRestore = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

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
            // Skipped until the draft has been restored, and for insertions of ten characters or
            // fewer. Pasting an 11-character string is checked; typing one character is not.
            if (!mDraftPresenter.isRestored() || count <= 10) {
                return;
            }
            // Only the newly inserted characters are examined.
            String str = s.subSequence(start, start + count).toString();
            // Types 1, 2 and 3 are image strings and are sent with that type; any other value
            // leaves the text alone.
            int type = ImageClipboardUtil.getInstance().checkImageStatus(str, count);
            switch (type) {
                case 1:
                    // Each case sends the image, then records the text before the insertion point
                    // so that afterTextChanged can strip the pasted string.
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
            // initSendOrAudioButton compares its argument with View.VISIBLE, which is 0. An empty
            // box (length 0) therefore shows the operation button, and any text shows the send
            // button.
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
            // The command lookup sees only the text before the cursor. When the selection is -1 or
            // past the text, substring throws and the whole text is used instead.
            try {
                target = s.toString().substring(0, mChatEditContent.getSelectionStart());
            } catch (Throwable e) {
                target = s != null ? s.toString() : "";
            }
            // Mode 2 is used here; showBotCommandView passes a lone "/" with mode 3.
            botCommandPresenter.updateCommands(getChatImid(), getChatType(), target, 2);

            // 图片已发送，输入框还原为粘贴前的文字
            if (hasPendingRestore && targetText != null) {
                // The flags are cleared before setText, because setText runs this watcher again
                // and would otherwise restore the text in a loop.
                String target2 = targetText;
                targetText = null;
                hasPendingRestore = false;

                // Replacing the text drops the pasted image string and keeps what came before it.
                mChatEditContent.setText(target2);
                Editable editable = mChatEditContent.getText();
                if (editable == null) return;
                int chatEditContentLength = editable.length();
                Log2.error("Chat", "RECEIPT::afterTextChanged chatEditContentLength->" + chatEditContentLength);
                Log2.error("Chat", "RECEIPT::afterTextChanged mStrTarget.length()->" + target2.length());
                //调整光标位置
                if (chatEditContentLength > target2.length()) {
                    // The cursor moves to the end of the restored text only when the box holds
                    // more than that text.
                    mChatEditContent.setSelection(target2.length());
                }
            }
        }

        /**
         * 更新表情搜索信息
         */
        public final void updateExpressionSearch(CharSequence s, int start, int before, int count) {
            // The hint appears only for short texts: the whole text must be 1 to 10 characters and
            // the insertion fewer than 10. Typing "ok" checks for a matching face; an 11-character
            // text dismisses the popup.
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
            // Both LEFT_OF and START_OF are set, so the box sits before the entrance in either
            // layout direction.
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
        // Sends on the UI thread through onMsgSender, which refuses texts that are too long.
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

    /**
     * 表情标签被选中
     */
    private void onExpressionButtonClick(View view) {
        // The tag is the ExpressPackage that initExpressionAdapter set on the button. Its
        // packageIndex picks both the page and the radio button.
        ExpressPackage expressPackage = (ExpressPackage) view.getTag();
        if (expressPackage != null) {
            expressionPages.setCurrentItem(expressPackage.packageIndex);
            setRadioButtonPosition(expressPackage.packageIndex);
            //10007.1.1 表情包面板打点
            SoBigDataReport.builder("10007.1.1").addString("name", expressPackage.name).addValue("id", expressPackage.id).report();
        }
    }

    /**
     * Called when a panel in the input area shows or hides. Type 1 is the operation panel and type
     * 2 the expression panel, as registered in initKPSwitchConflictKeyboard. Opening either panel
     * closes the keyboard and leaves audio mode; closing them returns focus to the edit box.
     */
    private void onKPSwitchConflictChanged(boolean isShowing, int KPType) {
        if (1 == KPType) {
            if (isShowing) {
                ChatWindowReport.reportSession(20);
            }
        } else {
            if (isShowing) {
                // Sizes the expression grid to the height the keyboard used: the screen height
                // minus the bottom of the visible frame, clamped between the minimum and maximum
                // panel heights. The local minHeight holds the maximum.
                Rect r = new Rect();
                //获取当前界面可视部分
                this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = Utils.getScreenHeight(this);
                int hiddenHeight = screenHeight - r.bottom;
                if (hiddenHeight == 0) {
                    // A hidden height of zero means no keyboard is up, so the stored valid panel
                    // height is used.
                    hiddenHeight = KeyboardUtil.getValidPanelHeight(Chat.this);
                }
                final int minHeight = KeyboardUtil.getMaxPanelHeight(getResources());
                int keyboardHeight = KeyboardUtil.getMinPanelHeight(getResources());
                /*同步输入法用户选择的高度和正常情况下的表情键盘高度，为异常的时候设置一个合理高度*/
                keyboardHeight = Math.max(Math.min(minHeight, hiddenHeight), keyboardHeight);
                // For example, a 2400 px screen with the visible bottom at 1500 gives 900. With a
                // maximum of 1000 and a minimum of 700, max(min(1000, 900), 700) = 900 becomes the
                // grid spacing.
                if (mExpressionAdapter != null) {
                    mExpressionAdapter.setVerticalSpacing(keyboardHeight);
                }
            }
        }

        if (isShowing) {
            // A newly taken photo is offered whenever a panel opens. Then the keyboard is hidden
            // and the box loses focus.
            ImageClipboardUtil.getInstance().popupLatestPhoto();
            KeyboardUtil.hideKeyboard(mChatEditContent);
            mChatEditContent.clearFocus();
            // Opening a panel from audio mode turns audio mode off and shows the send or operation
            // button, depending on the text.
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
            // Records on a background thread that audio input is no longer the chosen mode for
            // this chat.
            updateChatAudioOperation(false);
            richTextEditorPresenter.removeGuideView();
        } else {
            mChatEditContent.requestFocus();
        }
    }

    /**
     * With focus and some text, the send button shows; without text, or in audio mode, the
     * operation button shows. Losing focus always shows the operation button.
     */
    private void onChatEditFocusChange(View v, boolean hasFocus) {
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

    /**
     * InputFilter contract: returning null keeps the typed text and returning an empty string
     * drops it. Insertions at position 0 are dropped while an applied draft holds a receipt span,
     * so nothing can be typed in front of that span.
     */
    private CharSequence filterChatInput(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int dstStart, int dstEnd) {
        final boolean isInsertAtStart = dstStart == 0;
        if (isInsertAtStart && mDraftPresenter.isDraftApplied() && ReceiptHintSpans.containsReceiptSpan(mChatEditContent.getText())) {
            return "";
        }
        return null;
    }

    /**
     * A long press in the focused box copies the latest photo to the clipboard. Returning false
     * lets the normal text long-press run as well.
     */
    private boolean onChatEditLongClick(View v) {
        if (mChatEditContent.hasFocus()) {
            LogUtil.i("Chat", "COPYIMAGE::onLongClick try to get latest photo");
            ImageClipboardUtil.getInstance().copyLatestPhoto();
        }
        return false;
    }

    /**
     * The three built-in tabs select the fixed pages 0, 1 and 2, and each reports its package name
     * with a fixed id.
     */
    private void onExpressionEmojClick(View v) {
        expressionPages.setCurrentItem(0);
        setRadioButtonPosition(0);
        //10007.1.1 表情包面板打点
        SoBigDataReport.builder("10007.1.1").addString("name", "\u9ec4\u8c46\u8868\u60c5").addString("id", "A1").report();
    }

    private void onExpressionOfficeBearClick(View v) {
        expressionPages.setCurrentItem(1);
        setRadioButtonPosition(1);
        //10007.1.1 表情包面板打点
        SoBigDataReport.builder("10007.1.1").addString("name", "\u529e\u516c\u718a\u8868\u60c5").addString("id", "A2").report();
    }

    private void onExpressionBearClick(View v) {
        expressionPages.setCurrentItem(2);
        setRadioButtonPosition(2);
        //10007.1.1 表情包面板打点
        SoBigDataReport.builder("10007.1.1").addString("name", "\u6c14\u6ce1\u718a\u8868\u60c5").addString("id", "A3").report();
    }

    /**
     * The custom sticker page is found from the button's position in the radio group, since the
     * bear buttons may have been removed.
     */
    private void onCustomStickerClick(View v) {
        expressionPages.setCurrentItem(expressionRadioGroup.indexOfChild(customStickerBtn));
        setRadioButtonPosition(expressionRadioGroup.indexOfChild(customStickerBtn));
        //10007.1.1 表情包面板打点
        SoBigDataReport.builder("10007.1.1").addString("name", "\u6536\u85cf\u8868\u60c5").addString("id", "A5").report();
    }

    /**
     * Opens the expression market. A stored flag of 1 marks an unread notice: the flag is reset,
     * the last read notice id is acknowledged, and the market is told to update.
     */
    private void onExpressionMarketClick(View v) {
        emotionNotificationImg.setVisibility(View.GONE);
        int msgTime = PreferenceUtil.getInt("me_list_item_emotion");
        boolean needUpdat = (msgTime == 1 ? true : false);
        if (needUpdat) {
            PreferenceUtil.putInt("me_list_item_emotion", 0);
            long lastMsgId = PreferenceUtil.getLong("key_notification_emotion_last_read");
            AppCenterLogic.getInstance().sendAppCenterReadAck(AccountManager2.getInstance().getUserIdValue(),
                    1000001L, AccountManager2.getInstance().getUserId(), lastMsgId);
        }
        Intent intent = new Intent(this, ExpressionMarket.class);
        intent.putExtra("needUpdate", needUpdat);
        startActivity(intent);
    }

    /**
     * Unchecked after the click means text input was chosen, so the keyboard is shown; the checked
     * case only reports.
     */
    private void onAudioKeyboardClick(View v) {
        if (!mAudioKeyboard.isChecked()) {
            showSoftKeyboard(mChatEditContent);
        } else {
            ChatWindowReport.reportSession(16);
        }
    }

    /**
     * Throttled per clicked view. The panel and keyboard are hidden before the full editor opens
     * with the current text.
     */
    private void onRichTextEditorClick(View v) {
        if (ThrottleGate.forKey(v).isThrottled()) {
            return;
        }
        InputKeyboardHelper.hidePanelAndKeyboard(mRootPanel);
        KeyboardUtil.hideKeyboard(mChatEditContent);
        richTextEditorPresenter.showEditor(getChatImid(), getChatType(), mChatEditContent.getText());
    }

    /**
     * Toggles between this screen and ChatSplitFull on large layouts. The full-screen flag is
     * flipped, and every stack activity except MainActivity, PadBlankActivity and this one is
     * finished. The other class is then started from MainActivity, or from this activity when
     * there is none, with the same extras and no animation, and this one finishes.
     */
    private void onExpandViewClick(View v) {
        if (ThrottleGate.forKey(Chat.class).isThrottled()) return;

        boolean isPreFullScreen = PadFoldUtil.getInstance().getEnabled();

        Activity mainActivity = ActivityStackManager.findActivityOf(MainActivity.class);
        if (mainActivity == null) {
            mainActivity = Chat.this;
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

    /**
     * Registered only when the send-on-Enter setting is on. An IME send or done action, or a
     * hardware Enter key-down, clicks the send button. Returning true consumes the action; false
     * leaves it to the input method.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
    private void onExpressionCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Closing the expression panel refreshes it; opening it only reports.
        if (!isChecked) {
            expressionPages.onPanelRefresh();
        } else {
            ChatWindowReport.reportSession(15);
        }
    }

    /**
     * The title is the group name shortened by processGroupName, with the member count appended.
     */
    private void onGroupLoaded(Group group) {
        String preNickName = processGroupName(group.getDisplayName(), group.id);
        mChatTitleNickName.setText(preNickName);
    }

    /**
     * The file assistant gets a fixed title; other chats get the friend's display name with a 160
     * dp width.
     */
    private void onFriendLoaded(Friend friend) {
        if (isFileAssist()) {
            mChatTitleNickName.setText(R.string.file_assist);
        } else {
            mChatTitleNickName.setMaxWidth(Utils.dpToPx(160f));
            mChatTitleNickName.setText(friend.getShowName());
        }
    }

    private void onPublicAccountLoaded(PublicAccount publicAccount) {
        mChatTitleNickName.setText(publicAccount.getName());
    }

    /**
     * Reacts to the soft keyboard. When it shows: bot commands follow the text, the rich-text
     * entrance is shown or hidden, the expression toggle is cleared, and an embedded focus view
     * gets a fitting soft-input mode. When it hides: commands and popups close and the chat menu
     * is posted back.
     */
    private void onKeyboardShowingChanged(boolean isShowing) {
        LogUtil.v("Chat", String.format("Expression Keyboard is %s", isShowing ? "showing" : "hiding"));
        FlutterKeyboardCallback dcFocusView = null;
        if (null != dcFocusViewWeakRef) {
            dcFocusView = dcFocusViewWeakRef.get();
        }
        if (isShowing) {
            // Bot commands are not offered while the full rich-text editor is open or a reply is
            // being written.
            if (!richTextEditorPresenter.isEditorExpanded() && !isReplyMsg) {
                botCommandPresenter.onEditorTextChanged(getChatImid(), getChatType(), mChatEditContent.getText());
            }
            boolean isDraftContainReceiptHint = ReceiptHintSpans.containsReceiptSpan(mChatEditContent.getText());
            // Public accounts (type 7), replies and texts with a receipt span get no rich-text
            // entrance; the box is then anchored left of the expression button.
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
            // With an embedded focus view, the chat menu is hidden. A view whose isFlutterDC is
            // true gets resize mode, and any other view gets pan mode, before it is told the
            // keyboard is showing.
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
            // Public accounts keep their layout. Other chats drop the entrance and anchor the box
            // on the expression button again.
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
            // The menu is shown through a post, so it appears on a later turn of the looper.
            if (chatMenu.getVisibility() != View.VISIBLE) {
                chatMenu.post(() -> showChatMenu());
            }
        }
    }

    /**
     * Runs on TaskExecutor from onAppChangeEvent. The unread count is stored on the current page,
     * then message 131123 asks the main thread to redraw the unread mark through
     * initOrUpdateGroupAppUnread.
     */
    private void refreshAfterAppChange() {
        int appUnread = GroupAppLogic.getInstance().getUnreadCount(getChatImid());
        Message msgMore = new Message();
        msgMore.what = 131123;
        if (currentFragment < mFragmentList.size() && mFragmentList.get(currentFragment) != null) {
            mFragmentList.get(currentFragment).setGroupAppUnreadCount(appUnread);
        }
        chatHandler.sendMessage(msgMore);
    }

    /**
     * Runs on TaskExecutor once every login has finished. Mask states 0 and 2 request the mask for
     * this friend.
     */
    private void onLoginAllFinishedHandled() {
        /*此时账号全部login完成*/
        int isNeedGetMask = FriendLogic.getInstance().getMaskStatus(getChatImid(), getChatType());
        if (isNeedGetMask == 0 || isNeedGetMask == 2) {
            FriendLogic.getInstance().requestFriendMask(getChatImid());
        }
    }

    /**
     * Replaces the whole box with the command span and moves the cursor after it.
     */
    private void appendRobotCommand(SpannableStringBuilder spannableStringBuilder) {
        mChatEditContent.setText(spannableStringBuilder);
        mChatEditContent.setSelection(spannableStringBuilder.length());
        botCommandPresenter.hideMenu();
    }

    /* Unread count of the other conversations, the current chat excluded */
    private void doQueryChatConversationUnreadCount(int total) {
        // Subtracts the current chat's unread number from the total. A total of 12 with 5 here
        // sends 7 as event 131140, which handleChatMessage shows, as "99+" above 99.
        int chatUnread = total - ConversationCache.getInstance().getUnreadNumber(getChatImid(), getChatType());
        UIEvent.getInstance().sendStringArg1(131140, "message", chatUnread);
    }

    /**
     * Runs on TaskExecutor. The page list is copied, a conversation is looked up for each copied
     * page, and the results are assigned by index, so the i-th conversation goes to the i-th page
     * of the copy.
     */
    private void doQueryEveryChatConversation() {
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

            // The head adapter and the dots are redrawn on the main thread through chatHandler.
            chatHandler.sendEmptyMessage(UPDATE_MSG_UNREAD_NUMS);
        }
    }

    private void notifyAdapterChanged() {
        ChatAdapter adapterNew = getCurrentChatBack();
        if (adapterNew != null) {
            adapterNew.notifyDataSetChanged();
        }
    }

    /**
     * The first list item sends the text as a normal message with its @ spans kept and clears the
     * box; the chatImid parameter carries that text. The second item, cancel, does nothing.
     */
    private void onAtRobotItemClick(String chatImid, AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            mMsgSenderPresenter.sendNormalMessage(chatImid, false, true);
            mChatEditContent.setText(null);
        }
    }

    /**
     * Routes received messages to their page. The whole list goes to the page of its first item,
     * which switchFragment looks for among the current page and its neighbours. Empty input, a
     * null first item, no nearby page, a detached fragment or a missing adapter ends the call
     * silently.
     */
    private void doShowAndReceiveChatInformationList(List<ChatInformation> chatInformationListTemp) {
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

    /**
     * Same routing as for received messages, but the adapter removes the listed booth-card
     * messages.
     */
    private void doShowAndReceiveNeedDeleteMsg(List<ChatInformation> chatInformations) {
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

    /**
     * Handles messages for a conversation that may not have a page yet. The whole list is searched
     * first. With no page and hiddenMessage false, a page is appended whose unread count is the
     * list size; with no page and hiddenMessage true, nothing happens. An existing page gets the
     * messages and, when it is not current, a higher unread count.
     */
    private void receiveOtherChatInformationList(long chatId, int msgType, boolean hiddenMessage, List<ChatInformation> chatInformationListTemp) {
        boolean otherChatFound = false;
        for (ChatFragmentBase fragment : mFragmentList) {
            if (fragment.getChatId() == chatId && fragment.getMsgType() == msgType) {
                otherChatFound = true;
                break;
            }
        }
        if (!otherChatFound && !hiddenMessage) {
            ChatFragmentBase baseFragment = new ChatFragmentBase(this, msgType, chatId);
            // groupAppUnreadCount stays -1 until an event supplies a count; only a known count is
            // copied to the page.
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
            // The page exists, but switchFragment only finds it next to the current page, so a
            // page farther away receives nothing here.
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

            // The current page's unread count is left alone, since its messages are on screen.
            if (position != currentFragment) {
                baseFragment.setUnreadCount(baseFragment.getUnreadCount() + chatInformationListTemp.size());
                refreshHeadDotView();
            }

        }
    }

    /**
     * Sent messages go to their page. The adapter first moves past any unread marker to the latest
     * position.
     */
    private void doShowAndSendChatInformationList(List<ChatInformation> chatInformationListTemp) {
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

    /**
     * Receives UI event codes registered through initHandler and passes them to handleChatMessage
     * while the activity is still reachable.
     */
    public final Handler chatHandler = new ChatHandler(this);
    /**
     * Generation counter for link-card requests. checkLinkToShowCard takes the value and
     * increments it, and a reply is used only if its flag equals get() - 1, meaning no newer check
     * began. A check at 5 leaves 6; typing again starts a check at 6 and leaves 7, so the late
     * reply for 5 is dropped. Sending, or using a card, sets it to 0, which also keeps the popups
     * hidden.
     */
    public final AtomicInteger mShowCardFlag = new AtomicInteger(LINK_CARD_LOADING);
    /**
     * Receives link-card states and results and passes them to handleLinkCardMessage.
     */
    public final Handler mLinkCardHandler = new LinkCardHandler(this);

    /**
     * 录音界面
     */
    private final AudioModeController audioModeStub = new AudioModeView();

    /**
     * set radio view position
     */
    public void setRadioButtonPosition(int i) {

        // Moves the checked mark. The old button is unchecked, mSelectPosition is updated and the
        // new button is checked. Selecting the current index does nothing, and a missing child is
        // skipped.
        if (expressionRadioGroup != null && i != mSelectPosition) {

            if (expressionRadioGroup.getChildAt(mSelectPosition) != null) {
                ((RadioButton) expressionRadioGroup.getChildAt(mSelectPosition)).setChecked(false);
            }
            mSelectPosition = i;

            if (expressionRadioGroup.getChildAt(mSelectPosition) != null) {
                ((RadioButton) expressionRadioGroup.getChildAt(mSelectPosition)).setChecked(true);
            }
        }
    }

    /**
     * 显示新发送的消息
     */
    public void showAddSendChat(ChatInformation chatInformation) {
        // Scrolls the current page past its unread marker, then appends the sent message.
        ChatAdapter currentChat = getCurrentChatBack();
        if (currentChat != null) {
            currentChat.msgUnreadOverToLatestPosition();
            currentChat.addChatInformationToView(chatInformation);
        }
    }

    /** 图片弹窗 **/
    private final ImageSaveCallback mPopupImageStub = new ImagePopupDelegate();
    /**
     * Batch action region. setBatchSelectBtnNormal expands it with enabled buttons,
     * setBatchSelectBtnDisable collapses it, and hideBatchSelectBtn resets it. While it is
     * expanded, dismissBoardListener leaves the input menu hidden.
     */
    private final ChatBottomController mBatchRegionStub = new BatchRegionPresenter(this);
    /**
     * Handler for the audio mode hint that showAudioMode schedules.
     */
    private final Handler mHandler = new Handler();
    // 输入框变更监听
    private final ChatTextWatcher mTextWatcher = new ChatTextWatcher();
    /**
     * Unread count from the launch intent, given to the first page in loadData; -1 when absent.
     */
    private int unReadCount;
    /**
     * Number of dots in the dot row. setHeadImg grows it until it reaches childCountTotal, and
     * quite reduces it.
     */
    public int childCount;

    /**
     * 总共有几个头像
     */
    public int childCountTotal;
    /**
     * -1 means no group app count is known. Values of 0 or more are copied to pages as they are
     * created or updated.
     */
    public int groupAppUnreadCount = -1;
    /**
     * The verification code dialog. While it is showing it is reused, and a new image only
     * replaces the picture.
     */
    public CustomDialogHelper vCDialog = null;

    /**
     * Shows the verification code dialog for a waiting message. A null bitmap does nothing, and if
     * the dialog is already up only its picture changes. The left button submits the code, the
     * right one cancels, and the refresh action asks for a new image through changeVerifyCode.
     */
    private void showVerifyCodeDialog(Bitmap bmp, final VerificationListener lisenrer, final int
            type) {
        if (bmp == null) {
            return;
        }
        if (vCDialog != null && vCDialog.isDialogShowing()) {
            if (vCDialog != null) {
                vCDialog.showVerifyCode(bmp);
            }
            return;
        }
        vCDialog = DialogLogic.getInstance().createImageBuilder(Chat.this,
                getString(R.string.dialog_verifycode_title),
                getString(R.string.dialog_verifycode_msg),
                null,
                null,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        String code = vCDialog.verifyCodeEdit.getText().toString().trim();
                        int errType = 0;
                        // The checks run in order and the last failure wins. An empty code shows
                        // both the empty and the too-short toasts and ends as type 2. "12" is type
                        // 2. A four-character code entered while offline is type 3.
                        if (code.isEmpty()) {
                            errType = 1;
                            Utils.showErrorToastRes(R.string.verify_code_not_null);
                        }
                        if (code.length() < 4) {
                            errType = 2;
                            Utils.showErrorToastRes(R.string.verify_code_length_short);
                        }
                        if (!NetworkUtil2.isNetworkConnected() || !NetManager.getInstance
                                ().isLoggedIn()) {
                            errType = 3;
                            Utils.showErrorToastRes(R.string.chat_net_fail);
                        }

                        // Only a code that passed every check goes to the listener, with the type
                        // passed in.
                        if (errType == 0) {
                            // 成功发起认证接口
                            lisenrer.onVerification(code, type);
                        } else {
                            // Any failure takes the oldest message waiting for verification off
                            // the queue and sets its status to 0 in the database.
                            ChatInformation mInfo = ChatLogic.getInstance().getVerifyMsgQueue().poll();
                            if (mInfo != null) {
                                ChatLogic.updateMsgStatus(ChatLogic.getInstance().getCurrentChatType(), mInfo.msgDbId, 0, MessageDBUtil
                                        .getInstance(), mInfo.flag);
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // Cancelling has the same effect on the waiting message.
                        ChatInformation mInfo = ChatLogic.getInstance().getVerifyMsgQueue().poll();
                        if (mInfo != null) {
                            ChatLogic.updateMsgStatus(ChatLogic.getInstance().getCurrentChatType(), mInfo.msgDbId, 0, MessageDBUtil
                                    .getInstance(), mInfo.flag);
                        }
                        return true;
                    }
                }, this::changeVerifyCode, bmp);
    }

    /**
     * 又名viewpager
     */
    public MViewPager mViewPager;
    public ExpressPanelViewPager expressionPages;
    /**
     * 第一个字不为符号数字字母英文
     */
    private boolean isPassFirstWordCheck = false, isCheckFirstWord = false;

    /**
     * 选定头像的位置
     */
    public int currentFragment;         //当前fragment下标
    /**
     * Expression pages adapter. initExpressionAdapter rebuilds it and onKPSwitchConflictChanged
     * resizes its grid.
     */
    public ExpressPanelPagerAdapter mExpressionAdapter;

    /**
     * 所有fragment的适配器
     */
    public FragmentStatePagerAdapter mAdapter; //支持左滑右滑
    public TextView sendMsgTip;

    //所有与发送消息相关的操作视图
    public RelativeLayout editAndexpressionLayoutInner;
    /**
     * Checked means audio input is chosen; its change listener calls changeChatAudioOperation.
     */
    public CheckBox mAudioKeyboard;

    //键盘切换按钮
    public CheckBox mExpressionKeyboard;
    public TopMsgBanner topMsgBanner;
    // 聊天HeadView选中view
    public ImageView headSelector;//移动的标
    /**
     * True from showReplyMessage until the reply bar closes or hideReplyMessage runs.
     */
    public boolean isReplyMsg;
    /**
     * The pending delayed link-card lookup. checkLinkToShowCard cancels it before scheduling the
     * next one, so only the last input within a second is looked up.
     */
    private ScheduledFuture<?> mCheckLinkScheduledFuture = null;
    // 表情输入管理
    public ExpressionPresenter mExpressionPresenter;
    // 操作面板管理
    private OperationPresenter mOperationPresenter;

    //界面操作 组件集合
    public OperationScrollLayout operationScrollLayout;

    //键盘与音频切换控层次
    public CheckBox operationKeyboard;

    //表情面板根布局
    public KPSwitchPanelLinearLayout mRootPanel;
    /**
     * 工作状态弹框
     */
    public PopupWindow workStatusPopWindow;     //工作状态弹出框控件
    /**
     * Toggles the work state popup under view. The popup is built once per open cycle with a 20 dp
     * icon, the name and the time, and forgotten on dismiss so the next open builds it again.
     */
    @SuppressLint("InflateParams")
    private void showWorkStatePopWindow(View view, WorkState.JsonData workStateJsonData) {
        if (workStatusPopWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.work_status_pop_window, null);
            TextView workStatusName = contentView.findViewById(R.id.tv_work_status_name);
            TextView workStatusTime = contentView.findViewById(R.id.tv_work_status_time);
            ImageView workStatusIcon = contentView.findViewById(R.id.iv_work_status_icon);
            Drawable workStateDrawable = WorkStateLogic.getInstance().getIconDrawable(this, workStateJsonData.getIcon(), Utils.dpToPx(20));
            String displayName = WorkStateLogic.getInstance().getDisplayName(this, workStateJsonData);
            String timeDesc = workStateJsonData.getTimeSpanDesc(this);

            if (workStateDrawable == null) {
                LogUtil.w("Chat", "showWorkStatePopWindow drawable is Empty");
                workStatusIcon.setImageResource(R.drawable.face_119);
            } else {
                workStatusIcon.setImageDrawable(workStateDrawable);
            }
            if (!TextUtils.isEmpty(displayName)) {
                workStatusName.setText(displayName);
            }

            if (!TextUtils.isEmpty(timeDesc)) {
                workStatusTime.setText(timeDesc);
            }
            // WRAP_CONTENT on both axes. The final false makes the popup non-focusable, so the
            // edit box and keyboard keep working.
            workStatusPopWindow = new PopupWindow(contentView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, false);
            ColorDrawable dw = new ColorDrawable(0);
            workStatusPopWindow.setBackgroundDrawable(dw);

            // Outside touches do not dismiss the popup; dispatchTouchEvent does that for any press
            // outside the work state row.
            workStatusPopWindow.setOutsideTouchable(false); // 设置可触摸弹出框以外区域
            workStatusPopWindow.setOnDismissListener(() -> onWorkStatePopDismiss());
        }

        if (workStatusPopWindow.isShowing()) {
            workStatusPopWindow.dismiss();
        } else {
            View contentView = workStatusPopWindow.getContentView();
            // measure(0, 0) measures without limits, so the width is known before showing. The
            // popup is centred under view: a 60 px view and a 200 px popup give x = 30 - 100 =
            // -70, shown 7 dp down.
            contentView.measure(0, 0);
            int width = contentView.getMeasuredWidth();
            workStatusPopWindow.showAsDropDown(view, view.getWidth() / 2 - width / 2, Utils.dpToPx(7), 0);
        }
    }

    /**
     * 判断触摸是否在当前聊天列表之外
     *
     * @param event 触摸事件
     * @return 没有当前页面时为 true，否则由当前页面判断
     */
    private boolean touchOutOfListview(MotionEvent event) {
        // True when no page is selected; otherwise the page decides whether the touch fell outside
        // its list.
        boolean shouldFilterOutOfListView = true;
        if (currentFragment < mFragmentList.size() && currentFragment >= 0) {
            ChatFragmentBase fragment = mFragmentList
                    .get(currentFragment);
            if (fragment != null) {
                shouldFilterOutOfListView = fragment.isTouchOutOfList(event);
            }
        }
        return shouldFilterOutOfListView;
    }
    public LinearLayout workstatusLL;
    private MsgLocationInfo msgLocationInfo;
    /**
     * Set by MoveDetector. onNearby turns the screen off only after movement was reported.
     */
    private boolean isMoveing;//是否在移动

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
        // Group cards finished loading, so the current page is redrawn on the UI thread.
        runOnUiThreadNotifyAdapterChanged();
    }

    private void runOnUiThreadNotifyAdapterChanged() {
        runOnUiThread(() -> notifyAdapterChanged());
    }

    /**
     * Both queries run on TaskExecutor and report back through chatHandler messages.
     */
    private void queryEveryChatConversation() {
        TaskExecutor.getInstance().execute(() -> doQueryEveryChatConversation());
    }

    /**
     * 更新未读消息个数
     */
    private void queryChatConversationUnreadCount(int count) {
        TaskExecutor.getInstance().execute(() -> doQueryChatConversationUnreadCount(count));
    }

    /**
     * Reads the group app unread count off the UI thread, then posts 131123 to redraw the mark.
     */
    private void updateGroupAppUnreadCount(ChatFragmentBase entity, long gid) {
        TaskExecutor.getInstance().execute(() -> doUpdateGroupAppUnreadCount(gid, entity));
    }

    /**
     * The four loader callbacks all delegate to DataLoaderBridge with this activity and the same
     * tag.
     */
    @Override
    public void loadFinish(int LoadCallBackId, Object data) {
        DataLoaderBridge.loadFinish(this, LoadCallBackId, data);
    }

    @Override
    public Object loadDataCompat_2(int LoadCallBackId, Object[] args) {
        return DataLoaderBridge.loadCompat(this, LoadCallBackId, args);
    }

    @Override
    public Void loadDataCompat(int LoadCallBackId, Object... args) {
        return DataLoaderBridge.loadDataCompat(this, LoadCallBackId, args);
    }

    @Override
    public void onLoadResult(int LoadCallBackId, Void data) {
        DataLoaderBridge.onLoadResult(this, LoadCallBackId, data);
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
        // Each list callback posts to the main handler, where the list is routed to the page of
        // its first item.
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
        // A null message is dropped; otherwise it is appended on the UI thread.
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
        TaskExecutor.getInstance().execute(() -> doUpdateChatAudioOperation(isHidden));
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

    /**
     * Zero because initView sets the content view itself.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    private void onWorkStateIconClick(ImageView ivLogo, WorkState.JsonData data, View v) {
        showWorkStatePopWindow(ivLogo, data);
    }

    private void toggleSoftKeyboardNow() {
        InputKeyboardHelper.showSoftKeyboard(mChatEditContent);
    }

    public static void setDcContactSelectListener(@Nullable IDCContactSelectListener dcContactSelectListener) {
        Chat.dcContactSelectListener = dcContactSelectListener;
    }

    /**
     * Passing null clears the reference; otherwise the view is wrapped in a new weak reference.
     */
    public static void setDcFocusView(@Nullable FlutterKeyboardCallback focusView) {
        dcFocusViewWeakRef = focusView == null ? null : new WeakReference<>(focusView);
    }

    public static void setDcTimeSelectListenerWeakRef(@Nullable IDCTimeSelectListener listener) {
        dcTimeSelectListenerWeakRef = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void countdownReminder(int second) {
        HiApplication.getInstance().runOnUIThread(() -> doCountdownReminder(second));
    }

    @Override
    public void dismissReplyMsgView() {
        handler.post(this::hideReplyMessage);
    }

    @Override
    public void dismissVoiceInput() {
        mVoiceInputStub.setListening(false);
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

    /**
     * Replays the event as an activity result with resultCode -1, which is RESULT_OK, and no data.
     */
    @Subscribe
    public void onEmailRefreshEvent(EmailRefreshEvent event) {
        onActivityResult(event.getRequestCode(), -1, null);
    }

    @Subscribe
    public void onPopupImageEvent(PopupImageEvent event) {
        mPopupImageStub.showPopupImage(this, event.getFilePath(), event.getBitmap());
    }

    /**
     * A lone "/" with mode 3 lists the commands available in this chat.
     */
    public void showBotCommandView() {
        botCommandPresenter.updateCommands(getChatImid(), getChatType(), "/", 3);
    }

    @Override
    public void toggleSoftKeyboardWithKpsConflict() {
        PanelKeyboardHelper.toggleSoftKeyboard(mRootPanel, mChatEditContent);
    }
    private boolean isProximitySensorNearby;//是否有物体靠近屏幕

    /**
     * Switches between audio and text input and stores the choice for this chat. Audio mode hides
     * the panels, keyboard and edit box and shows the record bar, with a one-time popup when
     * voice-to-text applies. Text mode restores the box and its send or operation button.
     */
    public void changeChatAudioOperation(boolean isAudioMode) {
        updateChatAudioOperation(isAudioMode);
        if (isAudioMode) {
            hideInput();
            // Public accounts (type 7) get no send mode switch.
            if (getChatType() == 7) {
                audioViewDelegate.hideSendModeSwitch();
            }
            mChatEditContent.clearFocus();
            mChatEditContent.setVisibility(View.GONE);
            InputMethodManager imtmanager = (InputMethodManager) getSystemService(
                    android.content.Context.INPUT_METHOD_SERVICE);
            token = mChatEditContent.getWindowToken();
            if (mChatEditContent.isFocusable() && imtmanager != null && imtmanager.isActive()) {
                imtmanager.hideSoftInputFromWindow(token, 0);
            }
            mChatEditContent.setVisibility(View.GONE);
            audioViewDelegate.setChatAudioVisible(true, getChatType() == 7);
            // The popup appears once, since the flag is cleared right after. It never appears in
            // special chats or with voice-to-text turned off.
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
            if (mChatEditContent.getText() != null && mChatEditContent.getText().length() > 0) {
                initSendOrAudioButton(mChatEditContent.getText().length());
            } else {
                initSendOrAudioButton(0);
            }
        }
    }

    /**
     * Switches the title and input area for message chooser mode. In flow mode the input, call
     * button, info menu and unread mark are hidden and the cancel button reads OK; it is hidden
     * altogether when sharing to a group id. Leaving the mode restores them and the cancel label.
     */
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
            if (cancelTv == null) {
                cancelTv = (TextView) findViewById(R.id.cancel_batch);
            }
            cancelTv.setVisibility(View.VISIBLE);
            cancelTv.setText(R.string.ok);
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

    /**
     * Formats the seconds as minutes and seconds and sets the text on the UI thread.
     */
    @Override
    public void changeTime(long second) {
        final String timeText = DateUtil2.formatMinuteSecond(second);
        runOnUiThread(() -> updateChatTime(timeText));
    }

    /**
     * 改变验证码
     */
    public void changeVerifyCode() {
        // Requests a new code image. The current chat id fills both chat id arguments of the
        // command.
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e("Chat", "changeVerifyCode user is null");
            return;
        }
        VerifyCommand command = new VerifyCommand(VerifyCodeType.VerifyCodeTmpSession, user.imid, user.account,
            ChatLogic.getInstance().getCurrentChatId(), ChatLogic.getInstance().getCurrentChatId());
        ChatLogic.getInstance().sendCommand(command);
    }

    /**
     * Call button handler. During a call in progress, a type 1 chat starts a voice call and a
     * group starts a conference; whenever a call exists, the method returns there. Without a call,
     * groups start a conference, and other chats first check asynchronously whether the transfer
     * option applies, then show the call menu.
     */
    public void chatCreateConfClick() {
        if (!ThrottleGate.forKey(Chat.class).allow()) {
            return;
        }

        LogUtil.voipWarning("Chat", "chatCreateConfClick");
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            if (Call.State.isInProgress(call.getState())) {
                if (getChatType() == 1) {
                    InCallPresenter.getInstance().startVoiceCall(getChatImid(), 4);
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

    /**
     * Schedules a link-card lookup for the box text. The lookup runs one second after the last
     * change, and only for text that passes the length and first-character checks.
     */
    public void checkLinkToShowCard(final String content) {
        // Empty text resets the first-character check, so the next text is judged afresh.
        if (TextUtils.isEmpty(content)) {
            isCheckFirstWord = false;
        }

        // Nothing is checked while a card or its info popup is on screen.
        if (!(mLinkCardPopupWindow != null && mLinkCardPopupWindow.isShowing()) && !(mLinkCardInfoPopup != null && mLinkCardInfoPopup.isShowing())) {
            String replaceContent = REPLACE_SPACES.matcher(content).replaceAll("");
            // The generation is taken before the length check, so even a too-short text makes
            // every earlier request stale.
            int showCardFlagTemp = mShowCardFlag.getAndIncrement();

            if (mCheckLinkScheduledFuture != null) {
                mCheckLinkScheduledFuture.cancel(true);
                mCheckLinkScheduledFuture = null;
            }

            // Fewer than four characters, after removing no-break spaces and trimming, never yield
            // a card.
            if (replaceContent.trim().length() < 4) return;

            if (!TextUtils.isEmpty(content)) {
                String replaceNbspContent = REPLACE_SPACES.matcher(content).replaceAll(" ");
                // If the text makes a card message, it is sent at once, without the one-second
                // delay or the URL checks.
                Message skypeCardMsg = SkypeUtils.buildSkypeCardMessage(mLinkCardHandler, replaceNbspContent);
                if (skypeCardMsg != null) {
                    mLinkCardHandler.sendMessage(skypeCardMsg);
                    return;
                }
            }
            // The first character is judged once per input: text that starts with a symbol stays
            // rejected until the box is emptied.
            if (!isCheckFirstWord) {
                isCheckFirstWord = true;
                isPassFirstWordCheck = !NO_LETTER_OR_NUM.matcher(replaceContent.trim()).find();
            }

            if (!isPassFirstWordCheck) {
                return;
            }

            // 去掉零宽空格
            String sendContent = replaceContent;
            // Zero-width spaces are removed before the URL match.
            if (sendContent.contains("\u200b")) {
                sendContent = sendContent.replace("\u200b", "");
            }
            String finalContent = sendContent.trim();

            // The lookup runs one second later on TaskExecutor, carrying the generation taken
            // above.
            mCheckLinkScheduledFuture = TaskExecutor.getInstance().schedule(() -> requestLinkCard(finalContent, showCardFlagTemp), 1000L);
        }
    }

    /**
     * Exceptions from setText, including those from the text listeners it triggers, are only
     * logged. The draft's icon and cursor state are then reset.
     */
    @Override
    public void clearEditText() {
        try {
            mChatEditContent.setText(null);
        } catch (Exception e) {
            LogUtil.e("Chat", "", e);
        }
        mDraftPresenter.clearFromIcon();
        mDraftPresenter.resetCursorPos();
    }


    /**
     * Ends the audio send UI: the buttons are enabled, the presenter's finished flag is cleared,
     * the error is shown and the recording resources are released.
     */
    @Override
    public void closeAudioMsgSendUi() {
        setButtonAble(true);
        audioMsgPresenter.setFinished(false);
        audioViewDelegate.showError();
        audioRecordStop();
    }

    /**
     * token is the edit box window token stored earlier. Before one is stored it is null, and the
     * keyboard is left alone.
     */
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
        // Batch selection hides the title bar. Leaving it also ends the chat-search state:
        // RESULT_OK is set and both banners stop acting as if opened from search.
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

    /**
     * Turns the selection into a to-do. Batch mode always ends first. If any selected message is a
     * code segment, a notice is shown and nothing is created.
     */
    @Override
    public void createTaskFlow() {
        if (!MessageLogic.getInstance().isSelectionEmpty()) {
            ChatAdapter chatAdapter = getCurrentChatBack();
            if (chatAdapter != null) {
                chatAdapter.hideMsgBatchSelectView();
            }
            recoverFromBatchSelect();
            List<ChatInformation> cis = MessageLogic.getInstance().selectedMessages;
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

    /**
     * Brings the input menu back, and the panel as well when isRobotOpen, unless the batch region
     * is expanded. The list's bottom margin is always set to -12.
     */
    @Override
    public void dismissBoardListener(final boolean isRobotOpen) {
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
        // Back key-down first stops voice input, then closes an open panel. Only when neither
        // applies does the base class see the key.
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

    /**
     * Touch routing. The bot command view and the work state popup always see the event. While
     * dispatchAble is set, during head-strip scrolls or recording, the default path is used.
     * Otherwise a press closes popups outside the list, an open panel or voice input keeps the
     * default path, and the rest goes to the custom single- and multi-pointer handlers.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        botCommandPresenter.handleTouch(ev, mChatEditContent);

        if (ev.getAction() == MotionEvent.ACTION_DOWN && workStatusPopWindow != null
                && workStatusPopWindow.isShowing()) {
            Rect viewRect = new Rect();
            workstatusLL.getGlobalVisibleRect(viewRect);
            if (!viewRect.contains((int) ev.getX(), (int) ev.getY())) {
                workStatusPopWindow.dismiss();
            }
        }


        if (dispatchAble) {
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            audioViewDelegate.dismissSendModeList(ev);
            if (touchOutOfListview(ev)) {
                closePopupAndTextSelectionMode();
            }
        }

        if (mRootPanel.getVisibility() == View.VISIBLE || mVoiceInputStub.isInputActive()) {
            return super.dispatchTouchEvent(ev);
        }

        // Two or more pointers go to the multi-touch handler.
        if (ev.getPointerCount() > 1) {
            return dispatchDoubleTouchProcess(ev);
        }

        return dispatchTouchProcess(ev);
    }

    /**
     * With a selection, batch mode ends and the forward style dialog appears.
     */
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

    /**
     * Forwards each selected message separately. With no unforwardable messages it forwards at
     * once. If some are unforwardable, the dialog offers to forward the rest; if all are, it only
     * explains. For example, 5 selected with 2 unforwardable gives the first dialog.
     */
    public void forwardMsgsAsMsgs() {
        List<ChatInformation> cis = MessageLogic.getInstance().selectedMessages;
        if (cis == null) {
            return;
        }
        ShareMultiActionReportUtil.entryType = 3;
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

    /**
     * Forwards the selection as one merged message; an empty or missing selection does nothing.
     */
    public void forwardMsgsAsOneMsg() {
        List<ChatInformation> selectedMsgs = MessageLogic.getInstance().selectedMessages;

        if (selectedMsgs == null || selectedMsgs.isEmpty()) {
            return;
        }

        MergedMessageLogic.getInstance().selectAndForwardFiles(this, selectedMsgs, true, false);
        DCReport.reportMergedForward(selectedMsgs);
        ShareMultiActionReportUtil.reportSelectAction(2, getChatType(), selectedMsgs.size());
    }

    /**
     * Chat id of the selected page, or 0 when currentFragment is past the end or the list shrinks
     * during the read.
     */
    public long getChatImid() {
        try {
            if (currentFragment < mFragmentList.size()) {
                return mFragmentList.get(currentFragment).getImid();
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("Chat", "", e);
        }
        return 0;
    }

    /**
     * Chat type of the selected page, or 0 past the end. Types 2 and 6 are groups and 7 is a
     * public account, per the comments in loadData.
     */
    @Override
    public int getChatType() {
        if (currentFragment < mFragmentList.size()) {
            return mFragmentList.get(currentFragment).getChatType();
        }
        return 0;
    }


    /**
     * Adapter of the selected page, or null when no page is selected or its fragment is detached.
     * Callers check for null before use.
     */
    public ChatAdapter getCurrentChatBack() {
        if (currentFragment > -1 && currentFragment < mFragmentList.size()) {
            if (mFragmentList.get(currentFragment).getFragment().isDetached()) {
                return null;
            }
            return mFragmentList.get(currentFragment).getAdapter();
        }
        return null;
    }

    /**
     * Takes the friend from the current adapter first, else from ContactResolver by chat id.
     */
    public Friend getFriend(boolean isParseSignature) {
        Friend friend = null;
        ChatAdapter adapter = getCurrentChatBack();
        if (adapter != null) {
            friend = adapter.getFriend(isParseSignature);
        }
        if (friend == null) {
            friend = ContactResolver.getUserEntity(getChatImid(), true);
        }
        return friend;
    }

    /**
     * Takes the public account from the current adapter first, else the cached account for the
     * chat id.
     */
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
        // The speaker is used only in audio mode 0 with nothing near the proximity sensor. A wired
        // headset or Bluetooth SCO always turns it off.
        boolean speakerOn = (AccountManager2.getInstance().getAudioMode() == 0 && !isProximitySensorNearby);
        if (Utils.hasHeadsetPlugged(this) || Utils.isBluetoothScoConnected()) {
            speakerOn = false;
        }

        // The mode hint is forced by showDialogOn, or shown on request when audio mode 1 is set.
        if (showDialogOn || (showDialog && AccountManager2.getInstance().getAudioMode() == 1)) {
            showAudioMode(AccountManager2.getInstance().getAudioMode() == 0, showDialogOn);
        }

        // 转换听筒和扬声器状态
        LogUtil.i("Chat", "AUDIONEW::audioNormalHandler:: 转换为扬声器模式 speakerOn->" + speakerOn);
        AudioPlayer.getInstance().changeStreamType(speakerOn);

        boolean isPlay = AudioPlayer.getInstance().isPlaying() &&
                !TextUtils.isEmpty(AudioLogic.getInstance().getCurrentKey());
        if (isPlay) {
            // While playing, the speaker is set again when a hint was requested without forcing,
            // or when the wanted state differs from the last one set.
            if ((showDialog && !showDialogOn) || oldSpeaker != speakerOn) {
                oldSpeaker = speakerOn;
                Utils.setSpeakerMode(this, oldSpeaker);
            }

            // In speaker mode with the music volume at 0, a toast asks to raise it.
            if (showDialog && speakerOn && mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                Utils.showErrorToastRes(R.string.volume_higher);//扬声器模式下音量为0时提示调高音量
            }
        }
    }
    // 距离传感器息屏锁
    private PowerManager.WakeLock mWakeLockProximity;
    private CustomLinearLayout root;
    /**
     * Page index before a drag or head tap; headBitGoneCheck and headBitVisibleCheck measure the
     * jump from it.
     */
    private int oldFragmentIndex;
    /**
     * Edit box window token, kept for hiding the keyboard later.
     */
    private IBinder token;
    private Button paShowMenuButton;
    private View paShowMenuContainer;
    public View mChatMenuContainer;
    // 用于感应手机移动状态的
    private MoveDetector mAccelerometerSensor;

    /**
     * Stops both sensors and frees the proximity wake lock. Turning reference counting off first
     * makes one release free the lock however often it was acquired.
     */
    private void unRegisterSensor() {
        proximitySensor.removeListenerWithNotify(Chat.this, true);
        mAccelerometerSensor.stop();
        if (mWakeLockProximity.isHeld()) {
            mWakeLockProximity.setReferenceCounted(false);
            mWakeLockProximity.release();
        }
        LogUtil.i("Chat", "AUDIONEW::unRegisterSensor::");
    }

    /**
     * 更新群名片信息
     *
     * @param groupId 群id
     */
    private void updataGroupCorp(long groupId) {
        ChatAdapter adapterBack = getCurrentChatBack();
        if (null != adapterBack) {
            adapterBack.updataGroupVcard(groupId);
        }
    }
    /**
     * Read from the launch intent. In chooser mode, messages of other conversations are not shown.
     */
    private boolean isMsgChooser;

    /*
     * 是否由搜索页面打开
     */
    private boolean isFromChatSearch;//聊天搜索引进聊天窗口

    /*
     * ===========================================消息搜索===============================================
     */
    private boolean isCloudMsgSearch;// 是否是搜索云端消息
    /**
     * Looked up on first use by setButtonAble.
     */
    private ShowcaseLayout showcaseLayout;
    /**
     * Copy of the message being replied to. It is sent with the reply and cleared by
     * hideReplyMessage.
     */
    private ChatInformation mReplyChatInformation;
    /**
     * Index of the checked expression tab; onDestroy sets it back to 0.
     */
    private int mSelectPosition;
    // 是否退出聊天窗口删除聊天联系人信息
    private boolean clearChatInfo = true;
    /**
     * False while a page drag is in progress. A second drag that starts before settling runs the
     * idle handling first.
     */
    private boolean isIdle = true;
    private ScreenshotListenManager screenShotListenManager;

    /****************页面链接卡片**************************************************************/
    public PopupWindow mLinkCardPopupWindow;    //链接卡片弹出框控件
    /**
     * Loading, error and empty tips for link cards, created on first use.
     */
    private PopupWindow mLinkCardInfoPopup;//卡片内容
    private PopupWindow mSkypeInfoCardPopup;//飞机卡片
    private PopupWindow mVideoLiveCardPopup;//直播卡片

    //弹窗fragment所需的
    private ZenmeRaDetailFragment mZenmeRaDetailBottomSheet;
    private AudioManager mAudioManager;

    // 上次设置的扬声器状态
    private boolean oldSpeaker;
    private HeadsAdapter headsAdapter;
    /**
     * Strip height when a scroll starts; scrolling adds the drag offset to it.
     */
    private int headLinearHeight;
    /**
     * Horizontal scroll of the dot row in pixels. The checks keep it at 0 or more, and
     * chatHeadLeft appears while it is positive.
     */
    public int headBitScrolled;

    /**
     * 群应用未读消息数
     */
    private ImageView ivGroupAppUnread;//群应用未读标记
    private TextView unreadCountTxt;
    //取消消息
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
    public LinearLayout headBitsLinear;//头像的选择游标
    /**
     * 左箭头
     */
    public ImageView chatHeadLeft;
    /**
     * 右箭头
     */
    public ImageView chatHeadRight;
    private ImageView chatCreateConf;//聊天中创建会话
    /**
     * Chat type from the launch intent, used for the first page. Later code reads getChatType()
     * for the selected page.
     */
    private int chatType;
    /**
     * Selector scroll position captured when a drag or tap starts; the swipe helpers offset from
     * it.
     */
    private int oldHeadSelectLayoutHeight = 0;
    public ViewTreeObserver.OnGlobalLayoutListener keyboardSwitchListener;
    /**
     * Friend of the current one-to-one chat, loaded by tag 204. When initchaterInfo swaps in a
     * fresh object, status and terminal type are carried over.
     */
    private Friend friend;
    /**
     * The logged-in user's id, read in onCreate.
     */
    private long myself;
    /**
     * Set once group cards are requested, so a large group loads them only once. Chat-info
     * refreshes for type 2 clear it.
     */
    private boolean isGroupCardsInitialized;
    /**
     * Launch source. loadFinish compares it with global_search, and buttonInfo passes it to the
     * friend page.
     */
    private String from;
    /**
     * Text copied from the quoted message, sent along with the reply.
     */
    private String copyText;

    // 输入框
    public ChatEditText mChatEditContent;//文字编辑区

    //富文本编辑器入口按钮
    public ImageButton mRichTextEditor;//富文本编辑

    /**
     * Attaches the keyboard listener and keeps the result for detaching in onConfigurationChanged.
     * It also registers the two panels with their toggles: operation as type 1 and expression as
     * type 2, the numbers onKPSwitchConflictChanged receives.
     */
    private void initKPSwitchConflictKeyboard() {
        keyboardSwitchListener = KeyboardUtil.attach(this, mRootPanel, keyboardShowingListener);

        InputKeyboardHelper.attach(
                mRootPanel,
                mChatEditContent,
                (visible, index) -> onKPSwitchConflictChanged(visible, index),
                new InputKeyboardHelper.ExpressionPanelHelper(
                        chatOperationLayout,
                        operationKeyboard,
                        1
                ),
                new InputKeyboardHelper.ExpressionPanelHelper(
                        mChatExpressionLayout,
                        mExpressionKeyboard,
                        2
                )
        );
    }

    /**
     * Maps each notification flag key to its badge view. updateDynamicNotification shows a badge
     * when its flag is 1.
     */
    private void initNotificationMap() {
        dynamicNotificationMap = new HashMap<>();
        dynamicNotificationMap.put("flag_chat_emotion", emotionNotificationImg);

    }

    /**
     * Fills the title and input area for the selected page. Groups get their name, and a locked
     * input when flagged or when chat is disallowed. Other chats resolve the friend, relation,
     * state and online status. Public accounts get their name, or are fetched when missing. The
     * edit box is then anchored by chat type, and the rich-text entrance shows its draft icon when
     * needed.
     */
    private void initchaterInfo(boolean isFromConversaionList, boolean isFromCache) {
        mChatTitleNickName.setMaxWidth(Utils.dpToPx(180f));
        switch (getChatType()) {
            case 2:
            case 6:
                //初始化界面
                Group group = getGroup(isFromCache);
                if (group != null) {
                    String groupName = processGroupName(group.getDisplayName(), group.id);
                    mChatTitleNickName.setText(groupName);
                    chatTitleOnLineStause.setVisibility(View.GONE);
                    // flag 1 or allowChat 0 locks the input with state 4; a missing group locks it
                    // as well.
                    if (group.flag == 1 || group.allowChat == 0) {
                        initEditAreaView(4, true);
                    } else {
                        initEditAreaView(1, true);
                    }
                } else {
                    initEditAreaView(4, true);
                }
                break;
            default:
                Friend friend = getFriend(isFromCache);
                isStrangeFriend(isFromCache);

                // 设置输入框界面（已经被删除/陌生人/好友）
                if (friend != null && getChatImid() != 0) {
                    // States 0, 1 and 2 ask for the friend relation, which getFriendsRelation
                    // requests only once per activity.
                    int chaterState = getChaterState(false);
                    if (chaterState == 0 || chaterState == 2 || chaterState == 1) {
                        getFriendsRelation(friend);
                    }
                    LogUtil.i("Chat", "chaterState::" + chaterState);
                    initEditAreaView(chaterState, isFromConversaionList);
                }
                // When the same friend is loaded again, status and terminal type are carried over
                // from the earlier object before it is replaced.
                if (this.friend != null && (friend != null) && (friend.imId == this.friend.imId)) {
                    int tempStatus = this.friend.status;
                    int tempTerminalType = this.friend.terminalType;
                    this.friend = friend;
                    this.friend.status = tempStatus;
                    this.friend.terminalType = tempTerminalType;
                    setTitleCall();
                }
                if (friend != null && StringCheckUtils.isNonBlankString(friend.headMd5)) {
                    //如果 md5 不为空，就通知 adapter 显示
                    ChatAdapter currentChatBack = getCurrentChatBack();
                    if (currentChatBack != null) {
                        currentChatBack.setHasHeadMD5Changed(friend.headMd5);
                    }
                }
                updateOnlineStatus(friend);

                break;
            case 7:
                PublicAccount publicAccount = getPublicAccount(isFromCache);
                if (publicAccount != null) {
                    mChatTitleNickName.setText(publicAccount.getName());
                    chatTitleOnLineStause.setVisibility(View.GONE);
                }
                if (publicAccount != null && StringCheckUtils.isNonBlankString(publicAccount.getHeadMd5())) {
                    //如果 md5 不为空，就通知 adapter 显示
                    ChatAdapter currentChatBack = getCurrentChatBack();
                    if (currentChatBack != null) {
                        currentChatBack.setHasHeadMD5Changed(publicAccount.getHeadMd5());
                    }
                } else if (publicAccount == null) {
                    //本地没有publicAccount，重新拉取数据
                    EappLogic.getInstance().loadPublicAccountEvent(ChatLogic.getInstance().getCurrentChatId());
                    // With no cached account, both loading paths start, and a fetched account
                    // renames the title.
                    PublicAccountLogic.getInstance().fetchAndSaveAccount(ChatLogic.getInstance().getCurrentChatId(),
                            accuuntResultCallBack -> onPublicAccountFetched(accuuntResultCallBack));
                }
                break;
        }

        // Type 7 always anchors the box on the expression button; other types anchor it on the
        // entrance while that is visible.
        if (getChatType() == 7) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editAndexpressionLayoutInner.getLayoutParams();
            params.addRule(RelativeLayout.START_OF, R.id.chat_expressionbutton);
            params.addRule(RelativeLayout.LEFT_OF, R.id.chat_expressionbutton);
            editAndexpressionLayoutInner.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editAndexpressionLayoutInner.getLayoutParams();
            if (mRichTextEditor.getVisibility() == View.VISIBLE) {
                params.addRule(RelativeLayout.START_OF, R.id.btn_rich_text_editor_entrance);
                params.addRule(RelativeLayout.LEFT_OF, R.id.btn_rich_text_editor_entrance);
            } else {
                params.addRule(RelativeLayout.START_OF, R.id.chat_expressionbutton);
                params.addRule(RelativeLayout.LEFT_OF, R.id.chat_expressionbutton);
            }
            editAndexpressionLayoutInner.setLayoutParams(params);

            RelativeLayout.LayoutParams editorButtonParams = (RelativeLayout.LayoutParams) mRichTextEditor.getLayoutParams();
            Conversation conversation = ConversationCache.getInstance().getConversation(getChatImid(), getChatType(), false);
            // A conversation's extra info marks a saved rich-text draft. The draft icon gets an 82
            // dp right margin, against 78 dp for the plain icon.
            if (conversation != null && !TextUtils.isEmpty(conversation.getExtraInfo())) {
                mRichTextEditor.setImageResource(R.drawable.rich_text_editor_entrance_draft);
                editorButtonParams.rightMargin = Utils.dpToPx(82f);
            } else {
                mRichTextEditor.setImageResource(R.drawable.rich_text_editor_entrance);
                editorButtonParams.rightMargin = Utils.dpToPx(78f);
            }
            mRichTextEditor.setLayoutParams(editorButtonParams);
        }
    }

    /**
     * Decides whether a message of fragmentType for msgId belongs on this page. Types 1 and 4
     * share one list: a type 4 page for id 100 also takes type 1 messages for id 100. Types 2, 6
     * and 7 need an exact type match, and any other page type takes nothing.
     */
    private boolean isMyMsgList(ChatFragmentBase chatFragmentBase, long msgId, int fragmentType) {
        switch (chatFragmentBase.getChatType()) {
            case 1:
            case 4:
                // 类型1和4的消息显示在同一个列表中
                return ((fragmentType == 1) || (fragmentType == 4))
                        && ((msgId == chatFragmentBase.getChatId()));
            case 2:
            case 6:
            case 7:
                return (fragmentType == chatFragmentBase.getChatType()) && (msgId == chatFragmentBase.getChatId());

            default:
                break;
        }
        return false;
    }

    /**
     * Selects the page for the event's chat, or adds one. The loop keeps the last match and the
     * pager jumps there. Without a match, a new page is appended, the dot row grows, and the pager
     * moves to the end.
     */
    private void doAddChatFragmentEntity(AddChatFragmentEvent addChatFragmentEvent) {
        long msgId = addChatFragmentEvent.getChatId();
        int fragmentType = addChatFragmentEvent.getChatType();
        int index = -1;
        for (int i = 0; i < mFragmentList.size(); i++) {
            ChatFragmentBase chatFragmentBase = mFragmentList.get(i);
            if (chatFragmentBase != null && isMyMsgList(chatFragmentBase, msgId, fragmentType)) {
                index = i;
            }
        }
        if (index != -1) {
            mViewPager.setCurrentItem(index);
        } else {
            ChatFragmentBase chatFragmentBase = new ChatFragmentBase(this, fragmentType, msgId);
            mFragmentList.add(chatFragmentBase);
            mAdapter.notifyDataSetChanged();

            headSelector.setVisibility(View.VISIBLE);
            setHeadImg(true);
            mViewPager.setCurrentItem(mFragmentList.size() - 1);
        }
    }

    /**
     * List-item click in the call menu. position indexes the items built by onDralaLiaChecked. The
     * phone entry matches either the masked or the full number, and the call records whether the
     * masked one was used.
     */
    private void onCallMenuItemClick(String[] menuItems, String voiceCall, String videoCall, String[] showToastItems,
            String transferToHibox, AdapterView<?> parent, View view, int position, long id) {
        if (getChatType() != 1) {
            return;
        }
        String keyClick = menuItems[position];
        if (keyClick.equals(voiceCall)) {
            InCallPresenter.getInstance().startVoipCall(getChatImid(), 4);
        } else if (keyClick.equals(videoCall)) {
            //点击从聊天页面进入的视频聊天
            InCallPresenter.getInstance().startVideoCall(getChatImid(), 4, 2);
        } else if (keyClick.equals(CommonUtil.maskPhoneNumber(showToastItems[0])) || keyClick.equals(showToastItems[0])) {
            //点击手机号，转普通电话
            String phone = FriendLogic.getInstance().getCachedFriendSync(getChatImid()).getMobile();
            DialogLogic.getInstance().currentBuilder.callClicked = true;
            InCallPresenter.getInstance().startPhoneCall(getChatImid(), 4, phone, keyClick.equals(CommonUtil.maskPhoneNumber(showToastItems[0])));
        } else if (keyClick.equals(transferToHibox)) {
            processTransferCall();
        }
    }

    // 解锁号码后用完整号码替换菜单中的隐藏号码
    private static void onPhoneUnlocked(String[] menuItems, String phone, String[] showToastItems) {
        PhoneSecurityUtil.clickCount = 2;
        // menuItems[0] holds the phone entry whenever a number exists, since onDralaLiaChecked
        // puts it first.
        menuItems[0] = phone;
        showToastItems[0] = phone;
        if (DialogLogic.getInstance().currentBuilder != null) {
            DialogLogic.getInstance().currentBuilder.refreshItems();
        }
    }

    //点击dialog中的item事件
    private void onCallMenuViewClick(String voiceCall, String videoCall, String[] showToastItems, String[] menuItems,
            long imid, String transferToHibox, View view) {
        if (getChatType() != 1) {
            return;
        }

        // Only clicks on the item text view count; its label is compared with each menu string.
        if (view.getId() != R.id.context_menu_list_item_text) {
            return;
        }

        final Friend friend = FriendLogic.getInstance().getCachedFriendSync(getChatImid());
        if (friend == null) {
            return;
        }
        final String phone = friend.getMobile();

        TextView tv = (TextView) view.findViewById(R.id.context_menu_list_item_text);

        if (tv.getText().toString().equals(voiceCall)) {
            InCallPresenter.getInstance().startVoipCall(getChatImid(), 4);
            dialogDismiss();
        } else if (tv.getText().toString().equals(videoCall)) {
            //从聊天页面点击视频
            InCallPresenter.getInstance().startVideoCall(getChatImid(), 4, 2);
            dialogDismiss();
        } else if (tv.getText().toString().equals(CommonUtil.maskPhoneNumber(showToastItems[0]))
                || tv.getText().toString().equals(showToastItems[0])) {
            // A masked number, with '*' in the label, opens the security dialog first and the menu
            // stays open. A full number dials at once.
            if (tv.getText().toString().contains("*")) {
                PhoneSecurityUtil.showPhoneSecurityDialog(() -> onPhoneUnlocked(menuItems, phone, showToastItems), imid, phone);
            } else {
                //点击手机号，转普通电话
                InCallPresenter.getInstance().startPhoneCall(getChatImid(), 4, phone, tv.getText().toString().equals(CommonUtil.maskPhoneNumber(showToastItems[0])));
                dialogDismiss();
            }
        } else if (tv.getText().toString().equals(transferToHibox)) {
            processTransferCall();
            dialogDismiss();
        }
    }

    /**
     * Builds the call menu for the current chat. Items are joined with '/' and split again. A
     * one-to-one chat with a number gives number/voice/video, and "/transfer" follows when that
     * feature is on and needShowCommunicate is true. The number is masked when the mobile security
     * view is enabled.
     */
    private void onDralaLiaChecked(boolean needShowCommunicate) {
        String menuName = getString(R.string.voice_call_dial);
        String voiceCall = this.getString(R.string.voice_call);
        String needTransfer = "";
        long imid = 0;
        String mobileNumberForVoice = null;
        if (getChatType() == 1) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(getChatImid());
            if (friend == null) {
                LogUtil.voipWarning("Chat", "local friend: " + getChatImid() + " cannot find, cancel this call");
                return;
            }
            imid = friend.imId;

            String itemString;
            if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()) {
                itemString = CommonUtil.maskPhoneNumber(friend.getMobile());
            } else {
                itemString = friend.getMobile();
            }
            mobileNumberForVoice = itemString;
            //手机号
            if (StringCheckUtils.isNonBlankString(itemString)) {
                needTransfer = needTransfer + mobileNumberForVoice + "/";
            }
        }
        needTransfer = needTransfer + voiceCall;
        //视频
        final String videoCall = this.getString(R.string.video_call);
        needTransfer = needTransfer + "/" + videoCall;
        final String transferToHibox = this.getString(R.string.transfer_to_hibox_call);
        if (MeetingToggles.isIboxEnabled() && needShowCommunicate) {
            needTransfer = needTransfer + "/" + transferToHibox;
        }
        final String[] menuItems = needTransfer.split("/");
        // Holds the number as shown, or an empty string. Both listeners compare with it, and the
        // unlock callback replaces it.
        String[] showToastItems = {mobileNumberForVoice == null ? "" : mobileNumberForVoice};
        long finalImid = imid;
        final AdapterView.OnItemClickListener listener = (parent, view, position, id) -> onCallMenuItemClick(menuItems,
                voiceCall, videoCall, showToastItems, transferToHibox, parent, view, position, id);

        final View.OnClickListener onClickListener = view -> onCallMenuViewClick(voiceCall, videoCall, showToastItems,
                menuItems, finalImid, transferToHibox, view);
        LogUtil.voipWarning("Chat", "chatCreateConfClick createVoipFreeDataTipsDialog");
        // The subtitle about number security appears only when a number is listed.
        DialogLogic.getInstance().showListWithClickDialog(Chat.this, menuName, StringCheckUtils.isNonBlankString(mobileNumberForVoice) ? getResources().getString(R.string.security_phone_view) : "", menuItems, listener, onClickListener);
    }

    private void requestLinkCard(final String origin, final int flag) {
        LogUtil.d("Chat", "ShareCard::text->" + origin);
        LogUtil.d("Chat", "ShareCard::checkLinkToShowCard-->start");
        Matcher ms = UrlPatternHolder.getUrlPattern().matcher(origin);
        Pattern pattern = Pattern.compile("^\\s*");
        Matcher matcher = pattern.matcher(origin);
        String text = matcher.replaceAll("");
        Matcher msg = UrlPatternHolder.getUrlPattern().matcher(text);
        if (ms.find() &&
                (ms.end() == origin.length()) &&
                msg.find() &&
                (msg.start() == 0)) {
            //判断是否为多次请求卡片，只保留最新的请求
            if (flag != (mShowCardFlag.get() - 1)) {
                LogUtil.d("Chat", "ShareCard::checkLinkToShowCard-->cancel multiple request:flag->" + flag);
                return;
            }
            // 与列表中的域名相同的链接不显示卡片
            String value = PreferenceUtil.getLinkCardExcludedUrls();
            // The excluded list is comma separated; a link whose host equals any entry's host gets
            // no card.
            if (!TextUtils.isEmpty(value)) {
                final String[] array = value.split(",");
                Uri originUri = Uri.parse(text);
                for (String targetUrl : array) {
                    try {
                        Uri targeUri = Uri.parse(targetUrl);
                        if (Objects.equals(targeUri.getHost(), originUri.getHost())) {
                            return;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Chat", e.getMessage());
                    }
                }
            }
            // The flag travels with the request, so the reply can be checked against mShowCardFlag
            // again.
            ChatLogic.getInstance().requestLinkCard(text, flag, mLinkCardHandler, mShowCardFlag);
        }
        LogUtil.d("Chat", "ShareCard::checkLinkToShowCard-->end");
    }

    // 载入新menu
    public View chatMenu;
    public ImageView chatInfoMenu;          //聊天窗口右上角菜单
    private RelativeLayout nicknameLayout;
    public KPSwitchRootRelativeLayout kpSwitchRootRL;
    /**
     * Forwards keyboard show and hide to onKeyboardShowingChanged. initKPSwitchConflictKeyboard
     * and onConfigurationChanged attach it.
     */
    public KeyboardUtil.KeyboardShowingListener keyboardShowingListener = showing -> onKeyboardShowingChanged(showing);

    /**
     * 所有的头像
     */
    public AutoLocateHorizontalView mAutolocatehorizontalview;//群前置窗口的选择器

    //tab容器
    public ChatTabsListBanner chatTabsListBanner;//群前置窗口
    protected TextView mChatTitleNickName; // 标题
    private ImageView mChatAudioModeTitleIcon;// 会话页面录制状态icon
    /**
     * Set when a head is tapped, so the scroll handlers leave the selector alone; cleared when the
     * next drag starts.
     */
    private boolean isClick;
    private SimpleDraweeView chatTitleOnLineStause;
    /**
     * Closes the face hint on back but returns false, so the key still reaches the edit box and
     * the activity.
     */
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
            return false;
        }
    };
    public Button chatSendButton;

    /**
     * Inflates the layout and looks up the views. It also sizes the dot row, hides optional
     * expression tabs by feature toggle, and sets the first send button state.
     */
    @Override
    public void initView(Context context) {
        setContentView(R.layout.chat_layout_main);
        final AutoLocateHorizontalView view = findViewById(R.id.head_linear);
        mAutolocatehorizontalview = view;
        headBitsLinear = findViewById(R.id.head_bit_linear);
        headBitsLinear.removeAllViews();
        view.removeAllViews();

        nicknameLayout = findViewById(R.id.nickname_layout);
        root = findViewById(R.id.root);

        chatHeadLeft = findViewById(R.id.chat_head_left);
        chatHeadRight = findViewById(R.id.chat_head_right);

        // How many 50 dp heads fit across the screen less 4.5 dp: at 1080 px and density 3, (1080
        // - 14) / 150 = 7. The dot row's parent then gets room for that many dots.
        childCountTotal = (Utils.getScreenWidth(this) - Utils.dpToPx(4.5f)) / Utils.dpToPx(50);
        ((ViewGroup) headBitsLinear.getParent()).getLayoutParams().width = BITS_WIDTH * childCountTotal;

        mViewPager = findViewById(R.id.viewpager);
        final ImageButton chatTitleBack = findViewById(R.id.chat_title_back);
        chatTitleBack.setOnClickListener(this);
        mChatTitleNickName = findViewById(R.id.chat_title_nickName);
        chatTitleOnLineStause = findViewById(R.id.chat_title_status);
        unreadCountTxt = findViewById(R.id.unread_nums);
        sendMsgTip = findViewById(R.id.chat_send_msg_tip);
        headSelector = findViewById(R.id.chat_head_selector);
        chatTabsListBanner = findViewById(R.id.chat_tabs_banner);
        topMsgBanner = findViewById(R.id.top_msg_banner);
        topMsgBanner.setActivityLifeCycle(getLifecycle());

        chatMenu = findViewById(R.id.chat_menu);
        mChatMenuContainer = findViewById(R.id.chat_region_interactive);

        mRootPanel = findViewById(R.id.root_panel);
        kpSwitchRootRL = findViewById(R.id.chat_mainLayout);

        paShowMenuContainer = findViewById(R.id.official_account_show_menu_container);
        paShowMenuButton = findViewById(R.id.official_account_show_menu_btn);

        //表情
        chatOperationLayout = findViewById(R.id.chat_operation_layout);
        mChatExpressionLayout = findViewById(R.id.chat_expression_layout);
        expressionPages = findViewById(R.id.express_pages);
        expressionRadioGroup = findViewById(R.id.express_radio_group);
        customStickerBtn = findViewById(R.id.cface_btn);
        expressionBearBtn = findViewById(R.id.face_bear_btn);
        expressionEmojBtn = findViewById(R.id.face_normal_btn);
        expressionOfficeBearBtn = findViewById(R.id.office_bear_btn);
        expressionMarket = findViewById(R.id.express_market);

        expressionOfficeBearBtn.setVisibility(MiscToggles.isFaceBearInOfficeEnabled() ? View.VISIBLE : View.GONE);
        expressionBearBtn.setVisibility(MiscToggles.isFaceBearEnabled() ? View.VISIBLE : View.GONE);
        expressionMarket.setVisibility(SettingsToggles.isFaceStoreEnabled() ? View.VISIBLE : View.GONE);

        operationScrollLayout = findViewById(R.id.chat_operation_scrollviews);

        chatSendButton = findViewById(R.id.chatSendButton);
        mChatEditContent = findViewById(R.id.chatEditContent);

        mExpressionKeyboard = findViewById(R.id.chat_expressionbutton);
        mExpressionKeyboard.setOnCheckedChangeListener(
                (buttonView, isChecked) -> Chat.this.onExpressionCheckedChanged(buttonView, isChecked));

        mRichTextEditor = findViewById(R.id.btn_rich_text_editor_entrance);
        operationKeyboard = findViewById(R.id.chat_operationbutton);
        mAudioKeyboard = findViewById(R.id.chat_audiobutton);
        editAndexpressionLayoutInner = findViewById(R.id.chat_editAndexpression_layout_inner);
        chatInfoMenu = findViewById(R.id.chat_info_menu);
        chatCreateConf = findViewById(R.id.chat_create_conf);
        ivGroupAppUnread = findViewById(R.id.iv_group_app_unread);
        workstatusLL = findViewById(R.id.work_status_ll);
        mChatAudioModeTitleIcon = findViewById(R.id.chat_audio_in_call);
        emotionNotificationImg = findViewById(R.id.express_notification);

        if (mChatEditContent.getText() != null && mChatEditContent.getText().length() > 0) {
            initSendOrAudioButton(mChatEditContent.getText().length());
        } else {
            initSendOrAudioButton(0);
        }

        cancelTv = findViewById(R.id.cancel_batch);

        // The audio layout is inflated up front; initAudioMsgParams inflates it only if this did
        // not happen.
        audioViewDelegate.inflateAudioLayout();
        expandView = findViewById(R.id.chat_expand);

        if (Utils.isLargeScreenLayout(this)) {
            mChatTitleNickName.setMaxWidth(Utils.dpToPx(140));
        }

        selectMsgPresenter.setupShareView(this);
    }

    @Override
    public void insertItemIntoEnd(ChatInformation information) {
        chatpage.ChatAdapter currentChatBack = getCurrentChatBack();
        if (currentChatBack != null) {
            currentChatBack.insertItemIntoEnd(information);
        }
    }

    // 含 37/38 类型消息或名片类分享时返回 false
    public static boolean isContainPublicAccount(List<ChatInformation> list) {
        // Returns false as soon as one message has display type 37 or 38, or is a share (types 27
        // and 28) of a name-card kind; otherwise true, also for an empty list. A text plus a
        // shared web page gives true.
        for (ChatInformation information : list) {
            int displayMsgType = information.getDisplayMsgType();
            if (displayMsgType == 37 || displayMsgType == 38) {
                return false;
            }
            if (displayMsgType != 27 && displayMsgType != 28) {
                continue;
            }
            ShareMessage shareMessage = information.getShareMessage();
            if (shareMessage == null) {
                continue;
            }
            ContentType contentType = shareMessage.getContentType();
            if (contentType == null) {
                continue;
            }
            switch (contentType) {
                case NAMECARDERROR:
                case VCARDPUBLIC:
                case VCARDFRIEND:
                case VCARDGROUP:
                case VCARDTOPIC:
                case VCARDROBOT:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * True when eventY lies above the input layout's top minus its own height. A top of 1800 and a
     * height of 120 give true for any y below 1680.
     */
    @Override
    public boolean isFinishByUserCancel(float eventY) {
        int[] loc = new int[2];
        editAndexpressionLayoutInner.getLocationOnScreen(loc);
        return eventY < loc[1] - editAndexpressionLayoutInner.getHeight();
    }

    @Override
    public boolean isOnTheCall() {
        Call call = InCallPresenter.getInstance().getCurrentCall();
        return call != null && Call.State.isActive(call.getState());
    }

    /**
     * Background half of the loader. Tag 200 creates the first page from the launch fields, and
     * for groups also syncs app unread state. Tag 204 loads the friend. Tag 205 reloads the title
     * data for the selected page and posts the view change to the UI thread.
     */
    @Override
    public void loadData(int msgTag) {
        switch (msgTag) {
            case 200:
                final chatpage.ChatFragmentBase frameFragment = new chatpage.ChatFragmentBase(Chat.this, chatType, chatImid, unReadCount,
                        groupAppUnreadCount, msgLocationInfo, isCloudMsgSearch, isFromChatSearch, msgBody, isMsgChooser);
                mFragmentList.add(frameFragment);

                int type = chatType;
                // 2、6 为群聊类型
                if (type == 2 || type == 6) {
                    GroupAppLogic.getInstance().syncContactUnreadRead(chatImid);
                    GroupAppLogic.getInstance().getGroupAppMapSafe(chatImid);
                }

                break;
            case 204:
                friend = getFriend(false);
                break;
            case 205:
                type = getChatType();
                if (type == 2 || type == 6) {
                    final Group hiGroup = getGroup(false);
                    if (hiGroup != null) {
                        runOnUiThread(() -> Chat.this.onGroupLoaded(hiGroup));
                        // A group page also reads its app unread count again.
                        if (currentFragment >= 0 && currentFragment < mFragmentList.size()) {
                            chatpage.ChatFragmentBase fragment = mFragmentList.get(currentFragment);
                            updateGroupAppUnreadCount(fragment, getChatImid());
                        }
                    }
                } else {
                    // 7 为公众号
                    if (type == 7) {
                        final PublicAccount pAccount = getPublicAccount(false);
                        if (pAccount != null) {
                            runOnUiThread(() -> Chat.this.onPublicAccountLoaded(pAccount));
                        }
                    } else {
                        Friend friend = getFriend(false);
                        if (friend != null) {
                            runOnUiThread(() -> Chat.this.onFriendLoaded(friend));
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean isStrangeFriend() {
        return isStrangeFriend(false);
    }

    /**
     * UI half of the loader, ignored once the activity is no longer alive. Tag 200 wires the first
     * page: operation panel, head adapter, pager adapter, title, and the sender and receiver
     * targets. Tag 204 updates the call button and restores audio input when the friend's
     * recommendLevel is 1, the value doUpdateChatAudioOperation stores.
     */
    @Override
    public void loadFinish(int msgTag) {
        if (!Utils.isActivityAlive(this)) {
            return;
        }

        switch (msgTag) {
            case 200:
                initChatOperation();
                chatpage.ChatAdapter currentChatBack = getCurrentChatBack();
                if (currentChatBack != null) {
                    currentChatBack.setIsFirst();
                }
                LogUtil.d("Chat", "initParam ===> " + getChatImid() + "|" + getChatType());
                token = mChatEditContent.getWindowToken();
                mChatEditContent.requestFocus();

                listener = this;
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                mAutolocatehorizontalview.setLayoutManager(mLayoutManager);
                headsAdapter = new HeadsAdapter(this, mFragmentList);
                mAutolocatehorizontalview.setAdapter(headsAdapter);
                // The pager reads pages straight from mFragmentList. A fragment whose chat is no
                // longer listed reports POSITION_NONE, so notifyDataSetChanged removes it.
                mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                    @NonNull
                    @Override
                    public Fragment getItem(int position) {
                        return mFragmentList.get(position).getFragment();
                    }

                    @Override
                    public int getCount() {
                        return mFragmentList.size();
                    }

                    @Override
                    public int getItemPosition(@NonNull Object object) {
                        for (chatpage.ChatFragmentBase chatFragment : mFragmentList) {
                            if (chatFragment.getChatImid() == ((ChatFragment) object).getChatImid()
                                    && chatFragment.getChatType() == ((ChatFragment) object).getChatType()) {
                                return super.getItemPosition(object);
                            }
                        }
                        return POSITION_NONE;
                    }

                };
                // If setAdapter throws IllegalStateException, the error is logged and the rest of
                // the setup is skipped.
                try {
                    mViewPager.setAdapter(mAdapter);
                } catch (IllegalStateException e) {
                    LogUtil.e("Chat", "", e);
                    return;
                }
                // Opening from chat search passes true, which hides the title bar the way batch
                // selection does.
                configNaviBar(isFromChatSearch);
                headBitsLinear.removeAllViews();
                setHeadImg(false);
                initOrUpdateTitle();
                showHeadPopGuide(chatInfoMenu);
                headsAdapter.setHeadListener(this);

                // Sender and receiver now target the first page's chat; onPageSelected retargets
                // them on every page change.
                mMsgSenderPresenter.setChatInfo(getChatImid(), getChatType());
                mMsgSenderPresenter.onAttach();
                msgReceivePresenter.setTarget(getChatImid(), getChatType());
                msgReceivePresenter.init();
                // From global search, one specific account id gets a proxy event, and any account
                // with a non-empty search key gets that key sent.
                if (getChatType() == 7 && from != null && from.equalsIgnoreCase("global_search") && getChatImid() == 3950000059L) {
                    ChatLogic.getInstance().sendPublicAccountEvent("proxy", "", "", "", getChatImid());
                }

                if (getChatType() == 7 && from != null && from.equalsIgnoreCase("global_search")
                        && accountSearchKey != null && accountSearchKey.length() != 0) {
                    ChatLogic.getInstance().sendSearchKey(getChatImid(), getChatType(), accountSearchKey);
                }
                break;
            case 204:
                setTitleCall();
                if (friend != null) {
                    // recommendLevel 1 is the stored audio preference for this chat.
                    if (friend.recommendLevel == 1) {
                        mAudioKeyboard.setChecked(true);
                    } else {
                        mAudioKeyboard.setChecked(false);
                    }
                }

                break;
            default:
                break;
        }
    }
    private RelativeLayout mChatExpressionLayout;
    private boolean isGetFriendsRelation;
    private String accountSearchKey;
    /**
     * The connection's callbacks are empty. Binding with BIND_AUTO_CREATE creates
     * VoiceDaemonService if needed and keeps it running while bound, during playback or recording.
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

    /**
     * True while the head strip scrolls or audio recording starts; dispatchTouchEvent then takes
     * the default path. scrollComplete clears it.
     */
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
        // Only a right fling closes the screen. Every other direction is ignored.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }


    /**
     * Shows or hides the reply-expression detail sheet. The fragment is created once and added to
     * the showcase container, then shown or hidden by later events. Each show writes the event
     * fields into the fragment's arguments bundle.
     */
    @Subscribe
    public void onShowMsgReplyExpDetailEvent(final ZenmeRaOpenDetailEvent event) {
        if (!event.isShow()) {
            if (mZenmeRaDetailBottomSheet != null) {
                getSupportFragmentManager().beginTransaction().hide(mZenmeRaDetailBottomSheet).commitAllowingStateLoss();
            }
            return;
        }

        if (mZenmeRaDetailBottomSheet == null) {
            mZenmeRaDetailBottomSheet = (ZenmeRaDetailFragment) getSupportFragmentManager()
                    .getFragmentFactory().instantiate(this.getClassLoader(), ZenmeRaDetailFragment.class.getName());
            final Bundle bundle = new Bundle();
            mZenmeRaDetailBottomSheet.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.showcase, mZenmeRaDetailBottomSheet, "ZenmeRaDetailFragment").commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mZenmeRaDetailBottomSheet).commitAllowingStateLoss();
        }

        Bundle bundle = mZenmeRaDetailBottomSheet.getArguments();
        if (bundle != null) {
            bundle.putParcelable("MSG_REPLY", event.getMsgReplyEntity());
            // The diff key is the expression id and type joined as strings.
            bundle.putString("EXP_DIFF_KEY", event.getExpId() + event.getExpType());
            bundle.putLong("EXP_CHAT_ID", event.getChatId());
            bundle.putInt("EXP_CHAT_TYPE", event.getChatType());
            bundle.putLong("EXP_MSG_KEY_ONE", event.getMsgKeyOne());
            bundle.putLong("EXP_MSG_ID_2", event.getMsgId2());
        }

    }

    /** A message's reactions changed (ExpressionReplyLogic stored them): its row shows them. */
    @Subscribe
    public void onZenmeRaNotifyEvent(ZenmeRaNotifyEvent event) {
        // Applies new reactions to every matching message on each page with the same peer and
        // message type, matching on both message keys. The page is redrawn for each match.
        MessageChat target = event.getTargetMsg();
        if (target == null) {
            return;
        }
        for (ChatFragmentBase page : new ArrayList<>(mFragmentList)) {
            if (page.getChatId() != target.getPeerId() || page.getMsgType() != target.getMsgType()) {
                continue;
            }
            if (page.getChatAdapter() == null) {
                continue;
            }
            for (ChatInformation info : page.getChatAdapter().getMessages()) {
                if (info != null && info.getMsgKeyOne() == target.getMsgKeyOne() && info.getMsgid2() == target.getSMsgId2()) {
                    info.setMsgReplyEntity(target.getReplyEntity());
                    page.getChatAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    //依照状态改变banner显示状态
    @Subscribe
    public void onStaffNotificationStateChangedEvent(StaffNotificationStateChangedEvent event) {
        if (event != null && chatTabsListBanner != null) {
            chatTabsListBanner.setVisibilityWithNotification(event.getState());
        }
        if (event != null && topMsgBanner != null) {
            topMsgBanner.setVisibilityWithNotification(event.getState());
        }
    }

    @Override
    public void onStop() {
        // After the base stop, recent expressions and cards are refreshed.
        super.onStop();
        RecentExpManager.getSyncer().onRefresh();
        SyriBexHub.getInstance().refreshCardsAsync();
    }

    /**
     * Completes verification for the oldest waiting message. A missing user, message, friend or
     * verify response resets that message's status to 0, or shows a toast when no message was
     * waiting. Public accounts send through ChatLogic with the stored parameters; other chats
     * resend with the code attached to the response.
     */
    @Override
    public void onVerification(final String str, final int type) {
        VerifyResponse verifyResponse = ChatLogic.getInstance().getVerifyResponse(type);
        ChatInformation information = ChatLogic.getInstance().getVerifyMsgQueue().poll();
        if (AccountManager2.getInstance().getNowUser() == null
                || information == null || getFriend(false) == null
                || verifyResponse == null) {
            if (information != null) {
                ChatLogic.updateMsgStatus(ChatLogic.getInstance().getCurrentChatType(), information.msgDbId,
                        0, MessageDBUtil.getInstance(), information.flag);
            } else {
                Utils.showErrorToastRes(R.string.chat_send_fail);
            }
            return;
        }

        verifyResponse.verifyCode = str;
        LogUtil.i("Chat", "onVerification::" + verifyResponse);
        if (getChatType() == 7) {
            ChatLogic.getInstance().sendVerifiedMessage(myself, information, ChatLogic.getInstance().getVerifyParam());
        } else {
            mMsgSenderPresenter.sendMessageWithVerifyCode(information, verifyResponse);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes the window focus flag on to the expression presenter.
        mExpressionPresenter.hasWindowFocus = hasFocus;
    }

    public void processTransferCall() {
        List<Long> participants = new ArrayList<>();
        participants.add(getChatImid());
        DralaLiaLogic.getInstance().showTransferListWithNames(this, participants, null);
    }

    /**
     * Opens the @ selection with the current text and cursor.
     */
    public void receiptOperateClick() {
        updateNotificationImageSync();
        mDraftPresenter.onAtSelectRequest(getChatImid(), getChatType(), mChatEditContent.getText(), mChatEditContent.getSelectionStart());
    }

    @Override
    public void recordShort() {
        audioMsgPresenter.setTimeVisible(false);
        Utils.postShortToastRes(R.string.audio_tip_text_short);
    }

    /**
     * Leaves batch mode. The batch region and cancel button go away, then the input panel, audio
     * mode icon, call button and info menu return.
     */
    public void recoverFromBatchSelect() {
        hideBatchSelectBtn();
        showInputPanel();
        initAudioMode();
        setTitleCall();
        if (chatInfoMenu != null) {
            chatInfoMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Snaps the head strip after a vertical drag. Below half of HEIGHT it collapses to 0 and the
     * dot row shows with its arrows. Otherwise it opens to HEIGHT and the selector moves to the
     * selected head. With HEIGHT 150, a release at 60 collapses it.
     */
    @Override
    public void scrollComplete() {
        dispatchAble = false;
        if (mFragmentList.size() == 1) {
            return;
        }
        if (mAutolocatehorizontalview.wrapAdapter == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mAutolocatehorizontalview.getLayoutParams();
        if (layoutParams.height < HEIGHT / 2) {
            LogUtil.d("Chat", "----scrollComplete---最小" + (int) (BITS_WIDTH *
                    (childCount / 2 - currentFragment - (childCount % 2 == 0 ? 0.5 : 0))));
            selectorToHeadBitsVisible();
            headBitsLinear.setVisibility(View.VISIBLE);
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(true);
            }
            headBitsLinear.setAlpha(1);
            layoutParams.height = 0;
            if (headBitScrolled > 0) {
                chatHeadLeft.setVisibility(View.VISIBLE);
            } else {
                chatHeadLeft.setVisibility(View.GONE);
            }
            // The right arrow shows only when the row is full and more dots lie past the visible
            // width.
            if (childCount == childCountTotal &&
                    Math.abs(headBitScrolled) + childCountTotal * BITS_WIDTH < headBitsLinear.getChildCount() * BITS_WIDTH) {
                chatHeadRight.setVisibility(View.VISIBLE);
            } else {
                chatHeadRight.setVisibility(View.GONE);
            }
        } else {
            LogUtil.d("Chat", "----scrollComplete---最大" + (-(int) (mAutolocatehorizontalview.wrapAdapter.getItemWidth() * (currentFragment + 0.5) +
                    mAutolocatehorizontalview.wrapAdapter.getHeaderFooterWidth() -
                    Math.abs(mAutolocatehorizontalview.getScrolledLength()) - Utils.getScreenWidth(this) / 2)));
            headSelector.scrollTo(-(int) (mAutolocatehorizontalview.wrapAdapter.getItemWidth() * (currentFragment + 0.5) +
                    mAutolocatehorizontalview.wrapAdapter.getHeaderFooterWidth() -
                    Math.abs(mAutolocatehorizontalview.getScrolledLength()) - Utils.getScreenWidth(this) / 2), 0);
            headBitsLinear.setVisibility(View.GONE);
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(false);
            }
            chatHeadLeft.setVisibility(View.GONE);
            chatHeadRight.setVisibility(View.GONE);
            layoutParams.height = HEIGHT;
        }
        headSelector.setAlpha(1.0f);
        mAutolocatehorizontalview.setLayoutParams(layoutParams);
    }

    /**
     * Records the strip height at the start of the drag and routes touches down the default path.
     */
    @Override
    public void scrollStart() {
        dispatchAble = true;
        headLinearHeight = mAutolocatehorizontalview.getHeight();
    }

    /**
     * Follows a vertical drag. The height is the start height plus y, clamped to 0..HEIGHT:
     * starting at 150, y = -200 gives 0 and shows the dot row, and y = 30 gives HEIGHT. At either
     * end, root's origin is reset by the distance moved.
     */
    @Override
    public void scrolling(float y, final boolean dir) {
        if (mFragmentList.size() == 1) {
            return;
        }
        if (y == 0) {
            return;
        }
        // The selector and arrows hide, unless y is negative, dir is true and the dot row is
        // already shown.
        if (!(y < 0 && dir && headBitsLinear.getVisibility() == View.VISIBLE)) {
            headSelector.setAlpha(0.0f);
            chatHeadLeft.setVisibility(View.GONE);
            chatHeadRight.setVisibility(View.GONE);
        }
        int height = (int) (headLinearHeight + y);
        int result;
        if (height <= 0) {
            result = 0;
            //显示二层
            headBitsLinear.setVisibility(View.VISIBLE);
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(true);
            }
            root.resetOriginY(result - headLinearHeight);
        } else if (height >= HEIGHT) {
            result = HEIGHT;
            headBitsLinear.setVisibility(View.GONE);
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(false);
            }
            root.resetOriginY(result - headLinearHeight);
        } else {
            result = height;
            headBitsLinear.setVisibility(View.GONE);
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(false);
            }
        }
        LogUtil.d("Chat", "---scrolling---" + result);
        ViewGroup.LayoutParams layoutParams = mAutolocatehorizontalview.getLayoutParams();
        layoutParams.height = result;
        mAutolocatehorizontalview.setLayoutParams(layoutParams);
    }

    /**
     * Centres the selector over the current dot: BITS_WIDTH times (childCount / 2 -
     * currentFragment), minus half a dot for an even count, plus the row scroll. With 47 px dots,
     * five dots and page 1 give 47; four dots and page 0 give 70.
     */
    public void selectorToHeadBitsVisible() {
        headSelector.scrollTo((int) (BITS_WIDTH * (childCount / 2 - currentFragment - (childCount % 2 == 0 ? 0.5 : 0))) + Math.abs(headBitScrolled), 0);
    }

    /**
     * Puts bot text into the box when the event is for the current chat. It replaces an empty box
     * and is appended otherwise. SpannableStringBuilder.valueOf returns the same object when the
     * text already is one, which is how the append reaches the box.
     */
    @Subscribe
    public void sendToChatInput(final SendToChatInputEvent event) {
        if (TextUtils.isEmpty(event.getContent())) {
            return;
        }
        if (getChatImid() == event.getChatId() && getChatType() == event.getChatType()) {
            if (TextUtils.isEmpty(mChatEditContent.getText())) {
                mChatEditContent.setText(event.getContent());
            } else {
                SpannableStringBuilder.valueOf(mChatEditContent.getText()).append(event.getContent());
            }
        }
    }

    public void setBatchSelectBtnDisable(final Context context) {
        mBatchRegionStub.initialize(context);
        mBatchRegionStub.collapse();
        selectMsgPresenter.disableShareButton();
    }

    public void setBatchSelectBtnNormal(final Context context) {
        mBatchRegionStub.release(context);
        mBatchRegionStub.expand();
        selectMsgPresenter.enableShareButton();
    }

    /**
     * Enables or disables the input controls together, as while recording. Multi-touch splitting
     * on the showcase is turned on or off with them.
     */
    @Override
    public void setButtonAble(final boolean enabled){
            mAudioKeyboard.setEnabled(enabled);
            operationKeyboard.setEnabled(enabled);
            chatSendButton.setEnabled(enabled);
            chatCreateConf.setEnabled(enabled);
            audioViewDelegate.setModeSwitchEnabled(enabled);
            mExpressionKeyboard.setEnabled(enabled);
            if (showcaseLayout == null) {
                showcaseLayout = findViewById(R.id.showcase);
            }
            showcaseLayout.setMotionEventSplittingEnabled(enabled);
    }

    /**
     * Shows the cancel hint when the limit line lies above the input layout's top minus its
     * height; otherwise resets the slide state.
     */
    @Override
    public void setChatAudioTip(final float maxRecordTimeToastOriginY) {
        int[] locationOnScreen = new int[2];
        editAndexpressionLayoutInner.getLocationOnScreen(locationOnScreen);
        if (locationOnScreen[1] - editAndexpressionLayoutInner.getHeight() > maxRecordTimeToastOriginY) {
            audioViewDelegate.showCancelHint();
        } else {
            audioViewDelegate.resetSlideState();
        }
    }

    /**
     * Fills the box from a menu. The public account menu collapses and audio input ends. The
     * cursor goes to selected with focus, or to the end when selected is -1.
     */
    @Override
    public void setChatEditText(final String content, final int selected) {
        chatPublicAccountMenuDelegate.toggleMenu(false, true, 300L);
        //同时把音频键盘关闭
        mAudioKeyboard.setChecked(false);

        mChatEditContent.setText(content);
        if (selected != -1) {
            mChatEditContent.setSelection(selected);
            mChatEditContent.requestFocus();
        } else {
            mChatEditContent.setSelection(content.length());
        }
    }

    /**
     * Head tap: pages to position and scrolls the dot row so the selected dot stays in the visible
     * half. With 7 visible dots of 47 px, half is 141. Position 7 gives -188, below -141, so the
     * row scrolls 47 px further.
     */
    @Override
    public void setChatHeadItemListener(final int position) {
        isClick = true;
        oldFragmentIndex = currentFragment;
        mViewPager.setCurrentItem(position);
        oldHeadSelectLayoutHeight = headSelector.getScrollX();
        int scrollWidth = (int) (BITS_WIDTH * (childCountTotal / 2 - position - (childCountTotal % 2 == 0 ? 0.5 : 0))) + Math.abs(headBitScrolled);
        int bitWidth = (int) (BITS_WIDTH * (childCountTotal / 2 - (childCountTotal % 2 == 0 ? 0.5 : 0)));
        if (scrollWidth > 0 && scrollWidth > bitWidth) {
            headBitScrolled += bitWidth - scrollWidth;
            headBitsLinear.scrollTo(headBitScrolled, 0);
        } else if (scrollWidth < 0 && scrollWidth < -bitWidth) {
            headBitScrolled += -bitWidth - scrollWidth;
            headBitsLinear.scrollTo(headBitScrolled, 0);
        }
        headBitGoneCheck(mAutolocatehorizontalview.wrapAdapter.getItemWidth());
    }

    @Override
    public void setDraftContent(final CharSequence content, int start) {
        mChatEditContent.setText(content);
        mChatEditContent.setSelection(start);
        mChatEditContent.requestFocus();
    }

    /**
     * Adds one dot for a new page and refreshes both adapters. childCount grows with the dots
     * until the row is full; from then on the row drops its centring gravity so it can scroll. The
     * row shows only with hasItems and while the strip is collapsed, and the selector moves to
     * match.
     */
    @SuppressLint({"InflateParams", "NotifyDataSetChanged"})
    public void setHeadImg(boolean hasItems) {
        if (headBitsLinear.getChildCount() < childCountTotal) {
            childCount = headBitsLinear.getChildCount() + 1;
        } else {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) headBitsLinear.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
        }
        mAdapter.notifyDataSetChanged();
        mAutolocatehorizontalview.wrapAdapter.notifyDataSetChanged();

        View imageView = LayoutInflater.from(this)
                .inflate(R.layout.chat_two_dot, null, false);
        imageView.setPadding(16, 0, 16, 0);
        headBitsLinear.addView(imageView);
        headBitsLinear.setVisibility(hasItems ? View.VISIBLE : View.GONE);  //控制第二层显示或隐藏
        if (hasItems && mAutolocatehorizontalview.getHeight() != 0) {
            headBitsLinear.setVisibility(View.GONE);
        }
        if (chatTabsListBanner != null) {
            chatTabsListBanner.setVisibilityWithHeadBit(true);
        }
        if (headBitsLinear.getVisibility() == View.GONE) {
            selectorHeadBitsGone();
        }
        if (headBitsLinear.getVisibility() == View.VISIBLE) {
            if (headBitScrolled > 0) {
                chatHeadLeft.setVisibility(View.VISIBLE);
            }
            if (childCount == childCountTotal &&
                    Math.abs(headBitScrolled) + childCountTotal * BITS_WIDTH < headBitsLinear.getChildCount() * BITS_WIDTH) {
                chatHeadRight.setVisibility(View.VISIBLE);
            }
            selectorToHeadBitsVisible();
        }
    }
    private long chatImid;
    private VerificationListener listener;
    private String msgBody;
    private boolean isSelected;
    private Map<String, ImageView> dynamicNotificationMap;

    /**
     * A badge shows when its stored flag is 1 and hides otherwise.
     */
    private void updateDynamicNotification() {
        if (dynamicNotificationMap == null) {
            return;
        }
        for (String key : dynamicNotificationMap.keySet()) {
            ImageView notification = dynamicNotificationMap.get(key);
            if (notification == null) {
                continue;
            }
            if (PreferenceUtil.getDynamicNotifyFlag(key) == 1) {
                notification.setVisibility(View.VISIBLE);
            } else {
                notification.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 聊天界面动态未读更新
     */
    private void updateNotificationImageSync() {
        mOperationPresenter.refreshGrids();
        updateDynamicNotification();
    }

    /**
     * 更新聊天界面标题栏展示状态
     *
     * @param friend 朋友
     */
    private void updateOnlineStatus(Friend friend) {
        // Picks the title status icon; the default offline icon stays when no other case applies.
        int statusIcon = R.drawable.iv_work_status_offline;

        if (friend != null) {
            if (FriendLogic.getInstance().isFileAssistant(getChatImid())) {
                mChatTitleNickName.setText(R.string.file_assist);
                chatTitleOnLineStause.setVisibility(View.GONE);
            } else {
                mChatTitleNickName.setMaxWidth(Utils.dpToPx(160));
                mChatTitleNickName.setText(friend.getShowName());
                chatTitleOnLineStause.setVisibility(View.VISIBLE);
            }

            // A blocked friend always shows the block icon.
            if (ContactLogic.isBlocked(friend.imId)) {
                statusIcon = R.drawable.iv_status_block;
            } else {
                if (HiApplication.isOnline()) {
                    // 在线且未被其他状态覆盖时按终端类型展示
                    boolean showTerminal = false;
                    // The cases fall through. Status 2 with work states enabled reaches case 3
                    // and, still enabled, shows the terminal icon; with them disabled, 2 shows
                    // busy and 3 shows leave. Status 4 is invisible. Any other status shows
                    // offline only when work states are off.
                    switch (friend.status) {
                        case 1:
                            showTerminal = true;
                            break;
                        case 2:
                            if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                                statusIcon = R.drawable.iv_title_status_busy;
                                break;
                            }
                        case 3:
                            if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                                statusIcon = R.drawable.iv_title_status_leave;
                                break;
                            }
                            showTerminal = true;
                            break;
                        case 4:
                            statusIcon = R.drawable.iv_title_status_invisible;
                            break;
                        case 5:
                        case 6:
                        default:
                            if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                                statusIcon = R.drawable.iv_status_offline;
                            }
                            break;
                    }
                    if (showTerminal) {
                        // Terminal types 4 and 5 show the phone icon and 6 the iv_status_ipad
                        // icon; others show the online icon that matches the work-state setting.
                        if (friend.getTernimalType() == 5 || friend.getTernimalType() == 4) {
                            statusIcon = R.drawable.iv_title_status_phone;
                        } else if (friend.getTernimalType() == 6) {
                            statusIcon = R.drawable.iv_status_ipad;
                        } else {
                            statusIcon = WorkStateLogic.getInstance().isWorkStatusEnabled() ? R.drawable.iv_work_status_online : R.drawable.iv_status_online;
                        }
                    }
                } else {
                    if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                        statusIcon = R.drawable.iv_status_offline;
                    }
                }
            }
        } else {
            mChatTitleNickName.setText("");
            if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                statusIcon = R.drawable.iv_status_offline;
            }
        }

        FrescoImageLoader.getInstance().loadSmallIcon(statusIcon, chatTitleOnLineStause);
    }

    /**
     * Starts playback support: the motion and proximity sensors, the saved audio state, the
     * headset and Bluetooth listeners, and the service binding. Bind errors are only logged.
     */
    private void voicePlayNext() {
        LogUtil.d("Chat", "voicePlayNext");
        registerSensor();
        AudioPlayer.getInstance().saveAudioState(this);
        VoiceDaemonService.addBluetoothListener(this);
        VoiceDaemonService.addHeadsetPlugListener(this);
        try {
            Intent bindIntent = new Intent(this, VoiceDaemonService.class);
            bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtil.e("Chat", "", e);
        }
    }

    /**
     * Also routes the audio and may show the mode hint.
     */
    private void voicePlayStart() {
        LogUtil.d("Chat", "voicePlayStart");
        voicePlayNext();
        handleAudioNormalMessage(true, false);
    }

    /**
     * Undoes voicePlayNext. unbindService throws when nothing is bound, and that is only logged.
     */
    private void voicePlayStop() {
        LogUtil.d("Chat", "voicePlayStop");
        unRegisterSensor();
        AudioPlayer.getInstance().restoreAudio(this);
        VoiceDaemonService.removeBluetoothListener(this);
        VoiceDaemonService.removeHeadsetPlugListener(this);
        try {
            unbindService(connection);
        } catch (Exception e) {
            LogUtil.e("Chat", "voicePlayStop", e);
        }
    }

    /**
     * Sends the selected messages to the AI message page. They are sorted by message key and
     * walked from last to first. Sorted a, b, c give the text "c b a ", the id array [a, b, c] and
     * the JSON array in the order c, b, a. Newlines are removed from each text.
     */
    @Override
    public void aiMsgForSure(int msgType, int token) {
        if (!MessageLogic.getInstance().isSelectionEmpty()) {
            LogUtil.i("MESSAGE_AI", "Chat::aiMsgForSure::" + "批量智能消息处理");
            ChatAdapter adapterBack = getCurrentChatBack();
            if(null != adapterBack) {
                adapterBack.hideMsgBatchSelectView();
            }
            List<ChatInformation> msgList = MessageLogic.getInstance().selectedMessages;
            MessageLogic.getInstance().sortByMsgKey(msgList);
            StringBuilder buffer = new StringBuilder();
            String[] msgIds = new String[msgList.size()];
            JSONArray jsonArray = new JSONArray();
            for (int i = msgList.size() - 1; i >= 0; i--) {
                ChatInformation msg = msgList.get(i);
                buffer.append(msg.getCopyContent().replaceAll("\\n", "")).append(" ");
                msgIds[i] = String.valueOf(msg.getBasemsgid());
                addMsgObject(jsonArray, msg);
            }
            recoverFromBatchSelect();
            Bundle bundle = getAiMsgBundle(msgList, buffer, msgIds, jsonArray);
            AiMessageLogic.getInstance().openAiMessage(bundle, token);
        }
    }

    /**
     * Prepares recording: the Bluetooth listener, the service binding, the saved audio state, and
     * Bluetooth SCO.
     */
    public void audioRecordStart() {
        LogUtil.d("Chat", "audioRecordStart");
        VoiceDaemonService.addBluetoothListener(this);
        try {
            Intent bindIntent = new Intent(this, VoiceDaemonService.class);
            bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtil.e("Chat", "", e);
        }
        AudioPlayer.getInstance().saveAudioState(this);
        Utils.startBluetoothSco(this);
    }
    public ImageView emotionNotificationImg;

    /**
     * 加载当前选中会话的标签栏、置顶消息和标题
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs 100 ms after the last page selection, since onPageSelected removes it and posts
            // it again. It loads the tabs, top messages and local data of the selected page, stops
            // audio, and refreshes the title and guide.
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
        if (secondActivity == null) {
            IntentUtil.startActivitySimple(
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
        // A null or empty box gets a fresh builder; otherwise the box's own text is edited in
        // place.
        Spannable text = mChatEditContent.getText();
        if (text == null || text.length() < 1) {
            text = new SpannableStringBuilder();
        }
        int position = mChatEditContent.getSelectionStart();
        // "@[uid] " is the raw mention token; it is expanded to a name span before insertion at
        // the cursor.
        String at = "@[" + uid + "] ";
        CharSequence atText = GroupAtUtil.expandAtNames(Chat.this, at, getChatType(), getChatImid());
        ((SpannableStringBuilder) text).replace(position, position, atText);
        position += atText.length();
        showSoftKeyboard(mChatEditContent);
        // The cursor position is clamped into the text.
        if (position < 0 || position > text.length()) {
            position = text.length();
        }
        // Only the fresh builder needs setting; a non-empty box was already changed in place by
        // replace.
        if (mChatEditContent.getText().length() == 0) {
            mChatEditContent.setText(text);
            mChatEditContent.setSelection(position);
        }
        ContactsSelectGroupAt.updateRecentMember(getChatType(), getChatImid(), uid);
    }

    /**
     * Adds one message's keys and sender to the AI array. For outgoing messages the sender is the
     * current user, or 0 without one; for incoming ones it is the other party. The name is added
     * only when the contact resolves.
     */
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
        if (fromFriend != null) {
            object.put(
                    "fromName",
                    fromFriend.getShowName()
            );
        }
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
            unbindService(connection);
        } catch (Exception e) {
            LogUtil.e(TAG, "audioRecordStop", e);
        }
    }

    /** Whether this screen only views the message history; ChatMsgHistoryActivity answers true. */
    public boolean isViewMsgHistory() {
        return false;
    }

    /**
     * Opens the info page for the current chat. Info pages already on the stack are finished
     * first, so only one remains. Groups open group info, public accounts their detail page with a
     * stored or stub account, and other chats the friend or file assistant page.
     */
    public void buttonInfo() {
        if (audioMsgPresenter.isRecording()) {
            return;
        }
        for (Activity activity : ActivityStackManager.activityStack) {
            if (activity instanceof GroupInfo || activity instanceof FlutterBaseActivity
                    || activity instanceof PublicAccountDetail || activity instanceof SpecialFriendData
                    || activity instanceof FriendData) {
                activity.finish();
            }
        }
        int type = getChatType();
        if (type == 2 || type == 6) {
            FlutterPageLauncher.openGroupInfoActivityByChatId(this, getChatImid());
            ChatWindowReport.reportTap(2);
        } else if (type == 7) {
            PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(
                    ChatLogic.getInstance().getCurrentChatId());
            Intent intent = new Intent();
            if (publicAccount != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", publicAccount);
                intent.putExtras(bundle);
            } else {
                publicAccount = new PublicAccount();
                publicAccount.setAccountId(ChatLogic.getInstance().getCurrentChatId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", publicAccount);
                intent.putExtras(bundle);
            }
            intent.setClass(this, PublicAccountDetail.class);
            startActivity(intent);
            ChatWindowReport.reportTap(4);
        } else if (getChatImid() != 0L) {
            Friend fd = FriendLogic.getInstance().getCachedFriendSync(getChatImid());
            // fromType is 0 for an accepted friend or someone in the user's corp, 1 otherwise.
            int fromType = 1;
            if (fd != null && (fd.isFriendAccepted() || CorpLogic.getInstance().isCorpOfUser(fd.getCorpId()))) {
                fromType = 0;
            }
            Intent intent = new Intent();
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

    /**
     * When some messages can be forwarded, confirming forwards the selection; when none can, the
     * dialog only explains. Both dialogs ignore touches outside them.
     */
    private void batchForwardMsgForSure(final List<ChatInformation> messages,
                                        boolean isContainOtherType) {
        Resources res = getResources();
        Dialog dialog;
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

        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Static with a weak reference, so queued link-card messages, the delayed hide included, do
     * not keep a finished activity in memory; messages arriving after that are dropped.
     */
    public static class LinkCardHandler extends Handler {

        public final WeakReference<Chat> chatRef;

        public LinkCardHandler(Chat chat) {
            this.chatRef = new WeakReference<Chat>(chat);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final Chat chat = chatRef.get();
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
        /**
         * Loads expression data off the UI thread and builds the adapter when done, if the
         * activity still exists.
         */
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
            int count = ExpressionLogic.getInstance().buildEmotionBarDataInfo();
            if (reload) {
                ExpressionLogic.getInstance().buildCustomEmotionsDataInfo();
                if (count > 0) {
                    ExpressionLogic.getInstance().buildAllEmotionsDataInfo();
                }
                Chat chat = chatRef.get();
                if (chat != null) {
                    ExpressionLogic.getInstance().preloadDrawables(chat);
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

    @Subscribe
    public void addChatFragmentEntity(final AddChatFragmentEvent event) {
        handler.post(() -> doAddChatFragmentEntity(event));
    }

    /**
     * Static with a weak reference, so pending UI events do not hold on to the activity.
     */
    public static class ChatHandler extends Handler {

        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat chat) {
            this.chatRef = new WeakReference<Chat>(chat);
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

    /**
     * Builds the command text "/name@robot" followed by a label in brackets, drawn as a 16 dp
     * bitmap in an image span that keeps the command and its id. The box text is replaced on the
     * UI thread.
     */
    public void onRobotCommandClick(BotMenuEntity.BotCommand command) {
        mChatEditContent.getText().toString();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        final String commandText = "/" + command.getName() + "@" + command.getRobotName();
        String showText = commandText + "[" + HiApplication.context.getString(R.string.group_robots_member) + "]";
        final int height = Utils.dip2px(this, 16f);
        final Bitmap bitmap = GroupAtUtil.renderTextBitmap(showText, height, GroupAtUtil.atColor);
        stringBuilder.append(showText);
        ImageSpanWithData span = new ImageSpanWithData(this, bitmap, commandText, command.getId());

        stringBuilder.setSpan(span, 0, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        runOnUiThread(() -> {
            appendRobotCommand(stringBuilder);
        });
    }

    /**
     * Saves the @ cursor and the chat id it belongs to; onRestoreInstanceState reads the same two
     * keys back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("Chat", "onSaveInstanceState ===> " + getChatImid() + "|" + getChatType());
        mDraftPresenter.setSyncKey(getChatImid());
        outState.putLong("lastGroupAtChatImid", mDraftPresenter.getSyncKey());
        outState.putInt("lastGroupAtPosition", mDraftPresenter.getCursorPos());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("Chat", "onKeyDown ---> keyCode:" + keyCode + " event:" + event.getKeyCode());
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        ChatAdapter currAdapter = getCurrentChatBack();
        if (currAdapter == null) {
            return super.onKeyDown(keyCode, event);
        }

        if (richTextEditorPresenter.isEditorExpanded()) {
            richTextEditorPresenter.saveEditorDraft();
            return false;
        } else if (mZenmeRaDetailBottomSheet != null && !mZenmeRaDetailBottomSheet.isHidden()) {
            mZenmeRaDetailBottomSheet.dismiss();
            return true;
        } else if (currAdapter.isMsgChooserMode()) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (currAdapter.isMsgBatchSelectMode()) {
            currAdapter.hideMsgBatchSelectView();
            recoverFromBatchSelect();
            return false;
        } else if (mLinkCardPopupWindow != null && mLinkCardPopupWindow.isShowing()) {
            mLinkCardPopupWindow.dismiss();
            return true;
        } else if (mLinkCardInfoPopup != null && mLinkCardInfoPopup.isShowing()) {
            mLinkCardInfoPopup.dismiss();
            mShowCardFlag.incrementAndGet();
            return true;
        } else if (mSkypeInfoCardPopup != null && mSkypeInfoCardPopup.isShowing()) {
            mSkypeInfoCardPopup.dismiss();
            return true;
        } else if (mVideoLiveCardPopup != null && mVideoLiveCardPopup.isShowing()) {
            mVideoLiveCardPopup.dismiss();
            return true;
        } else if (isFromChatSearch) {
            finish();
            overridePendingTransition(R.anim.chat_search_down_in, R.anim.chat_search_fade_out);
            return true;
        } else {
            finish();
            backtoMainActivity();
            return true;
        }
    }

    /**
     * 打开新的弹出框
     *
     * @param event 事件体
     */
    @Subscribe
    public void onMCFunctionBarOpenEvent(MCFunctionBarOpenEvent event) {
        if (!event.isShow()) {
            return;
        }
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong("fragment_chat_id", event.getChatId());
        bundle.putInt("fragment_chat_type", event.getChatType());
        int margin = root.getBottom() + StatusBarUtil.getStatusBarHeight(this);
        bundle.putInt("fragment_margin_top", margin);
        if (!TextUtils.isEmpty(event.getOpenFragmentName()))
            bundle.putString("fragment_function_bar_class", event.getOpenFragmentName());
        Intent intentTOMFunBar = new Intent(this, SlidingUpPanelActivity.class);
        intentTOMFunBar.putExtras(bundle);
        if (event.isCleanActivityAnim()) {
            cleanStartActivity(intentTOMFunBar);
        } else {
            startActivityBottom(intentTOMFunBar);
        }
    }

    @Override
    public boolean onMsgSender(String message) {
        // 提前判断本消息是否超过长度，如果超过，不发送消息，并给出错误提示
        if (ChatLogic.getInstance().isTextTooLong(this, message, isReplyMsg, mReplyChatInformation)) {
            Utils.showErrorToastRes(R.string.chat_text_length_beyond);
            return false;
        }
        mMsgSenderPresenter.sendNormalMessage(message, false, false);
        return true;
    }

    @SuppressLint("WakelockTimeout")
    @Override
    public void onNearby(boolean isProximitySensorNearby) {
        if (isProximitySensorNearby) {
            if (!isMoveing) {
                LogUtil.e("Chat", "onNearby is not moving");
                return;
            }
            if (!mWakeLockProximity.isHeld()) {
                mWakeLockProximity.acquire();
            }
            LogUtil.i("Chat", "AUDIONEW::onNearby:: 距离贴近-灭屏");
        } else {
            if (mWakeLockProximity.isHeld()) {
                mWakeLockProximity.setReferenceCounted(false);
                mWakeLockProximity.release();
            }
            LogUtil.i("Chat", "AUDIONEW::onNearby:: 距离远离-亮屏");
        }
        //if the proximity  changes ,then need to refresh the adapter
        this.isProximitySensorNearby = isProximitySensorNearby;
        handleAudioNormalMessage(false, false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d("Chat", "========>onNewIntent;imid:" + getChatImid());
        super.onNewIntent(intent);
        setIntent(intent);

        //处理云端消息搜索的点击事件
        isCloudMsgSearch = IntentUtil.readBooleanExtra(this, "is_cloud_msg_search");
        int chatType = IntentUtil.readIntExtra(this, "chat_intent_type", 1);
        long chatImid = IntentUtil.readLongExtra(this, "chatUserImid");
        int secondUnreadCount = IntentUtil.readIntExtra(this, "chat_unread_nums", -1);
        int appUnreadCount = IntentUtil.readIntExtra(this, "group_app_unread_nums", -1);
        ChatLogic.getInstance().setCurrentChat(chatImid, chatType);
        removeActivity(this);
        finish();
        if (!HiApplication.isOnline()) {
            return;
        }
        if (isCloudMsgSearch) { // 云端长消息点击搜索
            long mSMsgId2 = intent.getLongExtra("cloud_s_msg_id2", 0);
            long baseMsgId = intent.getLongExtra("cloud_s_base_msg_id", 0);
            ChatLogic.getInstance().openChatAtMessage(this, chatImid, chatType, mSMsgId2, baseMsgId);
        } else {
            clearChatInfo = false;
            ChatLauncher.startChatWithUnread(this, chatImid, chatType, secondUnreadCount, appUnreadCount, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        LogUtil.d("Chat", "---onPageScrolled--onPageScrollStateChanged" + position);
        switch (position) {
            case ViewPager.SCROLL_STATE_IDLE:
                isIdle = true;
                ChatAdapter currAdapter = getCurrentChatBack();
                if (currAdapter != null && currAdapter.getChatListView() != null) {
                    currAdapter.getChatListView().setVerticalScrollBarEnabled(true);
                }
                if (!isSelected) {
                    initOrUpdateTitle();
                }
                if (isClick) {
                    //直接点击标题栏时不需要滚动headSelector位置
                    return;
                }
                final int wordEnd = headBitsLinear.getVisibility() == View.GONE ? mAutolocatehorizontalview.wrapAdapter.getItemWidth() : BITS_WIDTH;

                if (wordEnd == BITS_WIDTH) {
                    headBitVisibleCheck(wordEnd);
                } else {
                    headBitGoneCheck(wordEnd);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (!isIdle) {
                    onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                }
                isIdle = false;
                isClick = false;
                oldHeadSelectLayoutHeight = headSelector.getScrollX();
                ChatAdapter currAdapter1 = getCurrentChatBack();
                if (currAdapter1 != null && currAdapter1.getChatListView() != null) {
                    currAdapter1.getChatListView().setVerticalScrollBarEnabled(false);
                }
                isSelected = false;
                oldFragmentIndex = currentFragment;
                hideInput();
                hideExpressionLayout();
                hideOperationLayout();
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                ChatAdapter currAdapter2 = getCurrentChatBack();
                if (currAdapter2 != null) {
                    if (currAdapter2.isMsgBatchSelectMode()) {
                        currAdapter2.hideMsgBatchSelectView();
                        recoverFromBatchSelect();
                    } else if (currAdapter2.isMsgChooserMode()) {
                        currAdapter2.hideMsgChooseView();
                        changeMessageChooserMode(false);
                    }
                }
                setTitleCall();
                initOrUpdateGroupAppUnread();
                initAudioMode();
                initchaterInfo(false, false);
                mDraftPresenter.storeDraftToCache(getChatImid(), getChatType(), mChatEditContent.getText());
                mReplyMessageStub.reset(mChatEditContent);
                mVoiceInputStub.setListening(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        //  左右移动的幅度不够.
        if (offset <= 0 || isClick) {
            return;
        }
        // 跟滑动引起的翻页 有关
        int wordEnd = headBitsLinear.getVisibility() == View.GONE ? mAutolocatehorizontalview.wrapAdapter.getItemWidth() : BITS_WIDTH;

        if ((position != currentFragment && isSelected) || (position == currentFragment && !isSelected)) { //从左往右
            fromLeftToRight(position, offset, wordEnd);
        } else { //fromRightToLeft
            fromRightToLeft(position, offset, wordEnd);
        }

        if (position != currentFragment) {
            LogUtil.d("Chat", "---onPageScrolled--右滑" + position + "   " + offset + "    " + offsetPixels);
            ((View) mChatTitleNickName.getParent()).setAlpha(offset);
            chatCreateConf.setAlpha(offset);
            ivGroupAppUnread.setAlpha(offset);
            mChatAudioModeTitleIcon.setAlpha(offset);
        } else {
            LogUtil.d("Chat", "---onPageScrolled--左滑" + position + "   " + offset + "    " + offsetPixels);
            ((View) mChatTitleNickName.getParent()).setAlpha(1.0f - offset);
            chatCreateConf.setAlpha(1.0f - offset);
            ivGroupAppUnread.setAlpha(1.0f - offset);
            mChatAudioModeTitleIcon.setAlpha(1 - offset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.d("Chat", "---onPageScrolled--滑动了" + position);
        isSelected = true;
        if (chatTabsListBanner != null) {
            chatTabsListBanner.setContentVisible(false);
        }

        if (topMsgBanner != null) {
            topMsgBanner.setContentVisible(false);
        }

        clearEditText();
        mAutolocatehorizontalview.setSelectPos(position);

        //处理会话翻页
        ChatAdapter currAdapter = getCurrentChatBack();
        if (currAdapter != null) {
            currAdapter.pauseMsgReadAck();
            currAdapter.userInvisible();
        }

        currentFragment = position;

        ((View) mChatTitleNickName.getParent()).setAlpha(1.0f);
        chatCreateConf.setAlpha(1.0f);
        initOrUpdateGroupAppUnread();
        ivGroupAppUnread.setAlpha(1.0f);
        mChatAudioModeTitleIcon.setAlpha(1.0f);

        ChatLogic.getInstance().setCurrentChat(getChatImid(), getChatType());

        msgReceivePresenter.setTarget(getChatImid(), getChatType());
        mMsgSenderPresenter.setChatInfo(getChatImid(), getChatType());
        mMsgSenderPresenter.onAttach();

        initAudioMode();
        audioViewDelegate.showRecordLayout(false);

        initChatOperation();
        setDefaultWorkState();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 100);
    }

    @Override
    public void onPause() {
        closePopupAndTextSelectionMode();
        if (!isProximitySensorNearby) {
            stopVoiceAndRecord();
        }
        mDraftPresenter.storeDraftToCache(getChatImid(), getChatType(), mChatEditContent.getText());
        botCommandPresenter.disable();
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeNaviBar(R.id.root);
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Subscribe
    public void onRecallMsgEditAgainEvent(RecallMsgEditAgainEvent event) {
        if (event != null && event.chatId != 0 && event.chatType != 0 && StringCheckUtils.isNotBlank(event.recallMsg.toString())) {
            if (event.isRichText) {
                richTextEditorPresenter.updateDraftAsync(event.chatId, event.chatType, event.recallMsg.toString());
            } else {
                ChatFragmentBase fragmentBase = mFragmentList.get(currentFragment);
                if (fragmentBase != null && fragmentBase.getChatBack().isMsgBatchSelectMode()) {
                    return;
                }

                if (isCurrentChat(event.chatId, event.chatType) && mChatEditContent != null) {
                    //撤销后对再次编辑消息的处理
                    CharSequence recallMsgSpan = ExpressionParser.getInstance().buildEmojiSpans(event.recallMsg, mChatEditContent.getLineHeight());
                    SpannableStringBuilder ssb = GroupAtUtil.buildAtSpannable(this, recallMsgSpan, event.chatType, event.chatId);
                    mChatEditContent.append(ssb);
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("Chat", "onRestoreInstanceState ===> " + getChatImid() + "|" + getChatType());
        mDraftPresenter.setCursorPos(savedInstanceState.getInt("lastGroupAtPosition"));
        mDraftPresenter.setSyncKey(savedInstanceState.getLong("lastGroupAtChatImid"));
    }

    @Override
    public void onResume() {
        super.onResume();

        mChatTitleNickName.setMaxWidth(Utils.dpToPx(180));
        AsyncDataLoader.getInstance().loadWithoutArgs(getActivity(), 205, this);

        //从后台退出到前台刷新彩蛋状态
        EasterEggLogic.getInstance().flushPendingEgg(EasterEggLogic.EggMatchType.FORWARD);
        com.baidu.hi.widget.MessageNotifier.getInstance().cancelAllNotifications();
        mDraftPresenter.onEditorClick(mChatEditContent);
        botCommandPresenter.enable();

        if (getChatImid() != 0 && getChatType() != 0 && chatTabsListBanner != null) {
            chatTabsListBanner.startLoadChatTab(getChatImid(), getChatType());
        }
    }

    /**
     * 更新富文本按钮状态
     *
     * @param event 设置事件
     */
    @Subscribe
    public void onRichTextSaveDraft(RichTextSaveDraftEvent event) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRichTextEditor.getLayoutParams();
        Conversation mConversation = ConversationCache.getInstance().getConversation(getChatImid(), getChatType(), false);
        if (mConversation != null && !TextUtils.isEmpty(mConversation.getExtraInfo())) {
            mRichTextEditor.setImageResource(R.drawable.rich_text_editor_entrance_draft);
            layoutParams.rightMargin = Utils.dpToPx(82);
        } else {
            mRichTextEditor.setImageResource(R.drawable.rich_text_editor_entrance);
            layoutParams.rightMargin = Utils.dpToPx(78);
        }
        mRichTextEditor.setLayoutParams(layoutParams);
    }

    @Subscribe
    public void onRobotCmdClick(RobotCmdClickEvent cmdEvent) {
        final String cmdStr = cmdEvent.getDisplayStr();
        if (TextUtils.isEmpty(cmdStr)) {
            LogUtil.w("Chat", "onRobotCmdClick: robotCmdStr is null");
            return;
        }
        final SpannableStringBuilder builder = SpannableStringBuilder.valueOf(mChatEditContent.getText());
        final int textSize = Utils.dpToPxInt(this, 16.0f);
        final String linkText = cmdStr + "[" + HiApplication.context.getString(R.string.group_robots_member) + "]";
        final SpannableString spannable = new SpannableString(linkText);
        spannable.setSpan(new ImageSpanWithData(this,
                GroupAtUtil.renderTextBitmap(linkText, textSize, GroupAtUtil.atColor),
                cmdStr, cmdEvent.getCmdId()), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.insert(0, spannable);
    }

    /*
     * 聊天窗口，支持文字、表情、图片等多种消息发送。
     */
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
        new GroupMemberSyncManager.GroupMemberLoadTask(this, getChatImid()).execute();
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

                    List<ChatInformation> chatInformationList = MessageLogic.getInstance().selectedMessages;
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
            mRootPanel.refreshHeight(KeyboardUtil.getValidPanelHeight(this));
            kpSwitchRootRL.requestLayout();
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
        screenShotListenManager.setListener(path -> {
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
        final long destroyedChatImid = getChatImid();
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
                && ((!(topActivity instanceof Chat)
                && destroyedChatImid == ChatLogic.getInstance().getCurrentChatId())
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

        EnterpriseCloudLogic.getInstance().clearPending();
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
        GroupLogic.getInstance().openGroupHead(this, getGroup(true),
                GroupMemberSyncManager.getInstance().isSelfMember(getChatImid()), position);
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

    @Override
    public void initChatOperation() {
        paShowMenuContainer.setVisibility(View.GONE);
        ChatAdapter chatAdapter = getCurrentChatBack();
        boolean isMsgBatchSelect = chatAdapter == null || chatAdapter.isMsgBatchSelectMode()
                || chatAdapter.isMsgChooserMode();

        if (isMsgBatchSelect) {
            mChatMenuContainer.setVisibility(View.GONE);
        } else {
            mChatMenuContainer.setVisibility(View.VISIBLE);
        }

        switch (getChatType()) {
            case 2:
            case 6:
                final Group group = getGroup(false);
                GroupLogic.getInstance().requestGroupInfo("Chat::initChatOperation", getChatImid());
                if (group != null) {
                    boolean isManager = group.rank == 1;
                    mAudioKeyboard.setChecked(isManager);

                    final List<Group> groups = new ArrayList<>();
                    groups.add(group);
                    GroupLogic.getInstance().fetchCorpInfoIfEnabled(groups);
                    if (group.memberCount <= 300) {
                        GroupMemberSyncManager.getInstance().requestGroupMembersFrom("Chat", group.id,
                                0, group.lastMsgTime);
                    } else {
                        if (!isGroupCardsInitialized) {
                            isGroupCardsInitialized = true;
                            GroupCardManager.getInstance().loadGroupCards(
                                    group.id, group.lastModifiedTime, Chat.this);
                        }
                    }
                }
                break;
            case 7:
                mAudioKeyboard.setChecked(false);
                PublicAccount publicAccount = getPublicAccount(false);
                if (publicAccount != null) {
                    initOfficialMenu(publicAccount.getPublicEnums());
                }
                break;
            default:
                AsyncDataLoader.getInstance().loadWithoutArgs(this, 204, this);
                break;
        }
    }

    @SuppressLint("InflateParams")
    public void initExpressionAdapter(int newCount, boolean isExpress) {
        LogUtil.d("Chat", "Express::CFACE::StickerSync::initExpressionAdapter: "
                + newCount + "|" + isExpress);
        if (expressionPages == null) {
            return;
        }
        int viewCount = 2;
        List<Pair<String, View>> newViewArrays = new ArrayList<>();
        newViewArrays.add(new Pair<>("黄豆表情", getLayoutInflater().inflate(R.layout.expression_page, null)));
        if (MiscToggles.isFaceBearInOfficeEnabled()) {
            newViewArrays.add(new Pair<>("办公熊表情", getLayoutInflater().inflate(R.layout.expression_page, null)));
            viewCount += 1;
        } else {
            expressionRadioGroup.removeView(expressionOfficeBearBtn);
        }
        if(MiscToggles.isFaceBearEnabled()) {
            newViewArrays.add(new Pair<>("气泡熊表情", getLayoutInflater().inflate(R.layout.expression_page, null)));
            viewCount += 1;
        } else {
            expressionRadioGroup.removeView(expressionBearBtn);
        }
        newViewArrays.add(new Pair<>("收藏表情", getLayoutInflater().inflate(R.layout.expression_page, null)));
        final int childCount = expressionRadioGroup.getChildCount();
        if (childCount > viewCount) {
            expressionRadioGroup.removeViews(viewCount, childCount - viewCount);
        }
        int size =
                expressionRadioGroup.getResources().getDimensionPixelOffset(R.dimen.px_90);
        int height =
                expressionRadioGroup.getResources().getDimensionPixelOffset(R.dimen.px_60);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, height);
        List<ExpressPackage> expressPackages = ExpressionLogic.getInstance().getExpressPackages();
        for (int i = viewCount; i < expressPackages.size(); i++) {
            newViewArrays.add(new Pair<>("其他表情", getLayoutInflater().inflate(R.layout.expression_page, null)));
            ExpressPackage expressPackage = expressPackages.get(i);
            if (expressPackage != null) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setBackgroundResource(R.drawable.express_bg_selector);
                radioButton.setButtonDrawable(null);

                String path = StoragePaths.EXPRESS_DIR + expressPackage.id + "/" + StoragePaths.EXPRESS_ICON_NAME;
                Drawable drawable = BigBitmapUtil.loadDrawableFromFile(this, path);
                if (null == drawable) {
                    drawable = ContextCompat.getDrawable(this, R.drawable.express_bottom_bar_icon);
                }
                if (null != drawable) {
                    int iconSize = getResources().getDimensionPixelOffset(R.dimen.px_45);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    radioButton.setCompoundDrawables(null, drawable, null, null);
                    radioButton.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.px_7), 0, 0);
                }

                expressPackage.position = i;
                radioButton.setTag(expressPackage);
                radioButton.setOnClickListener(this::onExpressionButtonClick);
                expressionRadioGroup.addView(radioButton, layoutParams);
            }
        }
        mExpressionAdapter = new ExpressPanelPagerAdapter(newViewArrays, getApplicationContext());
        int minSpacing = KeyboardUtil.getPanelVerticalSpacing(getResources());
        int spacing = PreferenceUtil.getExpressionVerticalSpacing(minSpacing);
        mExpressionAdapter.setVerticalSpacing(spacing);
        expressionPages.setAdapter(mExpressionAdapter);
        if (isExpress && newCount <= 0) {
            expressionPages.setCurrentItem(3);
            customStickerBtn.setChecked(true);
        } else if (mSelectPosition > 0) {
            if (expressionRadioGroup.getChildAt(mSelectPosition) != null) {
                expressionPages.setCurrentItem(mSelectPosition);
                RadioButton button = (RadioButton) expressionRadioGroup
                        .getChildAt(mSelectPosition);
                button.setChecked(true);
            } else {
                expressionPages.setCurrentItem(0);
                expressionEmojBtn.setChecked(true);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener(Context context) {
        root.setOnScrollListener(this);
        mAutolocatehorizontalview.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnViewSelectedListener() {
            @Override
            public void onScrollOffsetChanged(float percent) {
                headSelector.setAlpha(1f);
                headSelector.scrollTo((int) (headSelector.getScrollX() + percent), 0);
            }

            @Override
            public void onSelectedPositionChanged(int position, boolean fromUser) {
                mAdapter.notifyDataSetChanged();
                if (mFragmentList.size() == 1) {
                    return;
                }
                if (fromUser) {
                    hideInput();
                    hideExpressionLayout();
                    hideOperationLayout();
                    mViewPager.setCurrentItem(position);
                }

            }
        });
        nicknameLayout.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        findViewById(R.id.chat_title_back).setOnClickListener(this);
        chatInfoMenu.setOnClickListener(this);
        chatCreateConf.setOnClickListener(this);

        mAccelerometerSensor.setMoveListener(this);

        chatSendButton.setOnClickListener(this);
        mChatEditContent.setOnClickListener(this);
        mChatEditContent.setOnKeyListener(keyListener);
        mChatEditContent.setOnFocusChangeListener(this::onChatEditFocusChange);
        mChatEditContent.setFilters(new InputFilter[]{this::filterChatInput});
        mChatEditContent.setOnLongClickListener(this::onChatEditLongClick);
        mChatEditContent.addTextChangedListener(mTextWatcher);
        if (!selectMsgPresenter.isShareMode()) {
            ExpressPanelGridView.setBaseExpressListener(mExpressionPresenter);
        }
        expressionEmojBtn.setOnClickListener(this::onExpressionEmojClick);
        expressionOfficeBearBtn.setOnClickListener(this::onExpressionOfficeBearClick);
        expressionBearBtn.setOnClickListener(this::onExpressionBearClick);
        customStickerBtn.setOnClickListener(this::onCustomStickerClick);
        expressionMarket.setOnClickListener(this::onExpressionMarketClick);
        cancelTv.setOnClickListener(this);
        operationScrollLayout.setPageListener(this::onOperationPageSelected);
        operationScrollLayout.setPageListener(this::onOperationPageChanged);

        mAudioKeyboard.setOnClickListener(this::onAudioKeyboardClick);
        mRichTextEditor.setOnClickListener(this::onRichTextEditorClick);
        expandView.setVisibility(Utils.isLargeScreenLayout(this) ? View.VISIBLE : View.GONE);
        expandView.setImageResource(PadFoldUtil.getInstance().getEnabled() ?
            R.drawable.icon_rich_text_editor_close : R.drawable.rich_text_editor_entrance);
        expandView.setOnClickListener(this::onExpandViewClick);
    }

    @Override
    public void initOfficialMenu(PublicEnums publicEnums) {
        chatPublicAccountMenuDelegate.bindMenu(this,
                publicEnums,
                paShowMenuButton,
                paShowMenuContainer,
                mChatMenuContainer,
                sendMsgTip,
                getChatImid(),
                handler
        );
    }

    @SuppressLint("SetTextI18n")
    public void initOrUpdateGroupAppUnread() {
        int globalAppUnread = getGroupAppUnreadCount();
        ChatAdapter chatAdapter = getCurrentChatBack();
        if (chatAdapter != null
                && (chatAdapter.isMsgBatchSelectMode() || chatAdapter.isMsgChooserMode())) {
            ivGroupAppUnread.setVisibility(View.GONE);
            return;
        }

        if (!(isGroup(getChatType())
                && !isFileAssist()
                && globalAppUnread >= 0
                && CorpLogic.getInstance().isCorpManager())) {
            ivGroupAppUnread.setVisibility(View.GONE);
        } else {
            ivGroupAppUnread.setVisibility(globalAppUnread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void initOrUpdateTitle() {

        if (getChatType() == 2 || getChatType() == 6) {
            chatInfoMenu.setBackgroundResource(R.drawable.topbar_group_selector);
        } else if (getChatType() == 7) {
            chatInfoMenu.setBackgroundResource(R.drawable.topbar_public_selector);
        } else {
            chatInfoMenu.setBackgroundResource(R.drawable.topbar_personal_selector);
        }
        ChatLogic.getInstance().setCurrentChat(getChatImid(), getChatType());

        initchaterInfo(false, false);
        if (operationScrollLayout != null && mOperationPresenter != null) {
            mOperationPresenter.setupOperationLayout(operationScrollLayout);
        }
        ChatAdapter chatAdapter = getCurrentChatBack();
        boolean isMsgBatchSelect = chatAdapter != null && (chatAdapter.isMsgBatchSelectMode()
                || chatAdapter.isMsgChooserMode());
        if (isMsgBatchSelect) {
            chatCreateConf.setVisibility(View.GONE);
        } else {
            setTitleCall();
        }

        ChatApps.ChatAppItem appItem = null;
        GroupApp groupApp = null;
        if (isGroup(getChatType())) {
            groupApp = GroupAppLogic.getInstance().getGroupApp(getChatImid(), Constant.GROUP_APP_TYPE);
            appItem = GroupAppLogic.getInstance().getChatAppItemOfGroup(
                    getChatImid(), Constant.GROUP_APP_TYPE);
        }

        if (isMsgBatchSelect) {
            ivGroupAppUnread.setVisibility(View.GONE);
        } else if (isGroup(getChatType())
                && !isFileAssist()
                && null != groupApp
                && null != groupApp.getGroup_frame_url()
                && groupApp.getGroup_frame_url().length() > 0
                && null != appItem
                && appItem.getUnreadCount() > 0) {
            ivGroupAppUnread.setVisibility(View.VISIBLE);
        } else {
            ivGroupAppUnread.setVisibility(View.GONE);
        }
    }


    @Override
    public void initParam(Context context) {
        clearChatInfo = true;
        ChatLogic.getInstance().resetCurrentChat();

        if (SettingLogic.getInstance().isPressEnterSendMsg()) {
            mChatEditContent.setImeOptions(EditorInfo.IME_ACTION_SEND);
            mChatEditContent.setOnEditorActionListener(this::onEditorAction);
        } else {
            mChatEditContent.setImeOptions(0);
        }
        getIntent().setExtrasClassLoader(MsgLocationInfo.class.getClassLoader());
        msgLocationInfo =
                (MsgLocationInfo) IntentUtil.readParcelableExtra(this, "msg_location_info");
        chatImid = IntentUtil.readLongExtra(this, "chatUserImid");
        if (chatImid == AccountManager2.getInstance().getUserIdValue()) {
            chatImid = 3940000000L;
        }
        chatType = IntentUtil.readIntExtra(this, "chat_intent_type", 1);
        ChatLogic.getInstance().setCurrentChat(chatImid, chatType);

        unReadCount = IntentUtil.readIntExtra(this, "chat_unread_nums", -1);
        groupAppUnreadCount = IntentUtil.readIntExtra(this, "group_app_unread_nums", -1);
        from = IntentUtil.readStringExtra(this, "chat_from");
        accountSearchKey = IntentUtil.readStringExtra(this, "search_intelligence_to_chat_key");
        isMsgChooser = IntentUtil.readBooleanExtra(this, "IS_MESSAGE_CHOOSER");
        isCloudMsgSearch = IntentUtil.readBooleanExtra(this, "is_cloud_msg_search");
        isFromChatSearch = IntentUtil.readBooleanExtra(this, "from_chat_search");
        if (chatTabsListBanner != null) {
            chatTabsListBanner.setIsFromChatSearch(isFromChatSearch);
            chatTabsListBanner.setContentVisible(false);
            chatTabsListBanner.startLoadChatTab(chatImid, chatType);
        }

        if (topMsgBanner != null) {
            topMsgBanner.setIsFromChatSearch(isFromChatSearch);
            topMsgBanner.setContentVisible(false);
            topMsgBanner.initializeFromLabelDB(chatImid, chatType);
        }

        msgBody = IntentUtil.readStringExtra(this, "msg_body");
        CharSequence draft = IntentUtil.readCharSequenceExtra(this, "key_chat_draft");
        mDraftPresenter.setPendingDraft(draft);
        mAudioKeyboard.setOnCheckedChangeListener(this::onAudioKeyboardChecked);
        AsyncDataLoader.getInstance().loadWithoutArgs(this, 200, this);
        mExpressionPresenter = new ExpressionPresenter(this, mChatEditContent, mMsgSenderPresenter);
        mOperationPresenter = new OperationPresenter(this, mChatEditContent);
    }

    public void initSendOrAudioButton(int isAudioKeyboardVisible) {
        if (isAudioKeyboardVisible == View.VISIBLE) {
            operationKeyboard.setChecked(false);
            operationKeyboard.setVisibility(View.VISIBLE);
            chatSendButton.setVisibility(View.GONE);
        } else {
            operationKeyboard.setChecked(false);
            operationKeyboard.setVisibility(View.GONE);
            chatSendButton.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void handleChatMessage(Message message) {
        RelativeLayout.LayoutParams layoutParams;

        switch (message.what) {
            case 0:
            case 17:
            case 36886:
            case 36887:
                if (getChatType() == 2) {
                    isGroupCardsInitialized = false;
                }
                initchaterInfo(true, true);
                break;
            case 18: {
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
                        + ChatLogic.getInstance().getCurrentChatId());
                showVerifyCodeDialog(BitmapFactory.decodeFile(Constant.VCODE_IMAGE_PATH), listener, vr.seq);
                try {
                    Thread.sleep(1200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                InputMethodManager imm = (InputMethodManager)
                        this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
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
                updataGroupCorp(friendId);
                break;
            }
            case 4121:
                if (vCDialog != null && vCDialog.dialog != null && vCDialog.dialog.isShowing()
                        && vCDialog.loadingView != null) {
                    vCDialog.loadingView.setVisibility(View.VISIBLE);
                    if (!NetworkUtil2.isNetworkAvailable()) {
                        Utils.showErrorToastRes(R.string.chat_net_fail);
                        return;
                    }
                    changeVerifyCode();
                }
                break;
            case 4122: {
                Group group = getGroup(false);
                if (group != null && !isGroupCardsInitialized) {
                    isGroupCardsInitialized = true;
                    GroupCardManager.getInstance().loadGroupCards(group.id, group.lastModifiedTime, this);
                }
                break;
            }
            case UPDATE_MSG_UNREAD_NUMS:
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
                groupAppUnreadCount = bundle2.getInt("group_app_unread");
                boolean showRed = scheme == 3 || scheme == 4 || scheme == 2 || scheme == 5;
                showAndReceiveOtherChatInformationList(showRed, new ArrayList<>(), groupChatType, groupId);
                break;
            }
            case 131140:
                if (message.arg1 > 0) {
                    unreadCountTxt.setVisibility(View.VISIBLE);
                    if (Utils.isLargeScreen(this)) {
                        layoutParams = (RelativeLayout.LayoutParams) mChatTitleNickName.getLayoutParams();
                        layoutParams.width = Utils.dip2px(120.0F);
                        mChatTitleNickName.setLayoutParams(layoutParams);
                    }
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
                if (0 != getChatImid() && 0 != getChatType() && chatTabsListBanner != null) {
                    chatTabsListBanner.startLoadChatTab(getChatImid(), getChatType());
                }
                Activity topActivity = ActivityStackManager.findActivityByName("ChatTabMoreOptionsDialog");
                if (topActivity != null) {
                    topActivity.finish();
                }
                break;
            }
            case 655456:
                LogUtil.i("Chat", "AUDIONEW::audioInCallHandler:: 手动 ！！ 转换为听筒模式 ");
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

    public void handleLinkCardMessage(Message message) {
        switch (message.what) {
            case LINK_CARD_LOADING:
                showLinkCardInfoPopup(0);
                break;
            case LINK_CARD_LOADED_ERROR:
                showLinkCardInfoPopup(1);
                break;
            case LINK_CARD_LOADED_EMPTY:
                showLinkCardInfoPopup(2);
                break;
            case LINK_CARD_LOAD_COMPLETION: {
                Bundle data = message.getData();
                String url = data.getString("url");
                String title = data.getString("title");
                String description = data.getString("description");
                String thumbUrl = data.getString("thumbUrl");
                int flag = data.getInt("flag");
                // only the card of the latest request is shown
                if (flag != mShowCardFlag.get() - 1) {
                    LogUtil.d("Chat", "ShareCard::checkLinkToShowCard-->cancel multiple request:flag->" + flag);
                    return;
                }
                showLinkCardPopup(url, title, description, thumbUrl);
                if (mLinkCardInfoPopup != null && mLinkCardInfoPopup.isShowing()) {
                    mLinkCardInfoPopup.dismiss();
                }
                break;
            }
            case LINK_CARD_RELOAD: {
                CharSequence text = mChatEditContent.getText();
                TaskExecutor.getInstance().execute(() -> handleLinkCardText(text));
                break;
            }
            case LINK_CARD_HIDE_LOADTIP:
                mLinkCardInfoPopup.dismiss();
                break;
            case LINK_CARD_SKYPE_INFO:
            case LINK_CARD_BOOKING_MEETING_INFO:
                mChatEditContent.setMaxLines(2);
                mSkypeInfoCardPopup = SkypeUtils.showSkypeCard(message.what, mSkypeInfoCardPopup,
                        message.getData(), this, mMsgSenderPresenter, mChatEditContent);
                mSkypeInfoCardPopup.setOnDismissListener(() -> onSkypeInfoCardDismissed());
                break;
            case 8: {
                mChatEditContent.setMaxLines(2);
                PopupWindow window = SkypeUtils.showVideoLiveCard(mVideoLiveCardPopup, message.getData(), this,
                        mMsgSenderPresenter, mChatEditContent);
                mVideoLiveCardPopup = window;
                if (window != null) {
                    window.setOnDismissListener(() -> onVideoLiveCardDismissed());
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void hideExpressionLayout() {
        if (mChatExpressionLayout != null && mChatExpressionLayout.isShown()) {
            mChatExpressionLayout.setVisibility(View.GONE);
            mExpressionKeyboard.setChecked(false);
        }
    }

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

    public void hideReplyMessage() {
        mReplyChatInformation = null;
        copyText = null;
        isReplyMsg = false;
        ChatAdapter chatBack = getCurrentChatBack();
        if (chatBack != null && chatBack.getChatListView() != null) {
            mReplyMessageStub.attach(this, mChatEditContent, chatBack.getChatListView());
        }
    }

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
        mVoiceInputStub.setListening(false);
    }

    @Override
    public void initAudioMsgParams() {
        LogUtil.d("Chat", "initAudioMsgParams");
        dispatchAble = true;
        setButtonAble(false);
        // Inflated at creation; inflateAudioLayout also hides the panel that the press just showed.
        if (audioViewDelegate.audioLayout == null) {
            audioViewDelegate.inflateAudioLayout();
        }
        AudioPlayer.getInstance().setCallbackEnabled(false);
        chatHandler.post(this::audioRecordStart);
    }

    public void initBatchSelectBtn() {
        mBatchRegionStub.showBatchRegion(this);
        if (cancelTv == null) {
            cancelTv = (TextView) findViewById(R.id.cancel_batch);
        }
        cancelTv.setVisibility(View.VISIBLE);
    }

    private void showLinkCardInfoPopup(int state) {
        if (mLinkCardInfoPopup == null) { // 第一次初始化
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.chat_link_info_tips, null);
            contentView.measure(0, 0);
            mLinkCardInfoPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mLinkCardInfoPopup.setOutsideTouchable(true);
            mLinkCardInfoPopup.setBackgroundDrawable(getDrawableCompat(android.R.color
                    .transparent));
            mLinkCardInfoPopup.setAnimationStyle(R.style.LinkCardInfoPopupAnimation);
        }
        View contentView = mLinkCardInfoPopup.getContentView();
        switch (state) {
            case 0:// 加载中
                contentView.findViewById(R.id.chat_link_info_tips_error)
                        .setVisibility(View.GONE);
                contentView.findViewById(R.id.chat_link_info_tips_loading)
                        .setVisibility(View.VISIBLE);
                break;
            case 1:// 失败
                contentView.findViewById(R.id.chat_link_info_tips_error).setVisibility(
                        View.VISIBLE);
                contentView.findViewById(R.id.chat_link_info_tips_loading).setVisibility(
                        View.GONE);
                contentView.findViewById(R.id.chat_link_info_tips_empty_tv).setVisibility(
                        View.GONE);
                contentView.findViewById(R.id.chat_link_info_tips_error_iv)
                        .setOnClickListener(v -> onLinkInfoErrorClick(v));
                break;
            case 2:// 数据为空
                contentView.findViewById(R.id.chat_link_info_tips_error).setVisibility(View
                        .VISIBLE);
                contentView.findViewById(R.id.chat_link_info_tips_loading).setVisibility(View
                        .GONE);
                contentView.findViewById(R.id.chat_link_info_tips_empty_tv).setVisibility(View
                        .VISIBLE);
                contentView.findViewById(R.id.chat_link_info_tips_error_iv)
                        .setOnClickListener(v -> onLinkInfoErrorClick(v));
                // Only the empty state schedules LINK_CARD_HIDE_LOADTIP on mLinkCardHandler, one second later.
                Message messg = mLinkCardHandler.obtainMessage();
                messg.what = LINK_CARD_HIDE_LOADTIP;
                mLinkCardHandler.sendMessageDelayed(messg, 1000L);
                break;
            default:
                break;
        }

        int[] location = new int[2];
        mChatEditContent.getLocationOnScreen(location);
        if (Utils.isActivityAlive(this) && mShowCardFlag.get() != 0) {
            mLinkCardInfoPopup.setAnimationStyle(R.style.LinkCardInfoPopupAnimation);
            mLinkCardInfoPopup.showAsDropDown(mChatEditContent, -location[0] +
                            Utils.dpToPxInt(this, 28), -Utils.dpToPxInt(this, 62) -
                    mChatEditContent.getMeasuredHeight());
        }
    }

    /**
     * 链接解析输入框显示
     *
     * @param link     卡片链接
     * @param title    卡片标题
     * @param desc     卡片描述
     * @param thumbUrl 卡片图标链接
     */
    @SuppressLint("InflateParams")
    private void showLinkCardPopup(String link, String title, String desc, String thumbUrl) {
        View linkPopContentView = null;
        if (mLinkCardPopupWindow == null) {
            linkPopContentView = LayoutInflater.from(this).inflate(R.layout
                    .chat_link_card_tips, null, false);
            linkPopContentView.measure(0, 0);
            mLinkCardPopupWindow = new PopupWindow(linkPopContentView, ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLinkCardPopupWindow.setOutsideTouchable(true);
            mLinkCardPopupWindow.setBackgroundDrawable(getDrawableCompat(android.R.color
                    .transparent));
        } else {
            linkPopContentView = mLinkCardPopupWindow.getContentView();
        }
        final TextView cardTitle = linkPopContentView.findViewById(R.id.chat_link_card_tips_title);
        final TextView cardDesp = linkPopContentView.findViewById(R.id
                .chat_link_card_tips_title_des);
        final SimpleDraweeView thumbImage = linkPopContentView.findViewById(R.id
                .chat_link_card_tips_title_thumb);
        linkPopContentView.setOnClickListener(v -> onLinkCardClick(title, thumbUrl, desc, link, v));
        cardTitle.setText(title);
        cardDesp.setText(desc);
        FrescoImageLoader.getInstance().loadImageSize90(thumbUrl, thumbImage);
        mLinkCardPopupWindow.setAnimationStyle(R.style.LinkCardPopupAnimation);
        if (Utils.isActivityAlive(this) && mShowCardFlag.get() != 0) {
            mLinkCardPopupWindow.showAsDropDown(mChatEditContent, 0, -mLinkCardPopupWindow
                    .getContentView()
                    .getMeasuredHeight() - mChatEditContent.getMeasuredHeight() -
                    Utils.dpToPxInt(this, 20));
        }
    }

    private void showOpenLuckyMoneyDialog(Bundle data) {
        if (data == null) {
            return;
        }
        final String spNo = data.getString("sp_no");
        final String serviceType = data.getString("service_type");
        String leftBtnString = getResources().getString(R.string.cancel);
        String rightBtnString = getResources().getString(R.string.verify_immediately);

        DialogLogic.getInstance().showContextFlagDialog(this,
                getResources().getString(R.string.certification_title),
                getResources().getString(R.string.force_certification),
                leftBtnString,
                rightBtnString,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        LuckyMoneyLogic.getInstance().goToRNAuthSimple(Chat.this, spNo, serviceType);
                        return true;
                    }
                }, false);

    }

    private void onLoginAllFinsh() {
        if (getChatType() != 2
                && getChatType() != 6
                && getChatType() != 7
                && getChatImid() != 0) {
            TaskExecutor.getInstance().execute(() -> onLoginAllFinishedHandled());
        }
    }

    private void onSendButtonClick() {
        mShowCardFlag.set(0);
        if (mLinkCardPopupWindow != null && mLinkCardPopupWindow.isShowing()) {
            mLinkCardPopupWindow.dismiss();
        }
        if (mLinkCardInfoPopup != null && mLinkCardInfoPopup.isShowing()) {
            mLinkCardInfoPopup.dismiss();
        }
        if (isStrangeFriend() && !ChatLogic.getInstance().isStrangerChatAllowed()) {
            mOperationPresenter.setStrangeFriendState(3);
            return;
        }
        Editable editable = mChatEditContent.getText();
        if (editable == null) {
            return;
        }
        boolean isReceipt = ReceiptHintSpans.containsReceiptSpan(editable);
        boolean isAt = GroupAtUtil.hasAtSpans(editable);
        boolean isAtRobot = GroupAtUtil.hasMixedRobotAt(editable);

        String strContent = GroupAtUtil.toRawText(editable);
        if (strContent == null) {
            return;
        }
        strContent = strContent.replace("\u00a0", " ");
        if (ChatLogic.getInstance().isTextTooLong(this, strContent, isReplyMsg, mReplyChatInformation)) {
            Utils.showToast(R.string.chat_text_length_beyond);
            return;
        }

        if (strContent.contains("\u200b")) {
            strContent = strContent.replace("\u200b", "");
        }

        if (StringCheckUtils.isNullOrEmpty(strContent) || StringCheckUtils.isNullOrEmpty(strContent.trim())) {
            Utils.showToast(R.string.receipt_no_empty_msg);
            return;
        }

        if (isReplyMsg && mReplyChatInformation != null) {
            boolean isSuccess = mMsgSenderPresenter.sendReplyMessage(mReplyChatInformation, strContent, isReceipt, isAt, copyText);
            // 消息发出去之后才清空数据
            if (isSuccess) {
                mChatEditContent.setText(null);
            }
        } else if (((getChatType() == 6) || (getChatType() == 2)) && isReceipt && isAt && isAtRobot) {
            sendReceiptMsgForAtRobot(strContent);
        } else if (((getChatType() == 6) || (getChatType() == 2)) && isReceipt && !isAt) {
            sendReceiptMsgForSure(strContent);
        } else {
            mMsgSenderPresenter.sendNormalMessage(strContent, isReceipt, isAt);
            mChatEditContent.setText(null);
        }

        EasterEggLogic.getInstance().matchWithType(strContent, EasterEggLogic.EggMatchType.SEND);
        mDraftPresenter.clearDraft(getChatImid(), getChatType());
    }

    private void loadHeadPopGuide(View v) {
        Group group = getGroup(false);
        if (group != null) {
            var task = GroupMemberSyncManager.getInstance();
            task.reloadGroupMembersAsync(getChatImid());
            boolean isShowGuide = TextUtils.isEmpty(group.description)
                    && !PreferenceUtil.isHeadGuideShown();
            try {
                v.postDelayed(() -> showGroupGuideIfNeeded(isShowGuide, group, v), 200);
            } catch (Exception e) {
                LogUtil.e("Chat", "", e);
            }
        }
    }

    private void _lambda$showForwardSelectPanel$6(AdapterView<?> na, View v, int p, long id) {
        switch (p) {
            case 0:
                forwardMsgsAsMsgs();
                break;

            case 1:
                forwardMsgsAsOneMsg();
                break;

            default:
                break;
        }
    }

    private void onLinkInfoErrorClick(View v) {
        // The retry is routed through the link card handler as LINK_CARD_RELOAD, which handles the
        // edit text again, instead of being handled inline.
        Message message = mLinkCardHandler.obtainMessage();
        message.what = LINK_CARD_RELOAD;
        mLinkCardHandler.sendMessage(message);
    }

    private void onLinkCardClick(String title, String imageURL, String content, String htmlURL, View v) {
        final ShareMessage message = new ShareMessage();
        message.setTitle(title);
        message.setThumbUrl(imageURL.trim());
        message.setDigest(content);
        message.setContentUrl(htmlURL);
        message.setContentType(ContentType.WEB);
        mMsgSenderPresenter.sendShareMessage(message);

        mLinkCardPopupWindow.dismiss();
        mChatEditContent.setText("");
        mShowCardFlag.set(0);
    }

    private void onReplyMessageCallback() {
        isReplyMsg = false;
        mRichTextEditor.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editAndexpressionLayoutInner.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_rich_text_editor_entrance);
        layoutParams.addRule(RelativeLayout.START_OF, R.id.btn_rich_text_editor_entrance);
        editAndexpressionLayoutInner.setLayoutParams(layoutParams);
    }

    private void doUpdateChatAudioOperation(boolean isSetRecommend) {
        switch (getChatType()) {
            case 2:
            case 6:
                final Group group = GroupLogic.getInstance().getGroup(getChatImid());
                int value = isSetRecommend ? 1 : 0;
                if (group != null && group.rank != value) {
                    group.rank = value;
                    GroupDao.getInstance().updateEntityById(group, getChatImid());
                }
                break;

            case 7:
                break;

            default:
                com.baidu.hi.entity.Friend f = FriendLogic.getInstance().getCachedFriendSync(getChatImid());
                if (f != null && f.recommendLevel != (isSetRecommend ? 1 : 0)) {
                    f.recommendLevel = isSetRecommend ? 1 : 0;
                    FriendsDao.getInstance().updateByKey("_id", f, getChatImid());
                }
                break;
        }
    }

    private void doUpdateGroupAppUnreadCount(long groupUid, ChatFragmentBase targetFragment) {
        int unreadCount = GroupAppLogic.getInstance().getUnreadCount(groupUid);
        final Message message = new Message();
        message.what = 131123;
        targetFragment.setGroupAppUnreadCount(unreadCount);
        chatHandler.sendMessage(message);
    }

    // Shortens a long group name to 7 code points and appends the member count.
    private String processGroupName(String name, long groupId) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            if (name.codePointCount(0, name.length()) > 7) {
                builder.append(EmojiReader.INSTANCE.subSequence(name, 0, 7).toString());
                builder.append(getString(R.string.topic_sys_message_ellipsis));
            } else {
                builder.append(name);
            }
        } else {
            builder.append(name);
        }
        return builder.append(getString(R.string.topic_member_num, GroupLogic.getInstance().getMemberCount(groupId)))
                .toString();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void quite(ChatFragmentBase fragment, int fragmentIndex) {
        if (mFragmentList.size() == 1) {
            mFragmentList.remove(fragment);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (mAutolocatehorizontalview.wrapAdapter != null) {
                mAutolocatehorizontalview.wrapAdapter.notifyDataSetChanged();
            }
            headBitsLinear.removeViewAt(fragmentIndex);
            UIEvent.getInstance().unregister(initHandler());
            Chat.this.finish();
        } else {
            if (mFragmentList.size() == 2) {
                headSelector.setVisibility(View.GONE);
                if (headBitsLinear.getVisibility() == View.VISIBLE) {
                    headBitsLinear.setVisibility(View.GONE);
                    if (chatTabsListBanner != null) {
                        chatTabsListBanner.setVisibilityWithHeadBit(true);
                    }
                }
            }
            if (currentFragment >= fragmentIndex && currentFragment > 0) {
                currentFragment -= 1;
            }
            childCount -= 1;
            int index = currentFragment;
            mFragmentList.remove(fragment);

            mViewPager.setAdapter(mAdapter);

            headsAdapter.notifyDataSetChanged();

            headBitsLinear.removeViewAt(fragmentIndex);

            if (index == 0) {
                onPageSelected(index);
            } else {
                mViewPager.setCurrentItem(index);
            }
            mAdapter.notifyDataSetChanged();

            if (headBitsLinear.getVisibility() == View.VISIBLE) {
                selectorToHeadBitsVisible();
            } else {
                selectorHeadBitsGone();
            }
        }
    }

    private void refreshHeadDotView() {
        for (int i = 0; i < headBitsLinear.getChildCount(); i++) {
            if (i < mFragmentList.size()) {
                ViewGroup linearLayout = (ViewGroup) headBitsLinear.getChildAt(i);
                ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                if (mFragmentList.get(i).getImid() == getChatImid()) {
                    imageView.setImageResource(R.drawable.chat_two_dot_current_bg);
                } else {
                    if (mFragmentList.get(i).getUnreadCount() == 0) {
                        imageView.setImageResource(R.drawable.chat_two_dot_normal_bg);
                    } else {
                        imageView.setImageResource(R.drawable.chat_two_dot_message_bg);
                    }
                }
            }
        }
    }

    private void registerSensor() {
        mAccelerometerSensor.start();
        proximitySensor.addListener(this);
        LogUtil.i("Chat", "AUDIONEW::registerSensor::");
    }

    private void releaseChatFragments() {

        LogUtil.w("Chat", "release::releaseChatFragments");

        for (ChatFragmentBase fragment : mFragmentList) {
            fragment.getChatBack().release();
        }

        mFragmentList.clear();
    }

    private void selectorHeadBitsGone() {
        int maxScrollableWidth = (mAutolocatehorizontalview.wrapAdapter.getItemCount() - 2)
                * mAutolocatehorizontalview.wrapAdapter.getItemWidth();
        int edgeWidth = maxScrollableWidth > Utils.getScreenWidth(this) ? 0
                : Utils.getScreenWidth(this) / 2 - maxScrollableWidth / 2;
        headSelector.scrollTo(-(int) ((currentFragment + 0.5) * mAutolocatehorizontalview.wrapAdapter.getItemWidth()
                + edgeWidth - Math.abs(mAutolocatehorizontalview.getScrolledLength()) - Utils.getScreenWidth(this) / 2), 0);
    }

    private void selectorToHeadBitsVisibleBoundary(boolean left) {
        if (left) {
            headSelector.scrollTo(-(int) (BITS_WIDTH * (childCountTotal / 2 - childCountTotal + 1 - (childCountTotal % 2 == 0 ? 0.5 : 0))), 0);
        } else {
            headSelector.scrollTo((int) (BITS_WIDTH * (childCountTotal / 2 - childCountTotal + 1 - (childCountTotal % 2 == 0 ? 0.5 : 0))), 0);
        }
    }

    private void selectorToHeadBitsGoneBoundary(boolean left) {
        if (!left) {
            headSelector.scrollTo(-(Utils.getScreenWidth(this) - mAutolocatehorizontalview.wrapAdapter.getItemWidth()) / 2,
                    0);
        } else {
            headSelector.scrollTo((Utils.getScreenWidth(this) - mAutolocatehorizontalview.wrapAdapter.getItemWidth()) / 2, 0);
        }
    }

    private void sendReceiptMsgForAtRobot(String text) {
        final Resources res = getResources();
        String strMessage = res.getString(R.string.receipt_send_as_normal_msg);
        String strPositiveButton = res.getString(R.string.receipt_send_normal_at_msg);
        String strNegativeButton = res.getString(R.string.cancel);
        Dialog dialog = DialogLogic.getInstance().showListDialogFlag(this, strMessage, new String[]{strPositiveButton, strNegativeButton},
                (parent, view, position, id) -> onAtRobotItemClick(text, parent, view, position, id), false);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void sendReceiptMsgForSure(String text) {
        final Resources res = getResources();
        String strTitle = res.getString(R.string.title_dialog_title);
        String strMessage = res.getString(R.string.receipt_send_as_normal_msg);
        String strLeft = res.getString(R.string.cancel);
        String strRight = res.getString(R.string.receipt_send_normal_msg);
        Dialog dialog = DialogLogic.getInstance().showSimpleDialog(this, strTitle, strMessage, strLeft, strRight, new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                mMsgSenderPresenter.sendNormalMessage(text, false, false);
                mChatEditContent.setText(null);
                return true;
            }

            @Override
            public boolean leftLogic() {
                return true;
            }
        });
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void setDefaultWorkState() {
        if (getChatType() == 1) {
            if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                LogUtil.w("Chat", "setDefaultWorkState ab is null enable");
                return;
            }
            ChatAdapter adapter = getCurrentChatBack();
            if (adapter != null) {
                com.baidu.hi.entity.Friend friend = adapter.getFriend(false);
                if (null == friend) {
                    LogUtil.w("Chat", "setDefaultWorkState friend is null");
                    mChatTitleNickName.setMaxWidth(Utils.dip2px(160.0F));
                    findViewById(R.id.work_status_ll).setVisibility(View.GONE);
                    return;
                }
                WorkState workState = adapter.getFriendWorkState();
                if (workState != null) {
                    showWorkState(friend, workState);
                } else {
                    int friendstatus = friend.status;
                    if (friendstatus == 2) {
                        updateUserWorkStateUI(WorkStateLogic.getInstance().createBusyState());
                        LogUtil.w("Chat", "setDefaultWorkState BUSY");
                    } else if (friendstatus == 3) {
                        updateUserWorkStateUI(WorkStateLogic.getInstance().createLeaveState());
                        LogUtil.w("Chat", "setDefaultWorkState LEAVE");
                    } else {
                        mChatTitleNickName.setMaxWidth(Utils.dip2px(160.0F));
                        findViewById(R.id.work_status_ll).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            mChatTitleNickName.setMaxWidth(Utils.dip2px(160.0F));
            findViewById(R.id.work_status_ll).setVisibility(View.GONE);
        }
    }

    private void setTitleCall() {
        if ((getChatType() != 6) && (getChatType() != 2)) {
            if (getChatType() == 1 && !isFileAssist() && !isVirtualSelf()) {
                ChatAdapter adapter = getCurrentChatBack();
                if (null != friend && null != adapter && !adapter.isMsgBatchSelectMode() && !adapter.isMsgChooserMode()) {
                    if (friend.validated == 1 || CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                        chatCreateConf.setVisibility(View.VISIBLE);
                        chatCreateConf.setBackground(getDrawableCompat(R.drawable.main_navibar_call));
                    } else {
                        chatCreateConf.setVisibility(View.GONE);
                    }
                } else {
                    chatCreateConf.setVisibility(View.GONE);
                }
            } else {
                chatCreateConf.setVisibility(View.GONE);
            }
        } else {
            // In group chats the group comes from the current chat back, or from the cache when
            // there is none. The button is shown when chatting is allowed; otherwise its
            // visibility is left as it was.
            ChatAdapter adapter = getCurrentChatBack();
            Group group = adapter != null ? adapter.getGroup(true) : getGroup(true);
            if (group != null && group.allowChat == 1) {
                chatCreateConf.setVisibility(View.VISIBLE);
                chatCreateConf.setBackground(getDrawableCompat(R.drawable.main_navibar_call));
            }
        }
    }

    private void showForwardSelectPanel() {
        String[] items = getResources().getStringArray(R.array.forward_msg_selection);
        DialogLogic.getInstance().showListDialog(this, getString(R.string.long_click_items_forward), items,
                (parent, view, position, id) -> _lambda$showForwardSelectPanel$6(parent, view, position, id));
    }

    private void updateTitleExpandFast(ViewGroup.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        int i = (int) valueAnimator.getAnimatedValue();
        LogUtil.d("Chat", "---animationValue--" + i);
        if (i > 0) {
            layoutParams.height = i;
            mAutolocatehorizontalview.setLayoutParams(layoutParams);
            if (headBitsLinear.getVisibility() == View.VISIBLE) {

                chatHeadLeft.setVisibility(View.GONE);
                chatHeadRight.setVisibility(View.GONE);

                final AutoLocateHorizontalView.WrapperAdapter adapter = mAutolocatehorizontalview.wrapAdapter;

                if (adapter != null) {
                    double v = adapter.getItemWidth() * (currentFragment + 0.5) + adapter.getHeaderFooterWidth()
                            - Math.abs(mAutolocatehorizontalview.getScrolledLength()) - Utils.getScreenWidth(this) / 2;
                    int delta = -(int) v;
                    headSelector.scrollTo(delta, 0);
                }

                headBitsLinear.setVisibility(View.GONE);
            }
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(false);
            }
        } else {
            float alpha = (float) (-1.0 / HEIGHT * i);
            headBitsLinear.setAlpha(alpha);
        }
        if (i == HEIGHT) {
            headSelector.setAlpha(1f);
        }
    }

    private void updateTitleExpandSlow(ViewGroup.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        int i = (int) valueAnimator.getAnimatedValue();
        LogUtil.d("Chat", "---animationValue--" + i);
        if (i < 0) {
            layoutParams.height = -i;
            mAutolocatehorizontalview.setLayoutParams(layoutParams);
        } else {
            headSelector.setAlpha(0f);
            if ((headBitsLinear.getVisibility() == View.GONE)) {
                layoutParams.height = 0;
                mAutolocatehorizontalview.setLayoutParams(layoutParams);
                if (headBitScrolled > 0) {
                    chatHeadLeft.setVisibility(View.VISIBLE);
                } else {
                    chatHeadLeft.setVisibility(View.GONE);
                }
                if (childCount == childCountTotal) {
                    if (Math.abs(headBitScrolled) + (childCountTotal * BITS_WIDTH) < headBitsLinear.getChildCount() * BITS_WIDTH) {
                        chatHeadRight.setVisibility(View.VISIBLE);
                    } else {
                        chatHeadRight.setVisibility(View.GONE);
                    }
                } else {
                    chatHeadRight.setVisibility(View.GONE);
                }

                selectorToHeadBitsVisible();
                headBitsLinear.setVisibility(View.VISIBLE);
            }
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(true);
            }
            float alpha = (float) (1.0 / HEIGHT * i);
            headBitsLinear.setAlpha(alpha);
        }
        if (i == HEIGHT) {
            headSelector.setAlpha(1f);
        }
    }

    private void applyFriendsRelation(List list) {
        if (list != null && !list.isEmpty()) {
            Friend friend = (Friend) list.get(0);
            updateOnlineStatus(friend);
            final GetFriendeeRelation event = new GetFriendeeRelation();
            event.setImid(friend.imId);
            event.setFriendeeRelation(friend.getFriendRelation());
            event.setCorpRelation(friend.getMutualFlag());
            HiApplication.getInstance().ottoEventPost(event);
        }
    }

    private void handleLinkCardText(CharSequence text) {
        final String originText = text == null ? "" : text.toString();
        ChatLogic.getInstance().requestLinkCard(originText, mShowCardFlag.get() - 1, mLinkCardHandler, mShowCardFlag);
    }

    private void onSkypeInfoCardDismissed() {
        if (mChatEditContent != null) {
            mChatEditContent.setMaxLines(8);
        }
    }

    private void onVideoLiveCardDismissed() {
        if (mChatEditContent != null) {
            mChatEditContent.setMaxLines(8);
        }
    }

    public static class ExpressionInitTask extends AsyncTask<String, Integer, Integer> {
        public final WeakReference<Chat> chatRef;
        public final boolean clearCache;
        public final boolean refreshAdapter;

        public ExpressionInitTask(Chat chat, boolean clearCache, boolean refreshAdapter) {
            this.chatRef = new WeakReference<>(chat);
            this.clearCache = clearCache;
            this.refreshAdapter = refreshAdapter;
        }

        @Override
        public Integer doInBackground(String... params) {
            int oldCount = ExpressionLogic.getInstance().buildEmotionBarDataInfo();
            if (clearCache) {
                ExpressionLogic.getInstance().buildCustomEmotionsDataInfo();
                if (oldCount > 0) {
                    ExpressionLogic.getInstance().buildAllEmotionsDataInfo();
                }

                Chat chat = this.chatRef.get();
                if (chat != null) {
                    ExpressionLogic.getInstance().preloadDrawables(chat);
                }
            }

            return oldCount;
        }

        @Override
        public void onPostExecute(Integer count) {
            Chat chat = this.chatRef.get();
            if (chat != null) {
                chat.initExpressionAdapter(count, refreshAdapter);
            }
        }
    }

    private void deleteMsgForSure(final ChatInformation info, final boolean isBatchSelect) {
        final Resources resources = getResources();
        String message = resources.getString(R.string.msg_delete_for_sure);
        if (info != null && info.hasPinMsg()) {
            message = resources.getString(R.string.msg_delete_for_sure_about_pin);
        }
        Dialog dialog = DialogLogic.getInstance().showSafeDialog(this,
                resources.getString(R.string.title_dialog_title), message,
                resources.getString(R.string.cancel),
                resources.getString(R.string.ok), new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        DialogUtil.showProgressDialog(Chat.this,
                                resources.getString(R.string.deleteing));

                        MessageReadManager.getInstance().setAllReadAsync(getChatImid(), getChatType());

                        if (isBatchSelect) {
                            ChatAdapter adapter = getCurrentChatBack();
                            if (adapter != null) {
                                adapter.hideMsgBatchSelectView();
                            }

                            recoverFromBatchSelect();
                            MessageLogic.getInstance().sendBatchDeleteMsg();
                        } else {
                            MessageLogic.getInstance().sendDeleteMsg(info);
                        }
                        return true;
                    }
                });
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void dialogDismiss() {
        if (null != DialogLogic.getInstance().currentBuilder) {
            DialogLogic.getInstance().currentBuilder.dismiss();
        }
    }

    private void expandTitle() {
        if (mFragmentList.size() == 1) {
            return;
        }

        headSelector.setAlpha(0.0F);
        if (headBitsLinear.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = mAutolocatehorizontalview.getLayoutParams();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(-HEIGHT, HEIGHT);
            valueAnimator.setDuration(300).start();
            valueAnimator.addUpdateListener(
                    valueAnimator1 -> updateTitleExpandFast(layoutParams, valueAnimator1));
        } else {
            ViewGroup.LayoutParams layoutParams = mAutolocatehorizontalview.getLayoutParams();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(-HEIGHT, HEIGHT);
            valueAnimator.setDuration(400).start();
            valueAnimator.addUpdateListener(
                    valueAnimator1 -> updateTitleExpandSlow(layoutParams, valueAnimator1));
        }
    }

    private void findRecallViewAndUpdate(long chatId, int type, String msgId) {
        if (getCurrentChatBack() != null && getCurrentChatBack().getChatListView() != null && isCurrentChat(chatId, type)
                && StringCheckUtils.isNotEmpty(msgId)) {
            ViewGroup messageList = getCurrentChatBack().getChatListView();
            String content = getResources().getString(R.string.display_name_prefix_you)
                    + getResources().getString(R.string.recall_msg_body);
            TextView tv = messageList.findViewWithTag("tag_recall" + msgId);
            if (tv != null) {
                tv.setText(content);
            }
        }
    }

    private void fromLeftToRight(int position, float offset1, int offsetHeight) {
        int oldScrollX = (int) (oldHeadSelectLayoutHeight - offset1 * offsetHeight);
        if ((-oldScrollX) > (Utils.getScreenWidth(this) - offsetHeight) / 2
                && headBitsLinear.getVisibility() == View.GONE) {
            int scrollLength = -oldScrollX - (Utils.getScreenWidth(this) - offsetHeight) / 2;
            mAutolocatehorizontalview.setCurrentIndex(true, position, offset1, scrollLength);
            selectorToHeadBitsGoneBoundary(false);
        } else {
            //selector在可屏幕滚动范围内且需要scroll headBit
            if (headBitsLinear.getVisibility() == View.VISIBLE
                    && (-oldScrollX) > (childCountTotal * offsetHeight - offsetHeight) / 2) {
                int scrollLength = -oldScrollX - (childCount * offsetHeight - offsetHeight) / 2;
                headBitsLinear.scrollTo(headBitScrolled + scrollLength, 0);
                selectorToHeadBitsVisibleBoundary(false);
            } else {
                mAutolocatehorizontalview.setCurrentIndex(false, position, offset1, 0);
                headSelector.scrollTo(oldScrollX, 0);
            }
        }
    }

    private void fromRightToLeft(int position, float offset1, int offsetHeight) {
        int oldScrollX = (int) (oldHeadSelectLayoutHeight + offsetHeight * (1 - offset1));
        if (oldScrollX > (Utils.getScreenWidth(this) - offsetHeight) / 2
                && headBitsLinear.getVisibility() == View.GONE) {
            int scrollLength = ((Utils.getScreenWidth(this) - offsetHeight) / 2) - oldScrollX;
            mAutolocatehorizontalview.setCurrentIndex(true, position, offset1, scrollLength);
            selectorToHeadBitsGoneBoundary(true);
        } else {
            if (headBitsLinear.getVisibility() == View.VISIBLE
                    && oldScrollX > (childCountTotal * offsetHeight - offsetHeight) / 2) {
                int scrollLength = ((childCountTotal * offsetHeight - offsetHeight) / 2) - oldScrollX;
                headBitsLinear.scrollTo(headBitScrolled + scrollLength, 0);
                selectorToHeadBitsVisibleBoundary(true);
            } else {
                mAutolocatehorizontalview.setCurrentIndex(false, position, offset1, 0);
                headSelector.scrollTo(oldScrollX, 0);
            }
        }
    }

    private Bundle getAiMsgBundle(List<ChatInformation> msgList, StringBuilder msgContent, String[] msgId,
                                  JSONArray msgUrlList) {
        Bundle arguments = new Bundle();
        arguments.putLong("chat_id", msgList.get(0).getChatId());
        ChatItemBase chatListItem = msgList.get(0).getChatListItem();
        if (chatListItem != null && chatListItem.getBubbleStyle() != null) {
            arguments.putInt("chat_type", chatListItem.getBubbleStyle().getChatType());
            arguments.putString("chat_name", chatListItem.getBubbleStyle().getChatName2());
        }

        arguments.putString("msg_content", msgContent.toString());
        arguments.putString("msg_copy_text", "");
        arguments.putInt("selectType", 1);
        arguments.putString("msg_id", Arrays.toString(msgId));
        arguments.putString("msg_list", msgUrlList.toJSONString());

        return arguments;
    }

    private int getChaterState(boolean getNew) {
        int state = 0;

        ChatAdapter adapter = getCurrentChatBack();
        if (adapter != null) {
            state = adapter.getChaterState(getNew);
        }

        if (state == 0) {
            state = FriendLogic.getInstance().getChaterState(getChatImid(), getChatType());
        }

        return state;
    }

    private void getFriendsRelation(Friend friend) {
        if (getChatType() == 2
                || getChatType() == 6
                || getChatType() == 7) {
            return;
        }

        if (this.isGetFriendsRelation) {
            return;
        }

        this.isGetFriendsRelation = true;

        List<Friend> friendList = new ArrayList<>();
        friendList.add(friend);
        ContactLogic.getInstance().queryFriendsWithFields(friendList,
                "baiduid;friendee_relation;status;psp_status;cli_type;corp_relation;head",
                this::onFriendsRelationResult);
    }

    private Group getGroup(boolean getNew) {
        Group group = null;

        ChatAdapter adapter = getCurrentChatBack();
        if (adapter != null) {
            group = adapter.getGroup(getNew);
        }

        if (group == null) {
            group = GroupLogic.getInstance().getGroup(getChatImid());
        }

        return group;
    }


    private int getGroupAppUnreadCount() {
        if (currentFragment < mFragmentList.size()) {
            return mFragmentList.get(currentFragment).getUnreadCount();
        }
        return -1;
    }

    private void handleImageActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result means nothing was captured.
        if (resultCode == RESULT_CANCELED) {
            LogUtil.e("Chat", "handleImageActivityResult resultCode none. ");
            return;
        }
        String fileName = FileUtil2.readPrivateFileFully("imageFileName.txt", HiApplication.context);
        LogUtil.i("Chat", "handleImageActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:"
                + data + " fileName:" + fileName);

        if (requestCode == 1) {
            ImageUtil.previewImageForSend(this, Constant.IMAGE_CACHE_PATH + File.separator + fileName,
                    getClass().getName(), 5);
        }
    }

    private void headBitGoneCheck(int offsetHeight) {
        int scrollDistance = oldHeadSelectLayoutHeight - (currentFragment - oldFragmentIndex) * offsetHeight;
        if (scrollDistance < 0 && scrollDistance <= (-(Utils.getScreenWidth(this) - offsetHeight) / 2)) {
            headBitScrolled = (currentFragment + 1 - childCountTotal) * BITS_WIDTH;
            LogUtil.d("Chat", "----headBitGoneCheck--" + headBitScrolled);
            if (headBitScrolled > 0) {
                headBitsLinear.scrollTo(headBitScrolled, 0);
            } else {
                headBitScrolled = 0;
            }
            if (!isClick) {
                selectorToHeadBitsGoneBoundary(false);
                mAutolocatehorizontalview.scrollToScreenBoundary(currentFragment, false);
            } else {
                headSelector.scrollTo(-(int) (mAutolocatehorizontalview.wrapAdapter.getItemWidth()
                                * (currentFragment + 0.5)
                                + mAutolocatehorizontalview.wrapAdapter.getHeaderFooterWidth()
                                - Math.abs(mAutolocatehorizontalview.getScrolledLength())
                                - Utils.getScreenWidth(this) / 2),
                        0);
            }

        } else if (scrollDistance > 0 && scrollDistance >= ((Utils.getScreenWidth(this) - offsetHeight) / 2)) {
            headBitScrolled = currentFragment * BITS_WIDTH;
            LogUtil.d("Chat", "----headBitGoneCheck--" + headBitScrolled);
            if (headBitScrolled > 0) {
                headBitsLinear.scrollTo(headBitScrolled, 0);
            } else {
                headBitScrolled = 0;
            }
            if (!isClick) {
                selectorToHeadBitsGoneBoundary(true);
                mAutolocatehorizontalview.scrollToScreenBoundary(currentFragment, true);
            } else {
                headSelector.scrollTo(-(int) (mAutolocatehorizontalview.wrapAdapter.getItemWidth()
                                * (currentFragment + 0.5)
                                + mAutolocatehorizontalview.wrapAdapter.getHeaderFooterWidth()
                                - Math.abs(mAutolocatehorizontalview.getScrolledLength())
                                - Utils.getScreenWidth(this) / 2),
                        0);
            }
        } else {
            headSelector.scrollTo(-(int) (mAutolocatehorizontalview.wrapAdapter.getItemWidth()
                            * (currentFragment + 0.5)
                            + mAutolocatehorizontalview.wrapAdapter.getHeaderFooterWidth()
                            - Math.abs(mAutolocatehorizontalview.getScrolledLength())
                            - Utils.getScreenWidth(this) / 2),
                    0);
        }
    }

    /*
     * 判断headBit的显示
     */
    private void headBitVisibleCheck(int offsetHeight) {
        int scrollDistance = oldHeadSelectLayoutHeight - (currentFragment - oldFragmentIndex) * offsetHeight;
        if (scrollDistance < 0 && scrollDistance <= (-(childCountTotal * offsetHeight - offsetHeight) / 2)) {
            // 向左滑动
            mAutolocatehorizontalview.scrollToScreenBoundary(currentFragment, false);
            selectorToHeadBitsVisibleBoundary(false);
            headBitScrolled = (currentFragment + 1) * offsetHeight - childCountTotal * offsetHeight;
            if (headBitScrolled > 0) {
                headBitsLinear.scrollTo(headBitScrolled, 0);
            } else {
                headBitScrolled = 0;
            }
        } else if (scrollDistance > 0 && scrollDistance >= ((childCountTotal * offsetHeight - offsetHeight) / 2)) {
            // 向右滑动
            mAutolocatehorizontalview.scrollToScreenBoundary(currentFragment, true);
            selectorToHeadBitsVisibleBoundary(true);
            headBitScrolled = currentFragment * offsetHeight;
            if (headBitScrolled > 0) {
                headBitsLinear.scrollTo(headBitScrolled, 0);
            } else {
                headBitScrolled = 0;
            }
        } else {
            selectorToHeadBitsVisible();
        }

        if (headBitScrolled > 0) {
            chatHeadLeft.setVisibility(View.VISIBLE);
        } else {
            chatHeadLeft.setVisibility(View.GONE);
        }

        if (childCount == childCountTotal && headBitsLinear.getChildCount() * BITS_WIDTH
                > Math.abs(headBitScrolled) + childCountTotal * offsetHeight) {
            chatHeadRight.setVisibility(View.VISIBLE);
        } else {
            chatHeadRight.setVisibility(View.GONE);
        }
    }

    private void hideBatchSelectBtn() {
        mBatchRegionStub.reset();
        if (cancelTv == null) {
            cancelTv = findViewById(R.id.cancel_batch);
        }
        cancelTv.setVisibility(View.GONE);
    }

    private void initAudioMode() {
        if (AccountManager2.getInstance().getAudioMode() == 1) {
            mChatAudioModeTitleIcon.setVisibility(View.VISIBLE);
        } else {
            mChatAudioModeTitleIcon.setVisibility(View.GONE);
        }
    }

    private void initEditAreaView(int state, boolean refreshOperation) {
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
                operationKeyboard.setClickable(true);
                operationKeyboard.setEnabled(true);
                mChatEditContent.setClickable(true);
                mChatEditContent.setFocusable(true);
                mChatEditContent.setFocusableInTouchMode(true);
                if (!richTextEditorPresenter.isEditorExpanded()) {
                    mChatEditContent.requestFocus();
                }
                mChatEditContent.setEnabled(true);
                mExpressionKeyboard.setClickable(true);
                mExpressionKeyboard.setEnabled(true);
                chatSendButton.setClickable(true);
                chatSendButton.setEnabled(true);
                mAudioKeyboard.setClickable(true);
                mAudioKeyboard.setEnabled(true);
                mRichTextEditor.setClickable(true);
                mRichTextEditor.setEnabled(true);
                audioViewDelegate.setSendButtonEnabled(true);
                if (!audioViewDelegate.isRecordLayoutShown() &&
                        mChatEditContent.getVisibility() == View.VISIBLE &&
                        mChatEditContent.getText() != null &&
                        mChatEditContent.getText().length() > 0) {
                    operationKeyboard.setVisibility(View.GONE);
                    chatSendButton.setVisibility(View.VISIBLE);
                } else {
                    operationKeyboard.setVisibility(View.VISIBLE);
                    chatSendButton.setVisibility(View.GONE);
                }
                break;
            case 4: // 不让操作
                operationKeyboard.setClickable(false);
                operationKeyboard.setEnabled(false);
                mChatEditContent.setClickable(false);
                mChatEditContent.setFocusable(false);
                mChatEditContent.setEnabled(false);
                mExpressionKeyboard.setClickable(false);
                mExpressionKeyboard.setEnabled(false);
                chatSendButton.setClickable(false);
                chatSendButton.setEnabled(false);
                mAudioKeyboard.setClickable(false);
                mAudioKeyboard.setEnabled(false);
                mRichTextEditor.setClickable(false);
                mRichTextEditor.setEnabled(false);
                audioViewDelegate.setSendButtonEnabled(false);
                break;
            default:
                break;
        }

        if (refreshOperation) {
            if (operationScrollLayout != null && mOperationPresenter != null) {
                mOperationPresenter.setupOperationLayout(operationScrollLayout);
            }

            if (getChatType() != 2
                    && getChatType() != 6
                    && getChatType() != 7) {
                getFriend(true);
            }

            if (getChatType() == 7) {
                getPublicAccount(true);
            }
        }
    }

    private void initExpressionData(boolean refreshAdapter, boolean clearCache) {
        AsyncTask<String, Integer, Integer> asyncTask = new ExpressionInitTask(this, clearCache, refreshAdapter);
        if (asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            executeAsyncTask(asyncTask);
        }
    }

    private void initImBotEditor() {
        if (!BotLogic.getInstance().isCommandFeatureEnabled()) {
            return;
        }

        GetDynamicConfigStringReply reply;
        if (LocaleUtil.isChineseLocale()) {
            reply = CoreChannelApi.queryDynamicConfigString(ElveRenManager.env,
                    "placeholder/cn" + "/im_bot_editor");
        } else {
            reply = CoreChannelApi.queryDynamicConfigString(ElveRenManager.env,
                    "placeholder/en" + "/im_bot_editor");
        }

        if (reply != null) {
            mChatEditContent.setHint(reply.getValue());
        }
    }
}
