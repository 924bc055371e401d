/*
 * Display data for one ranked search hit, read from the showData object of
 * RankedResultElementBean. It mixes plain fields, such as title, url, creator and times, with
 * three nested objects: app_info becomes a RankedEappInfoBean, service_num_info a
 * RankedPublicInfoBean, and file_info a RankedFileInfoBean. Each field is tied to a snake_case key
 * by its annotation, and a nested object absent from the input stays null.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

public class RankedShowDataBean extends BaseJsonEntity{

    /**
     * Kept as a String, unlike the long uid fields in the OKR and weekly item entities.
     */
    @JSONField(name = "creator_uid")
    private String creatorUid;
    @JSONField(name = "creator_name")
    private String creatorName;
    /**
     * An int code whose values are not interpreted in this class.
     */
    @JSONField(name = "floor_type")
    private int floorType;
    /**
     * icon and pic_url are separate keys, each kept as a String with no fallback from one to the
     * other.
     */
    @JSONField(name = "icon")
    private String icon;
    @JSONField(name = "pic_url")
    private String picUrl;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "introduction")
    private String introduction;
    /**
     * A long read from last_modified_time. The class does not convert or format it, and a missing
     * key leaves 0.
     */
    @JSONField(name = "last_modified_time")
    private long lastModifiedTime;
    @JSONField(name = "location")
    private String location;
    @JSONField(name = "member_count")
    private int memberCount;
    /**
     * The category arrives as a String from repo_category, while repo_type next to it is an int.
     */
    @JSONField(name = "repo_category")
    private String repoCategory;
    @JSONField(name = "repo_type")
    private int repoType;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "url")
    private String url;

    /**
     * The Java name differs from the key: this field is filled from app_info, not from a key
     * called eappInfoBean.
     */
    @JSONField(name = "app_info")
    private RankedEappInfoBean eappInfoBean;
    /**
     * Filled from service_num_info; the Java name publicInfoBean does not appear in the JSON.
     */
    @JSONField(name = "service_num_info")
    private RankedPublicInfoBean publicInfoBean;
    /**
     * Filled from the file_info key into a RankedFileInfoBean.
     */
    @JSONField(name = "file_info")
    private RankedFileInfoBean fileInfo;

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public RankedEappInfoBean getEappInfoBean() {
        return eappInfoBean;
    }

    public RankedFileInfoBean getFileInfo() {
        return fileInfo;
    }

    public int getFloorType() {
        return floorType;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public String getLocation() {
        return location;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public RankedPublicInfoBean getPublicInfoBean() {
        return publicInfoBean;
    }

    public String getRepoCategory() {
        return repoCategory;
    }

    public int getRepoType() {
        return repoType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public void setEappInfoBean(RankedEappInfoBean eappInfoBean) {
        this.eappInfoBean = eappInfoBean;
    }

    public void setFileInfo(RankedFileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setFloorType(int floorType) {
        this.floorType = floorType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPublicInfoBean(RankedPublicInfoBean publicInfoBean) {
        this.publicInfoBean = publicInfoBean;
    }

    public void setRepoCategory(String repoCategory) {
        this.repoCategory = repoCategory;
    }

    public void setRepoType(int repoType) {
        this.repoType = repoType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
