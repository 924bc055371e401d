// Stand-in for com.baidu.sapi2.SapiAccountManager (passport account SDK). There is no passport server
// here: no account is ever signed in, so isLogin() is false and getSession() is null.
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
