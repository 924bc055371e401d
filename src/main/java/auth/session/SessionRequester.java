/*
 * Sends each authentication request through RequestSender and turns the typed responses into
 * Session, captcha, verify-code, country and account results. When the server reports a failure it
 * throws AuthException. Login, third-party login and remote logout pass their AuthExceptions
 * through handleAuthError, which may log out the default EAPSessionManager before rethrowing.
 * executeLogin keeps a static clock offset, serverTimeDiff, and retries once after the server
 * reports that the clocks are out of sync. Changing the password and checking the old one need the
 * current session from EAPSessionManager.getDefault().
 */
package auth.session;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.EAPSessionManager;
import com.baidu.eap.lib.IEAPSessionManager;
import com.baidu.eap.lib.NeedCaptchaException;
import com.baidu.eap.lib.models.AccountItem;
import com.baidu.eap.lib.models.CaptchaInfo;
import com.baidu.eap.lib.models.CountryInfo;
import com.baidu.eap.lib.models.Session;
import com.baidu.eap.lib.models.Ticket;
import com.baidu.eap.lib.models.VerifyCodeInfo;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

import app.account.AccountSuggestRequest;
import app.account.CaptchaImageRequest;
import app.account.CountryCodeRequest;
import app.account.LoginRequest;
import app.account.LogoutRequest;
import app.account.ThirdPartyLoginRequest;
import app.login.ChangePasswordRequest;
import app.login.CheckCaptchaRequest;
import app.login.CheckOldPasswordRequest;
import app.login.CheckVerifyCodeRequest;
import app.login.FetchCaptchaRequest;
import app.login.ForgetPasswordRequest;
import app.login.ResetPasswordBySmsRequest;
import app.login.SendVerifyCodeRequest;
import app.login.YunussTokenRequest;
import sign.RequestSender;
import sign.FileDownloadCallback;
import sign.ImageMessage;
import app.codec2.UrlKeyCipher;
import util.DebugLog;

public class SessionRequester {

    public static final String TAG = "h";

    public final Config config;
    public RequestSender executor;
    public UrlKeyCipher store;


    /**
     * Milliseconds added to the local clock in each login request. Being static, a correction
     * learned by one login applies to every later login in the process. It starts at 0 and only
     * executeLogin changes it.
     */
    public static long serverTimeDiff = 0L;

    public SessionRequester(Config config,
                            RequestSender executor,
                            UrlKeyCipher store) {
        this.config = config;
        this.executor = executor;
        this.store = store;
    }

    /**
     * On success, returns a session filled from the response. On failure, the AuthException goes
     * through handleAuthError, which rethrows it.
     */
    public Session fetchThirdPartySession(IEAPSessionManager.ThirdPartyTokenType type, String thirdToken) throws AuthException {
        try {
            ThirdPartyLoginRequest.Response response = (ThirdPartyLoginRequest.Response) getExecutor().execute(
                    new ThirdPartyLoginRequest(config, type, thirdToken, store));
            if (response.isSuccess()) {
                Session session = new Session();
                session.setAccount(response.account);
                session.setLoginToken(response.loginToken);
                session.setEapToken(response.eapToken);
                session.setUid(response.uid);
                return session;
            }

            throw new AuthException(getContext(), response);
        } catch (AuthException e) {
            handleAuthError(e);
        }

        return null;
    }

    /**
     * config.l() supplies the Context that every AuthException in this class is built with.
     */
    public Context getContext() {
        return config.l();
    }

    public final RequestSender getExecutor() {
        return executor;
    }

