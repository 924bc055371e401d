/*
 * A bean for one app search hit, with plain getters and setters for each field.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * An app found by the app search.
 */
public class EappItemsJsonEntity extends BaseJsonEntity {
    /**
     * Held as text, like appAgentId. No numeric conversion happens here.
     */
    private String appId;
    private String appAgentId;
    /**
     * An int here, while CorpuserItemsJsonEntity keeps corpId as a long, so values must fit in 32
     * bits. It stays 0 when never set.
     */
    private int corpId;
    private String title;
    private String description;
    /**
     * Returned as received. Nothing here checks its form.
     */
    private String logo;

    public String getAppId() {
        return appId;
    }

    /**
     * Null is accepted and stored as is.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppAgentId() {
        return appAgentId;
    }

    public void setAppAgentId(String appAgentId) {
        this.appAgentId = appAgentId;
    }

    public int getCorpId() {
        return corpId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
