/*
 * Otto event carrying gid, agentId and robotImid; GroupAppListViewModel rebuilds both its lists
 * when gid matches, and toString joins the three for logging.
 */
package com.baidu.hi.group.otto;

import com.baidu.hi.OttoEvent;

/**
 * 用户agent改变消息体
 */
public class AppDetailChangeEvent extends OttoEvent {
    public long gid;
    public long agentId;
    public long robotImid;

    @Override
    public String toString() {
        return "gid->" + gid + " agendId->" + agentId + " robotImid->" + robotImid;
    }
}
