/*
 * Connects a web view's client callbacks to the screen that hosts it. It handles page lifecycle,
 * JavaScript dialogs and prompts, navigation, HTTP auth and SSL errors, and mostly logs each event
 * and forwards it to the IWebAbility passed in at construction. File inputs go through shared
 * state. onShowFileChooser or openFileChooser stores the page's callback in fileCallback or
 * filesCallback and mirrors it into chooserCallback, then launches a picker, gallery or camera
 * with request code 1, 3 or 2. getResultUri later turns the returned Intent into a Uri according
 * to that code. cancelCallbacks answers any pending callback with null whenever a step fails or
 * the user backs out.
 */
package com.baidu.hi.webapp.core.webview.presenters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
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
import com.baidu.hi.activities.album.BasePreviewImageDetails;
import com.baidu.hi.activities.album.PreviewWebImageDetails;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.WebAppLogReport;
import com.baidu.hi.voice.interactor.VoiceInteractor;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.webkit.internal.blink.WebSettingsGlobalBlink;
import com.baidu.webkit.sdk.GeolocationPermissions;
import com.baidu.webkit.sdk.HttpAuthHandler;
import com.baidu.webkit.sdk.JsPromptResult;
import com.baidu.webkit.sdk.JsResult;
import com.baidu.webkit.sdk.WebChromeClient;
import com.baidu.webkit.sdk.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import account2.AccountManager2;
import newhome.ActiveTimeManager;
import newhome.CorpInfo;
import newhome.DomainCheckConfig;
import newhome.FileUtil;
import newhome.IWebEvent;
import newhome.ImInfoHelper;
import com.baidu.hi.utils.IntentUtil;
import newhome.JsPromptResultWrapper;
import newhome.NetworkUtil;
import newhome.OverlayPermissionUtil;
import app.permission.PermissionGroups;
import newhome.PermissionListener;
import newhome.PublicAccountNavigator;
import newhome.UrlParamUtil;
import newhome.UrlWhiteList;
import newhome.WebHeaderUtil;
import newhome.WebInterceptConfig;
import proxy.WebProxyManager;

/**
 * One instance serves one page. It holds that page's URLs, load timing, pending file callbacks,
 * camera output path and the cached chooser dialog, so instances should not be shared between
 * pages.
 */
@SuppressLint("NewApi")
public class HiAppWebEvent implements IWebEvent {

    public static final String TAG = "HiAppWebEvent";

    /**
     * Values returned by getNetworkStatus. UNKNOWN remains when a network is available but is
     * neither wifi nor mobile.
     */
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_WIFI = 1;
    public static final int STATUS_MOBILE = 2;

    /**
     * Taken from the ability once, at construction. It is used for every dialog, toast,
     * startActivity and startActivityForResult call here.
     */
    public final Activity activity;

    public final IWebAbility ability;

    /**
     * Single-file callback stored by openFileChooser. A non-null value means the page is still
     * waiting for an answer, and hasPendingCallbacks checks it.
     */
    public ValueCallback<Uri> fileCallback;
    /**
     * Multi-file callback stored by onShowFileChooser. It is answered and cleared together with
     * fileCallback in cancelCallbacks.
     */
    public ValueCallback<Uri[]> filesCallback;

    /**
     * External holder that receives the same callbacks as the two fields above. When it is null,
     * both file-chooser entry points do nothing.
     */
    public final FileCallbackHandler chooserCallback;

    public final String appId;

    /**
     * Updated by shouldOverrideUrlLoading for http, https and file URLs, and by setCurrentUrl.
     */
    public String currentUrl;

    /**
     * When empty or null, shouldOverrideUrlLoading reloads trusted URLs without appending extra
     * parameters.
     */
    public String baseUrl;

    /**
     * Used only as a label in the timing logs. It stays null when the three-argument constructor
     * is used, because that constructor does not set it.
     */
    public String pageTag;

    /**
     * Set in onPageStarted. onPageFinished subtracts it from the current time to log how long the
     * load took.
     */
    public long pageStartTime;

    /**
     * Written by openCamera before the camera app starts, and read by getCameraUri when request
     * code 2 returns.
     */
    public String cameraImagePath;

    /**
     * Built on the first showImageChooser call that has no capture value, then reused on later
     * calls.
     */
    public AlertDialog dialog = null;

    /**
     * The ability must be non-null, because its activity is read here and kept for the object's
     * lifetime.
     */
    public HiAppWebEvent(String pageTag, IWebAbility ability, String appId, FileCallbackHandler chooserCallback) {
        this.ability = ability;
        this.pageTag = pageTag;
        this.appId = appId;
        this.activity = ability.getActivity();
        this.chooserCallback = chooserCallback;
    }

