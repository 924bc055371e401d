/*
 * Holds one block of paged search results: its items, paging counters and a load-more flag. Two
 * fields are mapped to snake_case JSON keys through annotations.
 */
package com.baidu.hi.search.flutterchannel;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlutterSearchChannelEntity extends BaseJsonEntity {
    /**
     * Serialized and parsed under the key "can_load_more". It defaults to false when absent.
     */
    @JSONField(name = "can_load_more")
    public boolean canLoadMore = false;
    public int order;
    public int total;
    /**
     * Starts at 1, so an entity built without a page value reports the first page.
     */
    public int page = 1;
    @JSONField(name = "floor_id")
    public int floorId;

    /**
     * Raw-typed and public. Code that assigns it directly skips the copy made in setItems and may
     * store elements that are not JSONObject.
     */
    public CopyOnWriteArrayList items;

    public int getFloorId() {
        return floorId;
    }

    @Nullable
    public List<JSONObject> getItems() {
        return items;
    }

    public int getOrder() {
        return order;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setFloorId(int floorId) {
        this.floorId = floorId;
    }

    public void setItems(List<JSONObject> items) {
        // Copies the list, so later changes to the caller's list are not seen. A null list leaves
        // items null.
        this.items = items == null ? null : new CopyOnWriteArrayList<>(items);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
