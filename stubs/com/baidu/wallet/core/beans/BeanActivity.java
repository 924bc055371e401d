// Stand-in for com.baidu.wallet.core.beans.BeanActivity (wallet SDK: a wallet screen that runs requests and gets their outcome).
package com.baidu.wallet.core.beans;

public class BeanActivity extends com.baidu.wallet.core.BaseActivity implements com.baidu.apollon.beans.IBeanResponseCallback {
    private boolean paySdk;

    /** Marks the screen as part of the payment flow. */
    public void setFlagPaySdk() {
        paySdk = true;
    }

    @Override
    public void onBeanExecSuccess(final int beanId, final Object response, final String message) {
        runOnUiThread(() -> handleResponse(beanId, response, message));
    }

    @Override
    public void onBeanExecFailure(final int beanId, final int errorCode, final String errorMessage) {
        runOnUiThread(() -> handleFailure(beanId, errorCode, errorMessage));
    }

    public void handleResponse(int beanId, Object response, String message) {
    }

    public void handleFailure(int beanId, int errorCode, String errorMessage) {
    }
}
