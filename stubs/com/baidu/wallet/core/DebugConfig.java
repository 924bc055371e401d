// Stand-in for com.baidu.wallet.core.DebugConfig (wallet SDK: server hosts for debugging; this build has no wallet server, so the host is empty).
package com.baidu.wallet.core;

public class DebugConfig {
    private static final DebugConfig INSTANCE = new DebugConfig();

    public static DebugConfig getInstance(android.content.Context context) {
        return INSTANCE;
    }

    public String getWalletHttpsHost() {
        return "";
    }
}
