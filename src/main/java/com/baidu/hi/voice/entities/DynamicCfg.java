/*
 * Holds UDP ping limits: a maximum packet count and a timeout in milliseconds. Fastjson reads and
 * writes both under the snake_case keys set on the fields.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class DynamicCfg extends BaseEntity {

    /** udp_ping_pkg_max_num,发送udp ping包的最大数量  */
    @JSONField(name = "udp_ping_pkg_max_num")
    private int udpPingPkgMaxNum;

    /** udp_ping_pkg_timeout_ms,udp ping包的超时时间,单位ms  */
    @JSONField(name = "udp_ping_pkg_timeout_ms")
    private long udpPingPkgTimeoutNum;

    public int getUdpPingPkgMaxNum() {
        return udpPingPkgMaxNum;
    }

    public void setUdpPingPkgMaxNum(int udpPingPkgMaxNum) {
        this.udpPingPkgMaxNum = udpPingPkgMaxNum;
    }

    /**
     * Returns the value stored under the key udp_ping_pkg_timeout_ms, in milliseconds.
     */
    public long getUdpPingPkgTimeoutNum() {
        return udpPingPkgTimeoutNum;
    }

    public void setUdpPingPkgTimeoutNum(long udpPingPkgTimeoutNum) {
        this.udpPingPkgTimeoutNum = udpPingPkgTimeoutNum;
    }

}
