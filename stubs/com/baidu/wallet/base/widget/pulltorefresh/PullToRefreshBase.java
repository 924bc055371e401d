// Stand-in for com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase (wallet SDK): a view that
// holds a scrollable view under a header line. Dragging down from the top asks for a refresh; the
// subclass asks for more when the end is reached. The header shows the last update time.
package com.baidu.wallet.base.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;
    private float downY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setVisibility(GONE);
        addView(header);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first item at the top. */
    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> l) {
        listener = l;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled || pullLoadEnabled;
    }

    public void setHasMoreData(boolean more) {
        hasMoreData = more;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        header.setText(label);
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
    }

    /** Called by the subclass when the end of the list is reached. */
    protected void loadMoreAtEnd() {
        if (isScrollLoadEnabled() && hasMoreData && !loading && !refreshing && listener != null) {
            loading = true;
            listener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || refreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = isReadyForPullDown() ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0
                && ev.getY() - downY > getResources().getDisplayMetrics().density * 64) {
            downY = -1;
            refreshing = true;
            header.setVisibility(header.getText().length() > 0 ? VISIBLE : GONE);
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
        }
        return false;
    }
}
