/*
 * Shared view operations for the lucky-money screens: connectivity and online checks, loading
 * indicator control and toast messages.
 */
package com.baidu.hi.luckymoney;

public interface LuckyMoneyBaseView {
    boolean isNetworkConnected();

    boolean isOnline();

    void showLoading();

    void showLoading(boolean canCancel);

    void hiddenLoading();

    void showToast(String toastString);
}
