/*
 * A bean for one page of public account search hits, with paging fields and a search id string.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;
import java.util.List;

/**
 * One page of the public account search; searchInfo holds the query id.
 */
public class PublicSearchJsonEntity extends BaseJsonEntity {
    private String searchInfo;
    private List<PublicItemJsonEntity> items;
    /**
     * All three paging ints are kept as received and stay 0 when absent. Nothing checks them
     * against each other.
     */
    private int pageNo;
    private int total;
    private int totalPage;

    public String getSearchInfo() {
        return searchInfo;
    }

    public void setSearchInfo(String searchInfo) {
        this.searchInfo = searchInfo;
    }

    /**
     * May be null when the key is absent. The list is returned as held.
     */
    public List<PublicItemJsonEntity> getItems() {
        return items;
    }

    /**
     * Stores the caller's list without copying.
     */
    public void setItems(List<PublicItemJsonEntity> items) {
        this.items = items;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
