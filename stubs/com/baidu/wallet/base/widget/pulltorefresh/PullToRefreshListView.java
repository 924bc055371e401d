// Stand-in for com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshListView (outside SDK).
package com.baidu.wallet.base.widget.pulltorefresh;

public class PullToRefreshListView {
}
