/*
 * Describes one entry of the lists that PersonalData holds, and keeps every value as a String,
 * including the flag-like needAuth and needCorp and the bounds v and vMax. The fastjson @JSONField
 * annotations map the lowercase or snake_case JSON keys onto the camelCase fields. Fields without
 * an annotation use their own names as keys. The class has only accessors and a toString, with no
 * parsing or checks, so the meaning of each value is up to the code that reads it.
 */
package com.baidu.hi.frame.personal.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class PersonalListData extends BaseEntity {
    private String id;
    private String icon;
    private String name;
    private String platform;
    private String v;
    /**
     * The JSON key is v_max, while the accessors are spelled getvMax and setvMax with a lowercase
     * v; keep that spelling when calling them.
     */
    @JSONField(name = "v_max")
    private String vMax;
    /**
     * The key corpid is all lowercase, unlike the field name.
     */
    @JSONField(name = "corpid")
    private String corpId;
    /**
     * The key is need_auth, and its value stays a String rather than a boolean, so callers compare
     * the raw text themselves.
     */
    @JSONField(name = "need_auth")
    private String needAuth;
    @JSONField(name = "need_corp")
    private String needCorp;
    private String url;
    @JSONField(name = "url_param")
    private String urlParam;
    /**
     * The keys appid and appagentid below are all lowercase, so the annotations are needed for
     * these fields to bind.
     */
    @JSONField(name = "appid")
    private String appId;
    @JSONField(name = "appagentid")
    private String appAgentId;
    /**
     * redDotTime, enName and zhHansName have no annotation, so their JSON keys are exactly these
     * camelCase field names.
     */
    private String redDotTime;
    private String enName;
    private String zhHansName;

    public String getAppAgentId() {
        return appAgentId;
    }

    public String getAppId() {
        return appId;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getEnName() {
        return enName;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNeedAuth() {
        return needAuth;
    }

    public String getNeedCorp() {
        return needCorp;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRedDotTime() {
        return redDotTime;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlParam() {
        return urlParam;
    }

    public String getV() {
        return v;
    }

    public String getZhHansName() {
        return zhHansName;
    }

    public String getvMax() {
        return vMax;
    }

    public void setAppAgentId(String appAgentId) {
        this.appAgentId = appAgentId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedAuth(String needAuth) {
        this.needAuth = needAuth;
    }

    public void setNeedCorp(String needCorp) {
        this.needCorp = needCorp;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRedDotTime(String redDotTime) {
        this.redDotTime = redDotTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setZhHansName(String zhHansName) {
        this.zhHansName = zhHansName;
    }

    public void setvMax(String vMax) {
        this.vMax = vMax;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, so a null field prints as 'null', which looks
        // the same as the literal text null.
        return "PersonalListData{" +
                "id='" + id + '\'' +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", platform='" + platform + '\'' +
                ", v='" + v + '\'' +
                ", vMax='" + vMax + '\'' +
                ", corpId='" + corpId + '\'' +
                ", needAuth='" + needAuth + '\'' +
                ", needCorp='" + needCorp + '\'' +
                ", url='" + url + '\'' +
                ", urlParam='" + urlParam + '\'' +
                ", appId='" + appId + '\'' +
                ", appAgentId='" + appAgentId + '\'' +
                ", redDotTime='" + redDotTime + '\'' +
                ", enName='" + enName + '\'' +
                ", zhHansName='" + zhHansName + '\'' +
                '}';
    }
}
