package com.baidu.hi.entity;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * One server endpoint handed out by the DNS service: host (ip) and port, plus the endpoint's
 * score (the image loader passes its server type in the same place). Two addresses are equal when
 * host and port match, so a failed endpoint built from host and port finds the stored one.
 */
public class ServerAddress {
    public final String id;
    public final String ip;
    public final int port;
    public int score;

    public ServerAddress(String id, String ip, int port, int score) {
        this.id = id;
        this.ip = ip;
        this.port = port;
        this.score = score;
    }

    public ServerAddress(String ip, int port, int score) {
        this(null, ip, port, score);
    }

    public String getIp() {
        return ip;
    }

    public String getHost() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getType() {
        return score;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerAddress)) {
            return false;
        }
        ServerAddress other = (ServerAddress) o;
        return port == other.port && Objects.equals(ip, other.ip);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ip, port);
    }

    @NonNull
    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
