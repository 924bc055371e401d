/*
 * Handles the events a HiWebView reports and turns them into app actions, passing most of them on
 * to the IWebAbility host it was built with. JavaScript prompts that begin with "baiduhi" form a
 * small bridge: each command opens a native screen or returns a value to the page, and some
 * commands first check the page's host. Links to internal, whitelisted or corp-code pages are
 * cancelled and then reloaded with signed headers; tel, mailto, smsto and other schemes go to
 * system apps. For uploads, the chooser stores the page's callback and starts the camera (request
 * 2), the gallery (3) or a generic picker (1); resolveResultUri later maps the result back to a
 * Uri using temp paths kept in fields.
 */
package com.baidu.hi.webapp.core.webview.presenters;

import app.bos.client.HttpRequestSigner;
import app.entity.CorpEntity;
import app.feature.SettingsToggles;
import app.feature.WebViewToggles;
import app.jsbridge.HiWebViewListener;
import app.proxy2.ProxyManager;
import app.proxy2.WhiteListManager;
import app.webapp2.HiAppUtils;
import app.webapp2.PromptResultAdapter;

import account2.AccountManager2;
import crypto3.FixedKeyCipher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.activities.album.BasePreviewImageDetails;
import com.baidu.hi.activities.album.PreviewWebImageDetails;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.CookieLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.WebAppLogReport;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.webkit.internal.blink.WebSettingsGlobalBlink;
import com.baidu.webkit.sdk.GeolocationPermissions;
import com.baidu.webkit.sdk.HttpAuthHandler;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.WebChromeClient;
import com.baidu.webkit.sdk.WebResourceResponse;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

@SuppressLint("NewApi")
public class WebAppEventPresenter implements HiWebViewListener {

    /**
     * Tag for most log lines here; page timing goes under "WhyWebSlow", and a few exception logs
     * use an empty tag.
     */
    public static final String LOG_TAG = "HiAppWebEvent";

    /**
     * The host that receives forwarded events and gets the first chance at prompts. The
     * constructors call getActivity() on it, so it must be non-null when the presenter is built.
     */
    public final IWebAbility webAbility;
    /**
     * Read once from the host. It is the context for every dialog and toast, and for every
     * startActivity and startActivityForResult, so picker and camera results come back to this
     * activity.
     */
    public final Activity activity;
    /**
     * Receives the page's upload callbacks so the host can deliver the picked Uri. When this is
     * null, both file-chooser entry points decline and no picker is shown.
     */
    public final FileChooserCallback fileChooser;

    /**
     * The last http(s) or file URL routed through shouldOverrideUrlLoading, or the value given to
     * setCurrentUrl.
     */
    public String currentUrl;
    /**
     * When non-empty, a URL that HiAppUtils does not count as a web-app URL is passed through
     * getLocalizedUrl before the signed reload.
     */
    public String extraParam;
    /**
     * Reported to WebAppLogReport with each load error; the single-argument constructor sets it to
     * an empty string.
     */
    public final String appId;
    /**
     * Label printed in the timing logs. Only the first-argument pageTag constructor sets it;
     * otherwise it prints as null.
     */
    public String pageTag;
    /**
     * Set in onPageStarted; onPageFinished subtracts it from the current time to log the load time
     * in milliseconds.
     */
    public long pageStartTime;

    //文件上传
    public ValueCallback<Uri> uploadCallback;
    /**
     * Filled by onShowFileChooser; the single-Uri form above is filled by openFileChooser. Neither
     * is cleared after use, so the cancel and no-storage paths send null to whichever callbacks
     * are still set, possibly both.
     */
    public ValueCallback<Uri[]> uploadCallbackArray;

    /**
     * Request code for the camera capture. resolveResultUri matches it as literal 2, alongside 1
     * for the generic picker and 3 for the gallery.
     */
    public static final int REQUEST_CAMERA = 2;
    /**
     * Absolute path the camera is told to write to. openCamera sets it, and getCameraImageUri
     * reads it once the result returns.
     */
    public String cameraImagePath;
    /**
     * Set by onPickerItemClick to temp/compress.jpg under the app data dir; openGallery deletes
     * the file at this path before a new pick.
     */
    public String compressImageDir = "";
    /**
     * Set by onPickerItemClick to a timestamped .jpg under temp. Camera and gallery images are
     * copied here, so the page receives a file URI inside app data.
     */
    public String cameraDir = "";
    /**
     * Built lazily by showUploadChooser on first use and reused for later uploads.
     */
    public AlertDialog pickerDialog = null;

    //网络状态信息
    public static final int NETWORK_UNKNOWN = -1;
    /**
     * getNetworkStatus returns NETWORK_ONLINE only for Wi-Fi. Mobile data returns 2, which has no
     * named constant here.
     */
    public static final int NETWORK_OFFLINE = 0;
    public static final int NETWORK_ONLINE = 1;

