/*
 * Presenter for one web app page: most calls forward to an AppInteractorImpl built around this
 * instance, while page loading drives a progress indicator and a one-time JS bridge injection
 * through a Handler that holds the presenter weakly. When isWebAppAvailable finds app data not
 * valid, it registers that handler with the interactor, and messages 101 or 102 later reload or
 * show failure and unregister it. onPageStarted schedules message 104 to show progress and
 * onPageFinished posts 105 to hide it. After release, handler messages that need the view return
 * early.
 */
package webapp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.hi.debug.WebAppLogger;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.WebAppLogReport;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.TaskJsonEntityFastJson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Locale;

import monitor.ActivityMonitor;
import app.interactor.AppInteractor;
import app.interactor.AppInteractorImpl;
import app.jsbridge.JsBridgeRegistry;
import app.webapp2.HiAppUtils;

public class WebAppPresenterImpl implements WebAppPresenter {
    /**
     * Delay in milliseconds before progress appears for non-internal URLs; internal ones show it
     * at once.
     */
    public static final int TIMEOUT_MS = 2000;
    public static final String TAG = "HiAppPresenterImpl";
    public final String appId;
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the
     * presenter must be built on a thread that has one.
     */
    public final Handler handler = new WeakHandler(this);
    /**
     * Reset on each page start and set after a successful injection, so each page gets the script
     * at most once.
     */
    public boolean jsInjected = false;
    public ActivityMonitor.ForegroundCallback logListener;
    /**
     * Stays true once set, so registration happens once per presenter even after onPageFinished
     * removes the callback.
     */
    public boolean logListenerRegistered;
    public IWebAbility webAbility;
    public final AppInteractor delegate;

    public WebAppPresenterImpl(IWebAbility webAbility, String appId) {
        this.webAbility = webAbility;
        this.appId = appId;
        this.delegate = new AppInteractorImpl(this);
    }

    @Override
    public String getLocalPath(String url) {
        if (delegate != null) {
            return delegate.getValue(url);
        }
        return "";
    }

    @Override
    public String getCachedResource(Context context, String key, String fileName) {
        if (delegate != null) {
            return delegate.getEmailFolderList(context, key, fileName);
        }
        return "";
    }

    @Override
    public void scheduleTask(Context context, long originalId, long startTime, long endTime, String email) {
        if (delegate != null) {
            delegate.updateCall(context, originalId, startTime, endTime, email);
        }
    }

    /**
     * Passes null to notifyMessage before handing the URL to notifyTaskChange.
     */
    @Override
    public void setCurrentUrl(String url) {
        delegate.notifyMessage(null);
        delegate.notifyTaskChange(url);
    }

    @Override
    public void openChat(Context context, long uid, long chatId) {
        if (delegate != null) {
            delegate.updateTimer(context, uid, chatId);
        }
    }

    @Override
    public void openHomePage(Context context) {
        if (delegate != null) {
            delegate.showMainPage(context);
        }
    }

    /**
     * With network and valid data it returns true, calling setFlag false when the cache is older
     * than CACHE_DURATION; with network but data not valid it shows downloading state 0, registers
     * the handler, calls setFlag true and returns false. Without network it returns true with no
     * check.
     */
    @Override
    public boolean isWebAppAvailable(String appId) {
        delegate.notifyMessage(appId);
        if (NetworkUtil2.isNetworkConnected()) {
            boolean appDataValid = delegate.isEnabled(appId);
            LogUtil.d(TAG, "WebApp::checkUpgradeProcess--> checkWebAppAvailable " + appDataValid);
            if (appDataValid) {
                if (HiAppUtils.isExpired(appId, HiAppUtils.CACHE_DURATION)) {
                    delegate.setFlag(appId, false);
                }
                return true;
            } else {
                if (webAbility != null) {
                    webAbility.showDownloadingToBlockUI(0);
                }
                delegate.registerHandler(handler);
                delegate.setFlag(appId, true);
                return false;
            }
        }
        return true;
    }

    @Override
    public void sendText(Context context, String appId, String title) {
        if (delegate != null) {
            delegate.openPage(context, 1, appId, title);
        }
    }

