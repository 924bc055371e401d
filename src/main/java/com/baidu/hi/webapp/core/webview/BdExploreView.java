/*
 * A FrameLayout that holds one HiWebView filling its area, plus an optional progress bar and
 * overlay view added by the host, and adds a custom text-selection menu. Most public methods
 * forward to the web view behind a null check. Long-press and selection behaviour comes from the
 * chrome-client extension installed by setWebChromeClientExt, which setOnLongClickListener calls.
 * Its callbacks read showTextLongClickDialog, showLongPressImageSheet, menuShowEnabled and
 * longClickListener at the moment they fire, so later flag changes take effect without
 * reinstalling. A selection shows a copy/search/share popup whose handler acts on the stored
 * selectedText.
 */
package com.baidu.hi.webapp.core.webview;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.baidu.browser.sailor.BdSailorWebChromeClientExt;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.browser.sailor.ISailorDownloadListener;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.widget.MenuPopupWindow;
import com.baidu.webkit.sdk.WebView;

import java.util.Map;

import app.dns.ServerUrls;

import app.jsbridge.HiWebViewListener;
import app.jsbridge.WebViewCallback;

public class BdExploreView extends FrameLayout {

    /**
     * Set only through setProgressBar; while it is null, setProgress does nothing.
     */
    public ProgressBar progressBar;
    public final HiWebView webView;
    public MenuPopupWindow popupMenu;
    public boolean showProgressBar = true;
    /**
     * Read by the extension: showPastePopupExt returns its negation, and the custom selection menu
     * appears only when it is true.
     */
    public boolean showTextLongClickDialog = false;
    public boolean showLongPressImageSheet = true;
    /**
     * Captured in showSelectionActionDialogExt; the popup items do nothing while it is empty.
     */
    public String selectedText;
    /**
     * When true, the extension calls the JS function "menu_show_listener" with 1 when the
     * selection dialog shows and 0 when the paste popup hides.
     */
    public boolean menuShowEnabled = false;

    /**
     * Kept here instead of being registered on the view; performLongClickExt invokes it.
     */
    public View.OnLongClickListener longClickListener;

    /**
     * Settings are applied before init, then the web view is added to fill the whole layout.
     */
    public BdExploreView(Context context) {
        super(context);
        webView = new HiWebView(context);
        webView.setDefaultSettings();
        webView.init();
        addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Positions follow the item order built in showPopMenu: 0 copy, 1 search, 2 share. After any
     * position the popup is dismissed and focus is cleared, except when selectedText is empty,
     * which returns first.
     */
    private void onPopMenuItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {

        if (TextUtils.isEmpty(selectedText)) {
            return;
        }
        switch (position) {
            case 0:
                try {
                    CommonUtil.copyText(getContext(), selectedText);
                    Utils.showErrorToastRes(R.string.qr_diaplay_copy_success);
                } catch (SecurityException e) {
                    Utils.showErrorToastRes(R.string.qr_diaplay_copy_fail);
                }
                break;
            case 1:
                // The selected text is URL-encoded and appended. For example, "abc" gives mUrl +
                // "/s?wd=abc".
                String searchUrl = ServerUrls.getInstance().mUrl +  "/s?wd=" + Uri.encode(selectedText);
                loadUrl(searchUrl);
                break;
            case 2:
                if (getContext() != null) {
                    ShareLogic.getInstance().shareText(getContext(), selectedText, null);
                }
            default:
                break;
        }
        // popupMenu is non-null here, because this handler is attached only inside showPopMenu
        // after the menu is created.
        popupMenu.dismiss();
        webView.clearFocus();
    }

    public void hideSelectionMenu() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    public final void clearCache(boolean cleanFile) {
        if (webView != null) {
            webView.clearCache(cleanFile);
        }
    }

    /**
     * The menu is built on the first call and reused after that; width and height are ignored and
     * only x and y place it.
     */
    public void showPopMenu(int xCoordinate, int yCoordinate, int width, int height) {
        if (popupMenu == null) {
            popupMenu = new MenuPopupWindow(getContext(), new String[]{HiApplication.context.getString(R.string.long_click_items_copy),
                    HiApplication.context.getString(R.string.button_search),
                    HiApplication.context.getString(R.string.share_btn)});
            popupMenu.setItemClickListener((AdapterView<?> adapterView, View view, int position, long id) ->
                    onPopMenuItemClick(adapterView, view, position, id));
        }

        popupMenu.showMenu(BdExploreView.this, xCoordinate, yCoordinate);
    }

    /**
     * Stops loading, blanks the page, removes child views and then destroys, so the view must not
     * be used afterwards.
     */
    public final void destroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public int getWebViewScrollY() {
        // Returns the value HiWebView stored on its last accepted over-scroll, not a live scroll
        // read.
        return webView != null ? webView.getScrollDistance() : 0;
    }

    public final void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public final void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public final void loadUrl(String url) {
        // Null or empty URLs are ignored.
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
        }
    }

