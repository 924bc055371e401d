/*
 * Holds a lookup result for a domain and subDomain: update and expire times, two flags,
 * per-business endpoint groups, a list of test tasks and an EnvBean. Each BizEndpoints item in
 * turn holds its own Endpoints, giving a tree of domain, business type and endpoint. The accessors
 * read and replace fields directly.
 */
package com.baidu.hi.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class HiDnsEntity extends BaseEntity {

    private boolean existMore;
    private String domain;
    private String subDomain;
    /**
     * updateTime and expireTime are plain longs; nothing here ties one to the other.
     */
    private long updateTime;
    private long expireTime;
    private boolean cleanLocalCache;
    /**
     * Both lists start empty, so the getters return non-null until a setter stores another list or
     * null.
     */
    private List<BizEndpoints> bizEndpoints = new ArrayList<>();
    private List<TestTasks> testTasksList = new ArrayList<>();
    /**
     * Null until setEnv is called; toString does not print it.
     */
    private EnvBean env;

    public List<BizEndpoints> getBizEndpoints() {
        return bizEndpoints;
    }

    public String getDomain() {
        return domain;
    }

    public EnvBean getEnv() {
        return env;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public List<TestTasks> getTestTasksList() {
        return testTasksList;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isCleanLocalCache() {
        return cleanLocalCache;
    }

    public boolean isExistMore() {
        return existMore;
    }

    public void setBizEndpoints(List<BizEndpoints> bizEndpoints) {
        this.bizEndpoints = bizEndpoints;
    }

    public void setCleanLocalCache(boolean cleanLocalCache) {
        this.cleanLocalCache = cleanLocalCache;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEnv(EnvBean env) {
        this.env = env;
    }

    public void setExistMore(boolean exist_more) {
        this.existMore = exist_more;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

    public void setTestTasksList(List<TestTasks> testTasksList) {
        this.testTasksList = testTasksList;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints both lists through their elements' toString, labeling bizEndpoints as
        // bizEndpointsList.
        return "HiDnsEntity{" +
                "existMore=" + existMore +
                ", domain='" + domain + '\'' +
                ", subDomain='" + subDomain + '\'' +
                ", updateTime=" + updateTime +
                ", expireTime=" + expireTime +
                ", cleanLocalCache=" + cleanLocalCache +
                ", bizEndpointsList=" + bizEndpoints +
                ", testTasksList=" + testTasksList +
                '}';
    }

    public static class EnvBean extends BaseEntity {
        @JSONField(name = "passport_entry")
        private String passportEntry;

        public String getPassportEntry() {
            return passportEntry;
        }

        public void setPassportEntry(String passportEntry) {
            this.passportEntry = passportEntry;
        }
    }
}
