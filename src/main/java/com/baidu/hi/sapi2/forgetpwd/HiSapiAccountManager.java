/*
 * Keeps one process-wide manager that turns the Pass SDK's current SapiConfiguration into a cached
 * HiSapiConfiguration, and builds a HiSapiAccountRepository from that configuration's context.
 * Both getters lock the same instance. getAccountService calls getSapiConfiguration first, so the
 * repository is always checked against the configuration as it stands at that moment.
 */
package com.baidu.hi.sapi2.forgetpwd;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;

/**
 * 找回密码等账号接口的入口：配置跟随Pass SDK当前的配置，接口由HiSapiAccountRepository实现
 */
public final class HiSapiAccountManager {

    /**
     * volatile makes sure a thread that sees a non-null value also sees the fully constructed
     * object, which the double-checked getInstance needs.
     */
    public static volatile HiSapiAccountManager instance;

    public HiSapiConfiguration configuration;

    public HiSapiAccountRepository accountService;

    public static HiSapiAccountManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (HiSapiAccountManager.class) {
                if (instance == null) {
                    instance = new HiSapiAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Pass SDK未初始化时返回null；SDK换了配置（如切换环境）时随之更新
     */
    public synchronized HiSapiConfiguration getSapiConfiguration() {
        SapiConfiguration sdkConfiguration = SapiAccountManager.getInstance().getConfignation();
        if (sdkConfiguration == null) {
            return null;
        }
        // Environment and context are compared by reference. A change in either builds a fresh
        // object whose clientId starts as null, while an unchanged pair keeps the cached object
        // and its clientId.
        if (configuration == null || configuration.environment != sdkConfiguration.environment
                || configuration.context != sdkConfiguration.context) {
            configuration = new HiSapiConfiguration(sdkConfiguration);
        }
        return configuration;
    }

    public synchronized HiSapiAccountRepository getAccountService() {
        HiSapiConfiguration current = getSapiConfiguration();
        // The cached repository is replaced whenever its configuration field is not this very
        // object. With no SDK configuration, the repository is built with a null context.
        if (accountService == null || accountService.configuration != current) {
            accountService = new HiSapiAccountRepository(current == null ? null : current.context);
        }
        return accountService;
    }
}
