/*
 * Wraps one Friend with the state a selection list needs. enabled starts true and selected false;
 * hidden is false unless passed in. Fields are public, so callers may change them without the
 * setters.
 */
package com.baidu.hi.entity;

/**
 * 选择项
 *
 */
public class FriendItem {
    /** 好友 */
    public Friend friend;
    /** 是否可选 */
    public boolean enabled = true;
    /** 是否选中 */
    public boolean selected = false;
    /** 是否被屏蔽 */
    public boolean hidden;


    public FriendItem(Friend friend) {
        this.friend = friend;
        this.hidden = false;
    }

    /**
     * Lets the caller mark the friend hidden at creation; enabled and selected keep their
     * defaults.
     */
    public FriendItem(Friend friend, boolean hidden) {
        this.friend = friend;
        this.hidden = hidden;
    }

    public Friend getFriend() {
        return friend;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

}
