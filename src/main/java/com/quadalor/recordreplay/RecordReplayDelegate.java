/*
 * Connects the host app to an optional record-replay engine and decides when it should record.
 * Each forwarding method, and the lifecycle checks for web pages, does nothing while
 * `recordReplay` is null. Lifecycle callbacks keep two counters: all started activities, and
 * started pay pages. A pay page is an `RRBaseActivity`, or a web container activity whose
 * `WebView` host matches a configured domain pattern. Views to hide in snapshots are kept in a set
 * tagged on their window's decor view, or in a global weak-reference list when no window is found.
 * Settings come from the `SdkInitResponse` singleton.
 */
package com.quadalor.recordreplay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadalor.apollon.eventbus.EventBus;
import com.quadalor.apollon.utils.ResUtils;
import com.quadalor.recordreplay.base.RRBaseActivity;
import com.quadalor.recordreplay.core.IRRAccountInfo;
import com.quadalor.recordreplay.core.IRecordReplay;
import com.quadalor.wallet.core.utils.LogUtil;
import com.quadalor.wallet.paysdk.datamodel.SdkInitResponse;
import com.quadalor.walletsdk.core.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import newhome.RRInputEventDispatcher;
import newhome.RRTextWatchRegistry;

/**
 * One shared instance is used through `getInstance()`. It only receives lifecycle callbacks if it
 * is registered with the `Application`.
 */
