// Stand-in for com.baidu.wallet.base.controllers.PasswordController (outside SDK).
package com.baidu.wallet.base.controllers;

public class PasswordController {

    public interface IPwdListener {
        void onSucceed(String pwd);

        void onFail(int errCode, String msg);
    }
}
