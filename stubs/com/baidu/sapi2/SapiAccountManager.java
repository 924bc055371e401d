// Stand-in for com.baidu.sapi2.SapiAccountManager (passport account SDK). There is no passport server
// here: the session is the account the stand-in's web sign-in (PassportSDK) accepted, with a uid derived
// from its name and a bduss made from that uid, until logout.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GlobalCallback;

import java.util.ArrayList;
import java.util.List;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static GlobalCallback globalCallback;

    private final SapiAccountService accountService = new SapiAccountService(this);
    private final SapiSafeFacade safeFacade = new SapiSafeFacade();
    private SapiConfiguration configuration;
    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public static void setGlobalCallback(GlobalCallback callback) {
        globalCallback = callback;
    }

    public void init(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    public SapiConfiguration getConfignation() {
        return configuration;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public SapiSafeFacade getSafeFacade() {
        return safeFacade;
    }

    public boolean isLogin() {
        return session != null;
    }

    public SapiAccount getSession() {
        return session;
    }

    public String getSession(String key) {
        return session == null ? null : session.get(key);
    }

    /** Accounts shared by other apps on the device: none here. */
    public List<SapiAccount> getShareAccounts() {
        return new ArrayList<>();
    }

    /** The web sign-in accepted this account: it becomes the session. */
    SapiAccount signIn(String name) {
        SapiAccount account = new SapiAccount();
        account.uid = String.valueOf(100000000L + (name.trim().toLowerCase(java.util.Locale.ROOT).hashCode() & 0x7fffffffL));
        account.bduss = "bduss-" + account.uid;
        account.username = name;
        account.displayname = name;
        session = account;
        GlobalCallback cb = globalCallback;
        if (cb != null) {
            cb.onLoginStatusChange();
        }
        return account;
    }

    public void logout() {
        SapiAccount old = session;
        session = null;
        GlobalCallback cb = globalCallback;
        if (cb != null && old != null) {
            cb.onLogoutSuccess(old);
            cb.onLoginStatusChange();
        }
    }
}
