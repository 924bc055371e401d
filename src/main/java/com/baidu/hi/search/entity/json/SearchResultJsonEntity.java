package com.baidu.hi.search.entity.json;

import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseJsonEntity;

/**
 * The reply of the search service: code 0 when it succeeded, the query it answers and its id,
 * and the data, which is also parsed into dataEntity.
 */
public class SearchResultJsonEntity extends BaseJsonEntity {
    private int code;
    private String qid;
    private String query;
    private String data;
    private SearchDataJsonEntity dataEntity;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getData() {
        return data;
    }

    /**
     * The raw data is also parsed into dataEntity; null or empty data keeps the earlier entity.
     */
    public void setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            dataEntity = JSON.parseObject(data, SearchDataJsonEntity.class);
        }
        this.data = data;
    }

    public SearchDataJsonEntity getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(SearchDataJsonEntity dataEntity) {
        this.dataEntity = dataEntity;
    }
}
