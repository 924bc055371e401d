/*
 * Floating window view that hosts a web page. The constructor inflates the layout, sizes the
 * rounded content box from DuStudyActionParam, picks the video or audio controls by mode, starts
 * in the loading state and embeds a web view created by DuStudyWebViewHelper. The window position
 * lives in the shared WindowManager.LayoutParams, which touch handling and the edge-snap animation
 * change in place and hand to WindowLayoutListener to apply. Button taps are forwarded to the
 * DuStudyFloatManager singleton. initView must run before bindClickListeners, and uiDestroy undoes
 * the callback registration and removes the web view.
 */
package com.baidu.hi.dulearn;

import static com.baidu.hi.dulearn.FloatDuStudyConstant.MODE_AUDIO;
import static com.baidu.hi.dulearn.FloatDuStudyConstant.MODE_VIDEO;

import android.animation.ValueAnimator;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.dulearn.entity.DuStudyActionParam;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.webview.BdExploreView;

import newhome.DuStudyWebViewHelper;

public class FloatWindowView extends FrameLayout implements ComponentCallbacks {

    public static final String TAG = "DuStudyFloatWindowView";

    public final Context context;
    /**
     * Shared with the owner: dragging and the snap animation change x and y on this object in
     * place and pass the same object to listener.updateWindowLayout.
     */
    public final WindowManager.LayoutParams windowParams;
    public WindowLayoutListener listener;
    /**
     * Read once when the class loads, using the application context; a move farther than this many
     * pixels on either axis turns a touch into a drag.
     */
    public static final int TOUCH_SLOP = ViewConfiguration.get(HiApplication.context).getScaledTouchSlop();


    //整个内容的容器，圆角大小设置好
    public FrameLayout contentLayout;
    //大学习从播放到结束，整个view的decorView，
    public FrameLayout webContainer;
    /**
     * May be null; the code then falls back to video mode and a black background, and with an
     * empty url it skips loading the page.
     */
    public DuStudyActionParam actionParam;
    public DuStudyWebViewHelper webViewHelper;
    //播放控制按钮容器
    public View videoOpGroup;
    public View audioOpGroup;
    //大学习内容的webView
    public BdExploreView exploreView;
    //loading，failed显示view
    public View loadingView;
    public TextView loadingTipView;
    public View loadErrorView;
    public TextView loadErrorTipView;
    public View retryView;
    //大小屏切换按钮，语音模式无效
    public View largerBtn = null;
    //关闭按钮
    public View closeBtn = null;

    public ImageView audioShadowView;


    // 添加辅助参数
    public int screenWidth = 0;
    /**
     * Drag limits in window pixels. They are all 0 until the first layout pass runs the listener
     * added by updateScreenBounds.
     */
    public int minX = 0;
    public int maxX = 0;
    public int minY = 0;
    public int maxY = 0;
    // 边缘填充距离
    public static final int PADDING = 16;
    /**
     * Raw screen point of the previous touch. It is updated on down and on every move, so each
     * move adds only the newly covered distance.
     */
    public int lastRawX;
    public int lastRawY;
    public int downRawX;
    public int downRawY;

    public FloatWindowView(@NonNull Context context, DuStudyActionParam actionParam,
                           DuStudyWebViewHelper webViewHelper, @NonNull WindowManager.LayoutParams windowParams,
                           @NonNull WindowLayoutListener listener) {
        super(context);
        this.context = context;
        this.actionParam = actionParam;
        this.webViewHelper = webViewHelper;
        this.windowParams = windowParams;
        this.listener = listener;
        initView();
        bindClickListeners();
    }

