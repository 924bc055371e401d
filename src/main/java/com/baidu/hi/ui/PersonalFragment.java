/*
 * Drives the personal-center tab: it shows the signed-in user's avatar, name, signature, online or
 * work status, company name and medals, plus cached menu lists and setting-button icons.
 * onRegisterListeners registers the presenter, the UIEvent handler and the Otto bus, and onDestroy
 * unregisters all three. Numeric UIEvent messages reach dispatchMessage through a weakly held
 * Handler and fan out to the refresh methods. Menu data comes from ResourceCacheManager, is
 * filtered per item on the UI thread and handed to two PersonalListAdapter instances; their clicks
 * go either to built-in screens or to openAppItem on a background thread. Company info is loaded
 * through AsyncDataLoader under REQUEST_CORP_INFO: loadData stores corpEntity, and loadFinish
 * renders it and the medals.
 */
package com.baidu.hi.ui;

import ae.ProfileChangeListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.AvatarPreview;
import com.baidu.hi.activities.LargeModelActivity;
import com.baidu.hi.activities.MedalsData;
import com.baidu.hi.activities.QrCodeGen;
import com.baidu.hi.activities.SelfData;
import com.baidu.hi.activities.Setting;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.json.MedalsEntity;
import com.baidu.hi.eapp.event.GetEappFinishEvent;
import com.baidu.hi.eapp.event.UpdateUnreadCountEvent;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.WorkState;
import com.baidu.hi.expression.market.ExpressionMarket;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.frame.personal.MaxRecyclerView;
import com.baidu.hi.frame.personal.adapter.PersonalListAdapter;
import com.baidu.hi.frame.personal.entity.PersonalData;
import com.baidu.hi.frame.personal.entity.PersonalListData;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GpsInfoflowReporter;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.PersonalActiveCenterLogic;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.luckymoney.LuckyMoneyActivity;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.remotebiz.CoreServiceBindStateEvent;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.search.flutterchannel.FlutterSearchChannel2;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.wallet.WalletManager;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.webapp.debug.HiAppDebugActivity_;
import com.baidu.hi.widget.textlink.LinkRegLogic;
import com.baidu.hi.widget.textlink.LinkRegTextView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;
import app.async.AsyncDataLoader;
import app.bizdata.BizStrategyDataLogic;
import app.entity.CorpEntity;
import app.entity.EappDetail;
import app.feature.SettingsToggles;
import app.norsanex.ClientInfo;
import app.norsanex.NorsaNexParser;
import app.main.PersonalCenterPresenter;
import app.dns.ServerUrls;
import com.baidu.hi.hitvlink.MeetingMessenger;
import meeting2.FlutterAbTestLogic;
import resourcecache.ResourceCacheManager;
import ui.span.StrictLinkTouchListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人主页
 */
public class PersonalFragment extends MainTabFragment<MainTabFragment.MainTabListener> implements ProfileChangeListener, LoadCallback, PersonalCenterPresenter.PersonalCenterView {
    /**
     * Log tag for this class, also returned by getRealName.
     */
    public static final String TAG = "PersonalFragment";
    public View rootView;
    public ViewGroup fragmentContainer;
    // 存放头像的ImageView
    public SimpleDraweeView headImage;
    public SimpleDraweeView headHonorImage;
    /**
     * Square decode size built in initView from R.dimen.hw_7 and shared by the avatar and
     * honor-frame loads, so both images are decoded at the same size.
     */
    public ResizeOptions avatarSize;
    // 存放在线状态的TextView
    public TextView statusText;
    // 表情图标
    public ImageView stickerBadgeImage;
    // 设置图标
    public ImageView settingBadgeImage;
    // 收藏图标
    public ImageView notesBadgeImage;
    public static final String INTENT_EXTRA_KEY_CLOSE_DRAWER = "close_drawer";
    // 姓名数据保存的TextView
    public TextView nameText;
    public LinkRegTextView signatureView;

    // 在线状态菜单
    public PopupWindow statusPopup;
    // 公司相关信息
    public View corpInfoLayout;
    /**
     * Set by loadData under REQUEST_CORP_INFO and read by loadFinish; while it is null, loadFinish
     * shows neither the company name nor medals.
     */
    public CorpEntity corpEntity;
    public TextView corpShortNameText;
    // 状态徽章
    public LinearLayout medalsLayout;
    public ImageView medalsUrlImage;
    public LinearLayout moreBgMask;

    /**
     * Display states accepted by setStatusView; any other value matches no case and leaves the
     * status text unchanged.
     */
    public final static int STATUS_ONLINE = 100; // 在线
    public final static int STATUS_HIDE = 101; // 隐身
    public final static int STATUS_OFFLINE = 102; // 离线

    // 操作项布局
    public RelativeLayout notesLayout; // 收藏布局
    public RelativeLayout walletLayout; // 钱包布局
    public RelativeLayout luckyMoneyLayout; // 红包布局
    public RelativeLayout stickerLayout; // 表情布局
    public Button settingButton; // 设置按钮
    public Button helpButton; // 帮助与客服按钮
    public Button qrCodeButton; // 二维码按钮
    public LinearLayout extensionLayout; // 插件布局
    public MaxRecyclerView extensionList; // 插件列表
    public PersonalListAdapter extensionAdapter; // 插件适配
    public LinearLayout generalLayout; // 普通布局
    public MaxRecyclerView generalList; // 普通列表
    public PersonalListAdapter generalAdapter; // 普通适配
    public LinearLayout generalDefLayout; // 默认普通布局

    /**
     * Request id passed to AsyncDataLoader and matched in loadData and loadFinish to select the
     * company-info branch.
     */
    public static final int REQUEST_CORP_INFO = 200;
    public static final int QRCODE_TYPE_ENTERPRISE = 775 - 131;

    // 工作状态相关view ui
    public LinearLayout workStatusLayout; // 工作状态布局容器
    public ImageView workStatusIcon; // 工作状态图标
    public TextView workStatusText; // 工作状态名
    public TextView workTimespanText; // 工作状态起止时间文本
    public ImageView workStatusArrow; // 工作状态箭头指示

    /**
     * Menu item names that openAppItem compares against to pick which click statistic to report
     * after an item opens.
     */
    public static final String ACTIVITY_TAG = "活动专区";
    public static final String PRODUCTIVITY_TAG = "效率报告";
    public static final String JOB_CARD_TAG = "电子工卡";

    /**
     * Active-center entries whose views live inside moreBgMask; findActiveEntity searches them,
     * setAnimationVisible animates all of them, and refreshCorpCard removes their views and clears
     * the list when corp features are off.
     */
    public final List<ActiveEntity> activeEntities = new ArrayList<>();
    /**
     * Presenter that calls back into this fragment through the PersonalCenterView methods;
     * registered in onRegisterListeners and unregistered in onDestroy.
     */
    public final PersonalCenterPresenter activeCenterHelper = new PersonalCenterPresenter();

    /**
     * Applies a parsed Lottie composition and starts it; a null composition, as a failed parse
     * would deliver, leaves the view untouched.
     */
    public static void playLottieAnimation(LottieAnimationView tabAnimation, LottieComposition composition) {
        if (null != composition) {
            tabAnimation.setComposition(composition);
            tabAnimation.playAnimation();
            LogUtil.d(TAG,"playAnimation!!!!!");
        }
    }

    /**
     * One active-center menu view, identified by appAgentId together with extId; entries whose
     * type is 2 are shown or hidden by the enabled flag in updateActiveCenterNotify.
     */
    public static class ActiveEntity {
        public View view;
        public String extId;
        public long appAgentId;
        public int type;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.onTabCreate();
    }

