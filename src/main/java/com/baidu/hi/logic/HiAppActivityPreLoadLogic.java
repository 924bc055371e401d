/*
 * Preloads one web app page into a web view built on the application context, so that a later app
 * screen can take it over. preloadFromAssistant accepts an assistant entry only if its tip type is
 * "sdk", its JSON carries an appAgentId, and that id appears in the "appids" array of the
 * "app_can_preload" feature gate. It then posts to the application handler, which registers an
 * idle handler. When the looper goes idle, the app detail is loaded and openAppPage builds the
 * final URL, creates the web view stack and loads the page, deferring the load until
 * EmployeeGateLogic reports ready. The singleton fields webAbility, controller, exploreView,
 * currentUrl and ready are shared state that release clears; ready itself is only set to true from
 * outside through setReady.
 */
package com.baidu.hi.logic;

import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.jallevan.utils.Logger2;
import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EmployeeGateLogic;
import com.baidu.hi.entity.AiAssistantInfo;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;

import app.dns.ServerUrls;
import app.entity.EappDetail;
import app.jsbridge.WebViewController;
import app.webapp2.HiAppUtils;

/**
 * HiAppActivity 预加载逻辑，
 * 在该单例中的应用预取是指的 Hi应用页面的一次性预加载。
 * <p>
 * 注意,不用时主动调用释放资源.
 */
public class HiAppActivityPreLoadLogic {

    public static final String TAG = "HiAppActivityPreLoadLogic";

    public IWebAbility webAbility;
    public WebViewController controller;
    /**
     * Assigned only when a page finishes loading, so null means no page has finished yet or the
     * preload was released.
     */
    public BdExploreView exploreView;
    /**
     * Holds the URL chosen by openAppPage before the "t" and "v" parameters are appended for auth
     * URLs.
     */
    public String currentUrl;

    /**
     * While true, openAppPage skips its release call; release resets it to false.
     */
    public boolean ready = false;

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    public static volatile HiAppActivityPreLoadLogic instance;

    public static HiAppActivityPreLoadLogic getInstance() {
        if (instance == null) {
            synchronized (HiAppActivityPreLoadLogic.class) {
                if (instance == null) {
                    instance = new HiAppActivityPreLoadLogic();
                }
            }
        }
        return instance;
    }

    public HiAppActivityPreLoadLogic() {
    }

    public void preloadFromAssistant(@Nullable AiAssistantInfo assistantInfo) {
        if (assistantInfo == null) {
            Logger2.debug(TAG, "assistantInfo is null");
            return;
        }

        // 判断 data 中是不是 sdk 类型的
        String tipsType = assistantInfo.getTipType();
        // TextUtils.equals is null-safe, so a missing tip type also stops the preload here.
        if (!TextUtils.equals(tipsType, "sdk")) {
            Logger2.debug(TAG, "\u4e0d\u662fsdk\u7c7b\u578b\u7684\uff0c\u4e0d\u8d70\u9884\u52a0\u8f7d");
            return;
        }

        String sdkData = assistantInfo.getSdkData();
        // 从sdk类型的data中解析app id
        JSONObject data = JSON.parseObject(sdkData);
        Logger2.debug(TAG, "data->" + data);
        // This covers sdk data that does not parse to an object as well as data lacking the id
        // key.
        if (data == null || !data.containsKey("appAgentId")) {
            Logger2.debug(TAG, "\u627e\u4e0d\u5230\u5e94\u7528id\uff0c\u4e0d\u8d70\u9884\u52a0\u8f7d");
            return;
        }

        // 解析预加载的 app id 列表
        String content = FeatureGatesLogic.getInstance().getRawValue("app_can_preload");
        if (TextUtils.isEmpty(content)) {
            Logger2.debug(TAG, "content is null");
            return;
        }

        Logger2.debug(TAG, "content:" + content);
        JSONObject config = JSON.parseObject(content);
        // The feature-gate value is expected to be a JSON object whose "appids" array lists the
        // ids allowed to preload.
        JSONArray appids = config.getJSONArray("appids");

        if (appids == null || appids.isEmpty()) {
            Logger2.warn(TAG, "\u6ca1\u6709ab\u5b9e\u9a8c\u914d\u7f6e\u7684\u53c2\u6570\uff0c\u4e0d\u8d70\u9884\u52a0\u8f7d");
            return;
        }

        // 判断 app id 是不是在属于我们预加载的 app id 列表里面，不在的话，就不走预加载
        boolean contain = false;
        // Ids are compared as strings: with appids ["1001","1002"] and appAgentId 1002, the loop
        // matches at i = 1 and stops.
        for (int i = 0; i < appids.size(); i++) {
            String appId = appids.getString(i);
            if (appId.equals(data.getString("appAgentId"))) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            Logger2.warn(TAG, "\u4e0d\u5728ab\u5b9e\u9a8c\u914d\u7f6e\u7684id\u5217\u8868\u91cc\u9762\uff0c\u4e0d\u8d70\u9884\u52a0\u8f7d");
            return;
        }

        // Posting first means scheduleIdlePreload runs on the handler's thread, so
        // Looper.myQueue() registers the idle handler on that thread's queue.
        HiApplication.getInstance().getHandler().post(() -> preloadApp(data));
    }