    /**
     * 统一处理认证错误：需要退出登录时先退出登录，否则打印错误信息；两种情况均重新抛出
     *
     * @param e 认证异常
     * @throws AuthException 传入的异常不为空时总是重新抛出
     */
    public final void handleAuthError(AuthException e) throws AuthException {
        // A null exception is the only case that returns normally.
        if (e == null) {
            return;
        }

        // When the exception asks for logout, the default manager's logout gets the localized
        // message as its token argument, and the exception is then rethrown.
        if (e.shouldLogout()) {
            EAPSessionManager.getDefault().logout(e.getLocalizedMessage());
            throw e;
        } else {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns false without a request when there is no current session; otherwise the request
     * carries that session's eapToken and accToken. A failure throws AuthException directly,
     * without handleAuthError.
     */
    public boolean changePassword(String vcodeKey, String vcodeValue, String pwdToken, String password) throws AuthException {
        Session current = EAPSessionManager.getDefault().getSession();
        if (current == null) {
            return false;
        }

        ChangePasswordRequest request = new ChangePasswordRequest(config, store, current.getEapToken(),
                current.getAccToken(), vcodeValue, vcodeKey, pwdToken, password);

        ChangePasswordRequest.Response response = (ChangePasswordRequest.Response) getExecutor().execute(request);

        if (!response.isSuccess()) {
            throw new AuthException(getContext(), response);
        }

        return true;
    }

    public void logoutRemote(Session session) throws AuthException {
        // A null session sends nothing. The result is only logged, and a failing AuthException
        // goes through handleAuthError and is rethrown.
        if (session != null) {
            try {
                LogoutRequest request = new LogoutRequest(config, session.getAccToken(),
                        session.getEapToken());

                ImageMessage response = getExecutor().execute(request);
                DebugLog.info("Logout " + (response.isSuccess() ? "success" : "failed"));
            } catch (AuthException e) {
                handleAuthError(e);
            }
        }
    }

    public boolean resetPasswordBySms(String account, String pwdToken, String countryCode, String password) throws AuthException {
        ResetPasswordBySmsRequest request = new ResetPasswordBySmsRequest(config,
                store, account, pwdToken, countryCode, password);

        ResetPasswordBySmsRequest.Response response = (ResetPasswordBySmsRequest.Response) getExecutor().execute(request);

        if (!response.isSuccess()) {
            throw new AuthException(getContext(), response);
        }

        return true;
    }

    /**
     * 执行登陆
     *
     * @param reqTicket 登录凭据
     * @return session 结果
     * @throws AuthException 认证异常
     */
    public Session executeLogin(Ticket reqTicket)
            throws AuthException {

        // At most two attempts. The second happens only when the first hits error 445 with a valid
        // server time on the non-261/262 path, since every other outcome returns or throws.
        for (int i = 0; i <= 1; i++) {//对login第一次机器时间失败做重试
            //使用用户传递的用户名登录
            FileDownloadCallback<?> request;
            // The timestamp is the local time corrected by serverTimeDiff. It is recomputed on
            // each attempt, so the retry uses the updated offset.
            long currentTime = System.currentTimeMillis();
            // loginType 261 and 262 use app.login.LoginRequest; all other types use
            // app.account.LoginRequest.
            if (reqTicket.loginType == 261 || reqTicket.loginType == 262) {
                request = new app.login.LoginRequest(config, reqTicket, store,
                        currentTime + serverTimeDiff);
            } else {
                request = new LoginRequest(config, reqTicket, store,
                        currentTime + serverTimeDiff);
            }

            try {
                // This branch has no clock-mismatch retry, so any failure throws at once.
                if (reqTicket.loginType == 261 || reqTicket.loginType == 262) {
                    app.login.LoginRequest.LoginResult result = (app.login.LoginRequest.LoginResult) getExecutor().execute(request);
                    if (result.isSuccess()) {
                        Session session = new Session();
                        session.setLoginToken(result.loginToken);
                        session.setEapToken(result.eapToken);
                        session.setAccount(result.account);
                        // The uid arrives as text and is parsed to long. A non-numeric value
                        // throws NumberFormatException, which the AuthException handler below does
                        // not catch.
                        session.setUid(Long.parseLong(result.uid));

                        // Copies the result's status and set-password token into the extras when
                        // the ticket has them.
                        if (reqTicket.loginResultExtras != null) {
                            reqTicket.loginResultExtras.setStatus(result.status);
                            reqTicket.loginResultExtras.setSetPwdToken(result.token);
                        }
                        return session;
                    }

                    throw new AuthException(getContext(), result);
                } else {
                    LoginRequest.LoginResponse response = (LoginRequest.LoginResponse) getExecutor().execute(request);
                    if (response.isSuccess()) {
                        Session session = new Session();
                        session.setLoginToken(response.loginToken);
                        session.setEapToken(response.eapToken);
                        session.setAccount(response.account);
                        session.setUid(response.uid);

                        // This path copies only sMsg into the extras.
                        if (reqTicket.loginResultExtras != null) {
                            reqTicket.loginResultExtras.setsMsg(response.sMsg);
                        }

                        return session;
                    }

                    // Error 445 means the local clock is out of sync with the server. A negative
                    // server time aborts with AuthException instead of retrying.
                    if (response.getErrorCode() == 445) {
                        // 场景：用户登录的时候，本地时间没有跟后台校准从而导致一直登录不上。
                        if (response.getServerTime() < 0) {
                            LogUtil.w(TAG, "Fail to retry login using serverTimeDiff: Illegal serverTimeDiff! Stop and throw");
                            throw new AuthException(getContext(), response);
                        }

                        // For example, a server time of 1,000,060,000 read when the local time is
                        // 1,000,000,000 gives an offset of 60,000 ms, so the retry sends local
                        // time plus 60,000. Nothing is thrown here, so the loop goes on.
                        serverTimeDiff = response.getServerTime() - System.currentTimeMillis();
                        LogUtil.w(TAG, "Time is not sync with ServerTime, retry using new serverTimeDiff");
                    } else if (response.isCaptchaRequired()) {
                        // A captcha demand becomes NeedCaptchaException carrying the response's
                        // captchaKey.
                        throw new NeedCaptchaException(getContext(), response, response.captchaKey);
                    } else {
                        throw new AuthException(getContext(), response);
                    }
                }
            } catch (AuthException e) {
                // handleAuthError always rethrows a non-null exception, so only the 445 path
                // reaches the next iteration.
                handleAuthError(e);
            }
        }
        // Reached only when both attempts hit the 445 retry; attemptLogin then treats the login as
        // failed.
        return null;
    }


    /**
     * Returns true on success and never returns false; a failure throws.
     */
    public boolean checkCaptcha(String vcodeKey, String vcodeValue, String pwdToken) throws AuthException {
        CheckCaptchaRequest request = new CheckCaptchaRequest(config, vcodeKey, vcodeValue, pwdToken);
        CheckCaptchaRequest.Response response = (CheckCaptchaRequest.Response) getExecutor().execute(request);

        if (!response.isSuccess()) {
            throw new AuthException(getContext(), response);
        }

        return true;
    }

    @Nullable
    public String checkOldPassword(String oldPassword) throws AuthException {
        // Returns null without a request when no session is current; otherwise returns the
        // response's value field.
        Session current = EAPSessionManager.getDefault().getSession();
        if (current == null) {
            return null;
        }

        CheckOldPasswordRequest request = new CheckOldPasswordRequest(config, store, current.getEapToken(),
                current.getAccToken(), oldPassword);

        CheckOldPasswordRequest.Response response = (CheckOldPasswordRequest.Response) getExecutor().execute(request);
        if (!response.isSuccess()) {
            throw new AuthException(getContext(), response);
        }

        return response.value;
    }


    @NonNull
    public VerifyCodeInfo checkVerifyCode(String userName, String scene, String pwdToken, String codeToken, String vCode) throws AuthException {
        CheckVerifyCodeRequest request = new CheckVerifyCodeRequest(config, userName, scene, pwdToken, codeToken, vCode);

        CheckVerifyCodeRequest.Response response = (CheckVerifyCodeRequest.Response) getExecutor().execute(request);
        if (response.isSuccess()) {
            // The returned VerifyCodeInfo has a null first argument and carries the token issued
            // after a successful check.
            return new VerifyCodeInfo(null, scene).setTokenAfterCheck(response.token);
        }

        throw new AuthException(getContext(), response);
    }

    /**
     * Requests a new captcha, while fetchCaptchaInfo requests image info for a known vcodeKey.
     */
    public CaptchaInfo fetchCaptcha() throws AuthException {
        FetchCaptchaRequest request = new FetchCaptchaRequest(config);

        FetchCaptchaRequest.Response response = (FetchCaptchaRequest.Response) getExecutor().execute(request);

        if (response.isSuccess()) {
            return new CaptchaInfo(response.imageUrl, response.vcodeKey);
        }

        throw new AuthException(getContext(), response);
    }


    @Nullable
    public CaptchaInfo fetchCaptchaInfo(String vcodeKey) throws AuthException {
        CaptchaImageRequest request = new CaptchaImageRequest(config, vcodeKey);

        CaptchaImageRequest.CaptchaImageResponse response = (CaptchaImageRequest.CaptchaImageResponse) getExecutor().execute(request);

        if (response.isSuccess()) {
            return new CaptchaInfo(response.imageUrl, response.vcodeKey);
        }

        throw new AuthException(getContext(), response);
    }

    @Nullable
    public List<CountryInfo> fetchCountryCodes() throws AuthException {
        CountryCodeRequest request = new CountryCodeRequest(config);

        CountryCodeRequest.CountryCodeResponse response = (CountryCodeRequest.CountryCodeResponse) getExecutor().execute(request);

        if (response.isSuccess()) {
            return response.countries;
        }

        throw new AuthException(getContext(), response);
    }

    @Nullable
    public VerifyCodeInfo fetchVerifyCode(String userName, String scene, boolean voice, String pwdToken) throws AuthException {
        SendVerifyCodeRequest request = new SendVerifyCodeRequest(config, userName, scene, voice, pwdToken);
        SendVerifyCodeRequest.Response response = (SendVerifyCodeRequest.Response) getExecutor().execute(request);
        if (response.isSuccess()) {
            // Wraps the issued token together with the caller's scene.
            return new VerifyCodeInfo(response.token, scene);
        }

        throw new AuthException(getContext(), response);
    }


    public String fetchYunussToken(String countryCode) throws AuthException {
        YunussTokenRequest request = new YunussTokenRequest(config, countryCode);
        YunussTokenRequest.Response response = (YunussTokenRequest.Response) getExecutor().execute(request);
        if (response.isSuccess()) {
            return response.token;
        }

        throw new AuthException(getContext(), response);
    }


    @NonNull
    public VerifyCodeInfo forgetPassword(String countryCode, String phone) throws AuthException {
        ForgetPasswordRequest request = new ForgetPasswordRequest(config, countryCode, phone);
        ForgetPasswordRequest.Response response = (ForgetPasswordRequest.Response) getExecutor().execute(request);

        if (response.isSuccess()) {
            // The scene is always "resetpassword", whatever the input.
            return new VerifyCodeInfo(response.token, "resetpassword");
        }

        throw new AuthException(getContext(), response);
    }

    @Nullable
    public List<AccountItem> fetchAccountList(String userName, String countryCode, String yunus, String signature, String smsToken) throws AuthException {
        AccountSuggestRequest request = new AccountSuggestRequest(config, userName, countryCode, yunus, signature, smsToken);

        AccountSuggestRequest.AccountSuggestResponse response = (AccountSuggestRequest.AccountSuggestResponse) getExecutor().execute(request);

        if (response.isSuccess()) {
            return response.accounts;
        }

        // Error 426 becomes NeedCaptchaException with the response's captchaKey; any other failure
        // is a plain AuthException.
        if (response.getErrorCode() == 426) {
            throw new NeedCaptchaException(getContext(), response, response.captchaKey);
        }

        throw new AuthException(getContext(), response);
    }

}
