// Stand-in for com.baidu.sofire.xclient.privacycontrol.ui.IDoubleListCallBack (privacy data SDK).
package com.baidu.sofire.xclient.privacycontrol.ui;

import com.baidu.sapi2.shell.result.WebAuthResult;

public interface IDoubleListCallBack {
    void onLoginFail(WebAuthResult result);

    void onLoginSuccess(WebAuthResult result);

    void onPassNotInit();
}
