/*
 * Hosts one embedded web app inside a native screen. A page URL arrives in intent extras, passes
 * through URL interception and is handed to an IWebAbility bridge and a WebViewController. The
 * page is then loaded directly, after waiting for sign-in, from a preloaded web view, or from an
 * offline package. Native chrome around the page (title, tab and drop-down menus, share menu,
 * close and shelve buttons, status bar colours) is driven by hi_* query parameters in parseUrl and
 * by the public preset and menu members. Activity results and bus events are routed back into the
 * page through named JS callbacks or reloads, and lifecycle callbacks pause, resume and tear down
 * the web view, shelve presenter and observers together.
 */
package com.baidu.hi.webapp.core.webview.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.browser.sailor.ISailorDownloadListener;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.PadBlankActivity;
import com.baidu.hi.bean.event.RefreshCookieEvent;
import com.baidu.hi.beep.entity.BeepStatus;
import com.baidu.hi.beep.event.EmailRefreshEvent;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.chat.viewstub.EmptyLayoutStubCallback;
import com.baidu.hi.debug.WebAppLogger;
import com.baidu.hi.eapp.event.BackHiAppEvent;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.CloseAllHiAppEvent;
import com.baidu.hi.eapp.event.CloseHiAppEvent;
import com.baidu.hi.eapp.event.CorpJoinEvent;
import com.baidu.hi.eapp.event.PicImageFromNativeEvent;
import com.baidu.hi.eapp.logic.EmployeeGateLogic;
import com.baidu.hi.eapp.logic.ShortUrlLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.User;
import com.baidu.hi.group.app.notify.Notifier;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.HiAppActivityPreLoadLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.PicWebAppUploadLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.notes.otto.EditorSettingsOtto;
import com.baidu.hi.notes.otto.NotesEditPanelOtto;
import com.baidu.hi.proxy.event.WebErrorEvent;
import com.baidu.hi.proxy.event.WebFocusRefreshEvent;
import com.baidu.hi.proxy.event.WebRefreshEvent;
import com.baidu.hi.share.SocialShareFactory;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.ui.swipe.SwipeBackLayout;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.PadCheckUtils;
import com.baidu.hi.utils.PadFoldUtil;
import com.baidu.hi.utils.QrScanThread;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.WebAppLogReport;
import com.baidu.hi.utils.report.DCReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.videolive.utils.RotationObserver;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.webapp.core.MenuItemFastJson;
import com.baidu.hi.webapp.core.TitleItemFastJson;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.input.HiWebInputView;
import com.baidu.hi.webapp.core.webview.module.appnative.NativePageModule;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;
import com.baidu.hi.widget.CheckableImageView;
import com.baidu.hi.widget.CustomDialogHelper;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;
import app.multitask.MultiTaskAnimator;
import beep2.BeepOrigin;
import app.dns.ServerUrls;
import app.email.logic.EmailLogic;
import app.store.EmotionTable;
import app.store.ExpressionLogic;
import app.bos.client.HttpClient;
import net.DownloadCallback;
import app.bos.http.HttpHeader;
import ocr.ChatBusinessInterface;
import helper.FileOpenHelper;
import app.jsbridge.OnLongPressListener;
import app.jsbridge.WebViewController;
import app.location.BaiduLocationManager;
import torbelix.TorbeLixView;
import offline.OfflinePackageCallback;
import app.proxy2.ProxyManager;
import app.proxy2.WhiteListManager;
import scanresult.PendingResult;
import shade.ShadeClickCallback;
import app.filepreview.ShelveBridge;
import app.filepreview.Shelveable;
import app.multitask.presenter.ShelvePresenter;
import app.webapp2.Callback;
import app.webapp2.HiAppUtils;
import app.webapp.WebAppManager;
import app.webcache.WebviewCacheManager;
import webinput.WebInputView;
import app.webresource.WebResourceManager;
import app.webutil.WebAppUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity that hosts one web app page and implements download, long-press, network-type, shelve
 * and rotation listeners, so the controller, voice service and rotation observer call straight
 * back into it. Much of its state lives in public fields that injectExtras fills in onCreate
 * before init builds the page.
 */
