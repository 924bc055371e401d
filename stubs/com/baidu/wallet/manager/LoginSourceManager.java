// Stand-in for com.baidu.wallet.manager.LoginSourceManager (outside SDK).
package com.baidu.wallet.manager;

public class LoginSourceManager {
}
