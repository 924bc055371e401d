/*
 * All window work runs on the UI thread: show, update and close post their work there. Show checks
 * overlay permission, replaces any existing window, builds the layout params, then adds and
 * configures the view. The shared state is floatView and currentParam, which are set together in
 * show and cleared together in removeWindow. Update fails while no window exists. FloatWindowView
 * reports layout changes back through updateWindowLayout, and the page load callbacks switch its
 * loading and error views.
 */
package com.baidu.hi.dulearn;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.dulearn.entity.DuStudyActionParam;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import newhome.DuStudyAgentStatus;
import newhome.DuStudyWebViewHelper;
import newhome.JsBridgeResponse;

/**
 * Keeps the one floating study window: the page's show/update/close actions, the window's own
 * buttons and the load state of the page inside it. Everything runs on the UI thread.
 */
public class DuStudyFloatManager implements FloatWindowView.WindowLayoutListener {

    private static final String TAG = "DuStudyFloatManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DuStudyFloatManager instance;

    public FloatWindowView floatView;
    public DuStudyActionParam currentParam;
    public DuStudyWebViewHelper webViewHelper;
    public WindowManager.LayoutParams windowParams;
    // url of the page that opened the window, reopened by expand
    public String openerUrl;

    public static DuStudyFloatManager getInstance() {
        if (instance == null) {
            synchronized (DuStudyFloatManager.class) {
                if (instance == null) {
                    instance = new DuStudyFloatManager();
                }
            }
        }
        return instance;
    }

    public DuStudyAgentStatus getAgentStatus() {
        // The agent key is empty when no window parameters are held.
        return new DuStudyAgentStatus(floatView != null, currentParam == null ? "" : currentParam.getAgentKey());
    }

    public void show(JsBridgeResponse response, DuStudyActionParam param, String currentUrl) {
        HiApplication.getInstance().runOnUIThread(() -> {
            Context context = HiApplication.context;
            // From Android M on, drawing over other apps needs the overlay permission; without it
            // the caller gets an error and nothing is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                response.sendError("no overlay permission");
                return;
            }
            // Only one window: a new show replaces the old one.
            if (floatView != null) {
                removeWindow();
            }
            currentParam = param;
            openerUrl = currentUrl;
            // Each show gets a fresh web view helper; windowParams are kept so FloatWindowView can
            // change them and pass them back through updateWindowLayout.
            webViewHelper = new DuStudyWebViewHelper(context);
            windowParams = buildLayoutParams(context);
            floatView = new FloatWindowView(context, param, webViewHelper, windowParams, this);
            getWindowManager(context).addView(floatView, windowParams);
            applyParam(param);
            floatView.addWebViewToWindow(floatView.webContainer);
            response.complete();
        });
    }

    public void update(JsBridgeResponse response, DuStudyActionParam param) {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (floatView == null) {
                response.sendError("no float window");
                return;
            }
            // Update replaces the parameters but keeps openerUrl from the show that opened the
            // window.
            currentParam = param;
            applyParam(param);
            response.complete();
        });
    }

    public void close(JsBridgeResponse response, DuStudyActionParam param) {
        HiApplication.getInstance().runOnUIThread(() -> closeFloatWindow(response, param));
    }

    /**
     * Removes the window; the response, when there is one, is told the window is gone.
     */
    public void closeFloatWindow(@Nullable JsBridgeResponse response, @Nullable DuStudyActionParam param) {
        LogUtil.w(TAG, "closeFloatWindow::" + param);
        removeWindow();
        if (response != null) {
            response.complete();
        }
    }

    /**
     * Opens the study page full screen and drops the window.
     */
    public void expandFloatWindow() {
        DuStudyActionParam param = currentParam;
        // The URL is read before closeFloatWindow, because removeWindow clears currentParam. A
        // non-empty source URL wins; otherwise the opener page is used. openerUrl is never
        // cleared, so it survives the close.
        String url = param != null && !TextUtils.isEmpty(param.getSourceUrl()) ? param.getSourceUrl() : openerUrl;
        closeFloatWindow(null, param);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = HiApplication.context;
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        // The activity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void retryLoad() {
        if (floatView == null) {
            return;
        }
        floatView.changeLoadErrorViewVisibility(false);
        // The loading view is shown when no parameters are held or when they ask for it.
        floatView.changeLoadingViewVisibility(currentParam == null || currentParam.showLoadingUI());
        floatView.addWebViewToWindow(floatView.webContainer);
    }

    public void onPageLoadFinished() {
        if (floatView != null) {
            floatView.changeLoadingViewVisibility(false);
        }
    }

    public void onPageLoadError() {
        if (floatView != null) {
            floatView.changeLoadingViewVisibility(false);
            floatView.changeLoadErrorViewVisibility(true);
        }
    }

    @Override
    public void updateWindowLayout(WindowManager.LayoutParams lp) {
        // Layout updates that arrive after the window is removed are ignored.
        if (floatView != null) {
            getWindowManager(HiApplication.context).updateViewLayout(floatView, lp);
        }
    }

    private void applyParam(DuStudyActionParam param) {
        floatView.changeCloseBtnVisibility(param.showCloseBtn());
        floatView.changeExpandBtnVisibility(param.showRecoverBtn());
        floatView.changeLoadingViewVisibility(param.showLoadingUI());
        floatView.changeWebViewBgColor(param.getWebViewBgColor());
    }

    private void removeWindow() {
        FloatWindowView view = floatView;
        // Both fields are cleared before teardown, so a second call finds null and returns early.
        floatView = null;
        currentParam = null;
        if (view == null) {
            return;
        }
        view.uiDestroy();
        try {
            getWindowManager(HiApplication.context).removeView(view);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "removeWindow", e);
        }
    }

    private static WindowManager.LayoutParams buildLayoutParams(Context context) {
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows; earlier
        // versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // The window wraps its content, never takes key focus and has a translucent pixel format.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        // starts at the right edge, a quarter down the screen; FloatWindowView keeps it on screen
        lp.x = context.getResources().getDisplayMetrics().widthPixels;
        // For example, on a 1080 by 2400 display the window starts at x = 1080, y = 600.
        lp.y = context.getResources().getDisplayMetrics().heightPixels / 4;
        return lp;
    }

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
