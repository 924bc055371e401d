// Stand-in for com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase (wallet SDK).
package com.baidu.wallet.base.widget.pulltorefresh;

public class PullToRefreshBase<T> {

    public interface OnRefreshListener {
        void onPullDownToRefresh(com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase<android.widget.ListView> refreshView);

        void onPullUpToRefresh(com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase<android.widget.ListView> refreshView);
    }
}
