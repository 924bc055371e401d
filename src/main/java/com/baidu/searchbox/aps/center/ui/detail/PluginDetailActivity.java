/*
 * Shows the detail page of one plugin, chosen by the package_name extra. onCreate registers
 * handlers with PluginLoadManager and IconRefreshManager. It then checks the intent, the package
 * name and whether the plugin has been initialized, finishing on any failure.
 * checkAndLoadPluginView either adds the controller's view, finishes, or shows a loading view and
 * asks PluginLoadManager to load the plugin. refreshDetail makes the same three-way choice but
 * shows an error view with a reload action instead of loading again. Every lifecycle step is
 * reported to the UICallback as PageType(2, package). onDestroy unregisters the handlers and
 * releases the controller.
 */
package com.baidu.searchbox.aps.center.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.megapp.util.ActivityCheckUtils;
import com.baidu.searchbox.aps.base.ui.PluginLoadingView;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;
import com.baidu.searchbox.aps.center.callback.CenterCallbackController;
import com.baidu.searchbox.aps.center.callback.UICallback;
import com.baidu.searchbox.aps.center.init.manager.PluginInitManager;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;
import com.baidu.searchbox.aps.center.ui.ActionBarBaseActivity;
import com.baidu.searchbox.aps.center.ui.IconRefreshManager;

public class PluginDetailActivity extends ActionBarBaseActivity {
    public static final String EXTRA_ACTION_START_INSTALL = "action_start_install";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    private PluginController mController;
    private EmptyView mErrorView;
    private Handler mHandler;
    private Intent mIntent;
    private View mLoadingView;
    String mPackageName;
    private Handler mRefreshIconHandler;
    private LinearLayout mRoot;

    /**
     * The old controller is released before a new one is created, so only one stays live. The view
     * is added only when both a controller and the intent exist; otherwise the activity finishes.
     */
    private void addPluginView() {
        if (mController != null) {
            mController.release(this);
        }
        mController = PluginStatusHelper.createController(this, mPackageName);
        if (mController == null) {
            finish();
        } else if (mIntent == null) {
            finish();
        } else {
            // Install starts only when the caller set action_start_install to true; the default is
            // false.
            if (mIntent.getBooleanExtra(EXTRA_ACTION_START_INSTALL, false)) {
                PluginInstallManager.getInstance(this).startInstall(mPackageName, null);
            }
            mRoot.addView(mController.getView());
        }
    }

    /**
     * Unlike refreshDetail, the fallback here starts a load and shows progress rather than an
     * error.
     */
    private void checkAndLoadPluginView() {
        if (PluginStatusHelper.hasPluginDetail(this, mPackageName)) {
            addPluginView();
        } else if (PluginStatusHelper.shouldFinishDetail(this, mPackageName)) {
            finish();
        } else {
            showLoadingView();
            PluginLoadManager.getInstance(this).loadPlugin(mPackageName);
        }
    }

    /**
     * Clears both managers' handlers, so neither keeps a reference to this activity's handlers
     * after it is destroyed.
     */
    private void clearHandler() {
        PluginLoadManager.getInstance(this).setHandler(null);
        IconRefreshManager.getInstance(this).setHandler(null);
    }

    /**
     * The controller is released but mController is not cleared.
     */
    private void clearView() {
        if (mRoot != null) {
            mRoot.removeAllViews();
        }
        if (mController != null) {
            mController.release(this);
        }
    }

    final void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the view with the no-network image, title and detail strings from host resources, and
     * attaches the reload listener.
     */
    private void initErrorView(View.OnClickListener reloadClickListener) {
        if (mErrorView == null) {
            mErrorView = new EmptyView(this);
        }
        if (mErrorView != null) {
            mErrorView.setEmptyViewImage(ResourceUtils.getHostDrawableId("aps_center_common_icon_no_wifi"));
            mErrorView.setEmptyViewVisiblity(View.VISIBLE);
            mErrorView.setEmptyButtonVisiblity(View.VISIBLE);
            mErrorView.setDetailTitleText(getResources().getString(ResourceUtils.getHostStringId("aps_center_discovery_home_net_error")));
            mErrorView.setDeatilInfoShow();
            mErrorView.setDetailInfoText(getResources().getString(ResourceUtils.getHostStringId("aps_center_discovery_home_check_net_config")));
            mErrorView.setReloadClickListener(reloadClickListener);
            mErrorView.requestLayout();
            mErrorView.invalidate();
        }
    }

    private void initHandler() {
        mHandler = new InitHandler(this);
        PluginLoadManager.getInstance(this).setHandler(mHandler);

        mRefreshIconHandler = new RefreshIconHandler(this);
        IconRefreshManager.getInstance(this).setHandler(mRefreshIconHandler);
    }

