// Stand-in for com.sylara.wallet.newhome.middleground.ui.view.FocusImageViewGroup (wallet home SDK):
// the items of a banner carousel: the picture, the thing it stands for, and its tap listener.
package com.sylara.wallet.newhome.middleground.ui.view;

public class FocusImageViewGroup {

    public static class FocusImageBean {
        public String imgUrl;
        public Object originObj;
        public android.view.View.OnClickListener clickListener;
    }

    public interface FocusImageChangedCallback {
        void onFocusImageChanged(int oldPos, int newPos);
    }
}
