/*
 * Acts as a draggable vertical scroll thumb for a CustomWebView, driving that view's scroll and an
 * optional page label. A press cancels the pending hide tasks on both views. A drag moves the
 * thumb within the web view's height and calls sync to scroll the web view and refresh the label.
 * A release posts run, which hides both two seconds later. Drags move nothing until initWord or
 * initPPT links a web view, and only initPPT supplies the label and page height.
 */
package com.baidu.hi.office.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends AppCompatImageView implements Runnable {

    public static final String TAG = "com.baidu.hi.office.CustomImageView";
    /**
     * Touch Y inside this view at press. Event Y is measured from the thumb, which moves with the
     * finger, so getY() + event Y - lY keeps the grabbed point under the finger: a thumb at 100
     * grabbed at 20, with the finger now at local 50, moves to 130.
     */
    public float lY;
    public @Nullable TextView mPages;
    /**
     * Height of one page in unscaled content pixels, the same unit as getContentHeight; it stays 0
     * unless initPPT sets it.
     */
    public int mPageSize;
    public @Nullable CustomWebView mImplWebView;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWord(@Nullable CustomWebView implWebView) {
        this.mImplWebView = implWebView;
    }

    public void initPPT(int pageSize, @Nullable TextView pages, @Nullable CustomWebView implWebView) {
        this.mPageSize = pageSize;
        this.mPages = pages;
        this.mImplWebView = implWebView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                removeCallbacks(this);
                if (null != mImplWebView) {
                    mImplWebView.removeCallbacks(mImplWebView);
                    mImplWebView.removeCallbacks(mImplWebView.showRunnable);
                }
                lY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setSelected(false);
                if (mImplWebView != null && ((CustomImageView.this.getY()) + event.getY() - lY) >= 0 && ((CustomImageView.this.getY()) + event.getY() - lY) + CustomImageView.this.getHeight() <= mImplWebView.getHeight()) {
                    CustomImageView.this.setY((CustomImageView.this.getY()) + event.getY() - lY);
                }
                CustomImageView.this.postDelayed(this, 2000);
                break;
            case MotionEvent.ACTION_MOVE:
                setVisibility(View.VISIBLE);
                if (mPages != null) {
                    mPages.setVisibility(View.VISIBLE);
                }
                final float moveY = event.getY();
                float updateY = CustomImageView.this.getY() + moveY - lY;
                // A move that would push the thumb above the top or past the web view's height is
                // dropped, not clamped, so the thumb stays where it was.
                if (mImplWebView != null && updateY >= 0 && updateY + CustomImageView.this.getHeight() <= mImplWebView.getHeight()) {
                    CustomImageView.this.setY(CustomImageView.this.getY() + moveY - lY);
                    sync();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public final void sync() {
        scrollWebView();
        updatePageSize();
    }

    @SuppressLint("SetTextI18n")
    public final void updatePageSize() {
        if (mPages != null && mImplWebView != null) {
            final int currentPassPage = getCurrentPage();
            // Integer division: 5000 content pixels with 1000-pixel pages gives 5 pages.
            final int totalPage = mImplWebView.getContentHeight() / mPageSize;
            mPages.setText(currentPassPage + "/" + totalPage);
        }
    }

    /**
     * 根据Y坐标设置webview的滚动位置
     */
    public final void scrollWebView() {
        if (mImplWebView != null) {
            final float contentHeightPx = getY();
            final float imageHeightPx = getHeight();
            final float webViewHeightPx = mImplWebView.getHeight();
            final float webViewContentHeightPx = mImplWebView.getContentHeight() * mImplWebView.getScale();
            //算出webover可以滚动的最大距离
            int scrollYPx = (int) (contentHeightPx / (webViewHeightPx - imageHeightPx) * (webViewContentHeightPx - webViewHeightPx));
            if (scrollYPx < 0) {
                scrollYPx = 0;
            } else if (scrollYPx > (webViewContentHeightPx - webViewHeightPx)) {
                scrollYPx = (int) (webViewContentHeightPx - webViewHeightPx);
            }
            mImplWebView.scrollTo(0, scrollYPx);
        }
    }

    public int getCurrentPage() {
        if (mPages != null && mImplWebView != null) {
            // Takes the content position at the thumb in unscaled pixels and turns it into a
            // 1-based page: thumb 200 plus scroll 1800 at scale 2 with 500-pixel pages gives 2, so
            // page 3, then it is clamped to 1..total.
            final float contentHeightPx = getY() + mImplWebView.getScrollY();
            float pageSize = contentHeightPx / mImplWebView.getScale() / mPageSize;
            int currentPassPage = (int) pageSize + 1;
            final int totalPage = mImplWebView.getContentHeight() / mPageSize;
            if (currentPassPage < 1) {
                currentPassPage = 1;
            } else if (currentPassPage > totalPage) {
                currentPassPage = totalPage;
            }
            return currentPassPage;
        }
        return 1;
    }

    @Override
    public void run() {
        this.setVisibility(View.GONE);
        if (mPages != null) {
            mPages.setVisibility(View.GONE);
        }
    }
}
