/*
 * Holds a contact's own company id, display name and the list of companies linked to that contact,
 * each described by a nested LinkedCorp record. Both classes are plain holders: getters and
 * setters only read and write fields, with no checks and no copying, so whatever list or values a
 * caller stores are exactly what later readers see.
 */
package com.baidu.hi.entity;

import java.util.List;

import newhome.BaseEntity;

public class CorpContactLinkCorpsEntity extends BaseEntity {

    private int corpId; // 联系人的公司
    private List<LinkedCorp> linkCorps; // 联系人关联的公司列表
    private String showName; // 显示的联系人名字

    public int getCorpId() {
        return corpId;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this entity; null
     * until set.
     */
    public List<LinkedCorp> getLinkCorps() {
        return linkCorps;
    }

    public String getShowName() {
        return showName;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public void setLinkCorps(List<LinkedCorp> linkCorps) {
        this.linkCorps = linkCorps;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * One linked company; its fields are public and also reachable through getters and setters, so
     * both paths read and write the same values.
     */
    public static class LinkedCorp {
        public int corpId;
        public String domain; //域名
        public String fullName; //公司全称
        public String shortName; //公司简称
        public String corpType; //公司类型
        public String corpName; //公司名称
        public String corpLogo; //公司头像
        /**
         * Kept as a plain int; no value is checked or interpreted in this class.
         */
        public int relation; //关系

        public int getCorpId() {
            return corpId;
        }

        public String getCorpLogo() {
            return corpLogo;
        }

        public String getCorpType() {
            return corpType;
        }

        public String getShortName() {
            return shortName;
        }

        public String getDomain() {
            return domain;
        }

        public String getFullName() {
            return fullName;
        }

        public String getCorpName() {
            return corpName;
        }

        public int getRelation() {
            return relation;
        }

        public void setCorpId(int corpId) {
            this.corpId = corpId;
        }

        public void setCorpLogo(String corpLogo) {
            this.corpLogo = corpLogo;
        }

        public void setCorpType(String corpType) {
            this.corpType = corpType;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setCorpName(String corpName) {
            this.corpName = corpName;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }
    }
}
