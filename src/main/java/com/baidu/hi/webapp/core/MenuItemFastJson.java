package com.baidu.hi.webapp.core;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A menu entry a page asks for, parsed by fastjson: its title and value, text colour, the key of
 * a built-in icon or the icon resource, a red-dot indicator (1 shows it) and whether it is the
 * default entry.
 */
public class MenuItemFastJson {
    private String name;
    private String value;
    private String color;
    private String iconKey;
    private int iconId;
    private int indicator;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIconKey() {
        return iconKey;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getIndicator() {
        return indicator;
    }

    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
