// Stand-in for com.baidu.wallet.manager.LoginSourceManager (wallet SDK: where a sign-in was started
// from, for statistics): the entries go to the log.
package com.baidu.wallet.manager;

public class LoginSourceManager {
    private static final LoginSourceManager INSTANCE = new LoginSourceManager();

    public static LoginSourceManager getInstance() {
        return INSTANCE;
    }

    public void reportLoginEntryInfo(String groupKey, String linkAddr, String desc) {
        android.util.Log.d("LoginSource", groupKey + " " + linkAddr + " " + desc);
    }
}
