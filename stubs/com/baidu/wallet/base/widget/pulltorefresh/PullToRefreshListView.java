// Stand-in for com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshListView (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.base.widget.pulltorefresh;

public class PullToRefreshListView {
}