    /**
     * closeBtn stays null when the mode is neither video nor audio, and this call then does
     * nothing.
     */
    public void changeCloseBtnVisibility(boolean show) {
        LogUtil.w(TAG, "changeCloseBtnVisibility::show=" + show);
        if (closeBtn == null) {
            return;
        }
        closeBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * largerBtn is looked up only in video mode, so in audio mode this call does nothing.
     */
    public void changeExpandBtnVisibility(boolean show) {
        LogUtil.w(TAG, "changeExpandBtnVisibility::show=" + show);
        if (largerBtn == null) {
            return;
        }
        largerBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    public void changeLoadErrorViewVisibility(boolean show) {
        LogUtil.w(TAG, "changeLoadErrorViewVisibility::show=" + show);
        if (loadErrorView == null) {
            return;
        }
        loadErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void changeLoadingViewVisibility(boolean show) {
        LogUtil.w(TAG, "changeLoadingViewVisibility::show=" + show);
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void changeWebViewBgColor(@ColorInt int bgColor) {
        if (exploreView == null) {
            return;
        }
        exploreView.setWebViewBackgroundColor(bgColor);
    }


    /**
     * Clears the container first, so a repeated call replaces the web view instead of stacking
     * another. With no url or no helper it returns after clearing, which leaves the loading view
     * showing and exploreView unchanged.
     */
    public final void addWebViewToWindow(FrameLayout webFrameLayout) {
        if (webFrameLayout == null) {
            LogUtil.e(TAG, "addWebViewToWindow::webViewContainer is null");
            return;
        }

        //先清空所有子view
        webFrameLayout.removeAllViews();


        FrameLayout.LayoutParams webViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final String finalUrl = actionParam == null ? "" : actionParam.getTargetUrl();
        if (TextUtils.isEmpty(finalUrl)) {
            LogUtil.e(TAG, "addWebViewToWindow::url is null");
            return;
        }
        if (webViewHelper == null) {
            LogUtil.e(TAG, "addWebViewToWindow::duStudyWebViewHelper is null");
            return;
        }
        exploreView = webViewHelper.createExploreView(webFrameLayout, finalUrl);
        changeWebViewBgColor(actionParam == null ? Color.BLACK : actionParam.getWebViewBgColor());
        exploreView.getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        exploreView.getWebView().getCurrentWebView().setVerticalScrollBarEnabled(false);
        exploreView.getWebView().getCurrentWebView().setHorizontalScrollBarEnabled(false);

        webFrameLayout.addView(exploreView, webViewLp);
        webViewHelper.loadUrl(finalUrl);
    }


    /**
     * endX is an offset, not a position: each frame sets x to startX plus the animated value, and
     * the window ends at startX + endX after 300 ms. For example, startX 500 with endX -484 ends
     * at x 16.
     */
    public final void animateWindowX(int endX) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(endX);
        final int startX = windowParams.x;
        valueAnimator.addUpdateListener(animation -> {
            windowParams.x = startX + (int) animation.getAnimatedValue();
            listener.updateWindowLayout(windowParams);
        });

        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Gives names for down, up and move only, for logging; any other action, including cancel and
     * pointer events, gives an empty string.
     */
    public final String getActionName(MotionEvent event) {
        String result = "";
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                result = "MotionEvent.ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                result = "MotionEvent.ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                result = "MotionEvent.ACTION_MOVE";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Must run after initView, which looks up the buttons. Registering this object as component
     * callbacks lets onConfigurationChanged refresh the bounds, and uiDestroy unregisters it.
     * retryView is used without a null check, so the layout must contain it.
     */
    public final void bindClickListeners() {
        if (this.context != null) {
            this.context.registerComponentCallbacks(this);
        }
        if (largerBtn != null) {
            largerBtn.setOnClickListener(v -> {
                LogUtil.w(TAG, "click larger btn");
                DuStudyFloatManager.getInstance().expandFloatWindow();
            });
        }
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> {
                LogUtil.w(TAG, "click close btn");
                DuStudyFloatManager.getInstance().closeFloatWindow(null, actionParam);
            });
        }
        retryView.setOnClickListener(v -> {
            LogUtil.w(TAG, "click retry btn");
            DuStudyFloatManager.getInstance().retryLoad();
        });
    }

    public final void initView() {
        // Inflates into this view using the application instance rather than the constructor's
        // context.
        View view = LayoutInflater.from(HiApplication.getInstance()).inflate(R.layout.hi_float_window_layout, this);
        LogUtil.d(TAG, "initView::curDuLearParam=" + actionParam);
        contentLayout = view.findViewById(R.id.float_content_fl);
        // The size is given in dp and converted to pixels. The outline rounds the corners by 8 dp,
        // and clipToOutline makes the web content follow those corners.
        final float width = DuStudyActionParam.getWindowWidthWithNullCheck(actionParam);
        final float height = DuStudyActionParam.getWindowHeightWithNullCheck(actionParam);
        LogUtil.d(TAG, "addWebViewToWindow::width=" + width + ",height=" + height);
        contentLayout.getLayoutParams().width = Utils.dp2px(width);
        contentLayout.getLayoutParams().height = Utils.dp2px(height);
        contentLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Utils.dp2px(8.0F));
            }
        });
        contentLayout.setClipToOutline(true);
        videoOpGroup = view.findViewById(R.id.float_window_video_op_group);
        audioOpGroup = view.findViewById(R.id.float_window_audio_op_group);
        loadingView = view.findViewById(R.id.float_window_loading_ll);
        loadingTipView = view.findViewById(R.id.float_window_loading_tip_tv);
        loadErrorView = view.findViewById(R.id.float_window_load_error_ll);
        loadErrorTipView = view.findViewById(R.id.float_window_load_error_tip_tv);
        retryView = view.findViewById(R.id.float_window_load_error_to_retry_tv);
        audioShadowView = view.findViewById(R.id.float_window_audio_shadow_bg_iv);
        // Without actionParam the window uses video mode. Video shows the video controls with the
        // expand and close buttons, and audio shows the audio controls with only a close button.
        // Any other mode leaves both groups as inflated and both buttons null.
        final String mode = actionParam == null ? MODE_VIDEO : actionParam.getMode();
        switch (mode) {
            case MODE_VIDEO:
                videoOpGroup.setVisibility(View.VISIBLE);
                audioOpGroup.setVisibility(View.GONE);
                largerBtn = view.findViewById(R.id.float_window_video_larger_iv);
                closeBtn = view.findViewById(R.id.float_window_video_close_iv);
                break;
            case MODE_AUDIO:
                videoOpGroup.setVisibility(View.GONE);
                audioOpGroup.setVisibility(View.VISIBLE);
                closeBtn = view.findViewById(R.id.float_window_audio_close_iv);
                break;
            default:
                break;
        }
        //这里只有loading状态，故切换至loading状态
        changeLoadingViewVisibility(true);
        loadErrorView.setVisibility(GONE);
        if (audioShadowView != null) {
            audioShadowView.setVisibility(MODE_AUDIO.equals(mode) ? View.VISIBLE : View.GONE);
        }
        int contentBgColor = actionParam == null ? Color.BLACK : actionParam.getWebViewBgColor();
        loadingView.setBackgroundColor(contentBgColor);
        loadErrorView.setBackgroundColor(contentBgColor);
        // Video mode gets white tip text on the loading and error panels; every other mode gets
        // the fixed color 0xFF39404D.
        if (MODE_VIDEO.equals(mode)) {
            loadErrorTipView.setTextColor(Color.WHITE);
            loadingTipView.setTextColor(Color.WHITE);
        } else {
            loadErrorTipView.setTextColor(0xFF39404D);
            loadingTipView.setTextColor(0xFF39404D);
        }
        webContainer = view.findViewById(R.id.float_window_web_container);
        // Runs after webContainer is found. If this returns early, exploreView stays null and
        // changeWebViewBgColor does nothing.
        addWebViewToWindow(webContainer);

