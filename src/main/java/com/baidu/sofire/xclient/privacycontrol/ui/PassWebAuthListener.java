/*
 * Adapts web-login results into an IDoubleListCallBack: failures go to onLoginFail and successes
 * to onLoginSuccess, each with the same WebAuthResult. Both are dropped when the callback given at
 * construction is null.
 */
package com.baidu.sofire.xclient.privacycontrol.ui;

import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public class PassWebAuthListener extends WebAuthListener {
    private IDoubleListCallBack mCallBack;

    public PassWebAuthListener(IDoubleListCallBack callback) {
        mCallBack = callback;
    }

    @Override
    public void onFailure(WebAuthResult result) {
        if (mCallBack != null) {
            mCallBack.onLoginFail(result);
        }
    }

    @Override
    public void onSuccess(WebAuthResult result) {
        if (mCallBack != null) {
            mCallBack.onLoginSuccess(result);
        }
    }
}
