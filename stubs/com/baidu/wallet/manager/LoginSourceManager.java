// Stand-in for com.baidu.wallet.manager.LoginSourceManager (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.manager;

public class LoginSourceManager {
}
