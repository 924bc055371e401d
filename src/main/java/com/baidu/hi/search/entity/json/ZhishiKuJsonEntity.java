/*
 * A bean for one page of knowledge base search hits, with page, page size and total.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;
import java.util.List;

/**
 * One page of the knowledge base search.
 */
public class ZhishiKuJsonEntity extends BaseJsonEntity {
    /**
     * The three ints are kept as received. Nothing here derives the page count from total and
     * pageSize.
     */
    private int total;
    private int page;
    /**
     * Stays 0 when never set, so any division by it elsewhere would need its own guard.
     */
    private int pageSize;
    /**
     * Binds the JSON key items onto itemsEntities.
     */
    @JSONField(name = "items")
    private List<ZhishiKuSearchItemsJsonEntity> itemsEntities;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * May be null when the key is absent. The list is not copied.
     */
    public List<ZhishiKuSearchItemsJsonEntity> getItemsEntities() {
        return itemsEntities;
    }

    public void setItemsEntities(List<ZhishiKuSearchItemsJsonEntity> itemsEntities) {
        this.itemsEntities = itemsEntities;
    }
}
