// Stand-in for com.baidu.searchbox.aps.invoker.process.ProcessUtil (plugin process: whether plugins run in their own process; there are no plugins in this build).
package com.baidu.searchbox.aps.invoker.process;

public class ProcessUtil {
    public static boolean isMegappEnabled() {
        return false;
    }
}
