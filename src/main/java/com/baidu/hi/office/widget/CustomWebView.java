/*
 * Hosts the rendered document in a zoomable WebView and keeps the linked CustomImageView thumb and
 * page label in step with its scroll. initPPT or initWord links the thumb both ways, and every
 * touch first calls updateProgress to reposition the thumb and rewrite the label. A release posts
 * showRunnable, which re-checks every 100 ms while the scroll keeps changing. Once the scroll
 * settles, it posts run to hide the thumb and label after two seconds. The next press on either
 * view cancels these tasks.
 */
package com.baidu.hi.office.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.office.R;
import com.baidu.hi.utils.Utils;

@SuppressLint("ViewConstructor")
public class CustomWebView extends WebView implements Runnable {

    public static final String TAG = "office.CustomWebView";
    /**
     * Its offsets are never applied to this view; while its animation runs, computeScrollOffset
     * returns true and computeScroll calls updateProgress.
     */
    public final Scroller mScroller;
    public int mPageSize;
    public final int mDocType;
    /**
     * Scroll Y recorded on each touch event and each showRunnable pass; showRunnable compares it
     * with the current scroll to tell whether movement is still going on.
     */
    public int lastY;
    public @Nullable CustomImageView mCustomImageView;
    public @Nullable TextView mPages;

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Context context, int docType) {
        super(context, null);
        this.mDocType = docType;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mScroller = new Scroller(context);
        clearCache(false);
        setVerticalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setSupportZoom(true);//支持放大缩小
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    public final void restoreScroll() {
        new StringBuilder().append("恢复上次退出时的进度: ").append(mDocType);
        scrollTo(0, mDocType);
    }

    public void analysisComplete() {
        updateProgress();
        restoreScroll();
    }


    /**
     * 刷新滚动条和页码
     */
    public final void updateProgress() {
        updateImagePosition();
        updatePageSize();
    }

    @SuppressLint("SetTextI18n")
    public final void updatePageSize() {
        if (mPages != null && mCustomImageView != null) {
            // Same page formula as CustomImageView.getCurrentPage: thumb Y plus scroll, divided by
            // getScale and the page height, plus one, then clamped to 1..total.
            final float contentHeightX = mCustomImageView.getY() + CustomWebView.this.getScrollY();
            float pageSize = contentHeightX / CustomWebView.this.getScale() / mPageSize;
            int currentIndexPage = (int) pageSize + 1;
            final int totalSizePage = CustomWebView.this.getContentHeight() / mPageSize;
            if (currentIndexPage < 1) {
                currentIndexPage = 1;
            }else if (currentIndexPage > totalSizePage) {
                currentIndexPage = totalSizePage;
            }
            mPages.setText(currentIndexPage + "/" + totalSizePage);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            updateProgress();
        }
    }

    public final void updateImagePosition() {
        if (mCustomImageView != null) {
            // Pins the thumb to the bottom once scrolled to or past the last screen, and to the
            // top at scroll 0.
            if (CustomWebView.this.getScrollY() >= (CustomWebView.this.getContentHeight() * CustomWebView.this.getScale() - CustomWebView.this.getHeight())) {
                mCustomImageView.setY(CustomWebView.this.getHeight() - mCustomImageView.getHeight());
            } else if (CustomWebView.this.getScrollY() == 0) {
                mCustomImageView.setY(0);
            } else {
                // p / (1 + p) reduces to scroll / (scaled content - view height), so the thumb
                // lands at scroll / (content - height) * (height - thumb height), the inverse of
                // CustomImageView.scrollWebView: content 4000, height 1000, thumb 100 and scroll
                // 1500 give p = 1, then (500 + 1500) / 4000 * 900 = 450.
                float percentX = CustomWebView.this.getScrollY() / (CustomWebView.this.getContentHeight() * CustomWebView.this.getScale() - CustomWebView.this.getScrollY() - CustomWebView.this.getHeight());
                mCustomImageView.setY((percentX / (1 + percentX) * CustomWebView.this.getHeight() + CustomWebView.this.getScrollY()) / (CustomWebView.this.getContentHeight() * CustomWebView.this.getScale()) * (CustomWebView.this.getHeight() - mCustomImageView.getHeight()));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super handles the event, so the thumb and label reflect the scroll left by
        // the previous event.
        updateProgress();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.removeCallbacks(this);
                removeCallbacks(showRunnable);
                if (mCustomImageView != null) {
                    mCustomImageView.removeCallbacks(mCustomImageView);
                }
                lastY = CustomWebView.this.getScrollY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastY = CustomWebView.this.getScrollY();
                if (mCustomImageView != null) {
                    // The thumb is used only when the scaled content is at least the screen height
                    // minus the status bar; shorter content gets no showRunnable pass, and drags
                    // hide the thumb.
                    if (getContentHeight() * getScale() >= Utils.getScreenHeight(getContext()) - Utils.getStatusBarHeight(getContext())) {
                        postDelayed(showRunnable, 100);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCustomImageView != null) {
                    if (getContentHeight() * getScale() >= Utils.getScreenHeight(getContext()) - Utils.getStatusBarHeight(getContext())) {
                        mCustomImageView.setVisibility(View.VISIBLE);
                    } else {
                        mCustomImageView.setVisibility(View.GONE);
                    }
                }
                if (mPages != null) {
                    mPages.setVisibility(View.VISIBLE);
                }

                lastY = CustomWebView.this.getScrollY();
                break;
            default:
                break;
        }
        // Returns super's result so the WebView itself still scrolls and zooms.
        return super.dispatchTouchEvent(event);
    }

    public void initPPT(int pageSize, @NonNull CustomImageView mCustomImageView) {
        this.mPageSize = pageSize;
        // Precondition: the thumb must already be attached to a parent that contains R.id.pages;
        // the label found there, the page height and this view are then handed to the thumb so
        // both sides share them.
        this.mPages = (TextView) ((View) mCustomImageView.getParent()).findViewById(R.id.pages);
        this.mCustomImageView = mCustomImageView;
        this.mCustomImageView.initPPT(pageSize, mPages, this);
    }

    public void initWord(@NonNull CustomImageView mCustomImageView) {
        // Links no label here, so page text is written only if initPPT set one before.
        this.mCustomImageView = mCustomImageView;
        mCustomImageView.initWord(this);
    }

    @Override
    public void run() {
        if (mCustomImageView != null) {
            mCustomImageView.setVisibility(View.GONE);
        }
        if (mPages != null) {
            mPages.setVisibility(View.GONE);
        }
    }

    public int getPageSize() {
        return mPageSize;
    }

    public final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // The scroll still changed since the last check, as during a fling: show the thumb and
            // label, restart mScroller so computeScroll keeps refreshing, record the position and
            // check again in 100 ms; a settled scroll instead schedules the two-second hide.
            if (lastY != CustomWebView.this.getScrollY() && mCustomImageView != null) {
                mCustomImageView.setVisibility(View.VISIBLE);
                if (null != mPages) {
                    mPages.setVisibility(View.VISIBLE);
                }

                CustomWebView.this.mScroller.startScroll(0, lastY, 0, CustomWebView.this.getScrollY());
                lastY = CustomWebView.this.getScrollY();
                CustomWebView.this.postDelayed(this, 100);
            } else {
                CustomWebView.this.postDelayed(CustomWebView.this, 2000);
            }
        }
    };
}