        updateScreenBounds();
    }

    /**
     * Recomputes the bounds on every layout of this view from the visible display frame, inset by
     * PADDING on each side. For a 1080 by 2200 frame this gives minX 16, maxX 1064, minY 16 and
     * maxY 2184.
     */
    public final void updateScreenBounds() {
        try {
            this.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {

                Rect rect = new Rect();
                v.getWindowVisibleDisplayFrame(rect);
                screenWidth = rect.width();
                int screenHeight = rect.height();
                minX = PADDING;
                maxX = screenWidth - PADDING;
                minY = PADDING;
                maxY = screenHeight - PADDING;
            });
        } catch (Exception e) {

        }


    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LogUtil.w(TAG, "onConfigurationChanged" + newConfig);
        updateScreenBounds();
    }

    @Override
    public void onLowMemory() {

    }

    /**
     * Lets children such as the buttons and the web view get taps, and takes over the gesture only
     * once a move goes beyond TOUCH_SLOP from the down point on either axis. With a slop of 24, a
     * 30 pixel horizontal move is intercepted. After that, the rest of the gesture, including up,
     * goes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                break;
            //move事件被拦截，也会响应onTouchEvent的up事件
            case MotionEvent.ACTION_MOVE:
                float diffX = Math.abs(ev.getRawX() - lastRawX);
                float diffY = Math.abs(ev.getRawY() - lastRawY);
                return diffX > TOUCH_SLOP || diffY > TOUCH_SLOP;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Always returns true, so once the gesture reaches this view it stays here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int width = this.getMeasuredWidth();
        final int height = this.getMeasuredHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();

                // 增量需要重新计算，不能使用downRawX / downRawY
                int deltaX = moveX - lastRawX;
                int deltaY = moveY - lastRawY;
                lastRawX = moveX;
                lastRawY = moveY;

                windowParams.x += deltaX;
                windowParams.y += deltaY;

                //屏幕右边界，防止充出屏幕
                if (windowParams.x + width > maxX) {
                    windowParams.x = maxX - width;
                }
                if (windowParams.x < minX) {
                    windowParams.x = minX;
                }
                // The top is checked before the bottom, so a window taller than the bounds ends
                // pinned to the bottom limit.
                if (windowParams.y < minY) {
                    windowParams.y = minY;
                }
                //屏幕下部拖动限制
                if (windowParams.y + height > maxY) {
                    windowParams.y = maxY - height;
                }
                listener.updateWindowLayout(windowParams);
                break;
            case MotionEvent.ACTION_UP:
                // 抬起屏幕
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                // Snaps by where the finger is lifted, not by the window's center. Right of half
                // the screen width goes to the right edge, and anything else goes to the left
                // edge.
                if (upX > screenWidth / 2) {
                    // 屏幕右侧
                    int endX = screenWidth - PADDING - windowParams.x - width;
                    animateWindowX(endX);
                } else {
                    // 屏幕左侧
                    animateWindowX(-windowParams.x + PADDING);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Undoes the callback registration from bindClickListeners and removes the web view from its
     * container; windowParams and listener are left as they are.
     */
    public void uiDestroy() {
        LogUtil.w(TAG, "uiDestroy");
        if (context != null) {
            context.unregisterComponentCallbacks(this);
        }
        if (webContainer != null) {
            webContainer.removeAllViews();
        }

    }

    /**
     * Called with the same windowParams object after each drag move and each animation frame; the
     * implementer applies it to the window.
     */
    public interface WindowLayoutListener {
        void updateWindowLayout(WindowManager.LayoutParams lp);
    }
}