    /**
     * Uses an empty appId and no file chooser, so uploads are declined and pageTag stays null.
     */
    public WebAppEventPresenter(final IWebAbility webAbility) {
        this(webAbility, "", null);
    }

    /**
     * Leaves pageTag null, so the timing logs print "null" as the page label.
     */
    public WebAppEventPresenter(final IWebAbility webAbility, String appId,
                                FileChooserCallback fileChooser) {
        this.webAbility = webAbility;
        this.appId = appId;
        this.activity = webAbility.getActivity();
        this.fileChooser = fileChooser;
    }

    /**
     * The only constructor that sets pageTag for the timing logs.
     */
    public WebAppEventPresenter(final String pageTag, final IWebAbility webAbility, String appId,
                                FileChooserCallback fileChooser) {
        this.webAbility = webAbility;
        this.pageTag = pageTag;
        this.appId = appId;
        this.activity = webAbility.getActivity();
        this.fileChooser = fileChooser;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * 网页loading加载view
     */
    @Override
    public View getVideoLoadingProgressView() {
        // Returns null, so no custom video-loading view is supplied.
        LogUtil.d(LOG_TAG, "WebApp::getVideoLoadingProgressView");

        return null;
    }

    @Override
    public boolean onConsoleMessage(String arg0, int arg1, String arg2) {
        // Both console overloads only log and return false, reporting the message as not handled
        // here.
        LogUtil.e(LOG_TAG, "WebApp::onConsoleMessage arg0 = " + arg0 + " arg1: "
                + arg1 + " arg2: " + arg2);
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        LogUtil.e(LOG_TAG, "WebApp::onConsoleMessage msg = " + consoleMessage.message());
        return false;
    }

    /*
     * getUserSettings地理位置接口回调结果
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The right ("确定") button grants location and the left ("取消") button denies it. The third
        // invoke argument, false, means the choice is not retained, so the same origin is asked
        // again next time.
        LogUtil.d(LOG_TAG, "WebApp::onGeolocationPermissionsShowPrompt: " + origin);
        DialogLogic.getInstance()
                .showSimpleDialog(activity, "", origin + " 请求获取您的位置信息", "取消", "确定",
                        new DialogLogic.DialogListener() {

                            @Override
                            public boolean rightLogic() {
                                callback.invoke(origin, true, false);
                                return true;
                            }

                            @Override
                            public boolean leftLogic() {
                                callback.invoke(origin, false, false);
                                return true;
                            }
                        }).show();
    }

    /**
     * 查看大图
     *
     * @param imgUrls
     * @param position
     */
    public final void showImagePreview(String[] imgUrls, int position) {
        // Returns without doing anything for a null array or a position at or past the end. The
        // position is sent twice: in the bundle under "position" and as the "key_image_position"
        // extra. A BaseActivity host starts the preview through BasePreviewImageDetails instead of
        // calling startActivity directly.
        if (imgUrls == null || position >= imgUrls.length) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArray("key_image_url", imgUrls);
        bundle.putInt("position", position);
        intent.putExtra("key_image_position", position);
        intent.putExtras(bundle);
        intent.putExtra("start_activity_from", "start_activity_from_webview");
        intent.setClass(activity, PreviewWebImageDetails.class);
        if (activity instanceof BaseActivity) {
            BasePreviewImageDetails.startActivity((BaseActivity) activity, intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 打开公众号详情
     *
     * @param puid
     */
    public final void openPublicAccount(long puid, String name) {

        // A cached account is passed whole. On a cache miss, a stub holding only the puid and the
        // optional name is passed, so the detail screen always gets at least the account id.
        PublicAccount pa = PublicAccountLogic.getInstance().getCachedAccountByPuid(puid);

        if (pa != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", pa);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(activity, PublicAccountDetail.class);

            activity.startActivity(intent);
        } else {
            pa = new PublicAccount();
            pa.setAccountId(puid);

            if (name != null) {
                pa.setName(name);
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("account", pa);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(activity, PublicAccountDetail.class);

            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onHideCustomView() {
        LogUtil.d(LOG_TAG, "WebApp::onHideCustomView");
        return false;
    }

    /**
     * 处理js提示
     */
    @Override
    public boolean onJsAlert(HiWebView view, String arg0,
                             final String message, final JsResult result) {
        LogUtil.d(LOG_TAG, "WebApp::onJsAlert");

        // The right button confirms; the left button or dismissing the dialog cancels. If showing
        // the dialog throws, the result is cancelled so the page's alert is still resolved. The
        // method returns true either way, claiming the alert.
        try {
            DialogLogic.getInstance().showDismissableDialog(activity, "", message, "取消", "确定",
                    new DialogLogic.DialogListener() {

                        @Override
                        public boolean rightLogic() {
                            result.confirm();
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            result.cancel();
                            return true;
                        }
                    },
                    dialog -> result.cancel());
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
            result.cancel();
        }

        return true;
    }

    @Override
    public boolean onJsBeforeUnload(HiWebView view, String arg0,
                                    String arg1, JsResult arg2) {
        // Only logs; returning false leaves the before-unload dialog to default handling.
        LogUtil.d(LOG_TAG, "WebApp::onJsBeforeUnload arg1: " + arg0);
        return false;
    }

    /**
     * 处理js提示
     */
    @Override
    public boolean onJsConfirm(HiWebView view, String arg0,
                               String message, final JsResult result) {
        LogUtil.d(LOG_TAG, "WebApp::onJsConfirm");
        // The right button confirms and the left cancels. Returning true tells the webview this
        // confirm is handled by the dialog.
        DialogLogic.getInstance()
                .showSimpleDialog(activity, "",
                        message,
                        "取消", "确定", new DialogLogic.DialogListener() {

                            @Override
                            public boolean rightLogic() {
                                result.confirm();
                                return true;
                            }

                            @Override
                            public boolean leftLogic() {
                                result.cancel();
                                return true;
                            }
                        }).show();

        return true;
    }

    @Override
    public boolean onJsPrompt(HiWebView view, String arg0, String arg1,
                              String arg2, JsPromptResult result) {

        // The host sees the prompt first, through PromptResultAdapter. If it consumes the prompt,
        // none of the bridge commands below run.
        if (webAbility != null && webAbility.onJsPrompt(view, arg0, arg1, arg2,
                new PromptResultAdapter(result))) {
            return true;
        }

        boolean consumed = false;
        final String message = arg1;

        // The bridge format is "baiduhi,<command>[,args]", split on commas, so no argument can
        // itself contain a comma. For example, "baiduhi,setPublicAccountId,123" splits to
        // ["baiduhi","setPublicAccountId","123"].
        if (message != null && message.startsWith("baiduhi")) {

            String[] args = message.split(",");

            // Fewer than two parts means there is no command name, so the prompt is left
            // unhandled.
            if (args.length < 2) {
                LogUtil.w(LOG_TAG, "onJsPrompt message:" + message);
                return false;
            }

            final String method = args[1];
            switch (method) {
                case "bdPassportFail":
                    // When the URL-verify toggle is on, this command runs only for a page URL
                    // (arg0) whose host passes isTrustedHost. A rejected command breaks with
                    // consumed false and never confirms the result.
                    if (WebViewToggles.isWebviewJsUrlVerifyEnabled() && !isTrustedHost(arg0)) {
                        break;
                    }
                    if (webAbility != null) {
                        webAbility.loginPassportNormal();
                    }
                    break;
                case "gotoPublicAccountDetail":
                    if (WebViewToggles.isWebviewJsUrlVerifyEnabled() && !isTrustedHost(arg0)) {
                        break;
                    }
                    // Expects exactly "baiduhi,gotoPublicAccountDetail,<puid>". A non-numeric puid
                    // throws NumberFormatException, which is logged and leaves the prompt
                    // unconsumed.
                    if (args.length != 3) {
                        break;
                    }

                    try {
                        openPublicAccount(Long.parseLong(args[2]), null);
                        result.confirm();
                        consumed = true;
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "", e);
                    }
                    break;
                case "isBDIM":
                    // Unlike the other checked commands, an untrusted page still gets a reply: an
                    // empty string is confirmed and the prompt is marked consumed.
                    if (WebViewToggles.isWebviewJsUrlVerifyEnabled() && !isTrustedHost(arg0)) {
                        consumed = true;
                        result.confirm("");
                        break;
                    }

                    if (args.length != 3) {
                        break;
                    }

                    // The third part goes through decodeParam, and the result is returned as the
                    // prompt's value.
                    try {
                        final String s = args[2];
                        final String data = decodeParam(s);
                        result.confirm(data);
                        consumed = true;
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "", e);
                    }
                    break;
                case "gotoShowPhotoActivity":
                    if (WebViewToggles.isWebviewJsUrlVerifyEnabled() && !isTrustedHost(arg0)) {
                        break;
                    }
                    // Needs an index plus at least one URL. For example,
                    // "baiduhi,gotoShowPhotoActivity,1,a.jpg,b.jpg" has 5 parts, which gives
                    // imgurls {a.jpg, b.jpg} and index 1, the second image.
                    if (args.length < 4) {
                        break;
                    }

                    try {
                        final String[] imgurls = new String[args.length - 3];
                        final int index = Integer.parseInt(args[2]);
                        System.arraycopy(args, 3, imgurls, 0, args.length - 3);

                        showImagePreview(imgurls, index);

                        result.confirm();

                        consumed = true;
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "", e);
                    }
                    break;
                case "getHtml":
                    // This command has no host check. The page's HTML arrives in arg2, the
                    // prompt's default value, and the share flag comes from args[2]; both go to
                    // menuShare with the page URL.
                    if (args.length != 3) {
                        break;
                    }
                    if (arg2 == null || arg2.length() <= 0) {
                        break;
                    }

                    try {
                        final int flag = Integer.parseInt(args[2]);
                        final String content = arg2;

                        if (webAbility != null) {
                            webAbility.menuShare(flag, content, arg0);
                        }
                        result.confirm("");
                        consumed = true;
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "", e);
                    }
                    break;
                case "getCurrentNetWorkStatus":
                    // Takes exactly "baiduhi,getCurrentNetWorkStatus" and replies with the
                    // getNetworkStatus code as text, for example "1" on Wi-Fi.
                    if (args.length != 2) {
                        break;
                    }

                    try {
                        int code = getNetworkStatus();
                        result.confirm(String.valueOf(code));
                        consumed = true;
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "", e);
                    }
                    break;
                case "setPublicAccountId":
                    if (WebViewToggles.isWebviewJsUrlVerifyEnabled() && !isTrustedHost(arg0)) {
                        break;
                    }
                    // A wrong part count falls through to break with the prompt unconsumed.
                    if (args.length == 3) {
                        try {
                            final long puid = Long.parseLong(args[2]);
                            if (webAbility != null) {
                                webAbility.setPublicAccountId(puid);
                            }
                            result.confirm();
                            consumed = true;
                        } catch (Exception e) {
                            LogUtil.e(LOG_TAG, "", e);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Prompts outside the bridge are only logged, and the method returns false.
            LogUtil.w(LOG_TAG, "onJsPrompt message:" + message);
        }

        // False means the prompt was not handled here.
        return consumed;
    }

    public final int getNetworkStatus() {
        // The order matters: Wi-Fi and mobile are checked only once a real connection exists. The
        // results are 0 offline, 1 on Wi-Fi, 2 on mobile data, and -1 when connected through
        // neither.
        boolean networkConnected = NetworkUtil2.isNetworkActuallyConnected();
        if (!networkConnected) {
            return NETWORK_OFFLINE;
        }
        if (NetworkUtil2.isWifiConnected()) {
            return NETWORK_ONLINE;
        }
        if (NetworkUtil2.isMobileDataAvailable()) {
            return 2;
        }
        return NETWORK_UNKNOWN;
    }

    /**
     * 判断url的host是否属于受信任的域名
     *
     * @param url
     * @return true, 属于; false, 不属于
     */
    public final boolean isTrustedHost(String url) {
        // A null or empty URL is rejected. A malformed URL is logged and also rejected.
        if (url == null || url.length() == 0) {
            return false;
        }
        try {
            URL u = new URL(url);
            // Only a suffix match on the host. "a.portal.example" passes, but the bare
            // "portal.example" fails because of the leading dot. Scheme and port are not checked.
            if (u.getHost() != null && u.getHost().endsWith(".portal.example")) {
                return true;
            }
        } catch (MalformedURLException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        return false;
    }

    @Override
    public void onPageCommitVisible(HiWebView view, String url) {
        LogUtil.w(LOG_TAG, "WebApp::onPageCommitVisible url : " + url);

        if (webAbility != null) {
            webAbility.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(HiWebView view, String url) {
        LogUtil.w(LOG_TAG, "WebApp::onPageFinished url : " + url);

        // Logs the load time as finish time minus the pageStartTime set in onPageStarted.
        long pageEndTime = System.currentTimeMillis();
        LogUtil.w("WhyWebSlow", pageTag + " pageEnd:" + pageEndTime + " diff:" + (pageEndTime - pageStartTime));

        if (webAbility != null) {
            webAbility.onPageFinished(view, url);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPageStarted(HiWebView view, String url, Bitmap favicon) {
        LogUtil.w(LOG_TAG, "WebApp::onPageStarted url : " + url);

        pageStartTime = System.currentTimeMillis();
        LogUtil.w("WhyWebSlow", pageTag + " pageStart:" + pageStartTime);

        // Reapplied on every page start: text zoom is fixed at 100 percent whatever the system
        // font size, password saving is off and DOM storage is on.
        if (view != null) {
            view.getSettings().setTextZoom(100);
            view.getSettings().setSavePassword(false);
            view.getSettings().setDomStorageEnabled(true);
        }

        if (webAbility != null) {
            webAbility.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onProgressChanged(HiWebView view, int newProgress) {

        LogUtil.w(LOG_TAG, "WebApp::onProgressChanged newProgress: " + newProgress);

        if (webAbility != null) {
            webAbility.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        LogUtil.d(LOG_TAG, "WebApp::onShowCustomView");
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation,
                                 WebChromeClient.CustomViewCallback callback) {

        LogUtil.d(LOG_TAG, "WebApp::onShowCustomView: " + requestedOrientation);
    }

    @Override
    public void onReceivedError(HiWebView view, int errorCode, String description, String failingUrl) {

        LogUtil.e(LOG_TAG, "WebApp::onReceivedError errorCode: " + errorCode + " description: " + description
                + " failingUrl: " + failingUrl);

        // The error is recorded against appId before anything else runs.
        WebAppLogReport.getInstance().putMapEntry(appId, errorCode, failingUrl);

        // Dumps the page body to the JS console, where it appears in this class's onConsoleMessage
        // log.
        view.evaluateJavascript("javascript:console.log('innerHTML is:' + document.body.innerHTML)");

        if (webAbility != null) {
            webAbility.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(HiWebView view, HttpAuthHandler handler, String host,
                                          String realm) {
        LogUtil.w(LOG_TAG, "WebApp::onReceivedHttpAuthRequest");

        // Credentials are given only for challenges that ProxyManager identifies as its own: the
        // current user's imid (empty when no user is logged in) and the stored proxy password. Any
        // other host or realm is cancelled.
        if (ProxyManager.getInstance().isProxyRequest(host, realm)) {
            final User user = AccountManager2.getInstance().getNowUser();
            // Appending an empty string turns the imid into the String that proceed expects.
            handler.proceed(((user == null) ? "" : user.imid) + "",
                    PreferenceUtil.getProxyPassword());
        } else {
            handler.cancel();
        }
    }

    @Override
    public void onReceivedSslError(HiWebView view, SslErrorHandler handler, SslError error) {
        LogUtil.w(LOG_TAG, "WebApp::onReceivedSslError : " + error.toString());

        // With no handler there is nothing to proceed or cancel, so only the log line is written.
        if (handler == null) {
            return;
        }

        processSslError(handler);
    }

    @Override
    public void onReceivedTitle(HiWebView view, String title, String url) {
        LogUtil.d(LOG_TAG, "WebApp::onReceivedTitle title: " + title);

        // The title is forwarded first, then the host injects parameters into the page's JS window
        // for the same URL.
        if (webAbility != null) {
            webAbility.onReceivedTitle(view, title, url);
        }

        if (webAbility != null) {
            webAbility.injectParamToJsWindow(view,url);
        }
    }

    @Override
    public boolean onShowFileChooser(HiWebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning false without storing a callback leaves the webview's default file chooser
        // handling in place.
        if (fileChooser == null) {
            return false;
        }

        LogUtil.d(LOG_TAG, "WebApp::onShowFileChooser");

        // The callback is stored both with the host, which delivers the picked result, and in this
        // object, so the cancel and no-storage paths can send it null.
        fileChooser.setUploadCallbackArray(filePathCallback);
        uploadCallbackArray = filePathCallback;

        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null) {
            // The first accept type that starts with image/ or video/ decides the outcome; other
            // types are skipped. An image type shows the camera/gallery dialog. A video type only
            // runs the camera-availability check and returns false. For example,
            // ["application/pdf","image/png"] opens the dialog.
            for (String s : acceptTypes) {
                LogUtil.d(LOG_TAG, "WebApp::onShowFileChooser:" + s);
                if (s != null && s.startsWith("image/")) {
                    showUploadChooser();
                    return true;
                }

                if (s != null && s.startsWith("video/")) {
                    ImageUtil.isCameraEnable(activity);
                    return false;
                }

            }
        }

        String acceptType = "*/*";
        if (acceptTypes != null && acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0])) {
            acceptType = acceptTypes[0];
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);

        activity.startActivityForResult(
                Intent.createChooser(intent,
                        activity.getResources().getString(R.string.common_web_view_select)),
                1);

        return true;
    }

    @Override
    public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
        // The single-Uri upload path makes the same image, video and generic decisions as
        // onShowFileChooser, but from a single accept type.
        if (fileChooser == null) {
            return;
        }

        LogUtil.d(LOG_TAG, "WebApp::openFileChooser: " + acceptType + " | " + capture);
        fileChooser.setUploadCallback(callback);
        uploadCallback = callback;

        if (acceptType != null && acceptType.startsWith("image/")) {
            showUploadChooser();
            return;
        }

        if (acceptType != null && acceptType.startsWith("video/")) {
            ImageUtil.isCameraEnable(activity);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (TextUtils.isEmpty(acceptType)) {
            intent.setType("*/*");
        } else {
            intent.setType(acceptType);
        }
        activity.startActivityForResult(
                Intent.createChooser(
                        intent,
                        activity.getResources()
                                .getString(R.string.common_web_view_select)),
                1);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(HiWebView view, String url) {

        if (webAbility != null) {
            return webAbility.shouldInterceptRequest(view, url);
        }

        return null;
    }

    @Override
    public boolean shouldOverrideKeyEvent(HiWebView view, KeyEvent event) {
        LogUtil.d(LOG_TAG, "WebApp::shouldOverrideKeyEvent key code: " + event.getKeyCode());

        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(HiWebView view, String url) {
        LogUtil.w(LOG_TAG, "WebApp::shouldOverrideUrlLoading url : " + url);

        // For http and https, the current URL is recorded and the sign cookie is set before any
        // return. When the corp proxy is off, the webview loads the URL itself.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            currentUrl = url;
            CookieLogic.getInstance().setHiSignCookie();

            if (!SettingsToggles.isCorpProxyEnabled()) {
                return false;
            }

            // These payment addresses always load directly, with no proxy or signed headers.
            if (url.startsWith("https://www.wallet.example/api/0/pay/0/wapreservable/")
                    || url.startsWith("https://wallet.portal.example/jump")
                    || url.startsWith("https://card.wallet.example/jump?")
                    || url.startsWith("https://card.wallet.example/card/0/wap?channel_no=CH1001")
            ) {
                return false;
            }

            // Only internal, whitelisted or corp-code-path URLs are taken over; all others return
            // false and load normally.
            final CorpEntity corpEntity = CorpLogic.getInstance().getCachedCorp();
            boolean isSignWebApp = CorpLogic.getInstance().isInHiCodePath(url, corpEntity);
            if (!Utils.isInternalUrl(url) && !WhiteListManager.getInstance().isUrlWhitelisted(url) && !isSignWebApp) {
                return false;
            }

            String localizedUrl = url;
            // Localization applies only when extraParam is set and the URL is not a web-app URL.
            if (!HiAppUtils.isWebAppUrl(url) && !TextUtils.isEmpty(extraParam)) {
                localizedUrl = HiAppUtils.getLocalizedUrl(getActivity(), url);
            }
            final String target = localizedUrl;
            final boolean isSign = isSignWebApp;
            // Returning true drops the webview's own navigation. The signed load runs 10 ms later
            // from the view's message queue, with the values captured in final locals.
            view.postDelayed(() -> loadUrlWithHeaders(target, isSign, corpEntity, view), 10);
            LogUtil.d(LOG_TAG, "WebApp::shouldOverrideUrlLoading return ");
            return true;
        } else if (url != null && url.startsWith("file://")) {
            currentUrl = url;
            view.loadUrl(url);
            return true;
        } else if (url != null && url.startsWith("tel:")) {
            try {
                // Dashes and spaces are removed but the scheme is kept; for example, "tel:010-1234
                // 5678" becomes "tel:01012345678". CallHandler is told about the system call
                // before the dialer opens.
                String mobile = url.replace("-", "").replace(" ", "");
                CallHandler.getInstance().startSystemCall();
                SystemIntentUtil.startTelDial(activity, mobile);
            } catch (Exception e) {
                LogUtil.e("", "Exception", e);
            }
            return true;
        } else if (url != null && url.startsWith("mailto:")) {
            try {
                SystemIntentUtil.startSendMail(activity, url);
            } catch (Exception e) {
                LogUtil.e("", "Exception", e);
            }
            return true;
        } else if (url != null && url.startsWith("smsto:")) {
            try {
                SystemIntentUtil.startSendSms(activity, url, null);
            } catch (Exception e) {
                LogUtil.e("", "Exception", e);
            }
            return true;
        } else {
            // Any other scheme except intent: is handed to a system ACTION_VIEW. When no app can
            // handle it, the exception is logged and the method returns false; intent: URIs also
            // return false.
            try {
                Uri uri = Uri.parse(url);

                if (!"intent".equalsIgnoreCase(uri.getScheme())) {
                    // 在系统应用中查找能打开当前uri的应用
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e("", "Exception", e);
            }
            return false;
        }
    }

    public int getDeviceType() {
        // Returns the network type code from NetworkUtil2.
        return NetworkUtil2.getNetworkTypeCode();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * 经FixedKeyCipher处理参数，结果为null时返回空串
     *
     * @param param 参数
     * @return 处理结果
     */
    public final String decodeParam(String param) {
        // Passes the parameter to FixedKeyCipher.encryptFixed and maps a null result to an empty
        // string, so the isBDIM prompt always gets a non-null reply.
        String data = FixedKeyCipher.encryptFixed(param);
        if (data == null) {
            data = "";
        }
        return data;
    }

    private void onPickerItemClick(final DialogInterface dialog, int which) {
        // which is the index into the dialog's items: 0 camera, 1 gallery, 2 cancel. Calling
        // cancel() on the dialog fires onPickerCancel through the cancel listener, and this case
        // returns before the temp paths are recomputed.
        switch (which) {
            case 0: { // 相机
                if (pickerDialog != null) {
                    pickerDialog.dismiss();
                }
                openCamera();
                break;
            }
            case 1: { // 相册
                if (pickerDialog != null) {
                    pickerDialog.dismiss();
                }
                openGallery();
                break;
            }
            case 2: { // 取消
                if (pickerDialog != null && pickerDialog.isShowing()) {
                    pickerDialog.cancel();
                }
                return;
            }
            default:
                break;
        }

        // These paths are set after openCamera or openGallery has started its activity. The
        // results come back later, so getCameraImageUri and resolveGalleryImageUri see the values
        // set here. mkdirs returns false when the directory already exists, so this error log also
        // appears on ordinary repeat picks.
        compressImageDir = Constant.APP_DATA_DIR + "/temp";
        File compressImageDirPath = new File(compressImageDir);
        if (!compressImageDirPath.mkdirs()) {
            LogUtil.e("", "mkdir failed:" + compressImageDir);
        }
        compressImageDir = compressImageDir + File.separator + "compress.jpg";

        cameraDir = Constant.APP_DATA_DIR + "/temp";
        File cameraImagePath = new File(cameraDir);
        if (!cameraImagePath.mkdirs()) {
            LogUtil.e("", "mkdir failed:" + cameraDir);
        }
        // For example, a timestamp of 1700000000000 gives the path
        // <APP_DATA_DIR>/temp/1700000000000.jpg.
        cameraDir = cameraDir + File.separator + System.currentTimeMillis() + ".jpg";

    }

    /**
     * Sends null to every upload callback still set, so the page's pending upload finishes with no
     * file.
     */
    private void onPickerCancel(DialogInterface dialog) {
        dialog.dismiss();
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
        }
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(null);
        }
    }

    /**
     * 加入签名
     *
     * @param url
     * @param corpEntity
     * @param view
     */
    private void loadUrlWithHeaders(String url, boolean isSignWebApp,
                                    CorpEntity corpEntity, HiWebView view) {
        // The proxy is enabled for this URL before the headers are built. For corp-code-path
        // pages, the first setting of the cached corp is added to the headers as the hi code.
        ProxyManager.getInstance().tryEnableProxy(getActivity(), url);
        LogUtil.d(LOG_TAG, "WebApp::shouldOverrideUrlLoading WebView.loadUrl ");

        final Map<String, String> headers = HttpRequestSigner.getHeaders(url, true);
        if (isSignWebApp) {
            String hiCookie = corpEntity.getSettings().getFirst();
            HttpRequestSigner.injectHiCode(headers, hiCookie);
        }
        view.loadUrl(url, headers);
    }

    public void openCamera() {
        // Returns without starting the camera when the availability check fails.
        if (!ImageUtil.isCameraEnable(activity)) {
            return;
        }

        // 存放照片的文件
        File imagePath = new File(Constant.APP_DATA_DIR, "/temp/" + System.currentTimeMillis() + ".jpg");
        // The file gets a timestamped name under temp. If that file already exists it is deleted
        // first; otherwise the temp folder is created when it is missing.
        if (imagePath.exists()) {
            if (!imagePath.delete()) {
                LogUtil.e(LOG_TAG, "delete file failed:" + imagePath.getName());
            }
        } else {
            File cameraFolder = imagePath.getParentFile();
            if (cameraFolder != null && !cameraFolder.exists()) {
                if (!cameraFolder.mkdirs()) {
                    LogUtil.e("", "mkdir failed:" + cameraFolder.getName());
                }
            } else {
                LogUtil.e(LOG_TAG, "parent file is null" + imagePath.getName());
            }
        }
        cameraImagePath = imagePath.getAbsolutePath();

        // The authority packageName + ".fileprovider" must match a FileProvider declared for the
        // app. The read-permission flag is added, and the camera writes to this Uri; the result
        // returns with REQUEST_CAMERA.
        Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),
                activity.getPackageName() + ".fileprovider", imagePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public final Uri resolveGalleryImageUri(Intent data) {
        Uri resultUri = null;

        // data must be non-null because getData is called on it. Only jpg, jpeg and png files (in
        // any letter case) are copied into cameraDir; any other type shows a toast and returns
        // null.
        Uri selectedImage = data.getData();
        String appPath = null;
        if (activity != null && selectedImage != null) {
            appPath = FileUtil2.resolveUriPath(activity, selectedImage, null);
        }
        String fileSuffix = FileUtil2.getFileExtension(appPath);
        if (fileSuffix != null && (fileSuffix.equalsIgnoreCase("jpg") || fileSuffix.equalsIgnoreCase("png")
                || fileSuffix.equalsIgnoreCase("jpeg"))) {
            File imageFile = FileUtil2.copyFileAndGetFile(appPath, cameraDir);
            resultUri = Uri.fromFile(imageFile);
        } else {
            Toast.makeText(activity, R.string.common_web_view_png_jpg, Toast.LENGTH_SHORT).show();
        }

        return resultUri;
    }

    public final Uri getCameraImageUri() {
        Uri resultUri = null;
        try {
            // Copies the captured photo to cameraDir, then deletes the original. Any exception is
            // logged and yields null.
            File cameraImage = new File(cameraImagePath);
            cameraImage = FileUtil2.copyFileAndGetFile(cameraImage.getPath(), cameraDir);
            if (!new File(cameraImagePath).delete()) {
                LogUtil.e(LOG_TAG, "WebApp:afterOpenCamera delete failed:" + cameraImagePath);
            }
            resultUri = Uri.fromFile(cameraImage);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "WebApp::afterOpenCamera", e);
        }
        return resultUri;
    }

    public final boolean isSdcardMounted() {
        // Shows a toast when external storage is not mounted.
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!mounted) {
            Toast.makeText(activity, R.string.common_web_view_no_sdcard, Toast.LENGTH_SHORT).show();
        }

        return mounted;
    }

    public final void showUploadChooser() {
        // Without storage, the page's pending upload is answered with null instead of showing the
        // picker.
        if (!isSdcardMounted()) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
            }
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
            }
            return;
        }

        // The dialog is built once and reused; the cancel listener is set again on each show.
        if (pickerDialog == null) {
            final String[] items = {activity.getResources().getString(R.string.common_web_view_camera),
                    activity.getResources().getString(R.string.common_web_view_image),
                    activity.getResources().getString(R.string.common_web_view_cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(items, (dialog, which) -> onPickerItemClick(dialog, which));
            pickerDialog = builder.create();
        }

        pickerDialog.setCancelable(true);
        pickerDialog.setOnCancelListener(dialog -> onPickerCancel(dialog));
        pickerDialog.show();
    }

    public void openGallery() {
        // Removes the previous compress file before a new gallery pick; the result returns with
        // request code 3.
        FileUtil2.deleteFile(compressImageDir);

        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, null);
        activity.startActivityForResult(chooser, 3);
    }

    public Uri resolveResultUri(int requestCode, Intent data) {
        Uri resultUri;
        // Maps each request code to a Uri: 2 is the camera copy, 3 is the validated gallery copy
        // and 1 is the generic picker's raw Uri. For 1, 3 and the default, data must be non-null.
        switch (requestCode) {
            case 2:
                resultUri = getCameraImageUri();
                break;
            case 3:
                resultUri = resolveGalleryImageUri(data);
                break;
            case 1:
                resultUri = data.getData();
                break;
            default:
                if (data.getData() != null && data.getData().toString().startsWith("content")) {
                    resultUri = data.getData();
                } else {
                    resultUri = null;
                }
                break;
        }
        LogUtil.i(LOG_TAG, "WebApp::getResUri original uri:" + (resultUri != null ? resultUri : ""));
        return resultUri;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public final void processSslError(SslErrorHandler handler) {
        String proxyInfo = WebSettingsGlobalBlink.getProxyInfo();
        LogUtil.w(LOG_TAG, "WebApp::processSslError proxyInfo : " + proxyInfo);

        int proxyPort = ProxyManager.getInstance().getPort();

        if (!TextUtils.isEmpty(proxyInfo) && proxyInfo.contains("127.0.0.1:" + proxyPort)) {
            handler.proceed();
            LogUtil.w(LOG_TAG, "WebApp::processSslError proceed");
        } else {
            handler.cancel();
            LogUtil.w(LOG_TAG, "WebApp::processSslError cancel");
        }
    }

    public static void cancelJsResult(final JsResult result, DialogInterface dialog) {
        result.cancel();
    }

    /**
     * Lets the host take the page's upload callback, so it can deliver the Uri that
     * resolveResultUri produces.
     */
    public interface FileChooserCallback {
        void setUploadCallbackArray(ValueCallback<Uri[]> filePath);

        void setUploadCallback(ValueCallback<Uri> filePath);
    }

    public interface IntResultCallback {
        void onSuccess(int result);

        void onFail();
    }

    public interface StringCallback {
        void onSuccess(String url);
    }
}
