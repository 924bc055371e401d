/*
 * Carries one ip, its ports list and a force flag, with plain accessors and a toString that lists
 * all three.
 */
package com.baidu.hi.entity.json;

import com.baidu.hi.BaseEntity;

import java.util.List;

public class LoginRelocateIp extends BaseEntity {

    private String ip;
    /**
     * Stored and returned by reference, and null until set.
     */
    private List<Integer> ports;
    /**
     * false until setForce is called.
     */
    private boolean force;

    public String getIp() {
        return ip;
    }

    public List<Integer> getPorts() {
        return ports;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPorts(List<Integer> ports) {
        this.ports = ports;
    }

    @Override
    public String toString() {
        return "LoginRelocateIp{" +
                "ip='" + ip + '\'' +
                ", ports=" + ports +
                ", force=" + force +
                '}';
    }
}
