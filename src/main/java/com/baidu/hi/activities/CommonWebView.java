/*
 * Opens one web page inside the app and connects it to the app's menus, file pickers, sharing and
 * multitask shelf. The target URL, display mode, title and share data are read from the launching
 * Intent, and a WebViewController is built whose page, chrome, download and long-press callbacks
 * all come back to this activity. Every app-side load goes through loadUrl, which may set cookies
 * and always sends signed headers plus a Referer. Page script calls the app through prompt
 * messages of the form "baiduhi,<command>,...", and the app calls the page through javascript:
 * URLs. Upload callbacks wait in mUploadMessage or mUploadMessageFor5 until onActivityResult
 * answers them, and Otto bus events drive error display, reloads and cookie refresh.
 */
package com.baidu.hi.activities;

import app.bos.client.HttpClient;
import app.bos.client.HttpRequestSigner;
import app.bos.http.HttpHeader;
import app.feature.WebViewToggles;
import app.filepreview.ShelveBridge;
import app.filepreview.Shelveable;
import app.jsbridge.HiWebViewListener;
import app.jsbridge.JsBridgeRegistry;
import app.jsbridge.OnLongPressListener;
import app.jsbridge.WebViewController;
import app.multitask.MultiTaskAnimator;
import app.multitask.presenter.ShelvePresenter;
import app.proxy2.ProxyManager;
import app.proxy2.WhiteListManager;
import app.webapp.WebAppManager;
import account2.AccountManager2;
import beep2.BeepOrigin;
import crypto3.FixedKeyCipher;
import net.DownloadCallback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.baidu.browser.sailor.ISailorDownloadListener;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.album.BasePreviewImageDetails;
import com.baidu.hi.activities.album.PreviewWebImageDetails;
import com.baidu.hi.bean.event.RefreshCookieEvent;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.CorpJoinEvent;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.User;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.CookieLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.proxy.event.WebErrorEvent;
import com.baidu.hi.proxy.event.WebFocusRefreshEvent;
import com.baidu.hi.proxy.event.WebRefreshEvent;
import com.baidu.hi.share.SocialShareFactory;
import com.baidu.hi.ui.swipe.SwipeBackLayout;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.QrScanThread;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ShareContentUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.report.DCReport;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.CustomDialogHelper;
import com.baidu.webkit.sdk.GeolocationPermissions;
import com.baidu.webkit.sdk.HttpAuthHandler;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.WebChromeClient;
import com.baidu.webkit.sdk.WebResourceResponse;
import com.squareup.otto.Subscribe;

import scanresult.PendingResult;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 这是一个通用的webView，其他所有要使用webView的地方都可以使用这个activity通过传入url来打开.<br/>
 */