    /**
     * Passes no chooser holder, so file-chooser requests from this instance are refused.
     */
    public HiAppWebEvent(IWebAbility ability) {
        this(ability, "", null);
    }

    /**
     * Unlike the four-argument constructor, this one leaves pageTag null.
     */
    public HiAppWebEvent(IWebAbility ability, String appId, FileCallbackHandler chooserCallback) {
        this.ability = ability;
        this.appId = appId;
        this.activity = ability.getActivity();
        this.chooserCallback = chooserCallback;
    }

    /**
     * Runs the callback only while a file callback is still pending. If the permission is already
     * held, it proceeds at once. Otherwise it asks through the overlay permission flow with a
     * guide, and the listener either proceeds or cancels the pending callbacks.
     */
    public final void requestCameraPermission(FileChooserRuntimePermission permission, PermissionCallback callback) {
        if (!hasPendingCallbacks()) {
            return;
        }
        if (checkPermission(permission)) {
            callback.proceed();
            return;
        }
        OverlayPermissionUtil.Request.with(activity)
                .permissions(getPermissionGroups(permission))
                .listener(new PermissionListener() {
                    // Makes only the first of granted or denied act, so the page's callback is
                    // never answered twice.
                    private boolean handled;

                    @Override
                    public void onPermissionGranted(int requestCode, List<String> perms, Object[] customs) {
                        if (handled) {
                            return;
                        }
                        handled = true;
                        // Checks again after the grant, because the permission may still be
                        // missing or the callbacks may have been cancelled while the request was
                        // open.
                        if (checkPermission(permission) && hasPendingCallbacks()) {
                            callback.proceed();
                        } else {
                            cancelCallbacks();
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, List<String> perms, Object[] customs,
                                                   boolean[] showRationale) {
                        if (handled) {
                            return;
                        }
                        handled = true;
                        cancelCallbacks();
                    }
                })
                .showGuide(true)
                .request();
    }

    /**
     * With external storage unmounted, the pending callbacks are answered with null at once. A
     * non-null capture value goes straight to the camera. Otherwise the user picks camera, gallery
     * or cancel from a three-item dialog.
     */
    public final void showImageChooser(String capture) {
        if (!isSdCardMounted()) {
            cancelCallbacks();
            return;
        }

        // If capture parameter is set base on the HTML5 spec we will call the camera, otherwise we ask the user
        if (capture != null) {
            requestCameraPermission(FileChooserRuntimePermission.CAMERA, this::openCamera);
        } else {
            if (dialog == null) {
                String[] items = new String[3];
                items[0] = activity.getResources().getString(R.string.common_web_view_camera);
                items[1] = activity.getResources().getString(R.string.common_web_view_image);
                items[2] = activity.getResources().getString(R.string.common_web_view_cancel);
                AlertDialog.Builder selectChooser = new AlertDialog.Builder(activity);
                // Items 0 and 1 close the dialog with dismiss, which does not fire the cancel
                // listener, so the pending callback stays open for the camera or gallery result.
                selectChooser.setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            if (this.dialog != null) {
                                this.dialog.dismiss();
                            }
                            requestCameraPermission(FileChooserRuntimePermission.CAMERA, this::openCamera);
                            break;
                        case 1:
                            if (this.dialog != null) {
                                this.dialog.dismiss();
                            }
                            openGallery();
                            break;
                        case 2:
                            // Cancelling rather than dismissing fires the cancel listener, which
                            // answers the page with null.
                            if (this.dialog != null && this.dialog.isShowing()) {
                                this.dialog.cancel();
                            }
                            break;
                    }
                });
                dialog = selectChooser.create();
            }
            // The listener is set again on every show, so back-press or outside-touch cancellation
            // always releases the page's callback.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(dialog -> {
                dialog.dismiss();
                cancelCallbacks();
            });
            dialog.show();
        }
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public final void openPublicAccount(long publicAccountId, String toShowUserName) {
        PublicAccountNavigator.openDetail(activity, publicAccountId, toShowUserName);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getVideoLoadingProgressView() {
        LogUtil.d(TAG, "WebApp::getVideoLoadingProgressView");
        return null;
    }

    /**
     * Resolves the picked content Uri to a file path and accepts only jpg, png or jpeg extensions,
     * compared case-insensitively. For example, "shot.JPG" becomes a file Uri. Any other
     * extension, or no data, shows a toast and returns null.
     */
    public final Uri getImageUriFromIntent(Intent intent) {
        String path;
        final String[] extensions = {
                "jpg",
                "png",
                "jpeg"
        };
        Uri result = intent.getData();
        if (activity != null && result != null) {
            path = FileUtil.getPathFromUri(activity, result);
        } else {
            path = null;
        }
        String ext = FileUtil.getFileExtension(path);
        if (ext != null) {
            for (final String item : extensions) {
                if (ext.equalsIgnoreCase(item)) {
                    return Uri.fromFile(new File(path));
                }
            }
        }
        Toast.makeText(activity, R.string.common_web_view_png_jpg, Toast.LENGTH_SHORT).show();
        return null;
    }

    /**
     * A File built from a null path throws NullPointerException, so when openCamera never set
     * cameraImagePath the exception is caught here and null is returned.
     */
    public final Uri getCameraUri() {
        try {
            //添加相机拍照后的回调
            return Uri.fromFile(new File(cameraImagePath));
        } catch (Exception e) {
            LogUtil.e(TAG, "WebApp::afterOpenCamera", e);
        }
        return null;
    }

    /**
     * Answers each pending callback with null so the page's file input is released. Each field is
     * cleared so a repeated call does nothing, and the external holder is cleared as well.
     */
    public final void cancelCallbacks() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (filesCallback != null) {
            filesCallback.onReceiveValue(null);
            filesCallback = null;
        }
        if (chooserCallback != null) {
            chooserCallback.setFileCallback(null);
            chooserCallback.setFilesCallback(null);
        }
    }

    /**
     * True only when external storage is mounted. Otherwise the user sees a toast and the result
     * is false.
     */
    public final boolean isSdCardMounted() {
        boolean state = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!state) {
            Toast.makeText(activity, R.string.common_web_view_no_sdcard, Toast.LENGTH_SHORT).show();
        }
        return state;
    }

    /**
     * Request code 3 tells getResultUri to apply the image-extension check in
     * getImageUriFromIntent.
     */
    public void openGallery() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        Intent chooser = Intent.createChooser(i, null);
        activity.startActivityForResult(chooser, 3);
    }

    public int getConnectionType() {
        return NetworkUtil.getNetworkType();
    }

    /**
     * No network gives 0. Wifi gives 1, mobile gives 2, and any other connected type keeps -1.
     */
    public final int getNetworkStatus() {
        int status = STATUS_UNKNOWN;
        if (!NetworkUtil.isNetworkAvailable()) {
            status = STATUS_NONE;
        } else {
            if (NetworkUtil.isWifi()) {
                status = STATUS_WIFI;
            } else if (NetworkUtil.isMobile()) {
                status = STATUS_MOBILE;
            }
        }
        return status;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        LogUtil.e(TAG, "WebApp::onConsoleMessage msg = " + cm.message());
        return false;
    }

    @Override
    public boolean onConsoleMessage(String arg0, int arg1, String arg2) {
        LogUtil.e(TAG, "WebApp::onConsoleMessage arg0 = " + arg0 + " arg1: " + arg1 + " arg2: " + arg2);
        return false;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        LogUtil.d(TAG, "WebApp::onGeolocationPermissionsShowPrompt: " + origin);
        // Geolocation is allowed only for origins that isTrustedDomain accepts. The false last
        // argument asks the web view not to remember the decision.
        callback.invoke(origin, isTrustedDomain(origin), false);
    }

    @Override
    public boolean onHideCustomView() {
        LogUtil.d(TAG, "WebApp::onHideCustomView");
        return false;
    }

    /**
     * Shows the page's alert as a two-button dialog. The left button cancels the result and the
     * right one confirms it. Dismissing the dialog also cancels. If showing the dialog throws, the
     * result is cancelled so the page does not hang. It always returns true, so the alert is
     * handled here.
     */
    @Override
    public boolean onJsAlert(HiWebView view, String url, String message, final JsResult result) {
        LogUtil.d(TAG, "WebApp::onJsAlert");
        try {
            DialogHelper.getInstance().showConfirmDialog(activity, "", message, "取消", "确定",
                    new DialogHelper.ButtonCallback() {
                        @Override
                        public boolean leftLogic() {
                            result.cancel();
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            result.confirm();
                            return true;
                        }
                    }, dialog -> result.cancel());
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(HiWebView view, String arg0, String arg1, JsResult result) {
        LogUtil.d(TAG, "WebApp::onJsBeforeUnload arg1: " + arg0);
        return false;
    }

    /**
     * Like onJsAlert, except that there is no dismiss listener or exception guard. Closing the
     * dialog without pressing a button leaves the result unanswered.
     */
    @Override
    public boolean onJsConfirm(HiWebView view, String url, String arg1, final JsResult result) {
        LogUtil.d(TAG, "WebApp::onJsConfirm");
        DialogHelper.getInstance().createConfirmDialog(activity, "", arg1, "取消", "确定",
                new DialogHelper.ButtonCallback() {
                    @Override
                    public boolean leftLogic() {
                        result.cancel();
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        result.confirm();
                        return true;
                    }
                }).show();
        return true;
    }

    /**
     * The ability gets first refusal through a wrapper. Otherwise messages with the fixed prefix
     * are split on commas into prefix, command and arguments. For example,
     * "prefix,gotoShowPhotoActivity,1,a.jpg,b.jpg" opens a preview of two images at index 1. A
     * handled command confirms the result and returns true. Anything unhandled returns false.
     */
    @Override
    public boolean onJsPrompt(HiWebView view, String arg0, String arg1, String arg2, final JsPromptResult result) {
        if (ability != null && ability.onJsPrompt(view, arg0, arg1, arg2, new JsPromptResultWrapper(result))) {
            return true;
        }
        if (arg1 != null && arg1.startsWith("baiduhi")) {
            String[] params = arg1.split(",");
            if (params.length < 2) {
                LogUtil.w(TAG, "onJsPrompt message:" + arg1);
                return false;
            }
            String functionName = params[1];
            switch (functionName) {
                case "gotoShowPhotoActivity":
                    // When domain checking is enabled, the page URL in arg0 must pass
                    // isTrustedDomain, or the command falls through to return false.
                    if (DomainCheckConfig.isEnabled() && !isTrustedDomain(arg0)) {
                        break;
                    }
                    if (params.length >= 4) {
                        try {
                            // Everything after the index becomes the image list, so the list
                            // length is params.length minus 3. A non-numeric index throws and is
                            // logged.
                            String[] imgList = new String[params.length - 3];
                            int index = Integer.parseInt(params[2]);
                            System.arraycopy(params, 3, imgList, 0, imgList.length);
                            showImagePreview(imgList, index);
                            result.confirm();
                            return true;
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }
                    break;
                case "gotoPublicAccountDetail":
                    if (DomainCheckConfig.isEnabled() && !isTrustedDomain(arg0)) {
                        break;
                    }
                    // Exactly three parts are required, the last being the numeric account id. Any
                    // other count falls through unhandled.
                    if (params.length == 3) {
                        try {
                            long puid = Long.parseLong(params[2]);
                            openPublicAccount(puid, null);
                            result.confirm();
                            return true;
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }
                    break;
                case "isBDIM":
                    // An untrusted page still gets an answer, but it is an empty string rather
                    // than the information.
                    if (DomainCheckConfig.isEnabled() && !isTrustedDomain(arg0)) {
                        result.confirm("");
                        return true;
                    }
                    if (params.length == 3) {
                        try {
                            String ret = getImInfo(params[2]);
                            result.confirm(ret);
                            return true;
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }
                    break;
                case "setPublicAccountId":
                    if (DomainCheckConfig.isEnabled() && !isTrustedDomain(arg0)) {
                        break;
                    }
                    if (params.length == 3) {
                        try {
                            long puid2 = Long.parseLong(params[2]);
                            if (ability != null) {
                                ability.setPublicAccountId(puid2);
                            }
                            result.confirm();
                            return true;
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }
                    break;
                // Starts a login on the ability but never confirms the result, and returns false.
                case "bdPassportFail":
                    if (DomainCheckConfig.isEnabled() && !isTrustedDomain(arg0)) {
                        break;
                    }
                    if (ability != null) {
                        ability.loginPassportNormal();
                    }
                    break;
                // The page content arrives in arg2, the prompt's default value. It must be
                // non-empty, and params[2] must parse as the share channel.
                case "getHtml":
                    if (params.length == 3 && arg2 != null && arg2.length() > 0) {
                        try {
                            int shareChannel = Integer.parseInt(params[2]);
                            if (ability != null) {
                                ability.menuShare(shareChannel, arg2, arg0);
                            }
                            result.confirm("");
                            return true;
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }
                    break;
                // Accepts only the bare two-part form and answers with the status as text. For
                // example, wifi gives "1".
                case "getCurrentNetWorkStatus":
                    if (params.length == 2) {
                        try {
                            int status = getNetworkStatus();
                            result.confirm(String.valueOf(status));
                            return true;
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
        LogUtil.w(TAG, "onJsPrompt message:" + arg1);
        return false;
    }

    /**
     * Does nothing when imgs is null or index is not below its length. The index is written both
     * inside the bundle and as a separate extra. BaseActivity hosts are routed through the preview
     * class's own start method.
     */
    private void showImagePreview(String[] imgs, int index) {
        if (imgs != null && index < imgs.length) {
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putStringArray("key_image_url", imgs);
            extras.putInt("position", index);
            intent.putExtra("key_image_position", index);
            intent.putExtras(extras);
            intent.putExtra("start_activity_from", "start_activity_from_webview");
            intent.setClass(activity, PreviewWebImageDetails.class);
            if (activity instanceof BaseActivity) {
                BasePreviewImageDetails.startActivity((BaseActivity) activity, intent);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Maps a null lookup result to an empty string, so the prompt always receives a string.
     */
    public final String getImInfo(String request) {
        String ret = ImInfoHelper.getInfo(request);
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    @Override
    public void onPageCommitVisible(HiWebView view, String url) {
        LogUtil.w(TAG, "WebApp::onPageCommitVisible url : " + url);
        if (ability != null) {
            ability.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(HiWebView view, String url) {
        LogUtil.w(TAG, "WebApp::onPageFinished url : " + url);
        // The difference from pageStartTime gives the load duration in milliseconds, logged under
        // its own tag.
        long cTime = System.currentTimeMillis();
        LogUtil.w("WhyWebSlow", pageTag + " pageEnd:" + cTime + " diff:" + (cTime - pageStartTime));
        if (ability != null) {
            ability.onPageFinished(view, url);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onPageStarted(HiWebView view, String url, Bitmap favicon) {
        LogUtil.w(TAG, "WebApp::onPageStarted url : " + url);
        // These settings are applied again at every page start: 100 percent text zoom, password
        // saving off, DOM storage on.
        pageStartTime = System.currentTimeMillis();
        LogUtil.w("WhyWebSlow", pageTag + " pageStart:" + pageStartTime);
        if (view != null) {
            view.getSettings().setTextZoom(100);
            view.getSettings().setSavePassword(false);
            view.getSettings().setDomStorageEnabled(true);
        }
        if (ability != null) {
            ability.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onProgressChanged(HiWebView view, int newProgress) {
        LogUtil.w(TAG, "WebApp::onProgressChanged newProgress: " + newProgress);
        if (ability != null) {
            ability.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedError(HiWebView view, int errorCode, String description, String failingUrl) {
        LogUtil.e(TAG, "WebApp::onReceivedError errorCode: " + errorCode
                + " description: " + description + " failingUrl: " + failingUrl);
        // Reports the failure under this page's appId, then logs the page body through the
        // console, where onConsoleMessage records it.
        WebAppLogReport.getInstance().reportLoadError(appId, errorCode, failingUrl);
        view.evaluateJavascript("javascript:console.log('innerHTML is:' + document.body.innerHTML)");
        if (ability != null) {
            ability.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Credentials go only to hosts the proxy manager trusts. The user name is the current user's
     * uid, or an empty string when no user is signed in, and the password is the stored token.
     * Every other host is cancelled.
     */
    @Override
    public void onReceivedHttpAuthRequest(
            HiWebView view, HttpAuthHandler handler, String host, String realm) {
        LogUtil.w(TAG, "WebApp::onReceivedHttpAuthRequest");
        if (WebProxyManager.getInstance().isAuthHostTrusted(host, realm)) {
            User user = AccountManager2.getInstance().getCurrentUser();
            handler.proceed("" + ((user != null) ? user.uid : ""), PreferenceUtil.getHttpAuthToken());
        } else {
            handler.cancel();
        }
    }

    @Override
    public void onReceivedSslError(HiWebView view, SslErrorHandler handler, SslError error) {
        // Without a handler there is nothing to proceed or cancel, so the error is ignored.
        if (handler == null) {
            return;
        }
        processSslError(handler, error);
    }

    @Override
    public void onReceivedTitle(HiWebView view, String title, String url) {
        LogUtil.d(TAG, "WebApp::onReceivedTitle title: " + title);
        if (ability != null) {
            ability.onReceivedTitle(view, title, url);
        }
        // Parameters are injected into the page's window object each time a title arrives, after
        // the title has been forwarded.
        if (ability != null) {
            ability.injectParamToJsWindow(view, url);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        LogUtil.d(TAG, "WebApp::onShowCustomView");
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        LogUtil.d(TAG, "WebApp::onShowCustomView: " + requestedOrientation);
    }

    /*
     * 相册/相机
     */
    @Override
    public boolean onShowFileChooser(HiWebView view, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        if (chooserCallback == null) {
            return false;
        }
        LogUtil.d(TAG, "WebApp::onShowFileChooser");
        chooserCallback.setFilesCallback(filePathCallback);
        filesCallback = filePathCallback;

        final String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null) {
            for (final String acceptType : acceptTypes) {
                LogUtil.d(TAG, "WebApp::onShowFileChooser:" + acceptType);
                if (acceptType != null && acceptType.startsWith("image/")) {
                    showImageChooser(fileChooserParams.isCaptureEnabled() ?
                            "environment" : null);
                    return true;
                } else if (acceptType != null && acceptType.startsWith("video/")) {
                    if (!ImageUtil.isCameraEnable(activity)) {
                        cancelCallbacks();
                        return true;
                    }
                    return false;
                }
            }
        }

        final String type = acceptTypes != null && acceptTypes.length > 0
                && !TextUtils.isEmpty(acceptTypes[0]) ? acceptTypes[0] : "*/*";
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        // Request code 1 makes getResultUri pass the returned Uri through, unless it is a private
        // file.
        activity.startActivityForResult(
                Intent.createChooser(intent, activity.getResources()
                        .getString(R.string.common_web_view_select)), 1);
        return true;
    }

    /**
     * Single-file variant. arg1 is the accept type and arg2 the capture value passed to
     * showImageChooser. For video with a camera enabled, nothing further is launched.
     */
    @Override
    public void openFileChooser(ValueCallback vc, String arg1, String arg2) {
        if (chooserCallback != null) {
            LogUtil.d(TAG, "WebApp::openFileChooser: " + arg1 + " | " + arg2);
            chooserCallback.setFileCallback(vc);
            fileCallback = vc;
            if (arg1 != null && arg1.startsWith("image/")) {
                showImageChooser(arg2);
            } else if (arg1 != null && arg1.startsWith("video/")) {
                if (!ImageUtil.isCameraEnable(activity)) {
                    cancelCallbacks();
                }
            } else {
                final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (TextUtils.isEmpty(arg1)) {
                    intent.setType("*/*");
                } else {
                    intent.setType(arg1);
                }
                activity.startActivityForResult(
                        Intent.createChooser(intent, activity.getResources()
                                .getString(R.string.common_web_view_select)), 1);
            }
        }
    }

    /**
     * Maps the activity result by request code. Code 1 passes the data Uri through. Code 2 uses
     * the camera file. Code 3 requires an image extension. Any other code accepts only
     * content-scheme Uris. Private-file Uris are rejected everywhere except code 2. The intent
     * must be non-null for every code except 2.
     */
    public Uri getResultUri(final int requestCode, final Intent intent) {
        Uri uri = null;
        switch (requestCode) {
            case 1:
                if (!FileUtil.isPrivateFileUri(intent.getData())) {
                    uri = intent.getData();
                }
                break;
            case 2:
                uri = getCameraUri();
                break;
            case 3:
                if (!FileUtil.isPrivateFileUri(intent.getData())) {
                    uri = getImageUriFromIntent(intent);
                }
                break;
            default:
                Uri dts = intent.getData();
                if (dts != null && dts.toString().startsWith("content")) {
                    if (!FileUtil.isPrivateFileUri(intent.getData())) {
                        uri = intent.getData();
                    }
                }
                break;
        }
        LogUtil.i(TAG, "WebApp::getResUri original uri:" + (uri != null ? uri : ""));
        return uri;
    }

    public final boolean hasPendingCallbacks() {
        return fileCallback != null || filesCallback != null;
    }

    /**
     * True only when the URL parses and its host ends with the fixed corporate suffix, including
     * the leading dot. Null, empty or malformed input gives false.
     */
    public final boolean isTrustedDomain(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }

        try {
            URL host = new URL(url);
            return host.getHost() != null && host.getHost().endsWith(".corp.example");
        } catch (MalformedURLException ex) {
            LogUtil.e(TAG, "", ex);
        }

        return false;
    }

    public final boolean checkCameraAvailable() {
        // Looks for any camera feature on the device. When there is none, the user is told with a
        // long toast.
        boolean hasCamera = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        if (!hasCamera) {
            Toast.makeText(activity, R.string.camera_cannot_open, Toast.LENGTH_LONG).show();
        }
        return hasCamera;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(HiWebView view, String url) {
        // With no ability, null is returned, so the web view loads the resource itself.
        if (ability != null) {
            return ability.shouldInterceptRequest(view, url);
        } else {
            return null;
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(HiWebView view, KeyEvent event) {
        LogUtil.d(TAG, "WebApp::shouldOverrideKeyEvent key code: " + event.getKeyCode());
        return false;
    }

    /**
     * Decides by scheme. For http and https it records the URL and active time. With interception
     * off, or for a few fixed payment prefixes, the web view loads the URL itself. Trusted,
     * whitelisted or corporate URLs are reloaded here with headers. Other schemes go to system
     * apps. Returning true means this code handled the navigation.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final HiWebView view, final String url) {
        LogUtil.w(TAG, "WebApp::shouldOverrideUrlLoading url : " + url);
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            currentUrl = url;

            ActiveTimeManager.getInstance().updateActiveTime();

            if (!WebInterceptConfig.isInterceptEnabled()) {
                return false;
            }

            if (url.startsWith("https://www.pay.example/api/0/pay/0/wapreservable/")
                    || url.startsWith("https://wallet.corp.example/jump")
                    || url.startsWith("https://card.pay.example/jump?")
                    || url.startsWith("https://card.pay.example/card/0/wap?channel_no=CH1001")) {
                return false;
            }

            final CorpInfo corpInfo = CorpLogic.getInstance().getCurrentCorp();
            final boolean isCorp = CorpLogic.getInstance().isCorpUrl(url, corpInfo);

            boolean isTrusted = Utils.isTrustedHost(url);
            if (isTrusted || UrlWhiteList.getInstance().contains(url) || isCorp) {
                // Parameters are appended only when the URL has none yet and baseUrl is set.
                // Otherwise the URL is loaded unchanged.
                final String checkedUrl = (UrlParamUtil.hasAppendedParams(url) || TextUtils.isEmpty(baseUrl))
                        ? url : UrlParamUtil.appendParams(getActivity(), url);
                // The reload is posted 10 ms later, so it runs after this callback has returned
                // true and the original navigation has been dropped. Cookies are synced just
                // before loading.
                view.postDelayed(() -> {
                    WebProxyManager.getInstance().syncCookie(getActivity(), checkedUrl);
                    LogUtil.d(TAG, "WebApp::shouldOverrideUrlLoading WebView.loadUrl ");
                    Map<String, String> headers = WebHeaderUtil.buildHeaders(checkedUrl, true);
                    // The corporate auth token header is added only when the URL belongs to the
                    // current corp.
                    if (isCorp) {
                        WebHeaderUtil.appendCorpHeader(headers, corpInfo.getAuthInfo().getToken());
                    }
                    view.loadUrl(checkedUrl, headers);
                }, 10L);
                LogUtil.d(TAG, "WebApp::shouldOverrideUrlLoading return ");
                return true;
            } else {
                return false;
            }
        } else if (url != null && url.startsWith("file://")) {
            // Local file URLs are always loaded directly in this view.
            currentUrl = url;
            view.loadUrl(url);
            return true;
        } else if (url != null && url.startsWith("tel:")) {
            try {
                // Dashes and spaces are stripped before dialling. For example, "tel:400-123 4567"
                // becomes "tel:4001234567". Voice playback is stopped first.
                final String replace = url.replace("-", "").replace(" ", "");
                // 语音停止
                VoiceInteractor.getInstance().stopVoice();
                com.baidu.hi.utils.SystemIntentUtil.startTelDial(activity, replace);
            } catch (Exception e) {
                LogUtil.e("", "Exception", e);
            }
            return true;
        } else if (url != null && url.startsWith("mailto:")) {
            try {
                com.baidu.hi.utils.SystemIntentUtil.startSendMail(activity, url);
            } catch (Exception e) {
                LogUtil.e("", "Exception", e);
            }
            return true;
        } else if (url != null && url.startsWith("smsto:")) {
            try {
                com.baidu.hi.utils.SystemIntentUtil.startSendSms(activity, url, null);
            } catch (Exception e) {
                LogUtil.e("", "Exception", e);
            }
            return true;
        } else {
            // Any other scheme except "intent" opens through ACTION_VIEW. Intent-scheme URLs, a
            // null URL (Uri.parse throws) and launch failures all end in false.
            try {
                Uri uri = Uri.parse(url);
                if (!("intent".equalsIgnoreCase(uri.getScheme()))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e("", "Exception", e);
            }
        }
        return false;
    }

    /**
     * Takes the server certificate from the SslCertificate's saved-state bundle and compares its
     * encoded public key byte for byte with the proxy manager's local certificate. Any exception,
     * such as a missing local certificate or certificate bytes, gives false. The initial true is
     * overwritten on every path.
     */
    public final boolean verifyCertificate(final SslCertificate certificate) {
        boolean result = true;

        try {
            final Certificate localCert = WebProxyManager.getInstance().getLocalCertificate();
            LogUtil.w(TAG, "localCert : " + localCert.toString());
            Bundle bundle = SslCertificate.saveState(certificate);
            byte[] bytes = bundle.getByteArray("x509-certificate");
            final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            final X509Certificate serverCert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(bytes));
            LogUtil.w(TAG, "serverCert : " + serverCert.toString());
            byte[] l1 = localCert.getPublicKey().getEncoded();
            byte[] l2 = serverCert.getPublicKey().getEncoded();
            result = Arrays.equals(l1, l2);
        } catch (Exception e) {
            result = false;
            LogUtil.e(TAG, "", e);
        }

        return result;
    }

    /**
     * CAMERA is the only constant handled. Any other case returns false.
     */
    public final boolean checkPermission(FileChooserRuntimePermission permission) {
        switch (permission) {
            case CAMERA:
                return OverlayPermissionUtil.hasCameraPermission(activity);
        }
        return false;
    }

    /**
     * Checks the permission and camera hardware again, since the callback can run after a delay. A
     * timestamp-named jpg under the data path's temp folder becomes the output: an existing file
     * is deleted, otherwise the parent folder is created. The path is stored before the camera
     * starts with request code 2.
     */
    public void openCamera() {
        if (!OverlayPermissionUtil.hasCameraPermission(activity) || !checkCameraAvailable()) {
            cancelCallbacks();
            return;
        }

        final File imagePath = new File(Constant.DATA_PATH,
                "/temp/" + System.currentTimeMillis() + ".jpg");

        if (imagePath.exists()) {
            if (!imagePath.delete()) {
                LogUtil.e(TAG, "delete file failed:" + imagePath.getName());
            }
        } else {
            final File parent = imagePath.getParentFile();
            if (parent != null && !parent.exists()) {
                if (!parent.mkdirs()) {
                    LogUtil.e("", "mkdir failed:" + parent.getName());
                }
            } else {
                LogUtil.e(TAG, "parent file is null" + imagePath.getName());
            }
        }

        cameraImagePath = imagePath.getAbsolutePath();
        // The FileProvider authority is the package name plus ".fileprovider", and read access is
        // granted to the camera app through the flag below.
        Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),
                activity.getPackageName() + ".fileprovider",
                imagePath);
        final Intent camera = new Intent();
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(camera, 2);
    }

    /**
     * Returns one permission group per request, so CAMERA gives a single-row array. Any other case
     * gives an empty array.
     */
    public final String[][] getPermissionGroups(FileChooserRuntimePermission permission) {
        switch (permission) {
            case CAMERA:
                return new String[][] {PermissionGroups.CAMERA};
        }
        return new String[0][];
    }

    /**
     * With the feature gate on, the load proceeds only when verifyCertificate matches; otherwise
     * it is cancelled and the user sees a notice. With the gate off, it proceeds only when the
     * global proxy info names the loopback host with this app's proxy port and the key also
     * matches. Everything else is cancelled.
     */
    public final void processSslError(final SslErrorHandler handler, final SslError error) {
        LogUtil.w(TAG, "WebApp::processSslError : " + error);
        if (FeatureGatesLogic.getInstance().isFeatureEnabled("ssl_certificate")) {
            if (verifyCertificate(error.getCertificate())) {
                LogUtil.w(TAG, "WebApp::processSslError BuildConfig.RELEASE proceed");
                handler.proceed();
            } else {
                LogUtil.w(TAG, "WebApp::processSslError BuildConfig.RELEASE cancel");
                handler.cancel();
                DialogHelper.getInstance().showSingleButtonDialog(activity.getString(R.string.security_certificate),
                        activity.getString(R.string.certificate_not_trusted),
                        activity.getString(R.string.common_know),
                        new DialogHelper.ButtonCallback() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                return false;
                            }
                        });
            }
        } else {
            String proxies = WebSettingsGlobalBlink.getProxyInfo();
            LogUtil.w(TAG, "WebApp::processSslError proxyInfo : " + proxies);

            // Only the app's own local proxy is allowed to bypass the certificate error
            int port = WebProxyManager.getInstance().getProxyPort();
            if (!TextUtils.isEmpty(proxies) && proxies.contains("127.0.0.1:" + port)
                    && verifyCertificate(error.getCertificate())) {
                handler.proceed();
                LogUtil.w(TAG, "WebApp::processSslError proceed");
            } else {
                handler.cancel();
                LogUtil.w(TAG, "WebApp::processSslError cancel");
            }
        }
    }

    /**
     * Success carries an integer result, and failure carries nothing.
     */
    public interface ResultCallback {
        void onSuccess(int result);

        void onFail();
    }

    public enum FileChooserRuntimePermission {
        CAMERA
    }

    /**
     * Run by requestCameraPermission once the permission is confirmed and a file callback is still
     * pending.
     */
    public interface PermissionCallback {
        void proceed();
    }

    public interface StringCallback {
        void onSuccess(String result);
    }

    /**
     * Receives the same callbacks this class stores, and is cleared with nulls by cancelCallbacks.
     */
    public interface FileCallbackHandler {
        void setFileCallback(ValueCallback<Uri> callback);

        void setFilesCallback(ValueCallback<Uri[]> callback);
    }
}
