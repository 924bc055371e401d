/*
 * A fastjson-mapped code snippet. It carries a language type, the parsed markdown blocks read from
 * the JSON key "jsonData", and the original source text. toString serializes the whole bean back
 * to a JSON string with fastjson.
 */
package com.baidu.hi.markdown;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;

import java.util.List;

/**
 * 代码片段实体
 *
 */
public class CodeSegmentBean extends BaseBean {

    @JSONField(name = "languageType")
    private String languageType;

    /**
     * The JSON key "jsonData" differs from the field name, so renaming the field leaves the wire
     * format unchanged but changing the annotation does not.
     */
    @JSONField(name = "jsonData")
    private List<MarkdownBlockBean> markdownBlockBeans;

    @JSONField(name = "originData")
    private String originData;

    public String getLanguageType() {
        return languageType;
    }

    public List<MarkdownBlockBean> getMarkdownBlockBeans() {
        return markdownBlockBeans;
    }

    public String getOriginData() {
        return originData;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setMarkdownBlockBeans(List<MarkdownBlockBean> markdownBlockBeans) {
        this.markdownBlockBeans = markdownBlockBeans;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    @NonNull
    @Override
    public String toString() {

        return JSON.toJSONString(this);
    }

}
