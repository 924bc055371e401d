/*
 * Adds English and Chinese labels, an icon, a URL and a time to ImageMessage. These values are
 * only stored and read back through getters and setters.
 */
package com.baidu.hi.task.models;

import com.baidu.hi.ImageMessage;

/**
 * 待办、未读数量实体信息
 */
public class WorkFlowTodoNumber extends ImageMessage {

    private String en;
    private String zh;
    private String icon;
    private String url;
    /**
     * Stored exactly as set; no unit conversion happens here.
     */
    private long time;

    public String getEn() {
        return en;
    }

    public String getIcon() {
        return icon;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getZh() {
        return zh;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }
}
