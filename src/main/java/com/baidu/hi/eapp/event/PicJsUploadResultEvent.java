package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.entity.PicMethodEntity;
import java.util.List;

/**
 * Result of a picture upload for a web page: the type (take or pick), which of how many pictures it
 * is, and the uploaded entities. Without data the upload produced nothing.
 */
public class PicJsUploadResultEvent extends BaseEvent {
    private int type;
    private int page;
    private int total;
    private List<PicMethodEntity> data;

    public PicJsUploadResultEvent(int type) {
        this.type = type;
    }

    public PicJsUploadResultEvent(int type, int page, int total, List<PicMethodEntity> data) {
        this.type = type;
        this.page = page;
        this.total = total;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public List<PicMethodEntity> getData() {
        return data;
    }
}
