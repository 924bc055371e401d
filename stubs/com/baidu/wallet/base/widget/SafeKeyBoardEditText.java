// Stand-in for com.baidu.wallet.base.widget.SafeKeyBoardEditText (wallet SDK).
package com.baidu.wallet.base.widget;

public class SafeKeyBoardEditText {

    public interface OnMyFocusChangeListener {
        void onMyFocusChange(android.view.View view, boolean isFocus);
    }
}
