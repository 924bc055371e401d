/*
 * Describes the media connection endpoints: a remote IP address string plus lists of remote and
 * local ports. Fastjson maps each field to a snake_case key. The setters store the given list
 * references directly and the getters hand them back, so the caller and this object share the same
 * list instances.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class Network extends BaseEntity {

    /** remote_addr  远端的ip地址. */
    @JSONField(name = "remote_addr")
    private String remoteAddr;

    /** remote_ports  远端端口列表. */
    @JSONField(name = "remote_ports")
    private List<Integer> remotePorts;

    /** local_ports  本地端口列表. */
    @JSONField(name = "local_ports")
    private List<Integer> localPorts;

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public List<Integer> getRemotePorts() {
        return remotePorts;
    }

    public void setRemotePorts(List<Integer> remotePorts) {
        this.remotePorts = remotePorts;
    }

    public List<Integer> getLocalPorts() {
        return localPorts;
    }

    public void setLocalPorts(List<Integer> localPorts) {
        this.localPorts = localPorts;
    }
}