    /**
     * 最终预加载意图，
     *
     * @param data 意图数据
     */
    private void preloadApp(JSONObject data) {
        scheduleIdlePreload(data);
    }

    /**
     * 当系统处于 idle 状态，才进行应用查询
     *
     * @param data 意图数据
     */
    public final void scheduleIdlePreload(JSONObject data) {
        // 添加到系统 idleHandler 中，等待系统执行预加载操作
        Looper.myQueue().addIdleHandler(() -> queryAndPreload(data));
    }

    /**
     * 查找预加载的应用，找到后即进行预加载
     *
     * @param data 意图数据
     */
    private boolean queryAndPreload(JSONObject data) {
        // getLongValue turns the id into the long that the detail request takes; the key's
        // presence was checked before posting.
        long appId = data.getLongValue("appAgentId");
        // Both outcomes hop to the UI thread, because openAppPage and release are UI-thread
        // methods.
        EappLogic.getInstance().loadEappForDetail(appId, new EappLogic.EappLoadCallback() {
            @Override
            public void onSuccess(EappDetail eappDetail) {
                HiApplication.getInstance().runOnUIThread(() -> onDetailLoaded(eappDetail, data));
            }

            @Override
            public void onFail() {
                HiApplication.getInstance().runOnUIThread(this::onNotFound);
                Logger2.debug(TAG, "\u627e\u4e0d\u5230\u5e94\u7528\uff0c\u4e0d\u8fdb\u884c\u9884\u52a0\u8f7d");
            }

            // [UI]当失败的时候，释放资源
            private void onNotFound() {
                release();
            }

            private void onDetailLoaded(EappDetail eappDetail, JSONObject data) {
                openAppPage(eappDetail, data);
            }
        });
        // Returning false removes this idle handler after it runs, so each scheduling triggers one
        // detail query.
        return false;
    }

