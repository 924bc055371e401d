/*
 * Holds the English organisation chain name that fastjson parses from EmployeeEntity's
 * orgChainNameLang JSON.
 */
package com.baidu.hi.eapp.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * 多语言对象
 */

public class OrgChainNameLangEntity extends ArHolderA {
    /**
     * fastjson matches this key whole, dot included, as one flat property.
     */
    @JSONField(name = "orgChainName.en_US")
    private String orgChainNameEnUS;

    public String getOrgChainNameEnUS() {
        return orgChainNameEnUS;
    }

    public void setOrgChainNameEnUS(String orgChainNameEnUS) {
        this.orgChainNameEnUS = orgChainNameEnUS;
    }
}
