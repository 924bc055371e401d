/*
 * Runs login, logout and account queries, keeping the current session in a SessionManager holder
 * and handing server requests to SessionRequester. The login entry points build a Ticket and pass
 * it to attemptLogin, which sends it and marks it successful. On success, onLoginSuccess passes
 * the new session to acceptNewSession, which stores it and notifies the EapInitializer callback.
 * Logout sends the remote request on a separate thread, then clears the session locally through
 * onReceiveLogout and clearSession, which notifies the callback again. Most reads and writes of
 * the holder synchronize on lock, and getSession first waits for initThread, which didInit starts.
 */
package auth.session;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.bpit.android.device.ClientInfoHelper;
import com.baidu.bpit.android.servicelocator.InitializingComponent;
import com.baidu.bpit.android.utils.DigestUtils;
import com.baidu.bpit.android.utils.TestConfigs;
import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.IEAPSessionManager;
import com.baidu.eap.lib.models.AccountItem;
import com.baidu.eap.lib.models.CaptchaInfo;
import com.baidu.eap.lib.models.CountryInfo;
import com.baidu.eap.lib.models.LoginResultExtras;
import com.baidu.eap.lib.models.Session;
import com.baidu.eap.lib.models.Ticket;
import com.baidu.eap.lib.models.VerifyCodeInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.eap.EapInitializer;
import token.TokenStore;
import crypto3.SignatureUtil;
import util.DebugLog;

/**
 * 同步管理
 */
public class AuthSessionManager extends BaseSessionManager implements InitializingComponent {

    /**
     * Monitor for holder reads and writes in this class. acceptNewSession calls storeSession, and
     * logout calls onReceiveLogout and then clearSession, each nesting synchronized blocks on this
     * same object. That works because Java monitors are reentrant.
     */
    public final Object lock = new byte[0];
    /**
     * Started by didInit and joined by getSession, so getSession callers block until this thread
     * has finished.
     */
    public BootLoaderThread initThread;

    /**
     * Passes the shared dependencies to BaseSessionManager and keeps initThread, but does not
     * start it; didInit does that.
     */
    public AuthSessionManager(Context wrapped,
                              Config config,
                              SessionRequester requester,
                              SessionManager sessionHolder,
                              EapInitializer callback,
                              TokenStore statsReporter,
                              BootLoaderThread initThread) {
        super(wrapped, config, requester, sessionHolder, callback, statsReporter);
        this.initThread = initThread;
    }

    /**
     * 登录
     *
     * @param reqTicket 登录凭据
     * @throws AuthException 认证异常
     */
    @Override
    public Boolean attemptLogin(Ticket reqTicket) throws AuthException {
        // Throws IllegalThreadStateException on the UI thread unless TestConfigs.TEST is set,
        // because executeLogin waits synchronously for each response.
        checkNotMainThread();
        // Returns null when both attempts hit the clock-mismatch retry. Every other failure leaves
        // this method as an AuthException before success is assigned.
        Session newSession = this.getRequester().executeLogin(reqTicket);

        // A non-null session still counts as a failure if isAvailable() reports false.
        reqTicket.success = (newSession != null && newSession.isAvailable());
        if (reqTicket.success) {
            reqTicket.newSession = newSession;
            // The password is cleared only on success; a failed ticket still holds it.
            reqTicket.password = null; //清除保存的密码
        }

        return reqTicket.success;
    }

    @Override
    public void acceptNewSession(@NonNull String expectAcc, @Nullable Session newSession) {
        // Appends "null" to the log message only when no session was passed.
        DebugLog.info("acceptNewSession " + (newSession == null ? "null" : ""));

        synchronized (lock) {
            // A null session is dropped silently: the holder is unchanged and the callback is not
            // called.
            if (newSession != null) { //check if newSession matched basic account
                // On a match the session replaces the held one, and initializeWithAppId receives
                // getConfig().l() and the new session's account.
                if (isAccountMatch(expectAcc, newSession)) {
                    //Accept
                    storeSession(newSession);

                    //通知底层
                    this.getSessionCallback().initializeWithAppId(this.getConfig().l()
                            , newSession.getAccount());
                }
            }
        }

    }


    /**
     * Clears only when a session is available and isSameSession accepts the request. A null
     * logoutSession always matches, so it clears whatever is held. skipEapLibPackage is passed on
     * through clearSession to the callback.
     */
    @Override
    public void onReceiveLogout(@NonNull String logoutAcc, @Nullable Session logoutSession, @Nullable String skipEapLibPackage) {
        DebugLog.info("onReceiveLogout");
        synchronized (lock) {
            SessionManager holder = this.getSessionHolder();
            if (holder.isSessionAvailable()) {
                if (isSameSession(holder.getSession(), logoutAcc, logoutSession)) {
                    //退出登录
                    clearSession(skipEapLibPackage);
                }
            }
        }
    }

