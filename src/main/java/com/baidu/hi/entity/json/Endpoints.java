/*
 * Describes one network endpoint entry: id, ip, a list of ports, a score, a test task id,
 * protocol, service domain, target URL, proxy and a force flag. Each setter stores its argument
 * directly and each getter returns it, so the ports list is shared with whoever set it.
 */
package com.baidu.hi.entity.json;

import com.baidu.hi.BaseEntity;

import java.util.List;

public class Endpoints extends BaseEntity {

    private String id;
    private String ip;
    /**
     * Null until set; nothing here creates a default list, unlike the endpoint list in
     * BizEndpoints.
     */
    private List<Integer> ports;
    private int score;
    private String testTaskId;
    private String protocol;
    private String serviceDomain;
    private String targetURL;
    private String proxy;
    /**
     * false until setForce is called.
     */
    private boolean force;

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public List<Integer> getPorts() {
        return ports;
    }

    public int getScore() {
        return score;
    }

    public String getTestTaskId() {
        return testTaskId;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getServiceDomain() {
        return serviceDomain;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public String getProxy() {
        return proxy;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPorts(List<Integer> ports) {
        this.ports = ports;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setServiceDomain(String serviceDomain) {
        this.serviceDomain = serviceDomain;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

    public void setTestTaskId(String testTaskId) {
        this.testTaskId = testTaskId;
    }

    @Override
    public String toString() {
        // Quotes ports and force as if they were strings, while score prints bare. For example,
        // ports [80, 443] and force true print as ports='[80, 443]' and force='true'.
        return "Endpoints{" +
                "id='" + id + '\'' +
                ", ip='" + ip + '\'' +
                ", ports='" + ports + '\'' +
                ", score=" + score +
                ", testTaskId='" + testTaskId + '\'' +
                ", protocol='" + protocol + '\'' +
                ", serviceDomain='" + serviceDomain + '\'' +
                ", targetURL='" + targetURL + '\'' +
                ", proxy='" + proxy + '\'' +
                ", force='" + force + '\'' +
                '}';
    }
}
