/*
 * Holds one page of weekly report search results, along with the page number, total count and
 * total pages. setSearchInfo stores a raw JSON String and copies its queryId and parentQueryId
 * into their own fields, so both can be read without parsing the string again.
 */
package com.baidu.hi.search.entity.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseJsonEntity;

import java.util.List;

public class WeeklySearchJsonEntity extends BaseJsonEntity {

    private String searchInfo;
    //查询周报后得到的周报数据
    private List<WeeklyItemsJsonEntity> items;
    private int pageNo;
    private int total;
    private int totalPage;
    private String queryId;
    private String parentQueryId;

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getParentQueryId() {
        return parentQueryId;
    }

    public void setParentQueryId(String parentQueryId) {
        this.parentQueryId = parentQueryId;
    }

    public List<WeeklyItemsJsonEntity> getItems() {
        return items;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getSearchInfo() {
        return searchInfo;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setItems(List<WeeklyItemsJsonEntity> items) {
        this.items = items;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * For example, {"queryId":"q1","parentQueryId":"p0"} sets the ids to q1 and p0. If a key is
     * absent from a non-empty input, getString returns null, and that null overwrites any id set
     * before. Null or empty input leaves both ids as they were.
     */
    public void setSearchInfo(String searchInfo) {
        if(!TextUtils.isEmpty(searchInfo)) {
            JSONObject jsonObject = JSON.parseObject(searchInfo);
            setQueryId(jsonObject.getString("queryId"));
            setParentQueryId(jsonObject.getString("parentQueryId"));
        }
        this.searchInfo = searchInfo;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
