// Stand-in for com.baidu.wallet.core.domain.DomainConfig (wallet SDK: server hosts; this build has no wallet server, so every host is empty).
package com.baidu.wallet.core.domain;

public class DomainConfig {
    private static final DomainConfig INSTANCE = new DomainConfig();

    public static DomainConfig getInstance() {
        return INSTANCE;
    }

    public String getAppHost(String tag) {
        return "";
    }
}
