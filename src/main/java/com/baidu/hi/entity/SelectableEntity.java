/*
 * Base for contacts that can be picked from a list. Subclasses supply the uid, and this class
 * keeps a display name, a type defaulting to 1, and fixed, selected and selectable flags behind
 * plain accessors.
 */
package com.baidu.hi.entity;

/**
 * 可选联系人的属性
 *
 */
public abstract class SelectableEntity {

    public String displayName;

    /**
     * Starts at 1, so a subclass that never calls setType reports 1.
     */
    private int type = 1;

    /**
     * Public, unlike the other flags, so it can also be set without going through setFixed.
     */
    public boolean isFixed;

    private boolean selected;

    private boolean isSelectable;

    public abstract long getUid();

    public abstract void setUid(long id);

    public String getDisplayName() {
        return displayName;
    }

    public int getType() {
        return type;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }
    
    public void setSelectable(boolean selectable) {
        this.isSelectable = selectable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }
}
