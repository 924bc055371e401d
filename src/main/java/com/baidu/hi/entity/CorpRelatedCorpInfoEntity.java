/*
 * Plain holder for one related company's id, name and logo, with getters and setters that read and
 * write the fields directly, unchecked.
 */
package com.baidu.hi.entity;

import newhome.BaseEntity;

public class CorpRelatedCorpInfoEntity extends BaseEntity {

    /**
     * Zero until set, since int fields default to 0.
     */
    private int corpId; // 关联公司id
    private String corpName; // 关联公司名称
    private String corpLogo; // 关联公司logo

    public int getCorpId() {
        return corpId;
    }

    public String getCorpLogo() {
        return corpLogo;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public void setCorpLogo(String corpLogo) {
        this.corpLogo = corpLogo;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }
}
