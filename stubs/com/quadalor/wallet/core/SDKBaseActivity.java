// Stand-in for com.quadalor.wallet.core.SDKBaseActivity (wallet SDK): the SDK's base screen.
package com.quadalor.wallet.core;

import android.app.Activity;

public class SDKBaseActivity extends Activity {
    public enum BottomBarType { NONE, WHITE, BLACK }

    public BottomBarType getBottomBarType() {
        return BottomBarType.NONE;
    }

    public boolean isStatusbarTextColorBlack() {
        return true;
    }

    public Activity getActivity() {
        return this;
    }
}
