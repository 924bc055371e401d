/*
 * Holds the tag groups fastjson reads from a reply's "tags" key; getTags returns null when that
 * key is absent.
 */
package com.baidu.hi.voice.ai.record.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.List;

/**
 * 标签查询结果：按标签类型分组
 */
public class TagListResult extends ArHolderA {

    @JSONField(name = "tags")
    private List<TagResult> tags;

    public List<TagResult> getTags() {
        return tags;
    }

    public void setTags(List<TagResult> tags) {
        this.tags = tags;
    }
}