public class CommonWebView extends BaseActivity implements HiWebViewListener, ISailorDownloadListener,
        OnLongPressListener, Shelveable {

    /**
     * The page this screen opens. initParam replaces the default with the Intent URL, and onCreate
     * then passes it through WebAppManager.interceptUrl. It also serves as the fallback URL for
     * error display, for focus refresh and for shelving titles.
     */
    public String commonWebviewUrl = "http://www.baidu.com";

    /**
     * 前往其他类型界面需要传入的值的标记
     */
    public static final String COMMON_WEBVIEW_INTENT_URL = "common_webview_intent_url";

    /**
     * The IN_TYPE extra supplies hiTriggerType, which defaults to 3. The MODE extra chooses one of
     * MODE_NORMAL, MODE_NEW and MODE_HIDE_NAVI. The private keys are read only inside this class.
     */
    public static final String COMMON_WEBVIEW_INTENT_IN_TYPE = "common_webview_intent_in_type";
    public static final String COMMON_WEBVIEW_INTENT_MODE = "common_webview_intent_mode";
    private static final String COMMON_WEBVIEW_INTENT_PUBLIC_ACCOUNT = "common_webview_intent_public_account";
    private static final String COMMON_WEBVIEW_INTENT_IS_NAVI_VISIBLE = "common_webview_intent_is_navi_visible";
    private static final String COMMON_WEBVIEW_INTENT_NAME = "common_webview_intent_name";
    private static final String COMMON_WEBVIEW_INTENT_SHARE = "common_webview_intent_share";

    /**
     * The extra under this key must be a Serializable OpenCloseListener. initListener calls its
     * onOpened, and onDestroy calls its onClosed.
     */
    public static final String COMMON_WEBVIEW_INTENT_LISTENER = "common_webview_intent_listener";

    /**
     * Passed as the last argument to interceptUrl in onCreate. The value 3 is kept whenever the
     * Intent lacks the IN_TYPE extra.
     */
    public int hiTriggerType = 3;

    /**
     * Prepended to URLs that have no http, https or ftp scheme before they are opened externally.
     * shouldOverrideUrlLoading also uses it to recognise plain http links.
     */
    private static final String HTTP_HEADER = "http://";

    // 打开相机
    public static final int CACHOOSER_RESULTCODE = 2;
    // 打开本地文件
    public static final int FILECHOOSER_RESULTCODE = 1;
    // 打开图片
    public static final int PICCHOOSE_RESULTCODE = 3;
    /**
     * Single-URI callback stored by openFileChooser, with the array form stored by
     * onShowFileChooser. A non-null value means the page is waiting for a file, and
     * onActivityResult answers and clears both callbacks.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageFor5;
    // 0 正常 1 显示传入的标题 2 隐藏导航栏
    private int mode = 0;
    //0 无网络
    private static final int NETWORK_UNAVILABLE = 0;
    //1 wifi
    private static final int NETWORK_WIFI = 1;
    //2 3g
    private static final int NETWORK_MOBILE = 2;

    /**
     * Returned when a network is available but is neither Wi-Fi nor transport type 1.
     */
    private static final int NETWORK_ERROR = -1;

    /**
     * Owns the web view. It is created in onCreate and destroyed in onDestroy, and most UI paths
     * null-check it before use.
     */
    public WebViewController mController;

    public ViewGroup root;
    public RelativeLayout commonWebviewInit;
    public RelativeLayout commonWebviewLayout;


    private PopupWindow pop;

    private LinearLayout layTransparent;
    /**
     * Retry hint that onReceivedError shows in place of the web content. Tapping it reloads the
     * failing URL.
     */
    public RelativeLayout refreshHintLayout;
    /**
     * Bottom toolbar holding the refresh, open, back and forward buttons. It is visible only in
     * MODE_NORMAL.
     */
    private LinearLayout optLayout;

    private HiActionBar naviBar;


    private static final String TAG = "CommonWebView";
    /**
     * Absolute path of the file the camera writes, set by openCamera and read by afterOpenCamera
     * once the capture returns.
     */
    private String imagePaths;

    /**
     * Mode values match the comment on mode above. Only MODE_NORMAL shows the bottom toolbar and
     * replaces empty page titles.
     */
    public static final int MODE_NORMAL = 0;
    private static final int MODE_NEW = 1;
    private static final int MODE_HIDE_NAVI = 2;
    private static final int SCAN_QR_CODE = 2;
    // 二维码扫描线程
    private QrScanThread qrScanThread;
    /**
     * Decoded QR result posted by QrScanHandler after QrScanThread scans a long-pressed image.
     * Item 2 of the image dialog acts on it.
     */
    public PendingResult qrResult;
    /**
     * Last page URL seen by shouldOverrideUrlLoading or by the open actions. It is used for error
     * matching, cookie refresh and as a shelve-title fallback.
     */
    public String currentUrl = "";
    /**
     * Page title from onReceivedTitle. It becomes the share title and the shelf entry's title.
     */
    private String currentTiltle = "";
    /**
     * Counts unauthenticated refresh events, so that only the first one triggers an automatic
     * reload.
     */
    private int retryTime;
    /**
     * Parsed from the XML in the SHARE extra and passed unchanged to shareLink. It stays null when
     * no share extra is given.
     */
    private ShareMessage shareMessage;
    /**
     * Created in attachTaskItem, which initParam calls. onResume, onStop and shelveAsEntrance
     * dereference it without a null check.
     */
    public ShelveBridge shelvePresenter;

    /**
     * handler sets login cookies and then loads the start URL (see LoadUrlHandler). mHandler runs
     * the web view callbacks' UI updates on the main thread and hides the init overlay after a
     * delay.
     */
    private final Handler handler = new LoadUrlHandler(this);
    private final Handler mHandler = new Handler();

    /**
     * 公众号的ID，为-1则不是从公众号跳入
     */
    public long publicAccountId = -1;

    /**
     * 记录打开该界面的时间戳
     */
    public long tapPageTime;

    public AlertDialog dialog = null;
    public CustomDialogHelper customDialog = null;
    /**
     * Receives the QrScanThread result and stores it in qrResult.
     */
    private final Handler qrScanHandler = new QrScanHandler(this);


    /**
     * Returns the FixedKeyCipher.encryptFixed value of the given string, or an empty string when
     * the cipher returns null. This guarantees the page always receives a string through the
     * prompt result.
     */
    private String isBDIM(String uuid) {
        String str = FixedKeyCipher.encryptFixed(uuid);
        if (str == null) {
            // encrypt error
            str = "";
        }
        return str;
    }

    /**
     * Navigation-bar menu, opened only after a page has finished loading (canShare) while a
     * network is connected. createMenu fills itemMap so that each clicked row position maps to an
     * action code. Codes 0, 5, 6, 7 and 8 ask the page for its HTML; the page answers through the
     * "getHtml" prompt, which then calls menuShare with the same code.
     */
    private final View.OnClickListener newStyleNavibarForwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (canShare && NetworkUtil2.isNetworkConnected()) {
                SparseIntArray itemMap = new SparseIntArray();
                List<String> items = new ArrayList<>();
                List<Integer> icons = new ArrayList<>();
                int[] ids = createMenu(itemMap, items, icons);
                PopupMenuLogic.getInstance().showMenuWithIcons(
                        R.id.web_view, view, CommonWebView.this,
                        items.toArray(new String[0]), ids,
                        (adapterView, view1, position, id) -> {
                            // The switch is on the action code, not the row position, because rows
                            // are added or left out depending on screen size, permissions and the
                            // URL.
                            switch (itemMap.get(position)) {
                                case 0:
                                case 5:
                                case 6:
                                case 7:
                                case 8: {
                                    // For code 6 this loads
                                    // "javascript:BaiduHiJsBridge.getHtml(6);void(0)". Ending with
                                    // void(0) makes the javascript: URL evaluate to undefined, so
                                    // the current page is not replaced by a result.
                                    CommonWebView.this.mController.loadUrl(
                                            "javascript:BaiduHiJsBridge.getHtml(" + itemMap.get(position) + ");void(0)");
                                    break;
                                }
                                case 1: {
                                    if (mController != null) {
                                        mController.reloadPage();
                                    }
                                    // Switches the toolbar icon to its stop state while the reload
                                    // runs. onPageFinished switches it back.
                                    CommonWebView.this.setRefreshView(true);
                                    break;
                                }
                                case 2: {
                                    // This return exits only the click lambda, leaving the menu
                                    // action a no-op.
                                    if (mController == null) {
                                        return;
                                    }
                                    String url = mController.getUrl();
                                    CommonUtil.copyText(CommonWebView.this, url);
                                    Toast.makeText(CommonWebView.this, R.string.qr_diaplay_copy_success, Toast.LENGTH_LONG).show();
                                    BusinessReport.reportWebview(6, url, 0);
                                    break;
                                }
                                case 3: {
                                    if (mController != null) {
                                        currentUrl = mController.getUrl();
                                    }
                                    if (currentUrl == null || currentUrl.length() == 0) {
                                        return;
                                    }
                                    if (!currentUrl.startsWith(HTTP_HEADER) && !currentUrl.startsWith("https://") && !currentUrl.startsWith("ftp://")) {
                                        currentUrl = HTTP_HEADER + currentUrl;
                                    }
                                    if (mController != null) {
                                        mController.openInExternalBrowser(currentUrl);
                                        BusinessReport.reportWebview(5, currentUrl, 0);
                                        DCReport.reportLastClick();
                                    }
                                    break;
                                }
                                case 4:
                                    // Row 4 exists only when an account id is set, so this repeats
                                    // the guard createMenu applied.
                                    if (CommonWebView.this.publicAccountId != -1) {
                                        gotoPublicAccountDetail(CommonWebView.this.publicAccountId);
                                    }
                                    break;
                                // Toggles the shelf entry: an active shelf is cancelled, otherwise
                                // the page is shelved with hideTab true.
                                case 9:
                                    if (shelvePresenter != null && shelvePresenter.isInShelveMode()) {
                                        shelvePresenter.cancelShelve();
                                    } else {
                                        shelveAsEntrance(true);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                );
            }
        }
    };

    /**
     * Fills three parallel outputs, items (labels), icons (drawables) and itemMap (row position to
     * action code), and returns the icons as an int array. Row order is share(0), then shelf
     * toggle(9) on non-large screens, colleague circle(5) with permission, notes(8), two social
     * shares(6, 7) for allowed URLs, then refresh(1), copy(2), browser(3), then public account(4)
     * when publicAccountId is set. Example: on a small screen with no permission, a disallowed URL
     * and no account, rows 0..5 map to 0, 9, 8, 1, 2, 3.
     */
    public int[] createMenu(SparseIntArray itemMap, List<String> items, List<Integer> icons) {
        Resources res = HiApplication.context.getResources();
        // The string array must hold at least five entries, because indices 0 to 4 are read.
        String[] menuStrs = res.getStringArray(R.array.share_menu_strs);
        // Icons for menuStrs indices 0 to 3. The public-account row uses its own drawable instead.
        int[] menuIcons = new int[]{R.drawable.share_menu, R.drawable.refresh_menu,
                R.drawable.copy_menu, R.drawable.browser_menu};
        int position = 0;
        itemMap.put(position++, 0);
        items.add(menuStrs[0]);
        icons.add(menuIcons[0]);
        if (!Utils.isLargeScreenLayout(this)) {
            boolean inShelve = shelvePresenter != null && shelvePresenter.isInShelveMode();
            items.add(res.getString(inShelve ? R.string.multitask_cancel_entrance : R.string.multitask_entrance));
            icons.add(inShelve ? R.drawable.unentrance_menu : R.drawable.entrance_menu);
            itemMap.put(position++, 9);
        }
        //是否有同事圈权限
        if (ShareToOtherPlatformLogic.getInstance().hasPermissionForUrl(ShareToOtherPlatformLogic.getInstance().getCcUrl())) {
            items.add(HiApplication.context.getString(R.string.colleague_circle));
            icons.add(R.drawable.moments);
            itemMap.put(position++, 5);
        }
        items.add(HiApplication.context.getString(R.string.add_notes));
        icons.add(R.drawable.menu_create_notes);
        itemMap.put(position++, 8);
        // Checks the live URL when a controller exists, otherwise the start URL.
        if (SocialShareFactory.isUrlAllowed(mController != null ? mController.getUrl() : commonWebviewUrl)) {
            items.add(HiApplication.context.getString(R.string.share_to_wx_contact));
            icons.add(R.drawable.ic_share_wx);
            itemMap.put(position++, 6);
            items.add(HiApplication.context.getString(R.string.share_to_wx_circle));
            icons.add(R.drawable.ic_share_wx_circle);
            itemMap.put(position++, 7);
        }
        for (int i = 1; i < 4; i++) {
            itemMap.put(position++, i);
            items.add(menuStrs[i]);
            icons.add(menuIcons[i]);
        }
        if (publicAccountId != -1) {
            itemMap.put(position++, 4);
            items.add(menuStrs[4]);
            icons.add(R.drawable.topbar_public_normal_black);
        }
        // The returned array holds drawable ids in row order. The click listener passes it to
        // showMenuWithIcons as the ids argument.
        int[] menuIds = new int[icons.size()];
        int index = 0;
        for (int icon : icons) {
            menuIds[index++] = icon;
        }
        return menuIds;
    }

    public void setPublicAccountId(long id) {
        publicAccountId = id;
    }

    /**
     * Uses the cached account when one exists. Otherwise it sends a new PublicAccount carrying
     * only the puid, so the detail screen always opens, under the "account" key either way.
     */
    public void gotoPublicAccountDetail(long puid) {
        PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(puid);
        if (publicAccount != null) {
            Bundle b = new Bundle();
            b.putSerializable("account", publicAccount);
            Intent intent = new Intent();
            intent.putExtras(b);
            intent.setClass(this, PublicAccountDetail.class);
            startActivity(intent);
        } else {
            publicAccount = new PublicAccount();
            publicAccount.setAccountId(puid);
            Bundle b = new Bundle();
            b.putSerializable("account", publicAccount);
            Intent intent = new Intent();
            intent.putExtras(b);
            intent.setClass(this, PublicAccountDetail.class);
            startActivity(intent);
        }
    }

    /**
     * Passes the image URL list and start index in a bundle. The index is also sent as the
     * "key_image_position" extra, and the source is marked as the web view.
     */
    public void gotoShowPhotoActivity(String[] urlList, int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArray("key_image_url", urlList);
        bundle.putInt("position", position);
        intent.putExtra("key_image_position", position);
        intent.putExtras(bundle);
        intent.putExtra("start_activity_from", "start_activity_from_webview");
        intent.setClass(this, PreviewWebImageDetails.class);
        BasePreviewImageDetails.startActivity(this, intent);
    }

    /**
     * Position is the menu action code echoed back by the page, content is the page HTML from the
     * prompt, and shareUrl is the prompting page's URL. Success is reported through
     * shareSuccessHandler.
     */
    private void menuShare(int position, String content, String shareUrl) {
        ShareContentUtil.getInstance().shareLink(this, shareMessage, publicAccountId,
                getResources().getString(R.string.share_link), shareSuccessHandler, currentTiltle,
                content, shareUrl, position);
    }

    //view赋值方法
    @Override
    public void initView(Context ctx) {
        // Binds all views that later callbacks use. initParam dereferences naviBar in MODE_NEW and
        // attachTaskItem dereferences it in every mode, so these bindings must exist before
        // initParam runs.
        root = (ViewGroup) findViewById(R.id.web_view);
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        naviBar.setForwardVisibility(View.VISIBLE);
        refresh = (ImageView) findViewById(R.id.press_refresh);
        open = (ImageView) findViewById(R.id.press_open);
        back = (ImageView) findViewById(R.id.press_back);
        next = (ImageView) findViewById(R.id.press_forward);
        layTransparent = (LinearLayout) findViewById(R.id.lay_transparent);
        refreshHintLayout = (RelativeLayout) findViewById(R.id.refresh_hint);
        refreshHintLayout.setVisibility(View.GONE);
        optLayout = (LinearLayout) findViewById(R.id.opt_layout);
        commonWebviewLayout = (RelativeLayout) findViewById(R.id.common_webview);
        commonWebviewInit = (RelativeLayout) findViewById(R.id.common_webview_init);
        commonWebviewInit.setVisibility(View.VISIBLE);
        // Hides the init overlay after 1000 ms even if no page has started. onPageStarted may hide
        // it sooner.
        mHandler.postDelayed(() -> {
            if (commonWebviewInit != null) {
                commonWebviewInit.setVisibility(View.GONE);
            }
        }, 1000);
        // With the style toggle off, the open button and the overlay are hidden at once and the
        // fullscreen container gets a white background.
        if(!WebViewToggles.isCommonWebviewStyleEnabled()){
            FrameLayout fullscreenCustomContent = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
            open.setVisibility(View.GONE);
            if(commonWebviewInit != null){
                commonWebviewInit.setVisibility(View.GONE);
            }
            fullscreenCustomContent.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void initParam(Context ctx) {
        // Every mode reads the URL and trigger type. MODE_HIDE_NAVI also hides the navigation bar,
        // and MODE_NEW sets the bar title from the NAME extra. A missing account extra leaves
        // publicAccountId at -1, meaning no public account.
        mode = getIntent().getIntExtra(COMMON_WEBVIEW_INTENT_MODE, MODE_NORMAL);
        publicAccountId = getIntent().getLongExtra(COMMON_WEBVIEW_INTENT_PUBLIC_ACCOUNT, -1L);
        switch (mode) {
            case MODE_HIDE_NAVI:
                if (naviBar != null) {
                    naviBar.setVisibility(View.GONE);
                }
                commonWebviewUrl = getIntent().getStringExtra(COMMON_WEBVIEW_INTENT_URL);
                hiTriggerType = getIntent().getIntExtra(COMMON_WEBVIEW_INTENT_IN_TYPE, 3);
                break;
            case MODE_NEW:
                commonWebviewUrl = getIntent().getStringExtra(COMMON_WEBVIEW_INTENT_URL);
                hiTriggerType = getIntent().getIntExtra(COMMON_WEBVIEW_INTENT_IN_TYPE, 3);
                currentTiltle = getIntent().getStringExtra(COMMON_WEBVIEW_INTENT_NAME);
                naviBar.setTitle(currentTiltle);
                break;
            case MODE_NORMAL:
            default:
                commonWebviewUrl = getIntent().getStringExtra(COMMON_WEBVIEW_INTENT_URL);
                hiTriggerType = getIntent().getIntExtra(COMMON_WEBVIEW_INTENT_IN_TYPE, 3);
                break;
        }
        // Share XML is parsed only when present and non-empty. Otherwise shareMessage stays null.
        String shareInfo = getIntent().getStringExtra(COMMON_WEBVIEW_INTENT_SHARE);
        if (shareInfo != null && shareInfo.length() > 0) {
            shareMessage = ShareMessage.getInstanceFromXml(shareInfo);
        }

        // Creates shelvePresenter. Later lifecycle methods rely on this call having happened.
        attachTaskItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The timestamp is taken before super.onCreate, and its value in seconds is passed to
        // interceptUrl below.
        tapPageTime = System.currentTimeMillis();
        // The theme is set before super.onCreate runs.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        // The rewritten URL, not the raw Intent value, is the one checked for host and login below
        // and loaded.
        commonWebviewUrl = WebAppManager.getInstance().interceptUrl(commonWebviewUrl, tapPageTime / 1000L, "",
                hiTriggerType);
        // Registers for the @Subscribe handlers near the end of the class. onDestroy unregisters.
        HiApplication.getInstance().ottoEventRegister(this);
        // The static init runs before the controller is built. The following setters route page,
        // download and long-press callbacks back to this activity.
        WebViewController.initWebView();
        mController = new WebViewController(this);
        mController.createDefaultWebView();
        mController.updateCacheMode(commonWebviewUrl, false);
        mController.setProgressVisibility(View.VISIBLE);
        mController.setUserAgentProductInfo();
        mController.setDelegate(this);
        mController.setDownloadListener(this);
        mController.setLongPressListener(this);
        mController.setActivity(this);
        BdExploreView exploreView = mController.getWebView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The web view replaces any existing children and fills the layout. If commonWebviewLayout
        // was never bound, the view is not shown.
        if (commonWebviewLayout != null) {
            commonWebviewLayout.removeAllViews();
            commonWebviewLayout.addView(exploreView, params);
        }
        // Hosts ending in the domain suffix checked here are loaded through LoadUrlHandler, which
        // sets cookies first, and only when a login exists. With no login nothing is loaded and
        // only a warning is logged. All other hosts are loaded directly.
        String host = Utils.getHost(commonWebviewUrl);
        if (!TextUtils.isEmpty(host) && host.endsWith(".baidu.com")) {
            if (!HiApplication.isLoggedIn() && !AccountManager2.getInstance().isLogin()) {
                LogUtil.w(TAG, "loginPassportLogic has been removed");
            } else {
                handler.sendEmptyMessage(0);
            }
        } else {
            loadUrl(commonWebviewUrl);
        }
        // The bottom toolbar appears only in MODE_NORMAL.
        if (mode == MODE_NORMAL) {
            optLayout.setVisibility(View.VISIBLE);
        } else {
            optLayout.setVisibility(View.GONE);
        }
        getIntent().getLongExtra(COMMON_WEBVIEW_INTENT_IS_NAVI_VISIBLE, -1L);
    }

    @Override
    public void initListener(Context ctx) {
        // The navigation-bar back button always closes the screen. Unlike the toolbar back button,
        // it never steps through web history. Any open dialog is cancelled first.
        naviBar.setBackListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            BaseActivity.removeActivity(CommonWebView.this);
            finish();
        });
        naviBar.setForwardListener(newStyleNavibarForwardListener);
        // The tag mirrors setRefreshView: true means loading (stop icon). While loading, a click
        // stops the page; otherwise it reloads. The initial true matches the loading state at
        // startup.
        refresh.setTag(true);
        refresh.setOnClickListener(v -> {
            if ((Boolean) v.getTag()) {
                CommonWebView.this.setRefreshView(false);
                if (mController != null) {
                    mController.stopPageLoading();
                }
            } else {
                CommonWebView.this.setRefreshView(true);
                if (mController != null) {
                    mController.reloadPage();
                }
            }
        });
        // Opens the current URL externally after the same scheme normalisation as menu item 3,
        // without its reporting.
        open.setOnClickListener(v -> {
            if (mController != null) {
                currentUrl = mController.getUrl();
            }
            if (currentUrl == null || currentUrl.length() == 0) {
                return;
            }
            if (!currentUrl.startsWith("http://") && !currentUrl.startsWith("https://") && !currentUrl.startsWith("ftp://")) {
                currentUrl = "http://" + currentUrl;
            }
            if (mController != null) {
                mController.openInExternalBrowser(currentUrl);
            }
        });
        // Goes back in web history when possible. Only when there is no history does it close the
        // screen.
        back.setOnClickListener(v -> {
            if (mController != null && mController.canGoBack()) {
                mController.handleBack();
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
                BaseActivity.removeActivity(CommonWebView.this);
                finish();
            }
        });
        next.setOnClickListener(v -> {
            if (mController != null && mController.canGoForward()) {
                mController.goForward();
            }
        });

        // The listener must be an OpenCloseListener, or the cast throws.
        Serializable serializable = getIntent().getSerializableExtra(COMMON_WEBVIEW_INTENT_LISTENER);
        if(serializable != null){
            OpenCloseListener listener = (OpenCloseListener) serializable;
            listener.onOpened(this);
        }
    }

    /**
     * No handler is supplied to the base class, because this class creates its own handlers as
     * fields.
     */
    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_web_view;
    }

    // 返回webview是否可用
    @Override
    public boolean isValid() {
        // Tells WebViewController callers whether this activity is still alive.
        return Utils.isActivityAlive(CommonWebView.this);
    }

    /**
     * Empty URLs, or calls made before the controller exists, are ignored. Cookies are set before
     * the load so that the first request already carries them.
     */
    public void loadUrl(String url) {
        LogUtil.d(TAG, "WebApp::loadURL--->" + url);
        if (!TextUtils.isEmpty(url) && mController != null) {
            if (needCookie(url)) {
                CookieLogic.getInstance().setCookieWeb(url);
            }
            mController.loadUrlWithHeaders(url, getHeader(url));
        }
    }

    private Map<String, String> getHeader(@NonNull String url) {
        // getHeader adds Referer to the map returned by HttpRequestSigner.getHeaders, so that map
        // must be mutable.
        Map<String, String> headers = HttpRequestSigner.getHeaders(url, true);
        addRefererHeader(headers, url);
        return headers;
    }

    //增加referer信息
    private void addRefererHeader(@NonNull Map<String, String> headers, @NonNull String url) {
        String referer = url;
        if (url.startsWith("file:///android_asset")) {
            referer = url.replace("file:///android_asset", "localhost");
        }
        headers.put("Referer", referer);
    }

    /**
     * true shows the stop icon and sets tag true; false shows the reload icon and sets tag false.
     * The refresh click listener reads this tag. Calls before initView are ignored.
     */
    public void setRefreshView(boolean refresh) {
        if (this.refresh == null) {
            return;
        }
        if (refresh) {
            this.refresh.setImageResource(R.drawable.load_stop_selector);
            this.refresh.setTag(true);
        } else {
            this.refresh.setImageResource(R.drawable.loading_selector);
            this.refresh.setTag(false);
        }
    }

    private static final int SAVE = 1;

    private static final int FORWARD = 0;


    // 弹出菜单的逻辑
    private void showPop() {
        // Shows the popup only after a page has finished loading and while a network is connected.
        // The transparent layer is dimmed to alpha 150 behind it.
        if (canShare && NetworkUtil2.isNetworkConnected()) {
            if (layTransparent != null) {
                layTransparent.getBackground().setAlpha(150);
                layTransparent.setVisibility(View.VISIBLE);
            }
            if (pop != null && commonWebviewLayout != null) {
                pop.showAtLocation(commonWebviewLayout, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    public void buttonGroupQuit(View v) {
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * onkeydown 监听 ，返回键、菜单键的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen custom video, then closes the dialog, then the popup. Only
        // if none of these applies does it reach super. An exception from onHideCustomView is
        // logged so back handling continues. Menu closes whichever overlay is showing, otherwise
        // opens the popup, and always consumes the key.
        LogUtil.i(TAG, "QQQQQQQQ onKeyDown ---- " + keyCode + "," + event.getAction());

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (mController.onHideCustomView()) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "onKeyDown", e);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                return true;
            }
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                return true;
            }
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
                return true;
            } else {
                showPop();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.i(TAG, "QQQQQQQQ onKeyUp ---- " + keyCode + "," + event.getAction());
        // Every key-up is offered to the controller first. super sees it only when the controller
        // does not handle it.
        if (mController != null && mController.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 描述：是否需要添加cookie的逻辑.
     *
     * @param url 待检查url
     * @return 是否需要添加cookie
     */
    private boolean needCookie(String url) {
        // Because && binds tighter than ||, user type 4 needs the host to end with the longer
        // ".im." suffix and type 5 needs the shorter domain suffix. Every other user type, an
        // empty host or no logged-in user gives false.
        User user = AccountManager2.getInstance().getNowUser();
        String host = Utils.getHost(url);
        return !TextUtils.isEmpty(host) && user != null
                && (user.getUserType() == 4 && host.endsWith(".im.baidu.com")
                || user.getUserType() == 5 && host.endsWith(".baidu.com"));
    }

    // activitycallback 逻辑
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // With no pending upload, results belong to other callers, so they go to the controller
        // and super only.
        if (mUploadMessage == null && mUploadMessageFor5 == null) {
            if (mController != null) {
                mController.forwardActivityResult(requestCode, resultCode, intent);
            }
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        // On cancel, both callbacks receive null so the page's chooser completes empty. Both are
        // then cleared, and the controller is not notified on this path.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            if (mUploadMessageFor5 != null) {
                mUploadMessageFor5.onReceiveValue(null);
            }
            mUploadMessage = null;
            mUploadMessageFor5 = null;
            return;
        }
        Uri result = null;
        // Code 3 copies a picked image, code 2 copies the camera capture, and code 1 passes the
        // chosen URI through. Any other code leaves result null.
        switch (requestCode) {
            // 如果是图片
            case PICCHOOSE_RESULTCODE: {
                result = afterChosePic(intent);
            }
            break;
            // 如果是照相机
            case CACHOOSER_RESULTCODE: {
                result = afterOpenCamera();
            }
            break;
            // 如果是本地文件
            case FILECHOOSER_RESULTCODE: {
                result = intent.getData();
            }
            break;
            default:
                break;
        }
        LogUtil.i(TAG, "WebApp::getResUri original uri:" + (result != null ? result : ""));
        // The same result is delivered to whichever callback is pending. The array form wraps the
        // single URI, or receives null when there is none.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
        }
        if (mUploadMessageFor5 != null) {
            if (result != null) {
                mUploadMessageFor5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageFor5.onReceiveValue(null);
            }

        }
        // Cleared so that a later chooser starts with no stale callback.
        mUploadMessage = null;
        mUploadMessageFor5 = null;
        if (mController != null) {
            mController.forwardActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Destination for the copied image. selectImage sets it to COMPRESS_PATH plus "compress.jpg"
     * only when that folder exists or can be created; otherwise it stays empty.
     */
    public String compressPath = "";

    /**
     * 选择图片
     */
    public void chosePic() {
        // Deletes the previous copy before a new pick so that it is not returned again. The
        // chooser result arrives as PICCHOOSE_RESULTCODE.
        FileUtil2.deleteFile(compressPath);
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.setType("image/*"); // 查看类型
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        startActivityForResult(wrapperIntent, PICCHOOSE_RESULTCODE);
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // Returns without starting the camera when ImageUtil reports it unavailable.
        if (!ImageUtil.isCameraEnable(this)) {
            return;
        }
        // A millisecond-named file under PHOTO_PATH/temp. A stale file with the same name is
        // deleted; otherwise the temp directory is created when missing.
        File imgpath = new File(Constant.PHOTO_PATH, "/temp/" + System.currentTimeMillis() + ".jpg");
        if (imgpath.exists()) {
            if (!imgpath.delete()) {
                LogUtil.e(TAG, "delete file fail");
            }
        } else {
            File parentFile = imgpath.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    LogUtil.e(TAG, "mkdirs fail");
                }
            }
        }
        imagePaths = imgpath.getAbsolutePath();
        // The authority must equal the package name plus ".fileprovider" as registered for
        // FileProvider. The read grant lets the camera app use the URI.
        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(),
                getPackageName() + ".fileprovider",
                imgpath);
        Intent in = new Intent();
        in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        in.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(in, CACHOOSER_RESULTCODE);
    }

    /**
     * True only when external storage is mounted. Otherwise it toasts and returns false.
     */
    private boolean checkSDcard() {
        String flag = Environment.getExternalStorageState();
        if (flag.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        Toast.makeText(this, R.string.common_web_view_no_sdcard, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Copies the capture to compressPath, deletes the original and returns the copy's file URI.
     * Any exception is logged and gives null.
     */
    private Uri afterOpenCamera() {
        try {
            File imgFile = new File(imagePaths);
            File file = FileUtil2.copyFileAndGetFile(imgFile.getPath(), compressPath);
            if (!imgFile.delete()) {
                LogUtil.e(TAG, "WebApp::afterOpenCamera delete failed:" + imagePaths);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            LogUtil.e(TAG, "WebApp::afterOpenCamera", e);
        }
        return null;
    }

    /**
     * Resolves the picked URI to a path and accepts only jpg, png or jpeg, compared
     * case-insensitively, copying the file to compressPath. Any other or missing extension shows a
     * toast and returns null.
     */
    private Uri afterChosePic(Intent data) {
        String imagePath = null;
        // 获取图片的路径：
        Uri uri = data.getData();
        if (uri != null) {
            imagePath = FileUtil2.resolveUriPath(this, uri, new StringBuilder());
        }
        final String extension = FileUtil2.getFileExtension(imagePath);

        if (extension != null && (extension.equalsIgnoreCase("jpg")
                || extension.equalsIgnoreCase("png")
                || extension.equalsIgnoreCase("jpeg"))) {
            File file = FileUtil2.copyFileAndGetFile(imagePath, compressPath);
            return Uri.fromFile(file);
        } else {
            Toast.makeText(this, R.string.common_web_view_png_jpg, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * False from page start or load error until the page finishes. It gates the share menu and the
     * popup.
     */
    public boolean canShare = false;

    @Override
    public void onPageFinished(HiWebView view, String url) {
        LogUtil.i(TAG, "QQQQQQQQ onPageFinished ---- " + url);
        // Sharing is enabled and the bridge script is injected after each load. The icon reset and
        // scroll restore are posted to the main thread.
        canShare = true;
        if (mController != null) {
            mController.loadUrl(JsBridgeRegistry.getInstance().getInjectScript());
        }
        mHandler.post(() -> {
            CommonWebView.this.setRefreshView(false);
            restoreReadingState();
        });
    }

    @Override
    public void onPageStarted(HiWebView view, String url, Bitmap favicon) {
        LogUtil.w(TAG, "QQQQQQQQ onPageStarted ---- " + url);
        if (view != null) {
            // Each new page gets 100 percent text zoom and no password saving.
            view.getSettings().setTextZoom(100);
            view.getSettings().setSavePassword(false);
        }
        // The first page start hides the init overlay and shows the stop icon.
        mHandler.post(() -> {
            if (commonWebviewInit != null && commonWebviewInit.isShown()) {
                commonWebviewInit.setVisibility(View.GONE);
            }
            CommonWebView.this.setRefreshView(true);
        });
        canShare = false;
    }

    @Override
    public void onReceivedTitle(HiWebView view, String title, String url) {
        LogUtil.i(TAG, "QQQQQQQQ onReceivedTitle ---- " + url);
        // In MODE_NORMAL an empty title is stored as "分享链接" for sharing while the bar shows "无标题".
        // Other modes store the raw title and leave the bar alone. The shelf button appears once
        // the stored title is non-blank.
        currentTiltle = title;
        if (mode == MODE_NORMAL) {
            if (title == null || title.length() <= 0) {
                title = "分享链接";
                currentTiltle = title;
                naviBar.setTitle("无标题");
            } else {
                naviBar.setTitle(title);
            }
        }

        if (StringCheckUtils.isNotBlank(currentTiltle)) {
            naviBar.setShelveBtnVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(HiWebView view, int progress) {
        LogUtil.i(TAG, "QQQQQQQQ onProgressChanged ---- " + progress);
    }

    @Override
    public boolean onJsAlert(HiWebView view, String url, String message,
                             JsResult result) {
        // Returning false leaves JS alert, unload and confirm dialogs to the web view's default
        // handling.
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(HiWebView view, String url,
                                    String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(HiWebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void checkFling(int direction) {

    }

    @Override
    public void onScroll(float scrollPercent) {
        LogUtil.d(TAG, "onScrollStateChange scrollPercent:" + scrollPercent);
    }

    /**
     * 处理来自websdk的调用
     *
     * @param message 与js约定的参数格式，以逗号分隔，如：baiduhi,gotoShowPhotoActivity,0,图片地址
     * @return true: 表示JS confirm语句返回了值
     */
    @Override
    public boolean onJsPrompt(HiWebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // Handles only messages starting with "baiduhi" that have a command in the second comma
        // field. Every unhandled case returns false so the web view shows its normal prompt.
        // Because fields are split on commas, no argument may contain a comma.
        if (message == null || message.length() == 0) {
            return false;
        }
        if (!message.startsWith("baiduhi")) {
            return false;
        }
        String[] paramArray = message.split(",");
        if (paramArray.length < 2) {
            return false;
        }
        switch (paramArray[1]) {
            case "gotoShowPhotoActivity":
                // Navigation, account and identity commands act only for URLs that
                // Utils.isTrustedUrl accepts.
                if (!Utils.isTrustedUrl(url)) {
                    return false;
                }
                if (paramArray.length < 4) {
                    return false;
                }
                int position = 0;
                try {
                    // "baiduhi,gotoShowPhotoActivity,1,u1,u2,u3" gives urls {u1,u2,u3} and
                    // position 1. A non-numeric position throws, is caught and returns false.
                    String[] urls = new String[paramArray.length - 3];
                    position = Integer.parseInt(paramArray[2]);
                    System.arraycopy(paramArray, 3, urls, 0, urls.length);
                    gotoShowPhotoActivity(urls, position);
                    result.confirm();
                    return true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    return false;
                }
            case "getCurrentNetWorkStatus":
                int ret = -1;
                // Must be exactly two fields. The page receives "0", "1", "2" or "-1" from
                // getCurrentNetWorkStatus.
                if (paramArray.length != 2) {
                    return false;
                }
                try {
                    ret = getCurrentNetWorkStatus();
                    result.confirm(ret + "");
                    return true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    return false;
                }
            case "gotoPublicAccountDetail":
                if (!Utils.isTrustedUrl(url)) {
                    return false;
                }
                long puid;
                if (paramArray.length != 3) {
                    return false;
                }
                try {
                    // "baiduhi,gotoPublicAccountDetail,123" opens account 123. A non-numeric id is
                    // caught and returns false.
                    puid = Long.parseLong(paramArray[2]);
                    gotoPublicAccountDetail(puid);
                    result.confirm();
                    return true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    return false;
                }
            case "setPublicAccountId":
                if (!Utils.isTrustedUrl(url)) {
                    return false;
                }
                if (paramArray.length != 3) {
                    return false;
                }
                try {
                    // Setting an id makes createMenu add the public-account row the next time the
                    // menu opens.
                    puid = Long.parseLong(paramArray[2]);
                    setPublicAccountId(puid);
                    result.confirm();
                    return true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    return false;
                }
            case "getHtml":
                // This is the reply to menu codes 0 and 5 to 8. The third field is that code and
                // defaultValue carries the page HTML. For example, "baiduhi,getHtml,6" with HTML
                // calls menuShare(6, html, url). Empty HTML returns false.
                if (paramArray.length != 3 || defaultValue == null || defaultValue.length() <= 0) {
                    return false;
                }
                try {
                    LogUtil.i(TAG, "Share::getHtml->jsCalled");
                    menuShare(Integer.parseInt(paramArray[2]), defaultValue, url);
                    result.confirm("");
                    return true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    return false;
                }
            case "isBDIM": {
                // Untrusted pages get an empty answer and the prompt is consumed, rather than left
                // to the default dialog.
                if (!Utils.isTrustedUrl(url)) {
                    result.confirm("");
                    return true;
                }
                if (paramArray.length != 3) {
                    return false;
                }
                try {
                    String str = isBDIM(paramArray[2]);
                    result.confirm(str);
                    return true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    return false;
                }
            }
            case "bdPassportFail": {
                // For trusted pages this only logs. It then falls through to return false.
                if (!Utils.isTrustedUrl(url)) {
                    return false;
                }
                // 自动登录失败
                LogUtil.w(TAG, "loginPassportLogic has been removed");

                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Returns 0 with no network, 1 on Wi-Fi, and 2 when the transport type is 1. Any other
     * connected state gives -1.
     */
    private int getCurrentNetWorkStatus() {

        if (!NetworkUtil2.isNetworkAvailable()) {
            return NETWORK_UNAVILABLE;
        } else {
            if (NetworkUtil2.isWifi()) {
                return NETWORK_WIFI;
            } else if (NetworkUtil2.getTransportType() == 1) {
                return NETWORK_MOBILE;
            }
        }
        return NETWORK_ERROR;
    }

    @Override
    public boolean onConsoleMessage(String message, int lineNumber, String sourceID) {
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public void onReceivedError(HiWebView view, int errorCode, String description,
                                final String failingUrl) {
        LogUtil.i(TAG, "QQQQQQQQ onReceivedError ---- errorCode:" + errorCode + " url:" + failingUrl);
        // Stops the load, then on the main thread hides the web layout, disables sharing and shows
        // the retry hint. Each error installs a new click listener, so the hint retries the latest
        // failing URL and swaps the layouts back.
        view.stopLoading();
        mHandler.post(() -> {
            if (mController != null) {
                commonWebviewLayout.setVisibility(View.GONE);
            }
            canShare = false;
            if (refreshHintLayout == null) {
                return;
            }
            refreshHintLayout.setVisibility(View.VISIBLE);
            refreshHintLayout.setOnClickListener(v -> {
                if (mController == null) {
                    return;
                }
                loadUrl(failingUrl);
                commonWebviewLayout.setVisibility(View.VISIBLE);
                refreshHintLayout.setVisibility(View.GONE);
            });
        });
    }

    @Override
    public void onReceivedSslError(HiWebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时不继续加载
        if (handler != null) {
            // Cancelling means the page behind a failed certificate check never loads.
            handler.cancel();
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(HiWebView view, HttpAuthHandler handler,
                                          String host, String realm) {
        LogUtil.i(TAG, "WebApp::ConsoleMessage host = " + host);
        LogUtil.i(TAG, "WebApp::ConsoleMessage realm = " + realm);

        // Proxy auth challenges are answered with the current user's imid, or an empty name when
        // no user is logged in, plus the stored password. Every other challenge is cancelled.
        if (ProxyManager.getInstance().isProxyRequest(host, realm)) {
            User user = AccountManager2.getInstance().getNowUser();
            handler.proceed(user != null ? user.imid + "" : "", PreferenceUtil.getAuthPassword());
        } else {
            handler.cancel();
        }
    }

    @Override
    public boolean onShowFileChooser(HiWebView handlerView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadMessageFor5 = filePathCallback;
        String[] typeList = fileChooserParams.getAcceptTypes();

        if (typeList != null) {
            for (String type : typeList) {
                if (type != null && type.startsWith("image/")) {
                    selectImage();
                    return true;
                }
            }
        }

        //获取选择的类型
        String type = "*/*";
        if (typeList != null && typeList.length > 0) {
            if (!TextUtils.isEmpty(typeList[0])) {
                type = typeList[0];
            }
        }

        Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mIntent.addCategory(Intent.CATEGORY_OPENABLE);
        mIntent.setType(type);

        startActivityForResult(Intent.createChooser(mIntent, getResources().getString(R.string.common_web_view_select)), FILECHOOSER_RESULTCODE);
        return true;
    }

    /**
     * Keys stay with the web view; back and menu are handled in onKeyDown.
     */
    @Override
    public boolean shouldOverrideKeyEvent(HiWebView view, KeyEvent event) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final HiWebView view, final String url) {
        // For http and https, the URL is recorded and cookies are set; non-whitelisted URLs return
        // false so the web view loads them itself. Whitelisted URLs are reloaded through
        // view.loadUrl after 10 ms and return true. tel, mailto and smsto open system apps. Any
        // other scheme is sent to ACTION_VIEW in a new task, and every non-http case returns true.
        LogUtil.w(TAG, "shouldOverrideUrlLoading url : " + url);

        // 若为http或者https请求
        if (url != null && (url.startsWith(HTTP_HEADER) || url.startsWith("https://"))) {
            currentUrl = url;
            if (needCookie(url)) {
                CookieLogic.getInstance().setCookieWeb(url);
            }
            if (!WhiteListManager.getInstance().isUrlWhitelisted(url)) {
                return false;
            }
            view.postDelayed(() -> {
                LogUtil.d(TAG, "WebApp::shouldOverrideUrlLoading WebView.loadUrl ");
                view.loadUrl(url);
            }, 10);
            return true;
        }
        //若为tel请求
        else if (url != null && url.startsWith("tel:")) {
            try {
                CallHandler.getInstance().startSystemCall();
                SystemIntentUtil.startTelDial(this, url);
            } catch (Exception e) {
                LogUtil.e(TAG, "shouldOverrideUrlLoading", e);
            }
            return true;
        }
        //若为mailto请求
        else if (url != null && url.startsWith("mailto:")) {
            try {
                SystemIntentUtil.startSendMail(this, url);
            } catch (Exception e) {
                LogUtil.e(TAG, "shouldOverrideUrlLoading", e);
            }
            return true;
        }
        //若为smsto请求
        else if (url != null && url.startsWith("smsto:")) {
            try {
                SystemIntentUtil.startSendSms(this, url, null);
            } catch (Exception e) {
                LogUtil.e(TAG, "shouldOverrideUrlLoading", e);
            }
            return true;
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(TAG, "shouldOverrideUrlLoading", e);
            }
        }
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback cb) {
        // The third argument false means the permission is not retained. Only trusted origins are
        // granted location.
        cb.invoke(origin, Utils.isTrustedUrl(origin), false);
    }

    /**
     * Delegates to the controller and always reports the view as handled.
     */
    @Override
    public boolean onHideCustomView() {
        mController.onHideCustomView();
        return true;
    }


    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void onPlayVideo(String url) {
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        if (acceptType != null && acceptType.startsWith("image/")) {
            selectImage();
        } else {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            if (TextUtils.isEmpty(acceptType)) {
                i.setType("*/*");
            } else {
                i.setType(acceptType);
            }
            startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.common_web_view_select)),
                    FILECHOOSER_RESULTCODE);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(HiWebView view, String url) {
        //尝试开启代理
        ProxyManager.getInstance().tryEnableProxy(this, url);
        return null;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mController.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onPageCommitVisible(HiWebView view, String url) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Climbs from root until the parent's grandparent is a SwipeBackLayout and runs the reveal
     * animation there. When the animation ends, root is hidden and cleanFinish runs. Such an
     * ancestor must exist.
     */
    @Override
    public void finishUiWithAnim(int x, int y) {
        ViewGroup parent = root;
        do {
            parent = (ViewGroup) parent.getParent();
        } while (!(parent.getParent().getParent() instanceof SwipeBackLayout));
        MultiTaskAnimator.startRevealTransition(parent, x, y, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.setVisibility(View.INVISIBLE);
                cleanFinish();
            }
        });
    }

    /**
     * Turns a what-200 message from the share flow into a success toast.
     */
    private final Handler shareSuccessHandler = new ShareSuccessHandler(this);

    private ImageView refresh;
    private ImageView back;
    private ImageView open;
    private ImageView next;

    @Override
    public void onLongPressSrcAnchor(String url) {
    }

    @Override
    public void onLongPressEmail(String email) {
    }

    @Override
    public void onLongPressNumber(String number) {
    }

    @Override
    public void onLongPressGEO(String addr) {
    }

    /**
     * Downloads the long-pressed image into WEB_IMAGE_PATH under a millisecond name. Only on
     * success does it open the image dialog on the UI thread.
     */
    @Override
    public void onLongPressImgAnchor(String anchor) {
        LogUtil.i(TAG, "onLongPressImgAnchor: " + anchor);
        final String uuid = System.currentTimeMillis() + "";
        final String fileName = Constant.WEB_IMAGE_PATH + uuid;
        HttpClient.getInstance().download(anchor, Constant.WEB_IMAGE_PATH, uuid, null, new DownloadCallback() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                runOnUiThread(() -> showDialog(fileName));
            }
        });
    }

    /**
     * Does nothing while the dialog is already showing. Otherwise it starts a QR scan of the image
     * in parallel. Items are 0 forward to chat, 1 save to album and 2 act on the QR result;
     * QrScanHandler appends item 2 only when a code is found.
     */
    public void showDialog(final String path) {
        if (customDialog != null && customDialog.dialog.isShowing()) {
            return;
        }

        qrScanThread = new QrScanThread(CommonWebView.this, qrScanHandler, path);
        qrScanThread.start();
        // Accepts only resultCode 1 with a bitmap and a non-blank md5. It recycles the bitmap,
        // builds a ChatInformation of display type 3 (with xlarge data when a full image exists)
        // and opens the forward flow.
        final BitmapLoader.DownloadCallback callback = (resultCode, pathBean) -> {
            LogUtil.i(TAG, "onOperateFinish->resultCode:" + resultCode);
            if (resultCode != 1 || pathBean == null || pathBean.bitmap == null
                    || !StringCheckUtils.isNonBlankString(pathBean.md5)) {
                return;
            }
            pathBean.bitmap.recycle();
            ChatInformation instance = new ChatInformation();
            instance.setDisplayMsgType(3);
            instance.setThumbnailUrlDefault(pathBean.md5);
            if (pathBean.fullImage) {
                instance.setXlargeUrlDefault(pathBean.xlargeMd5);
                instance.setXlargeSizeDefault(pathBean.xlargeSize);
            }

            List<ChatInformation> chatInformations = new ArrayList<>();
            chatInformations.add(instance);
            ChatLogic.getInstance()
                    .forwardMessages(CommonWebView.this, chatInformations, false, false, false);
        };

        customDialog = DialogLogic.getInstance().createListBuilder(this,
                getString(R.string.chat_image_menu_title),
                getResources().getStringArray(R.array.webview_press_image_menu_items),
                true,
                (parent, view, position, id) -> {
                    switch (position) {
                        case 0:
                            if (path != null && !path.isEmpty()) {
                                File file = new File(path);
                                if (file.exists()) {
                                    TaskExecutor.getInstance().execute(() -> {
                                        // The name is the file's partial MD5 plus ".png".
                                        // Preparation runs on TaskExecutor, off the main thread.
                                        String fileName = FileUtil2.getPartialMd5(path) + ".png";
                                        LogUtil.i(TAG, "filename:" + fileName);
                                        BitmapLoader.prepareLargeImage(
                                                true, file.length(), false,
                                                path, fileName, callback);
                                    });
                                }
                            } else {
                                Utils.showErrorToastRes(R.string.download_img_error_try_later);
                            }
                            break;
                        case 1:
                            if (path != null && !path.isEmpty()) {
                                ImageUtil.saveToAlbumDefault(path);
                            } else {
                                Utils.showErrorToastRes(R.string.download_img_error_try_later);
                            }
                            break;
                        case 2:
                            BeepOrigin.getInstance().markFromQr();
                            QrCodeScanLogic.getInstance().handleResult(CommonWebView.this, qrResult);
                            break;
                        default:
                            break;
                    }
                });
    }

    // 描述：显示拍照/相册选择框.
    private void selectImage() {
        // Without mounted storage, both pending callbacks receive null so the page's chooser ends.
        if (!checkSDcard()) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            if (mUploadMessageFor5 != null) {
                mUploadMessageFor5.onReceiveValue(null);
            }
            return;
        }
        // The dialog is built once and reused. compressPath is assigned after the camera or picker
        // has been launched, which is early enough because it is read only when the result
        // returns.
        if (dialog == null) {
            String[] items = {getResources().getString(R.string.common_web_view_camera),
                    getResources().getString(R.string.common_web_view_image),
                    getResources().getString(R.string.common_web_view_cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, (dialogInterface, which) -> {
                switch (which) {
                    case 0:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        openCamera();
                        break;
                    case 1:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        chosePic();
                        break;
                    case 2:
                        // Cancelling fires the cancel listener below, which answers pending
                        // callbacks with null.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        return;
                    default:
                        break;
                }
                String compressDir = Constant.COMPRESS_PATH;
                File compressFolder = new File(compressDir);
                if (compressFolder.exists() || compressFolder.mkdirs()) {
                    compressPath = compressDir + "compress.jpg";
                }
            });
            dialog = builder.create();
        }
        dialog.setCancelable(true);
        // Any cancel, whether through the item or the back button, completes the page's chooser
        // with null.
        dialog.setOnCancelListener(dialogInterface -> {
            dialogInterface.dismiss();
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            if (mUploadMessageFor5 != null) {
                mUploadMessageFor5.onReceiveValue(null);
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mController != null) {
            // Pauses and resumes the web view with the activity.
            mController.pauseWebView();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mController != null) {
            mController.resumeWebView();
        }
        // Requires attachTaskItem to have created the presenter.
        shelvePresenter.onUiResume();
    }

    @Override
    public void onStop() {
        // Saves the page URL and scroll Y as a string before the activity stops.
        // restoreReadingState later parses this value back.
        shelvePresenter.onUiStop(mController.getUrl(),
                String.valueOf(mController.getWebView().getWebViewScrollY()));
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Teardown unregisters events, closes the dialog, stops the proxy, destroys the web view
        // and notifies any OpenCloseListener from the Intent before super.
        HiApplication.getInstance().ottoEventUnregister(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        ProxyManager.getInstance().stop();
        if (mController != null) {
            mController.destroyWebView();
        }
        DCReport.clearLastReport();

        Serializable serializable = getIntent().getSerializableExtra(COMMON_WEBVIEW_INTENT_LISTENER);
        if(serializable != null){
            OpenCloseListener listener = (OpenCloseListener) serializable;
            listener.onClosed(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // Downloads are handed to an external ACTION_VIEW handler. If no app accepts the URI, the
        // failure is only logged.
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


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Navigation bar and status bar styling are applied before super.onPostCreate.
        setCustomizeNaviBar(R.id.navibar_layout);
        setCustomizeColor(0, R.bool.statubar_is_light);
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Subscribe
    public void onWebErrorEvent(WebErrorEvent event) {
        if (event != null && mController != null && event.getUrl() != null) {
            String tmpUrl = event.getUrl();
            if (tmpUrl.equals(currentUrl)
                    || tmpUrl.equals(commonWebviewUrl)
                    || tmpUrl.substring(0, tmpUrl.length() - 1).equals(currentUrl)
                    || tmpUrl.substring(0, tmpUrl.length() - 1).equals(commonWebviewUrl)) {
                onReceivedError(mController.getWebView().getWebView(), -1, "",
                        TextUtils.isEmpty(currentUrl) ? commonWebviewUrl : currentUrl);
            }
        } else if (mController != null) {
            onReceivedError(mController.getWebView().getWebView(), -1, "",
                    TextUtils.isEmpty(currentUrl) ? commonWebviewUrl : currentUrl);
        }
    }

    @Subscribe
    public void onWebRefreshEvent(WebRefreshEvent event) {
        if (event == null) {
            return;
        }

        // Events are ignored unless the start URL is whitelisted.
        if (!WhiteListManager.getInstance().isUrlWhitelisted(this.commonWebviewUrl)) {
            return;
        }

        //错误则计数
        if (!event.isAuthed()) {
            // The first unauthenticated event sets retryTime to 1 and reloads, and the second sets
            // it to 2 and shows the error page. Authenticated events always reload when a
            // controller exists.
            retryTime++;
        }

        //只做一次自动刷新!
        if (mController == null || !event.isAuthed() && retryTime != 1) {
            this.onWebErrorEvent(null);
        } else {
            mController.reloadPage();
        }
    }

    @Subscribe
    public void onWebFocusRefresh(WebFocusRefreshEvent event) {
        LogUtil.e(TAG, "onWebFocusRefresh-->" + this.commonWebviewUrl);
        // Reloads the start URL rather than the current page.
        this.loadUrl(this.commonWebviewUrl);
    }

    @Subscribe
    public void onRefreshCookieEvent(RefreshCookieEvent event) {
        // Re-applies cookies for the last recorded page URL. An empty URL is skipped.
        if (!TextUtils.isEmpty(this.currentUrl)) {
            CookieLogic.getInstance().setCookieWeb(this.currentUrl);
        }
    }

    @Subscribe
    public void onCorpJoinEvent(CorpJoinEvent event) {
        if (event == null) {
            return;
        }
        // Closes the screen when it was opened on a corp-join scan page.
        if (commonWebviewUrl != null && commonWebviewUrl.contains("ee/scan.html?joinECorpId=")) {
            finish();
        }
    }

    /**
     * Holds the activity weakly so that a late scan result cannot keep it alive. Results that
     * arrive before the image dialog exists are dropped.
     */
    public static class QrScanHandler extends Handler {
        public final WeakReference<CommonWebView> viewRef;

        public QrScanHandler(CommonWebView host) {
            viewRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final CommonWebView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (view.customDialog == null) {
                return;
            }
            view.qrResult = (PendingResult) msg.obj;
            if (view.qrResult != null) {
                view.customDialog.appendLastItem();
            }
        }
    }

    /**
     * Toasts success only for what 200, and only if the activity still exists.
     */
    public static class ShareSuccessHandler extends Handler {
        public final WeakReference<CommonWebView> viewRef;

        public ShareSuccessHandler(CommonWebView host) {
            viewRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 200:
                    final CommonWebView activity = viewRef.get();
                    if (activity != null) {
                        Toast.makeText(activity, activity.getString(R.string.sendok), Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets cookies for the current user before loading the start URL, even if the controller is
     * gone. The load itself needs the controller.
     */
    public static class LoadUrlHandler extends Handler {
        public final WeakReference<CommonWebView> viewRef;

        public LoadUrlHandler(CommonWebView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final CommonWebView view = viewRef.get();
            if (view == null) {
                return;
            }
            final User user = AccountManager2.getInstance()
                    .getNowUser();
            CookieLogic.getInstance().setCookieForCommonWebView(
                    user);
            if (view.mController == null) {
                return;
            }
            view.loadUrl(view.commonWebviewUrl);
        }
    }

    /**
     * A missing task id is read as 0. The shelf button shelves without hiding the tab, and an
     * already-shelved task opens with a fade.
     */
    @Override
    public void attachTaskItem() {
        long taskID = getIntent().getLongExtra("key_task_time_id", 0L);
        shelvePresenter = new ShelvePresenter(this);
        shelvePresenter.isTaskShelved(taskID);
        naviBar.setShelveBtnOnClick((buttonView, isChecked) -> {
            shelveAsEntrance(false);
        });
        if (shelvePresenter.isInShelveMode()) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * The title falls back from the page title to currentUrl, then to commonWebviewUrl. For
     * example, a title of "  " with an empty currentUrl uses the start URL. Scroll Y is saved as a
     * string.
     */
    public void shelveAsEntrance(boolean hideTab) {
        String title = currentTiltle;
        if (title == null || TextUtils.isEmpty(title.trim())) {
            title = currentUrl;
        }
        if (TextUtils.isEmpty(title)) {
            title = commonWebviewUrl;
        }
        shelvePresenter.startShelve(mController.getUrl(), title, String.valueOf(mController.getWebView().getWebViewScrollY()), hideTab);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Finishes the screen with a fade.
     */
    @Override
    public void finishUiClean() {
        finishFade();
    }

    /**
     * Runs after each page load. It scrolls to the saved Y, parsed as an integer from the
     * presenter's state, and skips the scroll when there is no presenter or the activity is gone.
     */
    @Override
    public void restoreReadingState() {
        if (shelvePresenter == null || !Utils.isActivityAlive(this)) {
            return;
        }
        LogUtil.d(TAG, "restoreReadingState: " + shelvePresenter.getShelveState());
        BdExploreView bdWebView = mController.getWebView();
        if (bdWebView != null) {
            bdWebView.scrollWebViewTo(Integer.parseInt(shelvePresenter.getShelveState()));
        }
    }

}
