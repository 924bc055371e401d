package com.baidu.hi.webapp.core;

/**
 * A button or list entry of a dialog a page asks for, parsed by fastjson: its text, the value sent
 * back when it is chosen and its text colour.
 */
public class DialogItemFastJson {
    private String name;
    private String value;
    private String color;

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
}
