/*
 * Callbacks a presenter uses to switch its view among loading, error and content states.
 */
package com.baidu.hi.presenter;

public interface PresenterView {
    public void showLoading();

    public void hideLoading();

    public void showError();

    public void showContent();
}