    /**
     * Builds a JSON report of device ids, package signature hash, account, session and app
     * version, printed with a 4-space indent. Returns null only if building the JSON throws.
     */
    @Override
    public String getDeviceInfo() {
        String deviceSign = "";
        Session session = null;

        // If computing the signature hash fails, the error is printed and "signature" stays the
        // empty string.
        try {
            deviceSign = SignatureUtil.getPackageSignatureHash(this, this.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The session is reported only when the holder says it is available.
        if (this.getSessionHolder().isSessionAvailable()) {
            session = this.getSessionHolder().getSession();
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("deviceId", ClientInfoHelper.getDeviceId(this));
            obj.put("deviceIdVer1", ClientInfoHelper.getDeviceIdVer1(this));
            obj.put("signature", deviceSign);
            obj.put("username", this.getAccountName());
            // Android's JSONObject.put removes the key when the value is null. With no session,
            // the "session" key, and "username" when getAccountName returns null, are left out
            // rather than set to null.
            obj.put("session", session == null ? null : session.toString());
            obj.put("appVersion", ClientInfoHelper.getAppVersion(this));
            obj.put("sdkVersion", "1.0");

            return obj.toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * The digest is the SHA-1 hex of loginToken followed directly by eapToken; for example, tokens
     * "ab" and "cd" hash the string "abcd". It is null when there is no session or either token is
     * null. The holder is read without checking isSessionAvailable.
     */
    @Override
    @Nullable
    public String getSessionDigest() {
        Session session = this.getSessionHolder().getSession();
        if (session != null && session.getLoginToken() != null && session.getEapToken() != null) {
            return DigestUtils.sha1Hex(session.getLoginToken() + session.getEapToken());
        }

        return null;
    }

    /**
     * Requests image info for an existing captcha key; the no-argument overload asks for a new
     * captcha.
     */
    @Nullable
    @Override
    public CaptchaInfo fetchCaptcha(String vcodeKey) throws AuthException {
        return this.getRequester().fetchCaptchaInfo(vcodeKey);
    }


    @Override
    @Nullable
    public String getAccountName() {
        // Returns the account only for an available, non-null session, and null otherwise.
        synchronized (lock) {
            SessionManager holder = this.getSessionHolder();
            if (holder.isSessionAvailable() && holder.getSession() != null) {
                return holder.getSession().getAccount();
            }
            return null;
        }
    }

    /**
     * Waits for initThread before reading, so callers never read the holder before that thread has
     * finished.
     */
    @Override
    @Nullable
    public Session getSession() {
        DebugLog.info("getSession called");
        boolean interrupted = false;
        // An interruption does not end the wait: join is retried until it completes, and the
        // interruption is only recorded.
        while (true) {
            try {
                initThread.join();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        // Restores the interrupt flag that the caught InterruptedException cleared, so the caller
        // can still see the interruption.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        Session session;
        // Returns null when the holder reports the session unavailable, even if it still holds an
        // object.
        synchronized (lock) {
            SessionManager holder = this.getSessionHolder();
            if (holder.isSessionAvailable()) {
                session = holder.getSession();
            } else {
                session = null;
            }
        }

        return session;
    }

    /**
     * Clears the holder and sets the new session inside one lock block. Code that also locks on
     * lock never sees the gap between the two steps.
     */
    public final void storeSession(@Nullable Session session) {
        synchronized (lock) {
            SessionManager holder = this.getSessionHolder();
            holder.clearSession();
            holder.setSession(session);
        }
    }


    /**
     * Copies ExtraOptions onto the ticket when options are given. Exceptions from attemptLogin
     * propagate, and the result is the ticket's success flag.
     */
    @Override
    public boolean login(String username, String password, LoginResultExtras extras, ExtraOptions options) throws AuthException {
        Ticket ticket = new Ticket(username, password, extras);

        if (options != null) {
            ticket.vcodeKey = options.vcodeKey;
            ticket.verifyCode = options.vcodeValue;
            ticket.rememberMe = options.rememberMe;
            ticket.loginType = options.loginType;

            // Only loginType 256 takes countryCode from options; any other type leaves countryCode
            // unset here.
            if (256 == ticket.loginType) {
                ticket.countryCode = options.countryCode;
            }
        }

        // firstTime is set here and in loginByVerifyCode, but not in loginByPassword or
        // loginBySecret.
        ticket.firstTime = true;

        // onLoginSuccess runs only when attemptLogin returned true, so a failed ticket never
        // reaches acceptNewSession.
        if (attemptLogin(ticket)) {
            onLoginSuccess(ticket);
        }

        return ticket.success;
    }

    /**
     * The fixed loginType 262 sends executeLogin down the app.login.LoginRequest branch.
     */
    @Override
    public boolean loginByPassword(String phoneOrEmail, String password, String countryCode, String vcodeKey, String verifyCode, String type, String smsCode) throws AuthException {
        Ticket ticket = new Ticket(phoneOrEmail, password);
        ticket.vcodeKey = vcodeKey;
        ticket.verifyCode = verifyCode;
        ticket.smsCode = smsCode;
        ticket.countryCode = countryCode;
        ticket.loginType = 262;

        if (attemptLogin(ticket)) {
            onLoginSuccess(ticket);
        }

        return ticket.success;
    }

    /**
     * The ticket carries a secret message instead of a password. Options are handled as in login,
     * including the 256 countryCode rule.
     */
    @Override
    public boolean loginBySecret(String username, String secretMsg, ExtraOptions options) throws AuthException {
        Ticket ticket = new Ticket(username);
        ticket.secretMsg = secretMsg;

        if (options != null) {
            ticket.vcodeKey = options.vcodeKey;
            ticket.verifyCode = options.vcodeValue;
            ticket.rememberMe = options.rememberMe;
            ticket.loginType = options.loginType;

            if (256 == ticket.loginType) {
                ticket.countryCode = options.countryCode;
            }
        }

        if (attemptLogin(ticket)) {
            onLoginSuccess(ticket);
        }

        return ticket.success;
    }


    /**
     * Sets each ticket field explicitly. loginType 261 selects app.login.LoginRequest, which
     * writes the status and set-password token into loginResultExtras when that is non-null.
     */
    @Override
    public boolean loginByVerifyCode(String username, String password, String smsToken, String countryCode, String vcodeKey, String verifyCode, LoginResultExtras loginResultExtras) throws AuthException {
        Ticket ticket = new Ticket();
        ticket.username = username;
        ticket.password = password;
        ticket.smsToken = smsToken;
        ticket.countryCode = countryCode;
        ticket.vcodeKey = vcodeKey;
        ticket.verifyCode = verifyCode;
        ticket.loginType = 261;
        ticket.firstTime = true;
        ticket.loginResultExtras = loginResultExtras;

        if (attemptLogin(ticket)) {
            onLoginSuccess(ticket);
        }

        return ticket.success;
    }

    /**
     * Skips attemptLogin and the main-thread check. fetchThirdPartySession throws on a server
     * failure. The expected account passed is getConfig().f(), which isAccountMatch compares with
     * itself, so any non-null session is stored. onLoginComplete is not called on this path.
     */
    @Override
    public boolean loginThirdParty(IEAPSessionManager.ThirdPartyTokenType type, String thirdToken) throws AuthException {
        Session newSession = this.getRequester().fetchThirdPartySession(type, thirdToken);

        synchronized (lock) {
            if (newSession != null) {
                acceptNewSession(this.getConfig().f(), newSession);
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing when no session is available. A non-empty token replaces the session's
     * accToken, which logoutRemote sends in its LogoutRequest.
     */
    @Override
    public void logout(String token) {
        DebugLog.debug("logout");

        synchronized (lock) {
            SessionManager holder = this.getSessionHolder();
            // Local clearing passes the held session to onReceiveLogout. isSameSession then
            // accepts it only if its loginToken and eapToken are both non-null, because each
            // comparison needs a non-null current token.
            if (holder.isSessionAvailable()) {
                Session session = holder.getSession();
                if (session != null && token != null && !token.isEmpty()) {
                    session.setAccToken(token);
                }

                SessionRequester requester = this.getRequester();
                // The remote logout runs on its own thread named "logout", so this method does not
                // wait for the server. An AuthException there is only printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //认证管理服务退出登陆
                        try {
                            requester.logoutRemote(session);
                        } catch (AuthException e) {
                            e.printStackTrace();
                        }
                    }
                }, "logout").start();

                //注销本地登录
                onReceiveLogout(this.getConfig().f(), session, this.getPackageName());
            }
        }
    }


    /**
     * A null logoutSession matches any current session. Otherwise the account check must pass, and
     * loginToken and eapToken must be equal and non-null on both sides.
     */
    public final boolean isSameSession(Session current, String logoutAcc, Session logoutSession) {
        if (logoutSession == null) { //替换丢失session标识的退出登陆请求
            return true;
        } else {
            boolean acc = isAccountMatch(logoutAcc, logoutSession);
            boolean login = current != null && (current.getLoginToken() != null)
                    && current.getLoginToken().equals(logoutSession.getLoginToken());
            boolean eap = current != null && (current.getEapToken() != null)
                    && current.getEapToken().equals(logoutSession.getEapToken());
            return acc && login && eap;
        }
    }



    /**
     * Compares acc with getConfig().f() using TextUtils.equals, which is null-safe and treats two
     * nulls as equal.
     */
    public final boolean isAccountMatch(String acc, @NonNull Session session) {
        return TextUtils.equals(acc, this.getConfig().f());
    }

    /**
     * Stores reqTicket.newSession, which attemptLogin sets only on success, then calls the
     * onLoginComplete hook with the ticket's username.
     */
    public void onLoginSuccess(Ticket reqTicket) {
        acceptNewSession(this.getConfig().f(), reqTicket.newSession);
        onLoginComplete(reqTicket.username);
    }

    /**
     * Empty hook for subclasses, called after the session has been accepted.
     */
    public void onLoginComplete(@NonNull String username) {

    }

    /**
     * Always notifies the callback through initializeWithCredentials, even when no session is
     * available. In that case the account name passed is null.
     */
    public void clearSession(String versionPackage) {
        DebugLog.debug("clearSession");
        synchronized (lock) {
            SessionManager holder = this.getSessionHolder();
            String accountName = null;
            if (holder.isSessionAvailable()) {
                accountName = holder.getSession().getAccount();
                holder.clearSession();
            }

            this.getSessionCallback().initializeWithCredentials(this.getConfig().l()
                    , accountName, versionPackage);
        }
    }



    public final void checkNotMainThread() {
        // Compares the current thread with the main Looper's thread; the TestConfigs.TEST flag
        // turns the check off.
        if (!TestConfigs.TEST && Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            throw new IllegalThreadStateException("Must not run in Main(UI) Thread");
        }
    }

    @Override
    public CaptchaInfo fetchCaptcha() throws AuthException {
        return this.getRequester().fetchCaptcha();
    }

    @Override
    public boolean checkCaptcha(String vcodeKey, String vcodeValue, String pwdToken) throws AuthException {
        return this.getRequester().checkCaptcha(vcodeKey, vcodeValue, pwdToken);
    }


    /**
     * Returns null without sending a request when there is no current session; see
     * SessionRequester.checkOldPassword.
     */
    @Nullable
    @Override
    public String checkOldPassword(String oldPassword) throws AuthException {
        return this.getRequester().checkOldPassword(oldPassword);
    }


    @Override
    public VerifyCodeInfo checkVerifyCode(String userName, String scene, String pwdToken, String codeToken, String vCode) throws AuthException {
        return this.getRequester().checkVerifyCode(userName, scene, pwdToken, codeToken, vCode);
    }

    /**
     * getSession waits on this thread, so session reads block until it ends.
     */
    @Override
    public void didInit() {
        initThread.start();
    }

    @Nullable
    @Override
    public List<CountryInfo> fetchCountryCode() throws AuthException {
        return this.getRequester().fetchCountryCodes();
    }


    @Override
    public VerifyCodeInfo fetchVerifyCode(String userName, String scene, boolean voice, String pwdToken) throws AuthException {
        return this.getRequester().fetchVerifyCode(userName, scene, voice, pwdToken);
    }


    @Override
    public String fetchYunuss(String countryCode) throws AuthException {
        return this.getRequester().fetchYunussToken(countryCode);
    }


    @Override
    public VerifyCodeInfo forgetPassword(String countryCode, String phone) throws AuthException {
        return this.getRequester().forgetPassword(countryCode, phone);
    }

    @Override
    public void onStart() {
        DebugLog.debug("start");
    }

    @Nullable
    @Override
    public List<AccountItem> getAccountList(String countryCode, String phone, String vcodeKey, String vcodeValue, String smsToken) throws AuthException {
        return this.getRequester().fetchAccountList(countryCode, phone, vcodeKey, vcodeValue, smsToken);
    }


    /**
     * Clears the holder directly. Unlike clearSession it takes no lock and does not notify the
     * callback, and it always returns true.
     */
    @Override
    public boolean invalidateSession() {
        this.getSessionHolder().clearSession();
        return true;
    }

    /**
     * The requester's changePassword returns false without sending anything when no session is
     * available.
     */
    @Override
    public boolean resetPassword(String phone, String vcodeKey, String vCodeValue, String password) throws AuthException {
        return this.getRequester().changePassword(phone, vcodeKey, vCodeValue, password);
    }

    @Override
    public boolean resetPasswordBySms(String account, String pwdToken, String countryCode, String password) throws AuthException {
        return this.getRequester().resetPasswordBySms(account, pwdToken, countryCode, password);
    }
}
