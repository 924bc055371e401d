/*
 * Holds one search result item as a plain bean, one private field per value, with getters and
 * setters that store and return values without any checks or conversion.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * Any int or long field that is never set reads as 0, and any String field reads as null.
 */
public class ZhishiKuSearchItemsJsonEntity extends BaseJsonEntity {

    private String id;
    private String icon;
    private String title;
    private String creator;
    private int repoType;
    private String repoCategory;
    private int memNum;
    private String content;
    private int docType;
    private String url;
    private String avatar;
    /**
     * Kept as a long while the other counters are int. Nothing here converts it or checks its unit
     * or range.
     */
    private long updateTime;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreator() {
        return creator;
    }

    public int getDocType() {
        return docType;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getMemNum() {
        return memNum;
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

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemNum(int memNum) {
        this.memNum = memNum;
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

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
