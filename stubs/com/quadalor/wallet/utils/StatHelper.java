// Stand-in for com.quadalor.wallet.utils.StatHelper (wallet statistics).
package com.quadalor.wallet.utils;

public class StatHelper {
    public static String getProcesssId() {
        return String.valueOf(android.os.Process.myPid());
    }
}
