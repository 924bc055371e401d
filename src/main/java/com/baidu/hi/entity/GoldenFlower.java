/*
 * Holds a URL string and a visibility flag, bound to the JSON keys openUrl and visible.
 */
package com.baidu.hi.entity;

import com.alibaba.fastjson.annotation.JSONField;

import newhome.BaseEntity;

public class GoldenFlower extends BaseEntity {


    @JSONField(name = "openUrl")
    private String openUrl;

    @JSONField(name = "visible")
    private boolean visible;

    public String getOpenUrl() {
        return openUrl;
    }

    /**
     * Named getVisible rather than isVisible; it returns the boolean field unchanged, false until
     * set.
     */
    public boolean getVisible() {
        return visible;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
