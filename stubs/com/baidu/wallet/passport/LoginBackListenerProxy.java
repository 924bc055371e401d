// Stand-in for com.baidu.wallet.passport.LoginBackListenerProxy (outside SDK).
package com.baidu.wallet.passport;

public class LoginBackListenerProxy {
}
