/*
 * Wraps a ranked search response whose result key holds the list of RankedResultElementBean hits;
 * if the key is absent, the list stays null.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

import java.util.List;

public class RankedResultBean extends BaseJsonEntity {

    @JSONField(name = "result")
    private List<RankedResultElementBean> result;

    public List<RankedResultElementBean> getResult() {
        return result;
    }

    public void setResult(List<RankedResultElementBean> result) {
        this.result = result;
    }
}
