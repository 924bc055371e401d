/*
 * Groups the transcript items returned under one tag type; JaldeNiaLogic.loadTags dispatches on
 * getTagType to decide which list a group fills and whether its tag keys are applied.
 */
package com.baidu.hi.voice.ai.record.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.video.constant.VideoConstant;

import java.util.List;

public class TagResult extends ArHolderA {

    /**
     * 单个标签下的索引列表
     */
    @JSONField(name = "items")
    private List<TagDetail> items;

    @VideoConstant.RecordTagType
    @JSONField(name = "tag")
    private int tagType;

    public List<TagDetail> getItems() {
        return items;
    }

    public int getTagType() {
        return tagType;
    }

    public void setItems(List<TagDetail> tagDetails) {
        items = tagDetails;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }
}
