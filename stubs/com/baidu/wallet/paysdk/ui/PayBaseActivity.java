// Stand-in for com.baidu.wallet.paysdk.ui.PayBaseActivity (wallet SDK: base of the pay screens).
package com.baidu.wallet.paysdk.ui;

public class PayBaseActivity extends com.baidu.wallet.core.beans.BeanActivity {
    private boolean activeBindCard;

    public void setFlagActiveBindCard() {
        activeBindCard = true;
    }

    public boolean isActiveBindCard() {
        return activeBindCard;
    }

    /** Nothing was paid in this build, so there is no success page; the screen closes. */
    public void showPaySuccessPage(boolean isCashDesk, com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent content, int type) {
        finish();
    }
}
