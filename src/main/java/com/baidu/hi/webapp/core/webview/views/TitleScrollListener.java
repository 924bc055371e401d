/*
 * Ties the title bar to web view scrolling. While the page scrolls up to the title's height, the
 * web view's top margin shrinks from that height toward zero, so the content slides up under the
 * title; past that height the margin stays at zero. Scroll state changes then fade the title out
 * or in through two alpha animators that are built on first use. Fading happens only when the host
 * activity's supportScrollHide flag is set and the page is not at the top. scrollOffset is written
 * by onProgressChanged and read by onStateChanged, and it links the two callbacks.
 */
package com.baidu.hi.webapp.core.webview.views;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.baidu.hi.webapp.core.webview.BdExploreView;

import app.jsbridge.WebViewCallback;

/**
 * titlebar监听
 */
public class TitleScrollListener extends WebViewCallback {

    /**
     * Gives access to the host activity's title layout, its scroll-hide flag and the openShade
     * guard.
     */
    private final HiAppWebAbilityImpl owner;
    private final BdExploreView webView;

    // 记录scrollOffset
    public int scrollOffset;

    // 显示标题动画
    public ValueAnimator showAnimator;

    // 隐藏标题动画
    public ValueAnimator hideAnimator;

    public TitleScrollListener(HiAppWebAbilityImpl owner, BdExploreView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @SuppressWarnings("unused")
    private void updateShowAlpha(ValueAnimator valueAnimator) {
        if (!owner.hiAppActivity.supportScrollHide) {
            owner.hiAppActivity.titleLayout.setAlpha(1.0F);
        } else {
            float current = (float) valueAnimator.getAnimatedValue();
            owner.hiAppActivity.titleLayout.setAlpha(current);
        }
    }

    @SuppressWarnings("unused")
    private void updateHideAlpha(ValueAnimator valueAnimator) {
        if (!owner.hiAppActivity.supportScrollHide) {
            owner.hiAppActivity.titleLayout.setAlpha(1.0F);
        } else {
            float current = (float) valueAnimator.getAnimatedValue();
            owner.hiAppActivity.titleLayout.setAlpha(current);
        }
    }

    @Override
    public void onProgressChanged(int progress, int scrollY) {
        // While the shade is open, scrolling changes neither the margin nor scrollOffset.
        if (owner.openShade) {
            return;
        }
        // Past the title height the margin is held at 0 and the offset is recorded.
        if (scrollY > owner.hiAppActivity.titleLayout.getHeight()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            // The params are written back only when the margin actually changes, so scrolling past
            // the title does not relayout the view on every event.
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                webView.setLayoutParams(layoutParams);
            }
            scrollOffset = scrollY;
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        // Example: with a title 120 px high, scrollY 40 gives topMargin 80, and scrollY 120 gives
        // 0.
        layoutParams.topMargin = owner.hiAppActivity.titleLayout.getHeight() - scrollY;
        webView.setLayoutParams(layoutParams);
        scrollOffset = scrollY;
    }

    @Override
    public void onStateChanged (int state, boolean isInMiddle) {
        // At the top of the page (offset 0), or with scroll-hide disabled, the title is forced
        // opaque and no animation runs.
        if (scrollOffset == 0 || !owner.hiAppActivity.supportScrollHide) {
            owner.hiAppActivity.titleLayout.setAlpha(1.0F);
            return;
        }
        if (isInMiddle) {
            if (null == hideAnimator) {
                hideAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                hideAnimator.setDuration(100L);
                hideAnimator.addUpdateListener(this::updateHideAlpha);
            }
            // Hiding starts only from a fully shown title that is not already fading, so repeated
            // middle-state events do not restart the fade.
            if (!hideAnimator.isRunning() && owner.hiAppActivity.titleLayout.getAlpha() == 1.0F) {
                hideAnimator.start();
            }
        } else {
            if (null == showAnimator) {
                showAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                showAnimator.setDuration(100L);
                showAnimator.addUpdateListener(this::updateShowAlpha);
            }
            // Showing starts only from a fully hidden title, which mirrors the hide condition.
            if (!showAnimator.isRunning() && owner.hiAppActivity.titleLayout.getAlpha() == 0.0F) {
                showAnimator.start();
            }
        }
    }
}
