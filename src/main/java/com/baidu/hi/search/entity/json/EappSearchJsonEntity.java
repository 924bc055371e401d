/*
 * A bean for one page of app search hits, with the page number and page count.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;
import java.util.List;

/**
 * One page of the app search.
 */
public class EappSearchJsonEntity extends BaseJsonEntity {
    /**
     * Both kept as received. Nothing here checks pageNo against totalPage.
     */
    private int pageNo;
    private int totalPage;
    /**
     * Binds the JSON key items onto itemsEntities.
     */
    @JSONField(name = "items")
    private List<EappItemsJsonEntity> itemsEntities;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * May be null when the key is absent. The list is not copied.
     */
    public List<EappItemsJsonEntity> getItemsEntities() {
        return itemsEntities;
    }

    public void setItemsEntities(List<EappItemsJsonEntity> itemsEntities) {
        this.itemsEntities = itemsEntities;
    }
}
