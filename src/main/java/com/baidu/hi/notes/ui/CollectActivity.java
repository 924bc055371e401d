/*
 * Hosts a full-screen web view that shows the collect page for one note, whose id arrives as the
 * noteId intent extra. onCreate builds the WebViewController, attaches its web view to the
 * container and registers with the app event bus. initParam reads the id and calls loadShare,
 * which asks WebResourceManager for an offline package and loads either the unpacked note.html or
 * the bundled asset page, each with the id and a language flag after the # in the URL. The
 * anonymous WebAbilityImp answers page callbacks such as closing the activity, hiding the forward
 * button and showing the soft keyboard. onDestroy tears down the web view, the bus registration
 * and the ability object.
 */
package com.baidu.hi.notes.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.webkit.sdk.WebResourceResponse;

import app.webresource.WebResourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.jsbridge.WebViewController;
import callback.ZensaLioCallback;

/**
 * collect view
 *
 */
public class CollectActivity extends BaseActivity {

    private static final String TAG = "CollectActivity";
    // url
    private static final String URL_NOTE_EDITOR = "file:///android_asset/mobile/note.html";

    // webview
    public WebViewController mController;

    // webview container
    private FrameLayout showWebView;

    // action bar
    public HiActionBar naviBar;


    /**
     * A missing noteId extra yields 0, which is still passed to loadShare and ends up as noteId=0
     * in the page URL.
     */
    @Override
    public void initParam(Context context) {
        final Intent intent = getIntent();
        final long id = intent.getLongExtra("noteId", 0);
        loadShare(id);
    }


