// Stand-in for com.sylara.wallet.newhome.middleground.ui.view.FocusImageViewGroup (wallet home SDK).
package com.sylara.wallet.newhome.middleground.ui.view;

public class FocusImageViewGroup {

    public static class FocusImageBean {
    }

    public interface FocusImageChangedCallback {
        void onFocusImageChanged(int oldPos, int newPos);
    }
}
