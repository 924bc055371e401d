package com.baidu.hi.activities;

import ae.VerificationListener;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.common.msg.MsgReceiver;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.expression.panel.ExpressPanelViewPager;
import com.baidu.hi.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.kpswitch.widget.KPSwitchRootRelativeLayout;
import com.baidu.hi.labelmsgs.view.TopMsgBanner;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.presenter.SelectMsgPresenter;
import com.baidu.hi.receipt.MsgLocationInfo;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.AutoLocateHorizontalView;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomLinearLayout;
import com.baidu.hi.widget.MViewPager;
import com.baidu.hi.widget.OperationScrollLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.chat.overlay.BatchRegionListener;
import app.chat.messages.DraftPresenter;
import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;
import app.feature.MiscToggles;
import app.feature.SettingsToggles;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Chat extends BaseActivity implements chatpage.ChatContract, View.OnClickListener, AudioMsgPresenter.AudioMsgView,
        GroupCardManager.CardLoadListener, MoveDetector.MoveListener, ProximitySensorManager.NearbyListener,
        MsgReceiveView, ViewPager.OnPageChangeListener, BatchRegionListener, VerificationListener,
        VoiceCallbacks.BluetoothPlugListener, VoiceCallbacks.HeadsetPlugListener, ChatView,
        CustomLinearLayout.ScrollListener, HeadsAdapter.ChatHeadItemListener, VoiceInputListener, LoadCallback,
        DraftPresenter.DraftView {

    /**
     * Holds the activity only weakly, so a message still queued after the activity is destroyed
     * does not keep it in memory. Messages that arrive after it is collected are dropped without
     * effect.
     */
    public static class ChatHandler extends Handler {
        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat activity) {
            this.chatRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Chat activity = chatRef.get();
            if (activity == null) {
                return;
            }
            activity.handleChatMessage(msg);
        }
    }

    /**
     * Uses the same weak-reference rule as ChatHandler. Link-card messages are ignored once the
     * activity is gone.
     */
    public static class LinkCardHandler extends Handler {
        public final WeakReference<Chat> chatRef;

        public LinkCardHandler(Chat activity) {
            this.chatRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Chat activity = chatRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            activity.handleLinkCardMessage(msg);
        }
    }

    private CustomLinearLayout root;

    public LinearLayout headBitsLinear;//头像的选择游标

    /**
     * 选定头像的位置
     */
    public int currentFragment;

    public ImageView headSelector;

    /**
     * 所有的头像
     */
    public AutoLocateHorizontalView mAutolocatehorizontalview;

    public ChatTabsListBanner chatTabsListBanner;

    public MViewPager mViewPager;

    /**
     * 所有fragment的适配器
     */
    public FragmentStatePagerAdapter mAdapter;

    private HeadsAdapter headsAdapter;

    /**
     * 每条头像的整体宽度
     */
    public static final int BITS_WIDTH = Utils.dpToPx(5.0F) + 32;

    /**
     * 总共有几个头像
     */
    public int childCountTotal;

    /**
     * loadData adds entries here and passes its UI work to runOnUiThread, while the adapters read
     * the list on the UI thread. The list is therefore wrapped as synchronized. Both adapters
     * index straight into it, so it must only grow after they exist, or they must be notified.
     */
    public final List<chatpage.ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<>());

    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);

    public final MsgReceiver msgReceivePresenter = new MsgReceiver(this);

    private final SelectMsgPresenter selectMsgPresenter = new SelectMsgPresenter();

    public ImageView chatInfoMenu;

    // 载入新menu
    public View chatMenu, mChatMenuContainer;

    private View paShowMenuContainer;

    private Button paShowMenuButton;

    public TopMsgBanner topMsgBanner;

    public ImageView emotionNotificationImg;

    private ImageView chatCreateConf;

    private ImageView expandView;

    public TextView sendMsgTip;

    private long chatImid;

    private int chatType;

    private boolean isCloudMsgSearch;

    private boolean isFromChatSearch;//聊天搜索引进聊天窗口

    private boolean isMsgChooser;

    private MsgLocationInfo msgLocationInfo;
    private String msgBody;
    private int unReadCount;

    private ImageView ivGroupAppUnread;
    private TextView cancelTv;

    /**
     * Starts at -1 until an unread count is set. It is passed to the first chat page as it stands.
     */
    public int groupAppUnreadCount = -1;

    public LinearLayout workstatusLL;
    private ImageView mChatAudioModeTitleIcon;

    private Friend friend;

    public final MsgSenderPresenterImpl mMsgSenderPresenter = new MsgSenderPresenterImpl(this);

    private IBinder token;

    private String accountSearchKey;

    private String from;

    private VerificationListener listener;

    public ImageView chatHeadLeft, chatHeadRight;

    public KPSwitchPanelLinearLayout mRootPanel;
    public KPSwitchRootRelativeLayout kpSwitchRootRL;
    public OperationScrollLayout operationScrollLayout;

    //所有与发送消息相关的操作视图
    public RelativeLayout editAndexpressionLayoutInner;
    private RelativeLayout chatOperationLayout;
    private RelativeLayout mChatExpressionLayout;
    public ExpressPanelViewPager expressionPages;
    private RadioGroup expressionRadioGroup;
    private RadioButton customStickerBtn;
    private RadioButton expressionBearBtn;
    private RadioButton expressionEmojBtn;
    private RadioButton expressionOfficeBearBtn;
    private SimpleDraweeView chatTitleOnLineStause;
    private TextView mChatTitleNickName, unreadCountTxt;
    private RelativeLayout nicknameLayout;

    public CheckBox mExpressionKeyboard, operationKeyboard, mAudioKeyboard;
    public ChatEditText mChatEditContent;

    public ImageButton mRichTextEditor;
    private Button expressionMarket;
    public Button chatSendButton;

    @Override
    public void initView(Context context) {
        setContentView(R.layout.chat_layout_main);
        final AutoLocateHorizontalView view = findViewById(R.id.head_linear);
        mAutolocatehorizontalview = view;
        headBitsLinear = findViewById(R.id.head_bit_linear);
        // Both head containers start empty, and loadFinish fills them.
        headBitsLinear.removeAllViews();
        view.removeAllViews();

        nicknameLayout = findViewById(R.id.nickname_layout);
        root = findViewById(R.id.root);

        chatHeadLeft = findViewById(R.id.chat_head_left);
        chatHeadRight = findViewById(R.id.chat_head_right);

        // This is the number of 50dp head slots that fit across the screen after a 4.5dp margin,
        // using integer division. At density 2 on a 720px screen: (720 - 9) / 100 = 7. The parent
        // is then 7 * BITS_WIDTH wide, which is 7 * (10 + 32) = 294px at that density.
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

        // Each expression tab and the store button is shown only when its toggle is on.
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

        // Seeds the send/audio button with the current text length. It uses 0 when the text is
        // null or empty.
        if (mChatEditContent.getText() != null && mChatEditContent.getText().length() > 0) {
            initSendOrAudioButton(mChatEditContent.getText().length());
        } else {
            initSendOrAudioButton(0);
        }

        cancelTv = findViewById(R.id.cancel_batch);

        audioViewDelegate.initAudioView();
        expandView = findViewById(R.id.chat_expand);

        // On large-screen layouts the nickname width is capped at 140dp.
        if (Utils.isLargeScreenLayout(this)) {
            mChatTitleNickName.setMaxWidth(Utils.dpToPx(140));
        }

        selectMsgPresenter.attach(this);
    }

    @Override
    public void insertItemIntoEnd(ChatInformation information) {
        chatpage.ChatAdapter currentChatBack = getCurrentChatBack();
        if (currentChatBack != null) {
            currentChatBack.insertItemIntoEnd(information);
        }
    }

    // 含 37/38 类型消息或名片类分享时返回 false
    public boolean isContainPublicAccount(List<ChatInformation> list) {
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

    @Override
    public void loadData(int msgTag) {
        switch (msgTag) {
            case 200:
                final chatpage.ChatFragmentBase frameFragment = new chatpage.ChatFragmentBase(chatType, chatImid, unReadCount,
                        groupAppUnreadCount, msgLocationInfo, isCloudMsgSearch, isFromChatSearch, msgBody, isMsgChooser);
                mFragmentList.add(frameFragment);

                // This reads the chatType field directly, while case 205 calls getChatType().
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
                        runOnUiThread(() -> Chat.this.updateWhenGroupChanged(hiGroup));
                        // currentFragment may point past the list before pages are added, so the
                        // count is only refreshed for a valid index.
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
                            runOnUiThread(() -> Chat.this.updateWhenPAChanged(pAccount));
                        }
                    } else {
                        Friend friend = getFriend(false);
                        if (friend != null) {
                            runOnUiThread(() -> Chat.this.updateWhenFriendChanged(friend));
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
                // Keeps the window token of the input field from the moment it gains focus.
                token = mChatEditContent.getWindowToken();
                mChatEditContent.requestFocus();

                listener = this;
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                mAutolocatehorizontalview.setLayoutManager(mLayoutManager);
                headsAdapter = new HeadsAdapter(this, mFragmentList);
                mAutolocatehorizontalview.setAdapter(headsAdapter);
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
                // If setAdapter throws, the method returns here. Titles, head images and both
                // message presenters are then never set up for this chat.
                try {
                    mViewPager.setAdapter(mAdapter);
                } catch (IllegalStateException e) {
                    LogUtil.e("Chat", "", e);
                    return;
                }
                configNaviBar(isFromChatSearch);
                // Cleared before setHeadImg so the head markers are not added a second time.
                headBitsLinear.removeAllViews();
                setHeadImg(false);
                initOrUpdateTitle();
                showHeadPopGuide(chatInfoMenu);
                headsAdapter.setHeadListener(this);

                // Each presenter is bound to this chat before it is started or initialised.
                mMsgSenderPresenter.bindChat(getChatImid(), getChatType());
                mMsgSenderPresenter.start();
                msgReceivePresenter.bindChat(getChatImid(), getChatType());
                msgReceivePresenter.init();
                // The silent log is sent only for this one public account, and only when it was
                // opened from global search.
                if (getChatType() == 7 && from != null && from.equalsIgnoreCase("global_search") && getChatImid() == 3950000059L) {
                    ChatLogic.getInstance().sendSilentLog("proxy", "", "", "", getChatImid());
                }

                // The search key is sent only when it is non-empty, and only for a public account
                // opened from global search.
                if (getChatType() == 7 && from != null && from.equalsIgnoreCase("global_search")
                        && accountSearchKey != null && accountSearchKey.length() != 0) {
                    ChatLogic.getInstance().sendSearchKey(getChatImid(), getChatType(), accountSearchKey);
                }
                break;
            case 204:
                setTitleCall();
                if (friend != null) {
                    // recommendLevel 1 turns audio input on and any other level turns it off. With
                    // no friend loaded, the current state is left as it is.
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

}
