/*
 * Otto event naming a gid whose apps changed; isNeedGetMyRobot stays false unless the two-argument
 * constructor sets it, and GroupAppListViewModel passes it to initAllData.
 */
package com.baidu.hi.group.otto;

import com.baidu.hi.OttoEvent;

/**
 * App改变消息体
 */
public class AppChangeEvent extends OttoEvent {
    public final long gid;

    public boolean isNeedGetMyRobot = false;

    public AppChangeEvent(long gid) {
        this.gid = gid;
    }

    /**
     * 构造函数
     */
    public AppChangeEvent(long gid, boolean isRequestMyRobots) {
        this.gid = gid;
        this.isNeedGetMyRobot = isRequestMyRobots;
    }
}
