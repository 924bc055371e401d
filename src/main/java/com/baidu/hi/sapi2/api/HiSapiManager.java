/*
 * Wraps the Pass account SDK behind a lazily created singleton that sets it up, checks login
 * state, logs out and opens privacy pages. The application id and domain are set first through the
 * setters, and then init or delayInitAsNeeded configures the SDK once per process. Any application
 * id containing "duenergy" turns init, logout and webLogin into no-ops. A global callback,
 * registered during init, keeps a reference to the first context and re-runs the SDK setup with
 * whatever domain is current when the SDK reports that it needs initialising.
 */
package com.baidu.hi.sapi2.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.callback.GlobalCallback;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.Language;
import com.baidu.sofire.xclient.privacycontrol.PrivacyControlConfig;
import com.baidu.sofire.xclient.privacycontrol.PrvDataManager;
import com.baidu.sofire.xclient.privacycontrol.ui.IDoubleListCallBack;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class HiSapiManager {

    private static final String TAG = "HiSapiManager";
    /**
     * Read at call time by delayInitAsNeeded and by the onNeedInitPassSdk callback, so a later
     * setDomain changes which environment a re-init uses.
     */
    public Domain domain;
    private static final String APPLICATION_ID_DUENERGY = "duenergy";

    /**
     * Guards init so the listener registration and SDK setup run at most once, even if several
     * threads call it.
     */
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);

    private String applicationId;

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * half-constructed instance.
     */
    private static volatile HiSapiManager mInstance;

    public static HiSapiManager getInstance() {
        if (mInstance == null) {
            synchronized (HiSapiManager.class) {
                if (mInstance == null) {
                    mInstance = new HiSapiManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化Pass sdk
     * @param context 上下文
     * @param domain 当前环境
     */
    public void init(Context context, @NonNull Domain domain) {
        // The flag is set before the application id check, so for a "duenergy" id the first call
        // leaves it true and every later call also does nothing. applicationId must already be
        // set, because it is read without a null check.
        if(isInitialized.compareAndSet(false, true)) {
            if(applicationId.contains(APPLICATION_ID_DUENERGY)){
                return;
            }
            // Listeners are registered before the SDK is configured. Both calls go through
            // getInstance, which is this same singleton.
            HiSapiManager.getInstance().registerPassGlobalListeners(context);
            HiSapiManager.getInstance().initSapiAccountManager(context, domain);
        }
    }

    /**
     * 初始化推迟到应用id与环境都已设置时：此前调用不做任何事，之后的第一次调用执行init。
     * @param context 上下文
     */
    public void delayInitAsNeeded(Context context) {
        if (applicationId != null && domain != null) {
            init(context, domain);
        }
    }

    /**
     * 当前Pass登录账号，未登录时为null
     * @param context 上下文
     */
    public SapiAccount getSession(Context context) {
        return isLogin() ? SapiAccountManager.getInstance().getSession() : null;
    }

    /**
     * 用户隐私信息存储配置
     * @param debug 调试模式
     */
    public void initPrivacyInfoConfig(boolean debug) {
        PrivacyControlConfig.Builder builder = new PrivacyControlConfig.Builder();
        builder.setCacheSwitch(false);
        builder.setDebugModel(debug);
        PrivacyControlConfig privacyControlConfig = builder.build();
        PrvDataManager.setPrivacyControlConfig(privacyControlConfig);
    }

    /**
     * 初始化Pass sdk
     * @param context 上下文
     * @param domain 当前环境
     */
    public void initSapiAccountManager(Context context, Domain domain) {
        // Skips setup when the SDK already runs in the requested environment. For example, two
        // calls with DOMAIN_ONLINE configure only once, while switching to DOMAIN_QA rebuilds the
        // configuration.
        SapiConfiguration config = SapiAccountManager.getInstance().getConfignation();
        if(config != null && config.environment != null
                && config.environment.name().equals(domain.name())) {
            return;
        }
        // The language is Chinese only when the device locale's language code matches
        // Locale.CHINA's ("zh"); any other locale gets English. HTTPS is forced on the chosen
        // domain.
        final SapiConfiguration sapiConfiguration = new SapiConfiguration.Builder(context)
                .setProductLineInfo(HiSapiUtils.PASS_TPL, HiSapiUtils.PASS_APPID, HiSapiUtils.PASS_SIGN_KEY)
                .setRuntimeEnvironment(domain.forceHttps(true))
                .sofireSdkConfig(HiSapiUtils.PASS_SOFIRE_APPKEY,
                        HiSapiUtils.PASS_SOFIRE_SECKEY,
                        HiSapiUtils.PASS_SOFIRE_HOSTID)
                .setLanguage(context.getResources()
                        .getConfiguration().locale.getLanguage().equals(Locale.CHINA.getLanguage()) ? Language.CHINESE : Language.ENGLISH)
                .setAgreeDangerousProtocol(true)
                .debug(false)
                .build();

        SapiAccountManager.getInstance().init(sapiConfiguration);
        // Runs only when a session already existed before this configuration.
        if (SapiAccountManager.getInstance().isLogin()) {
            // 已登录时执行web登录
            SapiAccountManager.getInstance().getAccountService().webLogin(context);
        }

    }

    /**
     * 登出sapi
     */
    public void logout() {
        // Like init, this needs applicationId to be set; unlike webLogin, it does not check it for
        // null.
        if(applicationId.contains(APPLICATION_ID_DUENERGY)){
            return;
        }
        // Any Throwable from the SDK logout is logged and swallowed, so callers never see a
        // failure.
        try {
            if (isLogin()) {
                SapiAccountManager.getInstance().logout();
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * web登录
     *
     * @param context 上下文
     */
    public void webLogin(Context context) {
        // Here a null application id falls through to the login instead of throwing.
        if(applicationId != null && applicationId.contains(APPLICATION_ID_DUENERGY)){
            return;
        }

        SapiAccountManager manager = SapiAccountManager.getInstance();
        if (manager == null) {
            LogUtil.e(TAG, "webLogin accountManager is null");
            return;
        }
        SapiAccountService sapiAccountService = manager.getAccountService();

        if (sapiAccountService == null) {
            LogUtil.e(TAG, "webLogin sapiAccountService is null");
            return;
        }
        sapiAccountService.webLogin(context);
    }

    /**
     * 注册Pass所需要的全局监听器
     */
    private void registerPassGlobalListeners(final Context context) {
        /**
         * 设置全局监听器
         */
        SapiAccountManager.setGlobalCallback(new GlobalCallback() {
            // The callback methods only log, except onNeedInitPassSdk, which rebuilds the
            // configuration.
            @Override
            public void onLoginStatusChange() {
                LogUtil.e(TAG, "login status change");
                if (SapiAccountManager.getInstance().isLogin()) {
                    LogUtil.e(TAG, "login status change bduss: "
                            + SapiAccountManager.getInstance().getSession().username);
                } else {
                    LogUtil.e(TAG, "login status change: " + SapiAccountManager.getInstance().isLogin());
                }
            }

            @Override
            public void onLogoutSuccess(SapiAccount account) {
                super.onLogoutSuccess(account);
                LogUtil.e(TAG, "logout out success");
            }

            @Override
            public void onNeedInitPassSdk() {
                // Uses the context captured at registration and the domain field as it is now, not
                // the domain first passed to init.
                HiSapiManager.this.initSapiAccountManager(context, domain);
            }
        });
    }

    public Domain getDomain() {
        return domain;
    }

    public void gotoDoubleListThirdPage(Context context) {
        PrvDataManager.gotoDoubleListThirdPage(context);
    }

    public void gotoDoubleListUserPage(Context context) {
        // Every outcome, success included, is only logged; nothing is returned to the caller.
        PrvDataManager.gotoDoubleListUserPage(context, new IDoubleListCallBack() {
            @Override
            public void onLoginFail(WebAuthResult webAuthResult) {
                LogUtil.e(TAG, "gotoDoubleListUserPage onLoginFail");
            }

            @Override
            public void onLoginSuccess(WebAuthResult webAuthResult) {
                LogUtil.w(TAG, "gotoDoubleListUserPage onLoginSuccess");
            }

            @Override
            public void onPassNotInit() {
                LogUtil.e(TAG, "gotoDoubleListUserPage onPassNotInit");
            }
        });
    }

    /**
     * Asks the SDK directly, with no check that init has run.
     */
    public boolean isLogin() {
        return SapiAccountManager.getInstance().isLogin();
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }
}