    @Override
    public void initView(Context context) {
        showWebView = findViewById(R.id.show_web_view);
        getWebAbility().setRootView(showWebView);
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        updateVersionOOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the flag is already in place while the base class runs its
        // own onCreate work.
        isTransActivity = true;

        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarColorAndStyle(this, 0, true);

        // Matched by ottoEventUnregister in onDestroy.
        HiApplication.getInstance().ottoEventRegister(this);

        WebViewController.initWebView();

        // init Controller
        mController = getWebAbility().getController();
        // Runs before any mController.webView access further down in this method.
        mController.createDefaultWebView();

        // 设置user-agent
        mController.setUserAgentProductInfo();

        // set activity
        mController.setActivity(this);

        // set presenter
        mController.setDelegate(new WebAppEventPresenter(webAbility));

        // get webview
        FrameLayout webLayout = mController.webView;

        // Match-parent on both axes so the web view fills the container.
        FrameLayout.LayoutParams params = new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Color 0 is fully transparent, applied to both the wrapper layout here and the inner web
        // view below.
        webLayout.setBackgroundColor(0);
        // When showWebView is not set the view is not attached, but the controller still holds it
        // and later calls still reach it.
        if (showWebView != null) {
            showWebView.addView(webLayout, params);
        }

        mController.webView.getWebView().setBackgroundColor(0);
        // Focus is requested on both the inner web view and its wrapper layout, in touch and
        // non-touch mode; onPageFinished later asks for the soft keyboard on the same view.
        mController.webView.getWebView().requestFocusFromTouch();
        mController.webView.getWebView().requestFocus();
        mController.webView.requestFocus();
        mController.webView.requestFocusFromTouch();
        // Turns off the overscroll effect at the edges of the page.
        mController.webView.getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void addRefererHeader(@NonNull Map<String, String> headers,
                                  @NonNull String refer) {
        String referTemp = refer;
        if (referTemp.startsWith("file:///android_asset")) {
            referTemp = referTemp.replace("file:///android_asset", "localhost");
        }

        headers.put("Referer", referTemp);
    }

    /**
     * Builds a fresh map holding only the Referer header; only the online load path sends it.
     */
    public Map<String, String> getHeaders(@NonNull String url) {

        Map<String, String> headers = new HashMap<>();
        addRefererHeader(headers, url);

        return headers;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在Activity退出的时候 调用controller的销毁方法
        if (mController != null) {
            mController.destroyWebView();
        }
        HiApplication.getInstance().ottoEventUnregister(this);

        if (webAbility != null) {
            webAbility.release();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect;
    }

    /**
     * Exposes the anonymous WebAbilityImp defined at the end of the class; initView, onCreate and
     * onDestroy all go through it.
     */
    public WebAbilityImp getWebAbility() {
        return webAbility;
    }

    /**
     * Fetches the client_app_collect_mobile package asynchronously; both outcomes use
     * runOnUiThread before touching the web view, because Android views must be used from the UI
     * thread.
     */
    public void loadShare(long nid) {

        WebResourceManager.getInstance().loadAsync(CollectActivity.this,
                "client_app_collect_mobile", new ZensaLioCallback() {
                    @Override
                    public void onFail(String packId) {
                        LogUtil.d(TAG, "ZensaLio:onFail:uniqueId:" + packId);
                        runOnUiThread(()->{
                            loadOnline(nid);
                        });
                    }

                    @Override
                    public void onSuccess(String unpackDir, boolean updateAvailable) {
                        File collectFile = new File(unpackDir + File.separator + "note.html");
                        // The offline path is taken only when ZensaLio is enabled and note.html
                        // exists directly in the unpacked directory.
                        if (ZensaLioManager.getInstance().getEnabled() && collectFile.exists()) {
                            LogUtil.w(TAG, "离线文件地址：" + collectFile.getAbsolutePath());
                            runOnUiThread(()->{
                                loadOffline(collectFile,nid);
                            });
                        } else {
                            LogUtil.w(TAG, "离线文件不存在：" + collectFile.getAbsolutePath());
                            // Calling onFail here makes a missing file take exactly the same path
                            // as a real failure: log, then load the bundled asset page.
                            onFail("client_app_collect_mobile");
                        }
                    }

                    private  void loadOnline(long nid){
                        // #00000000 is transparent black, the same value as the 0 used in
                        // onCreate.
                        mController.webView.getWebView().setBackgroundColor(Color.parseColor("#00000000"));
                        String path = createUrlString(CollectActivity.URL_NOTE_EDITOR, nid);
                        mController.loadUrlWithHeaders(path, getHeaders(path));
                    }

                    private void loadOffline(File collectFile,long nid){
                        mController.webView.getWebView().setBackgroundColor(Color.parseColor("#00000000"));
                        String url = "file://" + collectFile.getAbsolutePath();
                        mController.loadUrl(createUrlString(url, nid));
                        // The toast appears only when isExcluded returns true, as a visible sign
                        // that the offline package was used.
                        if (ZensaLioManager.getInstance().isExcluded()) {
                            ToastUtils.showShortTextToast(CollectActivity.this, "使用离线包加载");
                        }
                    }
                });

    }

    /**
     * Places the route and noteId after #, so they are not part of the file path the web view
     * opens.
     */
    private String createUrlString(String url, long nid) {
        return url + "#/folder?noteId=" + nid + getLanguageParam();
    }

    /**
     * Only an exact match with Locale.CHINA (zh_CN) adds nothing; every other locale, including
     * other Chinese variants, gets &hi_client_lang=en.
     */
    private String getLanguageParam(){
        return Locale.CHINA.equals(LocaleUtil.getCurrentLocale()) ? ""
                : "&hi_client_lang=en";
    }

    /**
     * app 能力提供方接口具体实现
     */
    private final WebAbilityImp webAbility = new WebAbilityImp(this) {

        @Override
        public void setButtonMenu(String name, String key, String res) {
            // no need
        }

        @Override
        public void setNoneMenu() {
            // 设置无按钮
            if (naviBar != null) {
                naviBar.setForwardVisibility(View.GONE);
            }
        }

        @Override
        public void quitApp() {
            CollectActivity.this.finish();
        }

        // Both quit variants close the activity; this one ignores isSaveEntity and calls
        // cleanFinish instead of finish.
        @Override
        public void quitApp(boolean isSaveEntity) {
            CollectActivity.this.cleanFinish();
        }

        // After the base handling, asks the input method to show the soft keyboard for the web
        // view, skipping the call when no InputMethodManager is returned.
        @Override
        public void onPageFinished(HiWebView view, String url) {
            super.onPageFinished(view, url);
            InputMethodManager imm = (InputMethodManager) CollectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(HiWebView view, String url) {
            return null;
        }

        // Left empty along with editorSettings, so requests to open a new web view and editor
        // settings from the page do nothing in this activity.
        @Override
        public void checkUrlAndStartNewWebview(String url) {

        }

        @Override
        public void editorSettings(EditorSettings mEditorSettings) {

        }
    };

}
