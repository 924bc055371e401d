// Stand-in for com.baidu.wallet.utils.ChannelUtils (wallet SDK: which host app the wallet runs in, from the host's channel).
package com.baidu.wallet.utils;

public class ChannelUtils {
    public static boolean isWalletApp() {
        return String.valueOf(com.baidu.wallet.core.beans.BeanConstants.CHANNEL_ID).startsWith("walletapp");
    }

    public static boolean isUmoneyApp() {
        return String.valueOf(com.baidu.wallet.core.beans.BeanConstants.CHANNEL_ID).contains("youqianhua");
    }
}