@SuppressLint({"Registered", "NonConstantResourceId"})
public class HiAppActivity extends BaseActivity implements ISailorDownloadListener, OnLongPressListener,
        VoiceCallbacks.NetworkTypeListener, Shelveable, RotationObserver.Listener {
    private static final String TAG = "HiAppActivity";

    // Number of fixed children kept in titleView. setTextTitleSync removes every child after the
    // first two; for example, with five children it removes three, starting at index 2.
    private static final int TITLE_VIEW_CHILD_COUNT = 2;
    private static final int FORWARD = 0;
    private static final int SAVE = 1;
    private static final int SCAN_QR_CODE = 2;
    // Tags that setTabMenuSelected uses to find the tab text views. Position i in mTabMenuItems
    // maps to tag i, so there are view tags for four tabs.
    public static final String[] TAB_MENU_VIEW_TAG = {"TAB_MENU_VIEW_TAG1", "TAB_MENU_VIEW_TAG2", "TAB_MENU_VIEW_TAG3", "TAB_MENU_VIEW_TAG4"};

    // Static, so it is shared by every instance of this screen. It is reset to false before a
    // global-layout re-layout is armed, and the first layout pass sets it to true, so later passes
    // of the same still-registered listener do nothing.
    public static boolean isRefreshView = false;

    // Gap in dp added after the menu view width when centring the title. It is converted with the
    // display density and rounded, so 10 dp at density 3.0 gives 30 px.
    private static final int MARGIN_A = 10;

    public static final boolean NEED_CLEAR_FACE_LOGIC_CONTEXT = false;

    // Random 32-character hex id (a UUID with its dashes removed). It tags this screen's log
    // entries and is passed to the web ability and the event presenter, so their logs can be
    // matched to this screen.
    private final String mUUID = UUID.randomUUID().toString().replaceAll("-", "");

    public static final String COMMON_WEBVIEW_INTENT_SHARE = "common_webview_intent_share";

    public static final String INTENT_OPEN_CLOSE_LISTENER = "INTENT_OPEN_CLOSE_LISTENER";

    // Request code whose result MessageLogic turns into a JSON selection, which is then sent to
    // the page listener LISTENER_MESSAGE_CHOOSER.
    private static final int REQUEST_CODE_FOR_MESSAGE_CHOOSER = 10;

    // Intent extra keys read by injectExtras. A field keeps its declared default unless its key is
    // present in the bundle.
    public static final String HI_APP_TYPE_EXTRA = "type";
    public static final String HI_APP_KEY_EXTRA = "hiAppKey";
    public static final String HI_APP_TITLE_EXTRA = "title";
    public static final String HI_APP_URL_EXTRA = "hi_app_url";
    public static final String HI_TRIGGER_TYPE_EXTRA = "trigger_type";
    public static final String HI_APP_DATA_EXTRA = "hi_app_data";
    public static final String GROUP_ID_EXTRA = "hiGroupId";
    // Holds the same key string as COMMON_WEBVIEW_INTENT_PUBLIC_ACCOUNT, so either constant reads
    // the same extra.
    public static final String PUBLIC_ACCOUNT_ID_EXTRA = "common_webview_intent_public_account";
    public static final String IS_ROOT_ACTIVITY_EXTRA = "is_root";
    public static final String IS_INDEX_PAGE_EXTRA = "is_index";
    public static final String IS_NOT_SUPPORT_SWIPE_BACK_EXTRA = "no_swipeback";
    public static final String IS_TITLE_HIDE_EXTRA = "is_title_hide";
    public static final String SHOW_MENU_EXTRA = "show_menu";
    public static final String HTTP_HEAD_EXTRA = "hi_http_head";
    public static final String ROOT_PATH_EXTRA = "root_path";
    public static final String IS_WITHOUT_LOGIN_EXTRA = "is_without_login";
    public static final String CREATE_TOPIC_PARAMS_EXTRA = "createTopicParams";
    public static final String SEND_TO_APP_FILE_DATA_EXTRA = "send_to_app_file_data";
    public static final String SEND_TO_CALENDAR_DATA_EXTRA = "send_to_calendar_data";
    public static final String HI_WEB_CAN_SCROLL_EXTRA = "hi_web_can_scroll";
    public static final String LAST_SCROLL_Y_EXTRA = "last_scroll_y";
    public static final String START_QR_JOIN = "start_qr_join";
    public static final String SHELVE_ABLE_EXTRA = "shelve_able";
    // Holds the same string as INTENT_OPEN_CLOSE_LISTENER. injectExtras checks for this key and
    // reads the value with the other constant, which works because the two strings are equal.
    public static final String OPEN_CLOSE_LISTENER_EXTRA = "INTENT_OPEN_CLOSE_LISTENER";

    public static final String COMMON_WEBVIEW_INTENT_PUBLIC_ACCOUNT = "common_webview_intent_public_account";
    public static final String FINISH_ANIM_TYPE_EXTRA = "finish_anim_type";

    public String hiAppKey;
    public long groupId;
    public String hiAppUrl;
    public String finalUrl;
    public int hiTriggerType;
    public String hiAppData;
    public boolean isRootActivity;
    public boolean isIndexPage;
    public boolean isNotSupportSwipeBack;
    public String hiAppTitle;
    public int hiAppType;
    // Defaults to true, so type-0 apps get the default menu in init unless the show_menu extra is
    // false.
    public boolean showMenu = true;
    public boolean isShowNew = false;
    public String httpHead;
    public String rootPath;
    public boolean isTitleHide;
    public boolean canClose = true;
    public boolean isWithoutLogin;
    public String createTopicParams;
    public String sendToAppFileData;
    public String sendToCalendarData;
    private boolean setPublic = false;
    // Recomputed by parseUrl from hi_multitask and forced to false in pad mode. When it is false,
    // setTextTitleSync hides the shelve button.
    public boolean multiTask = true;
    public boolean supportScrollHide;
    public boolean hiWebCanScroll = true;
    public int lastScrollY = 0;
    public boolean shelveAble = true;
    // -1 means no public account. createMenu adds the public-account entry only when this value
    // differs from -1.
    public long publicAccountId = -1L;
    // Millisecond timestamp of the tap that opened or retried the page. onCreate passes it to
    // interceptUrl in whole seconds.
    public long tapPageTime;
    public OpenCloseListener openCloseListener;
    public ShareMessage shareMessage;
    public ViewStub mAnimationViewStub = null;
    public View mAnimationView = null;
    public final AtomicBoolean firstFailed = new AtomicBoolean(false);
    // Title tabs and menu entries supplied by the page. The click listeners below index into these
    // lists by tab id or popup position, and onDestroy clears both lists.
    public final List<TitleItemFastJson> mTabMenuItems = new ArrayList<>();
    public final List<MenuItemFastJson> mSelectMenuItems = new ArrayList<>();

    public String finishAnimType = "";
    private static final String URL_IMAGE_OCR = "file:///android_asset/mobile/imageReaderMobile.min.html";
    public static ChatInformation chatInformation;
    public RelativeLayout rootView;
    public RelativeLayout titleView, menuView, webView;
    public ConstraintLayout titleLayout;
    public ViewGroup showcaseLayout;
    public TextView mTitleTextView;
    public LinearLayout rightContainer;
    public Button mForwardMenuButton;
    public Button mForwardMenuButtonTwo;
    public ImageView mForwardMenuButtonTwoImg;
    public ImageView backView;
    public ImageView expandView;
    public CheckableImageView mShelveBtn;
    public RelativeLayout mLoadingProgressView;
    public TextView mCenterSelectMenuTextView;
    public TextView mLoadingTextView;
    public View mRlForwardButtonTwo;
    public TextView mCloseView;
    public WebViewController mController;
    // Pending file-chooser callbacks handed over by the event presenter. onActivityResult delivers
    // one result to whichever is set and then clears both, so each chooser request is answered
    // once.
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageFor5;
    public boolean isMenuExposed;
    public View mTitleTabMenuView, mTitleSelectMenuView;
    // Bridge for the abilities the page can use, with the loading overlay overridden to toggle
    // mLoadingProgressView. The desc and show arguments are not used; the overlay is always shown
    // with the load_lable text. onDestroy releases this bridge and sets the field to null.
    public IWebAbility abilityImp = new HiAppWebAbilityImpl(this, this, mUUID) {
        @Override
        public void showLoadingProgress(String desc, boolean show) {
            // The views are touched only when the visibility changes, so a repeated show call does
            // not rewrite the text.
            if (mLoadingProgressView.getVisibility() != View.VISIBLE) {
                mLoadingProgressView.setVisibility(View.VISIBLE);
                mLoadingTextView.setText(R.string.load_lable);
            }
        }

        @Override
        public void hideLoadingProgress() {
            if (mLoadingProgressView.getVisibility() == View.VISIBLE) {
                mLoadingProgressView.setVisibility(View.GONE);
            }
        }
    };

    // Maps each of the four tab view ids to its position in mTabMenuItems, highlights that tab and
    // sends the item's value to the page through clickTitle. A click on any other id leaves json
    // null and sends nothing.
    public final View.OnClickListener mTabMenuClickListener = view -> {
        if (this.mTabMenuItems.isEmpty()) {
            return;
        }
        TitleItemFastJson json = null;
        switch (view.getId()) {
            case R.id.title_tab1:
                json = this.mTabMenuItems.get(0);
                setTabMenuSelected(0);
                break;
            case R.id.title_tab2:
                json = this.mTabMenuItems.get(1);
                setTabMenuSelected(1);
                break;
            case R.id.title_tab3:
                json = this.mTabMenuItems.get(2);
                setTabMenuSelected(2);
                break;
            case R.id.title_tab4:
                json = this.mTabMenuItems.get(3);
                setTabMenuSelected(3);
                break;
            default:
                break;
        }
        if (json != null) {
            LogUtil.d(TAG, "WebApp::mTabMenuClickListener name: " + json.getName() + " values: " + json.getValue());
            getWebAbility().clickTitle(json.getValue());
        }
    };

    // Drop-down variant of the title tabs. It flips the arrow indicators to up, lists every tab
    // name in a popup, sends the picked item's value to the page and shows its name as the title.
    // The dismiss callback flips the arrows back to down.
    public final View.OnClickListener mCenterSelectMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mTabMenuItems.isEmpty()) {
                return;
            }
            view.findViewById(R.id.forward_menu_down_indicator).setVisibility(View.GONE);
            view.findViewById(R.id.forward_menu_up_indicator).setVisibility(View.VISIBLE);
            String[] menuTitles = new String[mTabMenuItems.size()];
            for (int i = 0; i < mTabMenuItems.size(); i++) {
                menuTitles[i] = mTabMenuItems.get(i).getName();
            }
            PopupMenuLogic.getInstance().showSimpleMenu(R.id.root, view, HiAppActivity.this, menuTitles, true,
                    (parent, itemView, position, id) -> {
                        TitleItemFastJson json = mTabMenuItems.get(position);
                        if (json == null) {
                            return;
                        }
                        LogUtil.d(TAG, "WebApp::mCenterSelectMenuClickListener name: " + json.getName() + " values: " + json.getValue());
                        getWebAbility().clickTitle(json.getValue());
                        if (mCenterSelectMenuTextView != null) {
                            mCenterSelectMenuTextView.setText(json.getName());
                        }
                    }, () -> {
                        view.findViewById(R.id.forward_menu_down_indicator).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.forward_menu_up_indicator).setVisibility(View.GONE);
                    });
        }
    };

    // Lists mSelectMenuItems by name in a plain popup and forwards the chosen item's value through
    // clickMenu. An empty list opens nothing.
    public final View.OnClickListener mListMenuClickListener = view -> {
        if (this.mSelectMenuItems.isEmpty()) {
            return;
        }
        String[] menuTitles = new String[this.mSelectMenuItems.size()];
        for (int i = 0; i < this.mSelectMenuItems.size(); i++) {
            menuTitles[i] = this.mSelectMenuItems.get(i).getName();
        }
        PopupMenuLogic.getInstance().showSimpleMenu(R.id.root, view, this, menuTitles, false,
                (parent, itemView, position, id) -> {
                    MenuItemFastJson json = this.mSelectMenuItems.get(position);
                    if (json != null) {
                        LogUtil.d(TAG, "WebApp::mListMenuClickListener name: " + json.getName() + " values: " + json.getValue());
                        getWebAbility().clickMenu(json.getValue());
                    }
                }, null);
    };

    // Same flow as the list menu, but each item's icon key is passed alongside its name. The
    // chosen position indexes mSelectMenuItems directly, with no null check.
    public final View.OnClickListener mPlusMenuClickListener = view -> {
        if (this.mSelectMenuItems.isEmpty()) {
            return;
        }
        String[] menuTitles = new String[this.mSelectMenuItems.size()];
        String[] menuIcons = new String[this.mSelectMenuItems.size()];
        for (int i = 0; i < this.mSelectMenuItems.size(); i++) {
            menuTitles[i] = this.mSelectMenuItems.get(i).getName();
            menuIcons[i] = this.mSelectMenuItems.get(i).getIconKey();
        }
        PopupMenuLogic.getInstance().showMenuWithNomenclatures(R.id.root, view, this, menuTitles, menuIcons,
                (parent, itemView, position, id) -> getWebAbility().clickMenu(this.mSelectMenuItems.get(position).getValue()));
    };

    // Icon popup. Each item is first passed through switchShelveTextAndIcon, so the shelve entry
    // shows the label and icon that match the shelve mode at the moment the popup opens.
    public final View.OnClickListener mIconMenuClickListener = view -> {
        if (this.mSelectMenuItems.isEmpty()) {
            return;
        }
        String[] menuTitles = new String[this.mSelectMenuItems.size()];
        int[] menuIconIds = new int[this.mSelectMenuItems.size()];
        for (int i = 0; i < this.mSelectMenuItems.size(); i++) {
            switchShelveTextAndIcon(this.mSelectMenuItems.get(i));
            menuTitles[i] = this.mSelectMenuItems.get(i).getName();
            menuIconIds[i] = this.mSelectMenuItems.get(i).getIconId();
        }
        PopupMenuLogic.getInstance().showMenuWithIcons(R.id.root, view, this, menuTitles, menuIconIds,
                (parent, itemView, position, id) -> getWebAbility().clickMenu(this.mSelectMenuItems.get(position).getValue()));
    };

    // Selectable popup with a new-badge flag. isShowNew ends true only if some item has indicator
    // 1: the loop breaks on the first such item and otherwise writes false on each round. For
    // example, indicators [0,1,0] give true and [0,0] give false.
    public final View.OnClickListener mSelectMenusClickListener = view -> {
        if (this.mSelectMenuItems.isEmpty()) {
            return;
        }
        String[] menuTitles = new String[this.mSelectMenuItems.size()];
        for (int i = 0; i < this.mSelectMenuItems.size(); i++) {
            menuTitles[i] = this.mSelectMenuItems.get(i).getName();
        }
        for (int i = 0; i < this.mSelectMenuItems.size(); i++) {
            if (this.mSelectMenuItems.get(i).getIndicator() == 1) {
                this.isShowNew = true;
                break;
            }
            this.isShowNew = false;
        }
        PopupMenuLogic.getInstance().showSelectableMenu(R.id.root, view, this, menuTitles, false, this.isShowNew,
                (parent, itemView, position, id) -> {
                    MenuItemFastJson json = this.mSelectMenuItems.get(position);
                    if (json != null) {
                        LogUtil.d(TAG, "WebApp::mSelectMenusClickListener name: " + json.getName() + " values: " + json.getValue());
                        getWebAbility().clickMenu(json.getValue());
                    }
                }, null);
    };

    // Created by attachTaskItem only when the app key is not a special error code and shelving is
    // allowed. It stays null otherwise, which is why the methods that use it check for null.
    public ShelveBridge shelvePresenter;

    // Image long-press dialog. showDialog will not open a second one while this one is showing,
    // and QrScanHandler appends the scan item to it.
    public CustomDialogHelper customDialog = null;
    public String currentTiltle = "";
    private WebAppEventPresenter hiAppWebEvent;
    private final EmptyLayoutStubCallback emptyLayoutStub = new EmptyLayoutStubCallback();
    private RotationObserver mRotationObserver;
    // Count of unauthenticated WebRefreshEvent deliveries. Only the first one triggers a reload;
    // it is never reset.
    private int retryTime;

    // Starts a page that skips the sign-in wait: IS_WITHOUT_LOGIN_EXTRA is true, so
    // checkXpLoginAndLoadUrl loads at once.
    public static void launchHiAppActivity(Context context, String hiAppUrl, String title, int type, boolean isRootActivity) {
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra(HiAppActivity.HI_APP_URL_EXTRA, hiAppUrl);
        intent.putExtra(HiAppActivity.IS_ROOT_ACTIVITY_EXTRA, isRootActivity);
        intent.putExtra(HI_APP_TITLE_EXTRA, title);
        intent.putExtra(HiAppActivity.HI_APP_TYPE_EXTRA, type);
        intent.putExtra(HiAppActivity.IS_WITHOUT_LOGIN_EXTRA, true);
        context.startActivity(intent);
    }

    // Type-0 launch with no title. FLAG_ACTIVITY_NEW_TASK is added when the context is not an
    // Activity, because Android requires a new task to start an activity from a non-activity
    // context.
    public static void launchHiAppActivity(Context context, String hiAppUrl, boolean isRootActivity) {
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra(HiAppActivity.HI_APP_URL_EXTRA, hiAppUrl);
        intent.putExtra(HiAppActivity.IS_ROOT_ACTIVITY_EXTRA, isRootActivity);
        intent.putExtra(HiAppActivity.HI_APP_TYPE_EXTRA, 0);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // Appends hasWaterMark=1 to the URL, which parseUrl later reads and passes to setWaterMark.
    // For example, a URL ending in ?a=2 becomes ?a=2&hasWaterMark=1.
    public static void launchHiAppActivity(Context context, String hiAppUrl, boolean isRootActivity, String title) {
        Intent intent = new Intent(context, HiAppActivity.class);
        String url = Uri.parse(hiAppUrl).buildUpon().appendQueryParameter("hasWaterMark", "1").build().toString();
        intent.putExtra(HiAppActivity.HI_APP_URL_EXTRA, url);
        intent.putExtra(HiAppActivity.IS_ROOT_ACTIVITY_EXTRA, isRootActivity);
        intent.putExtra(HI_APP_TITLE_EXTRA, title);
        intent.putExtra(HiAppActivity.HI_APP_TYPE_EXTRA, 0);
        context.startActivity(intent);
    }

    // Passes isNew under the is_pre extra, which this class does not read itself.
    public static void launchHiAppActivity(Context context, String url, boolean isRootActivity, String title, int isNew) {
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra(HiAppActivity.HI_APP_URL_EXTRA, url);
        intent.putExtra(HiAppActivity.IS_ROOT_ACTIVITY_EXTRA, isRootActivity);
        intent.putExtra(HI_APP_TITLE_EXTRA, title);
        intent.putExtra(HiAppActivity.HI_APP_TYPE_EXTRA, 0);
        intent.putExtra("is_pre", isNew);
        context.startActivity(intent);
    }

    // Always starts in a new task and carries calendar data, which onCreate hands to the web
    // ability through setSendToCalendarData.
    public static void launchHiAppActivity(Context context, String hiAppUrl, String sendToCalendarData) {
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra(HiAppActivity.HI_APP_URL_EXTRA, hiAppUrl);
        intent.putExtra(HiAppActivity.HI_APP_TYPE_EXTRA, 0);
        intent.putExtra(HiAppActivity.SEND_TO_CALENDAR_DATA_EXTRA, sendToCalendarData);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Routes taps on the title bar to the given callback, replacing any earlier click listener on
    // titleLayout.
    public void backgroundShadeClick(ShadeClickCallback callback) {
        titleLayout.setOnClickListener(v -> callback.call());
    }

    // Sets up shelving. It creates a new presenter, calls hasShelved with the app key unless the
    // task id from key_task_time_id (default 0) is already shelved, and wires the shelve button. A
    // fade transition is used when the screen is already in shelve mode. init calls it, and
    // onNewIntent calls it again, building a fresh presenter each time.
    @Override
    public void attachTaskItem() {
        if (!ShelvePresenter.isSpecialErrorCode(hiAppKey) && shelveAble) {
            long taskItemTaskId = getIntent().getLongExtra("key_task_time_id", 0L);
            shelvePresenter = new ShelvePresenter(this);
            if (!shelvePresenter.isTaskShelved(taskItemTaskId)) {
                shelvePresenter.hasShelved(hiAppKey);
            }
            mShelveBtn.setOnClickListener(v -> shelveAsEntrance(false));
            if (shelvePresenter.isInShelveMode()) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    public void hideDownloading() {

    }

    // Rebuilds the title as a single centred text view. Extra title children and the tab-menu view
    // are dropped first. Margins are then measured from visible buttons: back, expand and shelve
    // on the left; close and menu (plus the marginA gap) on the right. Unless the menu is exposed,
    // both sides get the larger value so the text stays centred; for example, left 240 px and
    // right 130 px give 240 on both sides. Widths come from laid-out views, so a call made before
    // layout sees zeros.
    public void setTextTitleSync(String title) {
        if (titleLayout == null || titleView == null || mTitleTextView == null || TextUtils.isEmpty(title)) {
            return;
        }
        final int titleChildCount = titleView.getChildCount();
        if (titleChildCount > TITLE_VIEW_CHILD_COUNT) {
            titleView.removeViews(TITLE_VIEW_CHILD_COUNT, titleChildCount - TITLE_VIEW_CHILD_COUNT);
        }
        if (mTitleTabMenuView != null) {
            mTitleTabMenuView.setVisibility(View.GONE);
            mTitleTabMenuView = null;
        }
        float density = getResources().getDisplayMetrics().density;
        int marginA = (int) (density * MARGIN_A + 0.5f);
        int leftSide = 0;
        leftSide += backView.getWidth();
        if (expandView != null && expandView.getVisibility() == View.VISIBLE) {
            leftSide += expandView.getWidth();
        }
        int rightSide = 0;
        if (mCloseView != null && mCloseView.getVisibility() == View.VISIBLE) {
            rightSide = mCloseView.getWidth();
        }
        if (mShelveBtn != null && mShelveBtn.getVisibility() != View.GONE) {
            leftSide += mShelveBtn.getWidth();
        }
        if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
            rightSide += menuView.getWidth() + marginA;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (isMenuExposed) {
            params.setMargins(leftSide, 0, rightSide, 0);
        } else {
            if (leftSide > rightSide) {
                params.setMargins(leftSide, 0, leftSide, 0);
            } else {
                params.setMargins(rightSide, 0, rightSide, 0);
            }
        }
        mTitleTextView.setLayoutParams(params);
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(View.VISIBLE);
        if (mShelveBtn == null) {
            return;
        }
        // The shelve button appears only for multi-task pages with a non-blank title, a normal app
        // key, shelving allowed and a signed-in, non-anonymous user. It is then anchored to the
        // left edge of the title text.
        if (!multiTask || ShelvePresenter.isSpecialErrorCode(hiAppKey) || !StringCheckUtils.isNonBlankString(title)
                || !shelveAble) {
            mShelveBtn.setVisibility(View.GONE);
        } else {
            if (isAnonymousUser()) {
                mShelveBtn.setVisibility(View.GONE);
                return;
            }
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mShelveBtn.getLayoutParams();
            imgParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            imgParams.addRule(RelativeLayout.ALIGN_LEFT, mTitleTextView.getId());
            mShelveBtn.setVisibility(View.VISIBLE);
        }
    }

    // Treats a missing user, an anonymous user, or a user whose isLogin is not 1 as anonymous.
    public boolean isAnonymousUser() {
        User user = AccountManager2.getInstance().getCurrentUser();
        return user == null || user.isAnonymous() || user.isLogin != 1;
    }

    // Builds the JSON for one picked emotion: the id, the raw key and the png file name from
    // getExpressPath. The file name is empty when the key is not a known emotion.
    public String formatEmotionContent(String id, String content) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("emotion_key", content);
        jsonObject.put("emotion", getExpressPath(content));
        return jsonObject.toString();
    }

    // Splits typed text into a JSON array of text and face segments for the page. Characters from
    // '[' to ']' are collected as a token. If the token maps to an emotion, any pending text
    // becomes a text segment and the token becomes a face segment; otherwise the token stays in
    // the text. For example, 'hi[X]!' with a known [X] gives text 'hi', face X, then text '!'. An
    // empty string yields an empty input array.
    public String formatInputContent(String id, String content) {
        JSONArray senMsgArray = new JSONArray();
        StringBuilder textContent = new StringBuilder();
        StringBuilder faceContent = new StringBuilder();
        boolean startFind = false;
        char[] chars = content.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char word = chars[i];
            if (word == '[') {
                startFind = true;
                faceContent.append(word);
            } else if (word == ']') {
                faceContent.append(word);

                String expressPathStr = faceContent.toString();
                String expressPath = getExpressPath(expressPathStr);
                if (TextUtils.isEmpty(expressPath)) {
                    textContent.append(faceContent);
                } else {
                    if (textContent.length() > 0) {
                        JSONObject textJson = new JSONObject();
                        textJson.put("type", "text");
                        textJson.put("content", textContent.toString());
                        senMsgArray.add(textJson);
                        textContent.delete(0, textContent.length());
                    }
                    JSONObject faceJson = new JSONObject();
                    faceJson.put("type", "face");
                    faceJson.put("content", expressPath);
                    faceJson.put("emotionId", getExpressId(faceContent.toString()));
                    senMsgArray.add(faceJson);
                }

                faceContent.delete(0, faceContent.length());
                startFind = false;
            } else {
                if (startFind) {
                    faceContent.append(word);
                } else {
                    textContent.append(word);
                }
            }

            // On the last character, any unclosed token and pending text are flushed as one text
            // segment, so 'ab[c' ends as text 'ab[c'.
            if (i == chars.length - 1) {
                if (faceContent.length() > 0) {
                    textContent.append(faceContent);
                }
                if (textContent.length() > 0) {
                    JSONObject textJson = new JSONObject();
                    textJson.put("type", "text");
                    textJson.put("content", textContent.toString());
                    senMsgArray.add(textJson);
                }
            }
        }

        JSONObject inputJson = new JSONObject();
        inputJson.put("id", id);
        inputJson.put("input", senMsgArray);

        return inputJson.toString();
    }

    // Resource names have the form package:type/name, so the part after '/' plus .png gives the
    // file name. An unknown key gives index -1, get throws, and the catch returns an empty string,
    // which formatInputContent treats as not an emotion.
    private String getExpressPath(String content) {
        try {
            int expressIndex = findExpressIndex(content);
            String pathName = HiApplication.context.getResources().getResourceName(EmotionTable.NORMAL.resIds.get(expressIndex).intValue());
            return pathName.split("/")[1] + ".png";
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return "";
        }
    }

    // Uses the ExpressionLogic id list when it has been loaded, and otherwise the built-in table.
    // An index of -1 throws, which yields an empty id.
    private String getExpressId(String content) {
        try {
            int expressIndex = findExpressIndex(content);
            List<String> emotionNames = ExpressionLogic.EMOTION_IDS;
            if (emotionNames.size() > 0) {
                return emotionNames.get(expressIndex);
            }
            return EmotionTable.NORMAL.ids.get(expressIndex);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return "";
        }
    }

    // Linear search for an exact match that returns -1 when nothing matches. When the newer code
    // list is non-empty, the built-in tags are never searched, even on a miss.
    private int findExpressIndex(String content) {
        // The newer emotion set is used whenever it has been loaded
        if (ExpressionLogic.EMOTION_CODES.size() > 0) {
            for (int i = 0; i < ExpressionLogic.EMOTION_CODES.size(); i++) {
                if (content.equals(ExpressionLogic.EMOTION_CODES.get(i))) {
                    return i;
                }
            }
            return -1;
        }
        for (int i = 0; i < EmotionTable.NORMAL.tags.size(); i++) {
            if (content.equals(EmotionTable.NORMAL.tags.get(i))) {
                return i;
            }
        }
        return -1;
    }

    // Shortens a button label to at most 12 GBK bytes without splitting a two-byte character,
    // counting bytes with the high bit set (negative in Java). An odd count in the first 12 bytes
    // means the cut would land inside a character, so only 11 bytes are kept. For example, 'a'
    // plus seven two-byte characters is 15 bytes; the first 12 contain 11 such bytes, so 11 bytes
    // are kept: 'a' plus five characters. Labels of 12 bytes or fewer are returned unchanged, and
    // an unsupported encoding returns an empty string.
    public static String cutButtonTextString(String mCutString){
        try{
            byte[] btKeyWord = mCutString.getBytes("GBK");
            if (btKeyWord.length <= 12) {
                return mCutString;
            }
            int count = 0;
            for (int i = 0; i < 12; i++) {
                if (btKeyWord[i] < 0) {
                    count++;
                }
            }
            if (count % 2 == 0) {
                mCutString = new String(btKeyWord, 0, 12, "GBK");
            } else {
                mCutString = new String(btKeyWord, 0, 11, "GBK");
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG,"",e);
            return "";
        }
        return mCutString;
    }

    // Opens the scanner on the UI thread, expands any short link in the result through
    // ShortUrlLogic and passes the full URL to the page. A failed expansion is only logged.
    public void getQrCode() {
        runOnUiThread(() -> QrCodeScanLogic.getInstance().startScanWithCallback(this,
                ret -> ShortUrlLogic.resolveLong(ret, (result, url) -> {
                    if (result == ShortUrlLogic.Result.SUCCESS) {
                        getWebAbility().onQrCodeGet(url);
                    } else {
                        LogUtil.e("ShortUrlLogic", "换地址失败 ret: " + ret + " result: " + result);
                    }
                })));
    }

    // Loads hiAppUrl; used for the first load and for retry taps on the empty or error layouts. A
    // matching preloaded web view already holds the page, so only the page started and finished
    // events are replayed to the presenter. Otherwise, unless the page was opened as not needing
    // login, loading waits for EmployeeGateLogic to report sign-in and then runs on the UI thread.
    private void checkXpLoginAndLoadUrl() {
        emptyLayoutStub.hide();

        if (hasPreLoad()) {
            LogUtil.d("HiAppActivityPreLoadLogic", "使用了预加载的webview，这边不需要再loadurl了");
            hiAppWebEvent.onPageStarted(mController.getWebView().getWebView(), hiAppUrl, null);
            hiAppWebEvent.onPageFinished(mController.getWebView().getWebView(), hiAppUrl);
        } else {
            if (!EmployeeGateLogic.isHiSigned() && !isWithoutLogin) {
                WebAppLogger.logWithId(mUUID, WebAppLogger.LogTypeEnum.waitHiSign, "[START]waitHiSign");
                EmployeeGateLogic.waitHiSign(() -> HiApplication.getInstance().runOnUIThread(() -> {
                    WebAppLogger.logWithId(mUUID, WebAppLogger.LogTypeEnum.waitHiSign, "[END]waitHiSign");
                    getWebAbility().loadURL(hiAppUrl);
                }));
            } else {
                getWebAbility().loadURL(hiAppUrl);
            }
        }
    }

    // A preload matches only when the preload logic is ready, its URL is non-empty and equal to
    // hiAppUrl, and its explore view still exists. onDestroy calls this again to decide whether to
    // release the preload.
    private boolean hasPreLoad() {

        String preLoadUrl = HiAppActivityPreLoadLogic.getInstance().getCurrentUrl();
        boolean isOpenFromAiAssistant = HiAppActivityPreLoadLogic.getInstance().isReady();
        LogUtil.d("HiAppActivityPreLoadLogic", "url:" + preLoadUrl + "  hiAppUrl:" + hiAppUrl + "  isOpenFromAiAssistant:" + isOpenFromAiAssistant
                + "  exploreView:" + HiAppActivityPreLoadLogic.getInstance().getExploreView());

        return isOpenFromAiAssistant
                && !TextUtils.isEmpty(preLoadUrl)
                && preLoadUrl.equals(hiAppUrl) &&
                HiAppActivityPreLoadLogic.getInstance().getExploreView() != null;
    }

    // Builds the page after onCreate has read the extras and configured the ability. The
    // controller is obtained and bound before the delegate is set, the URL is parsed and the page
    // is loaded, because all of those steps go through mController. One of three load paths is
    // then chosen by hiAppType and network state.
    public void init() {
        VoiceDaemonService.addNetworkStateListener(this);
        getWebAbility().setRootView(webView);
        if (isNotSupportSwipeBack) {
            this.setSwipeBackEnable(false);
        }
        // attachTaskItem runs before the default menu so that createMenu already sees
        // shelvePresenter when it decides whether to add the shelve entry.
        attachTaskItem();
        if (hiAppType == 0 && showMenu) {
            showDefaultMenu();
        }
        WebViewController.initWebView();
        mController = getWebAbility().getController();
        // The preloaded view was built on a MutableContextWrapper. Its base context is switched to
        // this activity before binding, so the view uses this screen as its context.
        if (hasPreLoad()) {
            LogUtil.d("HiAppActivityPreLoadLogic", "符合预加载，替换webview");
            BdExploreView exploreView = HiAppActivityPreLoadLogic.getInstance().getExploreView();
            MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) exploreView.getContext();
            mutableContextWrapper.setBaseContext(this);
            mController.bindWebView(exploreView);
        } else {
            mController.createDefaultWebView();
        }

        mController.updateCacheMode(hiAppUrl, !TextUtils.isEmpty(hiAppKey));
        mController.setUserAgentProductInfo();
        // The progress bar is shown only for URLs that the offline manager does not treat as
        // internal.
        if (!ZensaLioManager.getInstance().isInternalUrl(hiAppUrl)) {
            mController.setProgressVisibility(View.VISIBLE);
        }
        mController.registerContextMenu(this);
        mController.setDownloadListener(this);
        mController.setLongPressListener(this);

        // The presenter receives the web view callbacks and hands file-chooser callbacks back
        // through these setters; onActivityResult later completes them.
        hiAppWebEvent = new WebAppEventPresenter(getWebAbility(), mUUID, new WebAppEventPresenter.FileChooserCallback() {
            @Override
            public void setUploadCallback(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
            }

            @Override
            public void setUploadCallbackArray(ValueCallback<Uri[]> uploadMsg) {
                mUploadMessageFor5 = uploadMsg;
            }
        });

        mController.setDelegate(hiAppWebEvent);
        // Auth URLs get a fresh t timestamp and v=2 on every open, replacing any values already in
        // the URL.
        if (!TextUtils.isEmpty(hiAppUrl) && hiAppUrl.startsWith(ServerUrls.getInstance().eappAuthUrl)) {
            hiAppUrl = HiAppUtils.appendOrReplaceParam(hiAppUrl, "t", "" + System.currentTimeMillis());
            hiAppUrl = HiAppUtils.appendOrReplaceParam(hiAppUrl, "v", "2");
        }
        BdExploreView view = mController.getWebView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // With the title shown, the web view sits below it, with a top margin of 47 dp plus 1 px.
        if (isTitleHide) {
            titleLayout.setVisibility(View.GONE);
        } else {
            setTextTitleSync(hiAppTitle);
            titleLayout.setVisibility(View.VISIBLE);
            layoutParams.topMargin = Utils.dpToPxInt(this, 47.0F) + 1;
        }
        // parseUrl runs after this attach because it changes the attached view's scroll mode and,
        // through a posted task, its layout params.
        if (webView != null) {
            webView.removeAllViews();
            webView.addView(view, layoutParams);
        }
        WebAppLogger.logWithId(mUUID, WebAppLogger.LogTypeEnum.initWebCore, "[END]chrome ready.");
        parseUrl(hiAppUrl);
        // Type 0 while offline: the page loads directly only if the offline manager reports that
        // this app key can load without a network. Otherwise the no-network layout is shown; its
        // retry checks the network again, records the tap time and runs the normal load.
        if (hiAppType == 0 && !NetworkUtil2.isNetworkConnected()) {
            ZensaLioManager.getInstance().checkDirectLoad(hiAppKey, flag -> {
                if (flag) {
                    getWebAbility().loadURL(hiAppUrl);
                } else {
                    emptyLayoutStub.showForType(rootView, 0, () -> {
                        if (NetworkUtil2.isNetworkConnected()) {
                            tapPageTime = System.currentTimeMillis();
                            checkXpLoginAndLoadUrl();
                        } else {
                            Toast.makeText(HiAppActivity.this, R.string.alert_no_network, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else if (hiAppType == 1) {
            // Type 1 builds a chat business interface from the intent's chat extras, paints the
            // status bar and page black, and loads the image reader page from an offline resource
            // package. It falls back to the bundled asset page when the package or its html file
            // is missing.
            Intent intent = getIntent();
            if (intent != null) {
                int chatType = intent.getIntExtra("chatType", 0);
                long chatId = intent.getLongExtra("chatId", 0L);
                String source = intent.getStringExtra("source");
                String path = intent.getStringExtra("path");
                String origin = intent.getStringExtra("origin");
                String env = intent.getStringExtra("env");
                String md5Info = intent.getStringExtra("md5");
                ChatBusinessInterface chatInterface = new ChatBusinessInterface(chatType, chatId, md5Info, source, path, "", origin, env);
                getWebAbility().addBusinessInterface(ChatBusinessInterface.class, chatInterface);
            }
            StatusBarUtil.setColor(HiAppActivity.this, Color.parseColor("#000000"), true);
            mController.getWebView().getWebView().setBackgroundColor(Color.parseColor("#000000"));
            mController.setProgressVisibility(View.GONE);
            WebResourceManager.getInstance().loadAsync(HiAppActivity.this, "client_app_image_reader_mobile", new OfflinePackageCallback() {
                @Override
                public void onFail(String uniqueId) {
                    LogUtil.d(TAG, "ZensaLio:onFail:uniqueId:" + uniqueId);
                    getWebAbility().loadURL(URL_IMAGE_OCR + FileOpenHelper.getInstance().getUrlSuffix());
                    HiApplication.getInstance().runOnUIThread(() -> resetStatusBarOnFail());
                }

                @Override
                public void onSuccess(String saveFile, boolean isAsync) {
                    File aiClourOffline = new File(saveFile + File.separator + "imageReaderMobile.min.html");
                    // The offline copy is used only when the offline manager is enabled and the
                    // html file exists. Otherwise onFail loads the asset URL, with the same suffix
                    // appended.
                    if (ZensaLioManager.getInstance().getEnabled() && aiClourOffline.exists()) {
                        LogUtil.w(TAG, "离线文件地址：" + aiClourOffline.getAbsolutePath());
                        String localUrl = "file://" + aiClourOffline.getAbsolutePath();
                        getWebAbility().loadURL(localUrl + FileOpenHelper.getInstance().getUrlSuffix());
                        HiApplication.getInstance().runOnUIThread(() -> resetStatusBarOnSuccess());
                    } else {
                        LogUtil.w(TAG, "离线文件不存在：" + aiClourOffline.getAbsolutePath());
                        onFail("client_app_sidebar_mobile");
                    }

                }

                private void resetStatusBarOnFail() {
                    StatusBarUtil.setColor(HiAppActivity.this, Color.parseColor("#000000"), true);
                }

                private void resetStatusBarOnSuccess() {
                    StatusBarUtil.setColor(HiAppActivity.this, Color.parseColor("#000000"), true);
                }

            });
        } else {
            // Every other case, including type 0 while online: the normal load, the opened notice
            // to the listener, the keyboard listener and the pad expand button.
            checkXpLoginAndLoadUrl();
            if (openCloseListener != null) {
                openCloseListener.onOpened(this);
            }
            getWebAbility().registerKeyboardListener();
            expandView.setVisibility(Utils.isPadMode(this) ? View.VISIBLE : View.GONE);
            expandView.setImageResource(PadFoldUtil.getInstance().getEnabled() ? R.drawable.icon_rich_text_editor_close : R.drawable.rich_text_editor_entrance);
            // Toggles between this screen and SplitFullHiAppActivity. It flips the pad fold flag
            // and carries over all extras plus the current scroll distance. It then finishes every
            // stacked activity except MainActivity, PadBlankActivity and this one, starts the
            // target without animation from MainActivity (or from this screen if MainActivity is
            // absent), and finishes itself. The throttle gate drops rapid repeat taps.
            expandView.setOnClickListener(v -> {
                if (ThrottleGate.forKey(HiAppActivity.class).isThrottled()) {
                    return;
                }
                boolean padFolded = PadFoldUtil.getInstance().getEnabled();
                Activity mainActivity = ActivityStackManager.findActivityOf(MainActivity.class);
                if (mainActivity == null) {
                    mainActivity = HiAppActivity.this;
                }
                Intent intent1 = new Intent();
                // padFolded true means the next screen is the plain HiAppActivity, and the flag is
                // stored as false before it starts.
                Class<?> clazz = padFolded ? HiAppActivity.class : SplitFullHiAppActivity.class;
                String clsName = clazz.getName();
                PadFoldUtil.getInstance().setEnabled(!padFolded);
                intent1.setComponent(new ComponentName(mainActivity, clsName));
                BdExploreView exploreView = mController.getWebView();
                if (exploreView != null) {
                    intent1.putExtra(HiAppActivity.LAST_SCROLL_Y_EXTRA, exploreView.getWebView().getScrollDistance());
                }
                intent1.putExtras(getIntent().getExtras());
                for (int i = ActivityStackManager.activityStack.size() - 1; i >= 0; i--) {
                    Activity activity = ActivityStackManager.activityStack.get(i);
                    if (activity instanceof MainActivity || activity instanceof PadBlankActivity || activity == this) {
                        continue;
                    }
                    activity.finish();
                }
                mainActivity.startActivityForResult(intent1, 0,
                    ActivityOptions.makeCustomAnimation(HiAppActivity.this,0,0).toBundle());
                finish();
            });
        }
    }

    // Routes results by request code: message chooser, mail folder settings, the photo selection
    // codes, camera capture, voice input, and then file-chooser callbacks for every remaining
    // code. Each handled branch returns early except 4099, which continues into the file-chooser
    // handling below.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        if (requestCode == REQUEST_CODE_FOR_MESSAGE_CHOOSER) {
            LogUtil.d(TAG, "MessageChooser::onActivityResult resultCode: " + resultCode);
            // A cancelled choice resets the selection limit to 0 and sends nothing to the page.
            if (resultCode != Activity.RESULT_OK) {
                MessageLogic.getInstance().setMaxSelectedCount(0);
                return;
            }
            String chooseResult = MessageLogic.getInstance().buildSelectedJson();
            LogUtil.d(TAG, "MessageChooser::onActivityResult result: " + chooseResult);
            if (!TextUtils.isEmpty(chooseResult)) {
                Callback callback = getWebAbility().getCallback("LISTENER_MESSAGE_CHOOSER");
                if (callback != null) {
                    callback.call(chooseResult);
                }
            }
            return;
        }
        // Mail settings result: on success the app page for hiAppUrl is opened. This screen
        // finishes either way.
        if (requestCode == 17) {
            LogUtil.d(TAG, "NotifyMail::Callback by folder settings: " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                EmailLogic.getInstance().openAppPage(this, hiAppUrl);
            }
            finish();
            return;
        }
        // On cancel, the upload logic receives result event 1 instead of the page being called.
        if (requestCode == 4097) {
            if (resultCode == Activity.RESULT_OK) {
                getWebAbility().photoMulSelectResult();
            } else {
                PicWebAppUploadLogic.getInstance().postResultEvent(1);
            }
            return;
        }
        if (requestCode == 4099 && resultCode == Activity.RESULT_OK) {
            getWebAbility().photoKuSelectResult();
        }
        // Camera capture for the web input view. The photo path is rebuilt from the camera
        // directory and the input view's file name, then sent to LISTENER_INPUT_METHOD as a
        // two-item list whose first item is empty.
        if (requestCode == 4098) {
            if (resultCode == Activity.RESULT_OK) {
                WebInputView hiWebInputViewStub = getWebAbility().getHiWebInputViewStub();
                if (hiWebInputViewStub.getInputView() != null) {
                    String photoPath = Constant.CAMERA_PHOTO_DIR + hiWebInputViewStub.getInputView().getFileName();
                    LogUtil.d(TAG, "\u62cd\u7167\u8fd4\u56de: " + photoPath);
                    List<String> photoResult = new ArrayList<>();
                    photoResult.add("");
                    photoResult.add(photoPath);
                    Callback callback = getWebAbility().getCallback("LISTENER_INPUT_METHOD");
                    if (callback != null) {
                        callback.call(photoResult);
                    }
                }
            }
            return;
        }
        // Voice input result. A voice_result extra fills the input view's result text. Otherwise a
        // voice_send extra is sent straight to the page if it is shorter than the input limit, and
        // anything else shows the over-length toast.
        if (requestCode == 13) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            HiWebInputView inputView = getWebAbility().getHiWebInputViewStub().getInputView();
            if (inputView != null && inputView.getVoiceInputStub() != null) {
                if (data == null) {
                    return;
                }
                CharSequence voiceResult = data.getCharSequenceExtra("voice_result");
                if (voiceResult == null) {
                    CharSequence voiceSend = data.getCharSequenceExtra("voice_send");
                    if (voiceSend != null && voiceSend.toString().length() < inputView.getmInputLimit()) {
                        getWebAbility().sendInputContent(inputView.getInputId(), voiceSend.toString());
                        inputView.getVoiceInputStub().setResultText(null);
                    } else {
                        Utils.showErrorToastRes(R.string.chat_text_length_beyond);
                    }
                } else {
                    inputView.getVoiceInputStub().setResultText(voiceResult.toString());
                }
            }
            return;
        }
        // File chooser. Nothing happens when no callback is pending. A cancel passes null to both
        // callbacks. Otherwise the presenter resolves one Uri from the result, wrapped in an array
        // for the array callback. Both callbacks are cleared after delivery so a later result
        // cannot reach a stale one.
        ValueCallback<Uri> uploadMessage = mUploadMessage;
        if (uploadMessage == null && mUploadMessageFor5 == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            if (mUploadMessageFor5 != null) {
                mUploadMessageFor5.onReceiveValue(null);
            }
            mUploadMessage = null;
            mUploadMessageFor5 = null;
            return;
        }
        Uri uri = hiAppWebEvent.resolveResultUri(requestCode, data);
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
        }
        if (mUploadMessageFor5 != null) {
            if (uri != null) {
                mUploadMessageFor5.onReceiveValue(new Uri[]{uri});
            } else {
                mUploadMessageFor5.onReceiveValue(null);
            }
        }
        mUploadMessage = null;
        mUploadMessageFor5 = null;
        // The controller sees every result that reaches this point; request code 10000
        // additionally finishes the screen.
        if (mController != null) {
            mController.forwardActivityResult(requestCode, resultCode, data);
        }
        LogUtil.d("fold_expand", "requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (requestCode == 10000) {
            LogUtil.d("fold_expand", "finish");
            finish();
        }
    }

    // Shows the close button and re-lays the title on the next layout pass, when the new close
    // width is known. The listener stays registered, and the static isRefreshView flag makes it
    // act only once. A visible tab menu is removed and rebuilt from a copy of mTabMenuItems so
    // that it also fits the new width.
    @Subscribe
    public void onBackHiAppEvent(BackHiAppEvent event) {
        if (event == null) {
            return;
        }
        if (canClose && mCloseView != null && !isFinishing()) {
            mCloseView.setVisibility(View.VISIBLE);
            isRefreshView = false;
            mCloseView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (isRefreshView) {
                    return;
                }
                isRefreshView = true;
                if (mTitleTextView != null && mTitleTextView.getVisibility() == View.VISIBLE) {
                    setTextTitleSync(mTitleTextView.getText().toString());
                }
                if (mTitleTabMenuView != null && mTitleTabMenuView.getId() == R.id.hi_app_tab_menu_root && mTitleTabMenuView.getVisibility() == View.VISIBLE) {
                    titleView.removeView(mTitleTabMenuView);
                    if (mTabMenuItems.size() > 0) {
                        ArrayList<TitleItemFastJson> jsons = new ArrayList<>(mTabMenuItems);
                        getWebAbility().setTabTitle(jsons);
                    }
                }
            });
        }
    }

    // Acts only on auth URLs. It marks the verifier to close after verification. If verification
    // has already succeeded, it resets the verifier, reports success to LISTENER_BEEP_GESTURE,
    // sets RESULT_OK and finishes.
    @Subscribe
    public void onCloseHiAppEvent(CloseHiAppEvent event) {
        if (event == null) {
            return;
        }
        LogUtil.d(TAG, "--onCloseHiAppEvent--" + BeepLogic.getInstance().getStatus() + "|url:" + hiAppUrl);
        if (!TextUtils.isEmpty(hiAppUrl) && hiAppUrl.startsWith(ServerUrls.getInstance().eappAuthUrl)) {
            BeepLogic.getInstance().setCloseAfterVerify(true);
            LogUtil.e(TAG, "--onCloseHiAppEvent--" + BeepLogic.getInstance().getStatus());
            if (BeepLogic.getInstance().getStatus() == BeepStatus.SUCCESS) {
                BeepLogic.getInstance().reset();
                BeepLogic.getInstance().verifySuccess(this);
                BeepLogic.getInstance().postJsEvent("LISTENER_BEEP_GESTURE", 1);
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    // Finishes when the current page is the corp scan-join page, matched by a substring of its
    // URL.
    @Subscribe
    public void onCorpJoinEvent(CorpJoinEvent event) {
        if (event == null) {
            return;
        }
        if (getWebAbility().getCurrentUrl() != null
                && getWebAbility().getCurrentUrl().contains("ee/scan.html?joinECorpId=")) {
            finish();
        }
    }

    // Back key. A fixed input bar consumes every back press: it hides its panel if the panel is
    // open, and otherwise hides the keyboard and goes back. A floating input is hidden first if it
    // is visible. onBackKey runs only for a tracked press that was not cancelled.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "----onKeyUp---- keyCode = " + keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebInputView hiWebInputViewStub = getWebAbility().getHiWebInputViewStub();
            if (hiWebInputViewStub.isFixedInput()) {
                if (hiWebInputViewStub.getInputView() != null
                        && hiWebInputViewStub.getInputView().getRootPanel().getVisibility() == View.VISIBLE) {
                    hiWebInputViewStub.getInputView().hideInputMethod();
                    return true;
                } else {
                    if (hiWebInputViewStub.getInputView() != null) {
                        hiWebInputViewStub.getInputView().hideInputMethod();
                    }
                    if (event.isTracking() && !event.isCanceled()) {
                        onBackKey();
                    }
                    return true;
                }
            } else {
                if (hiWebInputViewStub.hideInputIfVisible()) {
                    return true;
                }
                if (event.isTracking() && !event.isCanceled()) {
                    onBackKey();
                    return true;
                }
            }
        }

        return false;
    }

    // Downloads are not handled in-app. The URL is offered to any activity that can view it, and a
    // failure, such as no matching activity, is only logged.
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        LogUtil.w(TAG, "onDownloadStart:" + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public void onDownloadFlash(String url) {
    }

    // Shows the note editor panel with the event's entities, or hides it, as the bus event says.
    @Subscribe
    public void onEditPanel(NotesEditPanelOtto otto) {
        LogUtil.d(TAG, "KU::EditPanel");
        if (otto == null) {
            return;
        }
        if (otto.isShow()) {
            getWebAbility().getWebViewKuEditor().showEditorPanel(this, otto.getEntityList());
        } else {
            getWebAbility().getWebViewKuEditor().hideEditorPanel();
        }
    }

    // Forwards editor settings from the bus to the page's note editor.
    @Subscribe
    public void onEditorSettingsOtto(EditorSettingsOtto otto) {
        LogUtil.d(TAG, "Note::onEditorSettingsOtto:" + otto.getEditorSettings());
        EditorSettings editorSettings = otto.getEditorSettings();
        getWebAbility().getWebViewKuEditor().setEditorSettings(editorSettings);
    }

    // Long press on an image. Apps whose key contains NO_LONG_PRESS_APP_KEY are skipped. data:
    // URLs are decoded to a file on a background thread; other URLs are downloaded into
    // IMAGE_DOWNLOAD_DIR under a millisecond timestamp name. Either way, showDialog opens on the
    // UI thread with the saved path.
    @Override
    public void onLongPressImgAnchor(final String remoteUrl) {
        LogUtil.i(TAG, "onLongPressImgAnchor: " + remoteUrl);
        if (hiAppKey != null && hiAppKey.contains(String.valueOf(Constant.NO_LONG_PRESS_APP_KEY))) {
            return;
        }

        final String filename = "" + System.currentTimeMillis();
        if (remoteUrl.startsWith("data:")) {
            TaskExecutor.getInstance().executeBackground(() -> {
                final String path = Constant.IMAGE_DOWNLOAD_DIR + System.currentTimeMillis();
                boolean isSuccess = WebAppUtils.saveDataUrlToFile(remoteUrl, path);
                if (isSuccess) {
                    runOnUiThread(() -> showDialog(path));
                } else {
                    Utils.postToastText("Saving data to file fail");
                }
            });
        } else {
            HttpClient.getInstance().download(remoteUrl, Constant.IMAGE_DOWNLOAD_DIR, filename,
                    null, new DownloadCallback() {
                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String file) {
                            runOnUiThread(() -> showSavedDialog(filename));
                        }

                        private void showSavedDialog(String name) {
                            showDialog(Constant.IMAGE_DOWNLOAD_DIR + name);
                        }
                    });
        }

    }

    @Override
    public void onLongPressNumber(String number) {
    }

    @Override
    public void onLongPressEmail(String email) {
    }

    @Override
    public void onLongPressGEO(String geo) {
    }

    @Override
    public void onLongPressSrcAnchor(String src) {

    }

    @Override
    public void onPlayVideo(String url) {
    }

    // Reports the new network status to the page's connection listener, once the event presenter
    // exists.
    @Override
    public void onNetworkTypeChanged(int networkType) {
        LogUtil.i(TAG, "onNetworkTypeChanged:: networkType->" + networkType);
        WebAppEventPresenter.IntResultCallback connectionListener = getWebAbility().getConnectionListener();
        if (hiAppWebEvent != null && connectionListener != null) {
            connectionListener.onSuccess(hiAppWebEvent.getNetworkStatus());
        }
    }

    // Opens the image menu for a saved file while a QR scan of the same file runs in the
    // background. qrScanHandler is bound to the main looper it was created on, so its message is
    // handled only after this method returns and customDialog has been assigned. Position 0
    // prepares the image and forwards it as a chat message, position 1 saves it to the album, and
    // position 2 hands qrResult to the scanner logic.
    public void showDialog(final String fileName) {
        if (customDialog != null && customDialog.dialog.isShowing()) {
            return;
        }
        new QrScanThread(HiAppActivity.this, qrScanHandler, fileName).start();
        // Forward callback. Result code 1 with a bitmap and a non-blank md5 becomes a message of
        // display type 3. The bitmap is recycled first because only md5 values are sent; full
        // images also carry the xlarge md5 and size.
        BitmapLoader.DownloadCallback callback = (resultCode, result) -> {
            LogUtil.i(TAG, "onOperateFinish->resultCode:" + resultCode);
            if (resultCode == 1 && result != null && result.bitmap != null
                    && StringCheckUtils.isNonBlankString(result.md5)) {
                result.bitmap.recycle();
                ChatInformation chatInformation = new ChatInformation();
                chatInformation.setDisplayMsgType(3);
                chatInformation.setThumbnailUrlDefault(result.md5);
                if (result.fullImage) {
                    chatInformation.setXlargeUrlDefault(result.xlargeMd5);
                    chatInformation.setXlargeSizeDefault(result.xlargeSize);
                }
                List<ChatInformation> msgList = new ArrayList<>();
                msgList.add(chatInformation);
                ChatLogic.getInstance().forwardMessages(HiAppActivity.this, msgList, false, false, false);
            }
        };

        customDialog = DialogLogic.getInstance().createListBuilder(HiAppActivity.this,
                getString(R.string.chat_image_menu_title),
                getResources().getStringArray(R.array.webview_press_image_menu_items), true,
                (parent, view, position, id) -> {
                    switch (position) {
                        case 0:
                            if (fileName != null && !fileName.isEmpty()) {
                                final File file = new File(fileName);
                                if (file.exists()) {
                                    TaskExecutor.getInstance().executeSingle(() -> {
                                        String filename = FileUtil2.getPartialMd5(fileName) + ".png";
                                        LogUtil.i(TAG, "filename:" + filename);
                                        BitmapLoader.prepareLargeImage(true, file.length(),
                                                false, fileName, filename, callback);
                                    });
                                }
                            } else {
                                Utils.showErrorToastRes(R.string.download_img_error_try_later);
                            }
                            break;
                        case 1:
                            if (fileName != null && !fileName.isEmpty()) {
                                ImageUtil.saveToAlbumDefault(fileName);
                            } else {
                                Utils.showErrorToastRes(R.string.download_img_error_try_later);
                            }
                            break;
                        case 2:
                            BeepOrigin.getInstance().markFromQr();
                            QrCodeScanLogic.getInstance().handleResult(HiAppActivity.this, qrResult);
                            break;
                        default:
                            break;
                    }
                });
    }

    // Back handling order: close an open TorbeLix view, else go back in the page history, else
    // leave the screen. With no second activity on the stack, the main screen is started before
    // finishing. Otherwise the keyboard is hidden, LISTENER_BEEP_GESTURE_VERIFY receives false,
    // and BackHiAppEvent is posted after finishing.
    private void onBackKey() {
        if (mController == null) {
            return;
        }
        TorbeLixView exploreView = getWebAbility().getWebViewTorbeLixTimer();
        if (exploreView != null && exploreView.isShowing()) {
            exploreView.close();
            return;
        }
        if (mController.canGoBack()) {
            HiApplication.getInstance().ottoEventPost(new BackHiAppEvent());
            mController.handleBack();
        } else {
            if (BaseActivity.getSecondActivity() == null) {
                IntentUtil.startActivitySimple(this, MainActivity.class);
                finish();
            } else {
                hideInputWindow();
                CallJsFunctionEvent.callFunction("LISTENER_BEEP_GESTURE_VERIFY", Boolean.FALSE);
                finish();
                HiApplication.getInstance().ottoEventPost(new BackHiAppEvent());
            }
        }
    }

    // Hides the soft keyboard for the focused view. It does nothing when there is no focus or
    // window token.
    public void hideInputWindow() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Close button: hides the keyboard and posts CloseAllHiAppEvent, which onCloseAllHiAppEvent
    // passes on to BaseActivity.closeActivitysBeforeHiAppActivity.
    public void setCloseListener(View v) {
        hideInputWindow();
        HiApplication.getInstance().ottoEventPost(new CloseAllHiAppEvent());
    }

    public void showLoadError() {
        showLoadError("", "");
    }

    // Error layout of type 2 with custom text. A retry tap reloads only when the network is up,
    // and it updates tapPageTime first.
    public void showLoadError(String errorTitle, String errorContent) {
        emptyLayoutStub.showForTypeWithText(rootView, errorTitle, errorContent, 2, () -> {
            if (NetworkUtil2.isNetworkConnected()) {
                tapPageTime = System.currentTimeMillis();
                checkXpLoginAndLoadUrl();
            }
        });
    }

    // After onDestroy has nulled abilityImp, each call returns a new WebAbilityImp that is not
    // stored, so state set on it is not kept.
    public IWebAbility getWebAbility() {
        return abilityImp == null ? new WebAbilityImp(this) : abilityImp;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    // The navigation bar and status bar setup is applied before super.onPostCreate.
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeNaviBar(R.id.titleLayout);
        setCustomizeColor(0, R.bool.statubar_is_light);
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hi_app;
    }

    // Binds the view fields. init, setTextTitleSync, attachTaskItem and the menu code read these
    // fields, so they must be set before init runs.
    @Override
    public void initView(Context context) {
        showcaseLayout = (ViewGroup) findViewById(R.id.showcase_layout);
        titleLayout = (ConstraintLayout) findViewById(R.id.titleLayout);
        backView = (ImageView) findViewById(R.id.backView);
        expandView = (ImageView) findViewById(R.id.iv_expand);
        titleView = (RelativeLayout) findViewById(R.id.titleView);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        menuView = (RelativeLayout) findViewById(R.id.menuView);
        rightContainer = (LinearLayout) findViewById(R.id.ll_right_btn);
        mForwardMenuButton = (Button) findViewById(R.id.forward_btn);
        mForwardMenuButtonTwo = (Button) findViewById(R.id.forward_btn_two);
        mRlForwardButtonTwo = findViewById(R.id.rl_forward_btn_two);
        mForwardMenuButtonTwoImg = (ImageView) findViewById(R.id.forward_btn_two_new_img);
        mLoadingProgressView = (RelativeLayout) findViewById(R.id.progress_loading_frame);
        mCloseView = (TextView) findViewById(R.id.closeView);
        mShelveBtn = (CheckableImageView) findViewById(R.id.shelve_as_task_btn);
        mLoadingTextView = (TextView) findViewById(R.id.loading_text);
        webView = (RelativeLayout) findViewById(R.id.hiAppView);
        rootView = (RelativeLayout) findViewById(R.id.root);
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initParam(Context context) {

    }

    // True only while a presenter exists and reports shelve mode.
    public boolean isAttached() {
        return shelvePresenter != null && shelvePresenter.isInShelveMode();
    }

    @Override
    public boolean isValid() {
        return Utils.isActivityValid(this);
    }

    // Scrolls back to the Y offset that onStop saved; the saved state string is parsed as an
    // integer.
    @Override
    public void restoreReadingState() {
        if (shelvePresenter != null && Utils.isActivityValid(this)) {
            LogUtil.d(TAG, "restoreReadingState: " + shelvePresenter.getShelveState());
            BdExploreView exploreView = mController.getWebView();
            if (exploreView != null) {
                exploreView.scrollWebViewTo(Integer.parseInt(shelvePresenter.getShelveState()));
            }
        }
    }

    @Subscribe
    public void onCloseAllHiAppEvent(CloseAllHiAppEvent event) {
        if (event != null) {
            BaseActivity.closeActivitysBeforeHiAppActivity();
        }
    }

    // Replays the email event's request code as a successful activity result with no data.
    @Subscribe
    public void onEmailRefreshEvent(EmailRefreshEvent event) {
        onActivityResult(event.getRequestCode(), Activity.RESULT_OK, null);
    }

    @Subscribe
    public void onPicsSelectedOttoEvent(PicImageFromNativeEvent event) {
        NotesNewLogic.getInstance().postPicsSelectedAsync(event.getPhotos());
    }

    // Re-applies keyboard config and the keyboard listener after a configuration change, and
    // updates the pad expand button. It re-requests orientation when the orientation is unchanged,
    // the base flag asks for an update and auto-rotate applies. It also reports the page host.
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getWebAbility().getHiWebInputViewStub().updateKeyboardConfig(this);
        getWebAbility().registerKeyboardListener();
        if (expandView != null) {
            expandView.setVisibility(Utils.isPadMode(this) ? View.VISIBLE : View.GONE);
        }
        if (oldConfiguration != null && oldConfiguration.orientation == newConfig.orientation && needUpdateOrientation) {
            LogUtil.d(TAG, "----hiAutoRotate----:" + newConfig.orientation);
            if (getWebAutoRotate()) {
                this.setRequestedOrientation(Utils.getPadColumnCountOrDefault(this, true));
            }
        }
        if (!TextUtils.isEmpty(hiAppUrl)) {
            SoBigDataReport.create("80001.1.217")
                .put("host", Uri.parse(hiAppUrl).getHost())
                .report();
        }
    }

    // Order of steps: tap time first; extras injected before super.onCreate so the fields are
    // ready; isTransActivity set before super.onCreate. Then come the rotation observer, the
    // orientation lock, URL interception (tap time in seconds, so 12345678 ms becomes 12345), bus
    // registration, log labels, pushing extras into the ability, and finally init.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        tapPageTime = System.currentTimeMillis();
        setTheme(R.style.Theme_DeviceDefault_Light_NoActionBar);
        injectExtras();
        isTransActivity = true;
        super.onCreate(savedInstanceState);
        LogUtil.w("HiAppActivity", "WebApp::onCreate");
        if (hiAppUrl == null) {
            hiAppUrl = "";
            LogUtil.w("HiAppActivity", "hiAppUrl is null");
        }

        mRotationObserver = new RotationObserver(HiApplication.getInstance().getHandler(), getContentResolver());
        mRotationObserver.setListener(this);
        mRotationObserver.register();

        // Phones only: follow the sensor when auto-rotate applies, otherwise lock to portrait.
        // Because isTransActivity was just set to true, this is skipped on API 26, where the
        // platform rejects fixed orientations for translucent activities.
        if (!Utils.shouldUseTabletLayout(this) && !Utils.isPadMode(this)) {
            if (!isTransActivity || Build.VERSION.SDK_INT != 26) {
                if (getWebAutoRotate()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

        hiAppUrl = WebAppManager.getInstance().interceptUrl(hiAppUrl, tapPageTime / 1000L, hiAppKey, hiTriggerType);
        HiApplication.getInstance().ottoEventRegister(this);

        WebAppLogReport.getInstance().putLabel(mUUID, hiAppTitle);
        WebAppLogReport.getInstance().putDetail(mUUID, hiAppUrl);
        WebAppLogReport.getInstance().putText(mUUID, hiAppKey);
        WebAppLogger.logWithId(mUUID, WebAppLogger.LogTypeEnum.clickApp, "[END]click app finish.");
        WebAppLogger.logWithId(mUUID, WebAppLogger.LogTypeEnum.initWebCore, "[START]start web app, init chrome");

        getWebAbility().setHiAppKey(hiAppKey);
        getWebAbility().setGroupId(groupId);
        getWebAbility().setHiAppUrl(hiAppUrl);
        getWebAbility().setRootPath(rootPath);
        getWebAbility().setPublicAccountId(publicAccountId);
        getWebAbility().setSendToAppFileData(sendToAppFileData);
        getWebAbility().setSendToCalendarData(sendToCalendarData);
        getWebAbility().setHiAppData(hiAppData);
        getWebAbility().setCreateTopicParams(createTopicParams);

        init();
    }

    // True only when system auto-rotate is on and hiAppUrl contains one of the urls listed in the
    // web_autoroutate feature gate. For example, {"urls":["/view/"]} matches any URL containing
    // /view/. A malformed gate value is logged and treated as false.
    public boolean getWebAutoRotate() {
        if (!canActivityOrientation()) {
            return false;
        }

        String json = FeatureGatesLogic.getInstance().getRawValue("web_autoroutate");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = JSON.parseObject(json);
                String urls = jsonObj.getString("urls");
                List<String> urlList = JSON.parseArray(urls, String.class);
                for (String url : urlList) {
                    LogUtil.d(TAG, "hiAutoRotate->" + url);
                    if (!TextUtils.isEmpty(hiAppUrl) && hiAppUrl.contains(url)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getWebAutoRotate error : " + e.getMessage());
            }
        }
        return false;
    }

    // Reads the system auto-rotate setting. 1 means on; a missing or unreadable setting counts as
    // off.
    public boolean canActivityOrientation() {
        boolean flag = false;
        try {
            if (1 == Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION)) {
                flag = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "canActivityOrientation error");
        }
        return flag;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        LogUtil.d(TAG, "----onUserLeaveHint----");
    }

    public String getUrl() {
        return hiAppUrl;
    }

    public void setPublicAccountId(long publicAccountId) {
        this.publicAccountId = publicAccountId;
        showDefaultMenu();
    }

    public void setFinishAnim(String animType) {
        finishAnimType = animType;
    }

    public void setSetPublic(boolean setPublic) {
        this.setPublic = setPublic;
    }

    // Copies extras into fields only when their key is present, so absent keys keep defaults such
    // as showMenu true and publicAccountId -1.
    private void injectExtras() {
        Bundle argument = getIntent().getExtras();
        if (argument != null) {
            if (argument.containsKey(HI_APP_KEY_EXTRA)) {
                hiAppKey = argument.getString(HI_APP_KEY_EXTRA);
            }
            if (argument.containsKey(GROUP_ID_EXTRA)) {
                groupId = argument.getLong(GROUP_ID_EXTRA);
            }
            if (argument.containsKey(HI_APP_URL_EXTRA)) {
                hiAppUrl = argument.getString(HI_APP_URL_EXTRA);
            }
            if (argument.containsKey(HI_TRIGGER_TYPE_EXTRA)) {
                hiTriggerType = argument.getInt(HI_TRIGGER_TYPE_EXTRA);
            }
            if (argument.containsKey(HI_APP_DATA_EXTRA)) {
                hiAppData = argument.getString(HI_APP_DATA_EXTRA);
            }
            if (argument.containsKey(IS_ROOT_ACTIVITY_EXTRA)) {
                isRootActivity = argument.getBoolean(IS_ROOT_ACTIVITY_EXTRA);
            }
            if (argument.containsKey(IS_INDEX_PAGE_EXTRA)) {
                isIndexPage = argument.getBoolean(IS_INDEX_PAGE_EXTRA);
            }
            if (argument.containsKey(IS_NOT_SUPPORT_SWIPE_BACK_EXTRA)) {
                isNotSupportSwipeBack = argument.getBoolean(IS_NOT_SUPPORT_SWIPE_BACK_EXTRA);
            }
            if (argument.containsKey(HI_APP_TITLE_EXTRA)) {
                hiAppTitle = argument.getString(HI_APP_TITLE_EXTRA);
            }
            if (argument.containsKey(HI_APP_TYPE_EXTRA)) {
                hiAppType = argument.getInt(HI_APP_TYPE_EXTRA);
            }
            if (argument.containsKey(SHOW_MENU_EXTRA)) {
                showMenu = argument.getBoolean(SHOW_MENU_EXTRA);
            }
            if (argument.containsKey(HTTP_HEAD_EXTRA)) {
                httpHead = argument.getString(HTTP_HEAD_EXTRA);
            }
            if (argument.containsKey(ROOT_PATH_EXTRA)) {
                rootPath = argument.getString(ROOT_PATH_EXTRA);
            }
            if (argument.containsKey(IS_TITLE_HIDE_EXTRA)) {
                isTitleHide = argument.getBoolean(IS_TITLE_HIDE_EXTRA);
            }
            if (argument.containsKey(IS_WITHOUT_LOGIN_EXTRA)) {
                isWithoutLogin = argument.getBoolean(IS_WITHOUT_LOGIN_EXTRA);
            }
            if (argument.containsKey(CREATE_TOPIC_PARAMS_EXTRA)) {
                createTopicParams = argument.getString(CREATE_TOPIC_PARAMS_EXTRA);
            }
            if (argument.containsKey(SEND_TO_APP_FILE_DATA_EXTRA)) {
                sendToAppFileData = argument.getString(SEND_TO_APP_FILE_DATA_EXTRA);
            }
            if (argument.containsKey(SEND_TO_CALENDAR_DATA_EXTRA)) {
                sendToCalendarData = argument.getString(SEND_TO_CALENDAR_DATA_EXTRA);
            }
            if (argument.containsKey(HI_WEB_CAN_SCROLL_EXTRA)) {
                hiWebCanScroll = argument.getBoolean(HI_WEB_CAN_SCROLL_EXTRA);
            }
            if (argument.containsKey(LAST_SCROLL_Y_EXTRA)) {
                lastScrollY = argument.getInt(LAST_SCROLL_Y_EXTRA);
            }
            if (argument.containsKey(SHELVE_ABLE_EXTRA)) {
                shelveAble = argument.getBoolean(SHELVE_ABLE_EXTRA);
            }
            if (argument.containsKey(PUBLIC_ACCOUNT_ID_EXTRA)) {
                publicAccountId = argument.getLong(PUBLIC_ACCOUNT_ID_EXTRA);
            }
            if (argument.containsKey(OPEN_CLOSE_LISTENER_EXTRA)) {
                openCloseListener = (OpenCloseListener) argument.getSerializable(INTENT_OPEN_CLOSE_LISTENER);
            }
            if (argument.containsKey(FINISH_ANIM_TYPE_EXTRA)) {
                finishAnimType = argument.getString(FINISH_ANIM_TYPE_EXTRA);
            }
        }
    }

    // Stores the new intent so that getIntent and attachTaskItem see its extras. Fields read by
    // injectExtras are not refreshed, and initParam does nothing here.
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initParam(this);
        attachTaskItem();
    }

    // Resumes the web view and the native page modules, tells the page it is visible, and resumes
    // the shelve presenter. It captures the window's system UI flags once, while option is still
    // 0, for StatusBarUtil.applyStyle.
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.w(TAG, "WebApp::onResume");
        if (mController != null) {
            mController.resumeWebView();
            onWebViewStart();
        }
        getWebAbility().setVisibilityChangeResult(true);
        if (shelvePresenter != null) {
            shelvePresenter.onUiResume();
        }
        BaiduLocationManager.onActivityResume();
        if (option == 0) {
            option = getWindow().getDecorView().getSystemUiVisibility();
        }
    }

    // Re-applies cookies for the current page URL when one is loaded.
    @Subscribe
    public void onRefreshCookieEvent(RefreshCookieEvent event) {
        LogUtil.d(TAG, "onRefreshCookieEvent:" + getWebAbility().getCurrentUrl());
        if(!TextUtils.isEmpty(getWebAbility().getCurrentUrl())){
           getWebAbility().refreshCookie(getWebAbility().getCurrentUrl());
        }
    }

    // Mirror of onResume: the native page modules are stopped before the web view pauses, and the
    // page is told it is hidden.
    @Override
    public void onPause() {
        super.onPause();
        if (mController != null) {
            onWebViewStop();
            mController.pauseWebView();
        }
        getWebAbility().setVisibilityChangeResult(false);
        BaiduLocationManager.onActivityPause(MultiTaskManager.getInstance());
    }

    // Saves the current URL and the scroll Y, as a string, for restoreReadingState before the base
    // stop runs.
    @Override
    public void onStop() {
        if (shelvePresenter != null) {
            shelvePresenter.onUiStop(mController.getUrl(),
                    String.valueOf(mController.getWebView().getWebViewScrollY()));
        }
        super.onStop();
    }

    // Reports a load error to the presenter. With a URL, only errors for the current or launch URL
    // count, including when the event URL has one extra trailing character, so .../page/ matches
    // .../page. A null event, as sent from onWebRefreshEvent, always reports, using the current
    // URL or, when that is empty, the launch URL.
    @Subscribe
    public void onWebErrorEvent(WebErrorEvent event) {
        if (event != null && mController != null && hiAppWebEvent != null && event.getUrl() != null) {
            String url = event.getUrl();
            if (url.equals(hiAppWebEvent.getCurrentUrl()) || url.equals(hiAppUrl)
                    || url.substring(0, url.length() - 1).equals(hiAppWebEvent.getCurrentUrl())
                    || url.substring(0, url.length() - 1).equals(hiAppUrl)) {
                hiAppWebEvent.onReceivedError(mController.getWebView().getWebView(), -1, "",
                        TextUtils.isEmpty(hiAppWebEvent.getCurrentUrl()) ? hiAppUrl : hiAppWebEvent.getCurrentUrl());
            }
        } else if (mController != null && hiAppWebEvent != null) {
            hiAppWebEvent.onReceivedError(mController.getWebView().getWebView(), -1, "",
                    TextUtils.isEmpty(hiAppWebEvent.getCurrentUrl()) ? hiAppUrl : hiAppWebEvent.getCurrentUrl());
        }
    }

    // Reloads the launch URL from the start, not the page currently shown.
    @Subscribe
    public void onWebFocusRefresh(WebFocusRefreshEvent event) {
        LogUtil.e(TAG, "onWebFocusRefresh-->" + hiAppUrl);
        getWebAbility().loadURL(hiAppUrl);
    }

    // For whitelisted URLs only. Authenticated events always reload; unauthenticated ones reload
    // on the first delivery and report an error afterwards. For example, two unauthenticated
    // events give retryTime 1 (reload) and then 2 (error).
    @Subscribe
    public void onWebRefreshEvent(WebRefreshEvent event) {
        if (event != null && WhiteListManager.getInstance().isUrlWhitelisted(hiAppUrl)) {
            if (!event.isAuthed()) {
                retryTime++;
            }
            if (mController != null && (event.isAuthed() || !event.isAuthed() && retryTime == 1)) {
                mController.reloadPage();
            } else {
                onWebErrorEvent(null);
            }
        }
    }

    // Applies the hi_* query parameters to the native chrome. Boolean parameters use
    // Uri.getBooleanQueryParameter with a default of true, so only false or 0 turns them off.
    // Colours are hex without '#', so hi_navi_bgcolor=FFFFFF becomes #FFFFFF. Any exception, such
    // as a bad colour or a non-numeric image id, is logged, and the remaining parameters are not
    // applied.
    public void parseUrl(String url) {
        LogUtil.w(TAG, "parseUrl->" + url);
        try {
            Uri uri = Uri.parse(url);
            if (uri.getBooleanQueryParameter("hi_long_click_dialog", true)) {
                mController.setLongClickDialogs(true, true);
            }
            if (!uri.getBooleanQueryParameter("hi_web_can_scroll", true) || !hiWebCanScroll) {
                mController.getWebView().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            multiTask = uri.getBooleanQueryParameter("hi_multitask", true);
            multiTask = !Utils.isPadMode(this) && multiTask;
            String naviTitle = uri.getQueryParameter("hi_navi_title");
            // A title from the URL is applied only while the current title level is 1 or lower,
            // and applying it sets the level to 1.
            if (!TextUtils.isEmpty(naviTitle) && getWebAbility().getCurrentTitleLevel() <= 1) {
                hiAppTitle = naviTitle;
                getWebAbility().setCurrentTitleLevel(1);
                presetNaviTitle(naviTitle);
            }
            String naviTitleColor = uri.getQueryParameter("hi_navi_title_color");
            if (!TextUtils.isEmpty(naviTitleColor)) {
                presetNaviTitleColor(Color.parseColor("#" + naviTitleColor));
            }
            String naviBgColor = uri.getQueryParameter("hi_navi_bgcolor");
            if (!TextUtils.isEmpty(naviBgColor)) {
                presetNaviBgColor(Color.parseColor("#" + naviBgColor));
            }
            String statusBarColor = uri.getQueryParameter("hi_statusbar_color");
            if (!TextUtils.isEmpty(statusBarColor)) {
                presetStatusBarColor(Color.parseColor("#" + statusBarColor));
            }
            String statusBarFontColor = uri.getQueryParameter("hi_statusbar_fontcolor");
            if (!TextUtils.isEmpty(statusBarFontColor)) {
                presetStatusBarFontColor("1".equals(statusBarFontColor));
            }
            String naviShare = uri.getQueryParameter("hi_navi_share");
            if (!TextUtils.isEmpty(naviShare)) {
                presetShareMenu(Boolean.parseBoolean(naviShare));
            }
            String backBtnImage = uri.getQueryParameter("hi_navi_backbtn_image");
            if (!TextUtils.isEmpty(backBtnImage)) {
                int imageId = Integer.parseInt(backBtnImage);
                presetBackbtnImage(imageId);
                presetBackbtnClickEvent(imageId);
            }
            String moreBtnImage = uri.getQueryParameter("hi_navi_morebtn_image");
            if (!TextUtils.isEmpty(moreBtnImage)) {
                presetMorebtnImage(Integer.parseInt(moreBtnImage));
            }
            String animTypeFinish = uri.getQueryParameter("hi_anim_type_finish");
            if (!TextUtils.isEmpty(animTypeFinish)) {
                setFinishAnim(animTypeFinish);
            }
            String hasWaterMark = uri.getQueryParameter("hasWaterMark");
            if (!TextUtils.isEmpty(hasWaterMark) && TextUtils.isDigitsOnly(hasWaterMark)) {
                getWebAbility().setWaterMark(Integer.parseInt(hasWaterMark));
            }
            // canClose false keeps the close button hidden in onBackHiAppEvent.
            canClose = uri.getBooleanQueryParameter("hi_close", true);
            String naviStyle = uri.getQueryParameter("hi_navi_style");
            if (!TextUtils.isEmpty(naviStyle) && TextUtils.isDigitsOnly(naviStyle)) {
                // Style changes are posted so that titleLayout.getHeight returns a measured
                // height. Style 1 hides the bar but keeps its space; 2 removes it and sets a
                // default status colour unless one was given; 3 keeps only the status bar height;
                // 4 removes it with a transparent status bar; any other digits show it.
                if (titleLayout != null) {
                    titleLayout.post(() -> {
                        FrameLayout layout = mController.getWebView();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        if ("1".equals(naviStyle)) {
                            titleLayout.setVisibility(View.INVISIBLE);
                            layoutParams.topMargin = titleLayout.getHeight();
                            StatusBarUtil.applyStyle(this, needStatusBarFullScreen, getCustomizeNaviBar(), getIsLightStatusBar(),
                                    getHideNavigation(), option);
                        } else if ("2".equals(naviStyle)) {
                            titleLayout.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(statusBarColor)) {
                                setCustomizeColor(R.color.L_12, true);
                                setStatusBarColor();
                            }
                            layoutParams.topMargin = 0;
                            StatusBarUtil.applyStyle(this, needStatusBarFullScreen, getCustomizeNaviBar(), getIsLightStatusBar(),
                                    getHideNavigation(), option);
                        } else if ("3".equals(String.valueOf(naviStyle))) {
                            titleLayout.setVisibility(View.GONE);
                            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
                            StatusBarUtil.applyStyle(this, needStatusBarFullScreen, getCustomizeNaviBar(), getIsLightStatusBar(),
                                    getHideNavigation(), option);
                        } else if ("4".equals(String.valueOf(naviStyle))) {
                            titleLayout.setVisibility(View.GONE);
                            layoutParams.topMargin = 0;
                            StatusBarUtil.setTransparentStatusBar(this, true, false);
                        } else {
                            titleLayout.setVisibility(View.VISIBLE);
                            layoutParams.topMargin = titleLayout.getHeight();
                            StatusBarUtil.applyStyle(this, needStatusBarFullScreen, getCustomizeNaviBar(), getIsLightStatusBar(),
                                    getHideNavigation(), option);
                        }
                        layout.setLayoutParams(layoutParams);
                    });
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "ParseUrl " + url + " failed.");
        }
    }

    // Native page modules follow the web view's pause and resume; both methods need a controller
    // with a web view.
    private void onWebViewStop() {
        if (mController != null && mController.getWebView() != null) {
            NativePageModule.onPause(mController.getWebView().getWebView());
        }
    }

    private void onWebViewStart() {
        if (mController != null && mController.getWebView() != null) {
            NativePageModule.onResume(mController.getWebView().getWebView());
        }
    }

    // Highlights the tab at index and greys the others. Tabs whose tagged view is missing are
    // skipped.
    public void setTabMenuSelected(int index) {
        TextView indicator;
        for (int i = 0; i < mTabMenuItems.size(); i++) {
            indicator = (TextView) titleView.findViewWithTag(TAB_MENU_VIEW_TAG[i]);
            if (indicator == null) {
                continue;
            }
            if (i == index) {
                indicator.setSelected(true);
                indicator.setTextColor(this.getResources().getColor(R.color.L_1, null));
            } else {
                indicator.setSelected(false);
                indicator.setTextColor(this.getResources().getColor(R.color.L_4, null));
            }
        }
    }

    // Same one-shot re-layout as onBackHiAppEvent, triggered by menu changes so the title margins
    // reflect the new menu width.
    public void refreshTitleWhenMenuChanged() {
        isRefreshView = false;
        if (menuView == null) {
            return;
        }
        menuView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            if (isRefreshView) {
                return;
            }
            isRefreshView = true;
            if (mTitleTextView != null && mTitleTextView.getVisibility() == View.VISIBLE) {
                setTextTitleSync(mTitleTextView.getText().toString());
            }
            if (mTitleTabMenuView != null && mTitleTabMenuView.getId() == R.id.hi_app_tab_menu_root && mTitleTabMenuView.getVisibility() == View.VISIBLE) {
                titleView.removeView(mTitleTabMenuView);
                if (mTabMenuItems.size() > 0) {
                    ArrayList<TitleItemFastJson> jsons = new ArrayList<>(mTabMenuItems);
                    getWebAbility().setTabTitle(jsons);
                }
            }
        });
    }

    public void setBackListener(View v) {
        onBackKey();
    }

    // Chooses the base finish variant named by finishAnimType, which comes from the extra or from
    // hi_anim_type_finish; unknown values use the plain finish. The push-verifying flag is cleared
    // on every path.
    @Override
    public void finish() {
        BeepLogic.getInstance().setPushVerifying(false);
        switch (finishAnimType) {
            case "finishBottom":
                super.finishBottom();
                break;
            case "cleanFinish":
                super.cleanFinish();
                break;
            case "origin":
                super.orignalFinish();
                break;
            default:
                super.finish();
                break;
        }
        LogUtil.d(TAG, "----finish----");
    }

    // Keeps the shelve entry's label and icon in step with shelve mode: the entrance label becomes
    // the cancel label while shelved, and changes back when not shelved. Other items are
    // untouched.
    public void switchShelveTextAndIcon(MenuItemFastJson json) {
        if (json.getName().equals(getString(R.string.multitask_entrance))) {
            if (shelvePresenter != null && shelvePresenter.isInShelveMode()) {
                json.setName(getString(R.string.multitask_cancel_entrance));
                json.setIconId(R.drawable.unentrance_menu);
                return;
            }
        }
        if (json.getName().equals(getString(R.string.multitask_cancel_entrance))) {
            if (shelvePresenter != null && !shelvePresenter.isInShelveMode()) {
                json.setName(getString(R.string.multitask_entrance));
                json.setIconId(R.drawable.entrance_menu);
            }
        }
    }

    public void unShelveTask() {
        if (shelvePresenter != null && shelvePresenter.isInShelveMode()) {
            shelvePresenter.cancelShelve();
        }
    }

    // 127 is 0x7F, which enables the bits from 0x1 to 0x40; the 0x80 and 0x100 share entries stay
    // off.
    public void createMenu(List<MenuItemFastJson> menuItems, SparseIntArray mAligns) {
        createMenu(127, menuItems, mAligns);
    }

    // type is a bit set of menu entries; mAligns maps each added item position to its action id
    public void createMenu(int type, List<MenuItemFastJson> menuItems, SparseIntArray mAligns) {
        // Type 0 adds nothing, not even the public-account entry.
        if (type == 0) {
            return;
        }

        String[] shareMenuStrings = HiApplication.context.getResources().getStringArray(R.array.share_menu_strs);

        int index;
        // When requested, the first share entry always sits at position 0 with action 0; later
        // entries fill positions from index onward.
        if ((type & 0x80) != 0) {
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(shareMenuStrings[0]);
            menuItemFastJson.setIconId(R.drawable.share_menu);
            menuItems.add(menuItemFastJson);
            mAligns.put(0, 0);
            index = 1;
        } else {
            index = 0;
        }
        if ((type & 0x100) != 0) {
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(shareMenuStrings[0]);
            menuItemFastJson.setIconId(R.drawable.share_menu);
            menuItems.add(menuItemFastJson);
            mAligns.put(index++, 10);
        }
        // The shelve entry also needs a presenter, a normal app key, shelving allowed and a
        // non-pad layout; its label follows the current shelve mode.
        if ((type & 0x8) != 0 && !ShelvePresenter.isSpecialErrorCode(hiAppKey)
                && shelvePresenter != null
                && shelveAble && !Utils.isPadMode(this)) {
            boolean inShelveMode = shelvePresenter.isInShelveMode();
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(getString(inShelveMode
                    ? R.string.multitask_cancel_entrance
                    : R.string.multitask_entrance));
            menuItemFastJson.setIconId(inShelveMode
                    ? R.drawable.unentrance_menu
                    : R.drawable.entrance_menu);
            menuItems.add(menuItemFastJson);
            mAligns.put(index++, 9);
        }
        if ((type & 0x40) != 0
                && ShareToOtherPlatformLogic.getInstance().hasPermissionForUrl(ShareToOtherPlatformLogic.getInstance().getCcUrl())) {
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(HiApplication.context.getString(R.string.colleague_circle));
            menuItemFastJson.setIconId(R.drawable.moments);
            menuItems.add(menuItemFastJson);
            mAligns.put(index++, 5);
        }
        if ((type & 0x20) != 0) {
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(HiApplication.context.getString(R.string.add_notes));
            menuItemFastJson.setIconId(R.drawable.menu_create_notes);
            menuItems.add(menuItemFastJson);
            mAligns.put(index++, 8);
        }
        // The two social-share entries are not gated by type. They depend only on whether the
        // current URL, or the launch URL when there is no controller, is allowed.
        String url = mController != null ? mController.getUrl() : hiAppUrl;
        if (SocialShareFactory.isUrlAllowed(url)) {
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(HiApplication.context.getString(R.string.share_to_wx_contact));
            menuItemFastJson.setIconId(R.drawable.ic_share_wx);
            menuItems.add(menuItemFastJson);
            mAligns.put(index++, 6);

            MenuItemFastJson menuItemFastJson2 = new MenuItemFastJson();
            menuItemFastJson2.setName(HiApplication.context.getString(R.string.share_to_wx_circle));
            menuItemFastJson2.setIconId(R.drawable.ic_share_wx_circle);
            menuItems.add(menuItemFastJson2);
            mAligns.put(index++, 7);
        }

        if ((type & 0x10) != 0) {
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(shareMenuStrings[1]);
            menuItemFastJson.setIconId(R.drawable.refresh_menu);
            menuItems.add(menuItemFastJson);
            mAligns.put(index++, 1);
        }
        if ((type & 0x4) != 0) {
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(shareMenuStrings[2]);
            menuItemFastJson.setIconId(R.drawable.copy_menu);
            menuItems.add(menuItemFastJson);
            mAligns.put(index++, 2);
        }
        if ((type & 0x2) != 0 && !TextUtils.isEmpty(hiAppKey)) {
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(HiApplication.context.getString(R.string.short_cut));
            menuItemFastJson.setIconId(R.drawable.shortcut);
            menuItems.add(menuItemFastJson);
            mAligns.put(index++, 11);
        }
        if ((type & 0x1) != 0) {
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(shareMenuStrings[3]);
            menuItemFastJson.setIconId(R.drawable.browser_menu);
            menuItems.add(menuItemFastJson);
            mAligns.put(index++, 3);
        }

        // The public-account entry is added once: setPublic stays true afterwards, so later calls
        // skip it unless setSetPublic(false) is called. It is last, so index is not advanced. For
        // example, type 0x11 with no social share and a public account gives refresh at 0 (action
        // 1), browser at 1 (action 3) and public at 2 (action 4).
        if (publicAccountId != -1L && !setPublic) {
            setPublic = true;
            MenuItemFastJson menuItemFastJson = new MenuItemFastJson();
            menuItemFastJson.setName(shareMenuStrings[4]);
            menuItemFastJson.setIconId(R.drawable.topbar_public_normal_black);
            menuItems.add(menuItemFastJson);
            mAligns.put(index, 4);
        }
    }

    private void showDefaultMenu() {
        showDefaultMenu(127);
    }

    // Shows the menu container and parses a share message from the intent if one is present. It
    // builds the entries for type, updates the shelve labels when sharing is possible and the
    // device is online, and hands the entries to the ability with a callback that toggles
    // shelving. It then re-lays the title for the new menu width.
    public void showDefaultMenu(int type) {
        if (menuView != null) {
            menuView.setVisibility(View.VISIBLE);
        }
        if (this.getIntent() != null) {
            String shareMsg = this.getIntent().getStringExtra(COMMON_WEBVIEW_INTENT_SHARE);
            if (shareMsg != null && shareMsg.length() > 0) {
                shareMessage = ShareMessage.getInstanceFromXml(shareMsg);
            }
        }
        List<MenuItemFastJson> menuItems = new ArrayList<>();
        SparseIntArray mAligns = new SparseIntArray();
        createMenu(type, menuItems, mAligns);
        if (getWebAbility().isCanShare() && NetworkUtil2.isNetworkConnected()) {
            for (MenuItemFastJson item : menuItems) {
                switchShelveTextAndIcon(item);
            }
        }
        getWebAbility().showDefaultMenu(R.id.root, menuItems, mAligns, () -> {
            if (shelvePresenter != null && shelvePresenter.isInShelveMode()) {
                shelvePresenter.cancelShelve();
            } else {
                shelveAsEntrance(true);
            }
        });
        refreshTitleWhenMenuChanged();
    }

    // Only the close image makes the back button finish the screen directly; any other image keeps
    // the existing back handling.
    private void presetBackbtnClickEvent(int imageId) {
        if (imageId == R.drawable.close_normal_selector) {
            backView.setOnClickListener(v -> finish());
        }

    }

    // The preset methods post their work to the UI thread, so they can be called from any thread.
    public void presetMorebtnImage(int imageId) {
        runOnUiThread(() -> {
            if (mForwardMenuButton != null) {
                mForwardMenuButton.setBackgroundResource(imageId);
            }
        });
    }

    // Shelves the current page with its title. A blank title falls back to the ability's current
    // URL, and an empty result falls back to the controller URL. The current scroll Y is saved
    // with it.
    public void shelveAsEntrance(boolean isShare) {
        if (shelvePresenter == null) {
            return;
        }
        String webTitle = mTitleTextView.getText().toString();
        if (TextUtils.isEmpty(webTitle.trim())) {
            webTitle = getWebAbility().getCurrentUrl();
        }
        if (TextUtils.isEmpty(webTitle)) {
            webTitle = mController.getUrl();
        }

        shelvePresenter.shelveWithInfo(hiAppKey, groupId, mController.getUrl(), webTitle,
                String.valueOf(mController.getWebView().getWebViewScrollY()), isShare);
    }

    // RotationObserver listener callback. It re-applies the same orientation rules as onCreate:
    // pad layouts use the pad target, and API 26 with isTransActivity uses USER. It then reports
    // the page host.
    @Override
    public void onOrientationChanged() {
        if (Utils.shouldUseTabletLayout(this) || Utils.isPadMode(this)) {
            setRequestedOrientation(PadCheckUtils.getTargetOrientation(this));
        } else {
            if (isTransActivity && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            } else {
                if (getWebAutoRotate()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

        if (!TextUtils.isEmpty(hiAppUrl)) {
            SoBigDataReport.create("80001.1.217")
                .put("host", Uri.parse(hiAppUrl).getHost())
                .report();
        }
    }

    public void presetStatusBarFontColor(final boolean isBlack) {
        runOnUiThread(() -> StatusBarUtil.setColor(HiAppActivity.this, 0, isBlack));
    }

    public void presetStatusBarColor(final int color) {
        runOnUiThread(() -> StatusBarUtil.setColor(HiAppActivity.this, color, false));
    }

    public void presetNaviTitle(final String title) {
        runOnUiThread(() -> setTextTitleSync(title));
    }

    // true shows the default menu if showMenu allows it; false removes every menu.
    public void presetShareMenu(final boolean show) {
        runOnUiThread(() -> {
            if (show) {
                if (showMenu) {
                    showDefaultMenu();
                }
            } else {
                getWebAbility().setNoneMenu();
            }
        });
    }

    public void presetNaviBgColor(final int color) {
        runOnUiThread(() -> {
            if (titleLayout != null) {
                titleLayout.setBackgroundColor(color);
            }
            StatusBarUtil.setColor(HiAppActivity.this, color, false);
        });
    }

    public void presetBackbtnImage(final int imageId) {
        runOnUiThread(() -> {
            if (backView != null) {
                backView.setBackgroundResource(imageId);
            }
        });
    }

    public void presetNaviTitleColor(final int color) {
        runOnUiThread(() -> {
            if (mTitleTextView != null) {
                mTitleTextView.setTextColor(color);
            }
            if (mCloseView != null) {
                mCloseView.setTextColor(color);
            }
        });
    }

    // Teardown order: refresh the web cache entry (numeric keys as the app id, otherwise 0) and
    // clear verify and input state before the base destroy. Then stop the proxy and shake
    // listener, detach and destroy the web view, unregister from the bus, and clear the menus and
    // title views. Finally cancel the app notification, release the ability and a matching
    // preload, notify the close listener and unregister the rotation observer.
    @Override
    public void onDestroy() {
        LogUtil.w(TAG, "WebApp::onDestroy:" + System.currentTimeMillis());
        long defaultAppId = 0L;
        try {
            long hiAppId = StringCheckUtils.isAllDigits(hiAppKey) ? Long.parseLong(hiAppKey) : defaultAppId;
            WebviewCacheManager.getInstance().refreshEntry(new URL(finalUrl), hiAppId);
        } catch (MalformedURLException e) {
            LogUtil.e(TAG, "updateFiles MalformedURLException");
        }
        BeepLogic.getInstance().setPushVerifying(false);
        getWebAbility().getHiWebInputViewStub().clearExpressItemClick();
        super.onDestroy();
        ProxyManager.getInstance().stop();
        getWebAbility().stopShakeListener();
        removeWebViewFromContainer();
        if (mController != null) {
            mController.setDelegate(null);
        }

        HiApplication.getInstance().ottoEventUnregister(this);
        if (mController != null) {
            mController.clearViews();
            mController.destroyWebView();
            mController = null;
        }
        mTabMenuItems.clear();
        mSelectMenuItems.clear();
        if (titleView != null) {
            titleView.removeAllViews();
            titleView = null;
        }

        if (menuView != null) {
            menuView.removeAllViews();
            menuView = null;
        }

        mTitleTabMenuView = null;
        mTitleSelectMenuView = null;

        hideDownloading();
        this.abilityImp.hideLoadingProgress();
        // Only type-0 apps with a key have a notification cancelled. A non-numeric or too-long key
        // throws NumberFormatException, which is logged.
        if (hiAppType == 0 && !TextUtils.isEmpty(hiAppKey)) {
            try {
                Notifier.cancelNotification(this, Long.parseLong(hiAppKey));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, null, e);
            }
        }
        VoiceDaemonService.removeNetworkStateListener(this);

        getWebAbility().release();
        abilityImp = null;
        if (hasPreLoad()) {
            HiAppActivityPreLoadLogic.getInstance().release();
        }

        BaiduLocationManager.onActivityDestroy(MultiTaskManager.getInstance());
        DCReport.clearLastReport();

        if (openCloseListener != null) {
            openCloseListener.onClosed(this);
        }

        if (mRotationObserver != null) {
            mRotationObserver.unregister();
        }
        LogUtil.d(TAG, "----onDestory---" + System.currentTimeMillis());
    }

    // Plays the shake animation on the root view; the work is posted to the UI thread, so any
    // thread can call this.
    public void shake() {
        runOnUiThread(() -> {
            Animation shake = AnimationUtils.loadAnimation(HiAppActivity.this, R.anim.a_anim);
            if (rootView != null && shake != null) {
                rootView.startAnimation(shake);
            }
        });

    }

    // Opens url as a child page of the same app. The key, group, root path and type carry over;
    // the title is visible and the new screen is not a root screen.
    public void startNewWebview(Context context, String url) {
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra(HiAppActivity.HI_APP_KEY_EXTRA, hiAppKey);
        intent.putExtra(HiAppActivity.GROUP_ID_EXTRA, groupId);
        intent.putExtra(HiAppActivity.HI_APP_URL_EXTRA, url);
        intent.putExtra(HiAppActivity.IS_TITLE_HIDE_EXTRA, false);
        intent.putExtra("is_auto_finish", false);
        intent.putExtra(HiAppActivity.IS_ROOT_ACTIVITY_EXTRA, false);
        if (!TextUtils.isEmpty(rootPath)) {
            intent.putExtra(HiAppActivity.ROOT_PATH_EXTRA, rootPath);
        }
        intent.putExtra(HiAppActivity.HI_APP_TYPE_EXTRA, hiAppType);

        context.startActivity(intent);
    }

    // Handles only message 200: it reports the share with msg.obj as a String and shows a toast.
    // The weak reference lets the activity be collected while messages are still pending.
    public static class ShareSuccessHandler extends Handler {
        public final WeakReference<HiAppActivity> activityRef;

        public ShareSuccessHandler(HiAppActivity hiAppActivity) {
            this.activityRef = new WeakReference<>(hiAppActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what != 200) {
                return;
            }

            HiAppActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            BusinessReport.reportShareTo(2, (String) msg.obj);
            Toast.makeText(activity, activity.getResources().getString(R.string.sendok), Toast.LENGTH_LONG).show();
        }

    }

    public final Handler shareSuccessHandler = new ShareSuccessHandler(this);

    // Clean finish through the base fade.
    @Override
    public void finishUiClean() {
        finishFade();
    }


    // Walks up from showcaseLayout until the current layout's grandparent is the SwipeBackLayout,
    // then reveals from the touch point shifted up by the status bar height, so y 500 with a 72 px
    // bar gives 428. The content is hidden and the screen finishes when the animation ends, or at
    // once if starting the animation throws.
    @Override
    public void finishUiWithAnim(int pointX, int pointY) {
        ViewGroup layout = showcaseLayout;
        do {
            layout = (ViewGroup) layout.getParent();
        } while (!(layout.getParent().getParent() instanceof SwipeBackLayout));
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        int revealY = pointY - statusHeight;
        try {
            MultiTaskAnimator.startRevealTransition(layout, pointX, revealY,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showcaseLayout.setVisibility(View.INVISIBLE);
                            cleanFinish();
                        }
                    });
        } catch (Exception e) {
            showcaseLayout.setVisibility(View.INVISIBLE);
            cleanFinish();
            LogUtil.e(TAG, "", e);
        }
    }

    // System UI visibility flags captured on the first resume and reused by parseUrl's style
    // changes.
    public int option = 0;

    private void removeWebViewFromContainer() {
        if (webView != null) {
            webView.removeAllViews();
        }
    }

    // Receives the QR scan result from QrScanThread, stores it in qrResult and appends the extra
    // item to the open image dialog. A missing dialog leaves qrResult unchanged; a null result
    // clears it without appending.
    public static class QrScanHandler extends Handler {

        public final WeakReference<HiAppActivity> activityRef;

        public QrScanHandler(HiAppActivity hiAppActivity) {
            this.activityRef = new WeakReference<>(hiAppActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiAppActivity activity = this.activityRef.get();

            if (activity == null) {
                return;
            }

            CustomDialogHelper customDialog = activity.customDialog;
            if (customDialog != null && (activity.qrResult = (PendingResult) msg.obj) != null) {
                customDialog.appendLastItem();
            }
        }
    }

    private final Handler qrScanHandler = new QrScanHandler(this);
    public PendingResult qrResult;

}
