/*
 * Shows knowledge search results for the current keywords in an embedded web view, with a loading
 * overlay, an empty/error hint and a tap-through mask. onCreateView inflates the layout and calls
 * initView, which binds the views, builds the web ability and controller, puts the web view in its
 * container and schedules a search for nowKeywords. Each text change blanks the page, schedules a
 * DelayedTask that posts loadSearchUrl to the container, and records the keyword in the
 * background. The web ability's callbacks drive the loading overlay and switch to the error hint
 * on load errors. onDestroy tears down the controller and releases the ability.
 */
package com.baidu.hi.search.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.core.webview.presenters.EmptyWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;
import com.baidu.hi.widget.GifView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import app.dns.ServerUrls;

import app.jsbridge.WebViewController;

public class GlobalSearchKnowledgeFragment extends GlobalSearchBaseFragment {

    public static final String TAG = "GlobalSearchKnowledgeFragment";

    /**
     * Taken from the web ability in initView; onDestroy sets it to null after destroying its web
     * view.
     */
    public WebViewController controller;

    /**
     * Mask view that hideAllView shows while nothing else is visible; clicking it closes the host
     * activity.
     */
    public View clickView;

    /**
     * Becomes an EmptyWebAbility when the fragment has no context at creation time, otherwise the
     * anonymous WebAbilityImp built in initWebAbility.
     */
    public IWebAbility webAbility;
    public RelativeLayout webViewContainer;

    public TextView loadingText;
    public RelativeLayout progressLoadingFrame;

