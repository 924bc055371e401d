/*
 * Shows a web page inside a main tab and ties it to the host's native action bar. The anonymous
 * WebAbilityImp built in initWebAbility receives the page's requests for titles, plus buttons,
 * icon menus, covers, loading frames and navigation-bar styles. Most of these are applied only
 * when this fragment is the selected, non-excluded tab, and their values are cached in fields so
 * onResume can replay them. The WebView is built lazily on first visibility through initWebView,
 * then checkAuthAndLoad and loadTabPage gate the load on corporate authorization and on the
 * employee sign-in state. Activity results are routed back to photo, camera, voice-input and
 * file-chooser callbacks, and Otto events trigger loads or reloads.
 */
package com.baidu.hi.ui;

import app.chat.overlay.WebBottomOptionBar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.conversation.UrlResultPage;
import app.events2.EventBus2;
import app.events2.ParamHandler;
import app.jsbridge.WebViewCallback;
import app.jsbridge.WebViewController;
import app.webapp2.Callback;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.chat.viewstub.EmptyLayoutStubCallback;
import com.baidu.hi.debug.WebAppLogger;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeGateLogic;
import com.baidu.hi.logic.PicWebAppUploadLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.webres.event.ResourceRefreshEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.WebAppLogReport;
import com.baidu.hi.webapp.core.MenuItemFastJson;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.input.HiWebInputView;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeMenuModule;
import com.baidu.hi.webapp.core.webview.module.appnative.NativePageModule;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;
import com.baidu.hi.webapp.core.webview.presenters.EmptyWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;
import com.baidu.hi.widget.HiActionBar;
import com.squareup.otto.Subscribe;

import events.SearchScrollEvent;

import webinput.WebInputView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * web fragment.
 */

