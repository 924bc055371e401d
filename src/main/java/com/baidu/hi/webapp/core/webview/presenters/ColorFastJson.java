package com.baidu.hi.webapp.core.webview.presenters;

import com.baidu.hi.BaseFastJsonEntity;

/**
 * The navigation bar colour a web page asks for, e.g. {"color": "#FFFFFF"}.
 */
public class ColorFastJson extends BaseFastJsonEntity {
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
