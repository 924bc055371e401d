/*
 * Holds one splash configuration in public fields, plus the checks that decide whether it shows.
 * These cover a [starttime, endtime) window, a once-per-day rule through Category.trigger and
 * showAt, and whether a skip button appears. Category is built through createCategory and carries
 * skip, duration and trigger.
 */
package com.baidu.hi.eapp.entity;

import com.baidu.hi.ArHolderA;

import app.widget.DateFormatUtils;

public class SplashConfEntity extends ArHolderA {
    public long starttime; // 开始时间
    public long endtime; // 结束时间
    public long updatetime; // 更新时间
    public String desc; // 描述
    public String pageurl;
    public int type;
    public String resourceurl; // 资源地址
    public int preview; // 是否先预览
    public Category category; // 对应的Category对象
    public String linkurl;
    public String filepath;//文件保存地址
    public String suffix;//文件的后缀名
    public String md5;//资源文件的md5值
    public long downloadTime;//资源文件下载完成的时间
    public long showAt;//触发时间
    public boolean containsAudio;//是否包含声音
    public static Category createCategory(int skip, int duration, int trigger) {
        Category category = new Category();
        category.skip = skip;
        category.duration = duration;
        category.trigger = trigger;
        return category;
    }

    public boolean isTrigger(long currentTime){
        if(category != null && category.trigger == 1){
            // With trigger 1, the splash fires only when showAt falls on a different day from
            // currentTime, as judged by DateFormatUtils.isSameDay. Any other trigger value, or no
            // category at all, fires every time.
            return !DateFormatUtils.isSameDay(showAt,currentTime);
        }
        return true;
    }

    public String getResourceSuffix() {
        return suffix;
    }

    public boolean isBigFile(){
        // Matches suffix without regard to case, and a null suffix gives false.
        return "mp4".equalsIgnoreCase(suffix)
                || "gif".equalsIgnoreCase(suffix);
    }

    public boolean isPreviewNow() {
        return preview == 1;
    }

    public static class Category extends ArHolderA {
        public int skip; // 1:显示跳转按钮 ;0:隐藏跳转按钮
        public int duration; // 播放的时长
        public int trigger; // 1:同一天只触发一次
    }

    public boolean isShowSkipButton() {
        // Needs both skip 1 and a positive duration, so skip 1 with duration 0 hides the button.
        return (category != null && category.skip == 1 && category.duration > 0);
    }

    public boolean isShowTime(long time) {
        // Half-open window: with starttime 100 and endtime 200, time 100 and time 199 show, but
        // 200 does not.
        return (time >= starttime && time < endtime);
    }

    public boolean isTimeOver(long time) {
        // Strictly after endtime, so at time == endtime neither isShowTime nor isTimeOver is true.
        return (time > endtime);
    }

    @Override
    public String toString() {
        return "SplashConfEntity{" +
                "starttime=" + starttime +
                ", endtime=" + endtime +
                ", updatetime=" + updatetime +
                ", desc='" + desc + '\'' +
                ", pageurl='" + pageurl + '\'' +
                ", type=" + type +
                ", resourceurl='" + resourceurl + '\'' +
                ", preview=" + preview +
                ", category=" + category +
                ", linkurl='" + linkurl + '\'' +
                ", filepath='" + filepath + '\'' +
                ", suffix='" + suffix + '\'' +
                ", md5='" + md5 + '\'' +
                ", downloadTime=" + downloadTime +
                ", showAt=" + showAt +
                ", containsAudio=" + containsAudio +
                '}';
    }
}
