/*
 * Holds the data block of a search response, with one raw JSON String per vertical: corpuser,
 * group, pubaccount and stranger. Each String setter keeps the text and, when it is not empty,
 * parses it into the matching entity field. The entity setters only assign, so after one is called
 * the String and the entity may no longer match.
 */
package com.baidu.hi.search.entity.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseJsonEntity;

/**
 * data对应的实体类
 *
 */
public class SearchDataJsonEntity extends BaseJsonEntity {

    //公司用户垂类对应的实体类
    private CorpuserSearchJsonEntity corpEntity;

    /**
     * Raw corpuser JSON; its parsed form is corpEntity.
     */
    private String corpuser;

    private String group;

    private GroupSearchJsonEntity groupEntity;

    private String pubaccount;
    private PublicAccountSearchJsonEntity pubaccountEntity;

    private String stranger;
    private StrangerSearchJsonEntity strangerEntity;

    public   CorpuserSearchJsonEntity getCorpEntity() {
        return corpEntity;
    }

    public void setCorpEntity(CorpuserSearchJsonEntity corpEntity) {
        this.corpEntity = corpEntity;
    }

    /**
     * An empty or null string skips parsing and leaves corpEntity as it was, so an earlier result
     * is not cleared. Parsing runs before the assignment, so a parse exception leaves corpuser
     * unchanged too. The group, pubaccount and stranger setters follow the same pattern.
     */
    public void setCorpuser(String corpuser) {
        if(!TextUtils.isEmpty(corpuser)) {
            corpEntity = JSON.parseObject(corpuser, CorpuserSearchJsonEntity.class);
        }
        this.corpuser = corpuser;
    }

    public String getCorpuser() {
        return corpuser;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        if(!TextUtils.isEmpty(group)) {
            groupEntity = JSON.parseObject(group, GroupSearchJsonEntity.class);
        }
        this.group = group;
    }

    public GroupSearchJsonEntity getGroupEntity() {
        return groupEntity;
    }

    public void setGroupEntity(GroupSearchJsonEntity groupEntity) {
        this.groupEntity = groupEntity;
    }

    public String getPubaccount() {
        return pubaccount;
    }

    /**
     * PublicAccountSearchJsonEntity declares no fields of its own, so the parsed object keeps only
     * what BaseJsonEntity declares.
     */
    public void setPubaccount(String pubaccount) {
        if(!TextUtils.isEmpty(pubaccount)) {
            pubaccountEntity = JSON.parseObject(pubaccount, PublicAccountSearchJsonEntity.class);
        }
        this.pubaccount = pubaccount;
    }

    public PublicAccountSearchJsonEntity getPubaccountEntity() {
        return pubaccountEntity;
    }

    public void setPubaccountEntity(PublicAccountSearchJsonEntity pubaccountEntity) {
        this.pubaccountEntity = pubaccountEntity;
    }

    public String getStranger() {
        return stranger;
    }

    public void setStranger(String stranger) {
        if(!TextUtils.isEmpty(stranger)) {
            strangerEntity = JSON.parseObject(stranger, StrangerSearchJsonEntity.class);
        }
        this.stranger = stranger;
    }

    public StrangerSearchJsonEntity getStrangerEntity() {
        return strangerEntity;
    }

    public void setStrangerEntity(StrangerSearchJsonEntity strangerEntity) {
        this.strangerEntity = strangerEntity;
    }
}