public class RecordReplayDelegate
        implements RRInputEventDispatcher, Application.ActivityLifecycleCallbacks, RRTextWatchRegistry {
    public static final String PROCESS_BIND_CARD = "BindCard";
    public static final String PROCESS_PAY = "StandardPay";
    public static final String PROCESS_PRE_PAY = "PrePay";
    /**
     * While this is null, every forwarding call, the blacklist check in `start`, and the pay-page
     * tagging of web containers are skipped.
     */
    public IRecordReplay recordReplay;
    public boolean enabled = false;
    public Context context;
    public static final String TAG = "RecordReplay";

    public static final String OLD_LANGBRIDGE = "com.baidu.wallet.lightapp.business.LightappBrowseActivity";
    public static final String NEW_LANGBRIDGE = "com.baidu.wallet.lightapp.multipage.LangbridgeActivity";
    /**
     * 刷脸
     */
    public static final String PROCESS_FACE_AUTH = "LiveDetection";
    public List<Activity> activities = new ArrayList<>();

    /**
     * Counts started activities that are pay pages, raised in `onActivityStarted` and lowered in
     * `onActivityStopped`, never below zero.
     */
    public int payActivityCount;


    /**
     * Counts started activities that have not yet stopped. It is clamped at zero, so a stop
     * without a matching start cannot make it negative.
     */
    public int activityStartCount;

    /**
     * The holder class is initialized only on the first `getInstance()` call, so the JVM's
     * class-init rules create the instance lazily and once.
     */
    public static class SingletonHolder {
        public static final RecordReplayDelegate instance = new RecordReplayDelegate();
    }

    public RecordReplayDelegate() {

    }

    public static RecordReplayDelegate getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
    }

    public static boolean isCombine() {
        // Calling `equals` on the literal makes a null `rrappPlan` give false instead of throwing.
        return "combine".equals(SdkInitResponse.getInstance().rrappPlan);
    }

    public static boolean isOperate() {
        return "operate".equals(SdkInitResponse.getInstance().rrappPlan);
    }

    public static boolean isSchedule() {
        return "schedule".equals(SdkInitResponse.getInstance().rrappPlan);
    }

    /**
     * 是不是指定的录屏巡检方案
     */
    public static boolean isSupportedModes() {
        // True only when the plan is one of the three known values; null or any other value gives
        // false.
        return isCombine() || isOperate() || isSchedule();
    }

    public void recordDecorView(Window window) {
        if (recordReplay != null) {
            recordReplay.recordDecorView(window);
        }
    }

    public void setAccountInfo(IRRAccountInfo accountInfo) {
        if (recordReplay != null) {
            recordReplay.setAccountInfo(accountInfo);
        }
    }

    /**
     * 开始
     */
    public void start(String process) {
        if (recordReplay != null) {
            String[] list = SdkInitResponse.getInstance().getRRAppBlackProcess(context);
            boolean check = true;
            // A null or empty blacklist lets every process start. For example, with the list
            // {"PrePay"}, `start("PrePay")` is skipped and `start("BindCard")` goes through.
            if (list != null && list.length > 0) {
                check = !Arrays.asList(list).contains(process);// 黑流程不制作快照
            }
            if (check) {
                recordReplay.start(process);
            }
        }
    }

    /**
     * 结束
     */
    public void stop(String process) {
        if (recordReplay != null) {
            // Nothing is stopped here directly; the engine is asked for the final snapshot of the
            // given process.
            recordReplay.generateLastSnapshot(process);
        }
    }

    public String getProcess() {
        if (recordReplay != null) {
            return recordReplay.getProcess();
        }
        return null;
    }

    public void generateTopSnapshot() {
        if (recordReplay != null) {
            recordReplay.generateTopSnapshot();
        }
    }

    public void backgroundStop() {
        if (recordReplay != null) {
            recordReplay.generateLastSnapshotByBackgroundStop();
        }
    }

    @Override
    public void addRRTextChangedListener(EditText... editTexts) {
        if (recordReplay != null) {
            recordReplay.addRRTextChangedListener(editTexts);
        }
    }

    @Override
    public void rrDispatchTouchEvent(Window window, MotionEvent motionEvent) {
        if (recordReplay != null) {
            recordReplay.rrDispatchTouchEvent(window, motionEvent);
        }
    }

    @Override
    public void rrDispatchKeyEvent(KeyEvent keyEvent) {
        if (recordReplay != null) {
            recordReplay.rrDispatchKeyEvent(keyEvent);
        }
    }

    /**
     * 将需要遮挡的view记录到所属Activity或Dialog的窗口上, 无法确定窗口时记录到全局列表
     */
    public void addMaskViews(View... views) {
        if (recordReplay != null) {
            try {
                View attachView = null;
                // The first non-null view decides the window, and every other view is stored in
                // that same place.
                for (View v : views) {
                    if (v != null) {
                        attachView = v;
                        break;
                    }
                }
                if (attachView == null) {
                    return;
                }
                // A window tagged by `addMaskViewsByDialog` takes priority over the view's
                // context, so dialog views go to the dialog's decor view.
                Window contextWindow = (Window) attachView.getTag(R.id.rr_window);
                View findView;
                if (contextWindow == null) {
                    Context viewContext = attachView.getContext();
                    if (viewContext instanceof Activity) {
                        findView = ((Activity) viewContext).getWindow().getDecorView();
                    } else {
                        // Fallback when the view has neither a tagged window nor an activity
                        // context. Cleared references are pruned first, so dead entries do not
                        // pile up.
                        removeClearedMaskViews();
                        for (View v : views) {
                            if (v != null && attachView != null) {
                                maskViews.add(new WeakReference<>(v));
                            }
                        }
                        return;
                    }
                } else {
                    findView = contextWindow.getDecorView();
                }
                // The per-window set lives as a tag on the decor view and holds strong references,
                // so it lasts as long as that decor view. Adding the same view twice keeps one
                // entry.
                HashSet<View> maskViews = (HashSet<View>) findView.getTag(R.id.rr_mask);
                if (maskViews == null) {
                    maskViews = new HashSet<>();
                    findView.setTag(R.id.rr_mask, maskViews);
                }
                for (View v : views) {
                    if (v != null && attachView != null) {
                        maskViews.add(v);
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a cast failure from a tag holding another type, is logged
                // and the views are not recorded.
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 将Dialog窗口绑定到view上后记录需要遮挡的view
     */
    public void addMaskViewsByDialog(Window contextWindow, View... views) {
        if (recordReplay != null) {
            for (View v : views) {
                if (v != null) {
                    // The views are tagged before delegating, so `addMaskViews` resolves the
                    // dialog window and not the activity the view's context points to.
                    v.setTag(R.id.rr_window, contextWindow);
                }
            }
            addMaskViews(views);
        }
    }

    /**
     * Global list used for views whose window cannot be found. A copy-on-write list lets readers
     * of `getMaskViews` iterate while other calls add entries.
     */
    public volatile CopyOnWriteArrayList<WeakReference<View>> maskViews = new CopyOnWriteArrayList<>();

    private void removeClearedMaskViews() {
        int size = maskViews.size();
        // Example: for [a, dead, b], i=1 removes the dead entry, then i goes back to 0 and the
        // loop's i++ brings it to 1, so b, now at index 1, is still checked.
        for (int i = 0; i < size; i++) {
            WeakReference<View> weakReference = maskViews.get(i);
            if (weakReference == null || weakReference.get() == null) {
                maskViews.remove(i);
                i--;// 移除元素后索引要减1 避免后续遗漏
                size--;// 元素少一个 size就减一个
            }
        }
    }

    public List<WeakReference<View>> getMaskViews() {
        removeClearedMaskViews();
        // The live field is returned, not a copy, so callers see later additions and removals.
        return maskViews;
    }

    public void removeDecorView(View decorView) {
        if (recordReplay != null) {
            recordReplay.removeDecorView(decorView);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof RRBaseActivity) {
            // Base activities are counted only in start and stop, so creation is ignored.
            return;
        }
        if (isLangbridge(activity)) {
            if (recordReplay != null) {
                final View decorView = activity.getWindow().getDecorView();
                // 页面加载后再判断是否为支付业务页面
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        WebView webView = RecordReplayDelegate.this.getWebView(activity);
                        if (webView != null) {
                            String url = webView.getUrl();
                            if (getInstance().webViewIsPayBusiness(url)) {
                                // The tag marks this decor view as a pay page; start and stop only
                                // count the web container when the tag is present.
                                decorView.setTag(R.id.rr_pay_page, true);
                                payActivityCount++;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity instanceof RRBaseActivity) {
            // Every `RRBaseActivity` counts as a pay page without a URL check.
            payActivityCount++;
        } else if (isLangbridge(activity)) {
            if (recordReplay != null) {
                if (activity.getWindow().getDecorView().getTag(R.id.rr_pay_page) != null) {
                    payActivityCount++;
                }
            }
        }
        activityStartCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        //空生命周期函数
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        //空生命周期函数
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (activity instanceof RRBaseActivity) {
            // The value is decremented and then clamped, so 0 becomes -1 and then 0 again.
            payActivityCount = Math.max(--payActivityCount, 0);
        } else if (isLangbridge(activity)) {
            if (recordReplay != null) {
                if (activity.getWindow().getDecorView().getTag(R.id.rr_pay_page) != null) {
                    payActivityCount = Math.max(--payActivityCount, 0);
                }
            }
        }
        // Every stopped activity lowers the general count, whether or not it is a pay page.
        activityStartCount = Math.max(0, --activityStartCount);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        //空生命周期函数
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity instanceof RRBaseActivity) {
            return;
        } else if (isLangbridge(activity)) {
            if (recordReplay != null) {
                if (activity.getWindow().getDecorView().getTag(R.id.rr_pay_page) != null) {

                }
            }
        }
    }

    /**
     * Both conditions must hold: the class name is one of the two web containers and the
     * `rrLangBridge` switch is 1. A null activity gives false.
     */
    public boolean isLangbridge(Activity activity) {
        if (activity == null) {
            return false;
        }
        String activityClassName = activity.getClass().getName();
        return (OLD_LANGBRIDGE.equals(activityClassName) || NEW_LANGBRIDGE.equals(activityClassName))
                && isSwitchOnLangBridge();
    }

    public boolean isSwitchOnLangBridge() {
        return SdkInitResponse.getInstance().rrLangBridge == 1;
    }

    public boolean isSwitchOnAppWebView() {
        return SdkInitResponse.getInstance().rrAppWebView == 1;
    }

    public WebView getWebView(Activity activity) {
        // Finishing or destroyed activities give null before any view lookup.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            String activityClassName = activity.getClass().getName();
            WebView webView = null;
            View rootView = activity.getWindow().getDecorView();
            if (OLD_LANGBRIDGE.equals(activityClassName)) {
                // View ids are resolved by resource name at run time through `ResUtils`. For the
                // newer container, the `WebView` is searched for under the slide view, and other
                // classes give null.
                webView = rootView.findViewById(ResUtils.id(activity, "cust_webview"));
            } else if (NEW_LANGBRIDGE.equals(activityClassName)) {
                ViewGroup slideView = rootView.findViewById(ResUtils.id(activity, "bd_langbridge_slide"));
                webView = findWebView(slideView);
            }
            return webView;
        }
        return null;
    }

    /**
     * Depth-first search in child order that returns the first `WebView` found, either a direct
     * child or inside a nested group. A null group or no match gives null.
     */
    public final WebView findWebView(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return null;
        }
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof WebView) {
                return (WebView) view;
            } else if (view instanceof ViewGroup) {
                WebView webView = findWebView((ViewGroup) view);
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    public void onModuleEvent(EventBus.Event event) {
        // The event is not inspected; this listener only removes its registration for the
        // init-success event.
        EventBus.getInstance().unregister(this, "dxm_pay_sdk_init_success");
    }

    public boolean webViewIsPayBusiness(String url) {
        // The configured domain is used as a regular expression that must match the whole host.
        // For example, the pattern "pay\\.example\\.com" matches host "pay.example.com" but not
        // "m.pay.example.com".
        String appDomain = SdkInitResponse.getInstance().getRRAppDomain(context);
        if (!TextUtils.isEmpty(appDomain)) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    Pattern pattern = Pattern.compile(appDomain);
                    Matcher matcher = pattern.matcher(host);
                    return matcher.matches();
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Only URLs whose host passes `webViewIsPayBusiness` start recording, and the engine is told
     * to stop when the container finishes.
     */
    public void langbrigeStart(String process, String url) {
        if (recordReplay != null) {
            if (webViewIsPayBusiness(url)) {
                setLangbrigeFinishToStop();
                if (TextUtils.isEmpty(process)) {
                    Uri uri = Uri.parse(url);
                    process = uri.getPath();
                }
                start(process);
            }
        }
    }

    public void setLangbrigeFinishToStop() {
        if (recordReplay != null) {
            recordReplay.setLangbrigeFinishToStop();
        }
    }

    public void setLangbrigeFinishNotStop() {
        if (recordReplay != null) {
            recordReplay.setLangbrigeFinishNotStop();
        }
    }
}