    public final void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public final void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public final void postUrl(String url, byte[] postData) {
        if (webView != null) {
            webView.postUrl(url, postData);
        }
    }

    public final void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void scrollWebViewTo(int y) {
        if (webView == null) {
            return;
        }
        WebView currentView = webView.getCurrentWebView();
        if (currentView == null) {
            return;
        }
        // Scrolls the current inner web view vertically and keeps its horizontal offset.
        currentView.scrollTo(currentView.getScrollX(), y);
    }

    public void setDownloadListener(ISailorDownloadListener listener) {
        if (webView != null) {
            webView.setDownloadListener(listener);
        }
    }

    /**
     * The listener is not registered on this layout. It is stored for long-press handling, and the
     * extension is reinstalled on every call.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        longClickListener = l;
        setWebChromeClientExt();
    }

    public void setOnOverScrolledListener(WebViewCallback listener) {
        if (webView != null) {
            webView.setOnOverScrolledListener(listener);
        }
    }

    public void setPopMenu(View v, FrameLayout.LayoutParams params) {
        // A view that already has a parent is ignored, so repeated calls with the same view add it
        // once.
        if (v != null && v.getParent() == null) {
            addView(v, params);
        }
    }

    public void setProductInfoOfUserAgent() {
        if (webView != null) {
            webView.setProductInfoOfUserAgent();
        }
    }

    /**
     * Examples: 50 while INVISIBLE shows the bar; 0 while VISIBLE hides it; 100 hides it, resets
     * to 0, then sets 100 at the end. A bar in GONE state is never made visible, because only
     * INVISIBLE is checked.
     */
    public void setProgress(int progress) {
        if (progressBar == null || !showProgressBar) {
            return;
        }
        int curVisibility = progressBar.getVisibility();
        if (progress == 100) { // 100的时候隐藏掉
            progressBar.setVisibility(INVISIBLE);
            progressBar.setProgress(0);
        } else {
            if (progress != 0 && curVisibility == INVISIBLE) { // 显示出来
                progressBar.setVisibility(VISIBLE);
            } else if (progress == 0 && curVisibility == VISIBLE) { // 没有进度且正在显示
                progressBar.setVisibility(INVISIBLE);
            }
        }
        progressBar.setProgress(progress);
    }

    public void setProgressBar(ProgressBar bar, FrameLayout.LayoutParams params) {
        // A bar that already has a parent is rejected and not stored.
        if (bar != null && bar.getParent() == null) {
            progressBar = bar;
            addView(bar, params);
        }
    }

    public void setWebController(HiWebViewListener listener) {
        if (webView != null) {
            webView.setWebController(listener);
        }
    }

