// Stand-in for com.baidu.wallet.core.beans.BeanConstants (wallet SDK: how the host runs the wallet; set by the host).
package com.baidu.wallet.core.beans;

public class BeanConstants {
    /** The host's channel; empty until the host sets it. */
    public static String CHANNEL_ID = "";
    public static boolean IS_WALLET_PLUGIN;
    public static boolean isBalancePlugin;
    public static boolean mHasHomePage = true;
}
