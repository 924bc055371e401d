/*
 * Hosts a web page inside a bottom sliding panel that opens expanded and closes when the area
 * outside it is touched. onViewCreated runs a fixed order. initParam reads the url, top margin,
 * height and open/close listener from the arguments, initView sizes and wires the web view, and
 * initListener registers slide handling and reports the open. The panel is then expanded after a
 * short delay and loadURL starts the page. The page can later ask for a new height through resize,
 * which animates the container. Load failures show an empty-layout stub whose retry calls reload,
 * and onDestroy reports the close to the same listener.
 */
package com.baidu.hi.common.taskflow.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.common.chainfinger.ExploreWebView;
import com.baidu.hi.common.chat.viewstub.EmptyLayoutStubCallback;
import com.baidu.hi.eapp.logic.EmployeeGateLogic;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.ui.SlidingUpPanelFragment;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;

import audio.AudioItemDelegate;

public class FloatWebContainerFragment extends SlidingUpPanelFragment {
    public static final String TAG = "FloatWebContainerFragment";

    public static final String LOAD_WEB_URL = "load_web_url";
    public static final String DEFAULT_HEIGHT = "default_height";

    public static final String OPEN_CLOSE_LISTENER = "open_close_listener";

    public String loadUrl;
    public ExploreWebView mWebViewContainer;
    /**
     * Pixel height the page last asked for through resize; onResizeChanged skips a request equal
     * to it, so repeated identical sizes do not restart the animation.
     */
    public int lastPanelHeight;
    /**
     * Starting container height in pixels, taken from the arguments or else from the url query; 0
     * means the container fills its parent.
     */
    public int defaultHeight;
    /**
     * Created lazily by showLoadError; reload calls hide on it, so an error must have been shown
     * before reload runs.
     */
    public EmptyLayoutStubCallback emptyLayoutStub;

    public OpenCloseListener openCloseListener;

    public FloatWebContainerFragment() {
        super(R.layout.fragment_tf_function_bar_fragment);
    }

    public FloatWebContainerFragment(int layoutId) {
        super(layoutId);
    }

    /**
     * Animator update callback that copies the current animated int into the container's layout
     * height, so each frame of the animation started in onResizeChanged resizes the web view.
     */
    private void updateContainerHeight(ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams lp = mWebViewContainer.getLayoutParams();
        lp.height = (int) valueAnimator.getAnimatedValue();
        mWebViewContainer.setLayoutParams(lp);
    }

    @Override
    public void dismiss() {
        // Back steps through the page's history first, and the panel closes only when there is no
        // history left; before initView has set the panel, nothing happens.
        if (mWebViewContainer != null && mWebViewContainer.canGoBack()) {
            mWebViewContainer.goBack();
        } else {
            if (slidingUpPanelLayout == null) {
                return;
            }

            super.dismiss();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void initListener() {
        slidingUpPanelLayout.addPanelSlideListener(this);

        if (openCloseListener != null) {
            openCloseListener.onOpened(getContext());
        }

        // Taps on the faded area call the base dismiss directly, bypassing the history check in
        // the overridden dismiss above.
        slidingUpPanelLayout.setFadeOnClickListener(v -> super.dismiss());
    }

    public void initParam() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadUrl = bundle.getString(LOAD_WEB_URL);
            // The default top margin is the status bar height plus dip2px(47).
            marginTop = bundle.getInt("fragment_margin_top", StatusBarUtil
                    .getStatusBarHeight(getActivity()) + Utils.dip2px(47.0F));
            defaultHeight = bundle.getInt(DEFAULT_HEIGHT, 0);
            // The listener travels in the bundle, so it must be Serializable; a missing entry
            // leaves it null and both open and close reports are skipped.
            openCloseListener = (OpenCloseListener) bundle.getSerializable(OPEN_CLOSE_LISTENER);

            // 如果 defaultHeight == 0, 且 url 参数中传入了 defaultHeight, 则使用 url 中的 defaultHeight
            if (defaultHeight == 0) {
                // Example: a url ending in ?default_height=600 sets defaultHeight to 600. A
                // non-numeric value throws NumberFormatException, which is only logged and leaves
                // 0.
                try {
                    Uri uri = Uri.parse(loadUrl);

                    String h = uri.getQueryParameter(DEFAULT_HEIGHT);
                    if (!TextUtils.isEmpty(h)) {
                        defaultHeight = Integer.parseInt(h);
                    }
                } catch (Throwable e) {
                    LogUtil.d(TAG, "", e);
                }
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public void initView(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Resize mode makes the window shrink for the soft keyboard, so inputs inside the page
        // stay visible.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Context context = getContext();
        if (context == null) {
            return;
        }

        slidingUpPanelLayout = view.findViewById(R.id.mc_function_sliding_layout);
        // Dragging is turned off, so the panel opens and closes through setPanelState and dismiss
        // calls rather than by gesture.
        slidingUpPanelLayout.setTouchEnabled(false);

        // 触摸根布局时关闭面板
        View rootView = view.findViewById(R.id.root_view);
        // Returning false leaves the touch unconsumed after the dismiss call.
        rootView.setOnTouchListener((v, event) -> {
            super.dismiss();
            return false;
        });


        ViewGroup.MarginLayoutParams lp;

        mWebViewContainer = view.findViewById(R.id.task_flow_view);
        lp = (ViewGroup.MarginLayoutParams) mWebViewContainer.getLayoutParams();
        // With defaultHeight 0 the container matches its parent; otherwise the value is used as
        // pixels, pushed down by marginTop.
        lp.height = defaultHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : defaultHeight;
        lp.topMargin = marginTop;
        mWebViewContainer.setLayoutParams(lp);
        // The page's error, resize, quit and showError callbacks are routed back into this
        // fragment. quitApp uses the base dismiss, so it closes without stepping back through
        // history.
        mWebViewContainer.initWebView(getContext(), new WebAbilityImp(getContext()) {
            @Override
            public void onReceivedError(HiWebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                showLoadError(2, "", "");
            }

            @Override
            public void resize(int width, int height) {
                super.resize(width, height);
                onResizeChanged(width, height);
            }

            @Override
            public void quitApp(boolean force) {
                FloatWebContainerFragment.super.dismiss();
            }

            @Override
            public void showError(String title, String content) {
                showLoadError(2, title, content);
            }
        });

        mWebViewContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle extends 15dp below the view, so only the top two corners show the
                // 15dp rounding and the bottom edge stays square.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + Utils.dip2px(15.0F), Utils.dip2px(15.0F));
            }
        });
        mWebViewContainer.setClipToOutline(true);
    }

