// Stand-in for com.hpplay.sdk.source.browse.api.LelinkServiceInfo of the screen-cast SDK (not
// served): a cast receiver found on the network, by address.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private String ip;
    private int port;
    private String name;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "LelinkServiceInfo{" + ip + ":" + port + (name == null ? "" : " " + name) + "}";
    }
}
