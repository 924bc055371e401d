/*
 * One markdown block as fastjson maps it. It holds the block type, its text content, shared
 * attributes and a list of child items. toString serializes the block, with its nested attributes
 * and children, to JSON through fastjson.
 */
package com.baidu.hi.markdown;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;

import java.util.List;

/**
 * MD列表项
 */
public class MarkdownBlockBean  extends BaseBean {

    @JSONField(name = "attrs")
    private MarkdownAttrBean attrs;

    /**
     * The JSON key is "child" (singular) even though it holds a list.
     */
    @JSONField(name = "child")
    private List<MarkdownChildBean> children;

    @JSONField(name = "content")
    private String content;

    @JSONField(name = "type")
    private String type;

    public MarkdownAttrBean getAttrs() {
        return attrs;
    }

    public List<MarkdownChildBean> getChildren() {
        return children;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setAttrs(MarkdownAttrBean attrs) {
        this.attrs = attrs;
    }

    public void setChildren(List<MarkdownChildBean> children) {
        this.children = children;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {

        // Serializes through fastjson rather than field concatenation, so the output is valid JSON
        // that includes the nested beans.
        return JSON.toJSONString(this);
    }
}
