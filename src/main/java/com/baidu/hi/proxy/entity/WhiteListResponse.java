/*
 * Mirrors the nested JSON as a code plus an InnerData that holds the list of whitelist strings.
 * Each level is a plain bean, so data and whitelist are null when they are absent or never set.
 */
package com.baidu.hi.proxy.entity;

import java.util.List;

import newhome.BaseEntity;

/**
 * 优选白名单实体: {"code":200,"data":{"whitelist":[...]}}
 */
public class WhiteListResponse extends BaseEntity {

    private int code;

    private InnerData data;

    public int getCode() {
        return code;
    }

    public InnerData getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(InnerData data) {
        this.data = data;
    }

    public static class InnerData extends BaseEntity {

        private List<String> whitelist;

        public List<String> getWhitelist() {
            return whitelist;
        }

        public void setWhitelist(List<String> whitelist) {
            this.whitelist = whitelist;
        }
    }
}
