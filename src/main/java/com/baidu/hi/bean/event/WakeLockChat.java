/*
 * Event carrying one flag: whether the chat screen stays awake or may lock.
 */
package com.baidu.hi.bean.event;

import com.baidu.hi.BaseEvent;

/**
 * desc  : 是否保持屏幕常亮事件.
 * 
 */

public class WakeLockChat extends BaseEvent {
    private boolean isWake; // true :保持屏幕. false: 可以锁屏

    public boolean isWake() {
        return isWake;
    }

    public void setWake(boolean wake) {
        isWake = wake;
    }
}
