/*
 * Plain data holder for one message time-limit option: its day count, an availability value, an
 * id, and a Chinese and an English name, with getters and setters only.
 */
package com.baidu.hi.business.setting.bean;

import newhome.BaseEntity;

/**
 * 消息时间限制Bean
 */
public class MessageTimeLimitBean extends BaseEntity {

    private int available;
    /**
     * MessageTimeLimitAdapter compares this value with the manager's current limit to decide which
     * row is marked.
     */
    private int days;
    private String enName;
    private String id;
    private String name;

    public int getAvailable() {
        return available;
    }

    public int getDays() {
        return days;
    }

    public String getEnName() {
        return enName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
