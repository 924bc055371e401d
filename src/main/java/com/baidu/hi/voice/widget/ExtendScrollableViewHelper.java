/*
 * Extends the sliding panel's scroll-position lookup to HiWebView by returning its
 * getScrollDistance(). A null view reports 0, and every other view falls back to the base helper.
 */
package com.baidu.hi.voice.widget;

import android.view.View;

import com.baidu.hi.webapp.core.webview.HiWebView;

public class ExtendScrollableViewHelper extends SlidingUpPanelLayout.ScrollableViewHelper {

    @Override
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        }
        if (scrollableView instanceof HiWebView) {//hi webView
            HiWebView webView = (HiWebView) scrollableView;
            return webView.getScrollDistance();
        }
        return super.getScrollableViewScrollPosition(scrollableView, isSlidingUp);
    }
}