    /**
     * 页面初始化
     */
    @Override
    public void initView(View view) {

        // Looks up every view once; bindClickListeners and the refresh methods dereference these
        // fields, so they must run after this.
        rootView = view;
        fragmentContainer = view.findViewById(R.id.fragment_person);

        headImage = rootView.findViewById(R.id.head_img);
        headHonorImage = rootView.findViewById(R.id.head_img_honor);
        // Both sides use the same dimension, so avatars are resized to a square before display.
        avatarSize = new ResizeOptions(getResources().getDimensionPixelSize(R.dimen.hw_7), getResources().getDimensionPixelSize(R.dimen.hw_7));
        statusText = (TextView) rootView.findViewById(R.id.change_user_status);
        nameText = (TextView) rootView.findViewById(R.id.name_txt);
        medalsLayout = rootView.findViewById(R.id.user_status_medals);
        medalsUrlImage = rootView.findViewById(R.id.user_status_medals_url);

        signatureView = (LinkRegTextView) rootView.findViewById(R.id.signature);
        // Configures the link-recognising text view; recognition results arrive later through
        // onKuLinkRegResultOttoEvent and onCoreServiceBindStateOttoEvent.
        signatureView.setType(1);
        signatureView.setHighlightLinkBeforeReg(true);


        // The movement method is cleared; touch handling comes from the StrictLinkTouchListener
        // attached in bindClickListeners, and plain clicks still go to onSignatureClicked.
        signatureView.setMovementMethod(null);

        qrCodeButton = (Button) rootView.findViewById(R.id.personal_qrcode);

        corpInfoLayout = rootView.findViewById(R.id.corp_info_layout);
        corpShortNameText = rootView.findViewById(R.id.new_corp_short_name);

        moreBgMask = rootView.findViewById(R.id.more_bg_mask);

        settingButton = (Button) rootView.findViewById(R.id.personal_setting);
        helpButton = (Button) rootView.findViewById(R.id.personal_help);
        // The help button is shown only when the feedback toggle is on; otherwise it takes no
        // space in the layout.
        helpButton.setVisibility(SettingsToggles.isFeedbackEnabled() ? View.VISIBLE : View.GONE);

        notesLayout = rootView.findViewById(R.id.setting_notes);

        stickerLayout = rootView.findViewById(R.id.sticker);
        stickerLayout.setVisibility(SettingsToggles.isFaceStoreEnabled() ? View.VISIBLE : View.GONE);

        walletLayout = rootView.findViewById(R.id.userinfo_wallet);
        luckyMoneyLayout = rootView.findViewById(R.id.my_lucky_money);
        User user = AccountManager2.getInstance().getNowUser();
        // Wallet and red-packet entries are hidden for user type 4 or when their toggle is off;
        // isGeneralItemVisible applies the same user-type rule to wallet links in the downloaded
        // list.
        if ((user != null && user.getUserType() == 4) || !SettingsToggles.isWalletLuckyMoneyEnabled()) {
            walletLayout.setVisibility(View.GONE);
            luckyMoneyLayout.setVisibility(View.GONE);
        }

        stickerBadgeImage = rootView.findViewById(R.id.notification_sticker_img);
        settingBadgeImage = rootView.findViewById(R.id.notification_setting_img);
        notesBadgeImage = rootView.findViewById(R.id.notification_notes_img);

        extensionLayout = rootView.findViewById(R.id.more_extension);
        extensionList = rootView.findViewById(R.id.more_extension_list);

        generalDefLayout = rootView.findViewById(R.id.more_general_def);
        generalLayout = rootView.findViewById(R.id.more_general);
        generalList = rootView.findViewById(R.id.more_general_list);

        // Work-status views exist only in the layout getLayout picks when this feature is on, so
        // these fields stay null otherwise; the callers check workStatusLayout before using them.
        if (WorkStateLogic.getInstance().isWorkStatusEnabled()) {
            workStatusLayout = rootView.findViewById(R.id.work_status_linearlayout);
            workStatusIcon = rootView.findViewById(R.id.work_status_icon);
            workStatusText = rootView.findViewById(R.id.work_status);
            workTimespanText = rootView.findViewById(R.id.work_timespan);
            workStatusArrow = rootView.findViewById(R.id.work_status_arrow);
        }

        // Runs once at view creation so the company block and any active-center entries match the
        // current user before the first refresh.
        refreshCorpCard();
    }

    /**
     * Called from refreshUserAndCorp on every refresh; setOnClickListener replaces any earlier
     * listener, so repeated calls don't stack handlers.
     */
    @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
    public final void bindClickListeners() {
        headImage.setOnClickListener(this::onAvatarClicked);
        statusText.setOnClickListener(this::onStatusClicked);
        nameText.setOnClickListener(this::onProfileClicked);
        signatureView.setOnTouchListener(new StrictLinkTouchListener());
        signatureView.setOnClickListener(this::onSignatureClicked);
        notesLayout.setOnClickListener(this::onNotesClicked);
        walletLayout.setOnClickListener(this::onWalletClicked);
        luckyMoneyLayout.setOnClickListener(this::onLuckyMoneyClicked);
        stickerLayout.setOnClickListener(this::onStickerClicked);
        settingButton.setOnClickListener(this::onSettingClicked);
        qrCodeButton.setOnClickListener(this::onQrCodeClicked);
        helpButton.setOnClickListener(this::onHelpClicked);
        // Null when the work-status feature is off, because initView then skips these lookups.
        if (workStatusLayout != null) {
            workStatusLayout.setOnClickListener(this::onWorkStatusClicked);
        }
    }

