/*
 * A bean for the colleague part of a search reply: a page number, a total, and the hit list.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;
import java.util.List;

/**
 * The colleagues part of a search reply: one page of items and the total.
 */
public class CorpuserSearchJsonEntity extends BaseJsonEntity {
    /**
     * Not derived from the list size. Both values are kept as received.
     */
    private int total;
    private int page;
    /**
     * Binds the JSON key items onto itemsEntities, so the Java field can be renamed without
     * changing the wire name.
     */
    @JSONField(name = "items")
    private List<CorpuserItemsJsonEntity> itemsEntities;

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

    /**
     * May be null when the key is absent. The list is returned as held, not copied.
     */
    public List<CorpuserItemsJsonEntity> getItemsEntities() {
        return itemsEntities;
    }

    public void setItemsEntities(List<CorpuserItemsJsonEntity> itemsEntities) {
        this.itemsEntities = itemsEntities;
    }
}
