// Stand-in for com.baidu.android.pay.ScanCodeCallBack (wallet payment SDK): the outcome of a pay code.
package com.baidu.android.pay;

public interface ScanCodeCallBack {
    void onSuccess(String result);

    void onCancel();
}
