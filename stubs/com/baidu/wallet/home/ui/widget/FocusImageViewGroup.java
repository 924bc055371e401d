// Stand-in for com.baidu.wallet.home.ui.widget.FocusImageViewGroup (wallet SDK).
package com.baidu.wallet.home.ui.widget;

public class FocusImageViewGroup {

    public static class FocusImageBean {
    }

    public interface FocusImageChangedCallback {
        void onFocusImageChanged(int oldPos, int newPos);
    }
}
