package com.baidu.hi.eapp.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * 工作台服务实体
 * 
 */
public class EappJsonEntity extends BaseJsonEntity {

    /**
     * Plain holder with no validation: numeric fields stay 0 and strings stay null until set.
     */
    private long agent_id;

    private long corp_id;

    private long puid;

    private String name;

    private String description;

    private String logo;

    /**
     * Kept as a raw string; this class never parses it.
     */
    private String profile_json;

    /**
     * Stored as a plain int; this class gives its values no meaning.
     */
    private int js_permission;

    private int block;

    private int alerts;

    /**
     * Only stored here; nothing in this class sorts by it.
     */
    private int order;

    private int func;

    private long lm;

    private int data_code;

    /**
     * @return the agent_id
     */
    public long getAgent_id() {
        return agent_id;
    }

    /**
     * @param agent_id the agent_id to set
     */
    public void setAgent_id(final long agent_id) {
        this.agent_id = agent_id;
    }

    /**
     * @return the corp_id
     */
    public long getCorp_id() {
        return corp_id;
    }

    /**
     * @param corp_id the corp_id to set
     */
    public void setCorp_id(final long corp_id) {
        this.corp_id = corp_id;
    }

    /**
     * @return the puid
     */
    public long getPuid() {
        return puid;
    }

    /**
     * @param puid the puid to set
     */
    public void setPuid(final long puid) {
        this.puid = puid;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * @return the logo
     */
    public String getLogo() {
        return logo;
    }

    /**
     * @param logo the logo to set
     */
    public void setLogo(final String logo) {
        this.logo = logo;
    }

    /**
     * @return the profile_json
     */
    public String getProfile_json() {
        return profile_json;
    }

    /**
     * @param profile_json the profile_json to set
     */
    public void setProfile_json(final String profile_json) {
        this.profile_json = profile_json;
    }

    /**
     * @return the js_permission
     */
    public int getJs_permission() {
        return js_permission;
    }

    /**
     * @param js_permission the js_permission to set
     */
    public void setJs_permission(final int js_permission) {
        this.js_permission = js_permission;
    }

    /**
     * @return the block
     */
    public int getBlock() {
        return block;
    }

    /**
     * @param block the block to set
     */
    public void setBlock(final int block) {
        this.block = block;
    }

    /**
     * @return the alerts
     */
    public int getAlerts() {
        return alerts;
    }

    /**
     * @param alerts the alerts to set
     */
    public void setAlerts(final int alerts) {
        this.alerts = alerts;
    }

    /**
     * @return the order
     */
    public int getOrder() {
        return order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(final int order) {
        this.order = order;
    }

    /**
     * @return the func
     */
    public int getFunc() {
        return func;
    }

    /**
     * @param func the func to set
     */
    public void setFunc(final int func) {
        this.func = func;
    }

    /**
     * @return the lm
     */
    public long getLm() {
        return lm;
    }

    /**
     * @param lm the lm to set
     */
    public void setLm(final long lm) {
        this.lm = lm;
    }

    /**
     * @return the data_code
     */
    public int getData_code() {
        return data_code;
    }

    /**
     * @param data_code the data_code to set
     */
    public void setData_code(final int data_code) {
        this.data_code = data_code;
    }
}
