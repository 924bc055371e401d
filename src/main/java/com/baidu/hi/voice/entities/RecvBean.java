/*
 * Wraps the received media entries: fastjson fills list from the media_info array, one MediaInfo
 * per element, and the list stays null when that key is absent.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class RecvBean extends BaseEntity {

    @JSONField(name = "media_info")
    private List<MediaInfo> list;

    public RecvBean() {
    }

    public List<MediaInfo> getList() {
        return list;
    }

    public void setList(List<MediaInfo> list) {
        this.list = list;
    }

}
