/*
 * Carries one knowledge entry from a search response as plain JSON-bound fields with getters and
 * setters, plus a nested holder for author details. Nothing is parsed or checked. authorInfo and
 * breadCrumbsList are kept as single strings, not split into parts or turned into objects.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.ArHolderA;

/**
 * 搜索接口返回的通用知识列表中的一条知识实体
 */
public class KnowledgeItemJsonEntity extends ArHolderA {

    //知识库任务id
    private int jobId;

    //知识id
    private String id;

    //知识标题
    private String title;

    //知识摘要
    private String summary;

    //更新时间
    private long updateTime;

    //URL
    @SuppressWarnings("all")
    private String url;

    //作者信息
    private String authorInfo;

    /**
     * Kept as one string; this class does not split it into separate crumbs.
     */
    private String breadCrumbsList;

    public String getAuthorInfo() {
        return authorInfo;
    }

    public String getBreadCrumbsList() {
        return breadCrumbsList;
    }

    public String getId() {
        return id;
    }

    public int getJobId() {
        return jobId;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A long whose unit is not fixed in this class; readers must know which unit the server uses.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Returned exactly as received; the class does not check the url's format.
     */
    public String getUrl() {
        return url;
    }

    public void setAuthorInfo(String authorInfo) {
        this.authorInfo = authorInfo;
    }

    public void setBreadCrumbsList(String breadCrumbsList) {
        this.breadCrumbsList = breadCrumbsList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    /**
     * Author details held as separate fields; the outer class keeps authorInfo as a String, not as
     * this type.
     */
    public static class AuthorInfo extends ArHolderA{
        private String dept;

        private String name;

        private String userName;

        private String head;

        private String email;

        private String authorUrl;

        public String getAuthorUrl() {
            return authorUrl;
        }

        public String getDept() {
            return dept;
        }

        public String getEmail() {
            return email;
        }

        public String getHead() {
            return head;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public void setAuthorUrl(String authorUrl) {
            this.authorUrl = authorUrl;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

}
