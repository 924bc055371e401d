/*
 * A menu entry that holds display text, an event string and an enabled flag. The flag starts true,
 * so every new item is enabled until setEnable(false) is called.
 */
package com.baidu.hi.videolive.entity;

import com.baidu.hi.BaseEntity;

/**
 *   直播菜单项
 */
public class LiveMenuItem extends BaseEntity {
    //描述
    private String desc;
    //事件
    private String event;

    private boolean enable = true;

    /**
     * Both strings are stored as given, including null. The enabled state cannot be set here.
     */
    public LiveMenuItem(String desc, String event) {
        this.desc = desc;
        this.event = event;
    }

    public String getDesc() {
        return desc;
    }

    public String getEvent() {
        return event;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
