/*
 * Timestamped app bean whose accessors share names with EappFastJson but use differently named
 * fields: getName and setName use appName, getIcon and setIcon use logo, and getAppAgentID uses
 * appAgentId.
 */
package com.baidu.hi.webapp.core.entity;

import com.baidu.hi.BaseEntity;

public class EappLatestJson extends BaseEntity {
    private String appAgentId;
    private String appName;
    private String logo;
    private long timestamp;

    public String getAppAgentID() {
        return appAgentId;
    }

    public String getIcon() {
        return logo;
    }

    public String getName() {
        return appName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAppAgentID(String appAgentId) {
        this.appAgentId = appAgentId;
    }

    public void setIcon(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.appName = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
