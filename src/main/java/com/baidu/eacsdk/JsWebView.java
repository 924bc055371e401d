/*
 * Hosts web pages in a WebView that is set up for JavaScript, DOM storage, zoom and file access,
 * and keeps every link navigation inside the view. Page requests for camera and microphone are
 * granted only to the scheme, host and port of EACManagerSDK.faceUrl. A page's file chooser opens
 * the camera or video recorder instead of a picker. The chooser callback is held in
 * mUploadCallbackAboveL until the host activity forwards its result to onCaptureResult. The host
 * activity must also forward runtime-permission results to onPermissionsResult and back-key
 * presses to onKeyDown, and getContext() must be an Activity, since several methods cast it.
 */
package com.baidu.eacsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JsWebView extends WebView {

    private static final int PERMISSION_REQUEST = 10000;    //权限申请自定义码
    private static final int FILECHOOSER_REQUEST = 20000;    //拍照/录像请求码
    /**
     * Holds the page's file-chooser callback from onShowFileChooser until a result is delivered;
     * it is set to null after each delivery so the same callback is not answered twice.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Content URI of the file the camera or recorder was told to write to; used as the result when
     * the returned Intent carries no data.
     */
    private Uri imageUri;

    public JsWebView(Context context) {
        super(context);
        config();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        config();
    }

    public JsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config();
    }

    @SuppressLint("WrongConstant")
    private void config() {
        WebSettings webSettings = getSettings();
        webSettings.setLoadWithOverviewMode(false); //不缩放至屏幕的大小
        webSettings.setSaveFormData(true);  //保存表单数据
        webSettings.setSupportZoom(true);   //是否可以缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);   //是否使用缓存
        webSettings.setUseWideViewPort(true);   //自适应分辨率
        setInitialScale(1); //初始缩放比例
        webSettings.setBlockNetworkImage(false);    //图片加载
        webSettings.setDomStorageEnabled(true); //localstorage 需要开启
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true); //支持javascript
        webSettings.setDefaultTextEncodingName("utf-8");    //设置解码
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setTextZoom(100);
        // Both client fields are initialised before any constructor body runs, so they are
        // non-null when config() is called.
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            consoleMessage.message();
            // Returning true marks the message as handled by this client.
            return true;
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the face page's own origin gets the camera and microphone, nothing else.
                    Uri face = EACManagerSDK.faceUrl == null ? null : Uri.parse(EACManagerSDK.faceUrl);
                    Uri origin = request.getOrigin();
                    // Only video and audio capture are kept; any other requested resource is never
                    // granted.
                    List<String> capture = new ArrayList<>();
                    for (String resource : request.getResources()) {
                        if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)
                                || PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                            capture.add(resource);
                        }
                    }
                    // The port is compared as returned by Uri.getPort(), which is -1 when the URL
                    // names no port, so an explicit default port on one side and none on the other
                    // do not match.
                    if (face != null && origin != null && !capture.isEmpty()
                            && TextUtils.equals(face.getScheme(), origin.getScheme())
                            && face.getHost() != null && face.getHost().equalsIgnoreCase(origin.getHost())
                            && face.getPort() == origin.getPort()) {
                        request.grant(capture.toArray(new String[0]));
                    } else {
                        request.deny();
                    }
                }
            });
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {

        }

        // For Android 5.0+
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Stored before onCapture so onCapture can answer it immediately when no capture
            // applies; returning true means this client takes responsibility for calling it.
            mUploadCallbackAboveL = filePathCallback;
            onCapture(fileChooserParams.getAcceptTypes());
            return true;
        }
    };

    private void onCapture(String[] acceptTypes) {
        String mine = "*/*";
        StringBuilder builder = new StringBuilder();
        if (acceptTypes.length > 0) {
            for (String str : acceptTypes) {
                builder.append(str).append(';');
            }
        }
        if (builder.length() > 0) {
            String temp = builder.toString();
            // Drops the trailing semicolon added after the last type.
            mine = temp.substring(0, temp.length() - 1);
        }
        if (mine.contains("image")) {//调用相机拍照
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name comes from the current thread's CPU time in milliseconds, placed in
            // the app cache directory.
            File sdcard = new File(getContext().getCacheDir().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
            imageUri = Uri.fromFile(sdcard);
            // FileProvider throws unless this authority matches a provider declared by the app.
            imageUri = FileProvider.getUriForFile(getContext(), "com.baidu.ai.face.fileprovider", sdcard);
            // The grant flags let the camera app write to the content URI named in EXTRA_OUTPUT.
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            ((Activity) getContext()).startActivityForResult(captureIntent, FILECHOOSER_REQUEST);
        }
        if (mine.contains("video")) { //调用摄像机录像
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            File video = new File(getContext().getCacheDir().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".mp4");
            imageUri = FileProvider.getUriForFile(getContext(), "com.baidu.ai.face.fileprovider", video);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            ((Activity) getContext()).startActivityForResult(captureIntent, FILECHOOSER_REQUEST);
        }
        if (!mine.contains("image") && !mine.contains("video")) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    /**
     * Returns false only for PERMISSION_REQUEST when at least one result is denied; any other
     * request code returns true. grantResults must be at least as long as permissions.
     */
    public boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        switch (requestCode) {
            case PERMISSION_REQUEST: {
                for (int i = 0; i < permissions.length; i++) {
                    if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                        granted = false;
                    }
                }
            }
            break;
        }
        return granted;
    }

    /**
     * Returns true when CAMERA and RECORD_AUDIO are both already granted. Otherwise it asks the
     * delegate for the missing ones under PERMISSION_REQUEST and returns false, whether or not a
     * delegate is set; the answer then arrives through onPermissionsResult.
     */
    public boolean checkPermissions() {
        List<String> permissions = new ArrayList<>();
        if (((Activity) getContext()).checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (((Activity) getContext()).checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissions.size() >= 1) {
            String[] requestPermissions = new String[permissions.size()];
            for (int index = 0; index < requestPermissions.length; index++) {
                requestPermissions[index] = permissions.get(index);

            }
            if (EACManagerSDK.getInstance().eacDelegate != null) {
                EACManagerSDK.getInstance().eacDelegate.requestPermissions(requestPermissions, PERMISSION_REQUEST);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * For RESULT_OK on FILECHOOSER_REQUEST, a null Intent yields imageUri, ClipData items fill the
     * array, a data string replaces that array, and imageUri is the fallback when nothing was
     * found. Any other result code answers null. RESULT_OK with another request code delivers
     * nothing.
     */
    public void onCaptureResult(int requestCode, int resultCode, Intent intent) {
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FILECHOOSER_REQUEST: {
                    if (intent == null) {
                        result = new Uri[]{imageUri};
                    } else {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            result = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                result[i] = item.getUri();
                            }
                        }
                        if (dataString != null) {
                            // When both a data string and ClipData are present, the single data
                            // URI wins.
                            result = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                    if (result == null && imageUri != null) {
                        result = new Uri[]{imageUri};
                    }
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(result);
                        mUploadCallbackAboveL = null;
                    }
                }
                break;
            }
        } else {
            if (mUploadCallbackAboveL != null) {
                // Answering null ends the pending chooser so the page can open another.
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    /**
     * Back steps through page history first. With no history it blanks the page, finishes the
     * given Activity and returns false.
     */
    public boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
                return true;
            } else {
                loadUrl("about:blank");
                ((Activity) context).finish();
                return false;
            }
        }
        return false;
    }
}
