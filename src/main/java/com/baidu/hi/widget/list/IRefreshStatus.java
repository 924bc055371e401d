/*
 * Callbacks a pull-to-refresh header implements to draw each refresh stage and the current pull
 * progress.
 */
package com.baidu.hi.widget.list;

/**
 * 可继承该类实现不同下拉刷新样式
 */
public interface IRefreshStatus {
    void pullToRefresh();
    void releaseToRefresh();
    void refreshing();
    void refreshComplete();
    void reset();
    //更新下拉状态
    void pullProgress(float offsetY, float totalHeaderViewOffsetY);
}
