/*
 * Describes an app attached to a ranked search hit, parsed from the app_info object of
 * RankedShowDataBean. Four fields take snake_case keys through their annotations, while
 * description, logo and title match keys by their own names.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

public class RankedEappInfoBean extends BaseJsonEntity{

    /**
     * Read from and written to the app_id key, as the annotation sets it, rather than appId.
     */
    @JSONField(name = "app_id")
    private String appId;

    private String description;

    private String logo;

    private String title;

    @JSONField(name = "app_agent_id")
    private String appAgentId;
    /**
     * An int, unlike the long corpId in PublicItemJsonEntity.
     */
    @JSONField(name = "corp_id")
    private int corpId;
    /**
     * Kept as a free-form String; nothing here checks its value.
     */
    @JSONField(name = "device_type")
    private String deviceType;

    public String getAppAgentId() {
        return appAgentId;
    }

    public String getAppId() {
        return appId;
    }

    public int getCorpId() {
        return corpId;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public void setAppAgentId(String appAgentId) {
        this.appAgentId = appAgentId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