    public final void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }
    public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (webView != null) {
            webView.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Loads the given data with loadData, not a URL.
     */
    public final void loadUrl(String data, String mimeType, String encoding) {
        if (webView != null) {
            webView.loadData(data, mimeType, encoding);
        }
    }

    public final boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public final boolean canGoBackOrForward(int steps) {
        return webView != null && webView.canGoBackOrForward(steps);
    }

    public final boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    public final String getOriginalUrl() {
        return webView != null ? webView.getOriginalUrl() : "";
    }

    public final String getUrl() {
        return webView != null ? webView.getUrl() : "";
    }

    public HiWebView getWebView() {
        return webView;
    }

    public void menuShowListener(boolean isShow) {
        menuShowEnabled = isShow;
    }

    /**
     * 设置是否显示加载进度条
     * @param showProgressBar true-显示，false-不显示
     */
    public void setIsShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public void setShowLongPressImageSheet(boolean showLongPressImageSheet) {
        this.showLongPressImageSheet = showLongPressImageSheet;
    }

    public void setShowTextLongClickDialog(boolean showTextLongClickDialog) {
        this.showTextLongClickDialog = showTextLongClickDialog;
    }

    /**
     * Replaces any earlier extension. The anonymous class refers to this view, so it reads the
     * current field values on each callback.
     */
    public void setWebChromeClientExt() {
        webView.setWebChromeClientExt(new BdSailorWebChromeClientExt() {
            @Override
            public void hidePastePopupExt(BdSailorWebView webview) {
                super.hidePastePopupExt(webview);
                if (menuShowEnabled) {
                    CallJsFunctionEvent.callFunction("menu_show_listener", 0);
                }
            }

            @Override
            public void hideSelectionActionDialogExt(BdSailorWebView webview) {
                super.hideSelectionActionDialogExt(webview);
                hideSelectionMenu();
            }

            @Override
            public void performLongClickExt(final BdSailorWebView webView, final WebView.HitTestResult hitTestResult,
                                            final int longClickX, final int longClickY) {
                // For hit-test type 10 the long press triggers shift emulation on normal text. Any
                // other type calls longClickListener, but only when the image sheet is enabled.
                if (hitTestResult != null && hitTestResult.getType() == 10) {
                    webView.getWebViewExt().emulateShiftHeldOnNormalTextExt();
                } else if (showLongPressImageSheet && longClickListener != null) {
                    longClickListener.onLongClick(webView);
                }
            }

            @Override
            public boolean showPastePopupExt(BdSailorWebView webview, Rect rect, boolean ignored) {
                return !showTextLongClickDialog;
            }

            @Override
            public void showSelectionActionDialogExt(BdSailorWebView webView, int xCoordinate, int yCoordinate,
                                                     int width, int height, String selectedText) {
                // Reads the outer view's URL, because the parameter webView shadows the field.
                String url = BdExploreView.this.webView.getUrl();
                if (menuShowEnabled) {
                    CallJsFunctionEvent.callFunction("menu_show_listener", 1);
                }
                // The JS notification above is already sent even when this returns early.
                // Returning before super leaves selectedText unchanged and shows no menu when the
                // dialog is disabled, the URL is null, or the URL contains either of the two
                // excluded paths.
                if (!showTextLongClickDialog || url == null ||
                        url.contains("portal.example/mobile/pages/mobile.html") ||
                        url.contains(ServerUrls.getInstance().eapServerUrl + "eap-cas-person/static/hiaccount/mobile/")) {
                    return;
                }
                super.showSelectionActionDialogExt(webView, xCoordinate, yCoordinate, width, height, selectedText);
                BdExploreView.this.selectedText = selectedText;
                showPopMenu(xCoordinate, yCoordinate, width, height);
            }

            @Override
            public void destroyPastePopupExt(BdSailorWebView webview) {
                super.destroyPastePopupExt(webview);
            }

            @Override
            public boolean isPastePopupShowingExt(BdSailorWebView webview) {
                return super.isPastePopupShowingExt(webview);
            }
        });
    }

    public void setWebViewBackgroundColor(int color) {
        // Unlike most methods there is no null check; webView is final and assigned in the
        // constructor.
        webView.setBackgroundColor(color);
    }
}
