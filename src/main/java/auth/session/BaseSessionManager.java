/*
 * Abstract base that holds the shared dependencies of the session manager: config, requester,
 * session holder, EapInitializer callback and TokenStore. It extends ContextWrapper, so a subclass
 * can pass itself wherever a Context is needed, as getDeviceInfo does. The abstract methods are
 * the login, session-acceptance, logout and diagnostics steps that a subclass supplies.
 */
package auth.session;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.bpit.android.utils.TestConfigs;
import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.IEAPSessionManager;
import com.baidu.eap.lib.models.Session;
import com.baidu.eap.lib.models.Ticket;

import app.eap.EapInitializer;
import token.TokenStore;

/**
 * 抽象管理
 */

public abstract class BaseSessionManager extends ContextWrapper implements IEAPSessionManager {

    /**
     * Declared volatile so a holder reference written on one thread is visible to other threads
     * without a lock.
     */
    public volatile SessionManager sessionHolder;
    public SessionRequester requester;
    public Config config;
    public final TokenStore statsReporter;
    public final EapInitializer callback;

    public BaseSessionManager(Context wrapped, Config config, SessionRequester requester,
                              SessionManager sessionHolder, EapInitializer callback, TokenStore statsReporter) {
        super(wrapped);
        this.config = config;
        this.requester = requester;
        this.sessionHolder = sessionHolder;
        this.callback = callback;
        this.statsReporter = statsReporter;
    }


    @Override
    public Config getConfig() {
        return config;
    }

    public SessionRequester getRequester() {
        return requester;
    }

    public SessionManager getSessionHolder() {
        return sessionHolder;
    }
    public TokenStore getStatsReporter() {
        return statsReporter;
    }

    /**
     * 缺省修改 Requester（仅限调试构建）
     *
     * @param requester 请求器
     */
    public void setRequester(SessionRequester requester) {
        // The debug-build check runs before the assignment, so if it throws the requester stays
        // unchanged.
        TestConfigs.ensureDebugBuildOrThrow();
        this.requester = requester;
    }

    /**
     * 尝试授权
     *
     * @param reqTicket 凭据
     * @return 是否成功
     * @throws AuthException 认证异常
     */
    public abstract Boolean attemptLogin(Ticket reqTicket) throws AuthException;


    public abstract void acceptNewSession(@NonNull String acc, @Nullable Session newSession);


    public abstract void onReceiveLogout(@NonNull String acc, @NonNull Session session, @Nullable String versionPackage);


    public abstract String getDeviceInfo();


    /**
     * 获取用户当前的session digest（基于loginToken,eapToken）
     *
     * @return digest
     */
    @Nullable
    public abstract String getSessionDigest();

    public EapInitializer getSessionCallback() {
        return callback;
    }

    public abstract void onStart();
}
