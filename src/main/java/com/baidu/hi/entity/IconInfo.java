/*
 * Holds a drawable resource id and a display name for one icon; @DrawableRes lets lint check that
 * only drawable ids are stored and returned.
 */
package com.baidu.hi.entity;

import androidx.annotation.DrawableRes;

/**
 * 图标信息封装类
 */
public class IconInfo {

    /**
     * 图标资源Id
     **/
    @DrawableRes
    public int iconRes;

    /**
     * 图标名称
     **/
    public String iconName;

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public String getIconName() { return iconName; }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
