/*
 * Holds one peer entry with a device, platform, time, location, status and online flag, and
 * converts it to and from a fastjson object. Equality and hashing use the same five fields the
 * JSON carries, so online never affects either.
 */
package com.baidu.hi.entity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

public class PeerInfo {
    // 所在设备
    public String device;
    // 平台ID
    public int platform;
    // 上线时间
    public long time;
    // 所在位置
    public String location;
    // 当前状态
    public int status;
    public boolean online;

    /**
     * Reads five keys; online is not read and stays false.
     */
    public static PeerInfo parseFromJson(@NonNull String json) {
        JSONObject jsonObj = JSON.parseObject(json);
        PeerInfo peer = new PeerInfo();
        peer.platform = jsonObj.getInteger("platform");
        peer.time = jsonObj.getLong("time");
        peer.device = jsonObj.getString("device");
        peer.location = jsonObj.getString("location");
        peer.status = jsonObj.getInteger("status");
        return peer;
    }

    public String toJsonString() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("platform", platform);
        jsonObj.put("time", time);
        jsonObj.put("device", device);
        jsonObj.put("location", location);
        jsonObj.put("status", status);
        return jsonObj.toJSONString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PeerInfo peerInfo = (PeerInfo) o;
        return platform == peerInfo.platform
                && time == peerInfo.time
                && status == peerInfo.status
                && Objects.equals(device, peerInfo.device)
                && Objects.equals(location, peerInfo.location);
    }

    @Override
    public int hashCode() {
        int result = platform;
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + (device != null ? device.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + status;
        return result;
    }

    @Override
    public String toString() {
        return "PeerInfo{" +
                "device='" + device + '\'' +
                ", platform=" + platform +
                ", time=" + time +
                ", location='" + location + '\'' +
                ", status=" + status +
                '}';
    }
}
