// Stand-in for com.baidu.eap.lib.EAPSessionManager (enterprise sign-in SDK). There is no sign-in server
// here: every account and password are accepted. A sign-in keeps a Session for the account as typed,
// with a uid derived from that name (the same account always gets the same uid) and tokens made from
// it, until logout; the account lookup answers one enterprise account of the name typed. A test may
// make the server refuse instead (refuseForTest); captcha, country and verify-code requests fail.
package com.baidu.eap.lib;

import com.baidu.eap.lib.models.AccountItem;
import com.baidu.eap.lib.models.CaptchaInfo;
import com.baidu.eap.lib.models.CountryInfo;
import com.baidu.eap.lib.models.LoginResultExtras;
import com.baidu.eap.lib.models.Session;
import com.baidu.eap.lib.models.VerifyCodeInfo;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class EAPSessionManager implements IEAPSessionManager {
    private static volatile EAPSessionManager instance;
    /** Set only by a test: the refusal every sign-in and account lookup answers with. */
    private static volatile AuthException refusal;
    private final Config config;
    private String accountName;
    private Session session;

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

    /** For tests: the sign-in server refuses with this (null: it accepts again). */
    public static void refuseForTest(AuthException e) {
        refusal = e;
    }

    private static void checkRefusal() throws AuthException {
        AuthException e = refusal;
        if (e != null) {
            throw e;
        }
    }

    private static AuthException unavailable() {
        return new AuthException(AuthException.CODE_SERVICE_UNAVAILABLE, "sign-in service unavailable", false);
    }

    /** The uid of an account: derived from its name, so it is the same at every sign-in. */
    private static long uidOf(String account) {
        return 100000000L + (account.trim().toLowerCase(Locale.ROOT).hashCode() & 0x7fffffffL);
    }

    private synchronized boolean signIn(String username, LoginResultExtras extras) throws AuthException {
        accountName = username;
        checkRefusal();
        Session s = new Session();
        s.setAccount(username);
        s.setUid(uidOf(username));
        s.setLoginToken("login-" + s.getUid());
        s.setEapToken("eap-" + s.getUid());
        s.setAccToken("acc-" + s.getUid());
        session = s;
        if (extras != null) {
            extras.setsMsg("secret-" + s.getUid());
        }
        return true;
    }

    @Override public Config getConfig() { return config; }
    @Override public synchronized Session getSession() { return session; }
    @Override public String getAccountName() { return accountName; }

    @Override
    public boolean login(String username, String password, LoginResultExtras extras, ExtraOptions options) throws AuthException {
        return signIn(username, extras);
    }

    @Override
    public boolean loginBySecret(String username, String secretMsg, ExtraOptions options) throws AuthException {
        return signIn(username, null);
    }

    @Override
    public synchronized void logout(String token) {
        accountName = null;
        session = null;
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

    /** The app hands the name typed on the sign-in screen as the first argument. */
    @Override
    public List<AccountItem> getAccountList(String countryCode, String phone, String vcodeKey, String vcodeValue, String smsToken) throws AuthException {
        checkRefusal();
        String name = countryCode == null ? "" : countryCode.trim();
        AccountItem item = new AccountItem();
        item.setAccountType("1");
        item.setLoginType(name.contains("@") ? "email" : name.matches("\\+?[0-9]+") ? "mobile" : "username");
        item.setLoginSymbol(name);
        return Collections.singletonList(item);
    }
}