    /**
     * task must be non-null; its fields fill openDetail with an empty string as the seventh
     * argument, and a hasalarm of 1 becomes true, any other value false.
     */
    @Override
    public void addTask(Context context, String title, TaskJsonEntityFastJson task) {
        if (delegate != null) {
            delegate.openDetail(context, 1, title, task.getTaskid(),
                    task.getTitle(), task.getDescription(), "",
                    task.getStarttime(), task.getEndtime(), (task.getHasalarm() == 1),
                    task.getAlarmminutes());
        }
    }

    /**
     * Absolute http, https or file subUrls return unchanged; relative ones are resolved against
     * HiAppUtils.getAppSubUrl(url, prefix). An empty subUrl or url, any other url scheme, or a URI
     * error yields the empty string.
     */
    @Override
    public String resolveUrl(String url, String subUrl, String prefix) {
        if (!TextUtils.isEmpty(subUrl)) {
            //本地或网络的绝对路径
            if (subUrl.toLowerCase(Locale.US).startsWith("http://")
                    || subUrl.toLowerCase(Locale.US).startsWith("https://")
                    || subUrl.toLowerCase(Locale.US).startsWith("file:")) {
                return subUrl;
            }
            //相对路径
            if (!TextUtils.isEmpty(url)) {
                String appSubUrl = HiAppUtils.getAppSubUrl(url, prefix);
                //本地离线web
                if (url.toLowerCase(Locale.US).startsWith("file:")) {
                    // Local page: base and subUrl are joined and normalized, and a result lacking
                    // file: gets prefix, or the fixed directory when prefix is empty, in front.
                    String newSubUrl = CommonUtil.normalizePath(appSubUrl + File.separator + subUrl, true);
                    if (!newSubUrl.toLowerCase(Locale.US).startsWith("file:")) {
                        newSubUrl = (TextUtils.isEmpty(prefix) ?
                                "file:///data/data/com.baidu.hi/files/BaiduHi/common/webapp/" : prefix)
                                + newSubUrl;
                    }
                    return newSubUrl;
                }
                //HTTP web
                else if (url.toLowerCase(Locale.US).startsWith("http://") ||
                        url.toLowerCase(Locale.US).startsWith("https://")) {
                    try {
                        URI rootUri = new URI(appSubUrl);
                        // The query is cut off before resolve and appended after, e.g.
                        // img/a.png?v=2 resolves img/a.png and then adds ?v=2; toURL throws for a
                        // base without a scheme, which the catch below absorbs.
                        int paramsIndex = subUrl.indexOf("?");
                        if (paramsIndex != -1) {
                            String noParamsUrl = subUrl.substring(0, paramsIndex);
                            String paramsStr = subUrl.substring(paramsIndex);
                            return rootUri.resolve(noParamsUrl).toURL().toString() + paramsStr;
                        } else {
                            return rootUri.resolve(subUrl).toURL().toString();
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Relative path into an absolute path occurs exception");
                    }
                }
            }
        }
        return "";
    }

    /**
     * 处理下载状态与加载进度消息
     *
     * @param message 消息
     */
    public void dispatchMessage(Message message) {
        switch (message.what) {
            case 101: // 数据就绪，重新加载
                if (webAbility == null) {
                    return;
                }
                webAbility.hideDownloadingAndReload();
                delegate.registerHandler(null);
                break;
            case 102: // 数据准备失败
                if (webAbility == null) {
                    return;
                }
                webAbility.showDownloadingToBlockUI(2);
                delegate.registerHandler(null);
                break;
            case 104: { // 显示加载进度
                if (webAbility == null) {
                    return;
                }
                if (message.obj != null) {
                    // An arg1 of 1 (internal URL) passes false; obj, when set, must be a String or
                    // the cast fails.
                    webAbility.showLoadingProgress((String) message.obj, message.arg1 != 1);
                } else {
                    webAbility.showLoadingProgress(message.arg1 != 1);
                }
                break;
            }
            case 105: { // 隐藏加载进度
                // Runs even without a view: removing a pending 104 cancels a delayed show, e.g. a
                // page finishing 1500 ms after its start never shows progress.
                handler.removeMessages(104);
                if (webAbility == null) {
                    return;
                }
                webAbility.hideLoadingProgress();
                break;
            }
        }
    }

    /**
     * logListener is created only when null, so the callback is added once; it records code 1 for
     * this app on each move to background until it is removed.
     */
    public final void registerLogListener() {
        if (logListener == null) {
            logListener = new ActivityMonitor.ForegroundCallback() {
                @Override
                public void onBackground() {
                    WebAppLogReport.getInstance().putCode(appId, 1);
                }

                @Override
                public void onForeground() {
                }
            };
            ActivityMonitor.getInstance().addForegroundCallback(logListener);
        }
    }

    @Override
    public void onAuthedStateChanged() {
        if (delegate != null) {
            delegate.onAuthedStateChanged();
        }
    }

    @Override
    public void onPageFinished(HiWebView view, String url) {
        LogUtil.d(TAG, "WebApp::-->onPageFinished-->");
        WebAppLogger.log(appId, WebAppLogger.LogTypeEnum.loadURL, "[END]load URL finish.");
        // Posted rather than called, so the hide runs on the handler thread and cancels any 104
        // still waiting.
        handler.sendEmptyMessage(105);
        if (!jsInjected) {
            WebAppLogger.log(appId, WebAppLogger.LogTypeEnum.loadJS, "[START]init js core");
            String js = JsBridgeRegistry.getInstance().getInjectScript();
            // A null or empty script leaves jsInjected false, so the next page finish retries.
            if (js != null && js.length() > 0) {
                view.loadUrl("javascript:" + js);
                jsInjected = true;
            }
            WebAppLogger.log(appId, WebAppLogger.LogTypeEnum.loadJS, "[END]init js core finish.");
        }
        if (WebAppLogger.needUpload(appId)) {
            WebAppLogger.upload(appId, "WebAppLog");
            LogUtil.d(TAG, "WebApp::-->onPageFinished-->上传日志");
            ActivityMonitor.getInstance().removeForegroundCallback(logListener);
            WebAppLogReport.getInstance().putCode(appId, 0);
            LogUtil.d(TAG, "WebApp::-->onPageFinished-->解除生命周期监听");
        }
    }

    @Override
    public void onPageStarted(HiWebView view, String url, Bitmap favicon) {
        LogUtil.d(TAG, "WebApp::-->onPageStarted-->");
        // Reset before the early returns so every new page allows a fresh injection.
        jsInjected = false;
        // A progress message is already pending.
        if (handler.hasMessages(104)) {
            return;
        }
        if (webAbility == null || webAbility.isProgressShown()) {
            return;
        }
        if (!logListenerRegistered) {
            LogUtil.d(TAG, "WebApp::-->onPageStarted-->注册生命周期监听");
            registerLogListener();
            logListenerRegistered = true;
        }

        Message progressStartMsg = handler.obtainMessage();
        progressStartMsg.what = 104;
        // Internal URLs get arg1 1 and no delay; others get arg1 0 and wait 2000 ms, during which
        // a 105 can cancel them.
        boolean hasLocalZensaLio =
                ZensaLioManager.getInstance().isInternalUrl(url);
        progressStartMsg.arg1 = hasLocalZensaLio ? 1 : 0;
        handler.sendMessageDelayed(progressStartMsg, hasLocalZensaLio ? 0 : TIMEOUT_MS);
    }

    @Override
    public boolean isJsLoaded() {
        return jsInjected;
    }

    @Override
    public void release() {
        // Messages still queued run afterwards but return early, except 105, which still removes
        // 104.
        this.webAbility = null;
        if (logListener != null) {
            ActivityMonitor.getInstance().removeForegroundCallback(logListener);
        }
    }

    @Override
    public boolean saveAccount(String host, String cookie) {
        return delegate != null && delegate.saveAccount(host, cookie);
    }

    /**
     * Drops messages once the presenter is collected, so queued posts do not keep it alive.
     */
    public static class WeakHandler extends Handler {
        public final WeakReference<WebAppPresenterImpl> ownerRef;

        public WeakHandler(WebAppPresenterImpl owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebAppPresenterImpl owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            owner.dispatchMessage(msg);
        }
    }
}