    /**
     * Reports the click, opens AvatarPreview with type 1 and fades it in; the fade is skipped if
     * the fragment has already lost its activity.
     */
    private void onAvatarClicked(@SuppressWarnings("unused") View view) {
        BusinessReport.reportPersonalCenter(1);
        SoBigDataReport.reportName("10008.3.1", 1);
        Intent intent = new Intent(getActivity(), AvatarPreview.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    /**
     * The popup is offered only in the older online/hidden mode; with work status on, the status
     * text is display-only and the click is just reported.
     */
    private void onStatusClicked(@SuppressWarnings("unused") View view) {
        BusinessReport.reportPersonalCenter(5);
        SoBigDataReport.reportName("10008.3.1", 5);

        if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
            showStatusPopup();
            statusPopup.showAtLocation(fragmentContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Opens the own-profile screen with the application context and launches it through the base
     * class's startActivityUseActivityMethod.
     */
    private void onProfileClicked(@SuppressWarnings("unused") View view) {
        BusinessReport.reportPersonalCenter(2);
        SoBigDataReport.reportName("10008.3.1", 2);
        Intent selfDataIntent = new Intent(HiApplication.context, SelfData.class);
        selfDataIntent.putExtra("info_type", 0);
        selfDataIntent.putExtra("info_from", 1);
        startActivityUseActivityMethod(selfDataIntent);
    }

    /**
     * Reports the click and opens the personal data editor with no extra arguments.
     */
    private void onSignatureClicked(@SuppressWarnings("unused") View view) {
        BusinessReport.reportPersonalCenter(6);
        SoBigDataReport.reportName("10008.3.1", 6);
        IntentUtil.startPersonalDataEdit(getActivity(), null);
    }

    /**
     * When the user's isBeepAvailable is true, shows the company block and starts an async corp
     * load; otherwise hides it and removes every active-center view from moreBgMask, so
     * findActiveEntity cannot return stale entries.
     */
    public final void refreshCorpCard() {
        User user = AccountManager2.getInstance().getNowUser();

        if ((user != null) && (user.isBeepAvailable())) {
            corpInfoLayout.setVisibility(View.VISIBLE);
            AsyncDataLoader.getInstance().loadWithoutArgs(getActivity(), REQUEST_CORP_INFO, this);
        } else {
            corpInfoLayout.setVisibility(View.GONE);

            if (!activeEntities.isEmpty()) {
                for (ActiveEntity activeEntity : activeEntities) {
                    moreBgMask.removeView(activeEntity.view);
                }
                activeEntities.clear();
            }
        }
    }

    /**
     * Renders the employee medal row next to the company name; it returns early when the medal
     * layout is absent, the company name is empty or the fragment is not attached.
     */
    @UiThread
    public final void showMedals(User user, String corpName) {
        if (medalsLayout == null) {
            return;
        }

        if (TextUtils.isEmpty(corpName)) { return; }

        if (!isAdded() || isDetached()) {
            return;
        }

        // Hidden before parsing, so any early return below leaves no medals or link icon from an
        // earlier call on screen.
        medalsLayout.setVisibility(View.GONE);
        medalsUrlImage.setVisibility(View.INVISIBLE);
        String userStatus = user.getEmployeeMedals();
        if (null == userStatus || userStatus.isEmpty()) {
            return;
        }

        String medalsList = null;
        String openUrl = null;
        // Two stored formats are accepted: an object carrying openUrl and a medalsEntityList
        // array, or a bare array; any other text shows nothing.
        if (userStatus.startsWith("{")) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(userStatus);
            openUrl = jsonObject.getString("openUrl");
            com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("medalsEntityList");
            if (jsonArray != null) {
                medalsList = jsonArray.toJSONString();
            }
        } else if (userStatus.startsWith("[")) {
            medalsList = userStatus;
        }
        // The link icon depends only on openUrl, so it can show even when the medal list is
        // missing or empty.
        if (!TextUtils.isEmpty(openUrl)) {
            medalsUrlImage.setVisibility(View.VISIBLE);
            String url = openUrl;
            medalsUrlImage.setOnClickListener(view -> onMedalLinkClicked(url, view));
        }
        if (TextUtils.isEmpty(medalsList)) {
            return;
        }

        // Parsed into entities so each icon URL and the full list for the detail screen are
        // available.
        List<MedalsEntity> list = JSON.parseArray(medalsList, MedalsEntity.class);
        if (null == list || list.isEmpty()) {
            return;
        }
        medalsLayout.removeAllViews();
        medalsLayout.setVisibility(View.VISIBLE);
        // Space left for medals is the container width minus 159dp minus the company name's text
        // width; e.g. 1080px minus 477px minus a 200px name leaves 403px.
        float layoutW = fragmentContainer.getMeasuredWidth() - Utils.dp2px(159F);
        float nickTxtW = corpShortNameText.getPaint().measureText(corpName);
        int medalW = getResources().getDimensionPixelOffset(R.dimen.px_24);
        int margin = getResources().getDimensionPixelSize(R.dimen.px_9);
        // Each medal needs its width plus its left margin; with 24px and 9px that is 33px, so
        // 403/33 = 12 fit, capped at the list size. If the container isn't measured yet, the width
        // is negative and no medal is added.
        int medalsToDisplay = Math.min((int) ((layoutW - nickTxtW) / (medalW + margin)),
                list.size());
        LogUtil.w(TAG, "initUserMedalsView: medalsToDisplay->" + medalsToDisplay);
        // One LayoutParams instance is shared by all medal views; each medal is a square with a
        // left margin only.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(medalW, medalW);
        params.setMargins(margin, 0, 0, 0);
        for (int i = 0; i < medalsToDisplay; i++) {
            SimpleDraweeView medalView = new SimpleDraweeView(getContext());
            medalView.setLayoutParams(params);
            medalsLayout.addView(medalView);
            // Copied into a per-iteration local so each click lambda opens the detail screen at
            // its own medal.
            int index = i;
            medalView.setOnClickListener(view -> onMedalClicked(list, index, view));
            FrescoImageLoader.getInstance().loadImage(list.get(i).getIcon_small(), medalView);
        }
    }

    /**
     * Opens the medal link in HiAppActivity as a root page without a menu; nothing starts if the
     * fragment has no activity.
     */
    private void onMedalLinkClicked(@NonNull final String url, @SuppressWarnings("unused") final View view) {
        SoBigDataReport.reportName("10008.3.1", 22);

        Intent intent = new Intent(getActivity(), HiAppActivity.class);
        intent.putExtra("is_root", true);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("show_menu", false);
        intent.putExtra("type", 0);
        Activity activity = getActivity();
        if (activity == null) {
            LogUtil.w(TAG, "activity is null");
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Passes the whole medal list as JSON plus the tapped index, so the detail screen can page
     * through all medals starting at the one tapped.
     */
    private void onMedalClicked(@NonNull final List<MedalsEntity> list, final int position, @SuppressWarnings("unused") final View view) {
        BusinessReport.reportPersonalCenter(4);
        SoBigDataReport.reportName("10008.3.1", 4);
        String medalsList = JSON.toJSONString(list);
        Intent imageBrowserIntent = new Intent(getActivity(), MedalsData.class);
        imageBrowserIntent.putExtra("medals", medalsList);
        imageBrowserIntent.putExtra("medals_current_item", position);

        Bundle bundle = new Bundle();
        // A screenshot of the current activity goes along in the extras under "bitmap" for the
        // detail screen.
        byte[] bitmapByte = ImageUtil.captureScreenBytes(getActivity());
        bundle.putByteArray("bitmap", bitmapByte);
        imageBrowserIntent.putExtras(bundle);
        startActivityUseActivityMethod(imageBrowserIntent);
    }

    /**
     * Status 4 is shown as hidden and every other value, or a missing user, as online.
     */
    public final void updateOnlineStatus() {
        if (statusText == null) {
            return;
        }

        User user = AccountManager2.getInstance().getNowUser();
        if (user != null && user.userStatus == 4) {
            // hide
            setStatusView(STATUS_HIDE);
        } else {
            setStatusView(STATUS_ONLINE);
        }
    }

    /**
     * Skips until the view is ready, then rebinds the click listeners and reloads the user
     * widgets.
     */
    public final void refreshUserAndCorp() {
        if (!isViewPrepared()) {
            return;
        }
        bindClickListeners();
        refreshUserInfo();
    }

    /**
     * 刷新用户的信息控件
     */
    public final void refreshUserInfo() {
        // Returns early when the fragment is not attached or there is no current user, so the
        // widgets keep their previous values.
        if (!isAdded() || isDetached()) {
            return;
        }

        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return;
        }

        if (nameText != null) {
            nameText.setText(user.getNickOrDisplay());
        }
        if (signatureView != null) {
            // 设置签名
            String sign = user.personalComment;
            // A non-empty signature is run through link recognition in the normal text colour; an
            // empty one shows a default string in the secondary colour.
            if (!TextUtils.isEmpty(sign)) {
                // show signitrue normal color
                signatureView.setTextAndReg(sign);
                signatureView.setTextColor(getResources().getColor(R.color.L_4, null));
            } else {
                // message context is empty, show default string
                signatureView.setText(R.string.default_signitrue);
                signatureView.setTextColor(getResources().getColor(R.color.L_5, null));
            }
        }

        // 设置头像
        FrescoImageLoader.getInstance().loadAvatar(user.head, user.imid, avatarSize, headImage);

        if (headHonorImage != null) {
            // The honor frame is shown only when FriendLogic returns a non-empty md5 for this
            // user; otherwise it is removed from the layout.
            String remark = FriendLogic.getInstance().getHonorMd5(user.imid);
            if (!TextUtils.isEmpty(remark)) {
                headHonorImage.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadHonorImage(remark, user.imid, avatarSize, headHonorImage);
            } else {
                headHonorImage.setVisibility(View.GONE);
            }
        }

        if (headImage != null && !WorkStateLogic.getInstance().isWorkStatusEnabled()) {
            // In old mode the avatar gets a white border (-1 is the ARGB value 0xFFFFFFFF) of
            // R.dimen.px_3 width; it is applied only when the hierarchy already has rounding
            // params.
            RoundingParams roundingParams = headImage.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                // 设置描边属性（描边宽度，描边颜色）
                roundingParams.setBorder(-1, getResources().getDimension(R.dimen.px_3));
                headImage.getHierarchy().setRoundingParams(roundingParams);
            }
        }

        // Only a logged-in user gets the hidden/online decision; otherwise the status shows
        // offline.
        if (user.isLogin == 1) {
            updateOnlineStatus();
        } else {
            setStatusView(STATUS_OFFLINE);
        }
    }

    /**
     * Shows the nickname or display name, or an empty string when no user is signed in.
     */
    public final void refreshEmployeeName() {
        if (nameText != null) {
            User user = AccountManager2.getInstance().getNowUser();
            nameText.setText(user == null ? "" : user.getNickOrDisplay());
        }
    }

    private void onNotesClicked(@SuppressWarnings("unused") final View v) {
        openNotes();
    }

    /**
     * Hides the favorites badge and stores 0 under "me_list_item_notes" so the badge stays
     * cleared, then opens the note viewer.
     */
    public final void openNotes() {
        BusinessReport.reportPersonalCenter(13);
        SoBigDataReport.reportName("10008.3.1", 13);

        // 隐藏收藏的角标
        notesBadgeImage.setVisibility(View.GONE);
        // 保存状态到SP
        PreferenceUtil.putInt("me_list_item_notes", 0);
        NotesNewLogic.getInstance().startNoteViewer(getActivity());
    }

    /**
     * Maps a STATUS_* value to text and a left icon; does nothing before initView has found
     * statusText.
     */
    public void setStatusView(int status) {
        if (statusText == null) {
            return;
        }

        // Work-status mode has only two displays, so hidden is shown as online; the older mode
        // shows all three states with their own icons.
        if (WorkStateLogic.getInstance().isWorkStatusEnabled()) {
            switch (status) {
                case STATUS_HIDE:
                case STATUS_ONLINE:
                    statusText.setText(R.string.online);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_work_status_online, 0, 0, 0);
                    break;
                case STATUS_OFFLINE:
                    statusText.setText(R.string.offline);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_work_status_offline, 0, 0, 0);
                    break;
            }
        } else {
            switch (status) {
                case STATUS_HIDE:
                    statusText.setText(R.string.hide);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_status_invisible, 0, 0, 0);
                    break;
                case STATUS_ONLINE:
                    statusText.setText(R.string.online);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_status_online, 0, 0, 0);
                    break;
                case STATUS_OFFLINE:
                    statusText.setText(R.string.offline);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_status_offline, 0, 0, 0);
                    break;
            }
        }
    }

    /**
     * 标记头像已更新
     */
    @Override
    public void onAvatarChanged() {
        // Reloads the avatar from the current user and re-applies the white border; unlike
        // refreshUserInfo this border step doesn't depend on the work-status flag.
        if (!isAdded() || isDetached()) {
            return;
        }

        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            FrescoImageLoader.getInstance().loadAvatar(user.head, user.imid, avatarSize, headImage);
        }
        if (headImage == null) {
            return;
        }
        RoundingParams roundingParams = headImage.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            // 设置描边属性（描边宽度，描边颜色）
            roundingParams.setBorder(-1, getResources().getDimension(R.dimen.px_3));
            headImage.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * 更新全程昵称
     */
    @Override
    public void onDisplayNameChanged() {
        // Same update as refreshEmployeeName, triggered by a profile-change callback or a UIEvent
        // message.
        if (nameText != null) {
            User user = AccountManager2.getInstance().getNowUser();
            nameText.setText(user == null ? "" : user.getNickOrDisplay());
        }
    }

    /**
     * 更新个性签名
     */
    @Override
    public void onSignatureChanged() {
    }

    /**
     * 插件配置更新通知
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void updatePersonalActiveCenterView(final long pluginId, final int pluginAppId) {

        // The entry animation is touched only if the changed plugin is the current active entity;
        // it is shown when pluginAppId is positive. Both menu lists are redrawn in any case.
        if (isViewPrepared()) {
            EappDetail detail = PersonalActiveCenterLogic.getInstance().getActiveEntity();
            if (detail != null && detail.getAgentId() == pluginId) {
                setAnimationVisible(pluginAppId > 0);
            }
        }

        if (extensionAdapter != null) {
            extensionAdapter.notifyDataSetChanged();
        }

        if (generalAdapter != null) {
            generalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the same visibility to the animation of every active-center entry; entries whose
     * view lacks the animation or background child are skipped.
     */
    public final void setAnimationVisible(boolean bvisiable) {
        LogUtil.d(TAG, "setAnimationVisible bvisiable:" + bvisiable);
        for (ActiveEntity activeEntity : activeEntities) {
            View v = activeEntity.view;
            LottieAnimationView tabAnimation = v.findViewById(R.id.animation_view);
            View layout = v.findViewById(R.id.backgroundlayout);
            if (tabAnimation == null || layout == null) {
                continue;
            }
            if (bvisiable) {
                tabAnimation.setVisibility(View.VISIBLE);
                tabAnimation.playAnimation();
            } else {
                tabAnimation.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void updateNotificationsView() {
        // The settings badge is only turned on here when the recent-guide check asks for it; it is
        // never turned off here.
        if (isViewPrepared()) {
            refreshNotification();
            if (BizStrategyDataLogic.getInstance().isGuideNeededForRecent()){
                settingBadgeImage.setVisibility(View.VISIBLE);
            }
        }

        if (extensionAdapter != null) {
            extensionAdapter.notifyDataSetChanged();
        }

        if (generalAdapter != null) {
            generalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateEmployeeView() {
        // Presenter callback; ignored until the view is ready.
        if (isViewPrepared()) {
            refreshEmployeeName();
        }
    }

    @Override
    public void updateCorpNameView() {
        // Re-runs the async company load so loadFinish refreshes the name and medals.
        if (isViewPrepared()) {
            AsyncDataLoader.getInstance().loadWithoutArgs(getActivity(), REQUEST_CORP_INFO, this);
        }
    }

    @Override
    public void updateCorpCardView() {
        // Presenter callback that re-evaluates whether the company block and active-center entries
        // should exist.
        if (isViewPrepared()) {
            refreshCorpCard();
        }
    }

    @Override
    public void loadFinish(int type) {
        // Relies on loadData having filled corpEntity for the same request id; if either the view
        // or the entity is missing, nothing changes.
        if (type == REQUEST_CORP_INFO) {
            if(corpShortNameText != null && corpEntity != null) {
                corpShortNameText.setText(corpEntity.getCorpName());
                showMedals(AccountManager2.getInstance().getNowUser(), corpEntity.getCorpName());
            }
        }
    }

    @Override
    public void loadData(int type) {
        // Only stores the current corp; all view work happens in loadFinish.
        if (type == REQUEST_CORP_INFO) {
            corpEntity = CorpLogic.getInstance().getCurrentCorp();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the three registrations made in onRegisterListeners, so messages, bus events and
        // presenter callbacks stop reaching the destroyed fragment.
        super.onDestroy();
        UIEvent.getInstance().unregister(messageHandler);
        HiApplication.getInstance().ottoEventUnregister(this);
        activeCenterHelper.unregister();
    }

    private void onStatusPopupOutsideClicked(@SuppressWarnings("unused") View v) {
        // Bound to the popup's root view, so a tap on the dimmed area outside the menu rows closes
        // it.
        if (statusPopup != null) {
            statusPopup.dismiss();
        }
    }

    private void onQuitStatusClicked(@SuppressWarnings("unused") View v) {
        // Closes the popup without changing the status.
        if (statusPopup != null) {
            statusPopup.dismiss();
        }
    }

    @Override
    public void onFirstUserVisible() {
        // First display: binds and refreshes user widgets, refreshes menu badges, loads cached
        // menu data off the UI thread without a network request, and re-checks the company block.
        super.onFirstUserVisible();
        refreshUserAndCorp();
        refreshMenuBadges();
        TaskExecutor.getInstance().execute(this::reloadOnFirstVisible);
        refreshCorpCard();
    }

    public void openExpressionMarket() {
        // the corresponding badges
        stickerBadgeImage.setVisibility(View.GONE);

        // Whether the sticker store should refresh is asked from the presenter and handed to the
        // store screen as "needUpdate".
        boolean needUpdate = activeCenterHelper.checkEmotionUnread();

        Intent expressionMarketIntent = new Intent(getActivity(), ExpressionMarket.class);
        expressionMarketIntent.putExtra("needUpdate", needUpdate);
        startActivityUseActivityMethod(expressionMarketIntent);
    }

    /**
     * The flag asks ResourceCacheManager to fetch over HTTP; first display and app-status messages
     * pass false, a finished eapp fetch passes true.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void loadPersonalData(boolean isHttpRequire) {
        ResourceCacheManager.getInstance().loadPersonalData(getActivity(), isHttpRequire, this::onPersonalDataLoaded);
    }

    private void onPersonalDataLoaded(PersonalData data) {
        // The loader may call back off the UI thread, so rendering is posted to the UI thread.
        HiApplication.getInstance().runOnUIThread(() -> showPersonalData(data));
    }

    private void reloadOnFirstVisible() {
        // Runs on TaskExecutor from onFirstUserVisible; uses cached data only.
        loadPersonalData(false);
    }

    private void reloadOnAppStatus() {
        // Runs on TaskExecutor when dispatchMessage gets code 2097254; uses cached data only.
        loadPersonalData(false);
    }

    /**
     * 数据加载完成后的处理方法
     */
    private void showPersonalData(PersonalData data) {
        // Each section is rendered only when present, so a section missing from the data keeps
        // whatever was shown before; a null data object changes nothing.
        if (data == null) {
            return;
        }
        try {
            // The lists and setting icons are applied for every user. Which items show is decided
            // per item by isExtensionItemVisible and isGeneralItemVisible.
            // extension
            if ((data.getExtension() != null)) {
                List<PersonalListData> extensionDataList = new ArrayList<>();
                for (PersonalListData dataInfo: data.getExtension()) {
                    if (isExtensionItemVisible(dataInfo)) {
                        extensionDataList.add(dataInfo);
                    }
                }

                // Adapters are created once and reused; later loads only replace their data.
                if (extensionAdapter == null) {
                    extensionAdapter = new PersonalListAdapter(getActivity(), itemClickListener);
                }
                extensionLayout.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                extensionList.setLayoutManager(layoutManager);
                extensionList.setNestedScrollingEnabled(false);
                extensionList.setAdapter(extensionAdapter);
                extensionAdapter.setData(extensionDataList);
                extensionAdapter.notifyDataSetChanged();
            }
            // general
            if (data.getGeneral() != null) {
                List<PersonalListData> generalDataList = new ArrayList<>();
                for (PersonalListData dataInfo: data.getGeneral()) {
                    if (isGeneralItemVisible(dataInfo)) {
                        generalDataList.add(dataInfo);
                    }
                }

                if (generalAdapter == null) {
                    generalAdapter = new PersonalListAdapter(getActivity(), itemClickListener);
                }
                generalLayout.setVisibility(View.VISIBLE);
                // Once general data arrives the built-in default layout is hidden in favor of the
                // list.
                generalDefLayout.setVisibility(View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                generalList.setLayoutManager(layoutManager);
                generalList.setNestedScrollingEnabled(false);
                generalList.setAdapter(generalAdapter);
                generalAdapter.setData(generalDataList);
                generalAdapter.notifyDataSetChanged();
            }
            // setting
            if (data.getSetting() != null) {
                // Setting entries don't form a list; each one with an icon name swaps the icon on
                // the matching fixed button.
                for (PersonalListData dataInfo: data.getSetting()) {
                    if (!TextUtils.isEmpty(dataInfo.getIcon())) {
                        setSettingIcon(dataInfo.getIcon(), dataInfo.getName());
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Only a NumberFormatException is caught here; the sections already rendered before it
            // stay on screen.
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * 按名称给设置区按钮换上缓存的图标
     */
    public final void setSettingIcon(String iconName, String name) {
        // Matches by the item's display name; names other than the three button labels are
        // ignored.
        switch (name) {
            case "设置":
                setButtonIcon(iconName, settingButton);
                break;
            case "二维码":
                setButtonIcon(iconName, qrCodeButton);
                break;
            case "帮助与客服":
                setButtonIcon(iconName, helpButton);
                break;
            default:
                break;
        }
    }

    public final void setButtonIcon(String iconName, Button button) {
        try {
            // Icons are read from the resource cache: cache path "/c" and icon "qr.png" give
            // "/c/images/qr.png". A missing cache path, a missing file or an undecodable image
            // leaves the button as it was.
            String cacheDir = ResourceCacheManager.getInstance().getCachePath();
            if (TextUtils.isEmpty(cacheDir)) {
                return;
            }
            String separator = File.separator;
            String iconPath = cacheDir + separator + "images" + separator + iconName;
            if (!new File(iconPath).exists()) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
            if (bitmap == null) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            Activity activity = getActivity();
            if (activity == null) {
                LogUtil.w(TAG, "activity is null");
                return;
            }
            // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws with the given rectangle; here a px_30 square.
            drawable.setBounds(0, 0, (int) activity.getResources().getDimension(R.dimen.px_30),
                    (int) activity.getResources().getDimension(R.dimen.px_30));
            // The icon goes above the button text; any exception in loading is logged and the
            // button keeps its old icon.
            button.setCompoundDrawables(null, drawable, null, null);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public final boolean isExtensionItemVisible(@NonNull PersonalListData dataInfo) {
        // An extension item shows only if its platform matches, it needs no admin rights or the
        // user is a corp manager, and any corp rule matches the client info.
        if (!NorsaNexParser.matchesPlatform(dataInfo.getPlatform())) {
            return false;
        }

        // "1" marks items meant for corp managers only.
        if ("1".equals(dataInfo.getNeedAuth())) {
            if (!CorpLogic.getInstance().isCorpManager()) {
                LogUtil.d(TAG, "auth is invalid: " + dataInfo.getNeedAuth());
                return false;
            }
        }

        String appVersion = Utils.getVersionName(Utils.VersionScene.About);

        // Client facts for corp-rule matching: SDK level, a fixed version code of 75, the About
        // version name, manager flag and user id.
        ClientInfo clientInfo = new ClientInfo(
                Build.VERSION.SDK_INT, // osVersion
                75, // appVersionCode
                appVersion, // appVersionName
                CorpLogic.getInstance().isCorpManager(), // manager
                AccountManager2.getInstance().getUserId() // uid
        );

        // An empty corp rule means every corp passes.
        if (!TextUtils.isEmpty(dataInfo.getNeedCorp())) {
            if (!NorsaNexParser.matchesCorp(dataInfo.getNeedCorp(), clientInfo)) {
                LogUtil.d(TAG, "crop is invalid: " + dataInfo.getNeedCorp());
                return false;
            }
        }

        return true;
    }

    public final boolean isGeneralItemVisible(@NonNull PersonalListData dataInfo) {
        // General items need a matching platform; wallet links are additionally hidden for user
        // type 4.
        if (!NorsaNexParser.matchesPlatform(dataInfo.getPlatform())) {
            return false;
        }

        User user = AccountManager2.getInstance().getNowUser();
        if ((!TextUtils.isEmpty(dataInfo.getUrl())) && dataInfo.getUrl().toLowerCase().startsWith("wallet")) {
            if (user != null && user.getUserType() == 4) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onStart() {
        // Without a network the status is forced offline; with a network but no app connection the
        // status text is left as it was.
        super.onStart();
        super.onTabStart();
        // 刷新界面上用户在线状态
        if (!NetworkUtil2.isNetworkConnected()) {
            setStatusView(STATUS_OFFLINE);
        } else if (HiApplication.isAppStatusConnected()) {
            updateOnlineStatus();
        }
    }

    @Override
    public void onRegisterListeners() {
        // Runs after the base registration; the UIEvent handler and Otto subscription feed
        // dispatchMessage and the @Subscribe methods.
        super.onRegisterListeners();
        activeCenterHelper.register(this);
        UIEvent.getInstance().register(messageHandler);
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onLoadResult(int loaderId, Void result) {
        // These loader callbacks are all forwarded to DataLoaderBridge with this fragment as host.
        DataLoaderBridge.onLoadResult(this, loaderId, result);
    }

    @Override
    public int getLayout() {
        // Picks the layout by the work-status flag; initView's work-status lookups depend on the
        // same flag, so the two must agree.
        if (WorkStateLogic.getInstance().isWorkStatusEnabled()) {
            return R.layout.personal_fragment;
        } else {
            return R.layout.personal_fragment_old;
        }
    }

    @Override
    public String getRealName() {
        return TAG;
    }

    @Override
    public Object loadDataCompat_2(int type, Object[] args) {
        return DataLoaderBridge.loadCompat(this, type, args);
    }

    @Override
    public Void loadDataCompat(int type, Object... args) {
        return DataLoaderBridge.loadDataCompat(this, type, args);
    }

    @Override
    public void loadFinish(int type, Object result) {
        DataLoaderBridge.loadFinish(this, type, result);
    }

    /**
     * 待显示item点击事件
     */
    public final PersonalListAdapter.OnItemClickListener itemClickListener = this::onItemClicked;

    /**
     * Four built-in names open native screens on the UI thread; every other item goes to
     * openAppItem on a background thread.
     */
    public final void onItemClicked(int position, @NonNull PersonalListData dataInfo) {
        switch (dataInfo.getName()) {
            case "钱包":
                openWallet();
                break;
            case "表情":
                onExpressionClicked();
                break;
            case "红包":
                openLuckyMoney();
                break;
            case "收藏":
                openNotes();
                break;
            default:
                // Run in the background because openAppItem reads preferences and may send a read
                // acknowledgement before opening.
                TaskExecutor.getInstance().executeInBackground(()->openAppItem(dataInfo));
                break;
        }
    }

    public final void onExpressionClicked() {
        // Shared by the sticker layout and the "表情" list item, so both report the same statistic.
        BusinessReport.reportPersonalCenter(15);
        SoBigDataReport.reportName("10008.3.1", 16);
        openExpressionMarket();
    }

    private void onLegalClicked(@SuppressWarnings("unused") View v) {
        // Shows the Flutter A/B test debug configuration dialog.
        FlutterAbTestLogic.showDebugConfigDialog(getActivity());

    }

    private void onSearchClicked(@SuppressWarnings("unused") View v) {
        // Opens the Flutter search page.
        FlutterSearchChannel2.getInstance().openSearchPage(getActivity());
    }

    /**
     * 电子工卡,活动专区点击事件
     */
    private void openAppItem(@NonNull PersonalListData dataInfo) {
        // Clears the unread count of a personal app if any, then opens it. Ids are parsed with
        // Long.parseLong, so a non-numeric id throws and the catch skips opening and reporting.
        try {

            // Unread counts are stored under corpId_appId_1_unreadCount; corp "12" and app "34"
            // give "12_34_1_unreadCount". Only a positive count triggers the acknowledgement.
            if (!TextUtils.isEmpty(dataInfo.getAppId())
                    && !TextUtils.isEmpty(dataInfo.getCorpId())
                    && PreferenceUtil.getLong(dataInfo.getCorpId() + "_" + dataInfo.getAppId() + "_1_unreadCount") > 0L) {
                // The acknowledged value is the long stored under the same key without the
                // "_unreadCount" suffix.
                AppCenterLogic.getInstance().sendPersonalAppCenterReadAck(
                        AccountManager2.getInstance().getUserIdValue(),
                        Long.parseLong(dataInfo.getAppId()),
                        Long.parseLong(dataInfo.getCorpId()),
                        PreferenceUtil.getLong(dataInfo.getCorpId() + "_" + dataInfo.getAppId() + "_1"),
                        1);
                // Zeroed locally and announced on the bus so other views clear the same count.
                PreferenceUtil.putLong(dataInfo.getCorpId() + "_" + dataInfo.getAppId() + "_1_unreadCount", 0L);
                HiApplication.getInstance().ottoEventPost(
                        new UpdateUnreadCountEvent(Long.parseLong(dataInfo.getAppId()),
                                Long.parseLong(dataInfo.getAppId()),
                                0));
            }
            // Items without an agent id are opened as a plain URL; nothing opens if the fragment
            // has lost its activity.
            if (TextUtils.isEmpty(dataInfo.getAppAgentId())) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    LogUtil.w(TAG, "activity is null");
                    return;
                }
                Utils.openUrl(activity, dataInfo.getUrl(), null);
            } else {
                // If the eapp could not be started, the URL is opened with the agent id passed as
                // "hiAppKey".
                if (!EappLogic.getInstance().startEappInBackground(getActivity(), Long.parseLong(dataInfo.getAppAgentId()),
                        dataInfo.getUrl(), "me_menu", null)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("hiAppKey", dataInfo.getAppAgentId());
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        LogUtil.w(TAG, "activity is null");
                        return;
                    }
                    Utils.openUrl(activity, dataInfo.getUrl(), bundle);
                }
            }

            // Reporting happens only after the open attempt, and only for the three tagged names.
            if (ACTIVITY_TAG.equals(dataInfo.getName())) {
                SoBigDataReport.reportName("10008.3.1", 19);
            } else if (PRODUCTIVITY_TAG.equals(dataInfo.getName())) {
                SoBigDataReport.reportName("10008.3.1", 20);
            } else if (JOB_CARD_TAG.equals(dataInfo.getName())) {
                SoBigDataReport.reportName("10008.3.1", 21);
            }
        } catch (NumberFormatException e) {
            // Logs parsing failures of app, corp or agent ids.
            LogUtil.e(TAG, e.getMessage());
        }
    }

    private void onDebugClicked(@SuppressWarnings("unused") View v) {
        // Opens the web-app debug screen.
        Intent intent = new Intent(getActivity(), HiAppDebugActivity_.class);
        startActivityUseActivityMethod(intent);
    }

    public static void clearCache(@SuppressWarnings("unused") View v) {

        // Passes null to the meeting messenger's cache clear.
        MeetingMessenger.clearCache(null);
    }

    private void onFlutterClicked(@NonNull String[] path, @SuppressWarnings("unused") View v) {
        // Opens a Flutter utility list at the given path.
        FlutterPageLauncher.openUtilityListView(getContext(), path);
    }

    private void onLargeModelClicked(@SuppressWarnings("unused") View v) {
        // Starts LargeModelActivity directly with startActivity.
        startActivity(new Intent(getContext(), LargeModelActivity.class));
    }

    private void onWalletClicked(@SuppressWarnings("unused") View v) {
        openWallet();
    }

    private void onLuckyMoneyClicked(@SuppressWarnings("unused") View v) {
        openLuckyMoney();
    }

    private void onStickerClicked(@SuppressWarnings("unused") View v) {
        onExpressionClicked();
    }

    private void onSettingClicked(@SuppressWarnings("unused") View v) {
        // Clears the settings badge and stores 0 under "me_list_item_config", which
        // refreshMenuBadges reads, so it stays cleared.
        BusinessReport.reportPersonalCenter(7);
        SoBigDataReport.reportName("10008.3.1", 17);
        settingBadgeImage.setVisibility(View.GONE);
        Intent personalIntent = new Intent(getActivity(), Setting.class);
        startActivityUseActivityMethod(personalIntent);

        // 保存状态到SP
        PreferenceUtil.putInt("me_list_item_config", 0);
        // Copies the current update_version_code into local_shown_version to mark that version as
        // seen.
        PreferenceUtil.putString("local_shown_version", PreferenceUtil.getString("update_version_code"));
    }

    /**
     * Opens the personal QR code screen with type 1 and the user's imid; with no current user the
     * click is reported but nothing opens.
     */
    private void onQrCodeClicked(@SuppressWarnings("unused") View v) {
        BusinessReport.reportPersonalCenter(12);
        SoBigDataReport.reportName("10008.3.1", 18);
        Intent personalIntent = new Intent(getActivity(), QrCodeGen.class);
        personalIntent.putExtra("type", 1);
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return;
        }
        personalIntent.putExtra("imid", user.imid);
        startActivityUseActivityMethod(personalIntent);
    }

    public static void onEmptyClick(@SuppressWarnings("unused") View v) {

    }

    /**
     * Opens the help center under the infoflow server URL, in the Flutter browser when the
     * "flutter_for_webview" gate is on, otherwise through Utils.openUrl; nothing opens without an
     * activity.
     */
    private void onHelpClicked(@SuppressWarnings("unused") View v) {
        BusinessReport.reportPersonalCenter(18);
        SoBigDataReport.reportName("10008.3.1", 10);
        SoBigDataReport.reportClick("10005.1.1");

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (FeatureGatesLogic.getInstance().isFeatureEnabled("flutter_for_webview")) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("url", ServerUrls.getInstance().infoflowUrl + "/helper-center/index.html");
                params.put("title", getString(R.string.personal_center_help));
                FlutterPageLauncher.openWebMainBrowserPage(activity, params);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.personal_center_help));
                Utils.openUrl(activity, ServerUrls.getInstance().infoflowUrl + "/helper-center/index.html", bundle);
            }
        }
    }

    private void onWorkStatusSettingClicked(@SuppressWarnings("unused") View v) {
        // Shows the encrypted-database debug dialog.
        SqliteCipherLogic.getInstance().showDebugDbDialog(getActivity());
    }

    public final void openWallet() {

        // The wallet is initialised immediately before starting it on each click.
        BusinessReport.reportPersonalCenter(16);
        SoBigDataReport.reportName("10008.3.1", 14);

        WalletManager.getInstance().initWallet2(getActivity());
        WalletManager.getInstance().startWallet2(getActivity());
    }

    public final void openLuckyMoney() {
        // Opens the red-packet screen with fragment_key 5 and sends an analytics event after
        // starting it.
        BusinessReport.reportPersonalCenter(14);
        SoBigDataReport.reportName("10008.3.1", 15);
        // 打开红包页面
        Intent luckyMoneyIntent = new Intent(getActivity(), LuckyMoneyActivity.class);
        Bundle luckyMoneyBundle = new Bundle();
        luckyMoneyBundle.putInt("fragment_key", 5);

        luckyMoneyIntent.putExtras(luckyMoneyBundle);
        startActivityUseActivityMethod(luckyMoneyIntent);
        AnalyticsEvents.reportEvent69();
    }

    @Subscribe
    public void onKuLinkRegResultOttoEvent(@NonNull final KuLinkRegResultOttoEvent event) {
        LogUtil.d(TAG, "onKuLinkRegResultOttoEvent");
        if (signatureView != null) {
            LinkRegLogic.getInstance().handleRemoteResultForView(signatureView, event.getRemoteBizEntity());
        }
    }

    @Subscribe
    public void onGetEappFinishOttoEvent(@NonNull final GetEappFinishEvent event) {
        if (isViewPrepared()) {
            loadPersonalData(true);
        }
    }

    @Subscribe
    public void onCoreServiceBindStateOttoEvent(@NonNull CoreServiceBindStateEvent event) {
        LogUtil.d(TAG, "onCoreServiceBindStateOttoEvent");
        if (event.isConnected() && signatureView != null) {
            signatureView.toggleReg();
        }
    }

    /**
     * Shows or hides the settings and sticker badges from the flags that onSettingClicked and
     * openExpressionMarket clear.
     */
    public final void refreshMenuBadges() {
        // 检查设置菜单角标
        super.updateFlagView("me_list_item_config", settingBadgeImage);

        // 检查表情角标
        super.updateFlagView("me_list_item_emotion", stickerBadgeImage);
    }

    /**
     * 内部类状态更改监听器
     */
    public class StatusClickListener implements View.OnClickListener {
        /**
         * Click handler for one row of the status popup; statusView is the tick of the other row,
         * which is hidden when this row is picked.
         */
        public final ImageView statusView;
        public final boolean goOnline;

        public StatusClickListener(boolean goOnline, ImageView statusView) {
            this.statusView = statusView;
            this.goOnline = goOnline;
        }

        @Override
        public void onClick(View v) {
            // All three must exist; otherwise the tap does nothing and the popup stays open.
            if (statusPopup == null || statusText == null || statusView == null) {
                return;
            }
            // The new state is always posted with -1 and, when the v2 upload gate is on, again
            // with 2.
            GpsInfoflowReporter.postNetworkStateAsync(goOnline, -1);
            if (FeatureGatesLogic.getInstance().isFeatureEnabled("infoflow_status_v2_upload")) {
                GpsInfoflowReporter.postNetworkStateAsync(goOnline, 2);
            }
            statusPopup.dismiss();
            // Going online passes false to LoginLogic and hiding passes true; the status text then
            // follows.
            if (goOnline) {
                LoginLogic.getInstance().setOnlineStatus(false);
                setStatusView(STATUS_ONLINE);
            } else {
                LoginLogic.getInstance().setOnlineStatus(true);
                setStatusView(STATUS_HIDE);
            }
            // The tapped row's own tick is shown while the other row's tick is hidden, keeping
            // exactly one row selected.
            v.findViewById(R.id.status_selected).setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示状态菜单
     */
    public void showStatusPopup() {
        // Built once and reused, so the initial tick reflects the user status at first creation;
        // later ticks are moved by StatusClickListener. Without an activity no popup is created.
        if (null != statusPopup) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            LogUtil.w(TAG, "activity is null");
            return;
        }

        View menuView = activity.getLayoutInflater().inflate(R.layout.change_status, null);
        menuView.setOnClickListener(this::onStatusPopupOutsideClicked);
        View quitBtn = menuView.findViewById(R.id.quit_button);
        View onlineView = menuView.findViewById(R.id.online_button);
        View hideView = menuView.findViewById(R.id.hide_button);
        ImageView onlineIcon = onlineView.findViewById(R.id.status_selected);
        ImageView hideIcon = hideView.findViewById(R.id.status_selected);

        // Status 4 starts with the hidden row ticked, matching updateOnlineStatus.
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null && user.userStatus == 4) {
            //默认隐身
            onlineIcon.setVisibility(View.GONE);
            hideIcon.setVisibility(View.VISIBLE);
        } else {
            onlineIcon.setVisibility(View.VISIBLE);
            hideIcon.setVisibility(View.GONE);
        }
        quitBtn.setOnClickListener(this::onQuitStatusClicked);
        // Each row's listener receives the opposite row's tick icon to clear.
        onlineView.setOnClickListener(new StatusClickListener(true, hideIcon));
        hideView.setOnClickListener(new StatusClickListener(false, onlineIcon));

        // Full-screen and focusable, so the whole screen acts as the menu and its outside-tap
        // handler.
        statusPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Integer.MIN_VALUE is 0x80000000 as ARGB, a half-transparent black backdrop.
        statusPopup.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
        statusPopup.setOutsideTouchable(false);
    }

    /**
     * UI Thread 消息处理Handler
     */
    public final Handler messageHandler = new MessageHandler(this);

    /**
     * Holds the fragment weakly so queued UIEvent messages don't keep a destroyed fragment alive;
     * messages that arrive after it is collected are dropped.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<PersonalFragment> fragmentRef;

        public MessageHandler(PersonalFragment hostFragment) {
            fragmentRef = new WeakReference<>(hostFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Null once the fragment has been garbage-collected.
            PersonalFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.dispatchMessage(msg);
        }
    }

    /**
     * 处理UI事件通知
     */
    public void dispatchMessage(Message msg) {
        // Every message is ignored until the view is ready, so early events never touch null
        // views.
        if (!isViewPrepared()) {
            return;
        }
        // Codes 131126 and 131127 are only logged.
        switch (msg.what) {
            case 131126:
            case 131127: {
                LogUtil.d(TAG, "ME_ACTIVE_CENTER_ROUTE isViewPrepared: " + isViewPrepared());
                break;
            }
            case 131125: {
                if (msg.getData() == null) {
                    return;
                }
                updateActiveCenterNotify(msg.getData());
                break;
            }

            // Rebinds and refreshes, then re-enables the status text that code 17 may have
            // disabled while offline.
            case 0: {
                LogUtil.d(TAG, "LOGIN_SUCCESS");
                refreshUserAndCorp();
                statusText.setEnabled(true);
                break;
            }

            // Reloading reads cached data, so it is moved off the UI thread; rendering comes back
            // through onPersonalDataLoaded.
            case 2097254: {
                TaskExecutor.getInstance().execute(this::reloadOnAppStatus);
                break;
            }
            case 36885: {
                refreshUserAndCorp();
                break;
            }

            case 36889: {
                LogUtil.d(TAG, "USER_LOGOUT");
                refreshUserAndCorp();
                setStatusView(PersonalFragment.STATUS_OFFLINE);
                break;
            }

            case 12325: {
                onDisplayNameChanged();
                break;
            }

            case 12327: {
                onAvatarChanged();
                break;
            }

            case 12326: {
                onSignatureChanged();
                break;
            }

            // Codes 1 and 8 only force the offline display.
            case 1:
            case 8: {
                setStatusView(PersonalFragment.STATUS_OFFLINE);
                break;
            }
            // Refreshes, shows offline, and disables the status text only when there is no
            // network; code 0 enables it again.
            case 17:
                LogUtil.d(TAG, "NETWORK_EXCEPTION");
                refreshUserAndCorp();
                setStatusView(PersonalFragment.STATUS_OFFLINE);
                if (!NetworkUtil2.isNetworkConnected()) {
                    statusText.setEnabled(false);
                }
                break;
            // Shows offline only when the message carries a data bundle.
            case 36887: {
                if (msg.getData() == null) {
                    return;
                }
                setStatusView(PersonalFragment.STATUS_OFFLINE);
                break;
            }
            case 9:
                updateOnlineStatus();
                break;
            // Both codes redraw the work-status row.
            case 2097276:
            case 2097277:
                updateWorkStateUI();
                break;
            default:
                break;
        }
    }

    public final void updateActiveCenterNotify(Bundle bundle) {
        // Reads the active-center update from the bundle with defaults: agent id -1, empty ext id,
        // enabled true, empty effect and description. An unknown entry is ignored.
        long appagentid = bundle.getLong("appagentid", -1L);
        String extId = bundle.getString("ext_id", "");
        boolean enabled = bundle.getBoolean("menu_status_enabled", true);
        String menuEffect = bundle.getString("menu_status_menu_effect", "");
        String menuDesc = bundle.getString("menu_status_menu_desc", "");
        long lastUpdate = bundle.getLong("lastUpdate", 0L);
        LogUtil.d(TAG, "lastupdate:" + lastUpdate);
        ActiveEntity activeExt = findActiveEntity(appagentid, extId);
        if (null == activeExt) {
            LogUtil.d(TAG, "updateActiveCenterUINotify:activeExt is null");
            return;
        }
        View view = activeExt.view;
        LogUtil.d(TAG, "enabled:" + enabled);
        // Type 2 entries follow the enabled flag; other types keep their visibility and only get
        // the slogan and effect.
        if (activeExt.type == 2) {
            view.setVisibility(View.GONE);
            if (!enabled) {
                LogUtil.d(TAG, "updateActiveCenterUINotify:!enabled");
                view.setVisibility(View.GONE);
                return;
            }
            LogUtil.d(TAG, "updateActiveCenterUINotify:enabled");
            view.setVisibility(View.VISIBLE);
        }
        // The description is written in red; with the empty default the slogan is cleared.
        TextView txtSlogan = view.findViewById(R.id.my_active_center_txt_slogan);
        if (menuDesc != null) {
            txtSlogan.setText(menuDesc);
            txtSlogan.setTextColor(Color.RED);
            LogUtil.d(TAG, "notify menuDesc:" + menuDesc + "#2");
        } else {
            txtSlogan.setText("");
        }
        // Animation visibility follows the current active entity's position being positive.
        EappDetail detail = PersonalActiveCenterLogic.getInstance().getActiveEntity();
        if (detail != null) {
            LogUtil.i(TAG, "on msg notify unreadcount:" + detail.getPosition());
            setAnimationVisible(detail.getPosition() > 0);
        }
        if (TextUtils.isEmpty(menuEffect)) {
            LogUtil.d(TAG, "menu_effect is null");
            return;
        }
        // The effect is loaded asynchronously; its result returns through onMenuEffectResult.
        PersonalActiveCenterLogic.getInstance().playNewEffect(menuEffect, activeExt, this::onMenuEffectResult);
    }

    private void onMenuEffectResult(int[] bgColors, JSONObject jsonObject, final int repeatCount, ActiveEntity activeEntity) {
        // The effect callback may not be on the UI thread, so applying it is posted there.
        HiApplication.getInstance().runOnUIThread(()->onUiThreadResponse(activeEntity, bgColors,repeatCount, jsonObject));
    }

    private  void onUiThreadResponse(ActiveEntity entity, int[] bgColors, final int repeatCount, JSONObject jsonObject) {
        LogUtil.e(TAG,"---runOnUIThread---onSuccess---");
        // Applies the loaded background and animation to the entry the effect was requested for.
        applyResponseSuccess(entity,bgColors,repeatCount, jsonObject);
    }

    public final ActiveEntity findActiveEntity(final long appagentid, final String extId) {
        // An empty ext id never matches; otherwise the first entry with both the same agent id and
        // ext id is returned.
        if (TextUtils.isEmpty(extId)) {
            LogUtil.d(TAG, "appEntityID: extid is null" + appagentid);
            return null;
        }
        for (ActiveEntity entity : activeEntities) {
            if (entity.appAgentId == appagentid && entity.extId.equals(extId)){
                LogUtil.d(TAG, "entity.ext_id:" + entity.extId + ";extId:" + extId);
                return entity;
            }
        }
        return null;
    }

    public void applyResponseSuccess(ActiveEntity activeExt, int[] bgColors, int repeatCount, JSONObject jsonObject) {
        // Does nothing without a current active entity. An empty or missing colour array keeps the
        // existing background.
        LogUtil.d(TAG, "onHttpResponseSuccess is called with" + repeatCount + ":" + jsonObject);
        EappDetail detail = PersonalActiveCenterLogic.getInstance().getActiveEntity();
        if (detail == null) {
            return;
        }

        if (bgColors == null || bgColors.length == 0) {
            //show default bg
        } else {
            LogUtil.d(TAG, "-------draw bgColors-----");
            // Colours are laid left to right as a rectangular gradient on the entry's background
            // view.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bgColors);
            gradient.setShape(GradientDrawable.RECTANGLE);
            View view = activeExt.view;
            view.findViewById(R.id.backgroundlayout).setBackground(gradient);
        }
        if (null != jsonObject) {
            LogUtil.d(TAG, "-------set meAnimation value-----");
            LottieAnimationView tabAnimation = activeExt.view.findViewById(R.id.animation_view);

            if (detail.getPosition() > 0) {
                LogUtil.d(TAG,"-------play tabAnimation and show  as visable-----");
                tabAnimation.setVisibility(View.VISIBLE);
                // A repeat count of 0 means loop forever; any other value plays without looping.
                tabAnimation.loop(0 == repeatCount);
                // Parsing is asynchronous; playLottieAnimation runs when the composition is ready
                // and ignores a failed parse.
                LottieComposition.Factory.fromJsonString(jsonObject.toString(), composition -> playLottieAnimation(tabAnimation, composition));
            }
        }
        LogUtil.d(TAG, "onHttpResponseSuccess unreadcount:" + detail.getPosition());
        // Finally syncs every entry's animation visibility to whether the position is positive.
        setAnimationVisible(detail.getPosition() > 0);
    }

    public void setWorkStatusText(String text, String workTimespan) {
        // Names over 3 characters are cut to their first 2 plus "...", so "出差中啊" becomes "出差...";
        // the max width is set to the exact text width.
        if (text.length() > 3) {
            text = text.substring(0, 2) + "...";
        }
        float giveUpWidth = workStatusText.getPaint().measureText(text);
        workStatusText.setMaxWidth((int) Math.ceil(giveUpWidth));
        workStatusText.setText(text);
        workStatusText.setVisibility(View.VISIBLE);

        // Uses the widths from the last layout pass.
        float layoutW = workStatusLayout.getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) workTimespanText.getLayoutParams();
        float workTimespanW = workTimespanText.getPaint().measureText(workTimespan);
        // If the time span is wider than the row minus the status text and 73.5dp, weight 1 lets
        // it take the remaining space; otherwise weight 0 keeps it at its own width.
        if (workTimespanW > layoutW - workStatusText.getWidth() - Utils.dp2px(73.5F)) {
            layoutParams.weight = 1.0F;
        } else {
            layoutParams.weight = 0.0F;
        }
        workTimespanText.setLayoutParams(layoutParams);
        // An empty time span is removed from the layout rather than left blank.
        if (TextUtils.isEmpty(workTimespan)) {
            workTimespanText.setText("");
            workTimespanText.setVisibility(View.GONE);
        } else {
            workTimespanText.setText(workTimespan);
            workTimespanText.setVisibility(View.VISIBLE);
        }
    }

    public float getTextWidth(String text, float textSize) {
        // Returns the pixel width of the text's tight bounds at the given size, using a fresh
        // Paint.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    @Override
    public void onResume() {
        // Redraws the work-status row on each resume.
        super.onResume();
        updateWorkStateUI();
    }

    /**
     * 点击工作状态进入工作状态编辑页面
     */
    private void onWorkStatusClicked(@SuppressWarnings("unused") View v) {
        // Opens the Flutter work-status list with the current states.
        FlutterPageLauncher.openWorkStatusListPage(getContext(), WorkStateLogic.getInstance().getWorkStates());
    }

    public void updateWorkStateUI() {
        // Needs an activity, the work-status views and the feature flag. Without a current state
        // it shows a 12dp add icon and prompt with no time span or arrow.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtil.w(TAG, "updateUserWorkStateUI activity is null");
            return;
        }
        if (workStatusLayout == null) {
            LogUtil.w(TAG, "workStatusLinearlayout is null");
            return;
        }
        if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
            LogUtil.w(TAG, "updateUserWorkStateUI enableWorkState is false");
            return;
        }
        workStatusLayout.setVisibility(View.VISIBLE);
        WorkState currentState = WorkStateLogic.getInstance().getCurrentState();
        if (currentState != null) {
            updateWorkStateView(currentState);
            workStatusArrow.setVisibility(View.VISIBLE);
        } else {
            LogUtil.w(TAG, "currentWorkState is null");
            ViewGroup.LayoutParams params = workStatusIcon.getLayoutParams();
            params.width = Utils.dp2px(12F);
            params.height = Utils.dp2px(12F);
            workStatusIcon.setLayoutParams(params);
            workStatusIcon.setImageResource(R.drawable.work_status_add);

            workStatusText.setText(R.string.add_work_status);
            float giveUpWidth = workStatusText.getPaint().measureText(getString(R.string.add_work_status));
            workStatusText.setMaxWidth((int) Math.ceil(giveUpWidth));
            workStatusText.setVisibility(View.VISIBLE);

            workTimespanText.setText("");
            workTimespanText.setVisibility(View.GONE);
            workStatusArrow.setVisibility(View.GONE);
        }
    }

    public void updateWorkStateView(@NonNull WorkState currentWorkState) {
        // Does nothing if the state's JSON can't be parsed; otherwise sets the icon, its 16dp size
        // and the name and time text.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtil.w(TAG, "updateUserWorkStateUI activity is null");
            return;
        }
        WorkState.JsonData jsonData = currentWorkState.parseDataJson();
        if (jsonData == null) {
            LogUtil.w(TAG, "updateUserWorkStateUI jsonData is null");
            return;
        }
        // Falls back to a bundled face icon when no drawable comes back for the state's icon.
        Drawable drawable = WorkStateLogic.getInstance().getIconDrawable(getContext(), currentWorkState.parseDataJson().getIcon(),
                Utils.dp2px(16F));
        if (drawable != null) {
            workStatusIcon.setImageDrawable(drawable);
        } else {
            workStatusIcon.setImageResource(R.drawable.face_119);
        }

        // Reset to 16dp because the empty-state branch of updateWorkStateUI shrinks the icon to
        // 12dp.
        ViewGroup.LayoutParams params = workStatusIcon.getLayoutParams();
        params.width = Utils.dp2px(16F);
        params.height = Utils.dp2px(16F);
        workStatusIcon.setLayoutParams(params);

        String statusName = WorkStateLogic.getInstance().getDisplayName(activity, jsonData);
        String timeSpanDesc = jsonData.getTimeSpanDesc(activity);
        // setWorkStatusText shortens the name and decides how the time span shares the row.
        setWorkStatusText(statusName, timeSpanDesc);
    }
}
