package com.baidu.hi.entity;

import android.graphics.drawable.Drawable;

/**
 * One cell of the expression panel or of the sticker manager.
 */
public class ExpressItem {

    public long groupId;
    public int groupType;
    /** How the cell is drawn: 1 a face, 3 the add button. */
    public int displayType;
    public int resId;
    public Drawable drawable;
    public String name;
    public String text;
    public String md5;
    public boolean hasNamePrefix;
    public boolean hasAddButton;
    public boolean dynamic;
    public boolean deletable;
    public boolean selected;
    public int order;
    public int sortIndex;

    public String getMd5() {
        return md5;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