    /**
     * The loading view is hidden first, whichever branch follows.
     */
    final void refreshDetail() {
        hideLoadingView();
        if (PluginStatusHelper.hasPluginDetail(this, mPackageName)) {
            addPluginView();
        } else if (PluginStatusHelper.shouldFinishDetail(this, mPackageName)) {
            finish();
        } else {
            showErrorView();
        }
    }

    private void showErrorView() {
        if (mErrorView == null) {
            initErrorView(new ReloadClickListener(this));
            // LayoutParams(-1, -1, 16) means MATCH_PARENT width and height with a layout weight of
            // 16.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1, 16);
            ((LinearLayout) findViewById(ResourceUtils.getHostIdId("aps_center_detail_zone"))).addView(mErrorView, layoutParams);
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    final void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new PluginLoadingView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1, 16);
            ((LinearLayout) findViewById(ResourceUtils.getHostIdId("aps_center_root"))).addView(mLoadingView, layoutParams);
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    final void updateIcon() {
        if (mController != null) {
            mController.updateIcon();
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If creation is skipped, nothing is set up and mPackageName stays null. The lifecycle
        // callbacks below still run with that null name.
        if (!ActivityCheckUtils.shouldSkipCreate(this)) {
            setContentView(ResourceUtils.getHostLayoutId("aps_center_plugin_detail_main"));
            setCenterTitle(ResourceUtils.getHostStringId("aps_center_plugin_detail"));
            IconRefreshManager.getInstance(this).init();
            mRoot = (LinearLayout) findViewById(ResourceUtils.getHostIdId("aps_center_detail_zone"));
            // Handlers are registered before the intent is checked, so an early finish still
            // depends on onDestroy to clear them.
            initHandler();
            mIntent = getIntent();
            if (mIntent == null) {
                finish();
                return;
            }
            mPackageName = mIntent.getStringExtra(EXTRA_PACKAGE_NAME);
            if (TextUtils.isEmpty(mPackageName)) {
                finish();
                return;
            }
            CenterCallbackController.getInstance(this).getUICallback().onActivityCreated(this,
                    savedInstanceState, new UICallback.PageType(2, mPackageName));
            // A plugin not yet initialized ends the page instead of loading.
            if (!PluginInitManager.getInstance(this).hasInited(mPackageName)) {
                finish();
            } else {
                checkAndLoadPluginView();
            }
        }
    }

    @Override
	protected void onDestroy() {
        super.onDestroy();
        // clearHandler and clearView run after the callback; both tolerate fields that were never
        // set.
        CenterCallbackController.getInstance(this).getUICallback().onActivityDestroyed(this,
                new UICallback.PageType(2, mPackageName));
        clearHandler();
        clearView();
    }

    @Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing intent or an empty package name finishes the page.
        if (intent == null) {
            finish();
            return;
        }
        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        // The same package name is ignored, so the current page stays as it is.
        if (TextUtils.isEmpty(packageName)) {
            finish();
        } else if (!TextUtils.equals(packageName, mPackageName)) {
            mIntent = intent;
            mPackageName = packageName;
            hideLoadingView();
            hideErrorView();
            mRoot = (LinearLayout) findViewById(ResourceUtils.getHostIdId("aps_center_detail_zone"));
            mRoot.removeAllViews();
            // Nulling mErrorView makes showErrorView build and add a fresh one, since the old one
            // was removed from the detail zone. The old controller is released by addPluginView.
            mErrorView = null;
            checkAndLoadPluginView();
        }
    }

    @Override
	protected void onPause() {
        super.onPause();
        // Each remaining lifecycle method calls super first, then reports the event with the same
        // PageType(2, mPackageName).
        CenterCallbackController.getInstance(this).getUICallback().onActivityPaused(this,
                new UICallback.PageType(2, mPackageName));
    }

    @Override
	protected void onResume() {
        super.onResume();
        CenterCallbackController.getInstance(this).getUICallback().onActivityResumed(this,
                new UICallback.PageType(2, mPackageName));
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CenterCallbackController.getInstance(this).getUICallback().onActivitySaveInstanceState(this, outState,
                new UICallback.PageType(2, mPackageName));
    }

    @Override
	protected void onStart() {
        super.onStart();
        CenterCallbackController.getInstance(this).getUICallback().onActivityStarted(this,
                new UICallback.PageType(2, mPackageName));
    }

    @Override
	protected void onStop() {
        super.onStop();
        CenterCallbackController.getInstance(this).getUICallback().onActivityStopped(this,
                new UICallback.PageType(2, mPackageName));
    }
}
