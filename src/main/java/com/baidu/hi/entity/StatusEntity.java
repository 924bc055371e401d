/*
 * Extends BaseStatusEntity with a text, an enabled flag and a timestamp, all set and read through
 * plain accessors.
 */
package com.baidu.hi.entity;

import sc.BaseStatusEntity;

public class StatusEntity extends BaseStatusEntity {
    public String text;
    /**
     * Starts at 0 until setTimestamp is called.
     */
    public long timestamp = 0;
    public boolean enabled;

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
