/*
 * Static helpers that reach the peer process's plugin service through PluginProcessManager. Each
 * helper first checks that megapp is enabled and that the matching connection is bound.
 * clearMegappProcessActivityTask acts only when called from the main process, and asks the megapp
 * service to clear its activities. getOtherProcessLiveActivityNum asks whichever peer service
 * getService picks for its live activity count. Remote failures are swallowed and printed only in
 * debug builds.
 */
package com.baidu.searchbox.aps.invoker.process;

import android.os.RemoteException;

import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.plugin.api.PluginInvoker;

/**
 * Plugin Activity帮助类
 * 
 */
public class PluginActivityHelper {
    /**
     * 清除Megapp进程栈中的Activity
     */
    public static void clearMegappProcessActivityTask() {
        // 不支持独立进程megapp，直接返回
        if (!ProcessUtil.isMegappEnabled()) {
            return;
        }
        // 目前只允许在主进程中调用
        // 检测是否在主进程中
        if (PluginInvoker.isMainProcess()) {
            PluginProcessManager processManager = PluginProcessManager.getInstance(PluginManager.getAppContext());
            // Megapp独立进程服务未绑定时直接返回
            if (!processManager.isMegappBound()) {
                return;
            }
            try {
                // isMegappBound reads a flag that is kept apart from the stored service reference,
                // so the reference is also null-checked before the remote call.
                IPluginService pluginService = processManager.getMegappService();
                if (pluginService != null) {
                    pluginService.clearActivities();
                }
            } catch (RemoteException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取非主进程中的存活Activity的个数
     * 
     * @return int 个数
     */
    public static int getOtherProcessLiveActivityNum() {
        // 不支持独立进程megapp，直接返回0
        if (!ProcessUtil.isMegappEnabled()) {
            return 0;
        }
        PluginProcessManager processManager = PluginProcessManager.getInstance(PluginManager.getAppContext());
        // 对端进程服务未绑定时返回0
        if (!processManager.isBound()) {
            return 0;
        }
        try {
            // getService picks the megapp service in the main process and the host service
            // elsewhere, which matches the isBound check above.
            IPluginService pluginService = processManager.getService();
            if (pluginService != null) {
                return pluginService.getLiveActivityNum();
            }
        } catch (RemoteException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
        // Zero also covers a null service and a failed remote call.
        return 0;
    }
}
