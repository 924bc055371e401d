/*
 * Holds the data part of a recommendation response. requestRecommendation parses the response's
 * data field into this object with fastjson, matching the JSON keys termList, createGroup, total
 * and items to the fields below. createGroup is kept as text and read with Boolean.parseBoolean,
 * and items holds a JSON array string that is parsed later into member entries.
 */
package com.baidu.hi.search.recommendation;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

import java.util.List;

/**
 * 零查询推荐结果实体
 *
 */
public class RECDataJsonEntity extends BaseJsonEntity {

    /**
     * Shown to the user as at most three terms by joinTermList.
     */
    @JSONField(name = "termList")
    private List<String> termList;

    /**
     * Null or any text other than "true" (in any case) counts as no group suggestion.
     */
    @JSONField(name = "createGroup")
    private String createGroup;

    @JSONField(name = "total")
    private String total;

    @JSONField(name = "items")
    private String items;

    public String getCreateGroup() {
        return createGroup;
    }

    public String getItems() {
        return items;
    }

    public List<String> getTermList() {
        return termList;
    }

    public String getTotal() {
        return total;
    }

    public void setCreateGroup(String createGroup) {
        this.createGroup = createGroup;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setTermList(List<String> termList) {
        this.termList = termList;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
