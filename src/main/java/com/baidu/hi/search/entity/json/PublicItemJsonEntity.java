/*
 * Holds one public account item from a search result. It has no annotations, so each JSON key must
 * match the field name as written, such as accountId or rankScore.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * 搜索服务号对应的items
 *
 */
public class PublicItemJsonEntity extends BaseJsonEntity {

    private String accountId;

    /**
     * Stored as a long here, whereas RankedPublicInfoBean keeps its corp_id as an int.
     */
    private long corpId;

    private String description;

    private String id;

    private String logo;

    /**
     * A long, while RankedResultElementBean uses an int for its own rankScore.
     */
    private long rankScore;

    /**
     * Exposed through isSubscribe and setSubscribe, so the JSON key is subscribe.
     */
    private boolean subscribe;

    private String title;

    public String getAccountId() {
        return accountId;
    }

    public long getCorpId() {
        return corpId;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public long getRankScore() {
        return rankScore;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setRankScore(long rankScore) {
        this.rankScore = rankScore;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