public class WebFragment extends MainTabFragment<WebFragment.WebTabListener>
                                implements UrlResultPage {

    /**
     * Bundle key under which newFragment stores the menu key; onCreate reads it back into menuKey.
     */
    public static final String ARGS_MENU_KEY = "args_menu_key";

    /**
     * onCreate appends getKey() to this prefix once, so each instance logs under its own tab key.
     */
    public String tag = "WebFragment::";
    /**
     * Assigned only in initWebView from the web ability's controller and set back to null in
     * onDestroy, so every use outside initWebView checks it for null first.
     */
    public WebViewController webController;

    public RelativeLayout webContainer;
    public RelativeLayout loadingFrame;
    public TextView loadingText;
    /**
     * Last tab URL read from the listener by parseUrl, loadTabPage or loadAfterSignIn; onResume
     * refreshes cookies for it and getTitle reads its hi_navi_title parameter.
     */
    public String tabUrl;
    /**
     * Set when checkAuthAndLoad shows the auth-required layout; onAuthedChangeEvent loads only
     * while it is true and clears it first, so a repeated authed event does not load the page
     * twice.
     */
    public boolean waitingForAuth = false;
    /**
     * Last title accepted through setClickTitle or applyTitle; onResume replays it together with
     * titleIconIndex.
     */
    public String titleText;

    /**
     * Icon index for a clickable title; -1 means none, so onResume replays titleText as a plain
     * text title instead.
     */
    public int titleIconIndex = -1;

    /**
     * Set by setPlus once it reaches the action bar; onResume then replays the plus button with
     * plusIconKey and a copy of menuItems.
     */
    public boolean plusEnabled = false;
    public String plusIconKey;
    /**
     * Items behind the forward button's popup. setPlus and setIconMenu refill this final list in
     * place, and showIconMenu and onIconMenuItemSelected both read it by position, so a popup
     * position always refers to the current contents.
     */
    public final List<MenuItemFastJson> menuItems = new ArrayList<>();

    // iconmenu
    public List<MenuItemFastJson> iconMenuItems;

    // main frame
    public View mainFrame;

    /**
     * Reset to false at the start of every onResume, so onResume always reaches parseUrl;
     * initWebView sets this field to true, while its own if test reads the parameter of the same
     * name.
     */
    public boolean needParseUrl = false;

    /**
     * Created in initWebView; it hands pending page upload callbacks back through the
     * FileChooserCallback and turns an activity result into a Uri in onActivityResultToFragment.
     */
    public WebAppEventPresenter fileChooserHelper;
    /**
     * Pending single- and multi-file upload callbacks; onActivityResultToFragment answers
     * whichever is set and then sets both back to null.
     */
    public ValueCallback<Uri> fileUploadCallback;
    public ValueCallback<Uri[]> filesUploadCallback;
    public String menuKey;
    /**
     * A random UUID with its dashes removed, leaving 32 hex characters; it keys this instance in
     * WebAppLogger and WebAppLogReport and is passed to WebAbilityImp and WebAppEventPresenter.
     */
    public final String instanceId = UUID.randomUUID().toString().replaceAll("-", "");
    /**
     * Built by initWebAbility, either from initView or lazily through getWebAbility; onDestroy
     * releases it and sets it to null.
     */
    public IWebAbility webAbility;
    /**
     * Created by initOption only when the tab URL carries hi_toolbar_show; the page-finished and
     * commit-visible callbacks refresh its back and forward state.
     */
    public WebBottomOptionBar toolbarOptionHelper;
    /**
     * Decor-view system UI flags captured at the end of the first onResume while this is still 0;
     * the parseUrl call earlier in that same onResume therefore still passes 0 to
     * setStatusBarStyle.
     */
    public int systemUiVisibility = 0;
    // 在tab初次可见的时间
    public long firstVisibleTime;

    /**
     * 空页面、错误页
     */
    public final EmptyLayoutStubCallback emptyLayoutStub = new EmptyLayoutStubCallback();

    /**
     * Builds the ability on demand, so callers never see null here; after onDestroy a later call
     * builds a new one, and without a context it returns an EmptyWebAbility.
     */
    public IWebAbility getWebAbility() {
        if (webAbility == null) {
            initWebAbility();
        }
        return webAbility;
    }

    // 加载出错时只重试一次
    public final AtomicBoolean retriedLoad = new AtomicBoolean(false);
    // WebView是否被初始化，会在第一次可见时加载
    public boolean webViewInited = false;

    /**
     * Fragment-wide listener returned by getIconMenuClickListener, so setPlus and the onResume
     * replay both open the same popup built from menuItems.
     */
    public final View.OnClickListener iconMenuClickListener = v -> showIconMenu(v);

    /**
     * The menu key goes into the fragment arguments, which the framework restores when it
     * recreates the fragment, and onCreate reads it from there.
     */
    public static WebFragment newFragment(String menuKey) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_MENU_KEY, menuKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.web_fragment;
    }

    // 不显示actionbar的tab
    public boolean isExcludedTab() {
        // True with no listener or when the selected tab key is one of three fixed keys; it tests
        // the currently selected key, not this fragment's key, and the ability's action-bar
        // overrides return early when it holds.
        return mainTabListener == null
                || mainTabListener.currentMenuKey().equals("message")
                || mainTabListener.currentMenuKey().equals("innerapp")
                || mainTabListener.currentMenuKey().equals("calendar");
    }

    /**
     * Each call replaces the previous ability. Without a context it installs EmptyWebAbility;
     * otherwise it builds a WebAbilityImp whose overrides forward page requests to the host action
     * bar and to this fragment's loading frame, error page and toolbar.
     */
    public final void initWebAbility() {
        if (getContext() == null) {
            LogUtil.e(tag, "initWebAbility getContext is null");
            webAbility = new EmptyWebAbility();
            return;
        }
        webAbility = new WebAbilityImp(getContext(), instanceId) {

            @Override
            public void setClickTitle(String title, final int resId) {
                // The super call always runs; the title and icon are cached and applied only after
                // the tab, listener and action-bar checks pass, so a title set while hidden is not
                // replayed by onResume.
                super.setClickTitle(title, resId);
                if (isExcludedTab()) {
                    return;
                }

                if (!isCurrentTab() || mainTabListener == null) {
                    return;
                }
                LogUtil.d("WebAbilityImp" + WebFragment.this.getKey(), "setClickTitle:" + title + " icon:" + resId);
                HiActionBar actionbar = mainTabListener.getNativeActionBar();
                if (actionbar == null) {
                    return;
                }

                titleText = title;
                titleIconIndex = resId;
                if (!TextUtils.isEmpty(title)) {
                    actionbar.setTitle(title);
                }

                // The index picks a drawable from the navbar icon array, and an index past its end
                // falls back to hi_app_title_click_down; with 5 icons, index 2 uses entry 2 and
                // index 9 uses the default, while -1 clears the title drawable.
                if (resId > -1) {
                    final TypedArray icons = WebFragment.this.getResources()
                            .obtainTypedArray(R.array.webview_navbar_icon_white);
                    int iconId = R.drawable.hi_app_title_click_down;
                    if (resId < icons.length()) {
                        iconId = icons.getResourceId(resId, R.drawable.hi_app_title_click_down);
                    }
                    // The TypedArray is recycled as soon as the id is read, before the action bar
                    // is touched.
                    icons.recycle();
                    actionbar.setTitleDrawablePadding(iconId);
                } else {
                    actionbar.setTitleDrawablePadding(0);
                }
                // A title tap goes back to the ability's titleTabMenuClick instead of being
                // handled here.
                actionbar.setTitleClickListener(v -> {
                    WebFragment.this.getWebAbility().titleTabMenuClick();
                });
            }

            // Replaces menuItems with the given items and turns on the forward button. Its
            // listener is always the fragment's shared iconMenuClickListener, so a tap opens
            // showIconMenu over the copied items.
            @Override
            public void setPlus(String iconkey, List<MenuItemFastJson> menuItems,
                                View.OnClickListener clickListener) {
                if (isExcludedTab()) {
                    return;
                }
                if (!isCurrentTab() || mainTabListener == null) {
                    return;
                }

                LogUtil.d("WebAbilityImp" + WebFragment.this.getKey(), "setPlus");
                HiActionBar actionbar = mainTabListener.getNativeActionBar();
                if (actionbar == null) {
                    return;
                }

                // Cached only after all checks pass, so onResume replays just a plus button that
                // was actually shown.
                plusEnabled = true;
                plusIconKey = iconkey;
                WebFragment.this.menuItems.clear();
                WebFragment.this.menuItems.addAll(menuItems);

                actionbar.setForwardVisibility(View.VISIBLE);
                actionbar.setForwardTitle(getActivity().getString(R.string.navibar_forward_blank));
                int resId = R.drawable.black_add_button_selector;
                // An empty key keeps black_add_button_selector and "listplus" uses
                // web_plus_icon_button_selector. Any other key is looked up in ICON_MENU_KEY, and
                // its position picks the same position in the navbar icon array; a key not found
                // keeps the add-button default.
                if (!TextUtils.isEmpty(iconkey)) {
                    if (!"listplus".equals(iconkey)) {
                        final TypedArray icons = WebFragment.this.getResources()
                                .obtainTypedArray(R.array.webview_navbar_icon_white);
                        final int count = icons.length();
                        final int[] iconIds = new int[count];
                        for (int i = 0; i < count; i++) {
                            iconIds[i] = icons.getResourceId(i, R.drawable.hi_app_title_menu_icon);
                        }
                        icons.recycle();
                        for (int i = 0; i < NativeMenuModule.ICON_MENU_KEY.length; i++) {
                            if (NativeMenuModule.ICON_MENU_KEY[i].equals(iconkey)) {
                                resId = iconIds[i];
                                break;
                            }
                        }
                    } else {
                        resId = R.drawable.web_plus_icon_button_selector;
                    }
                }
                actionbar.setForwardImg(resId);
                actionbar.setForwardListener(getIconMenuClickListener());
            }

            // Fills menuItems with icon ids resolved from the navbar icon array, then sets the
            // forward button to either the single item's icon or a generic "more" icon.
            @Override
            public void setIconMenu(boolean show, List<MenuItemFastJson> menuItems,
                                    View.OnClickListener clickListener) {
                // 记录所有menuItem信息
                WebFragment.this.iconMenuItems = new ArrayList<>(menuItems);
                // The full list is recorded above before this gate, so items sent while the tab is
                // hidden are still replayed by onResume.
                if (isExcludedTab()) {
                    return;
                }
                if (!isCurrentTab() || mainTabListener == null) {
                    return;
                }

                LogUtil.d("WebAbilityImp", "setIconMenu");
                HiActionBar actionbar = mainTabListener.getNativeActionBar();
                if (actionbar == null) {
                    return;
                }

                // Each entry falls back to hi_app_title_menu_icon when the array holds no resource
                // at that index.
                final TypedArray icons = WebFragment.this.getResources()
                        .obtainTypedArray(R.array.webview_navbar_icon_white);
                final int count = icons.length();
                final int[] iconIds = new int[count];
                for (int i = 0; i < count; i++) {
                    iconIds[i] = icons.getResourceId(i, R.drawable.hi_app_title_menu_icon);
                }
                icons.recycle();

                // 拷贝一份要显示的menu
                List<MenuItemFastJson> processedMenuItems = new ArrayList<>();
                for (MenuItemFastJson menuItem : menuItems) {
                    MenuItemFastJson processedMenuItem = new MenuItemFastJson();
                    // A negative icon id means the icon is looked up by its key. Its position in
                    // ICON_MENU_KEY is the index into the navbar icon array, and an unknown key
                    // falls back to index 0. A non-negative id in range is used directly as the index.
                    if (menuItem.getIconId() < 0) {
                        int index = 0;
                        for (int i = 0; i < NativeMenuModule.ICON_MENU_KEY.length; i++) {
                            if (NativeMenuModule.ICON_MENU_KEY[i].equals(menuItem.getIconKey())) {
                                index = i;
                                break;
                            }
                        }
                        processedMenuItem.setIconId(iconIds[index]);
                    } else {
                        // A non-negative id is an index into the array; with 6 icons, id 2 gives
                        // iconIds[2] and id 7 gives hi_app_title_menu_icon.
                        processedMenuItem.setIconId(menuItem.getIconId() < count
                                ? iconIds[menuItem.getIconId()] : R.drawable.hi_app_title_menu_icon);
                    }
                    processedMenuItem.setName(menuItem.getName());
                    processedMenuItem.setValue(menuItem.getValue());
                    processedMenuItems.add(processedMenuItem);
                }
                // menuItems receives the processed copies, not the caller's list, so later changes
                // to the caller's list do not reach the popup.
                WebFragment.this.menuItems.clear();
                WebFragment.this.menuItems.addAll(processedMenuItems);

                //设置菜单按钮的图标
                if (processedMenuItems.size() == 1) {
                    //只有一个时，特殊处理
                    actionbar.setForwardVisibility(View.VISIBLE);
                    // With exactly one item there is no popup: the button shows that item's icon,
                    // and a tap sends its value straight to clickMenu.
                    actionbar.setForwardImg(processedMenuItems.get(0).getIconId());
                    actionbar.setForwardListener(view -> clickMenu(processedMenuItems.get(0).getValue()));
                } else {
                    // Two or more items, and also an empty list, show the "more" icon with the
                    // caller's listener.
                    actionbar.setForwardVisibility(View.VISIBLE);
                    actionbar.setForwardImg(R.drawable.hi_app_title_menu_more);
                    actionbar.setForwardListener(clickListener);
                }
            }

            @Override
            public boolean isProgressShown() {
                // Shown counts both when the frame is really visible on screen and when it is only
                // marked VISIBLE under a hidden ancestor.
                return loadingFrame != null
                        && (loadingFrame.isShown() || loadingFrame.getVisibility() == View.VISIBLE);
            }

            @Override
            public void injectParamToJsWindow(HiWebView webView, String url) {
                super.injectParamToJsWindow(webView, url);
                // Passes the tab's first-visible time, in milliseconds from onFirstUserVisible, to
                // the page as window.__tapPageTime__.
                webView.evaluateJavascript("javascript:window.__tapPageTime__=" + WebFragment.this.firstVisibleTime);
            }

            @Override
            public void setTextTitle(String title) {
                super.setTextTitle(title);
                WebFragment.this.applyTitle(title);
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void hideLoadingProgress() {
                if (loadingFrame != null) {
                    LogUtil.d("WebAbilityImp", "WebApp::hideLoadingProgress");
                    loadingFrame.setVisibility(View.GONE);
                    // Removes the touch-consuming listener that showLoadingProgress installs, so
                    // touches reach the page again.
                    loadingFrame.setOnTouchListener(null);
                }
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void showLoadingProgress(String info, boolean forceCloseAfterTimeout) {
                LogUtil.d("WebAbilityImp", "WebApp::showLoadingProgress");

                if (loadingText != null) {
                    // A null or empty info falls back to the R.string.updating text.
                    loadingText.setText(
                            TextUtils.isEmpty(info) ? WebFragment.this.getString(R.string.updating) : info);
                }

                if (loadingFrame != null) {
                    LogUtil.d("WebAbilityImp", "WebApp::showLoadingProgress info: " + info);

                    loadingFrame.setVisibility(View.VISIBLE);
                    // Returning true consumes every touch, so the page underneath cannot be used
                    // while loading.
                    loadingFrame.setOnTouchListener((v, event) -> true);
                    if (forceCloseAfterTimeout) {
                        // The hide runs after 5000 ms whatever happens meanwhile; posting it again
                        // does not remove an earlier one, so each timed show schedules its own
                        // hide.
                        loadingFrame.postDelayed(this::hideLoadingProgress, 5000L);
                    }
                }
            }

            @Override
            public void setMoreMenu(int iconId) {
                if (isExcludedTab()) {
                    return;
                }
                if (!isCurrentTab()) {
                    return;
                }

                LogUtil.d("WebAbilityImp", "setDefaultMenu");
                // Forwards the icon id to the ability's setMore, anchored on the main frame id.
                WebFragment.this.getWebAbility().setMore(iconId, R.ViewIds.main_frame);
            }

            @Override
            public void setDefaultMenu() {
                if (isExcludedTab()) {
                    return;
                }
                if (!isCurrentTab()) {
                    return;
                }

                LogUtil.d("WebAbilityImp", "setDefaultMenu");
                // Builds the ability's default menu, anchored on the main frame id.
                WebFragment.this.getWebAbility().showDefaultMenu(127, R.ViewIds.main_frame);
            }


            @Override
            public View.OnClickListener getIconMenuClickListener() {
                // Returning the shared field keeps setPlus and the onResume replay on the same
                // popup handler.
                return iconMenuClickListener;
            }

            @Override
            public void showCover(int state, int resId, String message) {
                if (isExcludedTab()) {
                    return;
                }
                if (isCurrentTab()
                        && mainTabListener != null) {
                    // State 1 shows the cover and any other value hides it; for example, state 0
                    // gives GONE.
                    mainTabListener.setCoverVisibility(state == 1 ? View.VISIBLE : View.GONE,
                            resId, message);
                }
            }

            @Override
            public void showError(String code, String message) {
                // Not gated on the current tab, so the error layout is shown even while another
                // tab is selected.
                WebFragment.this.showErrorPage(code, message);
            }

            @Override
            public void setListMenu(String text, List<MenuItemFastJson> menuItems,
                                    View.OnClickListener clickListener) {
                if (isExcludedTab()) {
                    return;
                }
                if (!isCurrentTab() || mainTabListener == null) {
                    return;
                }

                LogUtil.d("WebAbilityImp", "setListMenu");
                HiActionBar actionbar = mainTabListener.getNativeActionBar();
                // A null or empty item list changes nothing, leaving the forward button as it was.
                if (actionbar == null || menuItems == null || menuItems.size() <= 0) {
                    return;
                }

                //设置菜单按钮的图标
                actionbar.setForwardVisibility(View.VISIBLE);
                actionbar.setForwardTitle(getActivity().getString(R.string.navibar_forward_blank));
                actionbar.setForwardImg(R.drawable.black_more_btn_selector);
                actionbar.setForwardListener(clickListener);
            }

            @Override
            public void naviBarStyle(int style) {
                if (isExcludedTab()) {
                    return;
                }
                if (!isCurrentTab()
                        || mainTabListener == null) {
                    return;
                }
                LogUtil.d("WebAbilityImp", "naviBarStyle:" + style);
                // Top padding is cleared before the action-bar check, so each style starts from no
                // inset even when no bar is found.
                mainFrame.setPadding(0, 0, 0, 0);
                HiActionBar actionbar = mainTabListener.getNativeActionBar();
                if (actionbar == null) {
                    return;
                }
                // Style 1 only hides the bar and keeps its space, styles 2 and 3 remove it and pad
                // the frame by the status-bar height, and any other value shows the bar. The int
                // is compared as text, so 2 becomes "2".
                if ("1".equals(String.valueOf(style))) {
                    actionbar.setVisibility(View.INVISIBLE);
                } else if ("2".equals(String.valueOf(style))) {
                    mainFrame.setPadding(0, WebFragment.this.getContext() != null
                                    ? StatusBarUtil.getStatusBarHeight(WebFragment.this.getContext()) : 0,
                            0, 0);
                    actionbar.setVisibility(View.GONE);
                } else if ("3".equals(String.valueOf(style))) {
                    actionbar.setVisibility(View.GONE);
                    mainFrame.setPadding(0, WebFragment.this.getContext() != null
                                    ? StatusBarUtil.getStatusBarHeight(WebFragment.this.getContext()) : 0,
                            0, 0);
                } else {
                    actionbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(HiWebView webView, String title, String url) {
                super.onReceivedTitle(webView, title, url);
            }

            @Override
            public void onReceivedError(
                    HiWebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 第一次出错时重试，再出错显示错误页
                if (retriedLoad.compareAndSet(false, true)) {
                    WebFragment.this.getWebAbility().loadURL(failingUrl);
                } else {
                    showDefaultError();
                }
            }

            @Override
            public void onPageFinished(HiWebView webView, String url) {
                super.onPageFinished(webView, url);

                if (toolbarOptionHelper != null) {
                    // Keeps the bottom toolbar's back and forward state in step with the page's
                    // history.
                    toolbarOptionHelper.updateNavState(webController);
                }
            }

            @Override
            public void onPageCommitVisible(HiWebView webView, String url) {
                super.onPageCommitVisible(webView, url);
                if (toolbarOptionHelper != null) {
                    toolbarOptionHelper.updateNavState(webController);
                }
            }
        };
        // Tags the ability with the tab's app id and menu key; initView sets the same values again
        // after attaching the root view.
        if (mainTabListener != null) {
            webAbility.setHiAppKey(String.valueOf(mainTabListener.getAppId(getKey())));
            webAbility.setMainTabMenuKey(getKey());
        }
    }

    /**
     * Compares the listener's selected menu key with this fragment's key, and returns false while
     * there is no listener.
     */
    public boolean isCurrentTab() {
        if (mainTabListener == null) {
            return false;
        }

        LogUtil.d("WebAbilityImp", "isCurrentWebFragment::"
                + mainTabListener.currentMenuKey() + " getKey->" + getKey());
        return mainTabListener != null && mainTabListener.currentMenuKey().equals(getKey());
    }

    /**
     * Builds parallel arrays of names and icon keys from menuItems; the chosen position is
     * resolved against menuItems again in onIconMenuItemSelected.
     */
    private void showIconMenu(View view) {
        if (menuItems.isEmpty()) {
            return;
        }

        String[] menus = new String[menuItems.size()];
        String[] icons = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            menus[i] = menuItems.get(i).getName();
            icons[i] = menuItems.get(i).getIconKey();
        }
        PopupMenuLogic.getInstance().showMenuWithNomenclatures(
                R.ViewIds.main_frame,
                view, getActivity(),
                menus,
                icons,
                (parent, view1, position, id) -> onIconMenuItemSelected(parent, view1, position, id));
    }

    /**
     * Needs a listener and a non-empty tab URL, otherwise it shows the listener error layout. When
     * sign-in is ready it loads at once; otherwise it shows the loading frame and queues a
     * callback that loads later.
     */
    public final void loadTabPage() {
        if (mainTabListener == null || TextUtils.isEmpty(mainTabListener.getTabUrl(getKey()))) {
            showListenerError();
            LogUtil.e(tag, "error listener is null or url is null");
            return;
        }

        // Hides any earlier empty or error layout before loading.
        emptyLayoutStub.hide();

        if (EmployeeGateLogic.isEappReady()) {
            tabUrl = mainTabListener.getTabUrl(getKey());
            LogUtil.d("WhyWebSlow", getKey() + " loadUrl start:" + System.currentTimeMillis());
            getWebAbility().loadURL(mainTabListener.getTabUrl(getKey()));
        } else {
            WebAppLogger.log(instanceId, WebAppLogger.LogTypeEnum.waitHiSign, "[START]waitHiSign");
            getWebAbility().showLoadingProgress(null, false);
            // The queued callback goes through registerSignListener, which moves the load onto the
            // UI thread.
            EmployeeGateLogic.StatusCallback statusCallback = this::registerSignListener;
            LogUtil.w(tag, getKey() + " 还没二次登录成功，注册监听");
            EmployeeGateLogic.addPendingCallback(statusCallback);
        }
    }

    private void registerSignListener() {
        // 保证在主线程更新
        HiApplication.getInstance().runOnUIThread(this::loadAfterSignIn);
    }

    /**
     * Blocks only when the tab needs auth and isCorpManager is false, showing layout type 1 whose
     * action opens the auth page; otherwise it loads straight away. Loading then resumes from
     * onAuthedChangeEvent.
     */
    public final void checkAuthAndLoad() {
        if (mainTabListener == null) {
            return;
        }
        boolean isCorpMemberAuthed = CorpLogic.getInstance().isCorpManager();
        LogUtil.d(tag, "isCorpMemberAuthed->" + isCorpMemberAuthed
                + " needAuth->" + mainTabListener.needAuth(getKey()));
        if (!isCorpMemberAuthed && mainTabListener.needAuth(getKey())) {
            LogUtil.w(tag, "需要认证");
            waitingForAuth = true;
            emptyLayoutStub.showForType(mainFrame, 1, this::requestCorpAuth);
        } else {
            LogUtil.w(tag, "直接打开");
            loadTabPage();
        }
    }

    /**
     * Runs on the UI thread after sign-in. It closes the waitHiSign log span opened in loadTabPage
     * and hides the loading frame before loading, and it reads mainTabListener without a null
     * check.
     */
    private void loadAfterSignIn() {
        WebAppLogger.log(instanceId, WebAppLogger.LogTypeEnum.waitHiSign, "[END]waitHiSign");
        getWebAbility().hideLoadingProgress();
        LogUtil.w(tag, getKey() + " 二次登录成功了，加载网页");
        tabUrl = mainTabListener.getTabUrl(getKey());
        getWebAbility().loadURL(mainTabListener.getTabUrl(getKey()));
    }

    private void requestCorpAuth() {
        CorpLogic.getInstance().gotoAuthPageFromContext(getContext());
    }

    /**
     * Acts only on authed events that arrive while this tab is waiting for auth.
     */
    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        LogUtil.d(tag, "otto_event::ContactOpt::onAuthedChangeEvent");
        if ((event != null) && event.isAuthed() && waitingForAuth) {
            LogUtil.w(tag, "onAuthedChangeEvent::loadUrl");
            waitingForAuth = false;
            loadTabPage();
        }
    }

    /**
     * Layout type 0, whose action retries through retryAuthOnVisible once the network is
     * connected.
     */
    public final void showAuthRequired() {
        emptyLayoutStub.showForType(mainFrame, 0,
                this::retryAuthOnVisible);
    }

    /**
     * Guarded by webViewInited so it runs once per instance. It builds the controller and WebView,
     * wires file chooser and scroll reporting, places the view, then loads either through the
     * offline check or through parseUrl and checkAuthAndLoad.
     */
    public void initWebView(boolean needParseUrl) {
        if (webViewInited) {
            return;
        }
        webViewInited = true;
        this.needParseUrl = true;

        // webController is still null on this first call, so the start notification finds no view
        // and does nothing.
        startWebView();

        WebAppLogger.log(instanceId, WebAppLogger.LogTypeEnum.initWebCore, "[START]start web app, init chrome");
        WebViewController.initWebView();
        webController = getWebAbility().getController();

        // 设置webview默认控件
        webController.createDefaultWebView();
        webController.setUserAgentProductInfo();
        webController.setProgressVisibility(View.VISIBLE);
        webController.setActivity(getActivity());

        // Page file-chooser requests store their ValueCallbacks in the fragment fields, where
        // onActivityResultToFragment answers them.
        fileChooserHelper = new WebAppEventPresenter(
                getKey(),
                webAbility,
                instanceId, new WebAppEventPresenter.FileChooserCallback() {
            @Override
            public void setUploadCallback(ValueCallback<Uri> uriValueCallback) {
                fileUploadCallback = uriValueCallback;
            }

            @Override
            public void setUploadCallbackArray(ValueCallback<Uri[]> uriValueCallbacks) {
                filesUploadCallback = uriValueCallbacks;
            }
        });
        // onDestroy clears this delegate before the WebView is destroyed.
        webController.setDelegate(fileChooserHelper);
        final BdExploreView webView = webController.getWebView();
        // Over-scroll is always off here; parseUrl only sets it off again and never turns it back
        // on.
        webView.getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getWebView().setOnOverScrolledListener(new WebViewCallback() {
            public int previousScroll;
            public int lastScroll;

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onProgressChanged(int i, int progress) {
                // 滚动过小忽略
                if ((progress > 0) && (Math.abs(progress - lastScroll) < 2)) {
                    return;
                }
                // 来回滚动处理
                if ((progress > 0) && (previousScroll == progress)) {
                    return;
                }
                // Worked trace: after positions 10 then 20 (previous 10, last 20), a report of 10
                // matches previous and is dropped, 21 is within 2 of 20 and is dropped, and 30
                // passes. It becomes the new last and is broadcast as offset 15, half the scroll.
                previousScroll = lastScroll;
                lastScroll = progress;
                EventBus2.getInstance().dispatchWithParam("tab_on_scroll_changed",
                        new SearchScrollEvent(menuKey, (int) (progress * 0.5)));
            }
        });
        // -1 by -1 is MATCH_PARENT in both directions, so the WebView fills the container.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer.addView(webView, params);
        }

        WebAppLogger.log(instanceId, WebAppLogger.LogTypeEnum.initWebCore, "[END]chrome ready.");
        if (mainTabListener == null) {
            LogUtil.e(tag, "listener is null2");
            return;
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            // Offline, ZensaLioManager decides from the app id whether the page may load directly;
            // onZensaLioChecked then either runs the normal auth check or shows the auth-required
            // layout.
            ZensaLioManager.getInstance().checkDirectLoad(
                    String.valueOf(mainTabListener.getAppId(getKey())),
                    this::onZensaLioChecked);
            return;
        }

        // This reads the parameter, which onFirstUserVisible passes as false, so parseUrl runs
        // before checkAuthAndLoad on that path.
        if (!needParseUrl) {
            parseUrl();
        }
        checkAuthAndLoad();
    }

    private void onZensaLioChecked(boolean usable) {
        if (usable) {
            checkAuthAndLoad();
        } else {
            showAuthRequired();
        }
    }

    /**
     * Built once and bound to the main frame; its button actions go to dispatchToolbarAction.
     */
    public void initOption() {
        if (toolbarOptionHelper == null) {
            toolbarOptionHelper = new WebBottomOptionBar();
            toolbarOptionHelper.bind(mainFrame, this::dispatchToolbarAction);
        }
    }

    /**
     * Action 1 goes forward, 2 goes back, 3 reloads and 4 stops loading, each only when a
     * controller exists; forward and back also need history in that direction, and any other code
     * is ignored.
     */
    private void dispatchToolbarAction(int action) {
        switch (action) {
            case 1:
                if (webController != null && webController.canGoForward()) {
                    webController.goForward();
                }
                break;
            case 2:
                if (webController != null && webController.canGoBack()) {
                    webController.handleBack();
                }
                break;
            case 3:
                if (webController != null) {
                    webController.reloadPage();
                }
                break;
            case 4:
                if (webController != null) {
                    webController.stopPageLoading();
                }
                break;
            default:
                // do nothing
        }
    }

    @Override
    public void initView(View view) {
        // Called with a view, so a missing context is treated as a lifecycle error rather than
        // handled quietly.
        if (getContext() == null) {
            throw new IllegalStateException("Fragment " + WebFragment.this + " not attached to a context.");
        }
        LogUtil.d(tag, "context:" + getContext());
        // Replaces any ability built earlier, then hands it the web container as its root view.
        initWebAbility();

        mainFrame = view.findViewById(R.ViewIds.main_frame);
        webContainer = view.findViewById(R.ViewIds.webview_fragment);
        loadingText = view.findViewById(R.ViewIds.loading_text);
        loadingFrame = view.findViewById(R.ViewIds.progress_loading_frame);

        webAbility.setRootView(webContainer);
        if (mainTabListener != null) {
            webAbility.setHiAppKey(String.valueOf(mainTabListener.getAppId(getKey())));
            webAbility.setMainTabMenuKey(getKey());
        }
    }

    @Override
    public void onResume() {
        // Reset before super.onResume and the rest of this method, so the parseUrl step below
        // always runs.
        needParseUrl = false;
        super.onResume();
        // Resumes the WebView, then sends the page-level resume notification.
        if (webController != null) {
            webController.resumeWebView();
            resumeWebView();
        }

        if (mainTabListener == null) {
            LogUtil.e(tag, "listener is null1");
            return;
        }
        // 非当前tab，不处理
        if (!isCurrentTab()) {
            LogUtil.d(tag + getKey(), "is not current fragment");
            return;
        }

        // The bar is cleared of the click-title listener, the title icon and the forward button,
        // so anything set earlier is gone before this tab's cached state is replayed below.
        HiActionBar actionbar = mainTabListener.getNativeActionBar();
        if (actionbar != null) {
            actionbar.setTitleClickListener(null);
            actionbar.setTitleDrawablePadding(0);
            actionbar.setForwardVisibility(View.GONE);
            if (!TextUtils.isEmpty(mainTabListener.getTabTitle(getKey()))) {
                actionbar.setTitle(mainTabListener.getTabTitle(getKey()));
            }
        }

        if (!needParseUrl) {
            // Applies URL-driven style first so the replayed title and menus come after it.
            parseUrl();
        }

        // 恢复标题
        if (!TextUtils.isEmpty(titleText) && (titleIconIndex >= 0)) {
            LogUtil.d(tag + getKey(), "resume click title");
            // A cached icon index of 0 or more brings back the clickable title; otherwise only the
            // text title is restored.
            getWebAbility().setClickTitle(titleText, titleIconIndex);
        } else if (!TextUtils.isEmpty(titleText)) {
            LogUtil.d(tag, "resume title");
            getWebAbility().setTextTitle(titleText);
        }

        if (plusEnabled) {
            LogUtil.d(tag + getKey(), "resume plus icon");
            // A copy is needed because setPlus clears menuItems before adding the items it is
            // given; passing menuItems itself would leave it empty.
            List<MenuItemFastJson> copy = new ArrayList<>(menuItems);
            getWebAbility().setPlus(plusIconKey, copy, getWebAbility().getIconMenuClickListener());
        }
        if (iconMenuItems != null && !iconMenuItems.isEmpty()) {
            LogUtil.d(tag + getKey(), "resume icon menu");
            List<MenuItemFastJson> copies = new ArrayList<>(iconMenuItems);
            // The show flag is passed as false; this override of setIconMenu never reads it.
            getWebAbility().setIconMenu(false, copies, getWebAbility().getIconMenuClickListener());
        }

        // 刷新Cookie
        if (EmployeeGateLogic.isEappReady()) {
            // Cookies are refreshed only after sign-in is ready, using the last tab URL.
            getWebAbility().refreshCookie(tabUrl);
        }

        // 初次
        if (systemUiVisibility == 0) {
            systemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        }
    }

    /**
     * Reads the hi_* query parameters of the tab URL to set scrolling, context menu, title,
     * navigation style and toolbar. Any exception is logged and the remaining steps are skipped.
     */
    @Override
    public void parseUrl() {
        try {
            if (mainTabListener == null) {
                LogUtil.e(tag, "listener is null3");
                return;
            }
            tabUrl = mainTabListener.getTabUrl(getKey());
            if (TextUtils.isEmpty(tabUrl)) {
                LogUtil.e(tag, "url is null");
                return;
            }

            LogUtil.d(tag, "parseUrl->" + tabUrl);

            Uri rawUri = Uri.parse(tabUrl);

            // getBooleanQueryParameter is false for a missing value, "false" or "0", and true
            // otherwise; hi_web_can_scroll=1 therefore keeps over-scroll as it is.
            boolean canScroll = rawUri.getBooleanQueryParameter("hi_web_can_scroll", false);
            if (webController != null && !canScroll) {
                webController.getWebView().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            boolean registerContextMenu = rawUri.getBooleanQueryParameter("hi_long_click_dialog", false);
            if (webController != null && registerContextMenu) {
                webController.registerContextMenu(getActivity());
            }

            HiActionBar actionbar = mainTabListener.getNativeActionBar();
            if (actionbar == null) {
                return;
            }

            String navTitle = rawUri.getQueryParameter("hi_navi_title");
            // The URL title applies only while the ability's title level is at most 1, and it then
            // sets the level to 1.
            if (!TextUtils.isEmpty(navTitle) && getWebAbility().getCurrentTitleLevel() <= 1) {
                getWebAbility().setCurrentTitleLevel(1);
                actionbar.setTitle(navTitle);
            }

            String navStyle = rawUri.getQueryParameter("hi_navi_style");
            // Non-digit values such as "abc" leave the bar alone. "1" hides the bar and keeps its
            // space, "2" and "3" remove it and pad by the status-bar height, "4" removes it with a
            // transparent status bar and no padding, and other digits such as "5" show it.
            if (!TextUtils.isEmpty(navStyle) && TextUtils.isDigitsOnly(navStyle)) {
                mainFrame.setPadding(0, 0, 0, 0);
                if ("1".equals(navStyle)) {
                    //隐藏标题
                    actionbar.setVisibility(View.INVISIBLE);
                    StatusBarUtil.setStatusBarStyle(requireActivity(), false, 0, false, false,
                            systemUiVisibility);

                } else if ("2".equals(navStyle)) {
                    //使用自定义标题
                    mainFrame.setPadding(0, getContext() != null ? StatusBarUtil.getStatusBarHeight(getContext()) : 0
                            , 0, 0);
                    actionbar.setVisibility(View.GONE);
                    StatusBarUtil.setStatusBarStyle(requireActivity(), false, 0, false, false,
                            systemUiVisibility);

                } else if ("3".equals(navStyle)) {
                    //全屏，不使用标题了
                    actionbar.setVisibility(View.GONE);
                    mainFrame.setPadding(0, getContext() != null ? StatusBarUtil.getStatusBarHeight(getContext()) : 0
                            , 0, 0);
                    StatusBarUtil.setStatusBarStyle(requireActivity(), false, 0, false, false,
                            systemUiVisibility);
                } else if ("4".equals(navStyle)) {
                    actionbar.setVisibility(View.GONE);
                    StatusBarUtil.setTransparentStatusBar(requireActivity(), true, false);
                } else {
                    //使用标题
                    actionbar.setVisibility(View.VISIBLE);
                    StatusBarUtil.setStatusBarStyle(requireActivity(), false, 0, false, false,
                            systemUiVisibility);
                }
            }
            boolean withTools = rawUri.getBooleanQueryParameter("hi_toolbar_show", false);
            // The toolbar is only ever created here, never removed, so it stays once any parse has
            // seen the flag.
            if (withTools) {
                // 初始化工具条
                initOption();
            }
        } catch (Exception e) {
            LogUtil.e(tag, "ParseUrl " + tabUrl + " failed.");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView, then sends the page-level pause notification through stopWebView.
        if (webController != null) {
            webController.pauseWebView();
            stopWebView();
        }
    }

    @Subscribe
    public void onResourceRefresh(ResourceRefreshEvent event) {
        if (mainTabListener == null) {
            return;
        }
        // uniqueId的最后一段是appId
        String[] parts = event.uniqueId.split("_");
        // The last underscore segment of uniqueId must equal this tab's app id; "res_web_1024"
        // reloads the tab whose app id is 1024. A uniqueId made only of underscores splits to an
        // empty array and is ignored.
        if (parts.length != 0
                && Objects.equals(parts[parts.length - 1], String.valueOf(mainTabListener.getAppId(getKey())))) {
            if (webController != null) {
                webController.reloadPage();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The delegate is detached before the views are cleared and the WebView destroyed, and the
        // Otto registration from onCreate is removed last.
        super.onDestroy();
        if (webController != null) {
            webController.setDelegate(null);
        }
        if (webController != null) {
            webController.clearViews();
            webController.destroyWebView();
            webController = null;
        }
        webAbility.release();
        webAbility = null;
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    /**
     * Shows and caches a non-empty title only when this is the selected, non-excluded tab with an
     * action bar; an empty title changes nothing.
     */
    public void applyTitle(String title) {
        if (isExcludedTab()) {
            return;
        }
        if (!isCurrentTab() || mainTabListener == null) {
            return;
        }
        LogUtil.d(tag + getKey(), "setTextTitle:" + title);
        HiActionBar actionbar = mainTabListener.getNativeActionBar();
        if (actionbar == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            titleText = title;
            actionbar.setTitle(title);
        }
    }

    @Override
    public void onFirstUserVisible() {
        // The timestamp is taken before initialization, so injectParamToJsWindow can pass it to
        // the page.
        firstVisibleTime = System.currentTimeMillis();
        if (!webViewInited) {
            initWebView(false);
        }
    }

    @Override
    public void onViewPagerScrollStateChanged(int state) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getKey() is appended here, so tags start with the class prefix followed by the tab key.
        tag += getKey();
        LogUtil.i(tag, "onCreate:" + hashCode());
        // Paired with the unregister in onDestroy; this is what delivers onAuthedChangeEvent and
        // onResourceRefresh.
        HiApplication.getInstance().ottoEventRegister(this);
        if (mainTabListener != null) {
            String tabUrl = mainTabListener.getTabUrl(getKey());
            WebAppLogReport.getInstance().putLabel(instanceId, mainTabListener.getTabTitle(getKey()));
            WebAppLogReport.getInstance().putDetail(instanceId, tabUrl);
        }
        LogUtil.i(tag, "uuid->" + instanceId + " key->" + getKey());
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuKey = bundle.getString(ARGS_MENU_KEY);
        }
        // Scrolls the page to the top when the broadcast key equals this tab's menu key, then
        // broadcasts offset 0 so scroll listeners reset as well.
        EventBus2.getInstance().addParamHandler(new ParamHandler<String>("tab_scroll_top") {
            @Override
            public void handle(String s) {
                if (webController == null) {
                    return;
                }
                if (webController.getWebView() == null) {
                    return;
                }
                if (s.equals(menuKey)) {
                    webController.getWebView().scrollWebViewTo(0);
                    EventBus2.getInstance().dispatchWithParam("tab_on_scroll_changed",
                            new SearchScrollEvent(menuKey, 0));
                }
            }
        });
    }

    @Override
    public String getTitle() {
        // Returns the URL's hi_navi_title, null when the URL lacks that parameter, or "" when no
        // URL is known yet.
        if (!TextUtils.isEmpty(tabUrl)) {
            return Uri.parse(tabUrl).getQueryParameter("hi_navi_title");
        }
        return "";
    }

    @Override
    public void onActivityResultToFragment(int requestCode, int resultCode, Intent data) {
        // Request 4097 reports the photo selection to the ability on success and posts result
        // event 1 on any other result.
        if (requestCode == 4097) {
            if (resultCode == Activity.RESULT_OK) {
                getWebAbility().photoMulSelectResult();
            } else {
                PicWebAppUploadLogic.getInstance().postResultEvent(1);
            }
        } else if (requestCode == 4098) {
            if (resultCode == Activity.RESULT_OK) {
                WebInputView webInputViewStub = getWebAbility().getHiWebInputViewStub();
                if (webInputViewStub.getInputView() != null) {
                    // The capture path is CAPTURE_FILE_DIR plus the input view's file name, sent
                    // as the two-item list ["", path] to the LISTENER_INPUT_METHOD callback.
                    String filePath = Constant.CAPTURE_FILE_DIR + webInputViewStub.getInputView().getFileName();
                    LogUtil.d(tag, "拍照返回: " + filePath);
                    List<String> args = new ArrayList<>();
                    args.add("");
                    args.add(filePath);
                    Callback callback = getWebAbility()
                            .getCallback("LISTENER_INPUT_METHOD");
                    if (callback != null) {
                        callback.call(args);
                    }
                }
            }
        } else if (requestCode == 13) {//处理语音输入返回
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            WebInputView webInputViewStub = getWebAbility().getHiWebInputViewStub();
            HiWebInputView hiWebInputView = webInputViewStub.getInputView();
            if (hiWebInputView == null
                    || hiWebInputView.getVoiceInputStub() == null) {
                return;
            }
            if (data == null) {
                return;
            }
            CharSequence inputResult = data.getCharSequenceExtra("voice_result");
            //如果是语音输入的直接返回，则填入输入框,否则直接发送
            if (inputResult == null) {
                inputResult = data.getCharSequenceExtra("voice_send");
                if (inputResult != null
                        && inputResult.toString().length() < hiWebInputView.getmInputLimit()) {
                    getWebAbility().sendInputContent(hiWebInputView.getInputId(), inputResult.toString());
                    hiWebInputView.getVoiceInputStub().setResultText(null);
                } else {
                    Utils.showErrorToastRes(R.string.chat_text_length_beyond);
                }
            } else {
                hiWebInputView.getVoiceInputStub().setResultText(inputResult.toString());
            }
        } else {
            // Any other request code with no pending upload callback returns here, and the result
            // is not forwarded to the controller.
            if (fileUploadCallback == null && filesUploadCallback == null) {
                return;
            }
            // A cancelled pick answers both pending callbacks with null.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                }
                if (filesUploadCallback != null) {
                    filesUploadCallback.onReceiveValue(null);
                }
                return;
            }
            // fileChooserHelper is set in initWebView together with the callback fields, so it
            // exists whenever a callback is pending.
            Uri result = fileChooserHelper.resolveResultUri(requestCode, data);

            if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(result);
            }

            if (filesUploadCallback != null) {
                // The multi-file callback gets a one-element array, or null when no Uri was
                // resolved.
                if (result != null) {
                    filesUploadCallback.onReceiveValue(new Uri[]{result});
                } else {
                    filesUploadCallback.onReceiveValue(null);
                }
            }

            // Both callbacks are cleared after answering, so a later result does not answer them
            // again.
            fileUploadCallback = null;
            filesUploadCallback = null;
            if (webController != null) {
                webController.forwardActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Sends the page-level resume notification; like the start and stop notifications below, it
     * does nothing until a controller with a view exists.
     */
    public final void resumeWebView() {
        LogUtil.d(tag, "onWebViewOnResume");
        if (webController != null && webController.getWebView() != null) {
            // H5的生命周期调用
            NativePageModule.onResume(webController.getWebView().getWebView());
        }
    }

    public final void startWebView() {
        LogUtil.d(tag, "onWebViewOnStart");
        // H5的生命周期调用
        if (webController != null && webController.getWebView() != null) {
            NativePageModule.onStart(webController.getWebView().getWebView());
        }
    }

    /**
     * The stop step sends the page-level pause notification.
     */
    public final void stopWebView() {
        LogUtil.d(tag, "onWebViewStop");
        // H5的生命周期调用
        if (webController != null && webController.getWebView() != null) {
            NativePageModule.onPause(webController.getWebView().getWebView());
        }
    }

    /**
     * 显示默认错误页
     */
    public void showDefaultError() {
        // Empty code and message let the layout show its default error text.
        showErrorPage("", "");
    }

    /**
     * 指定布局显示错误信息
     */
    public void showErrorPage(String code, String message) {
        // Layout type 2 with text; its action retries through retryAuthOnClick.
        emptyLayoutStub.showForTypeWithText(mainFrame, code, message, 2,
                this::retryAuthOnClick);
    }

    /**
     * 有网络时重新认证并加载
     */
    private void retryAuthOnClick() {
        // Offline taps do nothing and leave the error layout in place; online taps rerun the auth
        // check and load.
        if (!NetworkUtil2.isNetworkConnected()) {
            return;
        }
        checkAuthAndLoad();
    }

    /**
     * 有网络时重新认证并加载
     */
    private void retryAuthOnVisible() {
        if (!NetworkUtil2.isNetworkConnected()) {
            return;
        }
        checkAuthAndLoad();
    }

    /**
     * 地址为空时显示错误页
     */
    public final void showListenerError() {
        // Layout type 2 with no action, so there is no retry from this screen.
        emptyLayoutStub.showForType(mainFrame, 2, null);
    }

    private void onIconMenuItemSelected(AdapterView parent, View view, int position, long id) {
        // The popup position indexes menuItems as it is at click time, in the order showIconMenu
        // built the arrays.
        final MenuItemFastJson menuItem = menuItems.get(position);
        getWebAbility().clickMenu(menuItem.getValue());
    }

    /**
     * Contract the host supplies: the shared action bar, per-tab app ids, URLs, titles and auth
     * needs, the selected menu key, and the cover.
     */
    public interface WebTabListener extends MainTabFragment.MainTabListener {
        HiActionBar getNativeActionBar();

        /**
         * The app id is used as text for the ability's app key, the offline load check and
         * resource-refresh matching.
         */
        int getAppId(String tabKey);

        void setCoverVisibility(int visible, int iconResId, String message);

        /**
         * Compared against getKey() by isCurrentTab and against three fixed keys by isExcludedTab.
         */
        String currentMenuKey();

        /**
         * loadTabPage needs a non-empty value here and shows the listener error layout otherwise.
         */
        String getTabUrl(String tabKey);

        /**
         * 是否需要认证
         */
        boolean needAuth(String tabKey);

        String getTabTitle(String tabKey);
    }
}
