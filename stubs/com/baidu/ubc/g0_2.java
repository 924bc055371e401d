// Stand-in for com.baidu.ubc.g0_2 (user behaviour statistics, shortened name): the main process's
// upload start; there is no statistics server, so nothing is uploaded.
package com.baidu.ubc;

public final class g0_2 {
    private static boolean started;

    public static synchronized void a() {
        started = true;
    }
}
