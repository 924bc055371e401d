/*
 * Fastjson-mapped response carrying code, msg, timestamp and data. InnerData groups the global
 * suffixes and three MatchLists read from the JSON keys "http", "whitelist" and "blacklist". Each
 * MatchList holds exact, suffix and cidr string lists. Any field whose key is absent stays null,
 * so readers must check before use.
 */
package com.baidu.hi.proxy.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import newhome.BaseEntity;

/**
 * 优选白名单新实体
 */
public class WhiteListResponseV2 extends BaseEntity {

    private int code;

    private String msg;

    private long timestamp;

    private InnerData data;

    public int getCode() {
        return code;
    }

    public InnerData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(InnerData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Fields are private and bind through the getters and setters, so renaming a setter changes
     * the JSON key it reads.
     */
    public static class InnerData extends BaseEntity {

        /**
         * globalSuffix has no JSONField annotation, so it binds to the key "globalSuffix".
         */
        private List<String> globalSuffix;

        /**
         * JSONField maps the JSON key "http" to this field, both when parsing and when
         * serializing.
         */
        @JSONField(name = "http")
        private MatchList httpMatchList;

        @JSONField(name = "whitelist")
        private MatchList whitelistMatchList;

        @JSONField(name = "blacklist")
        private MatchList blacklistMatchList;

        public MatchList getBlacklistMatchList() {
            return blacklistMatchList;
        }

        public List<String> getGlobalSuffix() {
            return globalSuffix;
        }

        public MatchList getHttpMatchList() {
            return httpMatchList;
        }

        public MatchList getWhitelistMatchList() {
            return whitelistMatchList;
        }

        public void setBlacklistMatchList(MatchList blacklistMatchList) {
            this.blacklistMatchList = blacklistMatchList;
        }

        public void setGlobalSuffix(List<String> globalSuffix) {
            this.globalSuffix = globalSuffix;
        }

        public void setHttpMatchList(MatchList httpMatchList) {
            this.httpMatchList = httpMatchList;
        }

        public void setWhitelistMatchList(MatchList whitelistMatchList) {
            this.whitelistMatchList = whitelistMatchList;
        }
    }

    /**
     * The three lists have no annotations and bind by the names exact, suffix and cidr through
     * their setters.
     */
    public static class MatchList extends BaseEntity {

        List<String> exact;

        List<String> suffix;
        List<String> cidr;

        public List<String> getCidr() {
            return cidr;
        }

        public List<String> getExact() {
            return exact;
        }

        public List<String> getSuffix() {
            return suffix;
        }

        /**
         * Returns true as soon as any list has an element and treats null like empty. For example,
         * exact null, suffix empty and cidr holding one entry gives true, while all three null or
         * empty gives false.
         */
        public boolean isNotEmpty() {
            if (exact != null && !exact.isEmpty()) {
                return true;
            }
            if (suffix != null && !suffix.isEmpty()) {
                return true;
            }
            if (cidr != null && !cidr.isEmpty()) {
                return true;
            }
            return false;
        }

        public void setCidr(List<String> cidr) {
            this.cidr = cidr;
        }

        public void setExact(List<String> exact) {
            this.exact = exact;
        }

        public void setSuffix(List<String> suffix) {
            this.suffix = suffix;
        }
    }


}
