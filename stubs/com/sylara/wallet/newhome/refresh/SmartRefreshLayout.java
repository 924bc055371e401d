// Stand-in for com.sylara.wallet.newhome.refresh.SmartRefreshLayout (wallet home SDK: the pull-to-refresh
// layout of the home page). It holds one header above its content; with no touch handling of its own
// nobody pulls it, so the header stays retracted (spinner 0).
package com.sylara.wallet.newhome.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import newhome.tdb;

public class SmartRefreshLayout extends FrameLayout {
    private tdb refreshHeader;
    private boolean enableRefresh = true;
    private int headerInsetStart;
    private int spinner;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far the header is pulled down, in pixels. */
    public int getSpinner() {
        return spinner;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    /** The header's offset from the top, in dp. */
    public void setHeaderInsetStart(float dp) {
        setHeaderInsetStartPx((int) (dp * getResources().getDisplayMetrics().density + 0.5f));
    }

    public void setHeaderInsetStartPx(int px) {
        headerInsetStart = px;
        if (refreshHeader != null) {
            refreshHeader.getView().setTranslationY(headerInsetStart);
        }
    }

    public tdb getRefreshHeader() {
        return refreshHeader;
    }

    /** The new header replaces the old one as the first child. */
    public void setRefreshHeader(tdb header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        View view = header.getView();
        if (view.getParent() == null) {
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        view.setTranslationY(headerInsetStart);
    }

    /** The layout's own view. */
    public View getLayout() {
        return this;
    }
}
