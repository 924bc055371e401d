/*
 * Otto event that carries a single connected flag, fixed at construction and read back through
 * isConnected.
 */
package com.baidu.hi.remotebiz;

import com.baidu.hi.OttoEvent;

/*
 * CoreService绑定事件通知
 */
public class CoreServiceBindStateEvent extends OttoEvent {
    private final boolean isConnected;

    public CoreServiceBindStateEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return this.isConnected;
    }
}