    /**
     * Returns the screen to its idle state before a new query: web view, hint and loading overlay
     * hidden, mask shown.
     */
    @Override
    public void hideAllView() {
        if (webViewContainer != null) {
            webViewContainer.setVisibility(View.GONE);
        }
        if (searchHintContainer != null) {
            searchHintContainer.setVisibility(View.GONE);
        }
        if (progressLoadingFrame != null) {
            progressLoadingFrame.setVisibility(View.GONE);
        }
        if(clickView != null){
            clickView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filter and sender/conversation chooser hooks of the base class do nothing in this tab, and
     * both counts are always zero.
     */
    @Override
    public void setFilterClickListener(final int type, final Object showView) {
    }

    @Override
    public int getChooseSenderCount() {
        return 0;
    }

    @Override
    public int getChooseConversationCount() {
        return 0;
    }

    @Override
    public void finishChooseSender(String chooseName) {

    }

    @Override
    public void finishChooseConversation(String chooseName2) {

    }

    /**
     * Must run after initView, because clickView, controller and its web view are only set there.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        clickView.setOnClickListener(this::onMaskClick);
        controller.getWebView().getWebView().getCurrentWebView().setOnTouchListener(this::onWebViewTouch);
        searchHint.setOnTouchListener(this::onHintTouch);
    }

    /**
     * Runs from onCreateView, so every view field is bound before any listener or search uses it.
     */
    @Override
    public void initView(@NonNull final View view) {
        if (getContext() == null) {
            throw new IllegalStateException("Fragment " + GlobalSearchKnowledgeFragment.this + " not attached to a context.");
        }
        searchHint = (GifView) view.findViewById(R.id.gif_view_no_result);
        searchHintContainer = (RelativeLayout) view.findViewById(R.id.result_hint_container);
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        progressLoadingFrame = (RelativeLayout) view.findViewById(R.id.progress_loading_frame);
        clickView = view.findViewById(R.id.click_view);
        LogUtil.d(TAG, "context:" + getContext());
        // Creates the ability before setRootView below uses it and before the controller is read
        // from it.
        initWebAbility();
        webViewContainer = (RelativeLayout) view.findViewById(R.id.webview_fragment);
        webAbility.setRootView(webViewContainer);
        WebViewController.initWebView();
        controller = getWebAbility().getController();
        controller.createDefaultWebView();
        controller.getWebView().getWebView().setBackForwardGesture(false);
        controller.setUserAgentProductInfo();
        controller.setProgressVisibility(View.GONE);
        controller.setActivity(getActivity());
        // The file chooser callbacks ignore the value callbacks they receive.
        WebAppEventPresenter delegate = new WebAppEventPresenter(webAbility, "",
                new WebAppEventPresenter.FileChooserCallback() {
                    @Override
                    public void setUploadCallback(ValueCallback<Uri> aUploadCallback) {

                    }

                    @Override
                    public void setUploadCallbackArray(ValueCallback<Uri[]> aUploadCallback) {

                    }
                });
        controller.setDelegate(delegate);
        BdExploreView webView = controller.getWebView();
        webView.getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // MATCH_PARENT in both directions makes the web view fill its container.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (webViewContainer != null) {
            //防止多次添加webview
            webViewContainer.removeAllViews();
            webViewContainer.addView(webView, lParams);
        }
        // Starts a search for keywords already present when the view is built; empty keywords only
        // hide the web container.
        scheduleSearch(nowKeywords);
    }



    /**
     * Without a context it falls back to EmptyWebAbility; otherwise it builds a WebAbilityImp
     * whose overrides drive this fragment's own loading overlay, error hint and host listener.
     */
    public final void initWebAbility() {
        if (getContext() == null) {
            LogUtil.e(TAG, "initWebAbility getContext is null");
            webAbility = new EmptyWebAbility();
            return;
        }
        webAbility = new WebAbilityImp(getContext()) {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void showLoadingProgress(String info, boolean delay) {
                if (GlobalSearchKnowledgeFragment.this.getContext() == null) {
                    return;
                }
                LogUtil.d("WebAbilityImp", "WebApp::showLoadingProgress");
                if (loadingText != null) {
                    loadingText.setText(!TextUtils.isEmpty(info) ? info
                            : GlobalSearchKnowledgeFragment.this.getString(R.string.updating));
                }
                if (progressLoadingFrame != null) {
                    LogUtil.d("WebAbilityImp", "WebApp::showLoadingProgress info: " + info);
                    progressLoadingFrame.setVisibility(View.VISIBLE);
                    progressLoadingFrame.setOnTouchListener((v, event) -> true);
                    if (delay) {
                        progressLoadingFrame.postDelayed(this::hideLoadingProgress, 5000L);
                    }
                }
            }

            @Override
            public void hideLoadingProgressDelay() {
                this.hideLoadingProgress();
            }

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void hideLoadingProgress() {
                if (progressLoadingFrame != null) {
                    LogUtil.d("WebAbilityImp", "WebApp::hideLoadingProgress");
                    progressLoadingFrame.setVisibility(View.GONE);
                    progressLoadingFrame.setOnTouchListener(null);
                }
            }

            @Override
            public boolean isProgressShown() {
                // True if the overlay is shown on screen or merely has VISIBLE set, so an overlay
                // under a hidden parent still counts as shown.
                return progressLoadingFrame != null && (progressLoadingFrame.isShown() || progressLoadingFrame.getVisibility() == View.VISIBLE);
            }

            @Override
            public void onReceivedError(HiWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                GlobalSearchKnowledgeFragment.this.showErrorState();
            }
            @Override
            public void searchConfig( String iphDispName, int searchType) {
                if (!TextUtils.isEmpty(iphDispName)) {
                    if (globalActivityListener != null) {
                        globalActivityListener.onSearchTextChange(iphDispName);
                    }
                }

            }
        };
    }

    @Override
    public void afterTextChanged(final String s) {
        super.afterTextChanged(s);
        hideAllView();
        getWebAbility().loadURL("about:blank");
        if (s.length() > 0) {
            scheduleSearch(s);
            HashMap<String, String> map = new HashMap<>();
            map.put("match_keywords", s);
            map.put("match_TYPE", "type_knowledge");
            GlobalSearchLogic.getInstance().saveRecordInBackground(map);
        }
    }

    /**
     * Empty query hides the web container. Without a network it shows the empty hint and returns
     * without cancelling any pending timer. Otherwise any pending task is cancelled before a new
     * one is created for this query.
     */
    public final void scheduleSearch(String query){
        if (TextUtils.isEmpty(query)) {
            webViewContainer.setVisibility(View.GONE);
        } else {
            if (!NetworkUtil2.isNetworkConnected()) {
                showEmptyState();
                return;
            }
            if (timer != null) {
                timer.cancel();
            }
            timer = new DelayedTask(() -> {
                GlobalSearchKnowledgeFragment.this.postSearch(query);
            });
        }
    }

    /**
     * Posting to the container runs loadSearchUrl on the UI thread, where views may be changed.
     */
    private void postSearch(final String query) {
        webViewContainer.post(() -> loadSearchUrl(query));
    }

    /**
     * Hint image type 2 is used here; onHintTouch does not retry for it.
     */
    public void showErrorState() {
        webViewContainer.setVisibility(View.GONE);
        searchHint.changeImageByType(2);
        searchHintContainer.setVisibility(View.VISIBLE);
        if (clickView != null) {
            clickView.setVisibility(View.GONE);
        }
    }

    /**
     * Hint image type 1 is the one onHintTouch treats as tap-to-retry.
     */
    public void showEmptyState() {
        webViewContainer.setVisibility(View.GONE);
        searchHint.changeImageByType(1);
        searchHintContainer.setVisibility(View.VISIBLE);
        if (clickView != null) {
            clickView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the ability on first use if it does not exist yet.
     */
    public IWebAbility getWebAbility() {
        if (webAbility == null) {
            initWebAbility();
        }
        return webAbility;
    }

    /**
     * Reports with tab id 4, shows the web container with its loading overlay, then loads the
     * search page. The query is URL-encoded as UTF-8, so "a b" becomes word=a+b.
     */
    private void loadSearchUrl(String query) {
        reportHelper.startProcess(query).setTabId(4);
        searchHintContainer.setVisibility(View.GONE);
        clickView.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
        getWebAbility().showLoadingProgress(null, false);
        try {
            String url = ServerUrls.getInstance().proLabelUrl + "/neisou-node/new/search?word=" + URLEncoder.encode(query, "utf-8");
            LogUtil.d(TAG, "url->" + url);
            getWebAbility().loadURL(url);
        } catch (UnsupportedEncodingException exception) {
            LogUtil.e(TAG, "", exception);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to container; the fragment manager adds the returned view
        // itself.
        View root = inflater.inflate(R.layout.fragment_global_search_webview, container, false);
        initView(root);
        return root;

    }

    /**
     * Retries with the base class's current keywords, which rechecks the network first.
     */
    @Override
    public void noNetworkRetry() {
        scheduleSearch(nowKeywords);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.clearViews();
            controller.destroyWebView();
            controller.setDelegate(null);
            controller = null;
        }
        if (webAbility != null) {
            webAbility.release();
        }
    }

    /**
     * Consumes every event only while the hint shows type 1, hiding the keyboard and retrying on
     * ACTION_UP or ACTION_CANCEL. Any other type returns false so the event passes on.
     */
    private boolean onHintTouch(View v, MotionEvent event) {
        if (searchHint.getCurrentType() == 1) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                hideSoftInput();
                noNetworkRetry();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tells the host that the content is scrolling, and returns false so the web view still
     * handles the touch.
     */
    private boolean onWebViewTouch(View v, MotionEvent event) {
        if(globalActivityListener!=null){
            globalActivityListener.onListViewScroll();
        }
        return false;
    }

    /**
     * Records click_mask as the end type before closing the host activity.
     */
    private void onMaskClick(View view) {
        if (getActivity() != null) {
            reportHelper.setEndType("click_mask");
            getActivity().finish();
        }
    }
}
