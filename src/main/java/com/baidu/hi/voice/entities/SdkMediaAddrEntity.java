/*
 * Describes the media server endpoints plus the outward and local IPs, under keys
 * media_server_endpoint, out_ip and local_ip. Callers either set the whole list or build it one
 * endpoint at a time with addConfig. toString renders the object as fastjson JSON.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SdkMediaAddrEntity extends BaseEntity {

    @JSONField(name = "media_server_endpoint")
    private List<MediaPointConfig> configs;
    @JSONField(name = "out_ip")
    private String ip;
    @JSONField(name = "local_ip")
    private String localIp;

    public SdkMediaAddrEntity() {
    }

    /**
     * Creates the list on first use, then appends one endpoint per call; duplicates are not
     * checked.
     */
    public void addConfig(String ip, int[] port) {
        if (configs == null) {
            configs = new ArrayList<>();
        }
        MediaPointConfig config = new MediaPointConfig();
        config.setIp(ip);
        // The caller's port array is stored by reference through setPort, so later changes to that
        // array show up in this config.
        config.setPort(port);
        configs.add(config);
    }

    public List<MediaPointConfig> getConfigs() {
        return configs;
    }

    public String getIp() {
        return ip;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setConfigs(List<MediaPointConfig> configs) {
        this.configs = configs;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * One endpoint: IP, port array, a wan flag defaulting to 0 and a network operator defaulting
     * to "". Because of those defaults both fields serialise even when never set.
     */
    public static class MediaPointConfig extends BaseEntity {

        private String ip;
        private int[] port;
        private int wan = 0;
        @JSONField(name = "network_operator")
        private String networkOperator = "";


        public MediaPointConfig() {
        }

        public String getIp() {
            return ip;
        }

        public String getNetworkOperator() {
            return networkOperator;
        }

        public int[] getPort() {
            return port;
        }

        public int getWan() {
            return wan;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }


        public void setNetworkOperator(String networkOperator) {
            this.networkOperator = networkOperator;
        }

        public void setPort(int[] port) {
            this.port = port;
        }

        public void setWan(int wan) {
            this.wan = wan;
        }
    }

}
