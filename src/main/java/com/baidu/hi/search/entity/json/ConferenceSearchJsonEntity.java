/*
 * Carries one page of conference search results and parses two of its raw JSON strings as they are
 * set. setList turns the list string into items, and setSearchInfo pulls queryId and parentQueryId
 * out of the searchInfo object, so each derived field follows whichever raw string was set last.
 */
package com.baidu.hi.search.entity.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseJsonEntity;

import java.util.List;

public class ConferenceSearchJsonEntity extends BaseJsonEntity {
    public int getPageNo() {
        return pageNo;
    }

    public String getParentQueryId() {
        return parentQueryId;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setParentQueryId(String parentQueryId) {
        this.parentQueryId = parentQueryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getSearchInfo() {
        return searchInfo;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<ConferenceItemsJsonEntity> getItems() {
        return items;
    }

    public String getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotal() {
        return total;
    }

    public void setList(final String list) {
        // A null or empty list skips parsing, so items keeps its earlier value while list is still
        // overwritten; if parsing throws, both fields stay unchanged because the assignment below
        // runs after it.
        if (!TextUtils.isEmpty(list)) {
            this.items = JSON.parseArray(list, ConferenceItemsJsonEntity.class);
        }
        this.list = list;
    }

    public void setSearchInfo(final String searchInfo) {
        if (!TextUtils.isEmpty(searchInfo)) {
            JSONObject jsonObject = JSON.parseObject(searchInfo);
            // A missing key yields null here, which clears any queryId or parentQueryId set
            // earlier; a later direct setQueryId or setParentQueryId call in turn overrides the
            // parsed value.
            setQueryId(jsonObject.getString("queryId"));
            setParentQueryId(jsonObject.getString("parentQueryId"));
        }
        this.searchInfo = searchInfo;
    }

    private int pageNo;

    private int totalPage;

    private int total;

    private List<ConferenceItemsJsonEntity> items;

    private String list;

    private String parentQueryId;

    private String queryId;

    private String searchInfo;
}