    /**
     * Checks run in order: an empty url shows one error type, no network shows another, and only
     * after both pass does the page load.
     */
    public void loadURL() {
        if (TextUtils.isEmpty(loadUrl)) {
            showLoadError(3, "", "");
            return;
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            showLoadError(0, "", "");
            return;
        }

        mWebViewContainer.loadURL(loadUrl);
        LogUtil.d(TAG, "loadURL->" + loadUrl);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Failures while attaching the audio delegate are logged and swallowed, so the fragment
        // still starts.
        try {
            AudioItemDelegate
                    .attach(getActivity());
        } catch (Throwable e) {
            LogUtil.d(TAG, "", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebViewContainer != null) {
            // The web view is released before the close is reported to the listener from the
            // arguments.
            mWebViewContainer.onDestroy();
        }
        if (openCloseListener != null) {
            openCloseListener.onClosed(getContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebViewContainer != null) {
            mWebViewContainer.onPause();
        }
    }

    /**
     * Takes the page's requested height, converts it with dip2px, and ignores a result of 0 or one
     * equal to lastPanelHeight. Otherwise the container animates from its current height to the
     * new one over 550ms.
     */
    public void onResizeChanged(int width, int panelMarginHeight) {
        if (slidingUpPanelLayout == null) {
            return;
        }

        int panelHeight = Utils.dip2px(panelMarginHeight);
        if (panelHeight == 0) {
            return;
        }

        LogUtil.w(TAG, "onResizeChanged :: panelMarginHeight = " + panelMarginHeight);

        if (lastPanelHeight == panelHeight) {
            return;
        }

        lastPanelHeight = panelHeight;

        ValueAnimator va = ValueAnimator.ofInt(mWebViewContainer.getHeight(), panelHeight);
        va.addUpdateListener(this::updateContainerHeight);
        va.setDuration(550).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebViewContainer != null) {
            mWebViewContainer.onResume();
            // Cookies for the page url are refreshed on every resume once the employee gate
            // reports ready.
            if (EmployeeGateLogic.isEappReady()) {
                mWebViewContainer.getWebAbilityImp().refreshCookie(loadUrl);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initParam();
        initView(view);
        initListener();
        // Expanding is deferred 100ms on the panel's message queue, while loadURL on the next line
        // runs at once without waiting for it.
        slidingUpPanelLayout.postDelayed(this::expandPanel, 100);
        loadURL();
    }

    private void expandPanel() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            return;
        }

        // Showing a previously hidden fragment reopens the panel fully.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Retry action for the error stub; while offline it does nothing, so the error view stays up.
     */
    public void reload() {
        if (NetworkUtil2.isNetworkConnected()) {
            emptyLayoutStub.hide();
            mWebViewContainer.loadURL(loadUrl);
        }
    }

    public void showLoadError(int errorCode, String title, String content) {
        if (emptyLayoutStub == null) {
            emptyLayoutStub = new EmptyLayoutStubCallback();
        }
        // The error view is placed over the web view container, and the stub's retry action calls
        // reload.
        emptyLayoutStub.showForTypeWithText(mWebViewContainer, title, content, errorCode, this::reload);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }
}
