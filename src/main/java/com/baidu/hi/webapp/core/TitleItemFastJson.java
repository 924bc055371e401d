package com.baidu.hi.webapp.core;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A title tab or title menu entry a page asks for, parsed by fastjson: its text, the value sent
 * back on a click and whether it is the one selected at first.
 */
public class TitleItemFastJson {
    private String name;
    private String value;
    @JSONField(name = "isDefault")
    private boolean isDefault;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
