// Stand-in for com.baidu.wallet.passport.LoginBackListenerProxy (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.passport;

public class LoginBackListenerProxy {
}
