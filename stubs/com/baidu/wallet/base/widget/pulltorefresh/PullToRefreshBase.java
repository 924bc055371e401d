// Stand-in for com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase (outside SDK).
package com.baidu.wallet.base.widget.pulltorefresh;

public class PullToRefreshBase<T> {
}
