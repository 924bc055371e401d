/*
 * Plain data holder for a message summary: hover text, a mobile URL, a type string and two long
 * timestamps, each with a getter and setter and no validation.
 */
package com.baidu.hi.flutter.aiclient.quickfilter;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseEntity;

public class MsgSummaryEntity extends BaseEntity {
    public String hoverContent;
    public String openUrlMob;
    public long time;
    public long expireTime;
    public String type;

    public long getExpireTime() {
        return expireTime;
    }

    public String getHoverContent() {
        return hoverContent;
    }

    public String getOpenUrlMob() {
        return openUrlMob;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setHoverContent(String hoverContent) {
        this.hoverContent = hoverContent;
    }

    public void setOpenUrlMob(String openUrlMob) {
        this.openUrlMob = openUrlMob;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // hoverContent is printed first without a label; a fresh instance whose hoverContent is
        // "hi" prints MsgSummaryEntity{hi, openUrlMob=null, time=0, expireTime=0, type=null}.
        return "MsgSummaryEntity{" +
                hoverContent +
                ", openUrlMob=" + openUrlMob +
                ", time=" + time +
                ", expireTime=" + expireTime +
                ", type=" + type +
                '}';
    }
}
