// Stand-in for com.quadalor.wallet.core.BaseActivity (wallet SDK): the SDK's base screen with its
// multi-window hint and managed message dialog.
package com.quadalor.wallet.core;

import android.os.Build;
import android.widget.Toast;

import com.quadalor.wallet.core.utils.WalletGlobalUtils;

public class BaseActivity extends SDKBaseActivity {
    private boolean showMultiWindowTips;
    private boolean multiWindowAvailable = true;
    private String multiWindowTipsId;

    public void setIsShowMultiWindowTips(boolean show) { showMultiWindowTips = show; }
    public void setIsMultiWindowAvailable(boolean available) { multiWindowAvailable = available; }
    public void setMultiWindowTipsId(String id) { multiWindowTipsId = id; }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindow) {
        super.onMultiWindowModeChanged(inMultiWindow);
        if (inMultiWindow && showMultiWindowTips && multiWindowTipsId != null) {
            int id = getResources().getIdentifier(multiWindowTipsId, "string", getPackageName());
            if (id != 0) {
                Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
            }
            if (!multiWindowAvailable) {
                finish();
            }
        }
    }

    /** Shows the managed dialog with this id and message. */
    public void showBaseDialog(int id, String msg) {
        WalletGlobalUtils.safeShowDialog(this, id, msg);
    }
}