    /**
     * 进行最终预加载操作， 预加载打开应用的业务连接
     * <p>
     * 预加载的信息：
     * eapp: 打开的应用
     * url：预加载的业务链接
     *
     * @param eapp 应用详情
     * @param data 意图数据
     */
    @UiThread
    public final void openAppPage(final EappDetail eapp, final JSONObject data) {
        Logger2.debug(TAG, "\u627e\u5230\u5e94\u7528\uff0c\u5f00\u59cb\u62fc\u63a5\u6700\u7ec8\u7684url:" + eapp.getName());

        String url = data.getString("url");
        if (TextUtils.isEmpty(url) || (!url.startsWith("http") && !url.startsWith("https"))) {
            // eapp introduction
            // 判断 localUrl 中是否包含了 http 协议，没有的话，拼接
            if (!TextUtils.isEmpty(eapp.getIntroduction())) {
                if (!TextUtils.isEmpty(url)) {
                    String eUrl = eapp.getIntroduction();
                    Uri uri = Uri.parse(eUrl);
                    String host = uri.getHost();
                    int port = uri.getPort();
                    String scheme = uri.getScheme();
                    url = "" + (TextUtils.isEmpty(scheme) ? "http" : scheme) + "://"
                            + (TextUtils.isEmpty(host) ? "" : host)
                            + ((port == 0 || port == -1) ? "" : ":" + port)
                            + "/" + url;
                } else {
                    url = eapp.getIntroduction();
                }
            }
        }

        // A ready preload may already be bound to an open HiAppActivity, which releases it itself.
        if (!ready) {
            release();
        }

        currentUrl = url;

        Logger2.debug(TAG, "\u83b7\u53d6\u5230\u7684\u6700\u7ec8url->" + url + " agentId->" + eapp.getAgentId());

        // The wrapper starts on the application context; being mutable, its base context can be
        // swapped later without rebuilding the web view.
        MutableContextWrapper ctx = new MutableContextWrapper(HiApplication.context);
        webAbility = new WebAbilityImp(ctx) {
            @Override
            public void onPageFinished(HiWebView view, String url) {
                Logger2.debug(TAG, "onPageFinished: " + url);
                // The null check covers a release that ran while the page was still loading, so a
                // released preload never exposes a view.
                if (webAbility != null) {
                    exploreView = webAbility.getController().getWebView();
                }
                super.onPageFinished(view, url);
            }
        };
        webAbility.setHiAppKey(String.valueOf(eapp.getAgentId()));
        webAbility.setHiAppUrl(url);

        // The global web view init must come before createDefaultWebView, and the controller must
        // exist before the delegate is set.
        WebViewController.initWebView();
        controller = webAbility.getController();
        controller.createDefaultWebView();
        controller.setUserAgentProductInfo();
        // Both file chooser callbacks are empty, so upload requests from the preloaded page get no
        // handling here.
        WebAppEventPresenter eventPresenter = new WebAppEventPresenter(webAbility, "", new WebAppEventPresenter.FileChooserCallback() {
            @Override
            public void setUploadCallback(ValueCallback<Uri> uploadCallback) {
            }

            @Override
            public void setUploadCallbackArray(ValueCallback<Uri[]> uploadMessageArray) {
            }
        });

        controller.setDelegate(eventPresenter);

        // Only URLs under the eapp auth address get a timestamp "t" and "v"=2. These are added
        // after currentUrl is stored, so currentUrl never carries them.
        if (!TextUtils.isEmpty(url) && url.startsWith(ServerUrls.getInstance().eappAuthUrl)) {
            url = HiAppUtils.appendOrReplaceParam(url, "t", "" + System.currentTimeMillis());
            url = HiAppUtils.appendOrReplaceParam(url, "v", "2");
        }

        // 等待 service ready 再进行 url 加载
        if (EmployeeGateLogic.isEappReady()) {
            webAbility.loadURL(url);
        } else {
            final String finalUrl = url;
            // The pending callback may run off the UI thread, so it routes through
            // loadUrlOnUiThread. There, loadUrl skips the load if release has already cleared
            // webAbility.
            EmployeeGateLogic.addPendingCallback(() -> loadUrlOnUiThread(finalUrl));
        }
    }

    private void loadUrl(String url) {
        if (webAbility != null) {
            webAbility.loadURL(url);
        }
    }

    private void loadUrlOnUiThread(String url) {
        HiApplication.getInstance().runOnUIThread(() -> loadUrl(url));
    }

    /**
     * 释放占用的资源
     */
    @UiThread
    public void release() {
        Logger2.debug(TAG, "\u91ca\u653e\u8d44\u6e90");
        // The state is cleared in full: the URL and ready flag first, then webAbility is released
        // before the controller destroys its web view, and finally the view reference is dropped.
        currentUrl = null;
        ready = false;
        if (webAbility != null) {
            webAbility.release();
            webAbility = null;
        }

        if (controller != null) {
            controller.destroyWebView();
            controller = null;
        }
        exploreView = null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public BdExploreView getExploreView() {
        return exploreView;
    }

    public IWebAbility getWebAbility() {
        return webAbility;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Callers set this to true to keep a later openAppPage from releasing the current preload.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
