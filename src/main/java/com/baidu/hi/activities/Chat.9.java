package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import account.AccountManager;
import app.async.AsyncDataLoader;
import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;
import chat.ChatAdapter;
import chat.ChatContract;
import chat.ChatPage;
import app.config10.StoragePaths;
import app.chat.messages.DraftPresenter;
import app.feature.MiscToggles;
import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.chat.overlay.BatchRegionListener;
import app.chat.overlay.ChatPublicAccountMenuDelegate;
import app.store.ExpressionLogic;
import ae.VerificationListener;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.PublicEnums;
import com.baidu.hi.expression.ExpressPackage;
import com.baidu.hi.expression.panel.ExpressPanelGridView;
import com.baidu.hi.expression.panel.ExpressPanelPagerAdapter;
import com.baidu.hi.expression.panel.ExpressPanelViewPager;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.labelmsgs.view.TopMsgBanner;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.presenter.ExpressionPresenter;
import com.baidu.hi.presenter.OperationPresenter;
import com.baidu.hi.presenter.SelectMsgPresenter;
import com.baidu.hi.receipt.MsgLocationInfo;
import com.baidu.hi.utils.ExpressionHelper;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PadFoldUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.AutoLocateHorizontalView;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomLinearLayout;
import com.baidu.hi.widget.MViewPager;
import com.baidu.hi.widget.OperationScrollLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import id.KeyboardUtil;

public class Chat extends BaseActivity implements ChatContract,
        View.OnClickListener, AudioMsgPresenter.AudioMsgView, GroupCardManager.CardLoadListener,
        MoveDetector.MoveListener, ProximitySensorManager.NearbyListener,
        MsgReceiveView, ViewPager.OnPageChangeListener, BatchRegionListener, VerificationListener,
        VoiceCallbacks.HeadsetPlugListener, VoiceCallbacks.BluetoothPlugListener,
        ChatView, CustomLinearLayout.ScrollListener, HeadsAdapter.ChatHeadItemListener,
        VoiceInputListener, LoadCallback, DraftPresenter.DraftView {
    private String accountSearchKey;
    private TextView cancelTv;
    private ImageView chatCreateConf;
    private long chatImid;
    public ImageView chatInfoMenu;
    public Button chatSendButton;
    public ChatTabsListBanner chatTabsListBanner;
    private int chatType;
    private RadioButton customStickerBtn;
    private ImageView expandView;
    private RadioButton expressionBearBtn;
    private RadioButton expressionEmojBtn;
    private Button expressionMarket;
    private RadioButton expressionOfficeBearBtn;
    public ExpressPanelViewPager expressionPages;
    private RadioGroup expressionRadioGroup;
    private String from;
    public ImageView headSelector;
    private boolean isCloudMsgSearch;
    private boolean isFromChatSearch;
    private boolean isGroupCardsInitialized;
    private boolean isMsgChooser;
    private ImageView ivGroupAppUnread;
    private MoveDetector mAccelerometerSensor;
    public FragmentStatePagerAdapter mAdapter;
    public CheckBox mAudioKeyboard;
    public AutoLocateHorizontalView mAutolocatehorizontalview;
    public ChatEditText mChatEditContent;
    public View mChatMenuContainer;
    public ExpressPanelPagerAdapter mExpressionAdapter;
    public ExpressionPresenter mExpressionPresenter;
    private OperationPresenter mOperationPresenter;
    public ImageButton mRichTextEditor;
    private int mSelectPosition;
    public MViewPager mViewPager;
    private String msgBody;
    private MsgLocationInfo msgLocationInfo;
    private RelativeLayout nicknameLayout;
    public CheckBox operationKeyboard;
    public OperationScrollLayout operationScrollLayout;
    private Button paShowMenuButton;
    private View paShowMenuContainer;
    private CustomLinearLayout root;
    public TextView sendMsgTip;
    public TopMsgBanner topMsgBanner;
    private int unReadCount;
    public final List<ChatPage> mFragmentList = Collections.synchronizedList(new ArrayList<>());
    private final ChatPublicAccountMenuDelegate chatPublicAccountMenuDelegate = new ChatPublicAccountMenuDelegate();
    private final SelectMsgPresenter selectMsgPresenter = new SelectMsgPresenter();
    public final DraftPresenter mDraftPresenter = new DraftPresenter(this);
    public int groupAppUnreadCount = -1;
    private boolean clearChatInfo = true;
    public final MsgSenderPresenterImpl mMsgSenderPresenter = new MsgSenderPresenterImpl(this);
    private final View.OnKeyListener keyListener;
    private final Handler handler;
    private final ChatTextWatcher mTextWatcher;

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
                GroupLogic.getInstance().fetchGroupBatch("Chat::initChatOperation", getChatImid());
                if (group != null) {
                    boolean isManager = group.rank == 1;
                    mAudioKeyboard.setChecked(isManager);

                    final List<Group> groups = new ArrayList<>();
                    groups.add(group);
                    GroupLogic.getInstance().fetchCorpInfoIfEnabled(groups);
                    if (group.memberCount <= 300) {
                        GroupMemberLogic.getInstance().requestGroupMembersFrom("Chat", group.id,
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
                Drawable drawable = ExpressionHelper.loadDrawable(this, path);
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
        ChatLogic.getInstance().updateCurrentChat(getChatImid(), getChatType());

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
        ChatLogic.getInstance().resetChatState();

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
        if (chatImid == AccountManager.getInstance().getUserIdValue()) {
            chatImid = 3940000000L;
        }
        chatType = IntentUtil.readIntExtra(this, "chat_intent_type", 1);
        ChatLogic.getInstance().updateCurrentChat(chatImid, chatType);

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

}
