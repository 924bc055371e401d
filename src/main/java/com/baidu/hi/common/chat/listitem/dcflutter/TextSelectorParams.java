/*
 * Holds the settings for a text selector as a bean that fastjson fills from JSON and writes back
 * to it. The annotations map the snake_case keys enabled_text, limit_count and selected_text onto
 * the camel-case fields, while mode and options keep their own names. Each getter and setter reads
 * or writes its field directly, with no checks or defaults of its own.
 */
package com.baidu.hi.common.chat.listitem.dcflutter;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseParams;

import java.util.List;

public class TextSelectorParams extends BaseParams {
    public String getEnabledText() {
        return enabledText;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getMode() {
        return mode;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setEnabledText(String enabledText) {
        this.enabledText = enabledText;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    @JSONField(name = "enabled_text")
    private String enabledText;

    /**
     * Being a primitive int, this stays 0 when the JSON has no limit_count key, just as mode does.
     */
    @JSONField(name = "limit_count")
    private int limitCount;
    private int mode;
    /**
     * Null unless it is set or present in the JSON; the getter hands back this same list
     * reference.
     */
    private List<String> options;

    @JSONField(name = "selected_text")
    private String selectedText;

}
