/*
 * A bean for one page of file search hits and their total.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;
import java.util.List;

/**
 * One page of the file search.
 */
public class FileSearchJsonEntity extends BaseJsonEntity {
    /**
     * Kept as received, not computed from the list size.
     */
    private int total;
    /**
     * Binds the JSON key items onto itemsEntities.
     */
    @JSONField(name = "items")
    private List<FileSearchItemsJsonEntity> itemsEntities;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * May be null when the key is absent. The list is returned as held.
     */
    public List<FileSearchItemsJsonEntity> getItemsEntities() {
        return itemsEntities;
    }

    public void setItemsEntities(List<FileSearchItemsJsonEntity> itemsEntities) {
        this.itemsEntities = itemsEntities;
    }
}
