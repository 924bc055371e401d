// Stand-in for com.baidu.eap.lib.EAPSessionManager (enterprise sign-in SDK). There is no sign-in server
// here: no session exists, and each sign-in request fails with an AuthException.
package com.baidu.eap.lib;

import com.baidu.eap.lib.models.AccountItem;
import com.baidu.eap.lib.models.CaptchaInfo;
import com.baidu.eap.lib.models.CountryInfo;
import com.baidu.eap.lib.models.LoginResultExtras;
import com.baidu.eap.lib.models.Session;
import com.baidu.eap.lib.models.VerifyCodeInfo;

import java.util.List;

public final class EAPSessionManager implements IEAPSessionManager {
    private static volatile EAPSessionManager instance;
    private final Config config;
    private String accountName;

    private EAPSessionManager(Config config) {
        this.config = config;
    }

    public static synchronized void init(Config config) {
        instance = new EAPSessionManager(config);
    }

    public static boolean isInit() {
        return instance != null;
    }

    public static IEAPSessionManager getDefault() {
        EAPSessionManager m = instance;
        if (m == null) {
            throw new IllegalStateException("EAPSessionManager.init() has not been called");
        }
        return m;
    }

    private static AuthException unavailable() {
        return new AuthException(AuthException.CODE_SERVICE_UNAVAILABLE, "sign-in service unavailable", false);
    }

    @Override public Config getConfig() { return config; }
    @Override public Session getSession() { return null; }
    @Override public String getAccountName() { return accountName; }

    @Override
    public boolean login(String username, String password, LoginResultExtras extras, ExtraOptions options) throws AuthException {
        accountName = username;
        throw unavailable();
    }

    @Override
    public boolean loginBySecret(String username, String secretMsg, ExtraOptions options) throws AuthException {
        accountName = username;
        throw unavailable();
    }

    @Override
    public void logout(String token) {
        accountName = null;
    }

    @Override
    public CaptchaInfo fetchCaptcha(String vcodeKey) throws AuthException {
        throw unavailable();
    }

    @Override
    public List<CountryInfo> fetchCountryCode() throws AuthException {
        throw unavailable();
    }

    @Override
    public VerifyCodeInfo fetchVerifyCode(String userName, String scene, boolean voice, String pwdToken) throws AuthException {
        throw unavailable();
    }

    @Override
    public List<AccountItem> getAccountList(String countryCode, String phone, String vcodeKey, String vcodeValue, String smsToken) throws AuthException {
        throw unavailable();
    }
}
