// Stand-in for com.baidu.searchbox.aps.base.callback.StatisticCallback (outside SDK).
package com.baidu.searchbox.aps.base.callback;

public interface StatisticCallback {
}
