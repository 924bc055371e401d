/*
 * Sets the three texts a pull label shows: while pulling, when ready to release, and while
 * refreshing.
 */
package com.baidu.hi.file.widget;

/**
 * 下拉/上拉时提示文字的设置入口
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
